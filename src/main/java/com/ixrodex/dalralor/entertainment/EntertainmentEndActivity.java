/*
 * Shows the entertainment-end screen without a title bar, preparing an HTTP client and the locally
 * stored user when it is created; clicks are accepted but ignored.
 */
package com.ixrodex.dalralor.entertainment;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.BaseActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalHttp;

public class EntertainmentEndActivity extends BaseActivity implements
		View.OnClickListener {

	FinalHttp fh;
	private String message;
	private User1 user1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above must come before this call, because Android rejects window
		// features requested after the content is set.
		setContentView(R.layout.entertainmentend);
		 fh = new FinalHttp();
		 // Reads the saved user from the shared local store.
		 user1=ShareDataLocal.getInstance(this).getUserInfo();
	}

	@Override
	public void onClick(View view) {

	}

}
