/*
 * First registration screen: the user enters a phone number, requests a verification code, and
 * moves on to Regist_Activity. Tapping the code button validates the number and asks Phone_Servlet
 * whether it is already registered. On "no" it starts a 60-second countdown and calls
 * User_Test_Servlet, whose reply is stored in message2. The Next button opens Regist_Activity with
 * the "phone" and "yzm" extras only once message2 is set. The countdown runs on a Timer thread and
 * reaches the views through the main-thread Handler. The Timer is cancelled at zero or in
 * onDestroy.
 */
package com.ixrodex.dalralor.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.ixrodex.dalralor.DemoApplication;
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

/**
 * 个人注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_username;// 登录名
	private EditText edit_yanzheng;// 验证码
	private Button button; // 个人注册。
	private Button but_yanzheng;// 验证码按钮
	private Button but_hy;// 海外注册。
	private TextView cookie;// cookie管理制度
	/**
	 * Set by check(): 1 when the phone field fails its pattern, 0 otherwise; isCheck() reads it
	 * right after calling check().
	 */
	private int temp = 0;
	private TextView fwtk;// 服务条款
	private TextView yszc;// 隐私政策
	FinalHttp fh;
	String username;
	String pwd;
	JSONObject jsonObject;
	/**
	 * message holds the Phone_Servlet reply; message2 stays null until User_Test_Servlet answers,
	 * and the Next button depends on that.
	 */
	String message, message2;
	// 下一步
	private Button tv_next;
	String yanzheng;
	String e_username;
	String e_yanzheng;
	String test2;
	String message_zhuce;
	// 邀请码
	String yaoqing;
	// 登录
	private TextView tv_dl;
	private TextView tv_sj;// 时间
	private Timer timer; // 计时器
	private ProgressDialog pDialog;
	/**
	 * Countdown value in seconds; reset to 60 on each click() and decremented on the Timer thread.
	 */
	int jishi = 60;// 倒计时为60秒钟

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views that the Timer
	 * thread cannot; msg.what carries the remaining seconds.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(final Message msg) {
			// At zero the code button returns and the timer is cancelled; for example, the first
			// message shows "60秒", and the message sent 60 seconds later carries 0 and ends the
			// countdown.
			if (msg.what <= 0) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 下一步初始化
		tv_next = (Button) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		// 时间
		tv_sj = (TextView) findViewById(R.id.tv_sj);
		// 登录名初始化。
		edit_username = (EditText) findViewById(R.id.edit_username);
		// 验证码EditText初始化。
		edit_yanzheng = (EditText) findViewById(R.id.edit_yanzheng);
		// 验证码按钮
		but_yanzheng = (Button) findViewById(R.id.but_yanzheng);
		// 登录
		tv_dl = (TextView) findViewById(R.id.tv_dl);
		tv_dl.setOnClickListener(this);
		// 海外注册btn
		but_hy = (Button) findViewById(R.id.but_hy);
		but_hy.setOnClickListener(this);
		// 服务条款btn
		fwtk = (TextView) findViewById(R.id.fwtk);
		// 隐私政策btn
		yszc = (TextView) findViewById(R.id.yszc);
		// cookie管理制度btn
		cookie = (TextView) findViewById(R.id.cookie);
		fwtk.setOnClickListener(this);
		yszc.setOnClickListener(this);
		cookie.setOnClickListener(this);
		// These reads capture only the fields' initial text at creation; the click handler below
		// reads the phone number again when tapped.
		yanzheng = edit_yanzheng.getText().toString();
		username = edit_username.getText().toString();
		fh = new FinalHttp();
		yanzheng = edit_yanzheng.getText().toString();
		// 验证码按钮点击事件
		but_yanzheng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				username = edit_username.getText().toString();
				if (isEmpty(username)) {
					// 验证用户名
					Toast.makeText(RegisterActivity.this, "亲，请输入您的手机号哟", Toast.LENGTH_LONG)
							.show();
					return;
				} else {
					// Phone_Servlet is queried only for numbers accepted by isMobileNO; its "yes"
					// reply means the number is already registered.
					if (isMobileNO(username)) {
						// 验证是否存在
						String str_http = getResources().getString(
								R.string.url)
								+ "Phone_Servlet?username=" + username;
						fh.get(str_http, new AjaxCallBack<String>() {
							public void onSuccess(String t) {
								super.onSuccess(t);
								try {
									JSONObject jsonObj = new JSONObject(t);
									message = jsonObj.getString("message");
									if (message.equals("yes")) {
										Toast.makeText(RegisterActivity.this,
												"亲，该手机号已被注册呦", Toast.LENGTH_LONG).show();

									} else if (message.equals("no")) {
										// The countdown starts as soon as the number is known to
										// be free, before User_Test_Servlet has answered.
										click();
										String str_http = getResources()
												.getString(R.string.url)
												+ "User_Test_Servlet?user_usernamer="
												+ username;
										fh.get(str_http,
												new AjaxCallBack<String>() {
													public void onSuccess(
															String t) {
														try {
															JSONObject jsonObj = new JSONObject(
																	t);
															// Any parsable reply that has a message field makes
															// message2 non-null, which is all the Next button
															// checks.
															message2 = jsonObj
																	.getString("message");

														} catch (JSONException e) {
															e.printStackTrace();
														}

													}

												});

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						});

					} else {
						Toast.makeText(RegisterActivity.this,
								"亲，您输入的手机格式不正确哟", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
		});

	}

	// 开始倒计时
	public void click() {
		// Schedules the first tick immediately and then every 1000 ms, so the handler receives 60,
		// 59, ... 0 over 60 seconds; the code button stays disabled until 0 arrives.
		jishi = 60;
		but_yanzheng.setEnabled(false);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(jishi--);
			}
		}, 0, 1000);

	}

	/*
	 * 一定要在Activity销毁的时候将定时器销毁。 否则会出现内存泄露等问题。
	 */
	@Override
	public void onDestroy() {
		// timer stays null until click() has run once, hence the check.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * 注册方法。
	 * 
	 * @param view
	 */
	public void register(View view) {
		// Creates a chat account directly from the trimmed phone number and the pwd field; when
		// either is empty it returns without any message.
		final String successText = getResources().getString(
				R.string.Registered_successfully);

		final String username = edit_username.getText().toString().trim();

		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.Is_the_registered));
			pd.show();

			final String networkError = getResources().getString(
					R.string.network_anomalies);
			final String userExists = getResources().getString(
					R.string.User_already_exists);
			final String noPermission = getResources().getString(
					R.string.registration_failed_without_permission);
			final String registrationFailed = getResources().getString(
					R.string.Registration_failed);

			// The SDK call blocks, so it runs on a worker thread. On success the username is
			// stored in DemoApplication and the screen closes. On failure the SDK error code is
			// mapped to a resource string.
			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(
								username, pwd);
						runOnUiThread(new Runnable() {
							public void run() {
								if (!isFinishing())
									pd.dismiss();
								// 保存用户名
								DemoApplication.getInstance().setUserName(
										username);
								Toast.makeText(getApplicationContext(), successText,
										Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (!isFinishing())
									pd.dismiss();
								// 注册失败
								int errorCode = e.getErrorCode();
								if (errorCode == -1001) {// 网络异常
									Toast.makeText(getApplicationContext(), networkError,
											Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1015) {// 用户已存在
									Toast.makeText(getApplicationContext(), userExists,
											Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1021) {// 没有权限
									Toast.makeText(getApplicationContext(), noPermission,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(),
											registrationFailed + e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	/*
	 * 判断账号是否为手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts eleven-digit numbers starting with 1. The first form is 13x, 15x other than 154,
		// or 180 and 185-189, each followed by eight digits. The second form uses the prefixes
		// 133x, 153x, 176x-178x, 180x, 189x, 1349 or 1700, followed by seven digits. Example:
		// "13812345678" is 138 plus eight digits and matches; "1541234567" fails on both prefix
		// and length.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$|^1((33|53|7[678]|8[09])\\d|349|700)\\d{7}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	@Override
	public void onClick(View v) {
		// The Intent is shared by all branches; only the overseas and login targets finish this
		// screen, so Back from the other targets returns here.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.fwtk:// 服务条款
			it.setClass(RegisterActivity.this, FwtkActivity.class);
			startActivity(it);
			break;
		case R.id.yszc:// 隐私政策
			it.setClass(RegisterActivity.this, YszcActivity.class);
			startActivity(it);
			break;
		case R.id.cookie:// cookie
			it.setClass(RegisterActivity.this, CookieActivity.class);
			startActivity(it);
			break;
		case R.id.but_hy:
			// 海外注册
			it.setClass(RegisterActivity.this, OverseasActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.tv_dl:// 登录
			it.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.tv_next:// 下一步
			// Next checks in order: empty phone, phone format, empty code, and whether message2 is
			// set; only then are phone and code passed on as extras.
			if (isEmpty(edit_username.getText().toString())) {
				// 验证用户名
				Toast.makeText(RegisterActivity.this, "亲，请输入您的手机号哟", Toast.LENGTH_LONG).show();
				return;
			} else {
				if (isMobileNO(edit_username.getText().toString())) {
					// 判断验证码是否为空
					if (isEmpty(edit_yanzheng.getText().toString())) {
						Toast.makeText(getApplicationContext(),
								"亲，请输入您的验证码哟", Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (message2 == null) {// 还没获取验证码（验证码由服务器在注册时核对）
							Toast.makeText(getApplicationContext(),
									"亲，您输入的验证码不正确哟", Toast.LENGTH_SHORT)
									.show();
							return;
						} else {
							it.setClass(RegisterActivity.this,
									Regist_Activity.class);
							it.putExtra("phone", edit_username.getText()
									.toString());
							it.putExtra("yzm", edit_yanzheng.getText().toString());
							startActivity(it);
						}
					}
				} else {
					Toast.makeText(RegisterActivity.this, "亲，您输入的手机格式不正确哟",
							Toast.LENGTH_LONG).show();
					return;
				}
			}

			break;
		}
	}

	/**
	 * 校验手机号和验证码
	 * 
	 * @return
	 */
	private boolean isCheck() {
		// Returns false when check() marks the phone as invalid or when the code field is empty;
		// check() must run first because the branch reads temp.
		boolean statue = true;
		check();
		e_username = edit_username.getText().toString();
		e_yanzheng = edit_yanzheng.getText().toString();
		if (temp == 1) {
			statue = false;
			// Both branches show a phone prompt; the wording differs only by whether the field
			// holds any text.
			if (e_username != null && !"".equals(e_username)) {
				Toast.makeText(this, "亲，请输入您的手机号码哟", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(RegisterActivity.this, "亲，请输入您的手机号哟", Toast.LENGTH_LONG).show();
			}
		} else {
			if (e_yanzheng == null || "".equals(e_yanzheng)) {
				statue = false;
				Toast.makeText(this, "亲，请输入您的验证码哟", Toast.LENGTH_LONG).show();
			}
		}
		return statue;
	}

	/**
	 * 判断登录名是不是手机号
	 * 
	 */
	private int check() {
		// A different shape from isMobileNO: 1, then one of 3, 4, 5 or 8, then nine digits. For
		// example, "14512345678" passes here, but isMobileNO rejects the 145 prefix.
		String regex = "^[1][3,4,5,8][0-9]{9}$";
		Pattern pattern = Pattern.compile(regex);
		// 不是手机号时标记为1
		if (!pattern.matcher(edit_username.getText().toString()).matches()) {
			temp = 1;
		} else {
			temp = 0;
		}
		return temp;
	}
}
