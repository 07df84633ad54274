/*
 * Collects a new user's profile and creates the account in three chained steps. The finish button
 * checks the nickname first. registration() then asks the server to create the user from the
 * phone, password and code in the launching intent. On "yes", createChatAccount registers the
 * returned user name and chat password with the chat SDK on a worker thread, and on success
 * saveData(id) posts the profile and opens the login page. One progress dialog, pd, stays up
 * across all three steps, and whichever step ends the chain dismisses it.
 */
package com.ixrodex.dalralor.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.BaseActivity;

import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 注册：填写资料（昵称、性别、生日、地区、职业、标签），创建账号
 */
public class Data_Activity extends BaseActivity implements View.OnClickListener {
	private EditText edit_name;// 昵称
	private RadioButton rb_nan;// 男
	private EditText edit_date;// 生日
	private EditText edit_area;// 地区
	private TextView tv_zy;// 职业
	private TextView tv_bq;// 标签
	private Button bt_finish;
	private String phone;
	private String password;
	/**
	 * Occupation and tag as returned by the two pickers; they start empty, so enc sends a single
	 * space for any that was never picked.
	 */
	private String zy = "";
	private String bq = "";
	private ProgressDialog pd;
	FinalHttp fh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		phone = getIntent().getStringExtra("phone");
		password = getIntent().getStringExtra("password");
		edit_name = (EditText) findViewById(R.id.edit_name);
		rb_nan = (RadioButton) findViewById(R.id.rb_nan);
		edit_date = (EditText) findViewById(R.id.edit_date);
		edit_area = (EditText) findViewById(R.id.edit_area);
		tv_zy = (TextView) findViewById(R.id.tv_zy);
		tv_bq = (TextView) findViewById(R.id.tv_bq);
		bt_finish = (Button) findViewById(R.id.bt_finish);
		tv_zy.setOnClickListener(this);
		tv_bq.setOnClickListener(this);
		bt_finish.setOnClickListener(this);
		fh = new FinalHttp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zy:
			// Request codes 101 and 102 open the occupation and tag pickers; their replies are
			// handled in onActivityResult.
			startActivityForResult(new Intent(this, Main_Zy_Activity.class), 101);
			break;
		case R.id.tv_bq:
			startActivityForResult(new Intent(this, Main_Bq_Activity.class), 102);
			break;
		case R.id.bt_finish:
			if (TextUtils.isEmpty(edit_name.getText().toString().trim())) {
				Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			registration();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent leaves the field and its label unchanged.
		if (resultCode == 101 && data != null) {
			zy = data.getStringExtra("zyname");
			tv_zy.setText(zy);
		} else if (resultCode == 102 && data != null) {
			bq = data.getStringExtra("bqname");
			tv_bq.setText(bq);
		}
	}

	/** 创建账号（服务器核对验证码），再注册环信账号，然后保存资料 */
	private void registration() {
		pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Is_the_registered));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Every value goes through enc, so an empty one is sent as a single encoded space; the
		// verification code is read again from the launching intent here.
		String str_http = getResources().getString(R.string.url) + "User_Insert_Servlet?user_phone="
				+ enc(phone) + "&user_password=" + enc(password) + "&yzm=" + enc(getIntent().getStringExtra("yzm"));
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					// Any reply other than "yes" shows the already-registered toast; a reply that
					// is not JSON, or lacks a key, skips the toast and only closes the dialog.
					if (obj.getString("message").equals("yes")) {
						createChatAccount(obj.getString("id"), obj.getString("user_username"),
								obj.getString("user_hxpassword"));
						// Returns with the dialog still showing, because the chat step and
						// saveData continue the chain and close it.
						return;
					}
					Toast.makeText(Data_Activity.this, "亲，该账号已被注册呦", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				pd.dismiss();
			}
		});
	}

	private void createChatAccount(final String id, final String user_username, final String user_hxpassword) {
		// The message strings are read here on the UI thread and captured as finals for the
		// callbacks that the worker thread posts back.
		final String networkError = getResources().getString(R.string.network_anomalies);
		final String userExists = getResources().getString(R.string.User_already_exists);
		final String noPermission = getResources().getString(R.string.registration_failed_without_permission);
		final String registrationFailed = getResources().getString(R.string.Registration_failed);
		// createAccountOnServer blocks on the network, so it runs on a new thread and reports back
		// through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(user_username, user_hxpassword);
					runOnUiThread(new Runnable() {
						public void run() {
							saveData(id);
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							// The dialog is dismissed only while the activity is still alive.
							if (!isFinishing())
								pd.dismiss();
							int errorCode = e.getErrorCode();
							String text;
							if (errorCode == -1001) {// 网络异常
								text = networkError;
							} else if (errorCode == -1015) {// 用户已存在
								text = userExists;
							} else if (errorCode == -1021) {// 没有权限
								text = noPermission;
							} else {
								// Any other code shows the generic failure text followed by the
								// exception's own message.
								text = registrationFailed + e.getMessage();
							}
							Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/** 保存资料，成功后去登录 */
	private void saveData(String id) {
		// The nickname fills both user_name and user_openname; the sign is always one encoded
		// space, the language is always zh, and the sex is "男" only when rb_nan is checked.
		String name = edit_name.getText().toString().trim();
		String str_http = getResources().getString(R.string.url) + "User_UpdateData_Servlet?id=" + id
				+ "&user_name=" + enc(name) + "&user_openname=" + enc(name) + "&user_date="
				+ enc(edit_date.getText().toString()) + "&user_label=" + enc(bq) + "&user_sign=%20"
				+ "&user_language=zh&area=" + enc(edit_area.getText().toString()) + "&work=" + enc(zy)
				+ "&user_sex=" + enc(rb_nan.isChecked() ? "男" : "女");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The dialog closes before parsing, so it is gone whether the reply succeeds or
				// fails.
				if (!isFinishing())
					pd.dismiss();
				try {
					if (new JSONObject(t).getString("message").equals("yes")) {
						Toast.makeText(Data_Activity.this, R.string.Registered_successfully,
								Toast.LENGTH_SHORT).show();
						Intent it = new Intent(Data_Activity.this, LoginActivity.class);
						// CLEAR_TOP removes any pages above an existing login page so the user
						// lands on it, and finish() removes this page.
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached both for a reply other than "yes" and for a reply that fails to parse.
				Toast.makeText(Data_Activity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 空值按一个空格发送 */
	private static String enc(String s) {
		try {
			// Example: null or "" becomes " ", which encodes to "+" and is then rewritten to
			// "%20"; "a b" becomes "a%20b", while a typed plus is already "%2B" and is left alone.
			return URLEncoder.encode(TextUtils.isEmpty(s) ? " " : s, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			// If encoding throws, the raw value is returned unencoded.
			return s;
		}
	}
}
