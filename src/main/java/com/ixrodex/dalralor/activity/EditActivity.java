/*
 * Edits a group's name. onCreate fills the title and the current text from the intent extras. save
 * calls update, which sends the group id and the new name to the server. On a "yes" reply the text
 * is returned as the "data" extra with RESULT_OK and the screen closes.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditActivity extends BaseActivity {
	private EditText editText;
	 private  String message;
	FinalHttp fh;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		fh=new FinalHttp();
		editText = (EditText) findViewById(R.id.edittext);
		String title = getIntent().getStringExtra("title");
		String data = getIntent().getStringExtra("data");
		// The group id is sent to the server under the "userid" parameter.
		groupId= getIntent().getStringExtra("groupId");
		if(title != null) {
			TextView tvTitle = (TextView) findViewById(R.id.tv_title);
			tvTitle.setText(title);
		}
		if(data != null) {
			editText.setText(data);
		}
		// Places the cursor after any text that was filled in above.
		editText.setSelection(editText.length());
	}
	
	/**
	 * 确认按钮的点击事件
	 * 
	 * @param view
	 */
	public void save(View view) {
		// The result carries the new text once the server has accepted it (update).
		update();
	}

	private static String encodeParam(String value) {
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 修改群名称
	 */
	public void update() {

		// 提示框信息

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Group_update));
		pd.show();
		// The name is encoded by encodeParam, so it holds no spaces. The replaceAll only turns the
		// fixed single-space text parameter into "%20". Example: name "My Group" gives
		// "&name=My%20Group&text=%20".
		String str_http = (getResources().getString(R.string.url)
				+ "Group_Update_Data_Servlet?userid=" + encodeParam(groupId) + "&name="+encodeParam(editText.getText().toString())+"&text="+(" ")).replaceAll(" ", "%20");

		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				JSONObject jo;
				try {
					jo = new JSONObject(t);
					message = jo.getString("message");

					// "no" shows a failure toast. "yes" closes the dialog and returns the new name.
					if (message.equals("no")) {
						Toast.makeText(EditActivity.this, "亲，群名称修改失败噢", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						
						pd.dismiss();
						// The result carries the field's text as it is when the reply arrives.
						setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
						finish();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON closes the dialog without any toast and keeps
					// the screen open.
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(EditActivity.this, "亲，群名称修改失败噢", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
