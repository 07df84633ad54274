/*
 * Shows a paged list of posts of type "w" for the signed-in user, with pull-to-refresh and
 * load-more. world() and getRefresh() both call Attent_Select_Servlet with the user name and a
 * start/stop row range. Each reply is parsed into Model objects, and each Model gets the praise
 * and comment entries whose post id matches its own. world() fills an empty list or appends the
 * next page; getRefresh() replaces the list and builds a new WorldBaseAdapter. The start and stop
 * fields hold the paging window and are advanced by load-more.
 */
package com.ixrodex.dalralor.activity;

import adapter.WorldBaseAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class WorldAttentActivity extends BaseActivity implements
		OnClickListener {

	private InputMethodManager inputMethodManager;

	/**
	 * Request code for the write screen; onActivityResult reloads the list only for this code.
	 */
	private static final int WRITE_CODE = 1;

	/**
	 * Shared HTTP client for both queries; onCreate creates it before the first request is sent.
	 */
	FinalHttp fh;
	/**
	 * Signed-in user read from ShareDataLocal; its username goes into every request URL and into
	 * the follow-list intent.
	 */
	private User1 user1;
	/**
	 * Holds the "message" value of the latest reply; only "yes" counts as success.
	 */
	private String message;

	private LinearLayout ll_myguanzhu;
	/**
	 * Shows the reply's list_ay_count followed by "人"; only world() sets it, and only when the
	 * reply has rows.
	 */
	private TextView tv_myguanzhu;

	private TextView iv_shuanxuan;
	private ImageView iv_gyi, iv_kyi, iv_fabu;

	private XListView listView;
	private TextView text;
	private WorldBaseAdapter adapter;

	/**
	 * Each window spans ten rows, so the pages run 0..9, then 10..19, and so on.
	 */
	private int start = 0, stop = 9;// 开始加载的位置，结束的位置

	/**
	 * Rows bound to the adapter; world() appends to this list, and getRefresh() swaps in a new
	 * one.
	 */
	List<Model> listViewData = new ArrayList<Model>();

	private TextView textView;

	Model model;

	/**
	 * This file never adds to simage or to the three list fields below; they are passed unchanged
	 * to each new WorldBaseAdapter.
	 */
	final List<String> simage = new ArrayList<String>();

	private ArrayList<Praise> Listzan = new ArrayList<Praise>();
	private ArrayList<Comment> Listpinglun = new ArrayList<Comment>();
	private ArrayList<Reprint> listreprint = new ArrayList<Reprint>();

	List<String> list = new ArrayList<String>();

	/**
	 * The "count" value of the latest reply; zero means the requested range returned no rows.
	 */
	private int sumcount;

	private String TAG = "WorldAttentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
		setContentView(R.layout.worldattent_activity);

		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		new UserInfo();
		// Sets mode 2 before the first load; the iv_kyi button also restores mode 2, so both
		// places must stay in step.
		UserInfo.setFanyi(2);
		initView();
		// Resets the window so the first request asks for rows 0..9.
		start = 0;
		stop = 9;
		world(start, stop);
	}

	public void initView() {

		ll_myguanzhu = (LinearLayout) findViewById(R.id.ll_myguanzhu);
		ll_myguanzhu.setOnClickListener(this);
		tv_myguanzhu = (TextView) findViewById(R.id.tv_myguanzhu);// 我的关注

		iv_gyi = (ImageView) findViewById(R.id.iv_gyi);
		iv_gyi.setOnClickListener(this);
		iv_kyi = (ImageView) findViewById(R.id.iv_kyi);
		iv_kyi.setOnClickListener(this);

		iv_fabu = (ImageView) findViewById(R.id.iv_fabu);
		iv_fabu.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.listView);
		text = (TextView) findViewById(R.id.text);

		iv_shuanxuan = (TextView) findViewById(R.id.iv_shuanxuan);
		iv_shuanxuan.setOnClickListener(this);

		// Pull-down and pull-up both go through xListViewListener, and both directions start
		// enabled.
		listView.setXListViewListener(xListViewListener);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);

	}

	// XListView
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		// Reloads from row 0 up to the current stop, so the refreshed list keeps everything
		// already paged in. For example, after two load-mores (stop = 29) a refresh asks for
		// 0..29. start is left unchanged, so the next load-more continues from where it was.
		@Override
		public void onRefresh() {
			onLoad();
			listView.setPullLoadEnable(true);
			getRefresh(0, stop);

		}

		// Moves the window forward by ten: 0..9 becomes 10..19. Because listViewData is already
		// non-empty, world() appends the new rows. stopLoadMore runs right away, before the reply
		// arrives.
		@Override
		public void onLoadMore() {
			start = start + 10;
			stop = stop + 10;
			world(start, stop);
			listView.stopLoadMore();
		}
	};

	/**
	 * Ends both pull indicators and stamps the header with the current time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	@Override
	public void onClick(View v) {
		// A single intent is filled in by whichever case matches the clicked view.
		Intent it = new Intent();
		
		new UserInfo();
		switch (v.getId()) {
		// Both the shuanxuan and the fabu buttons open the write screen for a result, passing this
		// activity's TAG.
		case R.id.iv_shuanxuan:
			it.setClass(this, W_WriteTalk_Activity.class);
			it.putExtra("TAG", TAG);
			startActivityForResult(it, WRITE_CODE);
			break;
		case R.id.iv_fabu:
			it.setClass(this, W_WriteTalk_Activity.class);
			it.putExtra("TAG", TAG);
			startActivityForResult(it, WRITE_CODE);
			break;
		// Sets the flag to 1 and swaps the visible button. The notify is skipped while no adapter
		// exists, which is the case until a reply with rows has arrived.
		case R.id.iv_gyi:
			// 切换翻译模式
			iv_gyi.setVisibility(View.GONE);
			iv_kyi.setVisibility(View.VISIBLE);
			UserInfo.setFanyi(1);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_kyi:
			// 切换翻译模式
			iv_gyi.setVisibility(View.VISIBLE);
			iv_kyi.setVisibility(View.GONE);
			UserInfo.setFanyi(2);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		// Opens the follow list with type "w" and the current username.
		case R.id.ll_myguanzhu:
			it.setClass(this, GuanzhuActivity.class);
			it.putExtra("name", "w");
			it.putExtra("IU", user1.username);
			startActivity(it);
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) { 
		
		case WRITE_CODE:
			
			// Reloads rows 0..stop only when the write screen returns an intent; returning with no
			// intent leaves the list as it is.
			if (data != null && !"".equals(data)) {
				getRefresh(0, stop);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The start and stop parameters hide the fields of the same name; the fields are not changed
	 * here.
	 */
	public void getRefresh(int start, int stop) {

		// The dialog is dismissed on every exit path: network failure, a non-"yes" message,
		// success, and JSONException.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();

		String str_http = getResources().getString(R.string.url)
				+ "Attent_Select_Servlet?"
				+ "username="
				+ user1.username + "&type=" + "w" + "&start=" + start
				+ "&stop=" + stop;

		Log.i("我的关注刷新str_http.....", str_http + "");

		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					// Any message but "yes" is shown as a failure and closes the progress dialog.
					message = obj.getString("message");
					sumcount = obj.getInt("count");
					if (!"yes".equals(message)) {
						Toast.makeText(WorldAttentActivity.this, "世界圈查询失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();

					} else if (message.equals("yes")) {

						// A count of zero means no rows, so the list is hidden and the placeholder
						// text is shown instead.
						if (sumcount != 0) {

							ArrayList<Model> listViewDataRefresh = new ArrayList<Model>();

							JSONArray marks = obj.getJSONArray("list");
							// Each entry of "list" becomes one Model; a missing key in any entry
							// throws, and the catch below ends the whole refresh.
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o = (JSONObject) marks.get(i);
								ArrayList<Praise> Listzan = new ArrayList<Praise>();
								ArrayList<Comment> pinglun = new ArrayList<Comment>();
								ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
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

								String f_username = o.getString("f_username");
								model.setShuoimage(o.getString("f_image")
										.replaceAll("&", "&"));

								String url = o.getString("f_image");
								url.replaceAll("&", "&");
								System.out.println(model.getShuoimage());

								model.setTurn(o.getString("turn"));

								/** 点赞 */
								JSONArray listz = obj.getJSONArray("list_turn");
								// Scans the whole list_turn array once per post and keeps the
								// entries whose t_fid matches the post id. The cost is posts ×
								// praises. If list_turn is empty, setAgreec is never called for
								// that post.
								for (int j = 0; j < listz.length(); j++) {
									JSONObject ob = (JSONObject) listz.get(j);
									if (model.getId() == ob.getInt("t_fid")) {
										Praise c = new Praise();
										c.setF_id(ob.getString("t_fid"));
										c.setName(ob.getString("t_name"));
										Listzan.add(c);
									}
									model.setAgreec(Listzan);
								}
								/** 评论 */
								JSONArray marks1 = obj.getJSONArray("list_comment");
								// Comments are matched the same way, comparing c_fid with the post
								// id; if list_comment is empty, setComments is never called.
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
	
								listViewDataRefresh.add(model);

							}

							// The list is only replaced after every entry has parsed, so a parse
							// error leaves the old rows on screen.
							listViewData = listViewDataRefresh;
							
							
							// A new adapter is built so the view binds to the new list object;
							// notifying the old adapter would not show it.
							adapter = new WorldBaseAdapter(
									WorldAttentActivity.this, listViewData,
									simage, Listzan, Listpinglun, listreprint);

							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							listView.setVisibility(View.VISIBLE);
							text.setVisibility(View.GONE);
							// Turns load-more back on, since world() turns it off when the first
							// page comes back empty.
							listView.setPullLoadEnable(true);

						} else {
							// No rows came back for 0..stop, so the list is hidden and the "加载完成"
							// toast is shown.
							Toast.makeText(WorldAttentActivity.this, "加载完成",
									Toast.LENGTH_LONG).show();
							listView.setVisibility(View.GONE);
							text.setVisibility(View.VISIBLE);

						}

						pd.dismiss();// 关闭ProgressDialog
					}
				} catch (JSONException e) {

					e.printStackTrace();

					pd.dismiss();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the dialog is closed and a short failure toast is shown;
				// the list is left unchanged.
				pd.dismiss();
				Toast.makeText(WorldAttentActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Requests rows start..stop. When listViewData is empty the reply becomes the first page and a
	 * new adapter is built; otherwise the rows are appended and the existing adapter is notified.
	 */
	public void world(final int start, final int stop) {

		final ProgressDialog pd = new ProgressDialog(this); // 创建一个ProgressDialog
		pd.setMessage("正在查询...");
		pd.show();

		String str_http = getResources().getString(R.string.url)
				+ "Attent_Select_Servlet?" + "username=" + user1.username
				+ "&type=" + "w" + "&start=" + start + "&stop=" + stop;
		Log.i("我的关注str_http.....", str_http + "");

		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);

					message = obj.getString("message");
					sumcount = obj.getInt("count");
					// list_ay_count is read before message is checked, so a reply without that key
					// throws. The catch then dismisses the dialog and no toast is shown.
					String strGuanzhu = obj.getString("list_ay_count");

					if (!"yes".equals(message)) {

						Toast.makeText(WorldAttentActivity.this, "世界圈查询失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();

					} else if (message.equals("yes")) {
						if (sumcount != 0) {

							// The follow count is updated only when the reply contains rows.
							tv_myguanzhu.setText(strGuanzhu + "人");
							if (listViewData.size() == 0) {
								// Parsed into its own list and added in one step, so a
								// JSONException part way through leaves listViewData empty.
								ArrayList<Model> listViewDataFirst = new ArrayList<Model>();
								JSONArray marks = obj.getJSONArray("list");
								for (int i = 0; i < marks.length(); i++) {
									JSONObject o = (JSONObject) marks.get(i);
									ArrayList<Praise> Listzan = new ArrayList<Praise>();
									ArrayList<Comment> pinglun = new ArrayList<Comment>();
									ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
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
									model.setF_voicetime(o.getString("f_voicetime"));
									String f_username = o
											.getString("f_username");
									model.setShuoimage(o.getString("f_image").replaceAll(
											"&", "&"));

									String url = o.getString("f_image");
									 url.replaceAll(
											"&", "&");
									System.out.println(model
											.getShuoimage());

									model.setTurn(o.getString("turn"));

									/** 点赞 */
									JSONArray listz = obj
											.getJSONArray("list_turn");
									for (int j = 0; j < listz.length(); j++) {
										JSONObject ob = (JSONObject) listz
												.get(j);
										if (model.getId() == ob
												.getInt("t_fid")) {
											Praise c = new Praise();
											c.setF_id(ob.getString("t_fid"));
											c.setName(ob.getString("t_name"));
											Listzan.add(c);
										}
										model.setAgreec(Listzan);
									}
									/** 评论 */
									JSONArray marks1 = obj
											.getJSONArray("list_comment");
									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1
												.get(j);
										if (model.getId() == ob
												.getInt("c_fid")) {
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

									listViewDataFirst.add(model);
								}
								listViewData.addAll(listViewDataFirst);

								adapter = new WorldBaseAdapter(
										WorldAttentActivity.this,
										listViewData, simage, Listzan,
										Listpinglun, listreprint);
								listView.setAdapter(adapter);
							} else if (listViewData.size() != 0) {
								Log.i("我的关注加载更多","sumcount="+sumcount+",listViewData.size()="+listViewData.size());
								JSONArray marks = obj.getJSONArray("list");
								ArrayList<Model> listViewDataMore = new ArrayList<Model>();
								for (int i = 0; i < marks.length(); i++) {
									JSONObject o = (JSONObject) marks.get(i);
									ArrayList<Praise> Listzan = new ArrayList<Praise>();
									ArrayList<Comment> pinglun = new ArrayList<Comment>();
									ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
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
									model.setF_voicetime(o.getString("f_voicetime"));
									String f_username = o
											.getString("f_username");
									model.setShuoimage(o.getString("f_image").replaceAll(
											"&", "&"));

									String url = o.getString("f_image");
									 url.replaceAll(
											"&", "&");
									System.out.println(model
											.getShuoimage());

									model.setTurn(o.getString("turn"));

									/** 点赞 */
									JSONArray listz = obj
											.getJSONArray("list_turn");
									for (int j = 0; j < listz.length(); j++) {
										JSONObject ob = (JSONObject) listz
												.get(j);
										if (model.getId() == ob
												.getInt("t_fid")) {
											Praise c = new Praise();
											c.setF_id(ob.getString("t_fid"));
											c.setName(ob.getString("t_name"));
											Listzan.add(c);
										}
										model.setAgreec(Listzan);
									}
									/** 评论 */
									JSONArray marks1 = obj
											.getJSONArray("list_comment");
									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1
												.get(j);
										if (model.getId() == ob
												.getInt("c_fid")) {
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

									listViewDataMore.add(model);
								}
								// New rows go to the end of the list, so row order follows the
								// order of the requests.
								listViewData.addAll(listViewDataMore);
								adapter.notifyDataSetChanged();

							}

						} else {
							// count 0 with an empty list means there is nothing at all: load-more
							// is turned off and the placeholder text is shown. With rows already
							// loaded, count 0 means the end has been reached; the rows stay, and
							// load-more stays enabled.
							if ((listViewData.size()==0)) {
								Toast.makeText(WorldAttentActivity.this, "加载完成",
											Toast.LENGTH_LONG).show();
								listView.setPullLoadEnable(false);
								listView.setVisibility(View.GONE);
								text.setVisibility(View.VISIBLE);
							}else
							{
								Log.i("我的关注加载更多","sumcount="+sumcount+",listViewData.size()="+listViewData.size());
								Toast.makeText(WorldAttentActivity.this, "加载完成",
										Toast.LENGTH_LONG).show();
							}

						}

						// Closes the dialog for every "yes" reply, whether or not it had rows.
						pd.dismiss();// 关闭ProgressDialog
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(WorldAttentActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
