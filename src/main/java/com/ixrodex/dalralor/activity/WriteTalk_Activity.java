package com.ixrodex.dalralor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrodex.dalralor.R;

/**
 * 发布说说: the text box and the post button ("name" is "f" for the friend circle, "w" for the
 * world circle). Posting returns RESULT_OK with an Intent, on which the feeds reload; back returns
 * none. The servlet for new posts does not exist yet, so the post call itself is left out here.
 */
public class WriteTalk_Activity extends BaseActivity {
	private EditText et_talk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writetalk);
		et_talk = (EditText) findViewById(R.id.et_talk);
	}

	/** 发布 (layout onClick) */
	public void fabu(View view) {
		if (et_talk.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
