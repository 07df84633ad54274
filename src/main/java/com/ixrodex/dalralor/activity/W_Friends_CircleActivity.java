/*
 * Shows a paged feed of posts fetched from the server at R.string.url, each with its praises and
 * comments, and lets the user open a compose screen or flip a static display flag on UserInfo.
 * friends(start, stop) asks FriendRing_Own_Servlet for one window of posts and parses the JSON
 * reply into Model objects. Entries in list_turn and list_comment are attached to posts by
 * matching their t_fid or c_fid against the post id. The first non-empty reply builds the
 * W_FriendsAdapter and later replies append to listViewData, while getRefresh re-requests from 0
 * to the current stop and installs a new adapter. The start and stop fields are shared by
 * onCreate, the pull listener and friends, so paging depends on them advancing together.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.W_FriendsAdapter;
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

/**
 * Activity for the feed screen; it handles its own button clicks and drives the XListView through
 * xListViewListener.
 */
public class W_Friends_CircleActivity extends BaseActivity implements View.OnClickListener{

	private XListView listView;
	private TextView text;
	private TextView tname;
	private ImageView iv_gyi;
	private ImageView iv_kyi;
	private ImageView avatar;
	private TextView textView;
	/**
	 * Lower bound of the requested window, sent as the start query parameter; it begins at 0 and
	 * each load-more adds 10.
	 */
	private int start;
	/**
	 * Upper bound sent as stop; it begins at 9 and moves with start, so the second page asks for
	 * 10 to 19.
	 */
	private int stop;
	/**
	 * Post count from the last reply; zero leads to the finished toast and leaves the list
	 * unchanged.
	 */
	private int count;
	private User1 user1;
	private CircularImage imageView;
	private XBaseAdapter xBaseAdapter;
	private ImageView iv_fabu;
	private String message;
	Model model;
	private static final int JIXUAN = 0;
	/**
	 * Rows shown by the adapter; friends treats an empty list as meaning the first page has not
	 * arrived yet.
	 */
	ArrayList<Model> listViewData = new ArrayList<Model>();
	ArrayList<Comment> pinglun;
	/**
	 * Every matched comment from every load and refresh is added here; only onCreate creates this
	 * list, so it grows across requests and is handed to each new adapter.
	 */
	ArrayList<Comment> Listpinglun;
	/**
	 * Stays null until a reply with a non-zero count arrives, which is why onClick checks it
	 * before notifying.
	 */
	private W_FriendsAdapter adapter;
	Model1 model1;
	private TextView iv_shuanxuan;
	String ss;
	List<Model1> listViewData1 = new ArrayList<Model1>();
	List<String> commentsList = new ArrayList<String>();
	List<String> commentsListcid = new ArrayList<String>();
	ArrayList<Praise> Listzan;
	FinalHttp fh;
	RelativeLayout w_friend_re;
	
