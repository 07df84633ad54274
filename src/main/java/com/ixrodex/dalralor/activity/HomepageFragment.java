/*
 * Builds a home screen fragment. Once the activity exists, it looks up views from the activity
 * layout and sends several asynchronous GET requests to paths under the base URL in R.string.url.
 * Their JSON replies fill three counters, a user card shown in one of three alternative layouts
 * (linear, linear1, ctr_layou), and a rotating hot-text line. Every reply except the hot-text one
 * overwrites the shared message field, and the replies of getFateSexFromServer and Select store
 * imaget, name and user_username, which onClick and the handler read later. A Timer posts
 * TEXT_SCROLL messages to the handler, which advances id through c_list and fades in the next
 * entry, and onDestroy cancels that Timer.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.entertainment.Entertainment_Activity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.InnerScrollView;
import com.ixrodex.dalralor.vo.Award;
import com.ixrodex.dalralor.vo.HomeHotText;
import com.ixrodex.dalralor.vo.HomeHotTextJson;
import com.ixrodex.dalralor.vo.Jdpush;
import com.ixrodex.dalralor.vo.Phone;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for most views in initView, so onClick picks its action by view
 * id.
 */
public class HomepageFragment extends Fragment implements
		View.OnClickListener {

	public String url1;
	public String imgLink;
	private View view;
	private LinearLayout top_ll_search;
	LinearLayout pengyou;
	private ScrollView top_scrollView;
	private InnerScrollView top_innerScrollView;
	private ArrayList<ImageView> images;
	private ImageView o2o, huodong, fujin;
	private LinearLayout shijie;
	private ArrayList<View> dots; 
	private int currentItem; 
	private int oldPosition = 0; 
	private LinearLayout ll_fatesex;
	private CircularImage img_headimg, ctr_img_headimg;
	private TextView tv_count, tv_tm;
	private LinearLayout linear;
	private LinearLayout linear1, ctr_layou;
	private Animation operatingAnim;
	/**
	 * Height in pixels of the window's visible display frame, measured in onActivityCreated; being
	 * static, it holds the value from the latest creation of any instance.
	 */
	public static int mWinheight;
	private ImageView image;
	private TextView tv_hot;
	/**
	 * Hot-text entries from WorldRing_CountSum_Servlet; null until a "yes" reply with at least one
	 * entry arrives, which the hot-text click checks before indexing.
	 */
	private List<HomeHotText> c_list;
	private String user_name;
	/**
	 * Set together with name and imaget by a "yes" reply to getFateSexFromServer or Select, and
	 * passed as userId when the home_ll_fatesex layout is tapped; null before such a reply.
	 */
	private String user_username;
 
	/**
	 * Index into c_list of the entry on screen; only the TEXT_SCROLL case changes it, and because
	 * each tick advances before showing, three entries appear in the order 1, 2, 0, 1, and so on.
	 */
	private int id;
	 
	private HomeHotTextJson homeHotTextJson;
	private ImageView message_id;
	private JSONArray marks;
	/**
	 * Shared by the callbacks of tupian, regis, getFateSexFromServer, Select and ctr, so it holds
	 * whichever reply was parsed last.
	 */
	public String message;
	private String user_image;
	public String phone;
	FinalHttp fh;
	DisplayImageOptions options;
	private UserInfo user;
	private User1 user1;
	private InputMethodManager inputMethodManager;
	private Award award;
	private TextView singworld, singworld_count, yule_count, yule,
			zhfw_count, zhfw;
	/**
	 * imaget is the avatar path appended to the server's upload/ URL, and a single space in it
	 * means no avatar; both fields are written by the same replies as user_username.
	 */
	private String imaget, name;
	int[] location = new int[2];
	private ImageLoader imageLoader = ImageLoader.getInstance(); 
	final List<String> simage = new ArrayList<String>();
	/**
	 * URLs opened by the pager's image click, read at index 0, 1 or 2 by page position.
	 */
	final List<String> simages = new ArrayList<String>();
	/**
	 * Receives messages from the Timer thread and from the reply callbacks; a no-argument Handler
	 * binds to the looper of the thread that creates it, so the view work below runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Advances first and then shows, so setTextAlpha always renders the entry that the
			// click listener will open.
			case TEXT_SCROLL:
				id = next();
				setTextAlpha();
				break;
			// The URL is built from imaget as it stands when the message is handled, so if two
			// replies set imaget before it runs, the later value is shown.
			case IMAGE:
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				
				bitmapUtils.display(img_headimg,
						getResources().getString(R.string.url) + "upload/" + imaget);
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.homepagefragment1, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Filled with the part of the window not covered by system bars; only its height is kept.
		Rect fram = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(fram);
		user = new UserInfo();
		mWinheight = fram.height();
		// Configures the ImageLoader singleton with defaults before ImagePagerAdapter uses it to
		// load pages.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		fh = new FinalHttp(); 
		// Every request URL below uses user1's username or userid, so this stored user must be
		// present when the fragment starts.
		user1 = ShareDataLocal.getInstance(getActivity()).getUserInfo();
		// regis's callback touches no views, so it can be called before initView, while tupian
		// comes after initView so the counter views its reply writes have already been looked up.
		regis();
		initView();
		setListener();
		tupian();
		SharedPreferences preferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults to true when the key was never written, so the fate lookup runs on the first
		// start only; later starts show the new-notice banner.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// Cleared right after reading, so every later creation of this fragment takes the ctr
		// branch, even within the same app run.
		preferences.edit().putBoolean("isFirstIn", false).commit();
		if (!isFirstIn) {
			linear.setVisibility(View.GONE);
			ctr_layou.setVisibility(View.GONE);
		    linear1.setVisibility(View.VISIBLE);
		    ctr();
		} else {
			getFateSexFromServer();
		}
		// Runs on both branches; its reply also switches linear, linear1 and on "yes" ctr_layou,
		// so whichever of the two replies arrives last decides which layout stays visible.
		Select();
	}

   
	private void setListener() { 
	
	}

	/**
	 * Finds views through getActivity().findViewById, which needs the fragment's view attached to
	 * the activity, as it is by the time onActivityCreated runs.
	 */
	private void initView() {
		top_ll_search = (LinearLayout) getActivity().findViewById(
				R.id.home_top_ll_search);
		top_ll_search.setOnClickListener(this);
		message_id = (ImageView) getActivity().findViewById(R.id.message_id);
		message_id.setOnClickListener(this);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.home_top,
				null);
		singworld_count = (TextView) getActivity().findViewById(
				R.id.singworld_count);
		singworld = (TextView) getActivity().findViewById(R.id.singworld);
		singworld.setOnClickListener(this);
		yule_count = (TextView) getActivity().findViewById(R.id.yule_count);
		yule = (TextView) getActivity().findViewById(R.id.yule);
		yule.setOnClickListener(this);
		zhfw_count = (TextView) getActivity().findViewById(R.id.zhfw_count);
		zhfw = (TextView) getActivity().findViewById(R.id.zhfw);
		zhfw.setOnClickListener(this);
		o2o = (ImageView) getActivity().findViewById(R.id.o2o);
		huodong = (ImageView) getActivity().findViewById(R.id.huodong);
		o2o.setOnClickListener(this);
		huodong.setOnClickListener(this);
		 
		 
		//图片
	
		imagess = (ImageView) getActivity().findViewById(R.id.images);
		imagess.setOnClickListener(this);
		
		dots = new ArrayList<View>();
 		// One dot per pager page; MyOnPageChangeListener indexes this list by page position, so
 		// pages are limited to three.
 		dots.add(getActivity().findViewById(R.id.dot_0));
		dots.add(getActivity().findViewById(R.id.dot_1));
		dots.add(getActivity().findViewById(R.id.dot_2));
		linear = (LinearLayout) getActivity().findViewById(R.id.linear);

		fujin = (ImageView) getActivity().findViewById(R.id.fujin);
		fujin.setOnClickListener(this);
		pengyou = (LinearLayout) getActivity().findViewById(R.id.pengyouquan);
		pengyou.setOnClickListener(this);
		
		top_scrollView = (ScrollView) getActivity().findViewById(
				R.id.home_top_scrollView);
		top_innerScrollView = (InnerScrollView) getActivity().findViewById(
				R.id.home_top_innerScrollView);
		// Gives the inner scroll view the outer ScrollView that contains it.
		top_innerScrollView.parentScrollView = top_scrollView;
		shijie = (LinearLayout) getActivity().findViewById(R.id.shijie);
		shijie.setOnClickListener(this);

		ll_fatesex = (LinearLayout) getActivity().findViewById(
				R.id.home_ll_fatesex);
		ll_fatesex.setOnClickListener(this);
		tv_count = (TextView) getActivity().findViewById(R.id.home_tv_count);
		img_headimg = (CircularImage) getActivity().findViewById(
				R.id.home_img_headimg);
		img_headimg.setOnClickListener(this);
		ctr_img_headimg=(CircularImage) getActivity().findViewById(
				R.id.ctr_img_headimg);
		ctr_img_headimg.setOnClickListener(this);
		
		linear1 = (LinearLayout) getActivity().findViewById(R.id.linear1);
		// linear1 and ctr_img_headimg have no case in onClick, so taps on them reach the default
		// branch and start nothing.
		linear1.setOnClickListener(this); 
		ctr_layou=(LinearLayout) getActivity().findViewById(
				R.id.ctr_layou);
		ctr_layou.setOnClickListener(this);
		tv_tm=(TextView) getActivity().findViewById(
				R.id.tv_tm);
		//热点
		tv_hot = (TextView) getActivity().findViewById(R.id.home_center_tv_hot);
		tv_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (c_list == null) {
					return;
				}
				Intent intent=new Intent(getActivity(),ShuoShuoDetailActivity.class);
				// Opens the entry now on screen, since id always matches the text last set by
				// setTextAlpha.
				intent.putExtra("notice",c_list.get(id).getId());
				startActivity(intent);
				
			}
		}); 
		image = (ImageView) getActivity().findViewById(R.id.image);
		// The linear interpolator keeps the hometip animation at a constant rate instead of easing
		// in and out.
		operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.hometip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		image.startAnimation(operatingAnim);
		// Called last so that tv_hot, which the reply and the rotation write, is already found.
		getHotText(); 
	}
 
	/**
	 * Wraps past the end to the start: with 3 entries and id 2, flag is 3, which exceeds 2, so it
	 * becomes 0; with 1 entry it always returns 0.
	 */
	private int next() { 
		int flag = id + 1;
		if (flag > c_list.size() - 1)
			flag -= c_list.size();
		return flag;
	}

	/**
	 * Shows the entry as name, full-width colon, then the saying, and fades it in from 0.01 to
	 * full opacity over 3 s, well inside the 30 s tick, with fillAfter keeping it opaque.
	 */
	private void setTextAlpha() { 
		tv_hot.setText(c_list.get(id).getF_name() + "：" + c_list.get(id).getF_say());  
		AlphaAnimation anim = new AlphaAnimation( 0.01f, 1f);
		anim.setDuration(3000); //设置动画持续时间 
		anim.setRepeatCount(0); //设置动画重复次数 
		anim.setFillAfter(true);
		anim.startNow();
		tv_hot.startAnimation(anim); 

	}

	@Override
	public void onClick(View v) {  
		// One Intent is filled in by whichever case matches; default leaves it unused.
		Intent it = new Intent();
		switch (v.getId()) {

		case R.id.pengyouquan:
			it.setClass(getActivity(), Friends_CircleActivity.class);
			startActivity(it);
			break;

		case R.id.images:
			it.setClass(getActivity(), Search_Activity.class);
			startActivity(it);
			break;
		case R.id.singworld:
			it.setClass(getActivity(), SingWorldActivity.class);
			startActivity(it);
			break;
		case R.id.yule:
			it.setClass(getActivity(), Entertainment_Activity.class);
			startActivity(it);
			break;
		case R.id.zhfw:
			it.setClass(getActivity(), Hb_Activity.class);
			startActivity(it);
			break;
		case R.id.shijie:
			it.setClass(getActivity(), IxrodexWorld.class);
			startActivity(it);
			break;
		case R.id.o2o:
			it.setClass(getActivity(), O2o_Activity.class);
			startActivity(it);
			break;
		case R.id.fujin:
			it.setClass(getActivity(), Nearby_GaoDeActivity.class);
			startActivity(it);
			break;
		case R.id.huodong:
			it.setClass(getActivity(), HomeGroupActivity.class);
			startActivity(it);
			break;
		case R.id.message_id:
			it.setClass(getActivity(), Home_NoticeActivity.class);
			it.putExtra("name", "w");
			startActivity(it);
			break;
		case R.id.home_top_ll_search:
			it.setClass(getActivity(), WorldLocalActivity.class);
			it.putExtra("TAG", "h");
			startActivity(it);
			break;
		// Passes user_username and name from the last "yes" reply to getFateSexFromServer or
		// Select; both are null if no such reply has arrived.
		case R.id.home_ll_fatesex:
			// 注册者为有缘人
			it.setClass(getActivity(), Chat_Y_Activity.class);
			it.putExtra("userId", user_username);
			it.putExtra("username", name);
			startActivity(it);
			break;
		case R.id.home_img_headimg:
			it.setClass(getActivity(), FateSexActivity.class);
			it.putExtra("image", imaget);
			it.putExtra("name", name);
			startActivity(it);
			break;
		// Opens the same notice screen with the same extra as the message_id icon.
		case R.id.ctr_layou:
			 it.setClass(getActivity(), Home_NoticeActivity.class);
			 it.putExtra("name", "w");
             startActivity(it);
			break;
		default:
			break;
		}

	}

	/**
	 * 触屏事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getActivity().getCurrentFocus() != null
					&& getActivity().getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		return getActivity().onTouchEvent(event);
	}
	   
	
	/**红点数量**/
	private void tupian() { 
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("正在查询...");

		String str_http = getResources().getString(R.string.url)
				+ "Jdpush_Select_Servlet?username=" + user1.username;
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");
					// The "no" and "yes" branches do the same work: the counters take ic_list,
					// j_list and h_list, and c_list, f_list and u_list go into a Jdpush that
					// exists only inside this callback.
					if (message.equals("no")) { 
						// A missing key throws JSONException, which is printed, and counters set
						// before that key keep their new text.
						singworld_count.setText(obj.getString("ic_list"));
						yule_count.setText(obj.getString("j_list"));
						zhfw_count.setText(obj.getString("h_list"));
						String c_list=obj.getString("c_list");
						String f_list=obj.getString("f_list");
						String u_list=obj.getString("u_list");
						String ay_list=obj.getString("list_ay");
						
						Jdpush jdpush=new Jdpush();
						jdpush.setC_list(c_list);
						jdpush.setF_list(f_list);
						jdpush.setU_list(u_list);
					 
						pd.dismiss();
					
					} else if (message.equals("yes")) {
						singworld_count.setText(obj.getString("ic_list"));
						yule_count.setText(obj.getString("j_list"));
						zhfw_count.setText(obj.getString("h_list"));
						String c_list=obj.getString("c_list");
						String f_list=obj.getString("f_list");
						String u_list=obj.getString("u_list");
						String ay_list=obj.getString("list_ay");
						
						Jdpush jdpush=new Jdpush();
						jdpush.setC_list(c_list);
						jdpush.setF_list(f_list);
						jdpush.setU_list(u_list);
						pd.dismiss();
					
						  

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("yes".equals(message)) {

				} else if ("no".equals(message)) {

				}
			}
		});
	}

	/**我的好友**/
	public void regis() {

		String str_http = getResources().getString(R.string.url)
				+ "Friend_Select_Servlet?id=" + user1.userid;
		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");
					// Read before the message check, so a reply without phone throws here and
					// marks is never stored.
					phone = obj.getString("phone");
					Phone phone1 = new Phone();
					phone1.setPhone(phone);

					if (message.equals("no")) {

					} else if (message.equals("yes")) {

						marks = obj.getJSONArray("list");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if ("yes".equals(message)) {

				} else if ("no".equals(message)) {

				}
			}

		});
	}

	/** 在线查询注册者信息 **/
	private void getFateSexFromServer() {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("正在获取有缘人信息...");

		String Sex_url = getResources().getString(R.string.url)
				+ "User_Fate_Sex_Servlet?username="
				+ user1.username;
		fh.get(Sex_url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						ctr_layou.setVisibility(View.GONE);
						linear.setVisibility(View.GONE);
				        linear1.setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_LONG).show();
						pd.dismiss();

					} else if (message.equals("yes")) { 
					   	ctr_layou.setVisibility(View.GONE);
						linear.setVisibility(View.VISIBLE);
				        linear1.setVisibility(View.GONE);
						// ay_u carries a JSON object encoded as a string, so it is parsed a second
						// time.
						JSONObject obj_u = new JSONObject(obj.getString("ay_u"));
						imaget = obj_u.getString("user_image");
						name = obj_u.getString("user_name");
						user_username = obj_u.getString("user_username"); 
						UserInfo userysp=new UserInfo();
						userysp.setUser_iu(1); 
						userysp.getUser_iu();
						
						// Any value other than a single space is a path, and the handler's IMAGE
						// case loads it; otherwise the nanb drawable is set as the background.
						if (!imaget.equals(" ")) {
							
							handler.sendEmptyMessage(IMAGE);

						} else { 
							img_headimg.setBackgroundResource(R.drawable.nanb);
						 
						}
						pd.dismiss();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

			}

		});

	}

	/**
	 * 查询注册者为有缘人信息
	 */
	public void Select() { 
		 
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage("正在获取有缘人信息0...");
		String s = getResources().getString(R.string.url)
				+ "Fate_Select_Servlet?username=" + user1.username;
		fh.get(s, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("yes")) {
						linear.setVisibility(View.VISIBLE);
						linear1.setVisibility(View.GONE);
						ctr_layou.setVisibility(View.GONE);
						JSONObject obj_u = new JSONObject(obj.getString("ay"));
						imaget = obj_u.getString("user_image");
						name = obj_u.getString("user_name");
						user_username = obj_u.getString("user_username");
						UserInfo userysp=new UserInfo();
						userysp.setUser_iu(1); 
						userysp.getUser_iu();
					
						if (!imaget.equals(" ")) {
							
							handler.sendEmptyMessage(IMAGE);

						} else { 
							img_headimg.setBackgroundResource(R.drawable.nanb);
						 
						}
						pd.dismiss();
					} else if (message.equals("no")) {
						linear.setVisibility(View.GONE);
						linear1.setVisibility(View.VISIBLE);
						pd.dismiss();
					} else if (message.equals("yestwo")) {
						pd.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

			}
		});

	}

	/**
	 * Used from the second start on; "yes" shows ctr_layou with its image and count, and "no"
	 * falls back to linear1.
	 */
	public void ctr() {

		ProgressDialog pd1 = new ProgressDialog(getActivity());
		pd1.setMessage("正在获取信息...");
	
		String s = getResources().getString(R.string.url)
				+ "F_CTR_Username_Servlet?username=" + user1.username;
		fh.get(s, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						ctr_layou.setVisibility(View.GONE);
						linear.setVisibility(View.GONE);
				        linear1.setVisibility(View.VISIBLE); 
				        pd1.dismiss();
					} else if (message.equals("yes")) {
						ctr_layou.setVisibility(View.VISIBLE);
						linear.setVisibility(View.GONE);
				        linear1.setVisibility(View.GONE); 
				        String ctr=obj.getString("ay_ctr"); 
				        JSONObject obj_u = new JSONObject(ctr);  
						String ctrimsge=obj_u.getString("ctr_image");
						// count is read from the outer reply, not from the nested ay_ctr object,
						// and is shown after the prefix 有.
						String count=obj.getString("count");
						tv_tm.setText("有"+count); 
						// A single space from the server means no image, so the default drawable
						// is used. Otherwise the path is appended to the server's upload/ URL, and nanb
						// shows while it loads.
						if (!ctrimsge.equals(" ")) { 
								FinalBitmap fb = FinalBitmap.create(getActivity());
								fb.configLoadingImage(R.drawable.nanb);
								fb.display(ctr_img_headimg, getResources().getString(R.string.url) + "upload/"+ctrimsge); 
						} else {
							ctr_img_headimg.setBackgroundResource(R.drawable.nanb);
						}
						pd1.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd1.dismiss();
				}

			}
		});

	}

	 private void getHotText() {
		String str_http = getResources().getString(R.string.url)
				+ "WorldRing_CountSum_Servlet";
		Log.i("获取首页热点渐变信息str_http.....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {

			// The hot text stays hidden on an empty body, unparseable JSON or "no". Only "yes"
			// with entries stores the list and starts the rotation; any other message leaves the
			// view as it was.
			@Override
			public void onSuccess(String t) {
				// 判missage
				if (TextUtils.isEmpty(t)) {
					tv_hot.setVisibility(View.INVISIBLE);
				} else {

					// 严格判断
					try {
						homeHotTextJson = JSON
								.parseObject(t, HomeHotTextJson.class);
					} catch (com.alibaba.fastjson.JSONException e1) {
						tv_hot.setVisibility(View.INVISIBLE);
						return;
					}
					// 判message
					if ("no".equals(homeHotTextJson.getMessage())) {
						tv_hot.setVisibility(View.INVISIBLE);
					} else if ("yes".equals(homeHotTextJson.getMessage()) && homeHotTextJson.getC_list() != null
							&& !homeHotTextJson.getC_list().isEmpty()) {
						c_list = homeHotTextJson.getC_list();
						timer = new Timer(); 
						// The 1 ms delay shows the first entry almost immediately; after that a
						// new entry appears every 30000 ms until onDestroy cancels the timer.
						timer.scheduleAtFixedRate(new MyTask(), 1, 30000);  
					}

				}

			}
		});
	}

	/**
	 * Runs on the Timer's background thread, so it only posts TEXT_SCROLL and leaves all view work
	 * to the handler.
	 */
	private class MyTask extends java.util.TimerTask {

		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = TEXT_SCROLL;
			handler.sendMessage(message);
		}

	}

	/**
	 * These codes are the msg.what values that the handler switches on.
	 */
	private static final int TEXT_SCROLL = 1;
	private static final int IMAGE = 2;
	private ImageView imagess; 
	/** The hot-text rotation, cancelled when the fragment is destroyed. */
	private Timer timer;
	boolean isFirstIn = false; 
	boolean isFirstIn_z = false;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	public void onResume() {
		Log.e("HJJ", "ArrayListFragment **** onResume...");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// timer stays null when the hot-text reply never carried entries, so there is nothing to
		// cancel.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}


	 

	/** 图片适配器 */
	private class ImagePagerAdapter extends PagerAdapter {

		List<String> images;
		private Context mContext;

		ImagePagerAdapter(Context context, List<String> images) {
			this.images = images;
			mContext = context;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object key is the page view returned by instantiateItem, so removing it detaches
			// that page.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = LayoutInflater.from(mContext).inflate(
					R.layout.item_pager_image, view, false); 
			assert imageLayout != null;
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// The spinner is visible while loading and hidden on completion or failure; a failure
			// also shows a toast describing its type.
			imageLoader.displayImage(images.get(position), imageView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			final int thisPosition = position;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Picture_Activity.class);
					// Pages 0 and 1 open the URL at their own index, and every position from 2 up
					// opens simages at index 2.
					if (thisPosition == 0) {
						intent.putExtra("url", simages.get(0));
					} else if (thisPosition == 1) {
						intent.putExtra("url", simages.get(1));
					} else {
						intent.putExtra("url", simages.get(2));
					}
					startActivity(intent);
				}
			});
			// Returning the inflated layout makes the page view its own key, which is what
			// isViewFromObject compares.
			view.addView(imageLayout, 0);
			return imageLayout;

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null keeps no adapter state across recreation, and restoreState ignores
			// whatever it is given.
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Marks the new dot black, then grays the previous one, and remembers the new position
			// for the next change; position must be 0 to 2, since dots holds three views.
			currentItem = position;
			dots.get(position).setBackgroundResource(R.drawable.point_black);
			dots.get(oldPosition).setBackgroundResource(R.drawable.point_gray);
			oldPosition = position;
		}
	}

  

}
