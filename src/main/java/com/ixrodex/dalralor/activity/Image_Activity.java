/*
 * Shows one server image full screen. onCreate reads the "url" and "ssiu" extras, and initView
 * joins them onto the base server address to load the picture into the ImageView.
 */
package com.ixrodex.dalralor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.R;

/**
 * 图片
 */
public class Image_Activity extends BaseActivity implements View.OnClickListener{
	
	private ImageView image;
	private String url,ssiu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		ssiu = intent.getStringExtra("ssiu");
				
		initView();
	}

	/** 初始化 */
	public void initView() {
		image = (ImageView) findViewById(R.id.viewpager);
		
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// The path is base + "image/" + ssiu + "/" + url, so for ssiu "a" and url "b.jpg" it ends
		// in "image/a/b.jpg".
		bitmapUtils.display(image, getString(R.string.url)+"image/"+ssiu+"/"+url);
		
	}


	@Override
	public void back(View v) {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