	/**
	 * user1 must be loaded before initView, which reads its name and image, and Listpinglun must
	 * exist before friends, whose callback adds to it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.w_friends);
		w_friend_re=(RelativeLayout)findViewById(R.id.w_friend_re);
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		new UserInfo();
		// Value 2 is the same one the iv_kyi click sets; iv_gyi sets 1.
		UserInfo.setFanyif(2);
		initView();
		Listpinglun = new ArrayList<Comment>();
		start = 0;
		stop = 9;
		friends(start, stop);
		  try{
			  // A cached value of "0" selects bg and any other value selects bg_home_page; any
			  // exception while reading or applying it is swallowed, leaving the layout's own
			  // background.
			  String them=DemoApplication.acache.getAsString("THEM_BG");
				if(them.equals("0")){
	 	 			w_friend_re.setBackgroundResource(R.drawable.bg);
				}else{
					w_friend_re.setBackgroundResource(R.drawable.bg_home_page);
				}
		  }catch(Exception e){
			
		  }
		
	}
	/**
	 * Binds the header views and sets this activity as click handler for the compose button and
	 * the two flag toggles. It also configures the list for pull-to-refresh and load-more and
	 * starts loading both images of the current user.
	 */
	public void initView(){
		
		iv_gyi = (ImageView) findViewById(R.id.iv_gyi);
		iv_gyi.setOnClickListener(this);
		iv_kyi = (ImageView) findViewById(R.id.iv_kyi);
		iv_kyi.setOnClickListener(this);
		avatar = (ImageView) findViewById(R.id.avatar);
		text = (TextView) findViewById(R.id.text);
		iv_fabu = (ImageView) findViewById(R.id.iv_fabu);
		iv_fabu.setOnClickListener(this);
		imageView = (CircularImage) findViewById(R.id.imageView);
		textView = (TextView) findViewById(R.id.textView);
		listView = (XListView) findViewById(R.id.listView);

		// Only this lookup is kept, so the listener and settings below apply to friend_xlistView.
		listView = (XListView) findViewById(R.id.friend_xlistView);
		listView.setXListViewListener(xListViewListener);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true); 
		listView.setDivider(null);
		// Throws if ShareDataLocal returned no user, since user1 is dereferenced without a check.
		textView.setText(user1.user_name);
		//设置头像
		new Thread(){
			public void run() {
				// The handler was created when the activity was constructed on the main thread.
				// JIXUAN is therefore handled there, where setting the avatar on imageView is
				// allowed. This thread's own looper quits at once, so the thread ends.
				Looper.prepare();
				Message msg = new Message();
				msg.what = JIXUAN;
				handler.sendMessage(msg);
				Looper.myLooper().quitSafely();
				Looper.loop();
			
			};
			
		}.start();
		
