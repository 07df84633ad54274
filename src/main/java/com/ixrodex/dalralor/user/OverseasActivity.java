/*
 * Email registration, step one: checks the typed address, asks the server whether it is free, and
 * runs a 60-second resend countdown before handing email and code to Overseas_Activity. The code
 * button's listener sends the check request, and a "yes" answer starts a Timer. The Timer posts
 * the remaining seconds to the Handler, which redraws the countdown on the UI thread. The server
 * answer is kept in the shared field message. onClick only moves on when that answer is "yes", so
 * a code must have been requested first. The other links open policy pages or switch to phone
 * registration or login.
 */
package com.ixrodex.dalralor.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class OverseasActivity extends BaseActivity implements View.OnClickListener{
	private Button tv_overseas;
	private Button but_yanzheng;
	private Button but_hy;
	private EditText edit_username;
	private EditText edit_yanzheng;
	private TextView tv_dl;
	private TextView tv_sj;
	private TextView fwtk;
	private TextView cookie;
	private TextView yszc;
	private Button button;
	private ProgressDialog pDialog;
	private int temp=0;
	int jishi=60;
	private Timer timer;
	String yaoqing;
	String username;
	String yanzheng;
	String pwd;
	String e_username;
	String e_yanzheng;
	String message;
	FinalHttp fh;
	JSONObject jsonObject;
	String message2;
	String message_zhuce;
	String test2;

	/**
	 * Receives the remaining seconds in msg.what. A positive value shows "N秒" in place of the
	 * button. Zero or below restores the button and cancels the timer. The test is <= rather than
	 * == because a tick already queued can still deliver a negative value just after the cancel.
	 */
	private	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {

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

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overseas);
		tv_overseas=(Button) findViewById(R.id.tv_overseas);
		tv_overseas.setOnClickListener(this);
		tv_sj=(TextView) findViewById(R.id.tv_sj);
		edit_username=(EditText) findViewById(R.id.edit_username);
		edit_yanzheng=(EditText) findViewById(R.id.edit_yanzheng);
		but_yanzheng=(Button) findViewById(R.id.but_yanzheng);
		
		fwtk=(TextView) findViewById(R.id.fwtk);
		yszc=(TextView) findViewById(R.id.yszc);
		cookie=(TextView) findViewById(R.id.cookie);
		fwtk.setOnClickListener(this);
		yszc.setOnClickListener(this);
		cookie.setOnClickListener(this);
		
		but_hy=(Button) findViewById(R.id.but_hy);
		tv_dl=(TextView) findViewById(R.id.tv_dl);
		tv_dl.setOnClickListener(this);
		but_hy.setOnClickListener(this);
		fh=new FinalHttp();
		
		
		yanzheng=edit_yanzheng.getText().toString();
		but_yanzheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				username=edit_username.getText().toString();
				if (isEmpty(username)) {
					Toast.makeText(OverseasActivity.this, "亲，请输入您的邮箱哟", Toast.LENGTH_LONG).show();
				} else if (isEmail(username)) {
					// The request URL is the base URL from the url resource plus the servlet name,
					// with the entered address as the user_username query value.
					String str_http=getResources().getString(R.string.url)+"User_Mail_Servlet?user_username="+username;
					fh.get(str_http, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							
							try {
								JSONObject jsonObj=new JSONObject(t);
								message=jsonObj.getString("message");
								// message is a field, not a local, so onClick can later see
								// whether this check succeeded. Only "yes" starts the countdown;
								// "no" means the address is taken.
								if (message.equals("yes")) {
									click();
								}else if (message.equals("no")) {
									Toast.makeText(OverseasActivity.this, "亲，该邮箱号已被注册" , Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							
						}
					});
				}else {
					Toast.makeText(OverseasActivity.this, "亲，您输入的邮箱格式不正确", Toast.LENGTH_LONG).show();
				}	
			}
		});

	}

	//计时器
	public void click(){
		// Resetting to 60 lets every new request restart the countdown from the full minute.
		jishi=60;
		// Disabling the button stops a second request while a countdown is running; only the
		// Handler's zero branch turns it back on.
		but_yanzheng.setEnabled(false);
		timer = new Timer();
		// Delay 0 and period 1000 ms, so the first tick arrives at once and the rest follow every
		// second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the value goes to the Handler
				// instead of touching views. The post-decrement sends the current value and then
				// lowers it: 60, 59, … 0.
				handler.sendEmptyMessage(jishi--);

			}
		}, 0, 1000);
	}

	@Override
	public void onDestroy() {
	    // timer stays null until a code has been requested. Cancelling here stops ticks from
	    // reaching the Handler after the activity is gone.
	    if (timer != null) {
	        timer.cancel();
	    }
	    super.onDestroy();
	}

	/**
	 * Creates a chat account with the trimmed email and the pwd field, and only proceeds when both
	 * are non-empty.
	 */
	public void register(View view) {
		final String successText = getResources().getString(R.string.Registered_successfully);
		final String username = edit_username.getText().toString().trim();
		
		
		
		if (TextUtils.isEmpty(username)) {
			
		}else if(TextUtils.isEmpty(pwd)){
			
		}else{
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.Is_the_registered));
			pd.show();

			final String networkError = getResources().getString(R.string.network_anomalies);
			final String userExists = getResources().getString(R.string.User_already_exists);
			final String noPermission = getResources().getString(R.string.registration_failed_without_permission);
			final String registrationFailed = getResources().getString(R.string.Registration_failed);

			// createAccountOnServer blocks, so it runs on a new thread. Every UI step goes back
			// through runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					try  {
						//调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(username, pwd);
						runOnUiThread(new Runnable() {
							public void run() {
								// The dialog is only dismissed while the activity is still alive.
								if (!OverseasActivity.this.isFinishing())
									pd.dismiss();
								// 保存用户名
								DemoApplication.getInstance().setUserName(username);
								Toast.makeText(OverseasActivity.this.getApplicationContext(), successText, Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								if (!OverseasActivity.this.isFinishing())
									pd.dismiss();
								// Three known SDK error codes each choose their own resource
								// message. Any other code shows the generic failure text followed
								// by the exception message.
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

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 判断email格式是否正确
	 * 
	 * @param strEmail
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "\\w+(\\.\\w+)*@\\w+(\\.\\w+)+";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}
	@Override
	public void onClick(View v) {
		Intent it=new Intent();
		switch (v.getId()) {
		// The checks run in order: email empty, email format, code empty, then the stored server
		// answer. Only the first failure is reported.
		case R.id.tv_overseas:
			if(isEmpty(edit_username.getText().toString())) {
					Toast.makeText(this, "亲，请输入您的邮箱哟", Toast.LENGTH_LONG).show();
			}  else if(isEmail(edit_username.getText().toString())) {
				if(isEmpty(edit_yanzheng.getText().toString())) {
					Toast.makeText(getApplicationContext(), "亲，请输入您的验证码哟", Toast.LENGTH_SHORT).show();
				} else {
					// The typed code is not compared here. The check is only that an earlier
					// availability request returned "yes"; the code travels on as the "yzm" extra.
					if ("yes".equals(message)) {// 已获取验证码（验证码由服务器在注册时核对）
						it.setClass(this, Overseas_Activity.class);
						it.putExtra("phone", edit_username.getText().toString());
						it.putExtra("yzm", edit_yanzheng.getText().toString());
						startActivity(it);
					}else {
						Toast.makeText(getApplicationContext(), "亲，您输入的验证码不正确哟", Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				Toast.makeText(this, "亲，您输入的邮箱格式不正确", Toast.LENGTH_LONG).show();
				}	
			break;
		case R.id.fwtk:
			it.setClass(this, FwtkActivity.class);
			startActivity(it);
			break;
		case R.id.yszc:
			it.setClass(this, YszcActivity.class);
			startActivity(it);
			break;
		case R.id.cookie:
			it.setClass(this, CookieActivity.class);
			startActivity(it);
			break;
		// Both this case and tv_dl call finish(), so switching to phone registration or login
		// takes this screen off the back stack.
		case R.id.but_hy:// 手机注册
			it.setClass(this, RegisterActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.tv_dl:
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			
			break;

		default:
			break;
		}
		
	}
	
		// 	判断手机格式是否正确
	private int check() {
		String regex = "^[1][3,4,5,8][0-9]{9}$";//正则表达式
		Pattern pattern = Pattern.compile(regex);//创建 Pattern对象，   
		Matcher matcher = pattern.matcher(edit_username.getText().toString());//  将给定的输入序列匹配给定的正则表达式      
		if (!matcher.matches()) {//匹配是否符合正则表达式中的规则    
			temp=1;

		}
		else {
			temp=0;
		}
		return temp;
	}

}
