/*
 * Adds nothing to MyListView; its two constructors only pass the context and the XML attributes
 * through to the parent class.
 */
package com.ixrodex.dalralor.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrodex.dalralor.activity.MyListView;

/**
 * A ListView that shows all its rows, so it can sit inside a ScrollView.
 */
public class ScrollViewListview extends MyListView {

	public ScrollViewListview(Context context) {
		super(context);
	}

	public ScrollViewListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
