/*
 * Shows a contact's profile from intent extras and lets the user set a remark, delete the friend
 * after confirming, or open a chat. onCreate copies the extras into fields, initView fills the
 * text views, and the avatar loads when a background thread posts a message to the main-thread
 * handler. The remark and delete actions send FinalHttp GETs whose JSON "message" is "yes" or
 * "no". A saved remark replaces the displayed name, and a deletion sets result 0 and closes the
 * screen.
 */
package com.ixrodex.dalralor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Award;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ContacDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private CircularImage image;
	private TextView nianling;
	private TextView sex;
	private TextView tv_biaoqian;
	private TextView tv_gxqm;
	private TextView name;
	private TextView nicheng;
	private TextView iuhao;
	private TextView iv_shanchu;
	private Button button;
	private ImageView imagev;
	private User1 user1;
	/**
	 * Message code that tells the handler to load the avatar.
	 */
	private static final int JIXUAN = 0;

	String username;
	String user_image;
	String sex1;
	String user_date;
	String user_label;
	String user_sign;
	Award award;

	FinalHttp fh;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contacdetail);
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		
		// getExtras returns null when the intent has no extras, so a caller must supply them.
		// user_image must be included too, since it is compared without a null check. The
		// contact itself (its IU for remark, delete and chat) comes as the Award "award".
		Bundle bunde = getIntent().getExtras();
		award = bunde.getParcelable("award");
		username = bunde.getString("username");
		user_image = bunde.getString("user_image");
		sex1 = bunde.getString("sex");
		user_date = bunde.getString("user_date");
		user_label = bunde.getString("user_label");
		user_sign = bunde.getString("user_sign");

		initView();
	}

	public void initView() {
		imagev = (ImageView) findViewById(R.id.imagev);
		imagev.setOnClickListener(this);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		iv_shanchu = (TextView) findViewById(R.id.iv_shanchu);
		iv_shanchu.setOnClickListener(this);
		image = (CircularImage) findViewById(R.id.imageView1);
		nianling = (TextView) findViewById(R.id.nianling);
		sex = (TextView) findViewById(R.id.sex);
		tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);
		tv_gxqm = (TextView) findViewById(R.id.tv_gxqm);
		name = (TextView) findViewById(R.id.name);
		nicheng = (TextView) findViewById(R.id.nicheng);
		iuhao = (TextView) findViewById(R.id.iuhao);
		name.setText(username);
		nianling.setText(user_date);
		sex.setText(sex1);
		tv_biaoqian.setText(user_label);
		tv_gxqm.setText(user_sign);
		
       // The thread exists only to send JIXUAN to the handler. quitSafely is called before loop,
       // so loop returns as soon as it starts and the thread ends.
       new Thread(){
    	   public void run() {
    		   Looper.prepare();
    		   Message msg = new Message();
    		msg.what = JIXUAN;
    		   handler.sendMessage(msg);
    		   Looper.myLooper().quitSafely();
    		   Looper.loop();
		};
       }.start();
	}
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the views.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
			int id = msg.what;
			switch(id){
			case JIXUAN:
				// A single space means no avatar and shows the default drawable; otherwise the
				// image loads from the server's upload/ folder.
				if (!user_image.equals(" ")) {
					FinalBitmap fb = FinalBitmap.create(ContacDetailActivity.this);
					fb.configLoadingImage(R.drawable.nanb); // 如果默认的图片
					// 加载网络上的图片
					fb.display(
							image,
							getResources().getString(R.string.url) + "upload/"
									+ user_image);

					} else {
						image.setBackgroundResource(R.drawable.nanb);
					}
			break;
			}
		};
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagev:
			dialog();
			break;
		case R.id.iv_shanchu:
			showNoticeDialog(); 							
			break;
		// The chat is opened with the award's hostname as "userId" and its guestname as
		// "username".
		case R.id.button:
			Intent it = new Intent();
			it.setClass(this, ChatActivity.class);
			it.putExtra("userId", award.getHostname());
			it.putExtra("username", award.getGuestname());
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/******************** 备注 ********************/
	public void dialog() {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("请输入备注")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								String ss = et.getText().toString();
								insert(ss);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
	}

	@Override
	public void back(View v) {
		finish();
	}

	// 上传备注
	public void insert(final String s) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在修改...");
		String format = "Remarks_Insert_Servlet?r_username=";

		String format2 = "&r_fusername=";

		String format3 = "&r_name=";

		// r_username is the current user, r_fusername the contact's hostname, and r_name the
		// URL-encoded remark, so a remark of "a b" is sent as "a+b".
		String str_http = getResources().getString(R.string.url) + format
				+ user1.username + format2 + award.getHostname() + format3
				+ encodeParam(s);
		fh.get(str_http, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(ContacDetailActivity.this, "修改失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(ContacDetailActivity.this, "修改成功", Toast.LENGTH_LONG)
								.show();
								// On success the remark replaces the name shown at the top of this
								// screen.
								name.setText(s);
						pd.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		});
	}
	/**
	 * UTF-8 support is required on every Java platform, so the exception is only rethrown
	 * unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

/****************** 删除好友 *******************/
	public void delete() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在删除...");
		// The user and friend names are placed into the query without encoding.
		String format = "Friend_Delete_Servlet?username=" + user1.username
				+ "&friend=" + award.getHostname();

		String str_http = getResources().getString(R.string.url) + format;
		fh.get(str_http, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(ContacDetailActivity.this, "删除失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(ContacDetailActivity.this, "删除成功",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ContacDetailActivity.this,MainActivity.class);
						// Result code 0 is the value of Activity.RESULT_CANCELED; the intent goes
						// back to the caller before finish closes the screen.
						ContacDetailActivity.this.setResult(0, intent);
						finish();
						pd.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		});
	}
    /**
     * delete runs only from the confirm button; cancel just closes the dialog.
     */
    private void showNoticeDialog() {
    	// 创建删除好友确认对话框
	new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("确定要删除好友吗？")
			// 设置确定按钮
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							delete();
						}
					})
			// 设置取消按钮
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 消除对话框
							dialog.dismiss();

						}
					}).show();
    }

}
