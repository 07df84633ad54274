/*
 * Sets a new password for the phone number passed in by the previous screen. The user types it
 * twice; isVerified must pass before registration() sends it to the server with the "yzm" extra.
 * On a "yes" reply it opens LoginActivity and finishes.
 */
package com.ixrodex.dalralor.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.BaseActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPasswordActivity extends BaseActivity implements OnClickListener{

	private EditText edit_Cipher,Confirm_password;
	private Button bt_submit;
	private String phone,message;
	FinalHttp fh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpassword);
		// Needs extras carrying "phone", and later "yzm"; without extras getExtras() returns null
		// and this throws.
		phone = getIntent().getExtras().getString("phone");
		initView();
		fh = new FinalHttp();
	}

	public void initView(){
		edit_Cipher = (EditText) findViewById(R.id.edit_Cipher);
		Confirm_password = (EditText) findViewById(R.id.Confirm_password);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fpback:
			finish();
			break;
		case R.id.bt_submit:
			// The request is sent only when every check passes.
			if (isVerified()) {
				registration();
			}
			break;
		default:
			break;
		}
	}

	private boolean isVerified() {
		boolean statue = true;
		// Checks run in order and stop at the first failure, so only one toast shows: empty
		// password, then empty confirmation, then mismatch.
		if (edit_Cipher.getText().toString() == null|| edit_Cipher.getText().toString().equals("")) {
			Toast.makeText(this, "亲，请输入您的密码哟", Toast.LENGTH_SHORT).show();
			statue = false;
		}else if (Confirm_password.getText().toString() == null|| Confirm_password.getText().toString().equals("")) {
			Toast.makeText(this, "亲，请输入您的确认密码哟", Toast.LENGTH_SHORT).show();
			statue = false;
		}else if (!edit_Cipher.getText().toString().equals(Confirm_password.getText().toString())) {
			Toast.makeText(this, "亲，两次密码不一致呦", Toast.LENGTH_SHORT).show();
			statue = false;
		}
		return statue;
	}
	
	public void registration() {
		String loadingMessage = getResources().getString(R.string.Is_the_registered);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(loadingMessage);
		pd.show();
		// Password and yzm are percent-encoded with Uri.encode; phone is appended as is.
		String str_http = getResources().getString(R.string.url) + "User_Updatepwd_Servlet?"
				+ "user_phone=" + phone
				+ "&user_password=" + Uri.encode(edit_Cipher.getText().toString())
				+ "&yzm=" + Uri.encode(getIntent().getExtras().getString("yzm"));

		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// "no" keeps the user here to retry; "yes" sends them to log in.
					if (message.equals("no")) {
						Toast.makeText(NewPasswordActivity.this, "亲，密码修改失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(NewPasswordActivity.this, "亲，密码修改成功呦", Toast.LENGTH_LONG).show();
						pd.dismiss();
						// This screen is finished after LoginActivity starts, so back does not
						// return to it.
						Intent intent = new Intent();
						intent.setClass(NewPasswordActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(NewPasswordActivity.this, "亲，密码修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
