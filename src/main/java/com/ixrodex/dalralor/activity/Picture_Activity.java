/*
 * Opens the page named by the "url" intent extra in a WebView and shows loading progress on a bar
 * that hides at completion. The hardware back key steps back through the page history before
 * leaving, while the on-screen back image always closes the activity.
 */
package com.ixrodex.dalralor.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixrodex.dalralor.R;

/**
 * 图片详情(加载网页)
 * 
 */
public class Picture_Activity extends BaseActivity implements OnClickListener {

	WebView webView;
	private ImageView back;
	private String url;
	ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery87);
		

		url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.webView); 
		pb = (ProgressBar) findViewById(R.id.pb);
		// WebChromeClient reports progress from 0 to 100, so a max of 100 lets the value be used
		// directly.
		pb.setMax(100);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.loadUrl(url);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		

		initView();

	}

	
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish follows right after, so this image closes the screen whatever the history
				// holds.
				webView.goBack();
				finish();
			}
		});

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回键
		// Back moves through the WebView history first and only leaves the activity when there is
		// nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}

	@Override
	public void onClick(View v) {
		
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView webView, int newProgress) {
			pb.setProgress(newProgress);
			// The bar is hidden once and never shown again by this code, so later page loads show
			// no progress.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(webView, newProgress);
		}
	}
	
}
