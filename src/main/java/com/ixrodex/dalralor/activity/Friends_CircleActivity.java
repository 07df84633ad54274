/*
 * Shows the signed-in user's friend-circle feed in a pull-to-refresh list. Pages of entries come
 * from the server's FriendRing_Select_Servlet through FinalHttp, and each JSON reply is turned
 * into Model objects for a FriendsAdapter. onCreate reads the user from local storage, builds the
 * views and requests the first window, 0 to 9. Pulling up moves the start/stop window by ten and
 * calls friends, which either fills an empty list or appends a page; pulling down, or returning
 * from the posting screen, calls getRefresh, which rebuilds the whole list from 0 up to the
 * current stop. Both request paths share listViewData, Listpinglun, count, message and adapter,
 * and both attach the list_turn and list_comment rows to the entry whose id matches.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.FriendsAdapter;
import com.ixrodex.dalralor.adapter.XBaseAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Model1;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friends_CircleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the post-writing screen; onActivityResult reloads the feed only when this
	 * code comes back.
	 */
	private static final int WRITE_CODE = 1;
	/**
	 * Message code that the handler maps to loading the user's avatar into the round image view.
	 */
	private static final int JIXUAN = 0;
	private LinearLayout iv_fabu;
	private ImageView iv_kyi, iv_gyi;
	private ImageView gengduo;
	private TextView textView;
	private TextView tname;
	/**
	 * The message value of the most recent feed reply; only "yes" and "no" are acted on.
	 */
	private String message;
	private ImageView avatar;
	private XBaseAdapter xBaseAdapter;
	private CircularImage imageView;
	// 用于展示好友说说
	private XListView listView;
	private User1 user1;
	/**
	 * One FinalHttp client, shared by every feed request this activity sends.
	 */
	FinalHttp fh;
	ImageView world_release_talk;
	RelativeLayout world_search_id, world_translation;
	RelativeLayout relative_top_friend;
	String ss;
	private TextView text;
	/**
	 * The sumcount of the most recent feed reply; friends compares it with listViewData.size() to
	 * decide whether more entries remain.
	 */
	private int count;
	Model model;
	Model1 model1;
	/**
	 * Entries currently shown; getRefresh and the first friends page replace it, and later friends
	 * pages append to it.
	 */
	ArrayList<Model> listViewData = new ArrayList<Model>();
	List<Model1> listViewData1 = new ArrayList<Model1>();
	List<String> commentsList = new ArrayList<String>();
	List<String> commentsListcid = new ArrayList<String>();

	/**
	 * Current paging window sent as start and stop; it begins at 0 and 9, and each load-more moves
	 * both up by ten.
	 */
	private int start, stop;
	ArrayList<Praise> Listzan;
	ArrayList<Comment> pinglun;
	// 需要翻译处理阶段，从1到2
	int num = 0;

	/**
	 * Every matched comment from every reply is appended here and the list is not cleared in this
	 * class, so it grows across refreshes and pages; it is handed to each new FriendsAdapter.
	 */
	ArrayList<Comment> Listpinglun = new ArrayList<Comment>();
	/**
	 * Rebuilt on each full list build, with the previous adapter passed in; null until the first
	 * non-empty "yes" reply.
	 */
	private FriendsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friends);
		relative_top_friend=(RelativeLayout)findViewById(R.id.relative_top_friend);
		
		world_release_talk = (ImageView) findViewById(R.id.world_release_talk);
		world_release_talk.setOnClickListener(this);

		world_search_id = (RelativeLayout) findViewById(R.id.world_search_id);
		world_search_id.setOnClickListener(this);

		world_translation = (RelativeLayout) findViewById(R.id.world_translation);
		world_translation.setOnClickListener(this);

		fh = new FinalHttp();
		// user1 must be set before initView, which reads its user_name and user_image, and before
		// friends, which puts its username in the request URL.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		initView();
		// The first window is 0 to 9; onLoadMore continues from these values.
		start = 0;
		stop = 9;
		friends(start, stop);

		// Any exception while reading or comparing the cached THEM_BG value is swallowed, leaving
		// the layout's own background; "0" picks bg and any other value picks bg_home_page.
		try {
			
			
			if (DemoApplication.acache.getAsString("THEM_BG").equals("0")) {
				relative_top_friend.setBackgroundResource(R.drawable.bg);
			} else {
				relative_top_friend.setBackgroundResource(R.drawable.bg_home_page);
			}
		} catch (Exception e) {
		}

	}

	public void initView() {
		iv_gyi = (ImageView) findViewById(R.id.iv_gyi);
		iv_gyi.setOnClickListener(this);
		iv_kyi = (ImageView) findViewById(R.id.iv_kyi);
		iv_kyi.setOnClickListener(this);

		avatar = (ImageView) findViewById(R.id.avatar);
		text = (TextView) findViewById(R.id.text);
		iv_fabu = (LinearLayout) findViewById(R.id.iv_fabu);
		iv_fabu.setOnClickListener(this);

		imageView = (CircularImage) findViewById(R.id.imageView);
		textView = (TextView) findViewById(R.id.textView);
		listView = (XListView) findViewById(R.id.listView);

		// This lookup replaces the one on the line above, so friend_xlistView is the list every
		// other method uses.
		listView = (XListView) findViewById(R.id.friend_xlistView);
		listView.setXListViewListener(xListViewListener);
		// Both pull directions start enabled; an empty reply turns pull-load off, and onRefresh
		// turns it back on.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);

		textView.setText(user1.user_name);

		// The avatar load is handed to the main-thread handler as a JIXUAN message. The handler is
		// created with the activity, so handleMessage runs on the main thread, and this thread's
		// own looper quits at once, so the thread ends.
		new Thread() {
			public void run() {
				Looper.prepare();

				Message msg = new Message();
				msg.what = JIXUAN;
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();

		// The larger avatar view is loaded here directly, while the round imageView is loaded
		// through the handler; both use the server URL plus upload/ and user_image.
		BitmapUtils bitmapUtils = new BitmapUtils(this);

		bitmapUtils.display(avatar, getResources()
				.getString(R.string.url) + "upload/" + user1.user_image);

		gengduo = (ImageView) findViewById(R.id.gengduo);
		gengduo.setOnClickListener(this);
	}

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// onLoad stops both indicators and stamps the refresh time before the request is sent;
			// the dialog from getRefresh covers the wait.
			onLoad();
			listView.setPullLoadEnable(true);
			// Reloads from 0 up to the current stop, so every page loaded so far is fetched again
			// in one request. For example, after two load-mores stop is 29, so the request asks
			// for 0 to 29; start is left as is, so the next load-more continues after it.
			getRefresh(0, stop);
		}

		@Override
		public void onLoadMore() {
			// Windows advance in steps of ten, 0/9 then 10/19 then 20/29, even when everything is
			// already loaded; friends then shows only the completion toast.
			start = start + 10;
			stop = stop + 10;
			friends(start, stop);
			// The load-more footer is stopped at once, not when the reply arrives.
			listView.stopLoadMore();
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JIXUAN:
				String image = user1.user_image.toString();
				BitmapUtils bitmapUtils = new BitmapUtils(
						Friends_CircleActivity.this);
				bitmapUtils
						.display(imageView,
								getResources().getString(R.string.url)
										+ "upload/" + image);

				break;
			// Message code 1 is accepted and ignored.
			case 1:
				break;
			}
		}
	};

	/**
	 * Ends both pull indicators and shows the current time as the refresh time, with four spaces
	 * between the date and the time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");

		Date curDate = new Date(System.currentTimeMillis());
		String nowTime = formatter.format(curDate);

		listView.setRefreshTime(nowTime);
	}

	/**
	 * Adds two fixed sample entries to xBaseAdapter and redraws once at the end: the first has
	 * type 0 and agree false, the second has type 1 and two image URLs. Both dates use
	 * SimpleDateFormat's default pattern for the current time.
	 */
	void initXListData() {
		Model model = new Model();
		model.setImgHead(R.drawable.default_avatar);
		model.setName("张三");
		model.setContent("五一过的太无聊了。还是好好写代码吧。给大家推荐一个群,Android开发联盟QQ群：10000000");
		model.setType(0);
		model.setAgree(false);
		model.setPhonemodel("Nexus 5");
		model.setAddress("南京市 玄武湖公园");
		String dateString = new SimpleDateFormat().format(new Date())
				.toString();
		model.setDate(dateString);
		xBaseAdapter.addModel(model);

		Model model2 = new Model();
		model2.setImgHead(R.drawable.default_avatar);
		model2.setName("李四");
		model2.setContent("哈哈，五一很欢乐。。。有图有真相，不信你看，嘿嘿");
		model2.setType(1);
		model2.setPhonemodel("iPhone 5s");
		model2.setAddress("北京市海淀区");
		String dateString2 = new SimpleDateFormat().format(new Date())
				.toString();
		model2.setDate(dateString2);
		List<String> listImg = new ArrayList<String>();
		listImg.add("http://www.5wants.cc/WEB/File/U3325P704T93D1661F3923DT20090612155225.jpg");
		listImg.add("http://www.ineiyi.com/uploads/allimg/1312/77-131213100200.jpg");
		model2.setImageUrls(listImg);
		model.setDate(dateString2);
		xBaseAdapter.addModel(model2);
		xBaseAdapter.notifyDataSetChanged();
	}

	/**
	 * userInfo is a new UserInfo on each click; the translation cases call setFanyif on it and
	 * then redraw the adapter.
	 */
	public void onClick(View v) {
		Intent it = new Intent();
		UserInfo userInfo = new UserInfo();

		switch (v.getId()) {
		// iv_gyi and iv_kyi swap visibility, so only one of the two shows at a time; showing kyi
		// goes with flag 1 and showing gyi with flag 2.
		case R.id.iv_gyi:
			iv_gyi.setVisibility(View.GONE);
			iv_kyi.setVisibility(View.VISIBLE);
			userInfo.setFanyif(1);
			// adapter is assigned only after a non-empty "yes" response; before that there is
			// nothing to redraw.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_kyi:
			iv_gyi.setVisibility(View.VISIBLE);
			iv_kyi.setVisibility(View.GONE);
			userInfo.setFanyif(2);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.gengduo:
			it.setClass(this, FChatSetActivity.class);
			startActivity(it);
			break;
		// WorldLocalActivity is opened with the extra TAG set to "h".
		case R.id.world_search_id:
			Intent it_aa = new Intent();
			it_aa.setClass(Friends_CircleActivity.this, WorldLocalActivity.class);
			it_aa.putExtra("TAG", "h");
			startActivity(it_aa);
			
			break;
		// Started for a result under WRITE_CODE, so finishing a post leads to a reload in
		// onActivityResult.
		case R.id.world_release_talk:
			it.setClass(this, WriteTalk_Activity.class);
			startActivityForResult(it, WRITE_CODE);

			break;
		case R.id.world_translation:
			// The first click sets fanyif (the friend-circle flag FriendsAdapter reads) to 1, the
			// second sets it to 2, and so on, alternating by the parity of num.
			num++;
			if (num % 2 == 0) {
				userInfo.setFanyif(2);
			} else {
				userInfo.setFanyif(1);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Any returned Intent under WRITE_CODE triggers a reload from 0 to stop, whatever resultCode
	 * is; when data is null nothing is reloaded.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case WRITE_CODE:
			if (data != null && !"".equals(data)) {
				getRefresh(0, stop);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches entries start to stop and replaces the whole list with the reply, then sets a new
	 * FriendsAdapter. Unlike friends it never appends, so it serves pull-to-refresh and the return
	 * from posting.
	 */
	public void getRefresh(int start, int stop) {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		// One dialog is shown per request; a "no" reply, a "yes" reply, a JSON error and a network
		// failure each dismiss it.
		pd.show();
		// The query always uses type f and the signed-in user's username; friends builds the same
		// URL.
		String str_http = getResources().getString(R.string.url)
				+ "FriendRing_Select_Servlet?username=" + user1.username
				+ "&type=" + "f" + "&start=" + start + "&stop=" + stop;
		Log.i("刷新朋友圈str_http.....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// getInt throws JSONException when sumcount is missing or not numeric, and
					// that lands in the catch below.
					count = obj.getInt("sumcount");
					// "no" shows a long toast and closes the dialog.
					// The list is only touched on "yes".
					if (message.equals("no")) {
						Toast.makeText(Friends_CircleActivity.this, "朋友圈查询失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else {
						if (message.equals("yes")) {
							// An empty feed hides the list, shows the text view in its place and
							// turns pull-load off.
							if (count == 0) {
								listView.setPullLoadEnable(false);
								listView.setVisibility(View.GONE);
								text.setVisibility(View.VISIBLE);
							} else {
								// shows the list again if an empty reply had hidden it
								listView.setVisibility(View.VISIBLE);
								text.setVisibility(View.GONE);
								ArrayList<Model> listViewDataRefresh = new ArrayList<Model>();

								// Each element of list becomes one Model; list_turn and
								// list_comment are read from the top-level reply and scanned in
								// full once for each entry.
								JSONArray marks = obj.getJSONArray("list");
								for (int i = 0; i < marks.length(); i++) {
									JSONObject o = (JSONObject) marks.get(i);

									ArrayList<Praise> Listzan = new ArrayList<Praise>();
									ArrayList<Comment> pinglun = new ArrayList<Comment>();
									Model model = new Model();

									model.setId(o.getInt("id"));
									model.setName(o.getString("f_name"));
									model.setContent(o.getString("f_say"));
									model.setAddress(o.getString("f_position"));
									model.setDate(o.getString("f_time"));
									model.setImage(o.getString("f_nameimage"));
									model.setF_username(o
											.getString("f_username"));
									model.setSex(o.getString("sex"));
									model.setYuyin(o.getString("f_voice"));
									model.setAttent(o.getString("attent"));
									model.setF_city(o.getString("f_city"));
									model.setC_count(o.getString("c_count"));
									model.setT_count(o.getString("t_count"));
									model.setR_count(o.getString("r_count"));
									model.setLanguage(o.getString("language"));
									model.setF_voicetime(o
											.getString("f_voicetime"));

									model.setShuoimage(o.getString("f_image"));
									System.out.println(model.getShuoimage());

									model.setTurn(o.getString("turn"));
									// The f_position read above is overwritten here with a fixed
									// address, so every entry carries the same place.
									model.setAddress("北京");

									JSONArray listz = obj
											.getJSONArray("list_turn");

									// A praise row belongs to the entry whose id equals its t_fid
									// parsed as an int; an entry with id 12 takes every row whose
									// t_fid is "12". setAgreec runs on each pass with the same
									// list, so the entry ends with all its matches, and it is
									// never called when list_turn is empty.
									for (int j = 0; j < listz.length(); j++) {
										JSONObject ob = (JSONObject) listz
												.get(j);
										int t_fid = Integer.parseInt(ob
												.getString("t_fid"));
										if (model.getId() == t_fid) {
											Praise c = new Praise();
											c.setT_username(ob
													.getString("t_username"));
											c.setF_id(ob.getString("t_fid"));
											c.setName(ob.getString("t_name"));
											c.setImage(ob.getString("image"));

											Listzan.add(c);
										}

										model.setAgreec(Listzan);
									}

									JSONArray marks1 = obj
											.getJSONArray("list_comment");

									// Comments match on c_fid in the same way; each match goes
									// both to this entry's own list and to the shared Listpinglun.
									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1
												.get(j);
										int c_fid = Integer.parseInt(ob
												.getString("c_fid"));
										if (model.getId() == c_fid) {
											Comment b = new Comment();

											b.setId(ob.getString("c_fid"));
											b.setName(ob.getString("c_name"));
											b.setText(ob.getString("c_text"));
											b.setImage(ob.getString("c_image"));
											b.setTime(ob.getString("c_time"));
											b.setLanguage(ob
													.getString("language"));
											Listpinglun.add(b);

											pinglun.add(b);
										}

										model.setComments(pinglun);
									}

									listViewDataRefresh.add(model);
								}

								// The new list replaces listViewData outright, so entries shown
								// before that are not in this reply disappear.
								listViewData = listViewDataRefresh;
								// A new adapter is built on every refresh, with the previous one
								// passed in, and the list is pointed at it.
								adapter = new FriendsAdapter(
										Friends_CircleActivity.this,
										Friends_CircleActivity.this,listViewData, Listpinglun,adapter);

								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
							pd.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Friends_CircleActivity.this, "朋友圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Loads one window of entries. If nothing is shown yet, the reply becomes the list with a new
	 * adapter; otherwise its entries are appended to listViewData and the existing adapter is
	 * redrawn. The window comes from the caller, which keeps start and stop.
	 */
	public void friends(int start, int stop) {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "FriendRing_Select_Servlet?username=" + user1.username
				+ "&type=" + "f" + "&start=" + start + "&stop=" + stop;
		Log.i("朋友圈str_http.....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					count = obj.getInt("sumcount");
					if (message.equals("no")) {
						Toast.makeText(Friends_CircleActivity.this, "朋友圈查询失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else {
						if (message.equals("yes")) {
							if (count == 0) {
								// Looks up the list by the same id initView used, so this is the
								// same view that listView holds.
								XListView listView2 = (XListView) findViewById(R.id.friend_xlistView);
								listView2.setPullLoadEnable(false);
								listView2.setVisibility(View.GONE);
								text.setVisibility(View.VISIBLE);
							} else {
								// An empty listViewData means nothing is shown yet, so the reply
								// is built into a fresh list; otherwise the reply is handled as a
								// further page.
								if (listViewData.size() == 0) {

									ArrayList<Model> listViewDataRefresh = new ArrayList<Model>();

									JSONArray marks = obj.getJSONArray("list");

									for (int i = 0; i < marks.length(); i++) {
										JSONObject o = (JSONObject) marks
												.get(i);

										ArrayList<Praise> Listzan = new ArrayList<Praise>();
										ArrayList<Comment> pinglun = new ArrayList<Comment>();
										Model model = new Model();

										model.setId(o.getInt("id"));
										model.setName(o.getString("f_name"));
										model.setContent(o.getString("f_say"));
										model.setAddress(o
												.getString("f_position"));
										model.setDate(o.getString("f_time"));
										model.setImage(o.getString("f_nameimage"));
										model.setF_username(o
												.getString("f_username"));
										model.setSex(o.getString("sex"));
										model.setYuyin(o.getString("f_voice"));
										model.setAttent(o.getString("attent"));
										model.setF_city(o.getString("f_city"));
										model.setC_count(o.getString("c_count"));
										model.setT_count(o.getString("t_count"));
										model.setR_count(o.getString("r_count"));
										model.setLanguage(o
												.getString("language"));
										model.setF_voicetime(o
												.getString("f_voicetime"));

										model.setShuoimage(o
												.getString("f_image"));
										System.out.println(model.getShuoimage());

										model.setTurn(o.getString("turn"));
										model.setAddress("北京");

										JSONArray listz = obj
												.getJSONArray("list_turn");

										for (int j = 0; j < listz.length(); j++) {
											JSONObject ob = (JSONObject) listz
													.get(j);
											int t_fid = Integer.parseInt(ob
													.getString("t_fid"));
											if (model.getId() == t_fid) {
												Praise c = new Praise();
												c.setT_username(ob
														.getString("t_username"));
												c.setF_id(ob.getString("t_fid"));
												c.setName(ob.getString("t_name"));
												c.setImage(ob.getString("image"));

												Listzan.add(c);
											}

											model.setAgreec(Listzan);
										}

										JSONArray marks1 = obj
												.getJSONArray("list_comment");

										for (int j = 0; j < marks1.length(); j++) {
											JSONObject ob = (JSONObject) marks1
													.get(j);
											int c_fid = Integer.parseInt(ob
													.getString("c_fid"));
											if (model.getId() == c_fid) {
												Comment b = new Comment();

												b.setId(ob.getString("c_fid"));
												b.setName(ob.getString("c_name"));
												b.setText(ob.getString("c_text"));
												b.setImage(ob
														.getString("c_image"));
												b.setTime(ob.getString("c_time"));
												b.setLanguage(ob
														.getString("language"));
												Listpinglun.add(b);

												pinglun.add(b);
											}

											model.setComments(pinglun);
										}

										listViewDataRefresh.add(model);
									}

									listViewData = listViewDataRefresh;

									// Unlike getRefresh, no notifyDataSetChanged follows here;
									// setAdapter alone makes the list show the new adapter's data.
									adapter = new FriendsAdapter(
											Friends_CircleActivity. this,
											Friends_CircleActivity. this,listViewData,
											Listpinglun,adapter);
									listView.setAdapter(adapter);
								} else {// 处理加载更多
									Log.i("朋友圈加载更多", "count=" + count
											+ ",listViewData.size()="
											+ listViewData.size());
									// sumcount is compared with the number already shown. With
									// sumcount 25 and 20 shown, this page is parsed and appended;
									// with sumcount 20 and 20 shown, nothing is parsed and only
									// the completion toast appears.
									if (count != listViewData.size()) {
										JSONArray marks = obj
												.getJSONArray("list");
										ArrayList<Model> listViewDataMore = new ArrayList<Model>();
										for (int i = 0; i < marks.length(); i++) {
											JSONObject o = (JSONObject) marks.get(i);
											ArrayList<Comment> pinglun = new ArrayList<Comment>();
											ArrayList<Praise> Listzan = new ArrayList<Praise>();
											Model model = new Model();

											model.setId(o.getInt("id"));
											model.setName(o.getString("f_name"));
											model.setContent(o.getString("f_say"));
											model.setAddress(o
													.getString("f_position"));
											model.setDate(o.getString("f_time"));
											model.setImage(o
													.getString("f_nameimage"));
											model.setF_username(o
													.getString("f_username"));
											model.setSex(o.getString("sex"));
											model.setYuyin(o
													.getString("f_voice"));
											model.setAttent(o.getString("attent"));
											model.setF_city(o.getString("f_city"));
											model.setC_count(o
													.getString("c_count"));
											model.setT_count(o
													.getString("t_count"));
											model.setR_count(o
													.getString("r_count"));
											model.setLanguage(o
													.getString("language"));
											model.setF_voicetime(o
													.getString("f_voicetime"));

											model.setShuoimage(o
													.getString("f_image"));
											System.out.println(model
													.getShuoimage());

											model.setTurn(o.getString("turn"));

											// The same fixed address is used as in the other two
											// parsing branches.
											model.setAddress("北京");

											JSONArray listz = obj
													.getJSONArray("list_turn");

											for (int j = 0; j < listz.length(); j++) {
												JSONObject ob = (JSONObject) listz
														.get(j);
												int t_fid = Integer.parseInt(ob
														.getString("t_fid"));
												if (model.getId() == t_fid) {
													Praise c = new Praise();
													c.setT_username(ob
															.getString("t_username"));
													c.setF_id(ob.getString("t_fid"));
													c.setName(ob.getString("t_name"));
													c.setImage(ob.getString("image"));

													Listzan.add(c);
												}

												model.setAgreec(Listzan);
											}

											JSONArray marks1 = obj
													.getJSONArray("list_comment");

											for (int j = 0; j < marks1.length(); j++) {
												JSONObject ob = (JSONObject) marks1
														.get(j);
												int c_fid = Integer.parseInt(ob
														.getString("c_fid"));
												if (model.getId() == c_fid) {
													Comment b = new Comment();

													b.setId(ob.getString("c_fid"));
													b.setName(ob.getString("c_name"));
													b.setText(ob.getString("c_text"));
													b.setImage(ob.getString("c_image"));
													b.setTime(ob.getString("c_time"));
													b.setLanguage(ob.getString("language"));
													Listpinglun.add(b);

													pinglun.add(b);
												}

												model.setComments(pinglun);
											}

											listViewDataMore.add(model);
										}
										// New entries follow the existing ones in the order the
										// server sent them, and then the adapter built for the
										// first page is redrawn.
										listViewData.addAll(listViewDataMore);
										adapter.notifyDataSetChanged();
									} else {
										Toast.makeText(
												Friends_CircleActivity. this,
												"加载完成", Toast.LENGTH_LONG).show();
									}
								}
							}
							// Reached for every "yes" reply, whether it was empty, a first page,
							// an appended page or the completion case.
							pd.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Friends_CircleActivity.this, "朋友圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
