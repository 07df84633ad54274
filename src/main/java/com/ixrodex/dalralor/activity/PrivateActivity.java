/*
 * Personal home page showing user1's name and avatar and a list of their own friend-ring posts.
 * initView sets the name and starts a thread that only posts JIXUAN to handler, which loads the
 * avatar on the main thread. worldring requests a fixed range of posts and builds a Privates for
 * each, attaching the comments and praises whose ids match the post. It then binds them through
 * PrivateAdapter.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Privates;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人首页
 * 
 */
public class PrivateActivity extends BaseActivity implements OnClickListener {

	FinalHttp fh;

	private CircularImage imageView;
	private XListView listview;
	private PrivateAdapter adapter;

	private ArrayList<Privates> dataList = new ArrayList<Privates>();
	private Privates privates;

	private String message;
	private User1 user1;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_activity);

		fh = new FinalHttp();

		user1 = ShareDataLocal.getInstance(this).getUserInfo();

		initView();

		worldring();
	}

	public void initView() {
		listview = (XListView) findViewById(R.id.listView);
		imageView = (CircularImage) findViewById(R.id.imageView);
		textView = (TextView) findViewById(R.id.textView);
		findViewById(R.id.public_r).setOnClickListener(this);

		textView.setText(user1.user_name);

		// The thread only sends a message. Calling quitSafely before loop makes loop return at
		// once, so the thread ends right after the send.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				msg.what = JIXUAN;
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();

			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.public_r:
			intent.setClass(this, Public_CircleActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and can touch imageView.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JIXUAN:

				String image = user1.user_image.toString();
				BitmapUtils bitmapUtils = new BitmapUtils(PrivateActivity.this);
				// Avatar URL is the server base plus "upload/" plus user1.user_image.
				bitmapUtils.display(imageView,
						getResources().getString(R.string.url) + "upload/"
								+ image);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The only message code handler acts on; other codes are ignored.
	 */
	private static final int JIXUAN = 0;

	// 查看朋友圈
	public void worldring() {


		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();

		// Requested once from onCreate with type "f", start 0 and stop 9; nothing in this class
		// asks for further pages.
		String str_http = getResources().getString(R.string.url)
				+ "FriendRing_Own_Servlet?username=" + user1.username
				+ "&type=" + "f" + "&start=" + 0 + "&stop=" + 9;

		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					// 获取每个属性的值

					message = obj.getString("message");

					if (message.equals("no")) {

						Toast.makeText(PrivateActivity.this, "查看失败",
								Toast.LENGTH_LONG).show();

						pd.dismiss();

					} else if (message.equals("yes")) {

						JSONArray marks = obj.getJSONArray("list");

						for (int i = 0; i < marks.length(); i++) {

							JSONObject o = (JSONObject) marks.get(i);

							privates = new Privates();

							privates.setId(o.getInt("id"));
							privates.setName(o.getString("f_name"));
							privates.setContent(o.getString("f_image"));
							privates.setAddress(o.getString("f_position"));
							privates.setDate(o.getString("f_time"));
							privates.setImage(o.getString("f_nameimage"));
							privates.setSay(o.getString("f_say"));
							privates.setIuname(o.getString("f_username"));

							// list_comment is a single top-level array that is scanned in full for
							// every post, keeping only rows whose c_fid equals the post id. Work
							// grows as posts times comments.
							JSONArray listc = obj.getJSONArray("list_comment");
							List<Comment> bList = new ArrayList<Comment>();
							for (int j = 0; j < listc.length(); j++) {
								JSONObject ob = (JSONObject) listc.get(j);

								if (privates.getId() == ob.getInt("c_fid")) {

									Comment b = new Comment();
									b.setName(ob.getString("c_name"));
									b.setText(ob.getString("c_text"));
									bList.add(b);

								}
								// Called inside the loop, so a post gets a comment list (possibly
								// empty) only when list_comment has at least one row; otherwise
								// setCommentlist is never called.
								privates.setCommentlist(bList);
							}

							JSONArray listz = obj.getJSONArray("list_turn");
							List<Praise> Listzan = new ArrayList<Praise>();

							for (int j = 0; j < listz.length(); j++) {
								JSONObject ob = (JSONObject) listz.get(j);

								if (privates.getId() == ob.getInt("t_fid")) {

									Praise c = new Praise();
									// The praise id is the index j in list_turn, not an id sent by
									// the server.
									c.setId(j);
									c.setName(ob.getString("t_name"));

									Listzan.add(c);

								}
								// Like the comments, setAgreec is called only when list_turn is
								// not empty.
								privates.setAgreec(Listzan);
							}

							dataList.add(privates);

						}
						;
						Toast.makeText(PrivateActivity.this, "查看成功",
								Toast.LENGTH_LONG).show();
						pd.dismiss();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// Runs after the try/catch, so posts parsed before a JSONException are still
				// bound.
				if ("yes".equals(message)) {
					adapter = new PrivateAdapter(PrivateActivity.this, dataList);
					listview.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(PrivateActivity.this, "查看失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void back(View v) {
		finish();
	}

}
