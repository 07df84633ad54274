/*
 * Loads a page of user records from the server's User_Select_Servlet and lists them in a ListView
 * through SearchAdapter. Search shows a progress dialog and sends an asynchronous GET with the
 * current count. The callback turns each element of the JSON "list" into a SearchR, appends it to
 * listViewData and builds a new adapter over that list. The image button advances count by 10 and
 * reloads, and it stays visible only while a full page of 10 comes back. tv_quxiao closes the
 * screen.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.SearchAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.SearchR;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Activity extends BaseActivity implements OnClickListener {
	private ListView list;
	private ImageView button;
	private User1 user1;
	private String message;
	FinalHttp fh;
	private TextView tv_quxiao;
	SearchR search;
	SearchAdapter searchAdapter;

	/**
	 * Shared by the request callback and the adapter; it is cleared before each reload, so it only
	 * ever holds the page most recently requested.
	 */
	List<SearchR> listViewData = new ArrayList<SearchR>();
	/**
	 * Offset sent to the server as the count query parameter: 0 for the first load, then 10, 20
	 * and so on, one step per button press.
	 */
	private int count = 0;
	private int totalHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		initView();

	}

	public void initView() {
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		button = (ImageView) findViewById(R.id.button);
		button.setOnClickListener(this);
		Search(count);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:

			count += 10;
		
			// Empties the list and refreshes the old adapter first, so the previous page
			// disappears while the next request is running.
			listViewData.clear();
			searchAdapter.notifyDataSetChanged();
			Search(count);
		
			break;
		case R.id.tv_quxiao:
			finish();
			break;
		}

	}

	/**
	 * 查询用户列表
	 */
	public void Search(int count) {

		final ProgressDialog pd = new ProgressDialog(Search_Activity.this);
		pd.setMessage("正在查询...");
		pd.show();

		String str_http = getResources().getString(R.string.url)
				+ "User_Select_Servlet?" + "count=" + count;
		// The callback runs after the request completes, and the dialog is dismissed on every path
		// that reaches "yes", "no", a parse error or onFailure.
		fh.get(str_http, new AjaxCallBack<String>() {

			public void onSuccess(String t) {

				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");

					if (message.equals("no")) {
						Toast.makeText(Search_Activity.this, "搜索失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {

						// 将查询出的list（JSONArray）变成具体的类
						JSONArray marks = obj.getJSONArray("list");
						// Every element must carry all six keys; a missing key throws
						// JSONException, which the catch below handles by dismissing the dialog.
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							// 具体设置
							search = new SearchR();
							search.setUser_name(o.getString("user_name"));
							search.setUser_openname(o
									.getString("user_openname"));
							search.setUser_username(o
									.getString("user_username"));
							search.setUser_sex(o.getString("user_sex"));
							search.setUser_date(o.getString("user_date"));
							search.setUser_image(o.getString("user_image"));
							listViewData.add(search);
						}

						pd.dismiss();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// Rows are shown only for a "yes" reply. Exactly 10 rows means another page may
				// exist, so the button shows; for example, 7 rows hides it.
				if ("yes".equals(message)) {
					button.setVisibility(listViewData.size() == 10 ? View.VISIBLE : View.GONE);
					searchAdapter = new SearchAdapter(Search_Activity.this,
							listViewData);
					list.setAdapter(searchAdapter);
					pd.dismiss();
				}
			}

			// Network or HTTP failures close the dialog and show a short toast, leaving the list
			// as it was.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Search_Activity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}

		});

	}

}
