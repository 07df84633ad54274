/*
 * Shares touches between this scroll view and the outer one through
 * requestDisallowInterceptTouchEvent, deciding on every move from the drag direction and whether
 * this view can scroll any further that way.
 */
package com.ixrodex.dalralor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView inside another one. While a finger drags it, the outer parentScrollView is kept
 * from taking the gesture, until the inner one is at its top (dragging down) or at its bottom
 * (dragging up); then the outer one scrolls.
 */
public class InnerScrollView extends ScrollView {

	/**
	 * Must be set by the owner; while it is null, touches go straight to the normal ScrollView
	 * handling.
	 */
	public ScrollView parentScrollView;
	private float lastY;

	public InnerScrollView(Context context) {
		super(context);
	}

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				setParentScrollAble(false);
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive dy is a downward drag; the outer view may intercept only when this
				// one cannot scroll further that way, for example dragging down while already at
				// the top.
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				boolean atTop = !canScrollVertically(-1);
				boolean atBottom = !canScrollVertically(1);
				setParentScrollAble((dy > 0 && atTop) || (dy < 0 && atBottom));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Gives control back to the outer view when the gesture ends, so later touches
				// elsewhere scroll it normally.
				setParentScrollAble(true);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setParentScrollAble(boolean able) {
		parentScrollView.requestDisallowInterceptTouchEvent(!able);
	}
}
