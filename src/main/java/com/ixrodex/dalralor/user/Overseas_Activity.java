/*
 * Email registration, step two: takes the address (the "phone" extra) and the code from the
 * previous screen, collects a password twice, and after validation forwards phone, password and
 * code to Data_Activity. registration() is another path. It sends the data to the insert servlet,
 * and on "yes" creates a chat account from the returned credentials before opening Data_Activity
 * with the server id. createChatAccount() reads the same credential fields, so it needs a "yes"
 * response from registration() first.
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Overseas_Activity extends BaseActivity implements View.OnClickListener {
	private EditText edit_Cipher;
	private EditText Confirm_password;
	private RoundImageView image;
	private Button bt_regist;
	private String id;
	private String user_username;
	private String user_hxpassword;
	private String message;
	FinalHttp fh;
	private String phone;
	private Regist regist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before any content is set, which is why it comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		initView();
		fh=new FinalHttp();
		regist=new Regist();
		// getExtras() is expected to be non-null; OverseasActivity always starts this screen with
		// the "phone" and "yzm" extras.
		phone = getIntent().getExtras().getString("phone");

		//回显图片
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// BitmapUtils loads the avatar image from the server base URL into the round image view
		// asynchronously.
		bitmapUtils.display(image, getResources()
				.getString(R.string.url) + "upload/1234.png");

	}
	public void initView() {

		image = (RoundImageView) findViewById(R.id.image);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		bt_regist.setOnClickListener(this);
		edit_Cipher = (EditText) findViewById(R.id.edit_Cipher);
		Confirm_password = (EditText) findViewById(R.id.Confirm_password);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		

		case R.id.bt_regist:
			// isVerified runs first (both fields filled and equal), then the length limit. The
			// limit is 6 to 12 characters inclusive: 5 is rejected, 6 and 12 pass, 13 is rejected.
			if (isVerified()) {
				Editable password = edit_Cipher.getText();
				if (password.length() < 6) {
					Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
				} else if (password.length() > 12) {
					Toast.makeText(this, "密码不能大于12位", Toast.LENGTH_SHORT).show();
				} else {
					regist();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passes "yzm" on unchanged from the incoming intent. It does not finish(), so Back returns to
	 * this screen.
	 */
	public void regist() {
		Intent it=new Intent();
		it.setClass(this, Data_Activity.class);
		it.putExtra("phone", phone);
		it.putExtra("password", edit_Cipher.getText().toString());
		it.putExtra("yzm", getIntent().getStringExtra("yzm"));
		startActivity(it);
	}
	public void registration() {

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Is_the_registered));
		pd.show();

		// The password and the code are encoded with Uri.encode; phone goes into the query as
		// typed.
		String str_http=getResources().getString(R.string.url)+"User_Insert_Servlet?user_phone="+phone+"&user_password="+Uri.encode(edit_Cipher.getText().toString())+"&yzm="+Uri.encode(getIntent().getStringExtra("yzm"));
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj=new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Overseas_Activity.this, "亲，该账号已被注册呦", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if (message.equals("yes")) {
						user_username=obj.getString("user_username");
						user_hxpassword=obj.getString("user_hxpassword");
						id=obj.getString("id");
						pd.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// After the parse, a chat account is created only for "yes", and only when both
				// returned credentials are non-empty.
				if (message.equals("yes")) {
					if (TextUtils.isEmpty(user_username)) {
					}else if(TextUtils.isEmpty(user_hxpassword)){

					}else{
						final String networkError = getResources().getString(R.string.network_anomalies);
						final String userExists = getResources().getString(R.string.User_already_exists);
						final String noPermission = getResources().getString(R.string.registration_failed_without_permission);
						final String registrationFailed = getResources().getString(R.string.Registration_failed);

						// The blocking SDK call runs off the UI thread. Success opens
						// Data_Activity with the server id and the chat credentials, then closes
						// this screen.
						new Thread(new Runnable() {
							public void run() {
								try  {
									//调用sdk注册方法
									EMChatManager.getInstance().createAccountOnServer(user_username, user_hxpassword);
									runOnUiThread(new Runnable() {
										public void run() {
											if (!Overseas_Activity.this.isFinishing())
												pd.dismiss();
											Intent it=new Intent();
											it.setClass(Overseas_Activity.this, Data_Activity.class);
											it.putExtra("id", id);
											it.putExtra("user_username", user_username);
											it.putExtra("user_hxpassword", user_hxpassword);
											it.putExtra("phone", phone);
											startActivity(it);
											finish();
										}
									});
								} catch (final EaseMobException e) {
									runOnUiThread(new Runnable() {
										public void run() {
											if (!Overseas_Activity.this.isFinishing())
												pd.dismiss();
											// Same mapping as the first step: three known SDK
											// codes get their own message, and any other code
											// shows the generic text plus the exception message.
											int errorCode=e.getErrorCode();
											if(errorCode==-1001){
												Toast.makeText(getApplicationContext(), networkError, Toast.LENGTH_SHORT).show();
											}else if(errorCode==-1015){
												Toast.makeText(getApplicationContext(), userExists, Toast.LENGTH_SHORT).show();
											}else if(errorCode==-1021){
												Toast.makeText(getApplicationContext(), noPermission, Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(getApplicationContext(), registrationFailed + e.getMessage(), Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							}
						}).start();

					}
				}

			}
		});

	}

	/**
	 * Stops at the first failing rule (password empty, confirmation empty, then mismatch), shows a
	 * toast for that rule alone and returns false.
	 */
	private boolean isVerified() {
		boolean statue = true;
		if (edit_Cipher.getText().toString() == null || edit_Cipher.getText().toString().equals("")) {
			Toast.makeText(this, "亲，请输入您的密码哟",Toast.LENGTH_SHORT).show();
			statue = false;
		}else if (Confirm_password.getText().toString() == null || Confirm_password.getText().toString().equals("")) {
			Toast.makeText(this, "亲，请输入您的确认密码哟",Toast.LENGTH_SHORT).show();
			statue = false;
		}else if (!edit_Cipher.getText().toString().equals(Confirm_password.getText().toString())) {
			Toast.makeText(this, "亲，两次密码不一致呦",Toast.LENGTH_SHORT).show();
			statue = false;

		}
		return statue;


	}


	/**
	 * Reads user_username and user_hxpassword, which only registration() sets from a "yes"
	 * response. Called earlier, both are null and nothing happens. Outcome toasts appear only
	 * while the activity is not finishing.
	 */
	public void createChatAccount() {


			if (TextUtils.isEmpty(user_username)) {

			}else if(TextUtils.isEmpty(user_hxpassword)){

			}else{

				final String networkError = getResources().getString(R.string.network_anomalies);
				final String userExists = getResources().getString(R.string.User_already_exists);
				final String noPermission = getResources().getString(R.string.registration_failed_without_permission);
				final String registrationFailed = getResources().getString(R.string.Registration_failed);
				new Thread(new Runnable() {
					public void run() {
						try  {
							//调用sdk注册方法
							EMChatManager.getInstance().createAccountOnServer(user_username, user_hxpassword);
							runOnUiThread(new Runnable() {
								public void run() {
									if (!Overseas_Activity.this.isFinishing()){
										Toast.makeText(getApplicationContext(), "saascasasvas", Toast.LENGTH_SHORT).show();
									}

								}
							});
						} catch (final EaseMobException e) {
							runOnUiThread(new Runnable() {
								public void run() {
									if (!Overseas_Activity.this.isFinishing()){
											int errorCode=e.getErrorCode();
											if(errorCode==-1001){
												Toast.makeText(getApplicationContext(), networkError, Toast.LENGTH_SHORT).show();
											}else if(errorCode==-1015){
												Toast.makeText(getApplicationContext(), userExists, Toast.LENGTH_SHORT).show();
											}else if(errorCode==-1021){
												Toast.makeText(getApplicationContext(), noPermission, Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(getApplicationContext(), registrationFailed + e.getMessage(), Toast.LENGTH_SHORT).show();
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
