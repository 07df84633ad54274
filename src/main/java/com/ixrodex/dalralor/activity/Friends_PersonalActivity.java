/*
 * Shows another user's profile with three switchable panels. onCreate reads the "username" extra
 * and calls info(). info() fetches that friend's profile alongside the signed-in username and, on
 * "yes", fills the name and avatar and stores the friend's account in iu. onClick switches panels.
 * The second and third panels each load their list once, through worldring() and friend(). Both of
 * those query with iu, so they rely on info() having succeeded first. All three requests write
 * their reply status into the shared message field.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.World_PersonalBaseAdapter;
import com.ixrodex.dalralor.adapter.World_Personal_fBaseAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Model1;
import com.ixrodex.dalralor.vo.Model_f;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友个人中心
 */
public class Friends_PersonalActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout zhuye, gonggongquan, pengyouquan;
	private LinearLayout line_zhuye, line_ggq, line_pyq;
	private TextView tv_name, tv_gaunzhu, tv_zan;
	private CircularImage round_imagev;
	private String iu;
	private Model1 model1;
	private Model_f model_f;
	ArrayList<Model1> listViewData1 = new ArrayList<Model1>();
	ArrayList<Model_f> listViewData2 = new ArrayList<Model_f>();
	private World_PersonalBaseAdapter adapter;
	private World_Personal_fBaseAdapter fadapter;
	private ListView listView_g;
	private ListView listView_p;
	/**
	 * True until the public-ring list has been requested once; isonclf does the same for the
	 * friend-ring list.
	 */
	private boolean isoncl = true;
	private boolean isonclf = true;
	private User1 user1;
	private String message, username;
	FinalHttp fh;
	private ImageView iv_zhuye, iv_pyq, iv_ggq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_activity);
		fh = new FinalHttp();
		// The stored user supplies the username that info() sends with the friend's name.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		username = getIntent().getExtras().getString("username");
		initView();
		info();
	}

	public void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_gaunzhu = (TextView) findViewById(R.id.tv_gaunzhu);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		 iv_ggq = (ImageView) findViewById(R.id.iv_ggq);
		 iv_pyq = (ImageView) findViewById(R.id.iv_pyq);
		 iv_zhuye = (ImageView) findViewById(R.id.iv_zhuye);
		round_imagev = (CircularImage) findViewById(R.id.round_imagev);
		line_zhuye = (LinearLayout) findViewById(R.id.line_zhuye);
		line_pyq = (LinearLayout) findViewById(R.id.line_pyq);
		line_ggq = (LinearLayout) findViewById(R.id.line_ggq);
		listView_g = (ListView) findViewById(R.id.listView_g);
		listView_p = (ListView) findViewById(R.id.listView_p);

	}

	@Override
	public void onClick(View v) {
		// Each case shows one indicator and one panel and hides the other two, so exactly one
		// panel is visible after any handled click.
		switch (v.getId()) {
		case R.id.zhuye:
			iv_zhuye.setVisibility(View.VISIBLE);
			iv_pyq.setVisibility(View.GONE);
			iv_ggq.setVisibility(View.GONE);
			line_zhuye.setVisibility(View.VISIBLE);
			line_pyq.setVisibility(View.GONE);
			line_ggq.setVisibility(View.GONE);
			break;
		case R.id.gonggongquan:
			iv_zhuye.setVisibility(View.GONE);
			iv_ggq.setVisibility(View.VISIBLE);
			iv_pyq.setVisibility(View.GONE);
			line_zhuye.setVisibility(View.GONE);
			line_pyq.setVisibility(View.GONE);
			line_ggq.setVisibility(View.VISIBLE);
			// The flag is cleared as soon as the request starts, whatever its result, so a failed
			// load is not repeated on later visits to this panel.
			if (isoncl) {
				worldring();
				isoncl = false;
			}
			break;
		case R.id.pengyouquan:
			iv_zhuye.setVisibility(View.GONE);
			iv_ggq.setVisibility(View.GONE);
			iv_pyq.setVisibility(View.VISIBLE);
			line_zhuye.setVisibility(View.GONE);
			line_pyq.setVisibility(View.VISIBLE);
			line_ggq.setVisibility(View.GONE);
			if (isonclf) {
				friend();
				isonclf = false;
			}
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Closes the screen from the back control.
	  */
	 @Override public void back(View v) { this.finish(); }

	public void info() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		// The query carries the signed-in username and the friend's username taken from the extra.
		String str_http = getResources().getString(R.string.url) + "Friend_Info_Servlet?username="
						+user1.username + "&friendusername="+username;
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Friends_PersonalActivity.this,"查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						tv_gaunzhu.setText("关注"+"  "+"800");
						tv_zan.setText("赞"+"  "+"800万");
						// iu is set only here; worldring() and friend() build their URLs from it.
						iu = obj.getString("user_username");
						tv_name.setText(obj.getString("user_name"));
						BitmapUtils bitmapUtils = new BitmapUtils(Friends_PersonalActivity.this);
						// The avatar is loaded from the base URL plus "upload/" and the returned
						// image name.
						bitmapUtils.display(round_imagev, getResources().getString(R.string.url)+"upload/"+obj.getString("user_image")); 
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		});
	}
	
	public void worldring() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		// The public-ring query uses type "w" and count 0 with the friend's account.
		String str_http = getResources().getString(R.string.url) + "WorldRing_Own_Servlet?username=" + iu+"&type="+"w"+"&count="+0;
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj;
					obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Friends_PersonalActivity.this, "查询失败",Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						JSONArray marks = obj.getJSONArray("list");
						// Each element becomes a Model1 with thirteen fields; a missing key throws
						// and ends the loop, keeping the rows already added.
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
								model1 = new Model1();
								model1.setId(o.getInt("id"));
								model1.setName(o.getString("f_name"));
								model1.setAddress(o.getString("f_position"));
								model1.setDate(o.getString("f_time"));
								model1.setImage(o.getString("f_nameimage"));
								model1.setSay(o.getString("f_say"));
								model1.setF_username(o.getString("f_username"));
								model1.setShuoimage(o.getString("f_image").replaceAll("&","&"));
								model1.setSex(o.getString("sex"));
								model1.setYuyin(o.getString("f_voice"));
								model1.setAttent(o.getString("attent"));
								model1.setT_count(o.getString("t_count"));
								model1.setTurn(o.getString("turn"));
								listViewData1.add(model1);
						}
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the catch, so rows parsed before an error are still shown; the
				// dialog is dismissed only on "no" or a complete "yes" parse.
				if (message.equals("yes")) {
					adapter = new World_PersonalBaseAdapter(Friends_PersonalActivity.this, Friends_PersonalActivity.this, listViewData1);
					listView_g.setAdapter(adapter);
				}
			}
		});
	}
	
	public void friend() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		// The friend-ring query uses type "f" with the fixed range start 0 and stop 9.
		String str_http = getResources().getString(R.string.url) + "FriendRing_Own_Servlet?username=" + iu + "&type=" + "f" + "&start="+ 0 + "&stop=" + 9;
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj;
					obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Friends_PersonalActivity.this, "查询失败",Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						JSONArray marks = obj.getJSONArray("list");
						// Same keys as the public-ring parse except t_count and turn, which
						// Model_f does not receive.
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
								model_f = new Model_f();
								model_f.setId(o.getInt("id"));
								model_f.setName(o.getString("f_name"));
								model_f.setAddress(o.getString("f_position"));
								model_f.setDate(o.getString("f_time"));
								model_f.setImage(o.getString("f_nameimage"));
								model_f.setSay(o.getString("f_say"));
								model_f.setF_username(o.getString("f_username"));
								model_f.setShuoimage(o.getString("f_image").replaceAll("&","&"));
								model_f.setSex(o.getString("sex"));
								model_f.setYuyin(o.getString("f_voice"));
								model_f.setAttent(o.getString("attent"));
								listViewData2.add(model_f);
						}
						pd.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (message.equals("yes")) {
					// This adapter takes only the context and the list, unlike the public-ring
					// adapter.
					fadapter = new World_Personal_fBaseAdapter(Friends_PersonalActivity.this,listViewData2);
					listView_p.setAdapter(fadapter);
				}
			}
		});
	}
}
