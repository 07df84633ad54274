/*
 * Second registration screen: it takes the phone number and verification code from the previous
 * screen as the extras "phone" and "yzm", checks the password typed twice, and forwards phone,
 * password and code to Data_Activity. A separate path, registration(), sends phone, password and
 * code to User_Insert_Servlet. On a "yes" reply it creates a chat account with EMChatManager on a
 * background thread, then opens Data_Activity with the returned id and chat credentials.
 * createChatAccount() repeats that chat-account step using the stored credentials. The fields
 * user_username, user_hxpassword and id are filled from the server reply and read later by the
 * worker thread.
 */
package com.ixrodex.dalralor.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.BaseActivity;
import com.ixrodex.dalralor.utils.RoundImageView;
import com.ixrodex.dalralor.vo.Regist;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Regist_Activity extends BaseActivity implements View.OnClickListener {
	private EditText edit_Cipher;// 密码
	private EditText Confirm_password;// 确认密码
	// 注册
	private Button bt_regist;
	/**
	 * Phone number handed over by the previous screen; read once in onCreate and passed on to
	 * every request and Intent.
	 */
	private String phone;
	FinalHttp fh;
	private Regist regist;
	private String message;
	/**
	 * Filled only from a "yes" reply in registration(); createChatAccount() does nothing while
	 * either credential is empty.
	 */
	private String user_username;
	private String user_hxpassword;
	private String id;
	private RoundImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		initView();
		fh = new FinalHttp();
		regist = new Regist();
		// getExtras() returns null when the starting Intent carries no extras, so this screen must
		// always be started with a "phone" extra.
		phone = this.getIntent().getExtras().getString("phone");
		// Loads the round header image asynchronously from the server base URL taken from the url
		// string resource.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(image,
				getResources().getString(R.string.url) + "upload/1234.png");
	}

	public void initView() {
		image = (RoundImageView) findViewById(R.id.image);
		// 注册btn
		bt_regist = (Button) findViewById(R.id.bt_regist);
		bt_regist.setOnClickListener(this);
		// 密码EditText初始化。
		edit_Cipher = (EditText) findViewById(R.id.edit_Cipher);
		// 确认密码EditText初始化。
		Confirm_password = (EditText) findViewById(R.id.Confirm_password);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_regist:
			// Checks run in a fixed order and each failure returns after one toast: empty or
			// mismatched fields first, then any Chinese character, then length.
			if (isVerified()) {
				Pattern p = Pattern.compile("[\u4e00-\u9fa5]"); // 查找汉字
				Matcher m = p.matcher(edit_Cipher.getText().toString());
				if (m.find()) {
					Toast.makeText(Regist_Activity.this, "密码不能是汉字",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Editable password = edit_Cipher.getText();
				// Accepted length is 6 to 12 characters inclusive: "abc12" (5) is rejected,
				// "abcdef" (6) passes, and a 13-character entry is rejected.
				if (password.length() < 6) {
					Toast.makeText(Regist_Activity.this, "密码不能少于6位",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (password.length() > 12) {
					Toast.makeText(Regist_Activity.this, "密码不能大于12位",
							Toast.LENGTH_SHORT).show();
					return;
				}

				regist();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does no network work itself; the password and the "yzm" code are simply carried forward to
	 * Data_Activity as extras.
	 */
	public void regist() {
		Intent it = new Intent();
		it.setClass(Regist_Activity.this, Data_Activity.class);
		it.putExtra("phone", phone);
		it.putExtra("password", edit_Cipher.getText().toString());
		it.putExtra("yzm", getIntent().getStringExtra("yzm"));
		startActivity(it);
	}

	public void registration() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Is_the_registered));
		pd.show();
		// Only the yzm value goes through Uri.encode; phone and password are appended as they are.
		String str_http = getResources().getString(R.string.url)
				+ "User_Insert_Servlet?user_phone=" + phone
				+ "&user_password=" + edit_Cipher.getText().toString()
				+ "&yzm=" + Uri.encode(getIntent().getStringExtra("yzm"));
		fh.get(str_http, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// The message field of the reply decides the path: "no" means the account
					// exists, while "yes" carries the chat credentials and id.
					if (message.equals("no")) {
						Toast.makeText(Regist_Activity.this, "亲，该账号已被注册呦",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						user_username = obj.getString("user_username");
						user_hxpassword = obj.getString("user_hxpassword");
						id = obj.getString("id");
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Chat-account creation starts only after a "yes" reply with both credentials
				// present; the resource strings are resolved here so the worker thread only reads
				// final locals.
				if (message.equals("yes") && !TextUtils.isEmpty(user_username)
						&& !TextUtils.isEmpty(user_hxpassword)) {
					final String networkError = getResources().getString(
							R.string.network_anomalies);
					final String userExists = getResources().getString(
							R.string.User_already_exists);
					final String noPermission = getResources().getString(
							R.string.registration_failed_without_permission);
					final String registrationFailed = getResources().getString(
							R.string.Registration_failed);
					// createAccountOnServer blocks on the network, so it runs on a new thread and
					// every UI change is posted back with runOnUiThread.
					new Thread(new Runnable() {
						public void run() {
							try {
								// 调用sdk注册方法
								EMChatManager.getInstance()
										.createAccountOnServer(user_username,
												user_hxpassword);
								runOnUiThread(new Runnable() {
									public void run() {
										// The dialog is dismissed only while the activity is not
										// finishing, so a screen that is closing is not touched.
										if (!isFinishing())
											pd.dismiss();
										Intent it = new Intent();
										it.setClass(Regist_Activity.this,
												Data_Activity.class);
										it.putExtra("id", id);
										it.putExtra("user_username",
												user_username);
										it.putExtra("user_hxpassword",
												user_hxpassword);
										it.putExtra("phone", phone);
										startActivity(it);
										// Finishing here removes this screen, so Back from
										// Data_Activity does not return to the password form.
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
										// Known SDK error codes map to prepared resource strings;
										// any other code shows the generic failure text followed
										// by the exception message.
										if (errorCode == -1001) {// 网络异常
											Toast.makeText(getApplicationContext(),
													networkError, Toast.LENGTH_SHORT).show();
										} else if (errorCode == -1015) {// 用户已存在
											Toast.makeText(getApplicationContext(),
													userExists, Toast.LENGTH_SHORT).show();
										} else if (errorCode == -1021) {// 没有权限
											Toast.makeText(getApplicationContext(),
													noPermission, Toast.LENGTH_SHORT).show();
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
		});
	}

	private boolean isVerified() {
		boolean statue = true;
		// Each branch shows its own toast; because the checks are chained with else-if, only the
		// first failing rule is reported.
		if (edit_Cipher.getText().toString() == null
				|| "".equals(edit_Cipher.getText().toString())) {
			Toast.makeText(this, "亲，请输入您的密码哟", Toast.LENGTH_SHORT).show();
			statue = false;
		} else if (Confirm_password.getText().toString() == null
				|| "".equals(Confirm_password.getText().toString())) {
			Toast.makeText(this, "亲，请输入您的确认密码哟", Toast.LENGTH_SHORT).show();
			statue = false;
		} else if (!edit_Cipher.getText().toString()
				.equals(Confirm_password.getText().toString())) {
			Toast.makeText(this, "亲，两次密码不一致呦", Toast.LENGTH_SHORT).show();
			statue = false;
		}
		return statue;
	}

	// 注册
	public void createChatAccount() {
		// Nothing happens if either credential is still empty, for example before a "yes" reply
		// from registration() has set them.
		if (!TextUtils.isEmpty(user_username)
				&& !TextUtils.isEmpty(user_hxpassword)) {
			final String networkError = getResources().getString(
					R.string.network_anomalies);
			final String userExists = getResources().getString(
					R.string.User_already_exists);
			final String noPermission = getResources().getString(
					R.string.registration_failed_without_permission);
			final String registrationFailed = getResources().getString(
					R.string.Registration_failed);
			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(
								user_username, user_hxpassword);
						runOnUiThread(new Runnable() {
							public void run() {
								if (!isFinishing())
									Toast.makeText(getApplicationContext(),
											"saascasasvas", Toast.LENGTH_SHORT)
											.show();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Unlike registration(), this path has no dialog to dismiss, and
								// failures show a toast only while the activity is not finishing.
								if (!isFinishing()) {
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
							}
						});
					}
				}
			}).start();
		}
	}
}
