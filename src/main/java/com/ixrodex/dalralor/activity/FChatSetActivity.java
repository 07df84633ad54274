/*
 * Toggles between two images, iv_gyi and iv_kyi: clicking one hides it and shows the other. Each
 * click also stores 1 or 2 through setFanyif on a fresh local UserInfo, which this class does not
 * keep.
 */
package com.ixrodex.dalralor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.vo.UserInfo;

public class FChatSetActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_gyi;
	private ImageView iv_kyi;
	private TextView iv_fabu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fchatset);
		UserInfo uf=new UserInfo();
		uf.setFanyif(2);
		initView();
	}

	public void initView() {
		
		iv_gyi=(ImageView) findViewById(R.id.iv_gyi);
		iv_gyi.setOnClickListener(this);
		iv_kyi=(ImageView) findViewById(R.id.iv_kyi);
		iv_kyi.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		UserInfo uf=new UserInfo();
		switch (v.getId()) {
		// iv_gyi records 1 and iv_kyi records 2, the same value onCreate sets.
		case R.id.iv_gyi:
			iv_gyi.setVisibility(View.GONE);
			iv_kyi.setVisibility(View.VISIBLE);
			uf.setFanyif(1);
			break;
		case R.id.iv_kyi:
			iv_gyi.setVisibility(View.VISIBLE);
			iv_kyi.setVisibility(View.GONE);
			uf.setFanyif(2);
			break;
		case R.id.iv_fabu: // 发布
			this.finish();
			break;
		}
	}

	/**
	 * Overrides BaseActivity's back so that it simply closes the screen.
	 */
	@Override
	public void back(View v) {
		finish();
	}
}
