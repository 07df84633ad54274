package com.ixrodex.dalralor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows, so it can sit inside a ScrollView.
 */
public class ScrollViewListview extends ListView {

	public ScrollViewListview(Context context) {
		super(context);
	}

	public ScrollViewListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
