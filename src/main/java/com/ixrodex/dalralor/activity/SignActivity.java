/*
 * Edits the user's signature and sends it to User_UpdateData_Servlet together with the other
 * profile fields received as intent extras. onCreate copies the extras into fields, putting a
 * single space in place of empty values. initView puts the current signature, gxqm, into the
 * editor. Confirming calls submitSignature, which sends every field as an encoded GET query. On
 * "yes" it opens Personal_dataActivity and closes this screen.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity implements  OnClickListener{

	FinalHttp fh;
	private User1 user1;
	private String message,nianling,gxqm,biaoqian,nacheng,yz,adiqu,zy,shijian;
	private String signature,gknicheng;
	private EditText editNumber1;
	private TextView tv_queren;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_sign);
		
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		
		Intent intent = getIntent();
		gxqm = intent.getStringExtra("gxqm");
		gknicheng = intent.getStringExtra("gknicheng");
		
		nianling = intent.getStringExtra("nianling");
		// These extras must be present, because getStringExtra returns null for a missing key and
		// equals would then throw. An empty value becomes " ", so the parameter is sent as "%20"
		// rather than as nothing.
		if(nianling.equals("")){
			nianling = " ";
		}else{
			nianling = intent.getStringExtra("nianling");
		}
		
		biaoqian = intent.getStringExtra("biaoqian");
		if(biaoqian.equals("")){
			biaoqian = " ";
		}else{
			biaoqian = intent.getStringExtra("biaoqian");
		}
		
		nacheng = intent.getStringExtra("nacheng");
		if(nacheng.equals("")){
			nacheng = " ";
		}else{
			nacheng = intent.getStringExtra("nacheng");
		}
		yz = intent.getStringExtra("yz");
		if(yz.equals("")){
			yz = " ";
		}else{
			yz = intent.getStringExtra("yz");
		}
		adiqu = intent.getStringExtra("adiqu");
		if(adiqu.equals("")){
			adiqu = " ";
		}else{
			adiqu = intent.getStringExtra("adiqu");
		}
		zy = intent.getStringExtra("zy");
		if(zy.equals("")){
			zy = " ";
		}else{
			zy = intent.getStringExtra("zy");
		}
		// shijian, gxqm and gknicheng are used exactly as received, with no empty-string
		// substitution.
		shijian = intent.getStringExtra("shijian");
		
		
		
		initView();

	}

	public void initView() {
		  
		editNumber1 = (EditText) findViewById(R.id.editNumber1);
		editNumber1.setText(gxqm);
		
		tv_queren = (TextView) findViewById(R.id.tv_queren);
		tv_queren.setOnClickListener(this);
		
		
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
		String year = yearFormat.format(new Date());
		int yearInt = Integer.parseInt(year);
		
		// nianling must hold a plain integer string here, because Integer.parseInt throws
		// NumberFormatException otherwise.
		int nlInt = Integer.parseInt(nianling);
		int shjian = yearInt+ nlInt;
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_queren:
			// 提交修改
			submitSignature();
			break;
		

		}

	}

	/**
	 * Closes the screen without submitting anything.
	 */
	@Override
	public void back(View view) {
	finish();
	}

	/*** 提交个性签名及其余资料 ***/
	public void submitSignature() {

		if(editNumber1.getText().equals("")){
			signature ="";
		}else{
			signature = editNumber1.getText().toString();
		}

		final ProgressDialog pd = new ProgressDialog(SignActivity.this);
		pd.setMessage("正在修改...");
		pd.show();
		// Uri.encode percent-encodes each value, so spaces and non-ASCII text in nicknames or
		// labels survive the query string. For example, the " " placeholder is sent as "%20".
		String url = getResources().getString(R.string.url)
				+ "User_UpdateData_Servlet?" + "id=" + user1.userid
				+ "&user_name=" + Uri.encode(nacheng) + "&user_openname="  + Uri.encode(gknicheng)
				+ "&user_date="+ Uri.encode(shijian)+"&user_label="+Uri.encode(biaoqian) + "&user_sign=" + Uri.encode(signature)
				+ "&user_language="+Uri.encode(yz)+"&area="+Uri.encode(adiqu)+"&work="+Uri.encode(zy);
		
		// Turns any literal spaces left outside the encoded values, such as in the base url
		// resource, into %20.
		url = url.replaceAll(" ", "%20");
		Log.e("", "个性签名"+ url);
		// 通过Get方式提交
		fh.get(url, new AjaxCallBack<String>() {
			// "yes" opens Personal_dataActivity and finishes this activity; "no" only shows a
			// toast. Any other message leaves the dialog up unless the check below dismisses it.
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(SignActivity.this, "修改失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {

						Toast.makeText(SignActivity.this, "修改成功",
								Toast.LENGTH_LONG).show();
						Intent it = new Intent();
						it.setClass(SignActivity.this, Personal_dataActivity.class);
						startActivity(it);
						finish();
						pd.dismiss();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				if ("yes".equals(message)) {
					pd.dismiss();
				}
			}

			// On request failure the dialog closes and a short toast appears, and the user stays
			// on the editor.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(SignActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
