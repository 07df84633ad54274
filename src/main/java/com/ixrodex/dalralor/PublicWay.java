/*
 * Static, mutable state shared across the app: an image limit of nine and a list of Activity
 * references.
 */
package com.ixrodex.dalralor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	
	/**
	 * 可添加图片的最大数量
	 */
	public static int num = 9;

	public static List<Activity> activityList = new ArrayList<Activity>();
}
