// Stand-in for the Baidu map SDK (com.baidu.mapapi): the SDK set-up; the stand-in map has no key or
// native library to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
