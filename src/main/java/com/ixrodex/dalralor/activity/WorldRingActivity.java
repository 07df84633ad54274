/*
 * Shows a paged feed of world-ring posts fetched from a servlet over HTTP, with pull-to-refresh
 * and load-more on an XListView. onCreate loads the stored user, sets the static translation flag
 * and requests offset 0 through world. onLoadMore raises the shared offset count by 20 and calls
 * world again, which appends to the list. onRefresh, or a result from the write screen, resets
 * count to 0 and calls getRefresh, which replaces the list and attaches a new adapter. Both
 * requests parse one JSON shape: a "list" of posts plus "list_turn", "list_comment" and
 * "list_reprint" arrays whose entries are matched to posts by id.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class WorldRingActivity extends BaseActivity implements View.OnClickListener {
	private XListView listView;
	FinalHttp http;
	private String message;
	/**
	 * count is the offset sent as the "count" query parameter and is shared by world, getRefresh
	 * and the scroll listener; sumcount holds the "count" field of the latest response.
	 */
	private int count,sumcount;
	Model model;
	private TextView text;
	private ImageView iv_fabu,iv_gyi,iv_kyi;
	private TextView iv_shuanxuan;
	/**
	 * The list behind the adapter: world appends to this same instance, while getRefresh swaps in
	 * a new list and a new adapter.
	 */
	List<Model> listViewData=new ArrayList<Model>();
	final List<String> simage = new ArrayList<String>();
	private ArrayList<Praise> Listzan = new ArrayList<Praise>();
	private ArrayList<Comment> Listpinglun = new ArrayList<Comment>();
	private ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
	List<String> list = new ArrayList<String>();
	private WorldBaseAdapter adapter;
	private InputMethodManager inputMethodManager;
	private User1 user1;
	private TextView textView;
	private String TAG = "WorldRingActivity";
	/**
	 * Matched against requestCode in onActivityResult to tell a return from W_WriteTalk_Activity
	 * apart from other results.
	 */
	private static final int WRITE_CODE = 1;// 编写说说请求码

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.worldring_activity);
		http = new FinalHttp();
		// 从本地获取当前用户信息
		user1 = ShareDataLocal.getInstance(WorldRingActivity.this).getUserInfo();
		// 获取键盘服务
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		UserInfo userinfo = new UserInfo();
		// setFanyi is called on the class, so the flag is shared state that the adapter can read;
		// 2 is the same value the iv_kyi handler sets.
		UserInfo.setFanyi(2);
		initView();
		// Starting at 0 makes the first request ask for offset 0, and world then takes its
		// first-page branch because listViewData is still empty.
		count=0;
		world(count);
	}
	public void initView(){
		iv_gyi=(ImageView)findViewById(R.id.iv_gyi);
		iv_gyi.setOnClickListener(this);
		iv_kyi=(ImageView)findViewById(R.id.iv_kyi);
		iv_kyi.setOnClickListener(this);
		iv_fabu=(ImageView)findViewById(R.id.iv_fabu);
		iv_fabu.setOnClickListener(this);
		text=(TextView)findViewById(R.id.text);
		iv_shuanxuan=(TextView)findViewById(R.id.iv_shuanxuan);
		iv_shuanxuan.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView);
		// The listener below drives both gestures; both start enabled, and world turns load-more
		// off when the first page comes back empty.
		listView.setXListViewListener(xListViewListener);// 刷新接口
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// 去掉分割线
		listView.setDivider(null);
	}
	private XListView.IXListViewListener xListViewListener=new XListView.IXListViewListener() {
		public void onRefresh() {// 下拉刷新
			// onLoad stops both indicators and stamps the refresh time before the new request is
			// sent, so the header is not left spinning while the dialog shows.
			onLoad();
			listView.setPullLoadEnable(true);
			count=0;
			getRefresh(count);
		}
		public void onLoadMore() {// 加载更多
			// The offset grows in steps of 20 per load-more, so three load-mores after the first
			// page send 20, 40 and 60; only onRefresh and onActivityResult set it back to 0.
			count+=20;
			world(count);
			listView.stopLoadMore();
		}

	};
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Produces text such as "2024-01-05    14:03:09", with four spaces between the date and
		// the time, shown as the last refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}
	@Override
	public void onClick(View v) {
		// One Intent is built per click and is only used by the two branches that open the write
		// screen.
		Intent it = new Intent();
		UserInfo userinfo = new UserInfo();
		switch (v.getId()) {
		// iv_shuanxuan and iv_fabu behave the same: both open the write screen for a result and
		// pass this class's TAG so that screen knows where it was opened from.
		case R.id.iv_shuanxuan://发布
			it.setClass(WorldRingActivity.this,W_WriteTalk_Activity.class);
			it.putExtra("name", "WorldRingActivity.class");
			it.putExtra("TAG", TAG);
			startActivityForResult(it, WRITE_CODE);
			break;
		case R.id.iv_fabu://发布
			it.setClass(WorldRingActivity.this,W_WriteTalk_Activity.class);
			it.putExtra("name", "WorldRingActivity.class");
			it.putExtra("TAG", TAG);
			startActivityForResult(it, WRITE_CODE);
			break;
		case R.id.iv_gyi://原文
			iv_gyi.setVisibility(View.GONE);
			iv_kyi.setVisibility(View.VISIBLE);
			// Flag value 1 pairs with showing iv_kyi, and 2 with showing iv_gyi; the adapter is
			// null until the first page has been parsed, so the redraw is skipped before that.
			UserInfo.setFanyi(1);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		
		case R.id.iv_kyi://译文
			iv_gyi.setVisibility(View.VISIBLE);
			iv_kyi.setVisibility(View.GONE);
			UserInfo.setFanyi(2);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case WRITE_CODE:
			// Any result that carries a non-null Intent reloads from offset 0, whatever resultCode
			// is; a result with no Intent leaves the list unchanged.
			if (data != null && !"".equals(data)) {
				count=0;
				getRefresh(count);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Reloads from the given offset and rebuilds the screen, unlike world, which appends; the
	 * count parameter shadows the field, so the field is not changed here.
	 */
	public void getRefresh(int count) {
		String queryText = "正在查询...";
		// The dialog is dismissed on "no", on "yes", on a JSON parse error and on a failed request.
		final ProgressDialog pd = new ProgressDialog(WorldRingActivity.this);
		pd.setMessage(queryText);
		pd.show();
		// Same servlet and query as world; the base address comes from the R.string.url resource,
		// and username comes from the user stored locally.
		String str_http = getResources().getString(R.string.url)
				+ "WorldRing_Hot_Servlet?username="+user1.username+"&type=w"+"&count="+count;
		Log.i("世界热门刷新str_http......", str_http+"");
		http.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					message = obj.getString("message");
					sumcount=obj.getInt("count");
					// Any message other than "yes", including a missing one, which throws
					// JSONException, ends the refresh without touching the current list.
					if (!"yes".equals(message)) {
						Toast.makeText(WorldRingActivity.this, "世界圈查询失败",Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						if(sumcount==0){
							Toast.makeText(WorldRingActivity.this, "加载完成",Toast.LENGTH_LONG).show();
							// An empty result hides the list and shows the placeholder text, but
							// listViewData keeps its old rows, so a later load-more still appends
							// after them.
							listView.setVisibility(View.GONE);
							text.setVisibility(View.VISIBLE);
						}else{
							ArrayList<Model> listViewDataRefresh=new ArrayList<Model>();
							JSONArray marks = obj.getJSONArray("list");
								// Each post is built into the local listViewDataRefresh, so a
								// missing key in any post throws JSONException and leaves
								// listViewData and the adapter as they were.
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
								model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
								String url=o.getString("f_image");
								String url1=url.replaceAll("&", "&");
								System.out.println(model.getShuoimage());
						model.setTurn(o.getString("turn"));
						// 点赞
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
						// 评论
						JSONArray marks1 = obj.getJSONArray("list_comment");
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
						// 转发
						JSONArray marksr = obj.getJSONArray("list_reprint");
						for (int j = 0; j < marksr.length(); j++) {
							JSONObject ob = (JSONObject) marksr.get(j);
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
						// The field now points to the fresh list, which world later appends to
						// with addAll.
						listViewData = listViewDataRefresh;
						// The loop's local lists are out of scope here, so the Listzan,
						// Listpinglun and listreprint passed in are the fields, which this class
						// never fills; each post carries its own lists.
						adapter = new WorldBaseAdapter(WorldRingActivity.this,listViewData, simage, Listzan,
								Listpinglun,listreprint);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						text.setVisibility(View.GONE);
						// Turned back on because world may have turned load-more off after an
						// empty first page.
						listView.setPullLoadEnable(true);
						}
						// Reached after both the empty and the filled result, so the dialog closes
						// on every "yes" path.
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
				Toast.makeText(WorldRingActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Loads one page at the given offset; what happens depends on whether listViewData is empty
	 * (first page) or not (next page), and on the total that the server reports in count.
	 */
	public void world(int count) {
		String queryText = "正在查询...";
		final ProgressDialog pd = new ProgressDialog(WorldRingActivity.this);
		pd.setMessage(queryText);
		pd.show();
		
		String str_http = getResources().getString(R.string.url)
				+ "WorldRing_Hot_Servlet?username="+user1.username+"&type=w"+"&count="+count;
		Log.i("世界热门str_http......", str_http+"");
	
		http.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					message = obj.getString("message");
					sumcount=obj.getInt("count");
					if (!"yes".equals(message)) {
						Toast.makeText(WorldRingActivity.this, "世界圈查询失败",Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// A reported total of 0 ends loading: with no rows yet the placeholder
						// replaces the list and load-more is disabled; with rows already shown
						// only a toast appears.
						if(sumcount==0){
							if(listViewData.size()==0){
								Toast.makeText(WorldRingActivity.this, "加载完成",Toast.LENGTH_LONG).show();
								listView.setPullLoadEnable(false);
								listView.setVisibility(View.GONE);
								text.setVisibility(View.VISIBLE);
							}else{
								Log.i("世界热门加载更多", "sumcount="+sumcount+",listViewData.size()="+listViewData.size());
							Toast.makeText(WorldRingActivity.this, "加载完成",Toast.LENGTH_LONG).show();
							}
						}else{
							// An empty backing list means this is the first page, so an adapter
							// has to be created; later pages reuse it.
							if(listViewData.size()==0){
							// The first page is parsed into its own list, added in one step (a
							// JSONException part way through leaves listViewData empty), and a
							// new adapter is attached to it.
							JSONArray marks = obj.getJSONArray("list");
							ArrayList<Model> listViewDataFirst=new ArrayList<Model>();
							for (int i = 0; i < marks.length(); i++) {
								ArrayList<Praise> Listzan = new ArrayList<Praise>();
								ArrayList<Comment> pinglun = new ArrayList<Comment>();
								ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
								JSONObject o = (JSONObject) marks.get(i);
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
						model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
						String url=o.getString("f_image");
						String url1=url.replaceAll("&", "&");
						System.out.println(model.getShuoimage());
						model.setTurn(o.getString("turn"));
						// 点赞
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
						// 评论
						JSONArray marks1 = obj.getJSONArray("list_comment");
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
						// 转发
						JSONArray marksr = obj.getJSONArray("list_reprint");
						for (int j = 0; j < marksr.length(); j++) {
							JSONObject ob = (JSONObject) marksr.get(j);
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
							// The page is added in one step after every post has parsed, so a
							// JSONException part way through adds nothing.
							listViewData.addAll(listViewDataFirst);
							adapter = new WorldBaseAdapter(WorldRingActivity.this, listViewData, simage, Listzan,
									Listpinglun,listreprint);
							listView.setAdapter(adapter);
							}else{
								Log.i("世界热门加载更多", "sumcount="+sumcount+",listViewData.size()="+listViewData.size());
								// Rows shown are compared with the total the server reports: with
								// a total of 45 and 45 rows the response is not parsed, while with
								// 45 and 40 its posts are parsed and appended.
								if(sumcount==listViewData.size()){
									Toast.makeText(WorldRingActivity.this, "加载完成",Toast.LENGTH_LONG).show();
								}else{
									JSONArray marks = obj.getJSONArray("list");
									ArrayList<Model> listViewDataMore=new ArrayList<Model>();
									for (int i = 0; i < marks.length(); i++) {
										ArrayList<Praise> Listzan = new ArrayList<Praise>();
										ArrayList<Comment> pinglun = new ArrayList<Comment>();
										ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
										JSONObject o = (JSONObject) marks.get(i);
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
										model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
										String url=o.getString("f_image");
										String url1=url.replaceAll("&", "&");
										System.out.println(model.getShuoimage());
								model.setTurn(o.getString("turn"));
								// 点赞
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
								// 评论
								JSONArray marks1 = obj.getJSONArray("list_comment");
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
								// 转发
								JSONArray marksr = obj.getJSONArray("list_reprint");
								for (int j = 0; j < marksr.length(); j++) {
									JSONObject ob = (JSONObject) marksr.get(j);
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
									// The adapter already holds this same listViewData instance,
									// so appending and notifying is enough and the scroll position
									// is kept.
									listViewData.addAll(listViewDataMore);
									adapter.notifyDataSetChanged();
								}
							}
							
						}
						// Closes the dialog on all "yes" paths, including the ones that only show
						// a toast.
						pd.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
					}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request leaves count as it was, so after a failed load-more the next
				// one asks for an offset 20 higher again.
				pd.dismiss();
				Toast.makeText(WorldRingActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
