/*
 * Shows a pull-to-refresh list of world-circle posts and lets the user search for people or for
 * posts. onCreate loads the signed-in user, initView builds the endpoint URLs, and then world()
 * fetches the first page. url_http holds whatever query is current, and both pull-to-refresh
 * (getRefresh) and load-more (world) send it with an &count offset. getRefresh replaces
 * listViewData and builds a fresh WorldBaseAdapter, while world() either fills an empty list or
 * appends to it and notifies the existing adapter. Both parse the same JSON shape: a list of posts
 * plus flat praise, comment and reprint arrays, matched to each post by id.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.WorldBaseAdapter;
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
 * 世界圈--本地
 */
public class WorldLocalActivity extends BaseActivity implements OnClickListener {

	private TextView iv_shuanxuan;
	private XListView listView;

	private WorldBaseAdapter adapter;
	private Button btn_cancel;
	private ImageView iv_fabu, iv_gyi, iv_kyi;
	private InputMethodManager inputMethodManager;

	/**
	 * count is the paging offset appended as &count= to every request. sumcount holds the count
	 * field of the last response, and world() compares it with listViewData.size() to decide
	 * whether a load-more page is new.
	 */
	private int count, sumcount;

	/**
	 * url_http is the query currently shown. A search replaces it, so pull-to-refresh and
	 * load-more then page through the search results rather than the local list. message keeps the
	 * message field of the last response.
	 */
	private String URL_Local, URL_SearchName, URL_SearchSay, url_http, str_search, message;

	FinalHttp finalHttp;

	Model model;

	private User1 user1;

	RelativeLayout world_other_id, rl_title;
	/**
	 * This is the same list object the adapter is built over, so world() can append to it and call
	 * notifyDataSetChanged. getRefresh swaps in a new list, so it must build a new adapter.
	 */
	List<Model> listViewData = new ArrayList<Model>();
	final List<String> simage = new ArrayList<String>();
	/**
	 * Each new WorldBaseAdapter receives these three fields, not the per-post lists built during
	 * parsing. Each post's own praises, comments and reprints travel inside its Model.
	 */
	private ArrayList<Praise> Listzan = new ArrayList<Praise>(); // 创建点赞数据源对象
	private ArrayList<Comment> Listpinglun = new ArrayList<Comment>(); // 创建点评数据源对象
	private ArrayList<Reprint> listreprint = new ArrayList<Reprint>(); // 创建转发数据源对象
	private TextView text;
	List<String> list = new ArrayList<String>();
	// 搜索
	private ImageView img_type, img_search;
	private EditText et_search;
	private LinearLayout ll_search;// 搜索
	/**
	 * Request code for the compose screen; onActivityResult reloads only for this code.
	 */
	private static final int WRITE_CODE = 1;

	/**
	 * Created lazily on the first tap of the type icon and reused after that.
	 */
	private PopupWindow mPopupwinow = null;
	private View llyPopView; // 搜索类型弹出菜单视图
	private ListView lvPopView;// 搜索类型列表
	private ListContentAdapter listContentAdapter;
	private String[] info = { "搜人", "搜事" };
	private String TAG;

	private String TAG1 = "WorldLocalActivity";

