/*
 * Shows a paged feed of posts in three tabs, chosen by TAG_CLASS values 0, 1 and 2, each backed by
 * its own servlet path, and fetches pages over HTTP with FinalHttp. world() fills an empty
 * listViewData and builds a new WorldBaseAdapter, or appends to the current list. getRefresh()
 * replaces both the list and the adapter with a fresh result. Tab buttons, pull-to-refresh,
 * load-more, the return from the write screen and a flag on WorldDetailActivity all lead into
 * these two methods, with request windows kept in two counter pairs. A successful world() reply
 * also posts MYC to mainHandler, which re-applies the translation mode tracked by num.
 */
package com.ixrodex.dalralor.activity;

import adapter.WorldBaseAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Reprint;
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

/**
 * Acts as its own click listener for every clickable header control, so onClick dispatches on the
 * view id.
 */
public class IxrodexWorld extends BaseActivity implements View.OnClickListener {
	private RelativeLayout goback;
	/**
	 * Rebuilt whenever rows are loaded into an empty list or refreshed. Whenever listViewData
	 * holds rows, this has already been set, which the tab buttons depend on when they call
	 * notifyDataSetChanged after clearing.
	 */
	private WorldBaseAdapter adapter;
	private XListView listView;
	private InputMethodManager inputMethodManager;
	private RelativeLayout world_translation;
	ImageView world_fy;
	private ImageView world_release_talk;
	/**
	 * Read in onCreate before the first request. Its username goes into every request URL, so
	 * world() and getRefresh() need it set.
	 */
	private User1 user1;
	/**
	 * 我的关注，关注界面声明
	 */
	private LinearLayout ll_myguanzhu;
	private TextView tv_myguanzhu, text, textView;
	/**
	 * 我的关注，关注界面声明结束
	 */
	/**
	 * 发布请求码
	 */
	private final static int WRITE_CODE = 1;
	/**
	 * 搜索引入
	 */
	RelativeLayout world_search_id;
	private ImageView iv_kyi;
	private ImageView iv_gyi;
	private RelativeLayout ixrodexId;
	private ImageView iv_fabu;
	private TextView iv_shuanxuan;
	private Button btn_focus;
	private Button btn_found;
	private Button btn_hot;
	/**
	 * 切换语言的Handler
	 */
	public Handler mainHandler = null;
	/**
	 * The only message code mainHandler acts on. It is sent after every reply from world() whose
	 * message is "yes".
	 */
	public static final int MYC = 101;
	// httpget
	FinalHttp fh;
	Model model;
	/**
	 * The rows behind the list. world() appends to this same object, while getRefresh() swaps in a
	 * new list and builds a new adapter over it, so field and adapter keep pointing at one list.
	 */
	List<Model> listViewData = new ArrayList<Model>();
	final List<String> simage = new ArrayList<String>();
	// 点赞列表
	private ArrayList<Praise> Listzan = new ArrayList<Praise>();
	// 评论列表
	private ArrayList<Comment> Listpinglun = new ArrayList<Comment>();
	// 转发列表
	private ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
	List<String> lisst = new ArrayList<String>();
	/**
	 * Message field of the last reply. Only "yes" is treated as success.
	 */
	private String message;
	UserInfo user;
	private String TAG = "IxrodexWorld";
	/**
	 * Each path ends with "username=" because world() and getRefresh() append user1.username
	 * straight after it.
	 */
	private String WORLD_FOCUS = "Attent_Select_Servlet?username=";// 关注
	private String WORLD_FOUND = "WorldRing_Found_Android_Servlet?username=";// 附近
	private String WORLD_HOT = "WorldRing_Hot_Servlet?username=";// 热门
	/**
	 * Count field of the last reply. Zero is treated as a window with no rows.
	 */
	private int sumcount;
	/**
	 * Read by onRefresh, onLoadMore, onResume and onActivityResult to pick a servlet. Only the
	 * three tab buttons change it.
	 */
	private int TAG_CLASS = 0;// 添加标志判断，关注，热门，附近三个不同界面
	private int start = 0;// 下一页开始页码
	private int stop = 9;// 下一页结束页码
	private int first = 0;// 下一页开始页码
	private int last = 9;// 下一页结束页码
	RelativeLayout rela_bottom;
	/**
	 * Taps on the translation toggle. Its parity picks the mode: after one tap num is 1, odd, and
	 * mode 2 is set; after two taps it is even and mode 1 is set.
	 */
	int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws, so this
		// order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.hfs_world_activity);
		rela_bottom = (RelativeLayout) findViewById(R.id.rela_bottom);
		// An alpha of 50 out of 255 leaves the bottom bar's background mostly see-through.
		rela_bottom.getBackground().setAlpha(50);
		// Runs after setContentView because it looks up views in that layout.
		initView();
		world_fy = (ImageView) findViewById(R.id.world_fy);
		fh = new FinalHttp();
		// Must come before the world() call below, which reads user1.username to build its URL.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		user = new UserInfo();
		// The reply arrives later through fh's callback, which posts to mainHandler, assigned just
		// below.
		world(WORLD_FOCUS, 0, 9);// 默认为我的关注页面
		// Every successful world() response posts MYC here. That sets the translation mode the
		// toggle button shows (2 until it has been switched to 1), which another screen may have
		// changed.
		mainHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what)

				{
				case MYC:
					// With num at 0 or 1 this gives 2; at 2 it gives 1. This matches what the
					// toggle set on its last tap.
					UserInfo.setFanyi(num > 0 && num % 2 == 0 ? 1 : 2);
					break;
				default:
					break;

				}
				// Returning false lets the Handler's own handleMessage run as well. For a plain
				// Handler like this one, that method does nothing.
				return false;
			}
		});
	}

	/**
	 * 初始化化视图
	 */
	private void initView() {

		goback = (RelativeLayout) findViewById(R.id.goback);
		ixrodexId = (RelativeLayout) findViewById(R.id.ixrodexId);
		goback.setOnClickListener(this);
		world_search_id = (RelativeLayout) findViewById(R.id.world_search_id);
		world_search_id.setOnClickListener(this);
		world_translation = (RelativeLayout) findViewById(R.id.world_translation);
		world_translation.setOnClickListener(this);
		btn_focus = (Button) findViewById(R.id.btn_focus);
		btn_focus.setOnClickListener(this);
		btn_found = (Button) findViewById(R.id.btn_found);
		btn_found.setOnClickListener(this);
		btn_hot = (Button) findViewById(R.id.btn_hot);
		btn_hot.setOnClickListener(this);
		world_release_talk = (ImageView) findViewById(R.id.world_release_talk);
		world_release_talk.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.listView);
		// A pull on the header calls onRefresh, and the footer calls onLoadMore.
		listView.setXListViewListener(xListViewListener);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);
		try {
			// A cached value of "0" picks bg and anything else picks bg_home_page. Any exception
			// here is swallowed, so the layout's own background stays.
			if (DemoApplication.acache.getAsString("THEM_BG").equals("0")) {
				ixrodexId.setBackgroundResource(R.drawable.bg);
			} else {
				ixrodexId.setBackgroundResource(R.drawable.bg_home_page);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * 评论返回后，刷新列表视图
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only a WorldDetailActivity.COMMENT value of 2 reloads the current tab's first page on
		// return, once, with the paging counters from the first page; other values just log.
		switch (WorldDetailActivity.COMMENT) {
		case 2:
			// Set back to 1 before reloading, so that later resumes do not reload again until the
			// detail screen sets 2 once more.
			WorldDetailActivity.COMMENT = 1;
			// Both counter pairs return to the first window, so the next load-more asks for
			// 10..19.
			start = first = 0;
			stop = last = 9;
			switch (TAG_CLASS) {
			case 0:
				Log.e("", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAaa");
				getRefresh(WORLD_FOCUS, 0, 9);
				break;

			case 1:
				Log.e("", "BBBBBBBBBBBBBBBBBBBBBBBBBB");
				getRefresh(WORLD_FOUND, 0, 9);
				break;

			case 2:
				Log.e("", "CCCCCCCCCCCCCCCCCCCCCCCCCCCCC");
				// The hot tab asks for window 0..0 here, the same window its tab button uses.
				getRefresh(WORLD_HOT, 0, 0);
				break;

			}
			break;
		}

		// Logs the flag on every resume, whether or not a reload happened.
		Log.e("", ">>>>onResume>>>>>" + WorldDetailActivity.COMMENT);
	}

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Stops both spinners and stamps the refresh time as soon as the request is issued,
			// before any reply. The progress dialog covers the wait instead.
			onLoad();

			// Undoes the setPullLoadEnable(false) that world() applies after an empty first load.
			listView.setPullLoadEnable(true);
			start = first = 0;
			stop = last = 9;
			switch (TAG_CLASS) {
			case 0:
				getRefresh(WORLD_FOCUS, 0, 9);
				break;

			case 1:
				getRefresh(WORLD_FOUND, 0, 9);
				break;

			case 2:
				// Window 0..0 for the hot tab. Falling into default only reaches its break.
				getRefresh(WORLD_HOT, 0, 0);

			default:
				break;

			}

		}

		@Override
		public void onLoadMore() {

			switch (TAG_CLASS) {
			case 0:
				// Paging windows are inclusive and 10 wide. From start 0 and stop 9, the next
				// requests are 10..19, then 20..29. Focus uses start/stop and nearby uses
				// first/last; choosing a tab, refreshing or the reload after a comment starts
				// them from the first page again.
				start = start + 10;// 下一页开始页码
				stop = stop + 10;// 下一页结束页码
				// The list already holds rows, so world() takes its append path for this reply.
				world(WORLD_FOCUS, start, stop);
				Log.e("", "listViewData.size()[WORLD_FOCUS]"
						+ listViewData.size());
				// Runs right after the request is sent, not when it finishes, so the footer stops
				// while the dialog shows.
				listView.stopLoadMore();
				break;

			case 1:
				first = first + 10;// 下一页开始页码
				last = last + 10;// 下一页结束页码
				world(WORLD_FOUND, first, last);
				Log.e("", "listViewData.size()[WORLD_FOUND]"
						+ listViewData.size());
				listView.stopLoadMore();
				break;

			case 2:
				// The hot tab keeps no counters: the next page starts after the rows it holds.
				world(WORLD_HOT, listViewData.size(), listViewData.size() + 9);
				Log.e("", "listViewData.size()" + listViewData.size());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Ends both XListView spinners and shows the current local time in the header. The pattern
	 * puts four spaces between date and time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);

	}

	// 控价的点击响应事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.world_search_id:// 搜索
			Intent intent = new Intent();
			intent.setClass(this, WorldLocalActivity.class);
			intent.putExtra("TAG", "h");
			// Started without a request code, so no result comes back, unlike the write screen
			// below.
			startActivity(intent);
			break;
		case R.id.world_release_talk:// 我要发布
			Intent it = new Intent();
			it.setClass(this, W_WriteTalk_Activity.class);
			// This passes the log tag value "IxrodexWorld" under the "TAG" extra.
			it.putExtra("TAG", TAG);
			// The result comes back to onActivityResult under WRITE_CODE, which reloads the
			// current tab.
			startActivityForResult(it, WRITE_CODE);
			break;
		case R.id.world_translation:// 翻译
			// The increment comes before the parity test. The first tap makes num 1 and takes the
			// else branch.
			num++;
			if (num % 2 == 0) {
				UserInfo.setFanyi(1);
				world_fy.setImageDrawable(getResources().getDrawable(
						R.drawable.world_translationb));
				// adapter stays null until the first reply with rows, which is why it is checked
				// here.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				world_fy.setImageDrawable(getResources().getDrawable(
						R.drawable.world_translationa));
				UserInfo.setFanyi(2);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.btn_focus:// 我的关注
			btn_focus.setTextColor(getResources().getColor(
					R.color.all_bottom_bar_white));
			btn_found.setTextColor(getResources().getColor(R.color.hybai));
			btn_hot.setTextColor(getResources().getColor(R.color.hybai));
			btn_focus.setBackgroundResource(R.drawable.btn_left_bg_round);
			btn_found.setBackgroundResource(R.drawable.btn_null_bg_round);
			btn_hot.setBackgroundResource(R.drawable.btn_null_bg_round);
			// Only the focus counters are reset. The nearby tab resets first and last when it is
			// chosen.
			TAG_CLASS = 0;
			start = 0;
			stop = 9;
			// Clearing first makes world() take its fresh-load path and replace the adapter. The
			// shown adapter holds this list, so it is told at once.
			if (listViewData.size() > 0) {
				listViewData.clear();
				adapter.notifyDataSetChanged();
			}

			world(WORLD_FOCUS, 0, 9);
			break;
		case R.id.btn_found:// 附近
			btn_found.setTextColor(getResources().getColor(
					R.color.all_bottom_bar_white));
			btn_focus.setTextColor(getResources().getColor(R.color.hybai));
			btn_hot.setTextColor(getResources().getColor(R.color.hybai));
			btn_found.setBackgroundResource(R.drawable.btn_center_bg_round);
			btn_focus.setBackgroundResource(R.drawable.btn_null_bg_round);
			btn_hot.setBackgroundResource(R.drawable.btn_null_bg_round);
			TAG_CLASS = 1;
			first = 0;
			last = 9;
			if (listViewData.size() > 0) {
				listViewData.clear();
				adapter.notifyDataSetChanged();
			}

			world(WORLD_FOUND, 0, 9);

			break;
		case R.id.btn_hot:// 热门
			btn_hot.setTextColor(getResources().getColor(
					R.color.all_bottom_bar_white));
			btn_found.setTextColor(getResources().getColor(R.color.hybai));
			btn_focus.setTextColor(getResources().getColor(R.color.hybai));
			btn_hot.setBackgroundResource(R.drawable.btn_right_bg_round);
			btn_found.setBackgroundResource(R.drawable.btn_null_bg_round);
			btn_focus.setBackgroundResource(R.drawable.btn_null_bg_round);
			// The hot tab has no counters to reset, because its load-more works from the list
			// size.
			TAG_CLASS = 2;
			if (listViewData.size() > 0) {
				listViewData.clear();
				adapter.notifyDataSetChanged();
			}

			world(WORLD_HOT, 0, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * 发布接收返回参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case WRITE_CODE:
			// resultCode is not checked. Any non-null data Intent reloads the current tab from 0
			// to the end of its loaded window.
			if (data != null) {
				if (!"".equals(data)) {
					switch (TAG_CLASS) {
					case 0:
						// Example: after two load-mores on focus, stop is 29, so this asks for
						// 0..29 and reloads all three pages as one list.
						getRefresh(WORLD_FOCUS, 0, stop);
						break;

					case 1:
						getRefresh(WORLD_FOUND, 0, last);
						break;

					case 2:
						// The hot tab has no counter of its own, so this reads stop.
						getRefresh(WORLD_HOT, 0, stop);
						break;

					default:
						break;
					}
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 刷新获取数据
	 */
	public void getRefresh(String api, int start, int stop) {
		String progressText = "正在查询...";
		// A new dialog is made for each call. The success, failure and JSON-error paths below each
		// dismiss it.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(progressText);
		pd.show();
		// Example: api WORLD_FOCUS with start 10 and stop 19 gives the base URL, then
		// "Attent_Select_Servlet?username=", the user name and "&type=w&start=10&stop=19".
		String str_http = getResources().getString(R.string.url) + api
				+ user1.username + "&type=" + "w" + "&start=" + start
				+ "&stop=" + stop;
		Log.i("我的关注刷新str_http.....", str_http + "");
		// The request is asynchronous. This method returns at once and the callback below handles
		// the reply.
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// getString, getInt and getJSONArray throw JSONException when a key is
					// missing. That lands in the catch below and drops the whole reply, leaving
					// the old rows in place.
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					sumcount = obj.getInt("count");
					// Any reply but "yes" is shown as a failure. The dialog is dismissed on both and
					// on a JSONException.
					if (!"yes".equals(message)) {
						Toast.makeText(IxrodexWorld.this, "世界圈查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// 直接重新获取数据
						if (sumcount != 0) {
							listView.setVisibility(View.VISIBLE);// 显示底层viewGoup
							List<Model> listViewDataRefresh = new ArrayList<Model>();
							JSONArray marks = obj.getJSONArray("list");
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o = (JSONObject) marks.get(i);
								// Fresh lists for each post, so no two rows share their like or
								// comment lists.
								final ArrayList<Praise> Listzan = new ArrayList<Praise>();
								final ArrayList<Comment> pinglun = new ArrayList<Comment>();
								final ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
								Model model = new Model();
								model.setId(o.getInt("id"));// 数值类型
								model.setName(o.getString("f_name"));
								model.setContent(o.getString("f_say"));
								model.setAddress(o.getString("f_position"));
								model.setDate(o.getString("f_time"));
								model.setImage(o.getString("f_nameimage"));
								model.setF_username(o.getString("f_username"));
								model.setSex(o.getString("sex"));
								model.setYuyin(o.getString("f_voice"));
								model.setAttent(o.getString("attent"));
								model.setF_city(o.getString("f_city"));
								model.setC_count(o.getString("c_count"));
								model.setT_count(o.getString("t_count"));
								model.setR_count(o.getString("r_count"));
								model.setLanguage(o.getString("language"));
								model.setF_voicetime(o.getString("f_voicetime"));
								final String f_username = o
										.getString("f_username");
								model.setShuoimage(o.getString("f_image")
										.replaceAll("&", "&"));
								String image = o.getString("f_image");
								image.replaceAll("&", "&");
								System.out.println(model.getShuoimage());
								model.setTurn(o.getString("turn"));
								model.setAddress(o.getString("f_position"));

								/****************************** LISTTURN赞开始 ****************************/
								JSONArray listz = obj.getJSONArray("list_turn");

								for (int j = 0; j < listz.length(); j++) {
									JSONObject ob = (JSONObject) listz.get(j);
									if (model.getId() == ob.getInt("t_fid")) {
										Praise c = new Praise();
										c.setF_id(ob.getString("t_fid"));// 数值类型
										c.setName(ob.getString("t_name"));
										Listzan.add(c);
									}
									// Set on every pass with the same list object. A post with no
									// matches still gets an empty list when list_turn has entries,
									// and none is set when list_turn is empty.
									model.setAgreec(Listzan);
								}
								/****************************** LISTTURN赞结束 *************************/

								/******************** listcomment评论开始 **********************************/
								JSONArray marks1 = obj.getJSONArray("list_comment");

								// Comments are matched to posts by c_fid in the same way that
								// likes are matched by t_fid.
								for (int j = 0; j < marks1.length(); j++) {
									JSONObject ob = (JSONObject) marks1.get(j);
									if (model.getId() == ob.getInt("c_fid")) {
										Comment b = new Comment();
										b.setId(ob.getString("c_fid"));// 数值类型
										b.setName(ob.getString("c_name"));
										b.setText(ob.getString("c_text"));
										b.setImage(ob.getString("c_image"));
										b.setTime(ob.getString("c_time"));
										pinglun.add(b);
									}
									// As with likes, this runs once per entry, so an empty
									// list_comment leaves the post's comments unset.
									model.setComments(pinglun);
								}
								/******************** listcomment评论结束 **********************************/

								listViewDataRefresh.add(model);// 把model模型数据循环存储listviewData列表中
							}
							// The field now points at the new list. The adapter built next must
							// take this same object so later appends reach it.
							listViewData = listViewDataRefresh;
							// Listzan, Listpinglun and listreprint here are the activity fields,
							// because the per-post lists went out of scope with the loop.
							adapter = new WorldBaseAdapter(IxrodexWorld.this,
									listViewData, simage, Listzan, Listpinglun,
									listreprint);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();// 刷新一次更新adapter中的数据
						} else {
							Toast.makeText(IxrodexWorld.this, "加载完成", Toast.LENGTH_LONG).show();
							listView.setVisibility(View.GONE);
						}
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(IxrodexWorld.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 世界圈关注页面(附近页面,热门页面)
	 */
	public void world(String api, int start, int stop) {
		String progressText = "正在查询...";
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(progressText);
		pd.show();
		String str_http = getResources().getString(R.string.url) + api
				+ user1.username + "&type=" + "w" + "&start=" + start
				+ "&stop=" + stop;

		Log.i("我的关注str_http.....", str_http + "");
		Log.e("我的关注str_http.....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					sumcount = obj.getInt("count");
					if (!"yes".equals(message)) {
						Toast.makeText(IxrodexWorld.this, "世界圈查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// Posted before the count check, so an empty result also re-applies the
						// translation mode.
						mainHandler.sendEmptyMessage(MYC);
						if (sumcount != 0) {
							listView.setVisibility(View.VISIBLE);// 显示底层viewGoup
							listView.setPullLoadEnable(true);
							if (listViewData.size() == 0) {
								// Parsed into its own list and added in one step, so a
								// JSONException part way through leaves listViewData empty.
								List<Model> listViewDataFirst = new ArrayList<Model>();
								JSONArray marks = obj.getJSONArray("list");
								for (int i = 0; i < marks.length(); i++) {
									JSONObject o = (JSONObject) marks.get(i);
									final ArrayList<Praise> Listzan = new ArrayList<Praise>();
									final ArrayList<Comment> pinglun = new ArrayList<Comment>();
									final ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
									Model model = new Model();
									model.setId(o.getInt("id"));// 数值类型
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
									final String f_username = o
											.getString("f_username");
									model.setShuoimage(o.getString("f_image")
											.replaceAll("&", "&"));
									String image = o.getString("f_image");
									image.replaceAll("&", "&");
									System.out.println(model.getShuoimage());
									model.setTurn(o.getString("turn"));
									model.setAddress(o.getString("f_position"));

									/*****************************
									 * LISTTURN赞开始 ****************************/
									JSONArray listz = obj
											.getJSONArray("list_turn");

									for (int j = 0; j < listz.length(); j++) {
										JSONObject ob = (JSONObject) listz
												.get(j);
										if (model.getId() == ob
												.getInt("t_fid")) {
											Praise c = new Praise();
											c.setF_id(ob.getString("t_fid"));// 数值类型
											c.setName(ob.getString("t_name"));
											Listzan.add(c);
										}
										model.setAgreec(Listzan);
									}
									/*****************************
									 * LISTTURN赞结束
									 * *************************/
									/******************** listcomment评论开始 **********************************/
									JSONArray marks1 = obj
											.getJSONArray("list_comment");

									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1
												.get(j);
										if (model.getId() == ob
												.getInt("c_fid")) {
											Comment b = new Comment();
											b.setId(ob.getString("c_fid"));// 数值类型
											b.setName(ob.getString("c_name"));
											b.setText(ob.getString("c_text"));
											b.setImage(ob.getString("c_image"));
											b.setTime(ob.getString("c_time"));
											pinglun.add(b);
										}
										model.setComments(pinglun);
									}
									/******************** listcomment评论结束 **********************************/

									listViewDataFirst.add(model);// 把model模型数据存储到listViewDataFirst列表中
								}
								// Added to the existing list object rather than replacing it, so
								// the field and the new adapter share one list.
								listViewData.addAll(listViewDataFirst);
								adapter = new WorldBaseAdapter(
										IxrodexWorld.this, listViewData, simage,
										Listzan, Listpinglun, listreprint);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();// 刷新一次更新adapter中的数据
							} else {
								// Append path: the adapter already shown holds listViewData, so it
								// is kept and only notified.
								Log.i("我的关注加载更多", "sumcount=" + sumcount
										+ ",listViewData.size()="
										+ listViewData.size());
								JSONArray marks = obj.getJSONArray("list");
								List<Model> listViewDataMore = new ArrayList<Model>();
								for (int i = 0; i < marks.length(); i++) {
									JSONObject o = (JSONObject) marks.get(i);
									final ArrayList<Praise> Listzan = new ArrayList<Praise>();
									final ArrayList<Comment> pinglun = new ArrayList<Comment>();
									final ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
									Model model = new Model();
									model.setId(o.getInt("id"));// 数值类型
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
									model.setF_voicetime(o.getString("f_voicetime"));
									final String f_username = o
											.getString("f_username");
									model.setShuoimage(o.getString("f_image")
											.replaceAll("&", "&"));
									String image = o.getString("f_image");
									image.replaceAll("&", "&");
									System.out.println(model.getShuoimage());
									model.setTurn(o.getString("turn"));
									model.setAddress(o.getString("f_position"));

									/*****************************
									 * LISTTURN赞开始 ****************************/
									JSONArray listz = obj
											.getJSONArray("list_turn");
									for (int j = 0; j < listz.length(); j++) {
										JSONObject ob = (JSONObject) listz
												.get(j);
										if (model.getId() == ob
												.getInt("t_fid")) {
											Praise c = new Praise();
											c.setF_id(ob.getString("t_fid"));// 数值类型
											c.setName(ob.getString("t_name"));
											Listzan.add(c);
										}
										model.setAgreec(Listzan);
									}
									/*****************************
									 * LISTTURN赞结束
									 * *************************/
									/******************** listcomment评论开始 **********************************/
									JSONArray marks1 = obj
											.getJSONArray("list_comment");

									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1
												.get(j);
										if (model.getId() == ob
												.getInt("c_fid")) {
											Comment b = new Comment();
											b.setId(ob.getString("c_fid"));// 数值类型
											b.setName(ob.getString("c_name"));
											b.setText(ob.getString("c_text"));
											b.setImage(ob.getString("c_image"));
											b.setTime(ob.getString("c_time"));
											pinglun.add(b);
										}
										model.setComments(pinglun);
									}
									/******************** listcomment评论结束 **********************************/
									listViewDataMore.add(model);// 把model模型数据临时存储到listViewDataMore列表中
								}
								// Rows go on the end with no check on id, so a window that
								// overlaps loaded rows shows those posts twice.
								listViewData.addAll(listViewDataMore);
								// Works because the current adapter was built over this same list
								// object, by either the fresh path or getRefresh().
								adapter.notifyDataSetChanged();// 刷新一次更新adapter中的数据
							}
						} else {
							// With no rows at all, pull-to-load is turned off and the list is
							// hidden. onRefresh or the next load with rows turns it back on.
							if (listViewData.size() == 0) {
								Toast.makeText(IxrodexWorld.this, "加载完成", Toast.LENGTH_LONG).show();
								listView.setPullLoadEnable(false);
								listView.setVisibility(View.GONE);
							} else {
								Log.i("我的关注加载更多", "sumcount=" + sumcount
										+ ",listViewData.size()="
										+ listViewData.size());
								Toast.makeText(IxrodexWorld.this, "加载完成", Toast.LENGTH_LONG).show();

							}
						}
						// Dismissed after either count branch. A reply other than "yes" dismissed
						// it above.
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure leaves the list and the counters as they were. A load-more
				// that fails has still moved its counters forward.
				pd.dismiss();
				Toast.makeText(IxrodexWorld.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
