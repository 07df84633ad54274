// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map of a MapView; keeps its overlays, its
// status (centre and zoom) and its marker click listener.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener onMarkerClickListener;
	private MapStatusUpdate status;

	BaiduMap() {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update;
	}

	public void clear() {
		overlays.clear();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}
}
