/*
 * Lets the user edit one profile value in editNumber1 and saves the whole profile to the server.
 * onCreate copies the current profile values from intent extras and replaces empty ones with a
 * single space. Tapping tv_queren calls gknickname(), which sends every value plus the edited text
 * in one GET request. On a "yes" reply it writes the edited text into the locally stored user info
 * and closes the screen.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GkNicknameActivity extends BaseActivity implements View.OnClickListener {
	private EditText editNumber1;
	private String gknicheng,nacheng,nianling,biaoqian,gxqm,yz,adiqu,zy,shijian,message;
	private TextView tv_queren;
	FinalHttp fh;
	private User1 user1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gknickname);
		fh=new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		Intent intent=getIntent();
		// gknicheng only prefills the edit box and gets no blank substitution.
		gknicheng=intent.getStringExtra("gknicheng");
		nacheng=intent.getStringExtra("nacheng");
		// Each of these extras must be present; an empty value becomes a single space, so every
		// query parameter carries a non-empty value.
		if (nacheng.equals("")) {
			nacheng=" ";
		}else{
			nacheng=intent.getStringExtra("nacheng");
		}
		nianling=intent.getStringExtra("nianling");
		if (nianling.equals("")) {
			nianling=" ";
		}else{
			nianling=intent.getStringExtra("nianling");
		}
		biaoqian=intent.getStringExtra("biaoqian");
		if (biaoqian.equals("")) {
			biaoqian=" ";
		}else{
			biaoqian=intent.getStringExtra("biaoqian");
		}
		gxqm=intent.getStringExtra("gxqm");
		if ("".equals(gxqm)) {
			gxqm=" ";
		}else{
			gxqm=intent.getStringExtra("gxqm");
		}
		yz=intent.getStringExtra("yz");
		if (yz.equals("")) {
			yz=" ";
		}else{
			yz=intent.getStringExtra("yz");
		}
		adiqu=intent.getStringExtra("adiqu");
		if (adiqu.equals("")) {
			adiqu=" ";
		}else{
			adiqu=intent.getStringExtra("adiqu");
		}
		zy=intent.getStringExtra("zy");
		if (zy.equals("")) {
			zy=" ";
		}else{
			zy=intent.getStringExtra("zy");
		}
		// shijian is sent as received, without the blank substitution.
		shijian=intent.getStringExtra("shijian");
		initView();
	}
	public void initView(){
		editNumber1=(EditText) findViewById(R.id.editNumber1);
		editNumber1.setText(gknicheng);
		tv_queren=(TextView) findViewById(R.id.tv_queren);
		tv_queren.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_queren:
			gknickname();
			break;
		default:
			break;
		}
 	}
public void back(View view) {
		finish();
	}
public void gknickname() {
	final ProgressDialog pd = new ProgressDialog(this);
	pd.setMessage("正在修改...");
	pd.show();
	// Every value goes through Uri.encode; the edited text is sent as user_openname and the record
	// is chosen by user1.userid.
	String url = getResources().getString(R.string.url) + "User_UpdateData_Servlet?id="+user1.userid+
			"&user_name="+Uri.encode(nacheng)+"&user_openname="+Uri.encode(editNumber1.getText().toString())+"&user_date="+Uri.encode(shijian)+"&user_label="+Uri.encode(biaoqian)+
			"&user_sign="+Uri.encode(gxqm)+"&user_language="+Uri.encode(yz)+"&area="+Uri.encode(adiqu)+"&work="+Uri.encode(zy);
	// The values are encoded, spaces (the " " placeholders too) as %20, so this only touches
	// the base URL.
	url = url.replaceAll(" ", "%20");
	// The reply's message is "yes" on success or "no" on failure.
	fh.get(url, new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			try {
				JSONObject obj = new JSONObject(t);
				message = obj.getString("message");
				if (message.equals("no")) {
					Toast.makeText(GkNicknameActivity.this, "修改失败", Toast.LENGTH_LONG).show();
					pd.dismiss();
				} else if (message.equals("yes")) {
					Toast.makeText(GkNicknameActivity.this, "修改成功", Toast.LENGTH_LONG).show();
					// All cached fields are written back from user1 unchanged, except that the
					// edited text takes the slot after phone.
					ShareDataLocal.getInstance(GkNicknameActivity.this).setUserInfo(user1.userid, user1.username, user1.user_hxpassword, user1.user_name, user1.user_image,user1.user_date, user1.user_sex, user1.phone, editNumber1.getText().toString(), user1.user_language, user1.user_work, user1.user_area);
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

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// On a network failure the dialog is closed and a short failure toast is shown; the
			// screen stays open for another try.
			pd.dismiss();
			Toast.makeText(GkNicknameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
		}
	});
}
}
