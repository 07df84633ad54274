/*
 * Converts a dp value to whole pixels for the screen's density, rounding to the nearest pixel.
 */
package com.ixrodex.dalralor.utils;

import android.content.Context;

public class Util {

	/**
	 * dp to px for this screen's density.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
