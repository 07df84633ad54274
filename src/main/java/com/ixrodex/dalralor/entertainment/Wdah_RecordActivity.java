/*
 * Looks up the signed-in user's saved code and shows it. onCreate reads the stored user, and
 * initView then calls wdah, which asks the server for that username and writes the returned e_keya
 * text into textview while a progress dialog is up.
 */
package com.ixrodex.dalralor.entertainment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.BaseActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Record;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Wdah_RecordActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	FinalHttp fh;
	private User1 user1;
	ArrayList<Record> listViewData = new ArrayList<Record>();
	private String message;
	Record record;
	private TextView textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar has to be dropped before setContentView adds content, or
		// requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdah);
		// user1 must be set before initView runs, because initView calls wdah straight away and
		// wdah reads user1.username to build the URL.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		fh = new FinalHttp();
		initView();
	}

	@Override
	public void back(View v) {
		finish();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.listView);
		textview = (TextView) findViewById(R.id.textview);
		wdah();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The progress dialog is dismissed in the "no" and "yes" branches, on a JSON error and on a
	 * failed request; other messages leave it showing.
	 */
	public void wdah() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		String url = getResources().getString(R.string.url);
		String str_http = url
				+ "Entertain_Key_Servlet_Servlet?username="+user1.username;
		fh.get(str_http, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Wdah_RecordActivity.this, "查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// ay_e is read as text and parsed a second time to reach the e_keya field
						// inside it.
						String ay_e = obj.getString("ay_e");
						JSONObject obj1 = new JSONObject(ay_e);
						String key = obj1.getString("e_keya");
						textview.setText(key);
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Dismissing here keeps the dialog from staying over the screen when the request
				// fails, for example with no network.
				pd.dismiss();
				Toast.makeText(Wdah_RecordActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	class ViewHolder {
		public TextView name;
		public TextView city;
		public TextView anhao;
		public TextView tv_view;
		public ImageView imagev;
		public CircularImage avatar;
	}

}
