/*
 * Holds a one-line validation helper that shows a short toast and reports failure when a required
 * text is null or empty.
 */
package com.ixrodex.dalralor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class StringUtils {

	/**
	 * True when value is not empty; otherwise shows msg and returns false.
	 */
	public static boolean checkNotNull(Context context, String value, String msg) {
		if (TextUtils.isEmpty(value)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
