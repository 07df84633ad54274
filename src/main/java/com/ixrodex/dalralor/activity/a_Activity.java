/*
 * Shows users near the device's current location in a list, and lets the current user filter them
 * by sex, page through them, open a user's details, send a friend request and look up a relation
 * degree. Location fixes fill lon, lat and addstr and start nearby(). nearby(), sex() and ss()
 * each build a server URL from user1, the paging window start..stop and the location, fetch JSON
 * with FinalHttp and append the parsed Nearby rows to aList. nearby() and sex() then bind a fresh
 * NearbyAdapter over aList, while ss() only notifies the adapter already bound. Queries started on
 * helper threads depend on quitLooper to end those threads when their progress dialog closes.
 */
package com.ixrodex.dalralor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.utils.Tools;
import com.ixrodex.dalralor.vo.Nearby;
import com.ixrodex.dalralor.vo.Nearby1du;
import com.ixrodex.dalralor.vo.Nearbyduqm;
import com.ixrodex.dalralor.vo.Nearbyloc;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a_Activity extends Activity implements View.OnClickListener,
XListView.IXListViewListener {
	
	private static final int SELECTED = 0;
	/**
	 * Static, so all instances share it; onPause resets it to null.
	 */
	static BDLocation lastLocation = null;
	private ListView list;
	private Nearby nearby;
	private Nearby1du nearby1du;
	private UserInfo user;
	private Handler mHandler;
	private TextView iv_shuanxuan;
	private NearbyAdapter adapter;
	private Nearbyduqm Nearbydum;
	private String jsonResponse;
	SelectPicPopupWindow menuWindow;
	
	/**
	 * The adapter made in initView shows this list; query results go into aList instead, shown by
	 * the adapters rebuilt over it.
	 */
	ArrayList<Nearby> arrayList=new ArrayList<Nearby>();
	/**
	 * Step sizes that onLoadMore adds to start and stop; with 10 each, the window 0..9 becomes
	 * 10..19.
	 */
	private static int refreshCnt = 10;
	private static int stop1 = 10;
	private String tempcoor = "gcj02";


	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;

	/**
	 * Rows for the adapters bound after a query succeeds, and the list that item clicks index
	 * into; fresh queries clear it and ss() appends the next page.
	 */
	ArrayList<Nearby> aList=new ArrayList<Nearby>();
	private String message;
	private User1 user1;
	/**
	 * Paging window sent to the server as start and stop; every fresh query resets it to 0 and 9.
	 */
	private int start = 0;
	private int stop = 9;
	/**
	 * Text forms of the last fix, used in the ss() and sex() URLs; null before any fix, which
	 * concatenation turns into "null".
	 */
	private String lon;
	private String lat;
	double lon1;
	double lat1;
	private List<String> lists=new ArrayList<String>();
	Nearbyloc nloc1;
	private String addstr;
	FinalHttp http;
	ArrayList<Nearby1du> listdu=new ArrayList<Nearby1du>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.world_activity);
		http = new FinalHttp();
		// Loaded before initView because the adapter's getView and every query read user1.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		initView();
		// Each fix (the first comes after onCreate returns) starts a nearby() query for the first page.
		showMapWithLocationClient();
		// Valid only after showMapWithLocationClient has created and configured mLocClient;
		// onPause and onDestroy stop it.
		mLocClient.start();
	}

	public void initView(){

		iv_shuanxuan = (TextView) findViewById(R.id.iv_shuanxuan);
		iv_shuanxuan.setOnClickListener(this);
		user=new UserInfo();
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes aList, the list bound by every adapter that nearby() or sex()
				// sets after a "yes" reply.
				Nearby nearby=aList.get(position);
				Intent it = new Intent();
				it.setClass(a_Activity.this, Nearby_DetailsActivity.class);
				it.putExtra("image", nearby.getImage());
				it.putExtra("sex", nearby.getSex());
				it.putExtra("date", nearby.getUser_data());
				it.putExtra("name", nearby.getName());
				it.putExtra("User_username", nearby.getUser_username());

				startActivity(it);
			}
		});
		// This first adapter shows arrayList until a query succeeds and replaces it.
		adapter=new NearbyAdapter(this, arrayList);
		list.setAdapter(adapter);
		// Made on the main thread, so the queries posted by onRefresh and onLoadMore run on the
		// main looper.
		mHandler = new Handler();
	}


	// Made on a helper thread (a location fix, the 女 filter), a query's dialog needs that thread's
	// looper until it is closed; then that looper is quit, so the thread ends.
	private DialogInterface.OnDismissListener quitLooper = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Stops a dialog made on the main thread, as by onRefresh or the 男 filter, from
			// quitting the main looper.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				Looper.myLooper().quitSafely();
			}
		}
	};

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			// Each filter choice starts again from the first page, 0..9.
			start = 0;
			stop = 9;
			switch (v.getId()) {
			case R.id.btn_take_all:
				// The list is cleared and paging restarts before each filter query, so results
				// replace the old rows with the first page rather than append to them.
				aList.clear();
				// Runs on the main thread, where the click is delivered, so no extra looper is
				// needed.
				nearby();
				break;
			case R.id.btn_take_photo:
				aList.clear();
				// sex() and nearby() build a ProgressDialog and may show a Toast, and both need a
				// Looper on the calling thread. Looper.prepare() supplies one, and Looper.loop()
				// keeps this thread running until the dialog is closed, which quits that looper.
				new Thread() {
					public void run() {
						Looper.prepare();
						sex("女");
						Looper.loop();
					};
				}.start();
				break;
			case R.id.btn_pick_photo:
				aList.clear();
				// Called directly on the main thread; its dialog's dismiss listener then sees the
				// main looper and quits nothing.
				sex("男");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.iv_shuanxuan:
			// A new popup is built on each tap; itemsOnClick dismisses it before running the
			// chosen query.
			menuWindow = new SelectPicPopupWindow(a_Activity.this,
					itemsOnClick);
			menuWindow.showAtLocation(
					findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0);
			break;
		}
	}

	public void nearby(){
		// Shown before the request; each reply path dismisses it, and that dismissal triggers
		// quitLooper.
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setMessage(this.getResources().getString(R.string.nearby1));
		pd.show();
		pd.setOnDismissListener(quitLooper);
		String url = null;

		try {
			// With start 0 and stop 9 the query ends in
			// "&start=0&stop=9&lon=...&lat=...&position=...", the location values coming from
			// Nearbyloc's static getters.
			String str_http = this.getResources().getString(R.string.url)
					+ "LonLat_Update_Servlet?username="
					+ user1.username
					+ "&city="
					+ Nearbyloc.getCity() 
					+"&start=" +start + "&stop=" + stop + "&lon="
					+Nearbyloc.getLon() + "&lat="+Nearbyloc.getLat()+"&position="+Nearbyloc.getPosition();
			// If building the URL throws, url stays null and that null is what is passed to
			// http.get.
			url = new String(
					str_http.getBytes(),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		http.get(url,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {

				super.onSuccess(t);

			
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");
					if(message.equals("no")){
						Toast.makeText(a_Activity.this, "搜索失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if(message.equals("yes")){
						JSONArray marks = obj.getJSONArray("list");
						// Each list element becomes one Nearby appended to aList. A missing key
						// throws JSONException, which stops the loop but keeps the rows already
						// added.
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							nearby = new Nearby();

							nearby.setName(o.getString("user_name"));
							nearby.setUser_username(o.getString("user_username"));
							nearby.setSex(o.getString("user_sex"));
							nearby.setImage(o.getString("user_image"));
							nearby.setTime(o.getString("user_time"));
							nearby.setRange(o.getString("range"));
							nearby.setUser_data(o.getString("user_date"));
							aList.add(nearby);
						}
						 
						pd.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// message is still "yes" after a partial parse, so the rows parsed before an
				// exception are bound too.
				if("yes".equals(message)){
					adapter=new NearbyAdapter(a_Activity.this, aList);
					list.setAdapter(adapter);
					pd.dismiss();
				}

				
			}	

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(a_Activity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		});	
	}

	/**
	 * Loads the next page into the same list: the same servlet, but city comes from addstr and
	 * lon/lat from the last fix, with no position parameter. New rows show only if adapter is
	 * already bound to aList, that is, after nearby() or sex() has succeeded.
	 */
	public void ss() {
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setMessage(this.getResources().getString(R.string.nearby1));
		pd.show();
		String url = null;

		try {
			String str_http = this.getResources().getString(R.string.url)
					+ "LonLat_Update_Servlet?username="
					+ user1.username
					+ "&city="
					+ addstr 
					+"&start=" +start + "&stop=" + stop + "&lon="
					+ lon + "&lat="+lat;
			url = new String(
					str_http.getBytes(),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		http.get(url,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {

				super.onSuccess(t);

			
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");
					if(message.equals("no")){
						Toast.makeText(a_Activity.this, "搜索失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if(message.equals("yes")){
						JSONArray marks = obj.getJSONArray("list");
						// Unlike nearby(), this loop sets no user_date on the rows it appends.
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							nearby = new Nearby();

							nearby.setName(o.getString("user_name"));
							nearby.setUser_username(o.getString("user_username"));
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
				if("yes".equals(message)){
					// Notifies the existing adapter rather than building a new one, so rows are
					// added to those already shown.
					adapter.notifyDataSetChanged();
					onLoad();
					pd.dismiss();
				}

				
			}	

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(a_Activity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		});	
	}

	private void showMapWithLocationClient() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// GPS is enabled, coordinates come in gcj02, and address type "all" makes getAddrStr
		// return the full address that the listener splits for the city.
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 退出时销毁定位
		if (mLocClient != null) {
			// Stops fixes while paused, so no query starts while the activity is in the
			// background.
			mLocClient.stop();
			
		}
		super.onPause();
		lastLocation = null;
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
			
		}
		super.onDestroy();
	} 


	/**
	 * 发送好友申请
	 */
	public void showInfo(String friendUsername) {
		// Sends a friend request to friendUsername, marked as coming from an Android
		// client.
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setMessage(this.getResources().getString(R.string.info));
		pd.show();
		
			String str_http=this.getResources().getString(R.string.url) + "Jdpush_Servlet?username=" + user1.username
					+ "&friendusername=" + friendUsername+
					"&stsyem="+"android";		
		// Unlike the list queries, this URL is sent as built, with no byte re-encoding step.
		http.get(str_http,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {

				super.onSuccess(t);

			
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");
					// "no", "yes" and "nono" each show their own Toast and close the dialog.
					if(message.equals("no")){
						Toast.makeText(a_Activity.this, "添加失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if(message.equals("yes")){
						Toast.makeText(a_Activity.this, "申请已发出请耐心等待", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if(message.equals("nono")){
						Toast.makeText(a_Activity.this, "对方已是你的好友", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// On "yes" the adapter is rebuilt over the same aList, so the rows shown do not
				// change.
				if("yes".equals(message)){
					adapter=new NearbyAdapter(a_Activity.this, aList);
					list.setAdapter(adapter);
					pd.dismiss();
				}
				
			}	

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(a_Activity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		});	
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so lon, lat and addstr keep their earlier values.
			if (location == null)
				return;

			if (location != null) {
				System.out.println(location.getLatitude());
				System.out.println(location.getLongitude());
				// A double concatenated with "" gives its decimal text, for example 116.4 gives
				// "116.4".
				lon = location.getLongitude()
						+ "";
				lat = location.getLatitude()
						+ "";
				String add = location.getAddrStr();
				// Splits on the character 市 and keeps the text before the first one as the city.
				// An address without 市 is kept whole, and a fix without one (GPS alone) gives "".
				String[] parts = (add == null ? "" : add).split("市");
				addstr = parts[0];
				lon1 = location.getLongitude();
				lat1 = location.getLatitude();
				 
				System.out.println(lon+lat);
			
				
				// Records the fix's city, coordinates and full address in a Nearbyloc.
				Nearbyloc nloc =new Nearbyloc();
				nloc.setCity(addstr);
				nloc.setLat(lat1+"");
				nloc.setLon(lon1+"");
				nloc.setPosition(add);
				// Each fix resets the list and the paging window, so its query replaces the rows
				// with the first page.
				aList.clear();
				start = 0;
				stop = 9;
				// Each fix starts its own helper thread, whose query appends to the shared aList.
				new Thread(){
					public void run() {
						Looper.prepare();
						nearby();
						Looper.loop();
					};
					
				}.start();
			}

		};

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * Sends the same request as nearby(), with the URL trimmed, through Tools.doHttpGet; the
	 * response is not read, and any exception is only printed.
	 */
	public void getUserInfo() {
		String str_http=this.getResources().getString(R.string.url)
				+ "LonLat_Update_Servlet?username="
				+ user1.username
				+ "&city="
				+ Nearbyloc.getCity() 
				+"&start=" +start + "&stop=" + stop + "&lon="
				+Nearbyloc.getLon() + "&lat="+Nearbyloc.getLat()+"&position="+Nearbyloc.getPosition();
		try {
			Tools.doHttpGet(str_http
					.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds a list of Nearby rows. Each row's add button calls lingdu, and its result view opens
	 * ContactsActivity.
	 */
	class NearbyAdapter extends BaseAdapter {
		private ArrayList<Nearby> nearby;
		private LayoutInflater inflater;
		private Context context;

		public NearbyAdapter(Context context, ArrayList<Nearby> nearby) {
			this.context = context;
			this.nearby = nearby;
			inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView!=null) {
				// The holder is stored under the key R.layout.activity_nearby, and both branches
				// must use the same key so recycled views find it.
				holder = (ViewHolder) convertView.getTag(R.layout.activity_nearby);

			}else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.nearby_list, null);
				convertView.setTag(R.layout.activity_nearby, holder);
				
				holder.imagev = (ImageView) convertView.findViewById(R.id.imagev);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.header);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.sex = (TextView) convertView.findViewById(R.id.sex);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.jiaweihaoyou = (TextView) convertView
						.findViewById(R.id.jiaweihaoyou);
				holder.tv_view = (TextView) convertView
						.findViewById(R.id.tv_view1);
				holder.tv_no = (TextView) convertView
						.findViewById(R.id.tv_no);
			}
				
				holder.name.setText(nearby.get(position).getName());
				holder.sex.setText(nearby.get(position).getSex());
				// The sex text, 男 or 女, selects the icon drawable.
				if(holder.sex.getText().equals("男")){
					holder.imagev.setImageResource(R.drawable.nan1);
				}else if(holder.sex.getText().equals("女")){
					holder.imagev.setImageResource(R.drawable.nv1);
				}
				// For example, range "3" and time t give "3km/t".
				holder.time.setText(nearby.get(position).getRange()+"km"+"/"
						+ nearby.get(position).getTime());
				
				// The avatar URL is the server base URL plus "upload/" plus the row's image name;
				// a new BitmapUtils is made for each bound row.
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(holder.avatar, a_Activity.this.getResources().getString(
						R.string.url)
						+ "upload/" + nearby.get(position).getImage());
				
				
				// A bound row starts with no lookup shown, also when its view held another row's.
				holder.tv_view.setVisibility(View.GONE);
				holder.tv_no.setVisibility(View.GONE);
				// Compared by display name: the current user's own row hides the add button.
				if(user1.user_name.equals(nearby.get(position).getName())){
					holder.jiaweihaoyou.setVisibility(View.GONE);
				}else{
					holder.jiaweihaoyou.setVisibility(View.VISIBLE);
				}
		
				// The click handlers read the captured position, not these tags.
				holder.jiaweihaoyou.setTag(position);
				holder.jiaweihaoyou.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						// position is the row this view was last bound to, and the click reads
						// that entry.
						String s = nearby.get(position).getUser_username();
						
						// Passes this row's three views so that lingdu's reply can switch which
						// one is visible.
						lingdu(s, holder.tv_view,holder.jiaweihaoyou,holder.tv_no);
					}
				});
				
				holder.tv_view.setTag(position);
				holder.tv_view.setOnClickListener(new View.OnClickListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						String username=nearby.get(position).getUser_username();
						String name, image, sex, date;
						image = nearby.get(position).getImage();
						sex = nearby.get(position).getSex();
						name = nearby.get(position).getName();
						date = nearby.get(position).getUser_data();
						Intent it = new Intent();
						it.setClass(a_Activity.this, ContactsActivity.class);
						it.putExtra("iu", username);
						it.putExtra("image", image);
						it.putExtra("sex", sex);
						it.putExtra("name", name);
						it.putExtra("date", date);
						// jsonResponse is the body of the most recent "yes" reply to lingdu, from
						// whichever row was looked up last.
						it.putExtra("json", jsonResponse);
						startActivity(it);
					}
				});
			return convertView;

		}
	}

	/**
	 * Holds a row's child views, found once when the view is inflated and reused when it is
	 * recycled.
	 */
	public static class ViewHolder {
		public ImageView avatar, imagev;
		public TextView tvTitle, name, sex, jiaweihaoyou,
		time,tv_view,tv_no;
	}

	public void back(View view) {
		this.finish();
	}



	private void onLoad() {
	}
	
	public void onRefresh() {
		// After 2 s on the main thread, clears the rows and reloads the first page through
		// nearby().
		mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					start = 0;
					stop = 9;
					aList.clear();
					nearby();
					onLoad();
				}
			}, 2000);
	}
	
	public void onLoadMore() {

		// After 2 s, moves the window one page on and appends it: 0..9 becomes 10..19, then
		// 20..29.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				start = start + refreshCnt;
				stop = stop +stop1;
				ss();
			
			}
		}, 2000);
	}
	/**
	 * 根据性别找好友
	 * @param sex 
	 */
	public void sex(final String sex) {
		// Same flow as nearby(), but against LonLat_Sex_Servlet with a sex parameter, and with
		// city, lon and lat taken from the last fix's fields.
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setMessage(this.getResources().getString(R.string.nearby1));
		pd.show();
		pd.setOnDismissListener(quitLooper);
		String url = null;
		
		try {
			String str_http = this.getResources().getString(R.string.url)
					+ "LonLat_Sex_Servlet?username=" + user1.username 
					+ "&city=" + addstr + "&sex="+sex
					+"&start=" +start + "&stop=" + stop + "&lon="
					+ lon + "&lat="+lat;
			url = new String(
					str_http.getBytes(),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		http.get(url,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {

				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");
					if(message.equals("no")){
						Toast.makeText(a_Activity.this, "搜索失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if(message.equals("yes")){
						JSONArray marks = obj.getJSONArray("list");
						
						System.out.println(marks);
						System.out.println(marks);
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							nearby = new Nearby();
							nearby.setName(o.getString("user_name"));
							nearby.setUser_username(o.getString("user_username"));
							nearby.setSex(o.getString("user_sex"));
							nearby.setImage(o.getString("user_image"));
							nearby.setTime(o.getString("user_time"));
							nearby.setRange(o.getString("range"));
							nearby.setUser_data(o.getString("user_date"));
							aList.add(nearby);
						}
						pd.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// On "yes" a new adapter over aList replaces the old one, showing the filtered
				// rows.
				if("yes".equals(message)){
					adapter=new NearbyAdapter(a_Activity.this, aList);
					list.setAdapter(adapter);
					pd.dismiss();
				}
				
			}	

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(a_Activity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		});	
	 
	}
	/**
	 * 查看人脉度
	 * @param friend
	 * @param tv_view
	 * @param jiaweihaoyou
	 * @param tv_no
	 */
	
	public void lingdu(String friend, final TextView tv_view, final TextView jiaweihaoyou, final TextView tv_no) {
		// Asks the server for the relation between the current user and friend, then changes only
		// the given row views to match the reply.
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setMessage(this.getResources().getString(R.string.qinmi));
		pd.show();
		
			String str_http=this.getResources().getString(R.string.url)+"User_Lingdu_Servlet?username="+user1.username+"&friend="+friend;
			http.get(str_http, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {

					JSONObject obj;
					try {
						obj = new JSONObject(t);
						message = obj.getString("message");
						if(message.equals("no")){
							Toast.makeText(a_Activity.this, "查看失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						}else if(message.equals("yes")){
							// "yes" hides the add button and shows the degree from the du field in
							// tv_view.
							jiaweihaoyou.setVisibility(View.GONE);
							tv_view.setVisibility(View.VISIBLE);
							tv_no.setVisibility(View.GONE);
							tv_view.setText("人脉度:"+obj.getString("du"));
							
							// Kept so that tv_view's click can pass the whole reply to
							// ContactsActivity.
							jsonResponse = t;
							FinalDb db = FinalDb.create(a_Activity.this);
							
							// "list" is an array of arrays; each inner array is read as Nearby1du
							// entries for the local FinalDb.
							JSONArray marks = obj.getJSONArray("list");
							for(int jsa=0;jsa<marks.length();jsa++){
								JSONArray jsonarray=marks.getJSONArray(jsa);
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject o = (JSONObject) jsonarray.get(0);
								nearby1du=new Nearby1du();
								nearby1du.setId(o.getInt("id"));
								nearby1du.setName(o.getString("user_name"));
								nearby1du.setUser_username(o.getString("user_username"));
								nearby1du.setSex(o.getString("user_sex"));
								nearby1du.setImage(o.getString("user_image"));
								nearby1du.setUser_data(o.getString("user_date"));
								if(nearby1du.getId()!=o.getInt("id"))
								db.save(nearby1du);
							}}
							pd.dismiss();
						}else if(message.equals("nono")){
							// "nono" and "nonono" both hide the add button and the degree view and
							// show a fixed text in tv_no.
							jiaweihaoyou.setVisibility(View.GONE);
							tv_view.setVisibility(View.GONE);
							tv_no.setVisibility(View.VISIBLE);
							
							tv_no.setText("你们已经是好友了");
							pd.dismiss();
						}else if (message.equals("nonono")) {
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
					
				}	

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A failed request leaves the row's views as they were and shows a Toast.
					pd.dismiss();
					Toast.makeText(a_Activity.this, "查看失败", Toast.LENGTH_SHORT).show();
				}
			});	
			
		
	}
	
	


}
