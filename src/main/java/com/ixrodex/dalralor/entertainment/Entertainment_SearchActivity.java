/*
 * Shows a search screen with one tappable image, which opens the voice call screen for the fixed
 * username "4290"; no other view is given a click listener here.
 */
package com.ixrodex.dalralor.entertainment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.SycleSearchView;
import com.ixrodex.dalralor.activity.BaseActivity;

public class Entertainment_SearchActivity extends BaseActivity implements
		View.OnClickListener {
	private SycleSearchView sycleView;
	private ImageView image12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature() must be called before
		// adding content
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entertainment_search);
		initView();
	}

	public void initView() {
		image12 = (ImageView) findViewById(R.id.image12);
		image12.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image12:
			// The username extra is a literal, so every tap targets the same account no matter
			// which user is stored on the device.
			startActivity(new Intent(this, EntertainmentVoiceCallActivity.class)
					.putExtra("username", "4290").putExtra("isComingCall",
							false));
			break;
		}
	}
}
