// Stand-in for the AMap map SDK (com.amap.api.maps): a marker icon (a bitmap or a drawable resource).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final Bitmap bitmap;
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
