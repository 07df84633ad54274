// Stand-in for the Baidu map SDK (com.baidu.mapapi): something drawn on the map, with extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	private Bundle extraInfo;

	Overlay(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
