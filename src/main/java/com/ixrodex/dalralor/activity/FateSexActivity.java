/*
 * Shows a user's name and avatar, taken from the "image" and "name" extras. The avatar is fetched
 * from the server's upload path with nanb as the loading image; an image value of a single space
 * shows nanb as the background instead. Click listeners are set on the add-friend and send views,
 * but the switch in onClick has only a default case, so those clicks do nothing.
 */
package com.ixrodex.dalralor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;

import net.tsz.afinal.FinalBitmap;

public class FateSexActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView fatesex_tv_name;
	private ImageView addfriend;
	private CircularImage fatesex_img_headimg;
	private Button btn_send;
	private String image, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fatesex);
		// The extras must contain "image": initView calls equals on it.
		image = this.getIntent().getExtras().getString("image");
		name = this.getIntent().getExtras().getString("name");
		initView();
		setOnclick();
	}

	private void initView() {
		fatesex_tv_name = (TextView) findViewById(R.id.fatesex_tv_name);
		addfriend = (ImageView) findViewById(R.id.fatesex_addfriend);
		fatesex_img_headimg = (CircularImage) findViewById(R.id.fatesex_img_headimg);
		btn_send = (Button) findViewById(R.id.fatesex_btn_send);
		fatesex_tv_name.setText(name);
		// A single space stands for "no avatar", so no network load happens.
		if (!image.equals(" ")) {
			FinalBitmap fb = FinalBitmap.create(FateSexActivity.this);
			fb.configLoadingImage(R.drawable.nanb);
			fb.display(
					fatesex_img_headimg,
					getResources().getString(R.string.url) + "upload/" + image);
		} else {
			fatesex_img_headimg.setBackgroundResource(R.drawable.nanb);
		}

	}

	private void setOnclick() {

		addfriend.setOnClickListener(this);
		btn_send.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