		// The avatar view is filled directly here, while the circular imageView is filled later
		// through the handler; both use R.string.url + "upload/" + user_image.
		BitmapUtils bitmapUtils=new BitmapUtils(this); 
		bitmapUtils.display(avatar, getResources().getString(R.string.url)+"upload/"+ user1.user_image);
	}
	
	// 下拉刷新、上拉加载的回调接口
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		// 刷新
		public void onRefresh() {
			// Stops both indicators and stamps the time before the request starts, then re-enables
			// load-more. getRefresh is called with 0 and the current stop, so everything paged so
			// far comes back in one request; after two load-mores stop is 29 and the request
			// covers 0 to 29.
			onLoad();
			listView.setPullLoadEnable(true);
			getRefresh(0, (stop));
		}

		// 加载
		@Override
		public void onLoadMore() {
			// Moves the window forward by 10 before requesting. fh.get is asynchronous, so
			// stopLoadMore below runs before the reply arrives.
			start = start + 10;
			stop = stop + 10;
			friends(start, stop);
			listView.stopLoadMore();// 调用 方法，加载完成

		}

	};

	/**
	 * Created as a field initializer, so it belongs to the thread that constructs the activity. It
	 * reacts only to JIXUAN and ignores any other message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JIXUAN:
				
				String imagepath = user1.user_image.toString();
				BitmapUtils bitmapUtils=new BitmapUtils(W_Friends_CircleActivity.this); 	 
				bitmapUtils.display(imageView, getResources().getString(R.string.url)+"upload/"+imagepath);
			}

		}

	};

	/**
	 * Ends both list animations and shows the current time with the pattern below, which puts four
	 * spaces between date and time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	/**
	 * Adds two fixed sample posts to xBaseAdapter, one with type 0 and one with type 1 carrying
	 * two image URLs, then asks it to redraw.
	 */
	void initXListData() {
		Model model = new Model();
		model.setImgHead(R.drawable.default_avatar);
		model.setName("张三");
		model.setContent("五一过的太无聊了。还是好好写代码吧。给大家推荐一个群,Android开发联盟QQ群：123456789");
		model.setType(0);
		model.setAgree(false);
		model.setPhonemodel("Nexus 5");
		model.setAddress("南京市 玄武湖公园");
		model.setDate(new SimpleDateFormat().format(new Date()).toString());// 以系统时间，当做发布时间

		xBaseAdapter.addModel(model);

		Model model2 = new Model();
		model2.setImgHead(R.drawable.default_avatar);
		model2.setName("李四");
		model2.setContent("哈哈，五一很欢乐。。。有图有真相，不信你看，嘿嘿");
		model2.setType(1);
		model2.setPhonemodel("iPhone 5s");
		model2.setAddress("北京市海淀区");
		model2.setDate(new SimpleDateFormat().format(new Date()).toString());
		List<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://www.5wants.cc/WEB/File/U3325P704T93D1661F3923DT20090612155225.jpg");
		imageUrls.add("http://www.ineiyi.com/uploads/allimg/1312/77-131213100200.jpg");
		model2.setImageUrls(imageUrls);
		model.setDate(new SimpleDateFormat().format(new Date()).toString());

		xBaseAdapter.addModel(model2);

		xBaseAdapter.notifyDataSetChanged();
	}

	/**
	 * iv_fabu opens WriteTalk_Activity with the extra "name" set to "f", the same type value the
	 * feed queries send. The other two buttons form a pair where showing one hides the other. Each
	 * sets the UserInfo flag to 1 or 2 and redraws rows if an adapter exists.
	 */
	public void onClick(View v) {

		Intent it = new Intent();
		new UserInfo();
		switch (v.getId()) {
		
		case R.id.iv_fabu:

			it.setClass(this, WriteTalk_Activity.class);
			String name = "f";// frinds圈
			it.putExtra("name", name);
			startActivity(it);
			break;
			

		case R.id.iv_gyi:
			iv_gyi.setVisibility(View.GONE);
			iv_kyi.setVisibility(View.VISIBLE);
			UserInfo.setFanyif(1);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.iv_kyi:

			iv_gyi.setVisibility(View.VISIBLE);
			iv_kyi.setVisibility(View.GONE);
			UserInfo.setFanyif(2);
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
	 * Parses the same reply shape as friends, but always builds a fresh list, replaces
	 * listViewData and installs a new adapter built with the previous one as its last argument.
	 * Unlike friends, it does not read the praise image field.
	 */
	public void getRefresh(int start,int stop) {
		
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		// With start 0 and stop 19 this yields R.string.url followed by
		// FriendRing_Own_Servlet?username=<username>&type=f&start=0&stop=19.
		String str_http = getResources().getString(R.string.url)
				+ "FriendRing_Own_Servlet?username=" + user1.username
				+ "&type=" + "f"+"&start="+start+"&stop="+stop;
		
		Log.i("刷新朋友圈str_http.....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					// The reply must carry message and count, and on success also list, list_turn
					// and list_comment. A missing key throws JSONException, which the catch below
					// logs before closing the dialog.
					message = obj.getString("message");
					count = obj.getInt("count");
					
					if (message.equals("no")) {
						Toast.makeText(W_Friends_CircleActivity.this, "朋友圈查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						
							// A count of zero only shows a toast; the current rows and adapter
							// stay as they were.
							if (count != 0) {
								
						ArrayList<Model> listViewDataRefresh=new ArrayList<Model>();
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
									model.setF_username(o.getString("f_username"));
									model.setSex(o.getString("sex"));
									model.setYuyin(o.getString("f_voice"));
									model.setAttent(o.getString("attent"));
									model.setF_city(o.getString("f_city"));
									model.setC_count(o.getString("c_count"));
									model.setT_count(o.getString("t_count"));
									model.setR_count(o.getString("r_count"));
									model.setLanguage(o.getString("language"));
									model.setShuoimage(o.getString("f_image"));
									System.out.println(model.getShuoimage());
									model.setTurn(o.getString("turn"));
									
									// Replaces the f_position value set above, so every post ends
									// up with this fixed address.
									model.setAddress("北京");
									// 点赞的信息
									JSONArray listz = obj.getJSONArray("list_turn");
									for (int j = 0; j < listz.length(); j++) {
										JSONObject ob = (JSONObject) listz.get(j);
										int t_fid = Integer.parseInt(ob.getString("t_fid"));

										if (model.getId() == t_fid) {
											Praise c = new Praise();
											c.setT_username(ob
													.getString("t_username"));
											c.setF_id(ob.getString("t_fid"));
											c.setName(ob.getString("t_name"));
											Listzan.add(c);
										}
										model.setAgreec(Listzan);
									}

									//评论的信息
								
									JSONArray marks1 = obj.getJSONArray("list_comment");
									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1.get(j);
										int c_fid = Integer.parseInt(ob.getString("c_fid"));
										if (model.getId() == c_fid) {
											Comment b = new Comment();
											b.setId(ob.getString("c_fid"));
											b.setName(ob.getString("c_name"));
											b.setText(ob.getString("c_text"));
											b.setImage(ob.getString("c_image"));
											b.setTime(ob.getString("c_time"));
											b.setLanguage(ob.getString("language"));
											// Each match goes both to the shared Listpinglun and
											// to this post's own list.
											Listpinglun.add(b);
											pinglun.add(b);
										}
										model.setComments(pinglun);
									}

									listViewDataRefresh.add(model);

								}
								// The old rows are dropped rather than merged, so after a refresh
								// the list holds only what this reply returned.
								listViewData=listViewDataRefresh;
								

								adapter = new W_FriendsAdapter(W_Friends_CircleActivity.this, W_Friends_CircleActivity.this,
										listViewData, Listpinglun,adapter);
								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								
								Toast.makeText(W_Friends_CircleActivity.this, "刷新完成", Toast.LENGTH_LONG).show();
								
							} else {
								Toast.makeText(W_Friends_CircleActivity.this, "加载完成", Toast.LENGTH_LONG).show();
								
							}

					// The "no" branch closes the dialog itself, so this covers only the "yes"
					// path.
					pd.dismiss();
				
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

				
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network or HTTP failure closes the dialog and shows the query-failed toast
				// without touching the rows.
				pd.dismiss();
				Toast.makeText(W_Friends_CircleActivity.this, "朋友圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	

	

	
	// 查询朋友圈/来自朋友圈页面
	public void friends(int start,int stop) {

		// Fetches one window of posts and either builds the first page or appends to the existing
		// rows. The dialog opened here is closed on every exit path except when message is neither
		// "yes" nor "no".
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "FriendRing_Own_Servlet?username=" + user1.username
				+ "&type=" + "f"+"&start="+start+"&stop="+stop;

		Log.i("朋友圈str_http.....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					count = obj.getInt("count");
					
					if (message.equals("no")) {
						Toast.makeText(W_Friends_CircleActivity.this, "朋友圈查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						
						
						// The choice between first page and append depends on whether any rows are
						// held, not on start. If the first reply had count 0, a load-more with
						// start 10 still takes this branch and creates the adapter.
						if (listViewData.size() == 0) {

							if (count != 0) {
								
					ArrayList<Model> listViewDataRefresh=new ArrayList<Model>();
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
									model.setF_username(o.getString("f_username"));
									model.setSex(o.getString("sex"));
									model.setYuyin(o.getString("f_voice"));
									model.setAttent(o.getString("attent"));
									model.setF_city(o.getString("f_city"));
									model.setC_count(o.getString("c_count"));
									model.setT_count(o.getString("t_count"));
									model.setR_count(o.getString("r_count"));
									model.setLanguage(o.getString("language"));
									model.setShuoimage(o.getString("f_image"));
									System.out.println(model.getShuoimage());
									model.setTurn(o.getString("turn"));
									
									model.setAddress("北京");
									// 点赞的信息
									JSONArray listz = obj.getJSONArray("list_turn");
									for (int j = 0; j < listz.length(); j++) {
										JSONObject ob = (JSONObject) listz.get(j);
										int t_fid = Integer.parseInt(ob.getString("t_fid"));

										if (model.getId() == t_fid) {
											Praise c = new Praise();
											c.setT_username(ob
													.getString("t_username"));
											c.setF_id(ob.getString("t_fid"));
											c.setName(ob.getString("t_name"));
											// Unlike getRefresh, each praise here also receives
											// the image field.
											c.setImage(ob.getString("image"));
											Listzan.add(c);
										}
										model.setAgreec(Listzan);
									}

									//评论的信息
								
									JSONArray marks1 = obj.getJSONArray("list_comment");
									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1.get(j);
										int c_fid = Integer.parseInt(ob.getString("c_fid"));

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

									listViewDataRefresh.add(model);

								}
								listViewData=listViewDataRefresh;
								

								// The adapter is created only here; later pages reuse it and only
								// notify.
								adapter = new W_FriendsAdapter(W_Friends_CircleActivity.this, W_Friends_CircleActivity.this,
										listViewData, Listpinglun,adapter);
								listView.setAdapter(adapter);
							} else {
								Toast.makeText(W_Friends_CircleActivity.this, "加载完成", Toast.LENGTH_LONG).show();
								
							}

						}else {

							
							Log.i("朋友圈加载更多", "count=" + count + ",listViewData.size()="
									+ listViewData.size());
							// Append path, taken once rows already exist; a count of zero only
							// shows the finished toast.
							if (count != 0) {

								JSONArray marks = obj.getJSONArray("list");
								ArrayList<Model> listViewDataMore=new ArrayList<Model>();
								for (int i = 0; i < marks.length(); i++) {
									JSONObject o = (JSONObject) marks.get(i);

									ArrayList<Comment> pinglun = new ArrayList<Comment>();
									ArrayList<Praise> Listzan = new ArrayList<Praise>();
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
									model.setShuoimage(o.getString("f_image"));
									System.out.println(model.getShuoimage());
									model.setTurn(o.getString("turn"));
									// As in the first-page branch, the address parsed from
									// f_position is overwritten with this fixed value.
									model.setAddress("北京");
									
									// 点赞的信息
									JSONArray listz = obj.getJSONArray("list_turn");
									for (int j = 0; j < listz.length(); j++) {
										JSONObject ob = (JSONObject) listz.get(j);
										int t_fid = Integer.parseInt(ob.getString("t_fid"));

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

									//评论的信息
								
									JSONArray marks1 = obj.getJSONArray("list_comment");
									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1.get(j);
										int c_fid = Integer.parseInt(ob.getString("c_fid"));

										if (model.getId() == c_fid) {
											Comment b = new Comment();
											b.setId(ob.getString("c_fid"));
											b.setName(ob.getString("c_name"));
											b.setText(ob.getString("c_text"));
											b.setImage(ob.getString("c_image"));
											b.setTime(ob.getString("c_time"));
											b.setLanguage(ob.getString("language"));
											// Each comment from later pages also joins the shared
											// Listpinglun, next to this post's own list.
											Listpinglun.add(b);
											pinglun.add(b);
										}
										model.setComments(pinglun);
									}
									listViewDataMore.add(model);
								}

								// New posts go after the existing ones in listViewData, and the
								// adapter is then told to redraw.
								listViewData.addAll(listViewDataMore);
								adapter.notifyDataSetChanged();
								
							} else {
								Toast.makeText(W_Friends_CircleActivity.this, "加载完成", Toast.LENGTH_LONG).show();
								
							}
						}

					
				
					pd.dismiss();
				
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

				if ("yes".equals(message)) {

					
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Same failure handling as in getRefresh: close the dialog, show a short toast and
				// keep the current rows.
				pd.dismiss();
				Toast.makeText(W_Friends_CircleActivity.this, "朋友圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
