/*
 * Shows a nearby-people screen with three panes, switched by three tab buttons: a list of nearby
 * people, a paged world feed, and an AMap map with one pin per person. A Baidu LocationClient
 * started in onCreate delivers fixes to MyLocationListenner, which stores them in fields and in
 * the static Nearbyloc values, clears aList and posts NEARBY to handler1. handler1 then runs
 * nearby(), which reports the position, fills aList and posts JIXUAN so the list adapter is
 * rebuilt on the main thread. The filter popup and the list's pull gestures go through sex() or
 * nearby() using the first/end row window, while the world feed pages through world() using
 * start/stop into listViewData. Every server reply is a JSON object whose "message" field ("yes",
 * "no", and for some requests "nono" or "nonono") selects the branch taken.
 */
package com.ixrodex.dalralor.activity;

import adapter.WorldBaseAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.utils.Tools;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Nearby;
import com.ixrodex.dalralor.vo.Nearby1du;
import com.ixrodex.dalralor.vo.Nearbyduqm;
import com.ixrodex.dalralor.vo.Nearbyloc;
import com.ixrodex.dalralor.vo.Reprint;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, AMap location source and AMap location listener, so
 * activate, deactivate and onLocationChanged below are called by the map and the location manager
 * rather than by this class.
 */
public class Nearby_GaoDeActivity extends Activity implements   View.OnClickListener , LocationSource,AMapLocationListener ,
AMap.OnMapLoadedListener,AMap.OnCameraChangeListener, AMap.OnMarkerClickListener ,AMap.OnInfoWindowClickListener{
	/**
	 * Message codes for handler1: JIXUAN rebuilds the nearby list adapter over aList, and NEARBY
	 * runs nearby().
	 */
	private static final int JIXUAN = 0;
	private static final int NEARBY = 1;
	/********************************地图对象*************/
	static BDLocation lastLocation = null;
	private ImageButton iv_ditu,iv_qiehuan;
    private int sumcount;
	/**
	 * The last fix as doubles, written by MyLocationListenner and copied into Nearbyloc as text.
	 */
	double lat1,lon1;

	/******************附近*******************************/
	private String addstr;
	 private static int refreshCnt = 10;
	 private static int stop1 = 10;
	 /**
	  * The sex the nearby list is filtered on: "全" (all) until a filter is picked; pull-to-refresh
	  * and load-more keep it.
	  */
	 public String sexstr="全";
	 /**
	  * Each parsing loop assigns a fresh Nearby here before adding it to aList, so this field only
	  * ever holds the most recently parsed row.
	  */
	 private Nearby nearby;
	 private Nearby1du nearby1du;
	 private Nearbyduqm Nearbydum;
	 RelativeLayout goback;
	 /**
	  * One FinalHttp client is shared by every request in this activity.
	  */
	 FinalHttp http;
	 Nearbyloc nloc1;
	 /**
	  * Only the first NearbyAdapter, built in fujinListInit, reads this list; once handler1,
	  * showInfo or sex() build a new adapter, the nearby pane shows aList instead.
	  */
	 ArrayList<Nearby> arrayList = new ArrayList<Nearby>();
	 private UserInfo user;
	 private XListView fujinlist;
	 private NearbyAdapter adapter;
	 SelectPicPopupWindow menuWindow;
	 RelativeLayout iv_shuanxuan;
	 ImageView titleView;
	 private AMap aMap;
     /**
      * Holds the "message" field of the latest reply. Every request callback writes it and then
      * reads it again after its try block to decide the follow-up step, so overlapping replies
      * share this one value.
      */
     private String message;
     /**
      * The logged-in user from ShareDataLocal; its username goes into every request URL.
      */
     private User1 user1;
     private LinearLayout main;
     /**************************百度地图*********************************************/
     private String tempcoor="gcj02";
     private Handler mHandler;
     public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * The last fix as decimal text, set only by MyLocationListenner; sex() and ss() put it
     * straight into their URLs.
     */
    private String lon;
 	private String lat;
	/**********************************内容*******************************************/
    private WorldBaseAdapter wadapter;
    
    /**
     * Backs the nearby pane, the map markers and onMarkerClick. It is cleared on each fix, each
     * filter choice and each refresh, and nearby(), ss() and sex() append to it.
     */
    ArrayList<Nearby> aList = new ArrayList<Nearby>();
    /**
     * The world-feed row window; 0..19 is the first page of 20 rows.
     */
    private int start = 0;
    private int stop = 19;
    private List<String> lists = new ArrayList<String>();
    XListView listView;
    ArrayList<Nearby1du> listdu = new ArrayList<Nearby1du>();
	/**
	 * A fixed coordinate that onMapLoaded centres the camera on.
	 */
	private static final LatLng marker1 = new LatLng(39.926224, 116.209372);
	private static final LatLng marker2 = new LatLng(39.959414, 116.219721);
	private static final LatLng marker3 = new LatLng(39.858021, 116.265714);
	private static final LatLng marker4 = new LatLng(40.011602, 116.216846);
	private static final LatLng marker5 = new LatLng(39.889031, 116.258815);
	
	 /**
	  * Created during field initialisation on the thread that builds the activity, so messages are
	  * handled on the main thread. This lets the background threads in nearby() and in the
	  * location listener safely cause list updates.
	  */
	 private Handler handler1 = new Handler(){               
         @Override  
         public void handleMessage(Message msg) {  
             switch (msg.what) {
             case JIXUAN:
            	 // Builds a new adapter over aList instead of notifying the old one; this is how
            	 // the rows appended by nearby() reach the screen.
            	 adapter = new NearbyAdapter(Nearby_GaoDeActivity.this,aList);
            	 fujinlist.setAdapter(adapter);
            	 
                 break;
             case NEARBY:
                 nearby();
                 break;
             default:  
                 break;  
             }  
         }  
        
     };
     /**
      * Raw text of the last "yes" reply from lingdu(); NearbyAdapter passes it on as the "json"
      * extra.
      */
     private String lastResponse;
    Button btn_fujinderen;
   	Button btn_fujindongtai;
   	Button btn_ditumoshi;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to run before setContentView, because a window feature can only be requested before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa);
		main = (LinearLayout) findViewById(R.id.main);
		goback=(RelativeLayout)findViewById(R.id.goback);
		goback.setOnClickListener(this);
		btn_fujinderen = (Button)findViewById(R.id.btn_fujinderen);
		btn_fujinderen.setOnClickListener(this);
		btn_fujindongtai = (Button)findViewById(R.id.btn_fujindongtai);
		 btn_fujindongtai.setOnClickListener(this);
		 btn_ditumoshi = (Button)findViewById(R.id.btn_ditumoshi);
		 btn_ditumoshi.setOnClickListener(this);
		http = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		// Only creates and configures the LocationClient; it is started just below, and fixes
		// arrive later through myListener.
		showMapWithLocationClient();
		nloc1 = new Nearbyloc();
		if (mLocClient != null) {
			//开启定位
			mLocClient.start();
			
		}
		// initView creates the nearby list and its adapter, which the location listener then
		// notifies on every fix.
		initView();
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state; the lifecycle methods below
		// forward onResume, onPause, onDestroy and onSaveInstanceState to it as well.
		mapView.onCreate(savedInstanceState);
		initXListView();
		
		 try {
			// A stored THEM_BG of "0" selects bg; any other value selects bg_home_page. Any
			// exception is swallowed and leaves the layout's own background in place.
			if(DemoApplication.acache.getAsString("THEM_BG").equals("0")){
					main.setBackgroundResource(R.drawable.bg);
			}else{
					main.setBackgroundResource(R.drawable.bg_home_page);
			
			}
		} catch (Exception ex) {
		}
	}
	
	
	 /**
	  * Sets up the world-feed list. It has no adapter until the first world() reply builds one.
	  */
	 public void initXListView() {
			listView = (XListView) findViewById(R.id.listView);
	        listView.setXListViewListener(xListViewListener); // 设置上拉下拉监听器
	        listView.setPullRefreshEnable(true);  // 设置是否可以下拉刷新
	        listView.setPullLoadEnable(true); // 是否可以上拉加载，设置为true则表示可以上拉加载
	        listView.setDivider(null);

	    }

	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

			// Stops the header spinner and stamps the time before the request is sent, so the
			// spinner does not wait for the reply.
			onLoad();
			// Turns load-more back on, since world() turns it off when an empty first page
			// arrives.
			listView.setPullLoadEnable(true);
			// Refresh asks for rows 0 to 19 and starts start and stop from that first page, so
			// the next load-more asks for 20 to 39. The rows are replaced.
			start = 0;
			stop = 19;
			// Clearing listViewData sends world() down its first-page branch, which sets a new
			// WorldBaseAdapter.
			listViewData.clear();
			world(API_DT, 0, 19);
		

		}

		@Override
		public void onLoadMore() {
			// start and stop are activity fields shared with ss() and getUserInfo(), so
			// paging the world feed also moves the row window those requests send. Each load-more
			// shifts both by 20: 0/19, then 20/39, then 40/59.
			start=start+20;
			stop=stop+20;
			world(API_DT, start, stop);
			Log.e("", "listViewData.size()[WORLD_FOCUS]"+listViewData.size());

			// Called straight after the request is sent, so the footer stops before the reply
			// arrives; the new rows appear when world() appends them and notifies the adapter.
			listView.stopLoadMore(); // 停止加载更多
		}
	};
	 public void initView() {	
		 iv_shuanxuan = (RelativeLayout)findViewById(R.id.iv_shuanxuan);
		 iv_shuanxuan.setOnClickListener(this);
		 user = new UserInfo();
		fujinListInit();
		  mHandler = new Handler();
	}
	  /**
	   * Wires up the nearby-people list. A row tap opens Nearby_PersonalActivity for that row's
	   * user, and the pull gestures go to xListViewListenerFujin.
	   */
	  public void fujinListInit() {
		fujinlist = (XListView) findViewById(R.id.fujinlist);
		fujinlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，位置需减一
				Nearby item = aList.get(position-1);
				Intent it = new Intent();
				// Uses the same extra keys as onMarkerClick: username holds the display name,
				// User_username the account name, and Sex the sex.
				it.setClass(Nearby_GaoDeActivity.this,
						Nearby_PersonalActivity.class);
				it.putExtra("username", item.getName());
				it.putExtra("User_username", item.getUser_username());
				it.putExtra("Sex", item.getSex());
				startActivity(it);
			}

		});
		adapter = new NearbyAdapter(this, arrayList);
		fujinlist.setAdapter(adapter);
		fujinlist.setXListViewListener(xListViewListenerFujin); // 设置上拉下拉监听器
		fujinlist.setPullRefreshEnable(true); // 设置是否可以下拉刷新
		fujinlist.setPullLoadEnable(true); // 是否可以上拉加载，设置为true则表示可以上拉加载
		fujinlist.setDivider(null);
	}

	private XListView.IXListViewListener xListViewListenerFujin = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {

			// Stops both spinners first, the same way the world-feed refresh does.
			onLoadFujin();
			fujinlist.setPullLoadEnable(true);
			// Empties the visible list at once, before the new rows arrive.
			aList.clear();
			adapter.notifyDataSetChanged();
			first = 0;
			end = 19;
			// Passes the current filter to sex() even when it is "全", whereas choosing "全" in the
			// popup goes through nearby().
			sex(sexstr, 0, 19);

		}

		@Override
		public void onLoadMore() {
			// The nearby list pages with its own counters, first and end, moving by 20 each time:
			// 0/19, then 20/39. Refresh and the filter popup restart them at 0..19.
			first=first+20;
			end=end+20;
			sex(sexstr, first, end);

			fujinlist.stopLoadMore(); // 停止加载更多
		}
	};
	/**
	 * The row window of the nearby pane, sent by nearby() and by sex() on load-more; 0..19 is the
	 * first page of 20.
	 */
	private int first = 0;
	private int end = 19;

	/**
	 * Does the same as onLoad, but for the nearby list: stops both spinners and shows the current
	 * time as the last refresh.
	 */
	private void onLoadFujin() {
		fujinlist.stopRefresh();
		fujinlist.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		fujinlist.setRefreshTime(str);

	}

	/**
	 * Switches between three panes: the nearby list, the world feed and the map. Only one is
	 * visible at a time.
	 */
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.btn_fujinderen:
			// Only shows the nearby list and makes no request, so the pane keeps whatever the last
			// fix or filter loaded.
			fujinlist.setVisibility(View.VISIBLE);
			btn_fujinderen.setTextColor(getResources().getColor(
					R.color.all_bottom_bar_white));
			btn_fujindongtai.setTextColor(getResources().getColor(
					R.color.hybai));
			btn_ditumoshi.setTextColor(getResources().getColor(R.color.hybai));
			btn_fujinderen
					.setBackgroundResource(R.drawable.btn_left_bg_round);
			btn_fujindongtai.setBackgroundResource(R.drawable.btn_null_bg_round);
			btn_ditumoshi.setBackgroundResource(R.drawable.btn_null_bg_round);
             listView.setVisibility(View.GONE);
             mapView.setVisibility(View.GONE);
			break;
		case R.id.btn_fujindongtai:
			btn_fujindongtai.setTextColor(getResources().getColor(
					R.color.all_bottom_bar_white));
			btn_fujinderen.setTextColor(getResources().getColor(
					R.color.hybai));
			btn_ditumoshi.setTextColor(getResources().getColor(R.color.hybai));
			btn_fujindongtai
					.setBackgroundResource(R.drawable.btn_center_bg_round);
			btn_fujinderen.setBackgroundResource(R.drawable.btn_null_bg_round);
			btn_ditumoshi.setBackgroundResource(R.drawable.btn_null_bg_round);
			mapView.setVisibility(View.GONE);
			fujinlist.setVisibility(View.GONE);
	         listView.setVisibility(View.VISIBLE);
	         // Each tap on this tab requests rows 0..19 again, replacing the rows.
	         listViewData.clear();
	         world(API_DT, 0, 19);
			break;
			
			
		case R.id.btn_ditumoshi:
			btn_ditumoshi.setTextColor(getResources().getColor(
					R.color.all_bottom_bar_white));
			btn_fujinderen.setTextColor(getResources().getColor(
					R.color.hybai));
			btn_fujindongtai.setTextColor(getResources().getColor(R.color.hybai));
			btn_ditumoshi
					.setBackgroundResource(R.drawable.btn_right_bg_round);
			btn_fujinderen.setBackgroundResource(R.drawable.btn_null_bg_round);
			btn_fujindongtai.setBackgroundResource(R.drawable.btn_null_bg_round);
			fujinlist.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			 listView.setVisibility(View.GONE);
			 // Sets up the map and adds one marker per row in aList as it stands now. Only the
			 // first tap does this, because init() returns early once aMap is set.
			 init();
			break;
		
		case R.id.iv_shuanxuan:// 筛选
			// A new popup is made on each tap; itemsOnClick dismisses it and acts on the choice.
			menuWindow = new SelectPicPopupWindow(Nearby_GaoDeActivity.this, itemsOnClick);
			menuWindow.showAtLocation(
							this.findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							0);
			break;
		default:
			break;

		}

	}
    /**
     * Reports the current position and fetches nearby people, using the static Nearbyloc values
     * set by the location listener. Rows are appended to aList, with the user_lon and user_lat
     * the map markers need.
     */
    public void nearby(){
		// The dialog is dismissed in the "yes" branch, the "no" branch, on a JSON error and on a
		// request failure.
		final ProgressDialog pd = new ProgressDialog(Nearby_GaoDeActivity.this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		String str_http = null;
		try {
		// Sends first and end rather than start and stop, together with the static Nearbyloc city,
		// coordinates and address, so it reports whatever the latest fix stored there.
		str_http = getResources().getString(R.string.url) + "LonLat_Update_Servlet?username="
		+ user1.username + "&city=" + Nearbyloc.getCity() + "&start=" + first
		+ "&stop=" + end + "&lon=" + Nearbyloc.getLon() + "&lat=" + Nearbyloc.getLat()+"&position=" 
		 + Nearbyloc.getPosition();
		str_http = new String(str_http.getBytes(), "UTF-8");
		} catch (Exception e) {
		e.printStackTrace();
		}

		http.get(str_http, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
				
					// Only "no" and "yes" are handled, and a "yes" reply must carry a "list"
					// array.
					if (message.equals("no")) {
						Toast.makeText(Nearby_GaoDeActivity.this, "搜索失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {

						JSONArray marks = obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
							// Every key read below must be present. A missing key throws
							// JSONException: rows already added stay in aList, and the rest of the
							// reply is dropped.
							JSONObject o = (JSONObject) marks.get(i);
							nearby = new Nearby();
							nearby.setName(o.getString("user_name"));
							nearby.setUser_username(o
									.getString("user_username"));
							nearby.setSex(o.getString("user_sex"));
							nearby.setImage(o.getString("user_image"));
							nearby.setTime(o.getString("user_time"));
							nearby.setRange(o.getString("range"));
							nearby.setUser_data(o.getString("user_date"));
							nearby.setUser_lon(o.getString("user_lon"));
							nearby.setUser_lat(o.getString("user_lat"));

							// Rows are appended, not replaced; callers clear aList first when they
							// want a fresh list.
							aList.add(nearby);

						}
						pd.dismiss();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

				if ("yes".equals(message)) {
					// The thread only posts JIXUAN, and handler1 rebuilds the adapter on the main
					// thread. Looper.prepare gives this thread a looper, but that looper is never
					// run.
					new Thread() {

						public void run() {
						
							Looper.prepare();
							Message msg = new Message();
							msg.what = JIXUAN;
							handler1.sendMessage(msg);
						

						};

					}.start();

				}

			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Nearby_GaoDeActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		});
    }
    
	/**
	 * Works like nearby(), but uses the world-feed window start/stop, the listener's lon, lat and
	 * addstr, and no position. Rows are stored without user_lon and user_lat; afterwards the
	 * existing adapter is notified and onLoad() stops the world-feed spinners.
	 */
	public void ss() {
		final ProgressDialog pd = new ProgressDialog(
				Nearby_GaoDeActivity.this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		String str_http = null;
		try {
			str_http = getResources().getString(R.string.url)
					+ "LonLat_Update_Servlet?username=" + user1.username
					+ "&city=" + addstr + "&start=" + start + "&stop="
					+ stop + "&lon=" + lon + "&lat="
					+ lat;
			str_http = new String(str_http.getBytes(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		http.get(str_http, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Nearby_GaoDeActivity.this, "搜索失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {

						JSONArray marks = obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							nearby = new Nearby();
							nearby.setName(o.getString("user_name"));
							nearby.setUser_username(o
									.getString("user_username"));
							nearby.setSex(o.getString("user_sex"));
							nearby.setImage(o.getString("user_image"));
							nearby.setTime(o.getString("user_time"));
							nearby.setRange(o.getString("range"));

							aList.add(nearby);

						}
						pd.dismiss();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

				if ("yes".equals(message)) {
					adapter.notifyDataSetChanged();
                    onLoad();
					pd.dismiss();

				}

			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Nearby_GaoDeActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	   private MapView mapView;
	   LocationClient mLocClient;
	   
	   /**
	    * Turns GPS on, asks for gcj02 coordinates, and sets the address type to "all" so each fix
	    * carries the address text that MyLocationListenner splits to get the city.
	    */
	   private void showMapWithLocationClient() {
		   /*****************************百度地图*********/
		   mLocClient = new LocationClient(this); // 声明 LocationClient类
				mLocClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开gps
				option.setCoorType("gcj02"); // 设置坐标类型
				option.setAddrType("all");
				mLocClient.setLocOption(option);
	   }
	   @Override
	protected void onResume() {

		// Only the map is resumed here; nothing in this method starts mLocClient again after
		// onPause stopped it.
		super.onResume();
		mapView.onResume();
	}
	   @Override
		 protected void onPause() {
		// 停止定位
		if (mLocClient != null) {
			//停止定位
			mLocClient.stop();
			 
		}
		super.onPause();
		 lastLocation = null;
		 mapView.onPause();
		 deactivate();
	}
	   @Override
	protected void onDestroy() {
		// The location client is stopped before the activity and the map are torn down.
		if (mLocClient != null) {
			//销毁定位
			mLocClient.stop();
			 
		}
		super.onDestroy();
	
		 mapView.onDestroy();
	}
	 
	/**
	 * Sends a friend request from the current user to friendUsername via Jdpush_Servlet. "yes"
	 * means the request was sent, "nono" means the two are already friends, and "no" means it
	 * failed; each case shows its own toast.
	 */
	public void showInfo(String friendUsername) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.info));
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "Jdpush_Servlet?username=" + user1.username
				+ "&friendusername=" + friendUsername + "&stsyem=" + "android";
		http.get(str_http, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");

					if (message.equals("no")) {
						Toast.makeText(Nearby_GaoDeActivity.this, "添加失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(Nearby_GaoDeActivity.this, "申请已发出请耐心等待", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					}
					else if(message.equals("nono")){
						Toast.makeText(Nearby_GaoDeActivity.this, "对方已是你的好友",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					}

				} catch (JSONException e) {

					e.printStackTrace();
					pd.dismiss();
				}

				// On "yes", the nearby list gets a new adapter over the same aList, which redraws
				// every row.
				if ("yes".equals(message)) {
					adapter = new NearbyAdapter(Nearby_GaoDeActivity.this,
							aList);
					fujinlist.setAdapter(adapter);
					pd.dismiss();
				}

			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Nearby_GaoDeActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	/**
	 * 停止刷新，停止加载的方法
	 */
	private void onLoad() {
		// Acts on listView, the world feed; ss() calls it as well after its reply.
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}
	 /**
	  * Closes the screen. It takes a View so that it can serve as a click handler.
	  */
	 public void back(View view) {
		finish();
	}
	 
	 
	/**
	 * Filter popup. Each choice clears aList first and restarts paging, so the reply replaces the
	 * list instead of adding to it. "全" goes through nearby() with no sex parameter; the other two
	 * call sex() for rows 0..19. 清除位置 asks first, then clears my position.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// The popup is dismissed first, and paging restarts at 0..19 for every choice,
			// including 清除位置.
			menuWindow.dismiss();
			first = 0;
			end = 19;
			switch (v.getId()) {
			case R.id.btn_take_all:// 全部

				sexstr = "全";
				aList.clear();
				adapter.notifyDataSetChanged();
				nearby();
				break;

			case R.id.btn_take_photo:// 女
				sexstr = "女";
				aList.clear();
				adapter.notifyDataSetChanged();
				sex("女", 0, 19);

				break;
			case R.id.btn_pick_photo:// 男
				sexstr = "男";
				aList.clear();
				adapter.notifyDataSetChanged();
				sex("男", 0, 19);

				break;
			case R.id.eliminate:// 清除位置
				// Only the confirm button calls eliminate(); cancel just closes the dialog.
				new AlertDialog.Builder(Nearby_GaoDeActivity.this).setTitle("提示")
						.setMessage("搜索位置别人将搜索不到你确认清除？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								eliminate();
							}
						}).setNegativeButton("取消", null).show();
				break;
			default:
				break;
			}
		}

	};
 	 
	/**
	 * Clears my position (LonLat_Zero_Servlet) so that others no longer find me, and closes the screen.
	 */
	public void eliminate() {
		// Sends lon=0 and lat=0 for this user. Only a "yes" reply closes the screen; any other
		// message shows a toast, and a reply that is not JSON is only printed.
		String str_http = getResources().getString(R.string.url) + "LonLat_Zero_Servlet?username="
				+ user1.username + "&lon=0&lat=0";
		http.get(str_http, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				try {
					if (new JSONObject(t).getString("message").equals("yes")) {
						finish();
					} else {
						Toast.makeText(Nearby_GaoDeActivity.this, "清理失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}

	/**
	 * The start and stop parameters shadow the fields of the same name. lon, lat and addstr come
	 * from the location listener, and before the first fix Java string concatenation puts the text
	 * "null" into the URL. Rows carry user_lon and user_lat for the map markers.
	 */
	public void sex(String sex,int start,int stop) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		String str_http = null;
		try {
			// For example, sex("女", 20, 39) asks LonLat_Sex_Servlet for rows 20..39 of women near
			// the last fix, in the city taken from that fix.
			str_http = getResources().getString(R.string.url)
					+ "LonLat_Sex_Servlet?username=" + user1.username
					+ "&city=" + addstr + "&sex=" + sex + "&start=" + start
					+ "&stop=" + stop + "&lon=" + lon + "&lat="
					+ lat;
			Log.e("", "sex:::::::::::"+str_http);
			str_http = new String(str_http.getBytes(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		http.get(str_http, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Nearby_GaoDeActivity.this, "搜索失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {

						JSONArray marks = obj.getJSONArray("list");
						System.out.println(marks);
						System.out.println(marks);
						
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							nearby = new Nearby();
							nearby.setName(o.getString("user_name"));
							nearby.setUser_username(o
									.getString("user_username"));
							nearby.setSex(o.getString("user_sex"));
							nearby.setImage(o.getString("user_image"));
							nearby.setTime(o.getString("user_time"));
							nearby.setRange(o.getString("range"));
							nearby.setUser_data(o.getString("user_date"));
							nearby.setUser_lon(o.getString("user_lon"));
							nearby.setUser_lat(o.getString("user_lat"));

							aList.add(nearby);

						}
						pd.dismiss();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

				// Each "yes" sets a new adapter over aList, so rows appended by load-more appear
				// together with the earlier pages.
				if ("yes".equals(message)) {
					adapter = new NearbyAdapter(Nearby_GaoDeActivity.this,
							aList);
					fujinlist.setAdapter(adapter);
					pd.dismiss();
				}

			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Nearby_GaoDeActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Asks the server for the relationship degree with friend and shows it in the given row views.
	 * "yes" shows tv_view with "人脉度:" followed by du; "nono" and "nonono" show a fixed text in
	 * tv_no; "no" shows a toast. In all three reply cases jiaweihaoyou is hidden.
	 */
	public void lingdu(String friend, final TextView tv_view,
			final TextView jiaweihaoyou, final TextView tv_no) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.qinmi));
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "User_Lingdu_Servlet?username=" + user1.username
				+ "&friend=" + friend;
		http.get(str_http, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Nearby_GaoDeActivity.this, "查看失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						jiaweihaoyou.setVisibility(View.GONE);
						tv_view.setVisibility(View.VISIBLE);
						tv_no.setVisibility(View.GONE);
						tv_view.setText("人脉度:" + obj.getString("du"));
						// Kept for NearbyAdapter's tv_view click, which passes it to
						// ContactsActivity.
						lastResponse = t;
						FinalDb db = FinalDb.create(Nearby_GaoDeActivity.this);
						// "list" is an array of arrays of user objects; a FinalDb for this
						// activity is opened before they are read.
						JSONArray marks = obj.getJSONArray("list");
                        for(int jsa = 0;jsa<marks.length();jsa++){
                        	JSONArray jsonarray = marks.getJSONArray(jsa);
						
						for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject o = (JSONObject) jsonarray.get(0);
						nearby1du = new Nearby1du();
						nearby1du.setId(o.getInt("id"));
						nearby1du.setName(o.getString("user_name"));
						nearby1du.setUser_username(o.getString("user_username"));
						nearby1du.setSex(o.getString("user_sex"));
						nearby1du.setImage(o.getString("user_image"));
						nearby1du.setUser_data(o.getString("user_date"));
						if(nearby1du.getId() == o.getInt("id")){
							
						}else{
							db.save(nearby1du);
						}
						
						}
                        }
						pd.dismiss();
						
					} else if(message.equals("nono")) {
						jiaweihaoyou.setVisibility(View.GONE);
						tv_view.setVisibility(View.GONE);
						tv_no.setVisibility(View.VISIBLE);
						tv_no.setText("你们已经是好友了");
						pd.dismiss();
					}else if(message.equals("nonono")) {
						jiaweihaoyou.setVisibility(View.GONE);
						tv_view.setVisibility(View.GONE);
						tv_no.setVisibility(View.VISIBLE);
						tv_no.setText("没有亲密度");
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();

				}

			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Nearby_GaoDeActivity.this, "查看失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
/**
 * Baidu callback for each fix from mLocClient. It stores the fix in the activity's fields and in
 * Nearbyloc, resets the nearby pane, and posts NEARBY so nearby() reports the position and reloads
 * the list.
 */
public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				try {
					System.out.println(location.getLatitude());
					System.out.println(location.getLongitude());
					// Converts the coordinates to decimal text; for example, a longitude of 116.3
					// becomes "116.3".
					lon = location.getLongitude() + "";
					lat = location.getLatitude() + "";
					String add = location.getAddrStr();
					// The city is the text before the first "市". For example, "北京市海淀区" gives "北京",
					// and an address with no "市" is kept whole; a fix without one (GPS alone) gives "".
					String[] parts = (add == null ? "" : add).split("市");
					addstr = parts[0];
					lon1 = location.getLongitude();
					lat1 = location.getLatitude();
					
					System.out.println(lon + lat);
					// The Nearbyloc setters are static; the instance created here is not kept.
					new Nearbyloc();
					Nearbyloc.setCity(addstr);
					Nearbyloc.setLat(lat1 + "");
					Nearbyloc.setLon(lon1 + "");
					// The full address text, which nearby() and getUserInfo() send as the position
					// parameter.
					Nearbyloc.setPosition(add);
					// Clearing here, before NEARBY is posted, makes each fix replace the list with
					// its first page rather than extend it.
					aList.clear();
					adapter.notifyDataSetChanged();
					first = 0;
					end = 19;
				} catch (Exception e) {
					// 地址获取不到时忽略，仍然发起附近查询
				}
				
				// The thread only posts NEARBY; nearby() itself runs through handler1 on the main
				// thread.
				new Thread(){
				public void run(){
					 Message msg = new Message();
	         		msg.what = NEARBY;
	         		handler1.sendMessage(msg);
				
				};
				
			}.start();
			}
			
		}
	 
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * Builds the same update URL as nearby(), but with the world-feed start and stop, and sends it
	 * through Tools.doHttpGet. The reply is not read, and any exception is only printed.
	 */
	public void getUserInfo(){
		String str_http = getResources().getString(R.string.url) + "LonLat_Update_Servlet?username="+user1.username+"&city="+Nearbyloc.getCity()+"&start="+start+"&stop="+stop+"&lon="+Nearbyloc.getLon()+"&lat="+Nearbyloc.getLat()+"&position="+Nearbyloc.getPosition();

		try {
		Tools.doHttpGet(str_http
		.trim());
		
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
 	
	/********************************************地图代码**********************************************/

	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Set by activate() and cleared by deactivate(); onLocationChanged forwards fixes only while
	 * it is set.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	    /**
	     * Fetches the AMap from the MapView and configures it the first time only; later calls do
	     * nothing, so markers are not added again from a changed aList.
	     */
	    private void init() {
	        if (aMap == null) {
	        	 aMap =   mapView.getMap();
	            setUpMap();
	        }
	    }

	    /**
	     * Styles the my-location dot and makes this activity the location source, so enabling the
	     * location layer leads the map to call activate(). It then adds one marker per aList row.
	     * Only the marker-click listener is registered here.
	     */
	    private void setUpMap() {
			MyLocationStyle myLocationStyle = new MyLocationStyle();
	        myLocationStyle.myLocationIcon(BitmapDescriptorFactory  
	                .fromResource(R.drawable.location_marker));// 设置小蓝点的图标
	        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
	        // Color.argb(100, 0, 0, 180) is blue at alpha 100 of 255, about 39 percent opaque.
	        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0,180));// 设置圆形的填充颜色
	         // 设置圆形的边框粗细
	        myLocationStyle.strokeWidth(1.0f);
	        
			aMap.setMyLocationStyle(myLocationStyle);
	        aMap.setLocationSource(this);// 设置定位监听
	        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
	        
	        aMap.setOnMarkerClickListener(this);  
	        addMarkersToMap();

	    }
	    
	   
	    /**
	     * 在地图上添加marker
	     */
	    private void addMarkersToMap() {
	    	FinalBitmap fb = FinalBitmap.create(this);
	    	fb.configLoadingImage(R.drawable.nanb);
	    	for(int i =0 ;i < aList.size() ;i++){
	    		
	    		Nearby item= aList.get(i);
	    		MarkerOptions markerOption = new MarkerOptions();
	    		// user_lat and user_lon must hold numeric text; otherwise Double.parseDouble
	    		// throws, and no further markers are added.
	    		markerOption.position(new LatLng(Double.parseDouble(item.getUser_lat()),Double.parseDouble(item.getUser_lon()))); //LatLng
	    		// The icon URL is the server url plus "upload/" plus the image name, the same path
	    		// NearbyAdapter uses for avatars; the row's sex picks the pin background.
	    		markerOption.icon(BitmapDescriptorFactory.fromBitmap(drawBitmap(getResources().getString(R.string.url) + "upload/"+aList.get(i).getImage(),aList.get(i).getSex())));
	    		aMap.addMarker(markerOption).showInfoWindow();
	    		Log.e("", "测试——————————————》http://images.example/"+aList.get(i).getImage());
	    	}
		    
	     
	    }

	   
		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// Passing the fix on draws the my-location dot; nothing is passed on before activate()
			// or after deactivate().
			if (mListener != null && aLocation != null) {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			}
		}

		/**
		 * 激活定位
		 */
		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			if (mAMapLocationManager == null) {
				// Only one manager exists at a time. It requests "lbs" updates at most every 2000
				// ms or every 10 m, delivered to onLocationChanged(AMapLocation).
				mAMapLocationManager = LocationManagerProxy.getInstance(this);
				mAMapLocationManager.requestLocationUpdates(
						"lbs", 2000, 10, this);
			}
		}

		/**
		 * 停止定位
		 */
		@Override
		public void deactivate() {
			// Clearing both the listener and the manager lets the next activate() create a fresh
			// manager; onPause calls this.
			mListener = null;
			if (mAMapLocationManager != null) {
				mAMapLocationManager.removeUpdates(this);
				mAMapLocationManager.destory();
			}
			mAMapLocationManager = null;
		}
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Forwards the saved state so that the MapView's onCreate receives it on the next
			// start.
			mapView.onSaveInstanceState(outState);
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		 /**
	     * 对地图加载完成回调
	     */
		@Override
		public void onMapLoaded() {
			// Centres the map on marker1 at zoom level 12.
			aMap.moveCamera(CameraUpdateFactory.newLatLng(marker1));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
		}

		@Override
		public void onCameraChange(CameraPosition position) {
			
		}

		/**
	     * 地图移动结束回调
	     */
		@Override
		public void onCameraChangeFinish(CameraPosition position) {
			// Adds a marker for every aList row each time this runs, on top of any markers already
			// on the map.
			addMarkersToMap();// 往地图上添加marker
		}

		/**
		 * Sets the badge image of the given view to touxiang.
		 */
		public void render(MarkerOptions marker, View view) {
			ImageView badge = ((ImageView) view.findViewById(R.id.badge));
			badge.setImageResource(R.drawable.touxiang);
			
		}
		
		/**
	     * 对marker信息窗口点击响应事件
	     */
		@Override
		public void onInfoWindowClick(Marker marker) {
			// Prints the marker and shows a toast; no other action is taken.
			System.out.println(marker);
		
			Toast.makeText(this, "点击了", Toast.LENGTH_LONG).show();
		}
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Finds the person by comparing the marker's position with each row's parsed
			// coordinates for exact equality, and opens Nearby_PersonalActivity for every match.
			// Returning false leaves the map's default marker handling in place.
			System.out.println(marker.getPosition().latitude);
			for(int i =0 ;i < aList.size() ;i++){
				Nearby item= aList.get(i);
				if(Double.parseDouble(item.getUser_lat()) == marker.getPosition().latitude
						&& Double.parseDouble(item.getUser_lon()) == marker.getPosition().longitude){
					Intent it = new Intent();
					it.setClass(this,	Nearby_PersonalActivity.class);
					it.putExtra("username", item.getName());
					it.putExtra("User_username", item.getUser_username());
					it.putExtra("Sex", item.getSex());
					startActivity(it);
					
				}
				
			}
			return false;
		}
		
		/**
		 * Renders custom_info_window into a fixed 100x100 bitmap through the view's drawing cache,
		 * after an ImageLoader load of title into the badge has been started.
		 */
		public Bitmap drawBitmap(String title) {
			Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);	
			View layout = getLayoutInflater().inflate(R.layout.custom_info_window, null);
			ImageView titleView = (ImageView)layout.findViewById(R.id.badge);
			
			if(title != null){
				// displayImage loads the image asynchronously, so the drawing below captures the
				// badge as it is at that moment.
				ImageLoader.getInstance().displayImage(title, titleView);
			}
			 layout.setDrawingCacheEnabled(true);  
		        layout.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),  
		                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));  
		        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());  
		        Paint paint = new Paint();   
		        canvas.drawBitmap(layout.getDrawingCache(), 0, 0, paint);  
			return bmp;
		}
		/**
		 * Builds a pin icon one seventh of the screen width by one tenth of its height; for
		 * example, a 1080x1920 screen gives 154x192 pixels. The layout is measured to exactly that
		 * size, laid out, and its drawing cache is drawn at 0,0.
		 */
		public Bitmap drawBitmap(String title,String sex) {
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth()/7;
			int height = wm.getDefaultDisplay().getHeight()/10;
			Bitmap bmp = Bitmap.createBitmap(width, height , Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);	
			View layout = getLayoutInflater().inflate(
					R.layout.custom_info_window, null);
			 // Assigns the activity's titleView field, so afterwards it refers to the badge of the
			 // last icon drawn.
			 titleView = (ImageView) layout.findViewById(R.id.badge);
			titleView.setPadding(8,8,8,15);
			 RelativeLayout re  = (RelativeLayout)layout.findViewById(R.id.re);
			// Only "男" gets ditu_nan; any other value, including "女", gets ditu_nv.
			if(sex.equals("男")){
				re.setBackgroundResource(R.drawable.ditu_nan);
			}else{
				re.setBackgroundResource(R.drawable.ditu_nv);
			}
			if (title != null) {
				FinalBitmap fb = FinalBitmap.create(this);
				fb.configLoadingImage(R.drawable.nanb);
				fb.display(titleView, title);
			}
			layout.setDrawingCacheEnabled(true);
			layout.measure(
					View.MeasureSpec.makeMeasureSpec(canvas.getWidth(),
							View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
							canvas.getHeight(), View.MeasureSpec.EXACTLY));
			layout.layout(0, 0, layout.getMeasuredWidth(),
					layout.getMeasuredHeight());
			Paint paint = new Paint();
			canvas.drawBitmap(layout.getDrawingCache(),0,0,paint);
			
			// The finished bitmap is also set on titleView itself; the returned bitmap is what the
			// marker uses.
			titleView.setImageBitmap(bmp);
			return bmp;
		}



		/**
		 * Fetches one page of the world feed into listViewData. api must end in "username="
		 * because the user name is appended right after it; with API_DT and rows 0..19 the URL
		 * ends in "?username=<user>&type=w&start=0&stop=19&city=北京". The city is 北京 whatever the
		 * fix.
		 */
		public void world(String api,int start,int stop) {
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("正在查询...");
			pd.show();
			String str_http = getResources().getString(R.string.url) + api
					+ user1.username + "&type=" + "w"+ "&start=" + start + "&stop=" + stop+"&city=北京";
						Log.i("我的关注str_http.....", str_http+"");
						Log.e("我的关注str_http.....", str_http+"");
			http.get(str_http, new AjaxCallBack<String>() {

				public void onSuccess(String t) {
					
					try {
						JSONObject obj = new JSONObject(t);
						message = obj.getString("message");
						// "count" is read before "message" is checked, so a reply without it
						// throws, and the catch only dismisses the dialog.
						sumcount = obj.getInt("count");
						if (message.equals("no")) {
							Toast.makeText(Nearby_GaoDeActivity.this, "世界圈查询失败", Toast.LENGTH_LONG)
									.show();
							pd.dismiss();
						} else if (message.equals("yes")) {
							// A count of 0 ends paging. With no rows yet, load-more is turned off;
							// otherwise only the toast is shown.
							if (sumcount == 0) {
								if (listViewData.size() == 0) {
									Toast.makeText(Nearby_GaoDeActivity.this, "加载完成",
											Toast.LENGTH_LONG).show();
									listView.setPullLoadEnable(false);
								} else {
									Log.i("我的关注加载更多",
											"sumcount="
													+ sumcount
													+ ",listViewData.size()="
													+ listViewData.size());
									Toast.makeText(Nearby_GaoDeActivity.this, "加载完成",
											Toast.LENGTH_LONG).show();
								}
							} else {
								
								// First page: rows go straight into listViewData and a new
								// WorldBaseAdapter is set. Later pages take the else branch and
								// append instead.
								if (listViewData.size() == 0) {
									JSONArray marks = obj.getJSONArray("list");
									for (int i = 0; i < marks.length(); i++) {
										JSONObject o = (JSONObject) marks
												.get(i);
										// Per-row lists that shadow the fields of the same names,
										// but only inside this loop body.
										ArrayList<Praise> Listzan = new ArrayList<Praise>();
										ArrayList<Comment> pinglun = new ArrayList<Comment>();
										ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
										Model model = new Model();
										model.setId(o.getInt("id"));
										model.setName(o.getString("f_name"));
 Log.e("", "#################"+o.getString("f_name"));
										model.setContent(o.getString("f_say"));
								model.setAddress(o
								.getString("f_position"));
								model.setDate(o.getString("f_time"));
								model.setImage(o
								.getString("f_nameimage"));
								model.setF_username(o
								.getString("f_username"));
								model.setSex(o.getString("sex"));
								model.setYuyin(o.getString("f_voice"));
								model.setAttent(o.getString("attent"));
								model
								.setF_city(o.getString("f_city"));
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
								model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
								System.out.println(model.getShuoimage());
								model.setTurn(o.getString("turn"));
										// Praises are the list_turn items whose t_fid equals this
										// row's id. Every row scans the whole array, so 20 rows
										// and 50 items cost 1000 checks.
										JSONArray listz = obj.getJSONArray("list_turn");
									int j=0;
									for (j = 0; j < listz.length(); j++) {
											JSONObject ob = (JSONObject) listz.get(j);
										if(model.getId()== ob.getInt("t_fid")){
										Praise praise = new Praise();
										praise.setF_id(ob.getString("t_fid"));
										praise.setName(ob.getString("t_name"));
										Listzan.add(praise);
										}
										// setAgreec is called on every pass with the same growing
										// list, so the model ends up holding all matches; with an
										// empty list_turn it is never called.
										model.setAgreec(Listzan);
									}
									// Comments are matched the same way, using c_fid.
									JSONArray marks1 = obj.getJSONArray("list_comment");
									
									for ( j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1.get(j);
										if(model.getId()== ob.getInt("c_fid")){
										Comment comment = new Comment();
										comment.setId(ob.getString("c_fid"));
										comment.setName(ob.getString("c_name"));
										comment.setText(ob.getString("c_text"));
										comment.setImage(ob.getString("c_image"));
										comment.setTime(ob.getString("c_time"));
										pinglun.add(comment);
										}
										model.setComments(pinglun);
									}
									
									listViewData.add(model);
									
								}
									// After the loop these names refer to the fields Listzan,
									// Listpinglun and listreprint, not the per-row lists; simage
									// is passed as it is.
									wadapter = new WorldBaseAdapter(Nearby_GaoDeActivity.this, listViewData, simage,
											Listzan, Listpinglun, listreprint);
									listView.setAdapter(wadapter);
									wadapter.notifyDataSetChanged();
								
								} else {
									Log.i("我的关注加载更多",
											"sumcount="
													+ sumcount
													+ ",listViewData.size()="
													+ listViewData.size());
									JSONArray marks = obj.getJSONArray("list");
									
									// Later pages are parsed into a separate list, added with a
									// single addAll, and then the adapter made for the first page
									// is notified.
									final ArrayList<Model> listViewDataMore = new ArrayList<Model>();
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
										model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
										System.out.println(model.getShuoimage());
										model.setTurn(o.getString("turn"));
										JSONArray listz = obj.getJSONArray("list_turn");
										int j=0;
										for (j = 0; j < listz.length(); j++) {
												JSONObject ob = (JSONObject) listz.get(j);
											if(model.getId()== ob.getInt("t_fid")){
											Praise praise = new Praise();
											praise.setF_id(ob.getString("t_fid"));
											praise.setName(ob.getString("t_name"));
											Listzan.add(praise);
											}
											model.setAgreec(Listzan);
										}
										JSONArray marks1 = obj.getJSONArray("list_comment");
										
										for ( j = 0; j < marks1.length(); j++) {
											JSONObject ob = (JSONObject) marks1.get(j);
											if(model.getId()== ob.getInt("c_fid")){
											Comment comment = new Comment();
											comment.setId(ob.getString("c_fid"));
											comment.setName(ob.getString("c_name"));
											comment.setText(ob.getString("c_text"));
											comment.setImage(ob.getString("c_image"));
											comment.setTime(ob.getString("c_time"));
											pinglun.add(comment);
											}
											model.setComments(pinglun);
										}
										listViewDataMore.add(model);

									}
								    listView.setVisibility(View.VISIBLE);
								    listViewData.addAll(listViewDataMore);
								    wadapter.notifyDataSetChanged();
								}

							}
							pd.dismiss();

						}

					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
					}

				};

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					pd.dismiss();
					Toast.makeText(Nearby_GaoDeActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
   
	/**
	 * Builds the rows of the nearby list: name, sex badge, distance and time, avatar, and two tap
	 * targets. jiaweihaoyou sends a friend request through showInfo; tv_view opens
	 * ContactsActivity with the row's details and lastResponse.
	 */
	class NearbyAdapter extends BaseAdapter{
        private LayoutInflater inflater;
		private Context context;
		private ArrayList<Nearby> nearby;
		public NearbyAdapter(Context context,ArrayList<Nearby> nearby) {
			this.context = context;
			this.nearby = nearby;
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Reads the list it was given directly, so changes to aList show up on
			// notifyDataSetChanged without building a new adapter.
			return nearby.size();
		}

		@Override
		public Object getItem(int position) {
			return nearby.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressWarnings("unused")
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater.from(context).inflate(R.layout.activity_gaonearby, null);
			}
			// 创建一个ViewHolder对象
			ViewHolder holder = new ViewHolder();

			
			// A fresh nearby_item view is inflated on every call; the ViewHolder only groups the
			// lookups for this one call.
			View view = inflater.inflate(R.layout.nearby_item, null);
			holder.imagev = (ImageView)view.findViewById(R.id.imagev);
			// 得到布局中的控件
			holder.tvTitle = (TextView) view.findViewById(R.id.header);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.sex = (TextView) view.findViewById(R.id.sex);
			holder.avatar = (CircularImage) view.findViewById(R.id.avatar);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.jiaweihaoyou = (ImageView) view.findViewById(R.id.jiaweihaoyou);
			holder.tv_view = (TextView) view.findViewById(R.id.tv_view1);
			holder.tv_no = (TextView) view.findViewById(R.id.tv_no);
			holder.name.setText(nearby.get(position).getName());
			holder.sex.setText(nearby.get(position).getSex());
			// Only "男" and "女" set icons; any other value leaves the layout's defaults.
			if(nearby.get(position).getSex().equals("男")){
				holder.imagev.setImageResource(R.drawable.fnan);
				holder.sex.setBackgroundResource(R.drawable.fnanl);
				}else if(nearby.get(position).getSex().equals("女")){
				holder.imagev.setImageResource(R.drawable.fnv);
				holder.sex.setBackgroundResource(R.drawable.fnvf);
				}
			// For example, a range of "1.5" and a time of "3" give "1.5km/3".
			holder.time.setText(nearby.get(position).getRange() + "km" + "/"
					+ nearby.get(position).getTime());
			// An image name of a single space means no avatar: nanb is shown as the background
			// instead of loading upload/<name>.
			if(!nearby.get(position).getImage().equals(" ")){
				
	        	FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
	        	fb.display(holder.avatar, getResources().getString(R.string.url) + "upload/"+nearby.get(position).getImage());
	        }
			else{
	        	holder.avatar.setBackgroundResource(R.drawable.nanb);
	        }

			holder.jiaweihaoyou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per row view, so the click acts on the row this view
					// was built for.
					showInfo(nearby.get(position).getUser_username());
				}
			});
			holder.tv_view.setTag(position);
			holder.tv_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String username = nearby.get(position).getUser_username();
					String image = nearby.get(position).getImage();
					String sex1 = nearby.get(position).getSex();
					String name2 = nearby.get(position).getName();
					String date2 = nearby.get(position).getUser_data();

					Intent it = new Intent();
					it.setClass(Nearby_GaoDeActivity.this, ContactsActivity.class);
					it.putExtra("iu", username);
					it.putExtra("image", image);
					it.putExtra("sex", sex1);
					it.putExtra("name", name2);
					it.putExtra("date", date2);
					// lastResponse holds whatever lingdu() stored last.
					it.putExtra("json", lastResponse);
					startActivity(it);

				}
			});
			
			return view;
		}
		

	}
	/**
	 * Holds one row's views; getView fills a new holder on each call.
	 */
	public static class ViewHolder {
		public TextView tvTitle, name, sex, time, tv_view, tv_no;
		public ImageView jiaweihaoyou;
		public ImageView avatar;
		public ImageView imagev;
	}
	/******************************世界圈内容*******************************************************/
	List<Model> listViewData = new ArrayList<Model>();
	/**
	 * Passed as it is to each WorldBaseAdapter.
	 */
	final List<String> simage = new ArrayList<String>();
	/**
	 * These three fields are the praise, comment and reprint lists given to the first-page
	 * WorldBaseAdapter.
	 */
	private ArrayList<Praise> Listzan = new ArrayList<Praise>();
	private ArrayList<Comment> Listpinglun = new ArrayList<Comment>();
	private ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
	/**
	 * Ends in "username=" because world() appends the user name directly after it.
	 */
	String API_DT = "WorldRing_Local_Android_Servlet?username=";

	
	}
