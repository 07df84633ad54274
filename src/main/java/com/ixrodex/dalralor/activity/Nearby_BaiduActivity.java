/*
 * Finds other users near the device's position and shows them both as pins on a Baidu map and as
 * rows in a pull-to-refresh list. A LocationClient delivers fixes to MyLocationListenner. The
 * listener recentres the map, stores the position in Nearbyloc's static fields and in this
 * activity's fields, clears the old results and posts REFRESH to handler, whose getRefresh fetches
 * the first page from the server. Results live in aList, which is read both by NearbyAdapter and
 * by addMarkersToMap; nearby() appends later pages using the start/stop window, and sex()
 * refetches filtered by sex. Tapping a pin or a row opens Nearby_PersonalActivity with the user's
 * name, username and sex, and the filter popup can also zero the user's own stored position
 * through eliminate().
 */
package com.ixrodex.dalralor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Nearby;
import com.ixrodex.dalralor.vo.Nearbyloc;
import com.ixrodex.dalralor.vo.User1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own filter, map and list toggle views through onClick below.
 */
public class Nearby_BaiduActivity extends BaseActivity implements OnClickListener{

	FrameLayout mMapViewContainer = null;
	/**
	 * Reassigned in every onCreate; onPause, onResume and onDestroy forward the map's lifecycle to
	 * it.
	 */
	static MapView mMapView = null;
	private BaiduMap mBaiduMap;

	/**
	 * Registered with mLocClient in showMapWithLocationClient, so each fix reaches
	 * onReceiveLocation.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	public NotifyLister mNotifyer=null;
	EditText indexText = null;
	int index = 0;

	/**
	 * Last fix the listener accepted. onPause resets it to null, so the first fix after resuming
	 * is never skipped as a duplicate, and sendLocation returns nothing until a new fix arrives.
	 */
	static BDLocation lastLocation = null;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	ImageView titleView;
	private BaiduSDKReceiver mBaiduReceiver;
	/**
	 * Text of the address before its first 市, set by the listener and sent as the city by sex().
	 */
	private String addstr;
	private TextView iv_qiehuan;
	private TextView iv_ditu;

	/**你所在区域人数*/
	private int sumcount;
	private User1 user1;
	/**
	 * Paging window shared by nearby, getRefresh, sex and the handler: 0..9 is the first page of
	 * ten, and each load-more shifts both ends by 10 (10..19, 20..29, ...). A "nono" reply shifts
	 * them back.
	 */
	private int start=0,stop=9;
	/**
	 * Position as strings, set by the listener and read by sex(); getRefresh and nearby use local
	 * variables of the same names taken from Nearbyloc instead.
	 */
	private String lat;
	private String lon;
	ArrayList<Nearby> arrayList=new ArrayList<Nearby>();
	private TextView iv_shuanxuan;
	/**
	 * Current results, shared by the list adapter and the map pins. getRefresh replaces the
	 * object, while nearby and sex append to it and the listener and filters clear it. An adapter
	 * keeps the list it was built with, so every replacement is paired with a new adapter.
	 */
	ArrayList<Nearby> aList=new ArrayList<Nearby>();
	private static final int JIXUAN = 0;
	/**
	 * Message codes handled by handler: NEARBY reloads the first page, and REFRESH refetches
	 * everything up to stop.
	 */
	private static final int NEARBY = 1;
	private static final int REFRESH = 2;
	/**
	 * Status of the last server reply ("yes", "no" or "nono"), kept in a field so sex's callback
	 * can test it again after its try block.
	 */
	private String message;
	private XListView listView;
	private NearbyAdapter adapter;
	private Nearby nearby;
	double lon1;
	double lat1;
	FinalHttp fh;
	private Handler mHandler;
	List<Marker> markers=new ArrayList<Marker>();
	SelectPicPopupWindow menuWindow;
	private static final String TAG="map";
	Nearbyloc nloc1;
	LatLng pt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Kept so BaiduSDKReceiver has a Context for its toasts.
		instance = this;
		// The Baidu map SDK must be initialised before the layout holding the MapView is inflated.
		SDKInitializer.initialize(this.getApplicationContext());
		setContentView(R.layout.activity_nbaidumap);

		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		// Runs before mBaiduMap is assigned. Its addMarkersToMap call only uses the map inside its
		// loop, and aList is still empty here, so that loop body never runs.
		showMapWithLocationClient();

