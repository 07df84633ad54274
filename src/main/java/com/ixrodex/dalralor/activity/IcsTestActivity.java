package com.ixrodex.dalralor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrodex.dalralor.R;

/**
 * 转发: forward the post "item" to the world circle ("lx" = "w") or the friend circle ("f"), with
 * an optional comment. The servlet for forwarding does not exist yet, so the call itself is left
 * out here; forwarding returns RESULT_OK with an Intent.
 */
public class IcsTestActivity extends BaseActivity {
	private EditText et_zhuanfa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icstest);
		TextView icstest_title = (TextView) findViewById(R.id.icstest_title);
		icstest_title.setText("f".equals(getIntent().getStringExtra("lx")) ? R.string.title_forward_f
				: R.string.title_forward_w);
		et_zhuanfa = (EditText) findViewById(R.id.et_zhuanfa);
	}

	/** 转发 (layout onClick) */
	public void zhuanfa(View view) {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
