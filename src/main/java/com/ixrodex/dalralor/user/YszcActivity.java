/*
 * Shows the privacy-policy page by filling the shared text-page layout's title and body views with
 * the privacy strings on creation.
 */
package com.ixrodex.dalralor.user;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.BaseActivity;

/**
 * 隐私政策
 */
public class YszcActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_page);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.yszc_title);
		((TextView) findViewById(R.id.tv_text)).setText(R.string.yszc_text);
	}
}
