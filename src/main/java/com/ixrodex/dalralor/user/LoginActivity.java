/*
 * Logs a user in with a phone number or email and a password. login() checks both fields, shows a
 * progress dialog and sends them to the login servlet. A "yes" reply is loaded into a User1 and
 * handed to loginChat, which signs in to the chat SDK. Only when both steps succeed is the user
 * saved locally, the user name set on the application and the main page opened. Any failure
 * dismisses the dialog and shows a login-failed toast. The register and forgot-password links only
 * open their pages.
 */
package com.ixrodex.dalralor.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.BaseActivity;
import com.ixrodex.dalralor.activity.MainActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;

import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_username;// 手机号或邮箱
	private EditText edit_password;// 密码
	private Button bt_login;// 登录
	private TextView tv_register;// 注册
	private TextView tv_forget;// 忘记密码
	private ProgressDialog pd;
	/**
	 * Created once in onCreate and reused for every login request.
	 */
	FinalHttp fh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_password = (EditText) findViewById(R.id.edit_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		bt_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		fh = new FinalHttp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		}
	}

	private void login() {
		String username = edit_username.getText().toString().trim();
		// Unlike the user name, the password is not trimmed, so leading or trailing spaces are
		// sent as typed.
		String password = edit_password.getText().toString();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// A new dialog is made for each attempt and stays up until loginChat's callback or a
		// failure dismisses it; touching outside it does not cancel it.
		pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Is_landing));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		String str_http;
		// URLEncoder.encode declares a checked exception; if it is thrown, the dialog is closed
		// and nothing is sent.
		try {
			str_http = getResources().getString(R.string.url) + "User_Login_Servlet?user_phone="
					+ URLEncoder.encode(username, "UTF-8") + "&user_password="
					+ URLEncoder.encode(password, "UTF-8");
		} catch (Exception e) {
			pd.dismiss();
			return;
		}
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// A reply that is not JSON, lacks "message", or carries any value other than "yes"
				// falls through to the failure toast below.
				try {
					JSONObject obj = new JSONObject(t);
					if (obj.getString("message").equals("yes")) {
						User1 user = new User1();
						user.loadFromServerData(obj);
						loginChat(user);
						// Returns with the dialog still showing; loginChat's callbacks dismiss it.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pd.dismiss();
				Toast.makeText(LoginActivity.this, R.string.Login_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 登录环信，成功后保存用户并进入主页 */
	private void loginChat(final User1 user) {
		// The SDK callbacks may arrive off the UI thread, so both outcomes post their UI work
		// through runOnUiThread.
		EMChatManager.getInstance().login(user.username, user.user_hxpassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// The local user record is written before the main page starts, so that
						// page can already read it.
						ShareDataLocal.getInstance(LoginActivity.this).setUserInfo(user.userid,
								user.username, user.user_hxpassword, user.user_name, user.user_image,
								user.user_date, user.user_sex, user.phone, user.user_open,
								user.user_language, user.user_work, user.user_area);
						DemoApplication.getInstance().setUserName(user.username);
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						Toast.makeText(LoginActivity.this, R.string.Login_failed, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
