/*
 * Feedback form: a TextWatcher caps the text at 200 characters and shows how many are left. The
 * button sends the text only when StringUtils.checkNotNull returns true for it. The text is sent
 * under the user's username, or as "noname" when xieyi is checked. sendFeedback GETs
 * Opinion_Insert_Servlet; on "yes" it shows a success toast and closes the screen.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.utils.StringUtils;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈界面，限制输入字数
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private Button but;
	FinalHttp fh;
	private EditText edit;
	private TextView textView1;
	private User1 user1;
	private CheckBox xieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		fh=new FinalHttp();
		// Read before initView so that user1.username is ready when the button is clicked.
		user1 = ShareDataLocal.getInstance(FeedbackActivity.this).getUserInfo();
		initView();
	}

	public void initView() {
		xieyi = (CheckBox) findViewById(R.id.xieyi);
		but = (Button) findViewById(R.id.but);
		but.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.edit);
		edit.addTextChangedListener(mTextWatcher);
		textView1 = (TextView) findViewById(R.id.textView1);

	}

	/**
	 * 内容改变监听
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the latest text so afterTextChanged can count its length.
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = edit.getSelectionStart();
			editEnd = edit.getSelectionEnd();
			// The remaining count is 200 minus the length; example: 195 characters shows
			// "还能输入5个字".
			int numSum = 200 - temp.length();
			textView1.setText("还能输入" + numSum + "个字");
			// At 201 characters this removes the character before the cursor and writes the text
			// back. setText runs this watcher again, which recounts and updates the label.
			if (numSum < 0) {
				Toast.makeText(FeedbackActivity.this, "你输入的字数已经超过了限制！",
						Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				edit.setText(s);
				edit.setSelection(tempSelection);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but:
			String content=edit.getText().toString();
			if(StringUtils.checkNotNull(FeedbackActivity.this, content,"反馈内容不能为空")){
				// A checked xieyi sends the feedback under "noname" instead of the user's
				// username.
				if(xieyi.isChecked()){
					sendFeedback("noname");
				}else{
				sendFeedback(user1.username);
				}
			
			}
			break;

		}
	}
	private  String message;

	private static String encodeParam(String value) {
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	// 反馈意见
		public void sendFeedback(String iu) {

			// 提示框信息


			
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在提交...");
			pd.show();
			// Both values pass through encodeParam, so the later replaceAll only changes spaces in
			// the base URL string.
			String str_http = getResources().getString(R.string.url)+"Opinion_Insert_Servlet?username="
					+ encodeParam(iu) + "&text="+encodeParam(edit.getText().toString());
			str_http = str_http.replaceAll(" ", "%20");
			fh.get(str_http, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					JSONObject jo;
					try {
						jo = new JSONObject(t);
						message = jo.getString("message");

						// "no" shows the failure toast and keeps the form open; "yes" closes the
						// screen, and the dialog is dismissed in the same callback.
						if (message.equals("no")) {

							Toast.makeText(FeedbackActivity.this, "查看失败", Toast.LENGTH_LONG)
									.show();
							pd.dismiss();
						} else if (message.equals("yes")) {
								Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_LONG)
								.show();
								FeedbackActivity.this.finish();
							pd.dismiss();
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON only closes the dialog; the text stays in
						// the form.
						e.printStackTrace();
						pd.dismiss();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Network failures close the dialog and show the failure toast, leaving the
					// text for another try.
					pd.dismiss();
					Toast.makeText(FeedbackActivity.this, "查看失败", Toast.LENGTH_SHORT).show();
				}
			});

		}
}
