/*
 * Adds no behaviour of its own: each constructor passes straight to CircularImage, so this view
 * draws exactly as that one does.
 */
package com.ixrodex.dalralor.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrodex.dalralor.CircularImage;

/**
 * A round ImageView: the same circle clip as CircularImage.
 */
public class RoundImageView extends CircularImage {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