		nloc1=new Nearbyloc();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		iv_shuanxuan = (TextView) findViewById(R.id.iv_shuanxuan);
		iv_shuanxuan.setOnClickListener(this);
		iv_ditu = (TextView) findViewById(R.id.iv_ditu);
		iv_ditu.setOnClickListener(this);
		iv_qiehuan = (TextView) findViewById(R.id.iv_qiehuan);
		iv_qiehuan.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.xListView);
		listView.setXListViewListener(xListViewListener);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);
		listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The click position is offset by one, so the first data row arrives as
					// position 1 and maps to aList index 0.
					Nearby item = aList.get( position-1 );
					Intent it = new Intent();
					it.setClass( Nearby_BaiduActivity.this, Nearby_PersonalActivity.class );
					it.putExtra( "username", item.getName());
					it.putExtra( "User_username", item.getUser_username() );
					it.putExtra( "Sex", item.getSex() );
					startActivity(it);
				}
			});

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Reads the keys that addMarkersToMap put in each marker: "info" holds
				// user_username, and "sex" and "name" hold the user's sex and display name.
				String s = (String) marker.getExtraInfo().get("info");
				String sex=(String) marker.getExtraInfo().get("sex");
				String name=(String) marker.getExtraInfo().get("name");
				Intent it=new Intent();
				it.setClass(Nearby_BaiduActivity.this, Nearby_PersonalActivity.class);
				it.putExtra("username", name);
				it.putExtra("User_username", s);
				it.putExtra("Sex", sex);
				startActivity(it);
				return false;
			}
		});


	}
	/**
	 * Pull-down reloads everything from 0 to the current stop in one request. For example, after
	 * two load-mores stop is 29, so refresh asks for 0..29 and replaces aList.
	 */
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {


			// The refresh header is stopped and stamped at once, before the request finishes; the
			// progress dialog covers the wait.
			onLoad();

			listView.setPullLoadEnable(true);

			getRefresh(0, stop);


		}

		@Override
		public void onLoadMore() {
			// Moves the window to the next ten, e.g. 0..9 to 10..19. If the server answers "nono",
			// nearby's callback moves it back.
			start=start+10;
			stop=stop+10;
			nearby(start, stop);
			listView.stopLoadMore();
		}

	};
	/**
	 * Ends both pull animations and shows the current local time as the last refresh time.
	 */
	private void onLoad() {

		listView.stopRefresh();
		listView.stopLoadMore();

		SimpleDateFormat formatter  =  new  SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		listView.setRefreshTime(str);
	}

	/**
	 * Treats the point as COMMON coordinates, converts it to the map's coordinates and animates
	 * there at zoom 17; the address argument is not read.
	 */
	private void showMap(double latitude, double longtitude, String address) {
		LatLng llA = new LatLng(latitude, longtitude);
		CoordinateConverter converter  = new CoordinateConverter();
		converter.coord(llA);
		converter.from(CoordType.COMMON);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(converter.convert(),17.0f);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Sets up the client without starting it; onResume, which runs after onCreate, calls start.
	 * Fixes come in gcj02 coordinates, and address type "all" makes getAddrStr available to the
	 * listener for the city split.
	 */
	public void showMapWithLocationClient(){

		mLocClient=new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		// 3000*10 = 30000 ms, so the client reports a fix every 30 seconds while started.
		option.setScanSpan(3000*10);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		addMarkersToMap();
	}


	@Override
	protected void onPause() {
		// Stops location updates while hidden and clears lastLocation, so the first fix after
		// resume always triggers a reload.
		mMapView.onPause();
		if(mLocClient!=null){
			mLocClient.stop();
		}
		super.onPause();
		lastLocation=null;
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		if(mLocClient!=null){
			// Null check guards against a client that was never created; start begins the
			// 30-second fix cycle.
			mLocClient.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The client is stopped before the map view is destroyed, so no further fix reaches a map
		// that is being torn down.
		if(mLocClient!=null){
			mLocClient.stop();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	private void initMapView(){
		mMapView.setLongClickable(true);

	}
	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * Returns the last fix as latitude, longitude and address extras to whichever screen started
	 * this activity for a result.
	 */
	public void sendLocation(View view) {
		// No fix yet (or none since the screen paused): nothing to send.
		if (lastLocation == null) {
			return;
		}
		// Reuses the launching Intent as the result carrier.
		Intent intent = getIntent();
		intent.putExtra("latitude", lastLocation.getLatitude());
		intent.putExtra("longitude", lastLocation.getLongitude());
		intent.putExtra("address", lastLocation.getAddrStr());
		setResult(RESULT_OK, intent);
		finish();
		// Called after finish so the closing transition uses the slide animations.
		overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
	}

	/**
	 * Asks LonLat_Update_Servlet for rows start1..stop1 around the position stored in Nearbyloc. A
	 * "yes" reply replaces aList with a fresh list, rebinds the list and draws pins. "no" shows a
	 * failure toast, and "nono" means no more rows.
	 */
	private void getRefresh(int start1,int stop1) {


		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		// user1 comes from ShareDataLocal in onCreate, so this needs a stored user.
		String username=user1.username;
		String city = Nearbyloc.getCity();
		String position=Nearbyloc.getPosition();
		String lon=Nearbyloc.getLon();
		String lat=Nearbyloc.getLat();
		String str_http=null;
		try {
			// All query values are appended as they are, with no URL encoding.
			str_http = getResources().getString(R.string.url)+"LonLat_Update_Servlet?username="+username+"&city="+city+"&start="+start1+"&stop="+stop1+"&lon="+lon+"&lat="+lat+"&position="+position;
			Log.i("附近人刷新str_http.........", str_http+"");
			str_http = new String(str_http.getBytes(),"UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		fh.get(str_http, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject obj=new JSONObject(t);
						message = obj.getString("message");
						if(message.equals("no")){
							Toast.makeText(Nearby_BaiduActivity.this, "搜索失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						}else if(message.equals("yes")){
							// Total count from the reply, stored in sumcount; only a "yes" reply
							// carries it.
							sumcount=obj.getInt("sum");
							JSONArray marks=obj.getJSONArray("list");
							Log.i("marks.........", marks.toString()+"");
							ArrayList<Nearby> aListJson=new ArrayList<Nearby>();
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o=(JSONObject) marks.get(i);
								nearby=new Nearby();
								nearby.setName(o.getString("user_name"));
								nearby.setUser_username(o.getString("user_username"));
								nearby.setSex(o.getString("user_sex"));
								nearby.setImage(o.getString("user_image"));
								nearby.setTime(o.getString("user_time"));
								nearby.setRange(o.getString("range"));
								nearby.setUser_data(o.getString("user_date"));
								nearby.setUser_lon(o.getString("user_lon"));
								nearby.setUser_lat(o.getString("user_lat"));
								nearby.setUser_area(o.getString("user_area"));
								aListJson.add(nearby);
							}
							// A new list object, so the old adapter would still show the old rows;
							// a new adapter is built for it.
							aList=aListJson;
							adapter =new NearbyAdapter(Nearby_BaiduActivity.this, aList);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							// Adds pins without clearing the map; the listener clears the map
							// before posting REFRESH, so only the own-position marker remains from
							// earlier.
							addMarkersToMap();
							pd.dismiss();
						}else if(message.equals("nono")){
							// "nono" means the requested window is past the end. If start is above
							// 0, the window is stepped back, e.g. 20..29 returns to 10..19, so the
							// next load-more asks for that page again.
							if(start==0){
								Toast.makeText(Nearby_BaiduActivity.this, "加载完毕", Toast.LENGTH_LONG).show();
								pd.dismiss();
							}else{
								start=start-10;
								stop=stop-10;
								Toast.makeText(Nearby_BaiduActivity.this, "加载完毕", Toast.LENGTH_LONG).show();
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
					Toast.makeText(Nearby_BaiduActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * 附近人
	 * @param start1
	 * @param stop1
	 */
	public void nearby(int start1,int stop1) {



		// Same request as getRefresh, but results are appended instead of replacing the list, and
		// no pins are drawn here.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		String username=user1.username;
		String city = Nearbyloc.getCity();
		String position=Nearbyloc.getPosition();
		String lon=Nearbyloc.getLon();
		String lat=Nearbyloc.getLat();
		String str_http=null;
		try {
			str_http = getResources().getString(R.string.url)+"LonLat_Update_Servlet?username="+username+"&city="+city+"&start="+start1+"&stop="+stop1+"&lon="+lon+"&lat="+lat+"&position="+position;
			Log.i("附近人str_http.........", str_http+"");
			str_http = new String(str_http.getBytes(),"UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}
		fh.get(str_http, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject obj=new JSONObject(t);
						message = obj.getString("message");
						if(message.equals("no")){
							Toast.makeText(Nearby_BaiduActivity.this, "搜索失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						}else if(message.equals("yes")){
							JSONArray marks=obj.getJSONArray("list");
							Log.i("marks.........", marks.toString()+"");

							ArrayList<Nearby> aListJson=new ArrayList<Nearby>();
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o=(JSONObject) marks.get(i);
								nearby=new Nearby();
								nearby.setName(o.getString("user_name"));
								nearby.setUser_username(o.getString("user_username"));
								nearby.setSex(o.getString("user_sex"));
								nearby.setImage(o.getString("user_image"));
								nearby.setTime(o.getString("user_time"));
								nearby.setRange(o.getString("range"));
								nearby.setUser_data(o.getString("user_date"));
								nearby.setUser_lon(o.getString("user_lon"));
								nearby.setUser_lat(o.getString("user_lat"));
								nearby.setUser_area(o.getString("user_area"));
								aListJson.add(nearby);
							}
							// The list is empty on a first load or after a filter or new fix
							// cleared it. The adapter may still be null then, so a new one is made
							// over the fetched list; otherwise rows go into the same list object
							// the current adapter holds.
							if(aList.size()==0){
								aList=aListJson;
								adapter=new NearbyAdapter(Nearby_BaiduActivity.this,aList);
								listView.setAdapter( adapter );
							}else{
								aList.addAll(aListJson);
								adapter.notifyDataSetChanged();
							}
							pd.dismiss();
						}else if(message.equals("nono")){
							if(start==0){
								Toast.makeText(Nearby_BaiduActivity.this, "加载完毕", Toast.LENGTH_LONG).show();
								pd.dismiss();
							}else{
								start=start-10;
								stop=stop-10;
								Toast.makeText(Nearby_BaiduActivity.this, "加载完毕", Toast.LENGTH_LONG).show();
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
					Toast.makeText(Nearby_BaiduActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
				}
			});
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			Log.d(TAG, "On location change received:" + location);
			Log.d(TAG, "addr:" + location.getAddrStr());
			// Exact double comparison: a fix with the same latitude and longitude as the last
			// accepted one changes nothing and sends no request.
			if(lastLocation!=null){
				if(lastLocation.getLatitude()==location.getLatitude()
						&&lastLocation.getLongitude()==(location.getLongitude())){
					Log.d(TAG, "same location, skip refresh");
					return;
				}
			}
			lastLocation = location;
			// Removes the previous own-position marker and all user pins before redrawing.
			mBaiduMap.clear();
			System.out.println(lastLocation.getLatitude()+lastLocation.getLongitude());
			LatLng llA = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
			// The fix is converted from COMMON coordinates into the map's coordinates before it is
			// drawn.
			CoordinateConverter converter  = new CoordinateConverter();
			converter.coord(llA);
			converter.from(CoordType.COMMON);
			LatLng convertLatLng = converter.convert();
			OverlayOptions ooA = new MarkerOptions().position(convertLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).zIndex(4).draggable(true);
			mBaiduMap.addOverlay(ooA);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 17.0f);
			mBaiduMap.animateMapStatus(u);

			lon=location.getLongitude()+"";
			lat=location.getLatitude()+"";
			String add=location.getAddrStr();
			// A null address becomes "", so parts[0] is "". Otherwise parts[0] is the text before
			// the first 市, or the whole address if there is none; e.g. "A市B区" gives "A".
			String[] parts = (add == null ? "" : add).split("市");

			addstr=parts[0];
			lon1=location.getLongitude();
			lat1=location.getLatitude();
			System.out.println(lon+lat);
			new Nearbyloc();
			// These static values are what getRefresh and nearby read when they build their query.
			Nearbyloc.setCity(addstr);
			Nearbyloc.setLat(lat1+"");
			Nearbyloc.setLon(lon1+"");
			Nearbyloc.setPosition(add);

			// Empties the shown rows at once so results for the old position are not shown while
			// the new request runs.
			aList.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}

			// handler was created on the main thread with the activity, so getRefresh runs on the
			// main thread even though this thread sends the message.
			new Thread(){
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = REFRESH;
					handler.sendMessage(msg);
				}
			}.start();

			// aList was just cleared, so nothing is drawn here; pins appear when getRefresh's
			// reply arrives.
			addMarkersToMap();


		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {}
	}

	/**
	 * Shows a toast for Baidu SDK permission and network errors.
	 */
	public class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches only the two actions below; any other action does nothing.
			String action = intent.getAction();
			if (action.equals("permission check error")) {
				Toast.makeText(instance, getResources().getString(R.string.please_check), Toast.LENGTH_SHORT).show();
			} else if (action.equals("network error")) {
				Toast.makeText(instance, getResources().getString(R.string.Network_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Set in onCreate; BaiduSDKReceiver uses it as its toast Context.
	 */
	public static Nearby_BaiduActivity instance = null;



	@Override
	public void onClick(View v) {
		Intent it=new Intent();
		switch (v.getId()) {
		case R.id.iv_shuanxuan://筛选
			// The popup's buttons are handled by itemsOnClick.
			menuWindow = new SelectPicPopupWindow(Nearby_BaiduActivity.this, itemsOnClick);
			menuWindow.showAtLocation(Nearby_BaiduActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// Map mode hides the list and redraws pins from the current aList; pins are added on top
		// of whatever the map already holds.
		case R.id.iv_qiehuan://切换地图
			listView.setVisibility(View.GONE);
			iv_ditu.setVisibility(View.VISIBLE);
			iv_qiehuan.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
			addMarkersToMap();
			break;
		// List mode only swaps visibility; the list keeps its data.
		case R.id.iv_ditu://切换列表
			iv_ditu.setVisibility(View.GONE);
			iv_qiehuan.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
			break;
		}
	}
	//为弹出窗口实现监听类
	private OnClickListener  itemsOnClick = new OnClickListener(){

		// Every choice restarts paging at 0..9 before it runs.
		public void onClick(View v) {
			menuWindow.dismiss();
			start=0;
			stop=9;
			switch (v.getId()) {
			// nearby() sees the emptied list and so builds a fresh adapter for the first page.
			case R.id.btn_take_all://全部
				iv_shuanxuan.setText("筛选");
				aList.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				nearby(start,stop);
				break;
			case R.id.btn_take_photo://女
				iv_shuanxuan.setText("（女）");
				aList.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				// Runs sex() on a new thread that stays in Looper.loop until the dismiss listener
				// in sex() quits it.
				new Thread(){

					@Override
					public void run() {
						Looper.prepare();
						sex("女");
						Looper.loop();

					}
				}.start();
				break;
			case R.id.btn_pick_photo://男
				iv_shuanxuan.setText("（男）");
				aList.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				// The male filter runs sex() directly on the main thread, so the dismiss listener
				// leaves the main looper alone.
				sex("男");
				break;
			// Asks for confirmation before eliminate() zeroes the stored position.
			case R.id.eliminate://清除位置
				showDownloadDialog();
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Draws one pin per entry in aList, without clearing the map first. Each user_lat and user_lon
	 * string must parse as a double. The pin's icon comes from drawBitmap, and its extra info
	 * carries the username, sex and name that the marker click listener reads.
	 */
	private void addMarkersToMap() {
		System.out.println(aList.size());
		for (int i = 0; i < aList.size(); i++) {
			pt = new LatLng(Double.parseDouble(aList.get(i).getUser_lat()), Double.parseDouble(aList.get(i).getUser_lon()));
			MarkerOptions option1 = new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromBitmap(drawBitmap(getResources().getString(R.string.url)+"upload/"+aList.get(i).getImage(), aList.get(i).getSex()))).position(pt);

			Bundle b = new Bundle();
			//利用以下语句可实现将标记点相关的信息，保存在marker中，当marker被点击时，可以从中读取信息
			option1.extraInfo(b);
			// addOverlay returns an Overlay; it is a Marker because the options are MarkerOptions,
			// and only a Marker can take the extra info.
			Marker marker=(Marker)mBaiduMap.addOverlay(option1);
			Bundle bundle=new Bundle();
			bundle.putString("info", aList.get(i).getUser_username());
			bundle.putString("sex", aList.get(i).getSex());
			bundle.putString("name", aList.get(i).getName());
			marker.setExtraInfo(bundle);
		}

	}

	/**
	 * 绘制地图标记图片
	 */
	public Bitmap drawBitmap(String title,String sex) {
		// The bitmap is one seventh of the screen width by one tenth of its height, e.g. 1080x1920
		// gives 154x192. The sex value "男" picks the ditu_nan background and any other value picks
		// ditu_nv.
		Bitmap bmp = null;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth() / 7;
		int height = wm.getDefaultDisplay().getHeight() / 10;
		bmp = Bitmap.createBitmap(width, height,
				Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);
		// 获得自定义layout中的控件并使用
		View layout = getLayoutInflater().inflate(R.layout.custom_info_window,
				null);

		titleView = (ImageView) layout.findViewById(R.id.badge);
		titleView.setPadding(8, 8, 8, 15);

		RelativeLayout re=(RelativeLayout) layout.findViewById(R.id.re);
		if(sex.equals("男")){
			re.setBackgroundResource(R.drawable.ditu_nan);
		}else{
			re.setBackgroundResource(R.drawable.ditu_nv);
		}
		if (title != null) {
			// FinalBitmap shows nanb as the loading image and then loads the avatar URL into the
			// badge view.
			FinalBitmap fb=FinalBitmap.create(this);
			fb.configLoadingImage(R.drawable.nanb);
			fb.display(titleView, title);
		}
		layout.setDrawingCacheEnabled(true);
		// A view that is not attached has no size, so it is measured exactly to the bitmap's size
		// and laid out before its drawing cache is read. The snapshot is taken once, so later
		// changes to the view do not reach the pin.
		layout.measure(MeasureSpec.makeMeasureSpec(canvas.getWidth(),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						canvas.getHeight(), MeasureSpec.EXACTLY));

		layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
		Paint paint = new Paint();
		canvas.drawBitmap(layout.getDrawingCache(), 0f, 0f, paint);
		titleView.setImageBitmap(bmp);
		return bmp;
	}

	/**
	 * Queries LonLat_Sex_Servlet with the given sex, addstr as the city, the listener's lat and
	 * lon, and the current start..stop window. A "yes" reply appends its rows to aList and rebinds
	 * the list with a new adapter; there is no "nono" case here.
	 */
	public void sex(String sex){


		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		// The dialog belongs to the calling thread, which is the main thread or the looper thread
		// from the female filter.
		pd.show();
		// Made on the 女 filter's helper thread, the dialog needs that thread's looper until it is
		// closed; then that looper is quit, so the thread ends.
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (Looper.myLooper() != Looper.getMainLooper()) {
					Looper.myLooper().quitSafely();
				}
			}
		});

		String str_http=null;
		try {
			str_http = getResources().getString(R.string.url)+"LonLat_Sex_Servlet?username="+user1.username+"&city="+addstr+"&sex="+sex+"&start="+start+"&stop="+stop+"&lon="+lon+"&lat="+lat;
			str_http = new String(str_http.getBytes(),"UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}

		fh.get(str_http, new AjaxCallBack<String>() {


				@Override
				public void onSuccess(String t) {
					try {
						JSONObject obj=new JSONObject(t);
						message = obj.getString("message");
						if(message.equals("no")){
							Toast.makeText(Nearby_BaiduActivity.this, "搜索失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						}else if(message.equals("yes")){
							JSONArray marks=obj.getJSONArray("list");
							System.out.println(marks);
							System.out.println(marks);
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o=(JSONObject) marks.get(i);
								nearby=new Nearby();
								nearby.setName(o.getString("user_name"));
								nearby.setUser_username(o.getString("user_username"));
								nearby.setSex(o.getString("user_sex"));
								nearby.setImage(o.getString("user_image"));
								nearby.setTime(o.getString("user_time"));
								nearby.setRange(o.getString("range"));
								nearby.setUser_data(o.getString("user_date"));
								nearby.setUser_lon(o.getString("user_lon"));
								nearby.setUser_lat(o.getString("user_lat"));
								nearby.setUser_area(o.getString("user_area"));
								aList.add(nearby);
							}
							pd.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
					}

					// message was set by this same callback just before, so this runs only after a
					// "yes" reply.
					if("yes".equals(message)){
						adapter=new NearbyAdapter(Nearby_BaiduActivity.this, aList);
						listView.setAdapter( adapter );
						pd.dismiss();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					pd.dismiss();
					Toast.makeText(Nearby_BaiduActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
				}
			});
	}
	/**
	 * Shows the list it is given; callers change that same list object and call
	 * notifyDataSetChanged.
	 */
	class NearbyAdapter extends BaseAdapter{

		ViewHolder holder;
		private Context context;
		private ArrayList<Nearby> nearby;
		private LayoutInflater inflater;


		public NearbyAdapter(Context context,ArrayList<Nearby> nearby){

			this.context=context;
			this.nearby=nearby;
			this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,ViewGroup parent) {


			if(convertView==null){
				LayoutInflater.from(context).inflate(R.layout.activity_nbaidumap, null);
			}
			holder=new ViewHolder();
			// Every call inflates a new row and holder, so no state carries over from a recycled
			// view.
			convertView=inflater.inflate(R.layout.nearby_item, null);
			holder.imagev=(ImageView) convertView.findViewById(R.id.imagev);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.header);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.sex=(TextView) convertView.findViewById(R.id.sex);
			holder.avatar=(ImageView) convertView.findViewById(R.id.avatar);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.jiaweihaoyou =(ImageView) convertView.findViewById(R.id.jiaweihaoyou);
			holder.tv_view=(TextView) convertView.findViewById(R.id.tv_view1);
			holder.tv_no=(TextView) convertView.findViewById(R.id.tv_no);
			holder.weizhi=(LinearLayout) convertView.findViewById(R.id.weizhi);
			holder.name.setText(nearby.get(position).getName());
			// This view shows user_date, and its background is chosen by sex below.
			holder.sex.setText(nearby.get(position).getUser_data());
			// Only "男" and "女" set the icons; any other value leaves the layout's defaults.
			if(nearby.get(position).getSex().equals("男")){
				holder.imagev.setImageResource(R.drawable.fnan);
				holder.sex.setBackgroundResource(R.drawable.fnanl);
			}else if(nearby.get(position).getSex().equals("女")){
				holder.imagev.setImageResource(R.drawable.fnv);
				holder.sex.setBackgroundResource(R.drawable.fnvf);
			}
			// Joins range and time, e.g. range "1.2" and time "3" show as "1.2km/3".
			holder.time.setText(nearby.get(position).getRange()+"km/"+nearby.get(position).getTime());
			// A single space as the image name means no avatar, so the nanb placeholder is used;
			// otherwise the image is loaded from the server's upload folder.
			if(!nearby.get(position).getImage().equals(" ")){
				FinalBitmap fb=FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
				fb.display(holder.avatar,getResources().getString(R.string.url)+"upload/"+nearby.get(position).getImage());

			}else{
				holder.avatar.setBackgroundResource(R.drawable.nanb);
			}
			holder.weizhi.setTag(position);
			// Tapping the location area toasts the username and opens GeocoderActivity with that
			// user's lat and lon strings; position is captured per row.
			holder.weizhi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String s = nearby.get(position).getUser_username();
						Toast.makeText(Nearby_BaiduActivity.this, s, Toast.LENGTH_LONG).show();
						Intent it=new Intent();
						it.setClass(Nearby_BaiduActivity.this, GeocoderActivity.class);
						it.putExtra("lat", nearby.get(position).getUser_lat());
						it.putExtra("lon", nearby.get(position).getUser_lon());
						startActivity(it);
					}
				});


			return convertView;
		}

	}
	/**
	 * Holds the views of one row; getView builds a new one for every row.
	 */
	public static class ViewHolder {
		public ImageView imagev;
		public TextView name;
		public TextView sex;
		public ImageView avatar;
		public TextView time;
		public ImageView jiaweihaoyou;
		public TextView tvTitle;
		public TextView tv_view;
		public TextView tv_no;
		public LinearLayout weizhi;
	}

	/**
	 * Built on the main thread with the activity, so both cases start their requests there. NEARBY
	 * resets the window to 0..9, and REFRESH reloads 0..stop and then falls through to default,
	 * which does nothing.
	 */
	private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case NEARBY:
					start=0;stop=9;
					nearby(start,stop);
					break;
				case REFRESH:
					getRefresh(0,stop);
				default:
					break;
				}
			}
		};
	/**
	 * Only the confirm button calls eliminate(); cancel just closes the dialog.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setMessage( "搜索位置别人将搜索不到你确认清除？" );
		builder.setTitle( "提示" );
		builder.setPositiveButton( "确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					eliminate();
				}
			} );
		builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			} );
		builder.create().show();
	}
	/**
	 * Sends lon=0 and lat=0 for this user to LonLat_Zero_Servlet. A "yes" reply closes the
	 * activity, and "no" or a failed request shows a toast.
	 */
	public void eliminate(){

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();

		String str_http=null;
		try {
				str_http = getResources().getString(R.string.url)+"LonLat_Zero_Servlet?username="+user1.username+"&lon="+0+"&lat="+0;
				str_http = new String(str_http.getBytes(),"UTF-8");
			}catch (Exception e) {
			e.printStackTrace();
		}

		fh.get(str_http, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject obj=new JSONObject(t);
						message = obj.getString("message");
						if(message.equals("no")){
							Toast.makeText(Nearby_BaiduActivity.this, "清理失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						}else if(message.equals("yes")){
							// The dialog is still dismissed after finish, so it does not outlive
							// the closing activity.
							finish();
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
					Toast.makeText(Nearby_BaiduActivity.this, "清理失败", Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * onNotify is empty, so distance notifications cause no action.
	 */
	public class NotifyLister extends BDNotifyListener{
		@Override
		public void onNotify(BDLocation mlocation, float distance){
		}
	}


}
