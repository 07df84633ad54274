/*
 * Chat-settings screen with two image toggles and a close text: tapping either image hides it,
 * shows the other and sets a chat flag on a UserInfo made for that click, 1 for iv_gyi and 2 for
 * iv_kyi, while iv_fabu or back closes the screen.
 */
package com.ixrodex.dalralor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.vo.UserInfo;

public class ChatSetActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_gyi;
	private ImageView iv_kyi;
	private TextView iv_fabu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chatset);
		UserInfo userInfo = new UserInfo();
		userInfo.setFanyif(2);
		initView();
	}

	public void initView() {
		iv_gyi = (ImageView) findViewById(R.id.iv_gyi);
		iv_gyi.setOnClickListener(this);
		iv_kyi = (ImageView) findViewById(R.id.iv_kyi);
		iv_kyi.setOnClickListener(this);
		iv_fabu = (TextView) findViewById(R.id.iv_fabu);
		iv_fabu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UserInfo userInfo = new UserInfo();
		switch (v.getId()) {
		case R.id.iv_fabu:
			finish();
			break;
		case R.id.iv_gyi:
			iv_gyi.setVisibility(View.GONE);
			iv_kyi.setVisibility(View.VISIBLE);
			userInfo.setChatf(1);
			break;
		case R.id.iv_kyi:
			iv_gyi.setVisibility(View.VISIBLE);
			iv_kyi.setVisibility(View.GONE);
			userInfo.setChatf(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void back(View v) {
		finish();
	}

	
}
