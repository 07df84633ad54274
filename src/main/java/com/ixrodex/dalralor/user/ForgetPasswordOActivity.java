/*
 * Recovers a password by email, with the same flow as the phone screen. The code button checks the
 * address format and asks User_Mail_Servlet whether the address is registered. On "yes" it starts
 * a 60-second countdown and requests a code from User_Test_Servlet, storing its "message" in
 * message2. A Timer thread posts each remaining second to handler, which shows it in tv_sj and
 * restores the button at zero. The next button requires a non-empty code and a non-null message2,
 * then passes the typed address and code to NewPasswordActivity.
 */
package com.ixrodex.dalralor.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordOActivity extends BaseActivity implements
		OnClickListener {

	private EditText edit_yanzheng;
	private Button button;
	private Button tv_next;
	private TextView tv_sj;
	private TextView fpback;
	FinalHttp fh;
	private String message;
	private String message2;
	private Button but_yanzheng;
	private String username;
	private EditText edit_username;
	private Timer timer;
	/**
	 * Seconds left; click() resets it to 60, and the timer task decrements it after each send.
	 */
	int jishi = 60;

	/**
	 * Bound to the activity's thread, so view updates driven by the timer happen on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only an exact 0 ends the countdown, restoring the code button and cancelling the
			// timer.
			if (msg.what == 0) {
				but_yanzheng.setEnabled(true);
				tv_sj.setVisibility(View.GONE);
				but_yanzheng.setVisibility(View.VISIBLE);
				timer.cancel();
			} else {
				tv_sj.setVisibility(View.VISIBLE);
				but_yanzheng.setVisibility(View.GONE);
				tv_sj.setText(msg.what + "秒");
			}
		};
	};
	private int temp = 0;
	private String e_username;
	private String e_yanzheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, because window features must be set before content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpasswordo);
		fh = new FinalHttp();
		initView();
	}

	public void initView() {
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		tv_next = (Button) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		edit_yanzheng = (EditText) findViewById(R.id.edit_yanzheng);
		tv_sj = (TextView) findViewById(R.id.tv_sj);
		fpback = (TextView) findViewById(R.id.fpback);
		fpback.setOnClickListener(this);
		// The address field is held in edit_username, so the rest of the flow reads it under that
		// name.
		edit_username = (EditText) findViewById(R.id.edit_yx);
		but_yanzheng = (Button) findViewById(R.id.but_yanzheng);
		but_yanzheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				username = edit_username.getText().toString();
				if (username.equals("") || username == null) {
					Toast.makeText(ForgetPasswordOActivity.this, "亲，请输入您的邮箱哟", Toast.LENGTH_LONG)
							.show();
				} else {
					// The format is checked locally with isEmail before any request is sent.
					if (isEmail(username)) {
						String str_http = getResources().getString(
								R.string.url)
								+ "User_Mail_Servlet?"
								+ "user_username="
								+ username;
						fh.get(str_http, new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								JSONObject jsonObj;
								try {
									jsonObj = new JSONObject(t);
									message = jsonObj.getString("message");
									// "yes" means the address is registered, so the countdown
									// starts and then the code is requested; "no" shows a toast,
									// and other values do nothing.
									if (message.equals("yes")) {
										click();
										String str_http = getResources()
												.getString(R.string.url)
												+ "User_Test_Servlet?"
												+ "user_username=" + username;
										fh.get(str_http,
												new AjaxCallBack<String>() {

													@Override
													public void onSuccess(
															String t) {
														try {
															JSONObject jsonObj = new JSONObject(
																	t);
															// Any parsed value counts, because onClick only
															// checks message2 for null.
															message2 = jsonObj
																	.getString("message");
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}

												});
									} else if (message.equals("no")) {
										Toast.makeText(
												ForgetPasswordOActivity.this,
												"该手机号不存在", Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
					} else {
						Toast.makeText(ForgetPasswordOActivity.this,
								"亲，您输入的邮箱格式不正确哟", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			if (isCheck()) {
				if (message2 == null) {// 还没获取验证码
					Toast.makeText(getApplicationContext(), "亲，请输入您的验证码哟",
							Toast.LENGTH_SHORT).show();
				} else {// 验证码由服务器在修改密码时核对
					Intent intent = new Intent();
					intent.setClass(this, NewPasswordActivity.class);
					// The address travels under the "phone" key, the same key the phone screen
					// uses, so NewPasswordActivity reads one extra for both.
					intent.putExtra("phone", edit_username.getText()
							.toString());
					intent.putExtra("yzm", edit_yanzheng.getText().toString());
					startActivity(intent);
				}
			}
			break;
		// Finishing returns to the activity that started this one, such as the phone screen whose
		// button opens it.
		case R.id.button:// 用手机找回
		case R.id.fpback:
			finish();
			break;
		default:
			break;

		}
	}

	/*
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits: 13 plus any digit, 15 plus any digit but 4, or 18 plus 0 or 5–9, then
		// eight more digits. A number beginning 154 fails.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Same countdown as the phone screen: ticks start now and repeat each second, sending 60, 59
	 * and so on, with the 0 arriving about 60 seconds later.
	 */
	public void click() {

		jishi = 60;
		but_yanzheng.setEnabled(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);// 每隔一秒执行一次
	}

	/**
	 * Reads temp without calling check() first, so it sees whatever check() last stored; temp
	 * starts at 0.
	 */
	private boolean isCheck() {
		boolean statue = true;
		e_username = edit_username.getText().toString();
		e_yanzheng = edit_yanzheng.getText().toString();
		if (temp == 1) {
			statue = false;
			if (e_username == null || e_username.equals("")) {
				Toast.makeText(this, "亲，请输入您的邮箱哟", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "亲，请输入您的邮箱哟", Toast.LENGTH_LONG).show();
			}
		} else {
			// A blank code field fails here; the code's value is checked later by the server, not
			// on the device.
			if (e_yanzheng == null || e_yanzheng.equals("")) {
				statue = false;
				Toast.makeText(this, "亲，请输入您的验证码哟", Toast.LENGTH_LONG).show();
			}
		}
		return statue;
	}

	private int check() {
		// Eleven characters: a leading 1, one character from the class, then nine digits.
		String regex = "^[1][3,4,5,8][0-9]{9}$";
		Pattern pattern = Pattern.compile(regex);
		if (!pattern.matcher(edit_username.getText().toString()).matches()) {
			return temp = 1;// 格式错误
		} else {
			return temp = 0; // 格式正确
		}
	}

	/*
	 * 验证邮箱
	 */
	public static boolean isEmail(String strEmail) {
		// Word characters with optional dot-joined word groups, an @, then at least two dot-joined
		// word groups, so a domain with no dot fails. matches() requires the whole string to fit.
		String strPattern = "\\w+(\\.\\w+)*@\\w+(\\.\\w+)+";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

}
