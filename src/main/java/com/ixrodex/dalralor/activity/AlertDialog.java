/*
 * Shows the passed avatar and nickname, then ends at once inside onCreate. It returns RESULT_OK
 * carrying the caller's "position" and the nickname as "edittext", and records the position in
 * ChatActivity.resendPos before finishing.
 */
package com.ixrodex.dalralor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrodex.dalralor.R;

public class AlertDialog extends BaseActivity {
	private Button mButton;
	private TextView mTextView;
	private EditText editText;
	private TextView username;
	private ImageView imageView;
	private boolean isEditextShow;
	private ImageView imageview;
	private Bitmap userbitmap;
	private int position;
	private String nickname;
	private String edit_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		imageview = (ImageView) findViewById(R.id.userbitmap);
		username = (TextView) findViewById(R.id.username);
		
		edit_text = getIntent().getStringExtra("edit_text");
		nickname = getIntent().getStringExtra("nickname");
		userbitmap =getIntent().getParcelableExtra("userbitmap");
		// Falls back to 0 when the caller sent no "position" extra.
		position = getIntent().getIntExtra("position", 0);
		
		imageview.setImageBitmap(userbitmap);
		username.setText(nickname);
		// position is the caller's, returned and stored in resendPos.
		setResult(RESULT_OK, new Intent().putExtra("position", position).putExtra("edittext", nickname ));
		ChatActivity.resendPos = position;
		finish();
	}

	/**
	 * The public signature with a View parameter is what a layout's android:onClick needs.
	 */
	public void cancel(View view) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
