// Stand-in for the AMap map SDK (com.amap.api.maps): the description of a marker.
package com.amap.api.maps.model;

public class MarkerOptions {

	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