	/**
	 * Set only from the popup list and read when a search starts, so changing it does not rerun
	 * the current search.
	 */
	private int isURL = 0;// 搜索类型 0：搜人 1：搜事

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.worldlocal_activity);
		finalHttp = new FinalHttp();
		world_other_id = (RelativeLayout) findViewById(R.id.world_other_id);

		// Loaded before initView because initView reads user1.username to build the first query
		// URL.
		user1 = ShareDataLocal.getInstance(WorldLocalActivity.this).getUserInfo();

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		UserInfo usinfo = new UserInfo();
		// setFanyi is called statically on UserInfo elsewhere in this class, so this call sets the
		// class-wide value to 2 through the instance. The instance itself is not kept.
		usinfo.setFanyi(2);
		// In initView, an empty or absent TAG shows the title bar and "h" shows the search bar;
		// any other value leaves both as the layout defines them.
		TAG = this.getIntent().getStringExtra("TAG");
		initView();

		// url_http must already be set by initView. listViewData is still empty here, so world()
		// takes its first-page path.
		count = 0;
		// 查询本地热门
		world(url_http, count);
		//设置背景
		try{
			// Any exception from the cache lookup is swallowed, which leaves the layout's own
			// background. The value "0" picks one drawable and anything else picks the other.
			if(DemoApplication.acache.getAsString("THEM_BG").equals("0")){
				world_other_id.setBackgroundResource(R.drawable.bg);
			}else{
				world_other_id.setBackgroundResource(R.drawable.bg_home_page);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Binds views and listeners, builds the popup for picking the search type, and derives the
	 * three endpoint URLs from the url string resource. It must run before any fetch, since it
	 * sets url_http.
	 */
	public void initView() {
		iv_gyi = (ImageView) findViewById(R.id.iv_gyi);
		iv_gyi.setOnClickListener(this);
		iv_kyi = (ImageView) findViewById(R.id.iv_kyi);
		iv_kyi.setOnClickListener(this);
		iv_fabu = (ImageView) findViewById(R.id.iv_fabu);
		iv_fabu.setOnClickListener(this);

		rl_title = (RelativeLayout) findViewById(R.id.worldocal_rl_title);
		ll_search = (LinearLayout) findViewById(R.id.worldocal_rl_search);
		et_search = (EditText) findViewById(R.id.worldocal_search_et_search);
		img_type = (ImageView) findViewById(R.id.worldocal_search_img_type);
		img_type.setOnClickListener(this);
		img_search = (ImageView) findViewById(R.id.worldocal_search_img_search);
		img_search.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.worldocal_search_btn_cancel);
		btn_cancel.setOnClickListener(this);

		// 搜索类型弹出菜单
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		// Inflated once here; the PopupWindow takes this view when it is first shown.
		llyPopView = mLayoutInflater.inflate(R.layout.popup_search_view, null);
		lvPopView = (ListView) llyPopView.findViewById(R.id.search_pop_lv_content);
		listContentAdapter = new ListContentAdapter(info);
		lvPopView.setAdapter(listContentAdapter);
		// 给ListView设置点击监听事件
		lvPopView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position follows the order of info. Picking an item only records the type and
				// closes the popup; it does not start a search.
				switch (position) {
				case 0: // 搜人
					isURL = 0;
					mPopupwinow.dismiss();
					break;
				case 1:// 搜事
					isURL = 1;
					mPopupwinow.dismiss();
					break;
				default:
					break;
				}
			}
		});

		URL_Local = getResources().getString(R.string.url) + "WorldRing_Local_Servlet?";// 获取本地热门
		URL_SearchName = getResources().getString(R.string.url) + "WorldRing_SearchName_Servlet?";// 搜人
		URL_SearchSay = getResources().getString(R.string.url) + "WorldRing_SearchSay_Servlet?";// 搜说说
		// The first query uses the local endpoint with type w, a fixed city and the user's name;
		// paging adds &count later.
		url_http = URL_Local + "type=" + "w" + "&city=" + "北京" + "&username=" + user1.username;
		if (TextUtils.isEmpty(TAG)) {
			rl_title.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
		} else if ("h".equals(TAG)) {
			rl_title.setVisibility(View.GONE);
			ll_search.setVisibility(View.VISIBLE);
		}

		text = (TextView) findViewById(R.id.text);
		iv_shuanxuan = (TextView) findViewById(R.id.iv_shuanxuan);
		iv_shuanxuan.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(xListViewListener);
		// Both pull directions start enabled. world() turns load-more off only when the first page
		// comes back empty.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);

		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Fires for the keyboard's search action or an Enter key event. Returning true
				// consumes the event; returning false lets the field handle other actions as
				// usual.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
					str_search = et_search.getText().toString().trim();
					if (TextUtils.isEmpty(str_search)) {
						Toast.makeText(WorldLocalActivity.this, "请输入您要搜索的内容", Toast.LENGTH_LONG).show();
						return true;
					}
					String key = Uri.encode(str_search);
					if (isURL == 0) {
						// The base URL already ends in "?", so the request reads
						// "...Servlet?&name=...". The text is sent URL-encoded.
						url_http = URL_SearchName + "&name=" + key;
					} else if (isURL == 1) {
						url_http = URL_SearchSay + "&name=" + key;
					}
					// A new search resets the offset and goes through getRefresh, which replaces
					// the list instead of appending to it.
					count = 0;
					getRefresh(url_http, count);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Stops both XListView indicators and stamps the header with the current time. onRefresh calls
	 * this before it starts the request, so the spinner stops at once and the progress dialog
	 * shows the wait.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		/**
		 * 下拉刷新
		 */
		@Override
		public void onRefresh() {
			onLoad();
			listView.setPullLoadEnable(true);
			count = 0;
			getRefresh(url_http, count);
		}

		/**
		 * 加载更多
		 */
		@Override
		public void onLoadMore() {
			// The offset advances by 20 before each request, giving 0, then 20, then 40. Once
			// posts are loaded, world() takes its append path. stopLoadMore runs right away
			// because the request is asynchronous.
			count += 20;
			world(url_http, count);
			listView.stopLoadMore();
		}
	};

	@Override
	public void onClick(final View v) {
		Intent it = new Intent();
		UserInfo usinfo = new UserInfo();
		// One Intent is prepared up front; only the compose cases use it.
		switch (v.getId()) {
		case R.id.iv_fabu:
			it.setClass(this, W_WriteTalk_Activity.class);
			it.putExtra("TAG", TAG1);
			startActivityForResult(it, WRITE_CODE);
			break;
		// The filter label opens the same compose screen as the publish icon.
		case R.id.iv_shuanxuan:
			it.setClass(this, W_WriteTalk_Activity.class);
			it.putExtra("TAG", TAG1);
			startActivityForResult(it, WRITE_CODE);
			break;

		case R.id.iv_gyi:

			// The two icons swap visibility so that only one shows. The new class-wide value (1
			// here, 2 below) takes effect when the adapter redraws its rows. The null check covers
			// a tap before any data has loaded.
			iv_gyi.setVisibility(View.GONE);
			iv_kyi.setVisibility(View.VISIBLE);
			UserInfo.setFanyi(1);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_kyi:
			iv_gyi.setVisibility(View.VISIBLE);
			iv_kyi.setVisibility(View.GONE);
			UserInfo.setFanyi(2);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.worldocal_search_img_type:// 搜索类型
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The popup size is a fraction of the screen. On a 1080x1920 display it is 1080/9 =
			// 120 wide and 1920/11 = 174 high, using integer division.
			int width = wm.getDefaultDisplay().getWidth() / 9;
			int height = wm.getDefaultDisplay().getHeight() / 11;
			Log.i("Popupwinow...", "宽：" + width + "，高：" + height);
			if (null == mPopupwinow) {// 如果相应的PopupWindow为null，创建这个PopupWindow。
				mPopupwinow = new PopupWindow(llyPopView, width, height, true);
				// A transparent drawable, since colour 0 has zero alpha.
				mPopupwinow.setBackgroundDrawable(new ColorDrawable(0));
			}
			Log.i("Popupwinow...", "位移量：" + wm.getDefaultDisplay().getWidth() / 15);
			// Drops below the type icon, shifted left by a twentieth of the screen width: -54 px
			// on a display 1080 wide.
			mPopupwinow.showAsDropDown(img_type, -(wm.getDefaultDisplay().getWidth() / 20), 0);

			break;
		case R.id.worldocal_search_img_search:// 开始搜索
			// The same steps as the keyboard search action: hide the keyboard, reject blank text,
			// encode the text, pick the endpoint from isURL, and reload from offset 0.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			str_search = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(str_search)) {
				Toast.makeText(this, "请输入您要搜索的内容", Toast.LENGTH_LONG).show();
			} else {
				String key = Uri.encode(str_search);
				if (isURL == 0) {
					url_http = URL_SearchName + "&name=" + key;
				} else if (isURL == 1) {
					url_http = URL_SearchSay + "&name=" + key;
				}

				count = 0;
				getRefresh(url_http, count);
			}
			break;
		case R.id.worldocal_search_btn_cancel:// 取消
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case WRITE_CODE:
			// Any non-null result Intent triggers a reload of the current query from offset 0;
			// resultCode is not checked.
			if (data == null || "".equals(data)) {

			} else {
				// 刷新
				count = 0;
				getRefresh(url_http, count);
			}
			break;
		}
	}

	/**
	 * 刷新
	 */
	public void getRefresh(final String url1, int count1) {
		// 实例化一个对话框
		final ProgressDialog progressDialog;
		// getRefresh loads one page of url1 at offset count1 and replaces the whole list with it.
		// Each call shows a new ProgressDialog and dismisses it on each reported outcome.
		String loadingMessage = "正在查询...";
		progressDialog = new ProgressDialog(WorldLocalActivity.this);
		progressDialog.setMessage(loadingMessage);
		progressDialog.show();

		String str_http = url1 + "&count=" + count1;
		Log.i("本地热门刷新str_http.....", str_http + "");
		finalHttp.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {// json content
				try {

					JSONObject obj = new JSONObject(json);
					// getString and getInt throw JSONException when a key is missing. The catch
					// below then only closes the dialog and shows no toast.
					message = obj.getString("message");
					sumcount = obj.getInt("count");
					if (!"yes".equals(message)) {
						Toast.makeText(WorldLocalActivity.this, "世界圈查询失败", Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
					} else if (message.equals("yes")) {
						// A zero count swaps the list for the empty-state text view and leaves the
						// old listViewData and adapter as they were.
						if (sumcount == 0) {
							Toast.makeText(WorldLocalActivity.this, "加载完成", Toast.LENGTH_LONG).show();
							listView.setVisibility(View.GONE);
							text.setVisibility(View.VISIBLE);

						} else {
							List<Model> listViewDataRefresh = new ArrayList<Model>();

							// Each post's praises, comments and reprints come from three flat
							// top-level arrays. Each array is scanned once per post, and an entry
							// is kept when its fid equals the post id. With 20 posts and 50
							// comments, that is 1000 comparisons for comments alone.
							JSONArray marks = obj.getJSONArray("list");
							for (int ii = 0; ii < marks.length(); ii++) {
								JSONObject o = (JSONObject) marks.get(ii);
								final ArrayList<Praise> Listzan = new ArrayList<Praise>(); // 点赞数据源对象
								final ArrayList<Comment> pinglun = new ArrayList<Comment>(); // 点评数据源对象
								final ArrayList<Reprint> listreprint = new ArrayList<Reprint>(); // 转发数据源对象
								Model model = new Model();
								model.setId(o.getInt("id"));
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

								o.getString("f_username");

								model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
								String str = o.getString("f_image");
								str = str.replaceAll("&", "&");
								System.out.println(model.getShuoimage());
								model.setTurn(o.getString("turn"));

								JSONArray listz = obj.getJSONArray("list_turn");
								for (int j = 0; j < listz.length(); j++) {
									JSONObject ob = (JSONObject) listz.get(j);
									if (model.getId() == ob.getInt("t_fid")) {
										Praise c = new Praise();
										c.setF_id(ob.getString("t_fid"));
										c.setName(ob.getString("t_name"));
										c.setImage(ob.getString("image"));
										Listzan.add(c);
									}
									// This setter runs inside the loop, so it is reached only when
									// list_turn has at least one entry; with an empty array the
									// Model keeps its default. The same holds for setComments and
									// setReprint below.
									model.setAgreec(Listzan);
								}
								final JSONArray marks1 = obj.getJSONArray("list_comment");
								for (int j = 0; j < marks1.length(); j++) {
									JSONObject ob = (JSONObject) marks1.get(j);
									if (model.getId() == ob.getInt("c_fid")) {
										Comment b = new Comment();
										b.setId(ob.getString("c_fid"));
										b.setName(ob.getString("c_name"));
										b.setText(ob.getString("c_text"));
										b.setImage(ob.getString("c_image"));
										b.setTime(ob.getString("c_time"));
										pinglun.add(b);
									}
									model.setComments(pinglun);
								}
								final JSONArray marksr = obj.getJSONArray("list_reprint");
								for (int j1 = 0; j1 < marksr.length(); j1++) {
									JSONObject ob = (JSONObject) marksr.get(j1);
									if (model.getId() == ob.getInt("r_fid")) {
										Reprint reprint = new Reprint();
										reprint.setR_id(ob.getString("r_fid"));
										reprint.setName(ob.getString("r_name"));
										reprint.setImage(ob.getString("image"));
										listreprint.add(reprint);
									}
									model.setReprint(listreprint);
								}
								listViewDataRefresh.add(model);
							}
							// The reference is replaced, so a new adapter is required; notifying
							// the old one would still show the previous list.
							listViewData = listViewDataRefresh;
							adapter = new WorldBaseAdapter(WorldLocalActivity.this, listViewData, simage, Listzan,
									Listpinglun, listreprint);

							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							listView.setVisibility(View.VISIBLE);
							text.setVisibility(View.GONE);
							listView.setPullLoadEnable(true);
						}
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();// 关闭对话框
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				progressDialog.dismiss();
				Toast.makeText(WorldLocalActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 本地热门
	 */

	public void world(String url1, int count1) {
		// 实例化一个对话框
		final ProgressDialog progressDialog;
		// world loads the page at offset count1 and merges it based on the state of listViewData.
		// An empty list means this is the first page; otherwise the page is appended, with
		// sumcount as the total to stop at.
		String loadingMessage = "正在查询...";
		progressDialog = new ProgressDialog(WorldLocalActivity.this);
		progressDialog.setMessage(loadingMessage);
		progressDialog.show();
		String str_http = url1 + "&count=" + count1;
		Log.i("本地热门str_http.....", str_http + "");
		finalHttp.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {// json content
				try {
					JSONObject obj = new JSONObject(json);

					message = obj.getString("message");
					sumcount = obj.getInt("count");
					if (!"yes".equals(message)) {// not yes
						Toast.makeText(WorldLocalActivity.this, "世界圈查询失败", Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
					} else if (message.equals("yes")) {// yes
						// When count is zero and nothing is loaded, the empty state shows and
						// load-more is turned off. If posts are already shown, it only reports
						// that loading is finished.
						if (sumcount == 0) {
							if (listViewData.size() == 0) {
								Toast.makeText(WorldLocalActivity.this, "加载完成", Toast.LENGTH_LONG).show();
								listView.setPullLoadEnable(false);
								listView.setVisibility(View.GONE);
								text.setVisibility(View.VISIBLE);
							} else {
								Log.i("本地热门加载更多",
										"sumcount=" + sumcount + ",listViewData.size()=" + listViewData.size());
								Toast.makeText(WorldLocalActivity.this, "加载完成", Toast.LENGTH_LONG).show();
							}
						} else {
							if (listViewData.size() == 0) {
								// Parsed into its own list and added in one step, so a
								// JSONException part way through leaves listViewData empty.
								List<Model> listViewDataFirst = new ArrayList<Model>();
								JSONArray marks = obj.getJSONArray("list");
								for (int ii = 0; ii < marks.length(); ii++) {
									final ArrayList<Praise> Listzan = new ArrayList<Praise>(); // 点赞数据源对象
									final ArrayList<Comment> pinglun = new ArrayList<Comment>(); // 点评数据源对象
									final ArrayList<Reprint> listreprint = new ArrayList<Reprint>(); // 转发数据源对象
									JSONObject o = (JSONObject) marks.get(ii);
									Model model = new Model();
									model.setId(o.getInt("id"));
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
									o.getString("f_username");
									model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
									String str = o.getString("f_image");
									str = str.replaceAll("&", "&");
									System.out.println(model.getShuoimage());
									model.setTurn(o.getString("turn"));

									JSONArray listz = obj.getJSONArray("list_turn");
									for (int j = 0; j < listz.length(); j++) {
										JSONObject ob = (JSONObject) listz.get(j);
										if (model.getId() == ob.getInt("t_fid")) {
											Praise c = new Praise();
											c.setF_id(ob.getString("t_fid"));
											c.setName(ob.getString("t_name"));
											c.setImage(ob.getString("image"));
											Listzan.add(c);
										}
										model.setAgreec(Listzan);
									}

									final JSONArray marks1 = obj.getJSONArray("list_comment");
									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1.get(j);
										if (model.getId() == ob.getInt("c_fid")) {
											Comment b = new Comment();
											b.setId(ob.getString("c_fid"));
											b.setName(ob.getString("c_name"));
											b.setText(ob.getString("c_text"));
											b.setImage(ob.getString("c_image"));
											b.setTime(ob.getString("c_time"));
											pinglun.add(b);
										}
										model.setComments(pinglun);
									}

									final JSONArray marksr = obj.getJSONArray("list_reprint");
									for (int j1 = 0; j1 < marksr.length(); j1++) {
										JSONObject ob = (JSONObject) marksr.get(j1);
										if (model.getId() == ob.getInt("r_fid")) {
											Reprint reprint = new Reprint();
											reprint.setR_id(ob.getString("r_fid"));
											reprint.setName(ob.getString("r_name"));
											reprint.setImage(ob.getString("image"));
											listreprint.add(reprint);
										}
										model.setReprint(listreprint);
									}
									listViewDataFirst.add(model);
								}
								// This is the same list instance the new adapter wraps, so later
								// appends only need to notify it.
								listViewData.addAll(listViewDataFirst);
								adapter = new WorldBaseAdapter(WorldLocalActivity.this, listViewData, simage, Listzan,
										Listpinglun, listreprint);
								listView.setAdapter(adapter);
							} else {
								Log.i("朋友圈加载更多",
										"sumcount=" + sumcount + ",listViewData.size()=" + listViewData.size());
								// sumcount is read as the server's total. With 45 reported and 40
								// held, the page is parsed and appended; once the size reaches 45,
								// nothing is added and the toast reports that loading is done. The
								// page is fetched either way.
								if (sumcount != listViewData.size()) {
									List<Model> listViewDataMore = new ArrayList<Model>();
									JSONArray marks = obj.getJSONArray("list");
									for (int ii = 0; ii < marks.length(); ii++) {
										JSONObject o = (JSONObject) marks.get(ii);
										final ArrayList<Praise> Listzan = new ArrayList<Praise>(); // 点赞数据源对象
										final ArrayList<Comment> pinglun = new ArrayList<Comment>(); // 点评数据源对象
										final ArrayList<Reprint> listreprint = new ArrayList<Reprint>(); // 转发数据源对象
										Model model = new Model();
										model.setId(o.getInt("id"));
										model.setName(o.getString("f_name"));
										model.setContent(o.getString("f_say"));
										model.setAddress(o.getString("f_position"));
										model.setDate(o.getString("f_time"));
										model.setImage(o.getString("f_nameimage"));
										model.setF_username(o.getString("f_username"));
										model.setSex(o.getString("sex"));
										model.setYuyin(o.getString("f_voice"));
										model.setAttent(o.getString("attent"));
										model.setF_city(o.getString("f_city"));// 城市
										model.setC_count(o.getString("c_count"));
										model.setT_count(o.getString("t_count"));
										model.setR_count(o.getString("r_count"));
										model.setLanguage(o.getString("language"));
										model.setF_voicetime(o.getString("f_voicetime"));
										o.getString("f_username");
										model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
										String str = o.getString("f_image");
										str = str.replaceAll("&", "&");
										System.out.println(model.getShuoimage());
										model.setTurn(o.getString("turn"));

										// 点赞的解析
										JSONArray listz = obj.getJSONArray("list_turn");
										for (int j = 0; j < listz.length(); j++) {
											JSONObject ob = (JSONObject) listz.get(j);
											if (model.getId() == ob.getInt("t_fid")) {
												Praise c = new Praise();
												c.setF_id(ob.getString("t_fid"));
												c.setName(ob.getString("t_name"));
												c.setImage(ob.getString("image"));
												Listzan.add(c);
											}
											model.setAgreec(Listzan);
										}
										// 点评的解析
										final JSONArray marks1 = obj.getJSONArray("list_comment");
										for (int j = 0; j < marks1.length(); j++) {
											JSONObject ob = (JSONObject) marks1.get(j);
											if (model.getId() == ob.getInt("c_fid")) {
												Comment b = new Comment();
												b.setId(ob.getString("c_fid"));
												b.setName(ob.getString("c_name"));
												b.setText(ob.getString("c_text"));
												b.setImage(ob.getString("c_image"));
												b.setTime(ob.getString("c_time"));
												pinglun.add(b);
											}
											model.setComments(pinglun);
										}
										// 转发的解析
										final JSONArray marksr = obj.getJSONArray("list_reprint");
										for (int j1 = 0; j1 < marksr.length(); j1++) {
											JSONObject ob = (JSONObject) marksr.get(j1);
											if (model.getId() == ob.getInt("r_fid")) {
												Reprint reprint = new Reprint();
												reprint.setR_id(ob.getString("r_fid"));
												reprint.setName(ob.getString("r_name"));
												reprint.setImage(ob.getString("image"));
												listreprint.add(reprint);
											}
											model.setReprint(listreprint);
										}
										listViewDataMore.add(model);
									}
									listViewData.addAll(listViewDataMore);
									// adapter was built over this same list, either by the
									// first-page path or by getRefresh, so notifying it is enough.
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(WorldLocalActivity.this, "加载完成", Toast.LENGTH_LONG).show();
								}
							}
						}
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();// 关闭对话框
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				progressDialog.dismiss();
				Toast.makeText(WorldLocalActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Holds the one text view of a popup row, so a recycled row needs no second lookup.
	 */
	class ViewHolder {
		public TextView txtName;
	}

	/**
	 * 搜索类型列表适配器
	 */
	class ListContentAdapter extends BaseAdapter {
		/**
		 * The labels shown in the search-type popup; the click listener maps each position to
		 * isURL.
		 */
		private String[] list;

		public ListContentAdapter(String[] list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {

			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// A recycled row already carries its holder as a tag. A new row is inflated and tagged
			// here, so the read below works in both cases.
			if (convertView != null) {
				view = convertView;
			} else {
				LayoutInflater mLayoutInflater = LayoutInflater.from(WorldLocalActivity.this);
				view = mLayoutInflater.inflate(R.layout.popup_search_list_item, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) view.findViewById(R.id.search_pop_lv_txt_name);
				view.setTag(holder);
			}
			holder = (ViewHolder) view.getTag();
			holder.txtName.setText("" + list[position]);
			return view;
		}
	}

}
