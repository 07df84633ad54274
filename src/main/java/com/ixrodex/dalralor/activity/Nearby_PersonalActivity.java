/*
 * Shows another user's profile screen and, in a scrolling list below the profile header, that
 * user's friend-ring or world-ring posts, with actions to follow, add as friend, chat, check
 * closeness, delete the friend or set a remark. onCreate reads the target user from the intent and
 * fires two asynchronous FinalHttp requests: info() fills the header, and getMoreDate2 loads the
 * first page of posts, builds the list adapter, then posts MYC so the handler empties the list and
 * selects the profile tab. Tab clicks reset the paging window and call getMoreDate, and the list's
 * load-more callback advances that window. All requests share the fields iu, type, urlStr, start,
 * stop and message. The shared list listViewData1 backs the adapter, so clearing it and notifying
 * the adapter empties the view.
 */
package com.ixrodex.dalralor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.World_PersonalBaseAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.utils.ScrollViewListview;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Model1;
import com.ixrodex.dalralor.vo.Model_f;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.Comment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nearby_PersonalActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Selected tab (1 profile, 2 friend ring, 3 world ring), read by onLoadMore. It is static, so
	 * every instance shares it and its value carries over from one opening of this screen to the
	 * next; onCreate does not reset it.
	 */
	public static int ALL_TAG = 1;
	private XListView listView;
	private LinearLayout ll_friend, ll_world;
	private ListView lvPopView;
	private ScrollViewListview listView_g, listView_p;
	private World_PersonalBaseAdapter adapter;
	private TextView tv_userinfo, tv_name, tv_location, tv_paiming,
			tv_guanzhu, tv_fensi;
	private LinearLayout ly_top, ly_topleft, personal_bottom; // 顶部LinearLayout
	// 用来设置顶部的宽度
	public ImageView img_top;
	private ImageView img_sex, image, gengduo, imagev;
	private Button btn_chat, but_world, but_friend, personal_top_but_ziliao,
			btn_addfriend, btn_intimacy, but_jj; // 信息 聊天 加关注
	/**
	 * friend holds the server's isfriend flag and stays null until info() succeeds. iu is the
	 * target user's id: it comes from the intent and is replaced by user_username from the info
	 * response. usernames is the display name from that response, and wpimage is the image path
	 * from it.
	 */
	private String friend, type, sexStr = "1", sex, iu, usernames, username,
			message, wpimage;
	/**
	 * Paging window for post requests; start and stop both move by 10 per load-more. count holds
	 * the last "count" value returned by a post request, and zero means nothing more to append.
	 */
	private int start = 0, stop = 0, count;
	private View llyPopView;
	private PopupWindow mPopupwinow = null;
	/**
	 * Labels for the popup menu. Their order must match the positions handled in the item-click
	 * switch in initView: 0 deletes, 1 edits the remark.
	 */
	private String[] info = { "删除好友", "修改备注" };
	private ListContentAdapter listContentAdapter;
	/**
	 * After any tab switch exactly one of these flags is true. A click on a tab that is already
	 * active does nothing.
	 */
	private boolean isFriend = false, isWorld = false, isZiliao = true; // 当前tab的状态

	TextView iu_number, city_id, sex_id, zhiye_id, yuyan_id, age_id,
			gexingqianming_id, biaoqian_id;
	private String str_position, user_date, user_image, user_label, user_sign;
	/**
	 * Used only by getMoreDate. The other request methods declare a local of the same name that
	 * hides this field.
	 */
	String str_http;
	private View view;
	private User1 user1;
	/**
	 * Backs the post adapter directly: the adapter receives this same list, so any clear or addAll
	 * followed by notifyDataSetChanged changes what the list shows.
	 */
	ArrayList<Model1> listViewData1 = new ArrayList<>();
	/**
	 * Scratch reference reassigned for every parsed post; each page's result lives in
	 * listViewData1, not here.
	 */
	private Model1 model1; // 存储信息（相对应世界圈文件名后面添加了一个1）
	private Model_f model_f; // 存储信息（相对应好友圈文件名后面添加了一个_f）
	RelativeLayout nearby_re_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_activity);
		nearby_re_id = (RelativeLayout) findViewById(R.id.nearby_re_id);
		// fh must exist before info() and getMoreDate2 below, since both issue their requests
		// through it.
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(Nearby_PersonalActivity.this)
				.getUserInfo();
		// "username" is the display name passed on to the chat screens. "User_username" becomes
		// iu, which every request uses to name the target user.
		Bundle bunde = getIntent().getExtras();
		username = bunde.getString("username");
		iu = bunde.getString("User_username");
		Log.i("昵称....username..", username + "");
		Log.i("iu号....iu..", iu + "");
		// initView must run before initT and before any request: it creates listView, the header
		// views and the popup that the callbacks write into.
		initView();
		initT();
		// Opening state: first page of the friend ring (type "f", items 0 to 9), loaded through
		// getMoreDate2 so the MYC message follows.
		start = 0;
		stop = 9;
		type = "f";
		urlStr = friendUrl;
		info();
		getMoreDate2(urlStr, start, stop); // 获取数据的方法（没有更多）
		// getMoreDate2 sends MYC through this handler from its success callback, so the handler
		// must be assigned before that response arrives.
		mainHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Runs once after the first friend-ring page has created the adapter. It empties
				// the shared list so the list part shows no posts, and shows the profile section
				// and profile tab. The adapter then exists for later notifyDataSetChanged calls,
				// such as the one in the profile-tab click.
				case MYC:
					personal_bottom.setVisibility(View.VISIBLE);
					city_id.setText(str_position);
					// The adapter holds this same list, so clearing it and notifying makes the
					// view empty.
					listViewData1.clear();
					listView.stopLoadMore();
					adapter.notifyDataSetChanged();
					personal_top_but_ziliao
							.setBackgroundResource(R.drawable.nearby_personal_top_btnselectedbg);
					but_friend.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
					but_world.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
					isFriend = false;
					isWorld = false;
					isZiliao = true;
					break;
				}
				return false;
			}
		});
		// 背景图设置
		try {
			// Theme choice: the cached value "0" selects bg, and any other value selects
			// bg_home_page. If nothing is cached, the null result makes equals throw, the empty
			// catch swallows it, and the background stays as the layout set it.
			String aCache = DemoApplication.acache.getAsString("THEM_BG");
			if (aCache.equals("0")) {
				nearby_re_id.setBackgroundResource(R.drawable.bg);
			} else {
				nearby_re_id.setBackgroundResource(R.drawable.bg_home_page);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Looks up the profile-detail fields that info() fills. Calling it after initView is enough,
	 * because info() writes to them only from its asynchronous callback.
	 */
	public void initT() {
		city_id = (TextView) findViewById(R.id.city_id);
		age_id = (TextView) findViewById(R.id.age_id);
		sex_id = (TextView) findViewById(R.id.sex_id);
		gexingqianming_id = (TextView) findViewById(R.id.gexingqianming_id);
		yuyan_id = (TextView) findViewById(R.id.yuyan_id);
		zhiye_id = (TextView) findViewById(R.id.zhiye_id);
		iu_number = (TextView) findViewById(R.id.iu_number);
		biaoqian_id = (TextView) findViewById(R.id.biaoqian_id);
	}

	/**
	 * Builds the popup menu, inflates the profile header and sizes its parts, then adds that
	 * header to the post list and wires the tab buttons and action buttons to onClick.
	 */
	public void initView() {
		llyPopView = LayoutInflater.from(this).inflate(
				R.layout.popup_view, null);
		lvPopView = (ListView) llyPopView.findViewById(R.id.lsv_content);
		listContentAdapter = new ListContentAdapter(info);
		lvPopView.setAdapter(listContentAdapter);
		// Each menu choice dismisses the popup right after starting its action. mPopupwinow is
		// never null here, because the menu can only be shown after onClick has created it.
		lvPopView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					delete();
					mPopupwinow.dismiss();
					break;
				case 1:
					dialog();
					mPopupwinow.dismiss();
					break;
				default:
					break;
				}
			}
		});

		gengduo = (ImageView) findViewById(R.id.gengduo);
		gengduo.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.nearby_personal_tv_name);
		tv_location = (TextView) findViewById(R.id.nearby_personal_tv_location);
		img_sex = (ImageView) findViewById(R.id.nearby_personal_img_sex);
		// The header is inflated without a parent and later added to listView with addHeaderView,
		// so it scrolls with the posts.
		view = LayoutInflater
				.from(Nearby_PersonalActivity.this)
				.inflate(R.layout.personal_top_activity, null);
		ly_top = (LinearLayout) view
				.findViewById(R.id.nearby_personal_ly_top);

		ly_topleft = (LinearLayout) view
				.findViewById(R.id.nearby_personal_ly_topleft);
		img_top = (ImageView) view.findViewById(R.id.nearby_personal_img_top);

		// The header is sized from the screen width: the top block and the image take the width
		// left over after the fixed left column. For example, width_Display 1080 and a left column
		// 360 pixels wide give a 720 by 720 image and a top block 720 high.
		ViewGroup.LayoutParams params_ly_top = ly_top.getLayoutParams();
		ViewGroup.LayoutParams params_ly_topleft = ly_topleft.getLayoutParams();
		ViewGroup.LayoutParams params_img_top = img_top.getLayoutParams();

		Log.i("======Nearby_PersonalActivity", "手机屏幕 " + " 宽：" + width_Display + "，高：" + height_Display);

		// width_Display is an inherited field. The subtraction gives a pixel height only when the
		// layout sets a fixed width on ly_topleft, because the match-parent and wrap-content
		// constants are negative.
		params_ly_top.height = width_Display
				- params_ly_topleft.width; // ly_top的高 = 屏幕的宽 -
		// ly_topleft的宽
		params_ly_top.width = ViewGroup.LayoutParams.FILL_PARENT;
		ly_top.setLayoutParams(params_ly_top);
		Log.i("======Nearby_PersonalActivity", "ly_top " + "宽：" + params_ly_top.height + "，高："
				+ params_ly_top.width);

		// The left column gets the same height as the top block and keeps its own width, so both
		// parts line up.
		params_ly_topleft.height = width_Display
				- params_ly_topleft.width; // ly_topleft的高 = 屏幕的宽 -
		// ly_topleft的宽
		params_ly_topleft.width = params_ly_topleft.width;
		ly_topleft.setLayoutParams(params_ly_topleft);
		Log.i("======Nearby_PersonalActivity", "ly_topleft " + "宽：" + params_ly_topleft.height + "，高："
				+ params_ly_topleft.width);

		// Width and height get the same value, so the image is always square.
		params_img_top.height = width_Display
				- params_ly_topleft.width; // img_top的高 = 屏幕的宽 -
		// ly_topleft的宽
		params_img_top.width = width_Display
				- params_ly_topleft.width; // img_top的宽 = 屏幕的宽 -
		// ly_topleft的宽
		img_top.setLayoutParams(params_img_top);
		Log.i("======Nearby_PersonalActivity", "img_top " + "宽：" + params_img_top.height + "，高："
				+ params_img_top.width);

		tv_paiming = (TextView) view.findViewById(R.id.personal_top_tv_paiming);
		tv_guanzhu = (TextView) view.findViewById(R.id.personal_top_tv_guanzhu);
		tv_fensi = (TextView) view.findViewById(R.id.personal_top_tv_fensi);

		tv_userinfo = (TextView) view
				.findViewById(R.id.personal_top_tv_userinfo);
		tv_userinfo.setOnClickListener(this);

		btn_addfriend = (Button) view
				.findViewById(R.id.personal_top_btn_addfriend);
		btn_intimacy = (Button) view
				.findViewById(R.id.personal_top_btn_intimacy);
		btn_chat = (Button) view.findViewById(R.id.personal_top_btn_chat);
		btn_addfriend.setOnClickListener(this);
		btn_intimacy.setOnClickListener(this);
		btn_chat.setOnClickListener(this);
		personal_top_but_ziliao = (Button) view
				.findViewById(R.id.personal_top_but_ziliao);
		personal_top_but_ziliao.setOnClickListener(this);
		but_friend = (Button) view.findViewById(R.id.personal_top_but_friend);
		but_world = (Button) view.findViewById(R.id.personal_top_but_world);

		but_friend.setOnClickListener(this); // 朋友圈
		but_world.setOnClickListener(this); // 世界圈

		personal_bottom = (LinearLayout) view
				.findViewById(R.id.personal_bottom);
		listView = (XListView) findViewById(R.id.person_listView);
		// Adding the header before setAdapter keeps it above the posts even though the adapter is
		// created later, in a request callback.
		listView.addHeaderView(view);
		listView.setXListViewListener(xListViewListener);
		// Only pull-up load-more is active; onRefresh in xListViewListener is empty.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setDivider(null);

		ll_friend = (LinearLayout) findViewById(R.id.personal_ll_friend);
		ll_world = (LinearLayout) findViewById(R.id.personal_ll_world);

		listView_p = (ScrollViewListview) findViewById(R.id.listView_p);
		listView_g = (ScrollViewListview) findViewById(R.id.listView_g);
	}


	// 用来响应 关注按钮点击事件的方法
	public void onClickGZ(View v) {
		// Opens the follow list for the target user. iu may already hold the server's
		// user_username if info() has finished.
		Intent it = new Intent();
		it.setClass(this, GuanzhuActivity.class);
		it.putExtra("name", "w");
		it.putExtra("IU", iu);
		startActivity(it);

	}

	// 用来响应 粉丝按钮点击事件的方法
	public void onClickFS(View v) {
		// Opens the fans list for the same user, with the same extras as onClickGZ.
		Intent it = new Intent();
		it.setClass(this, FeiSiActivity.class);
		it.putExtra("name", "w");
		it.putExtra("IU", iu);
		startActivity(it);
	}

	/**
	 * Handles the header buttons, the tabs and the popup trigger. Checks against user1.username
	 * block actions aimed at oneself.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The image path is sent under the key "user_date" here, while qmd sends the same value
		// under "image".
		case R.id.image:
			Intent it = new Intent();
			it.setClass(this, ContactsActivity.class);
			it.putExtra("iu", iu);
			it.putExtra("user_date", wpimage);
			it.putExtra("name", usernames);
			startActivity(it);
			break;
		// Friend-ring tab. Clearing the list first sends getMoreDate into its first-load branch,
		// which builds a new adapter for the fresh page.
		case R.id.personal_top_but_friend: // 朋友圈
			ALL_TAG = 2;
			personal_bottom.setVisibility(View.GONE);
			if (!isFriend) { // 如果当前tab不是朋友圈tab，则获取好友圈数据
				listViewData1.clear();
				but_friend
						.setBackgroundResource(R.drawable.nearby_personal_top_btnselectedbg);
				personal_top_but_ziliao
						.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
				but_world.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
				// A new tab always starts at the first page, items 0 to 9.
				start = 0;
				stop = 9;
				type = "f";
				urlStr = friendUrl;
				getMoreDate(urlStr, start, stop);
				isFriend = true;
				isWorld = false;
				isZiliao = false;
			}

			break;
		// World-ring tab. Same flow as the friend tab, but with type "w", so getMoreDate sends
		// only a count offset instead of a start and stop range.
		case R.id.personal_top_but_world: // 世界圈
			ALL_TAG = 3;
			personal_bottom.setVisibility(View.GONE);
			if (!isWorld) { // 如果当前tab不是世界圈tab，则获取世界圈数据
				listViewData1.clear();
				personal_top_but_ziliao
						.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
				but_friend.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
				but_world
						.setBackgroundResource(R.drawable.nearby_personal_top_btnselectedbg);
				start = 0;
				stop = 9;
				type = "w";
				urlStr = worldUrl;
				getMoreDate(urlStr, start, stop);
				isFriend = false;
				isWorld = true;
				isZiliao = false;
			}

			break;
		case R.id.gengduo:// 个人资料更多（弹出菜单添加备注 删除）
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			// The popup is a quarter of the screen wide and an eighth high. For example, on a 1080
			// by 1920 display it is 270 by 240 pixels.
			int width = wm.getDefaultDisplay().getWidth() / 4;
			int height = wm.getDefaultDisplay().getHeight() / 8;
			// Created once and reused. The true flag makes it focusable, so menu taps reach its
			// list.
			if (mPopupwinow == null) {
				mPopupwinow = new PopupWindow(llyPopView, width, height, true);
				// A transparent background drawable is set on the popup.
				mPopupwinow.setBackgroundDrawable(new ColorDrawable(0));
			}
			mPopupwinow.showAsDropDown(gengduo, 0, 0);
			break;
		// Sends a follow request for iu; guanzhu sets the label from the reply.
		case R.id.personal_top_tv_userinfo: // 关注用户
			guanzhu(iu); // 关注用 用户名
			break;
		case R.id.personal_top_btn_addfriend:// 用来添加好友
			// Adding oneself is refused on the client before any request is sent.
			if (user1.username.equals(iu)) {
				Toast.makeText(Nearby_PersonalActivity.this, "不能添加自己为好友哦",
						Toast.LENGTH_LONG).show();
			} else {
				addFriend();
			}
			break;
		// Closeness lookup applies only to non-friends. While friend is still null or empty,
		// because info() has not returned, the click does nothing.
		case R.id.personal_top_btn_intimacy:// 用来查亲密度
			if (user1.username.equals(iu)) {
				Toast.makeText(Nearby_PersonalActivity.this, "不能查询和自己的人脉哦",
						Toast.LENGTH_LONG).show();
			} else {
				if (!TextUtils.isEmpty(friend)) {
					if (friend.equals("no")) {
						qmd();
					} else {
						Toast.makeText(Nearby_PersonalActivity.this, "你们已经是好友了哦",
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		// Non-friends ("no") go to Chat_Y_Activity and friends to ChatActivity. Both get iu as
		// userId and the display name taken from the intent.
		case R.id.personal_top_btn_chat:// 用来聊天
			if (user1.username.equals(iu)) {
				Toast.makeText(Nearby_PersonalActivity.this, "不能与自己聊天哦",
						Toast.LENGTH_LONG).show();
			} else {
				if (!TextUtils.isEmpty(friend)) {
					if (friend.equals("no")) {
						Intent itChat_Y = new Intent();
						itChat_Y.setClass(Nearby_PersonalActivity.this,
								Chat_Y_Activity.class);
						itChat_Y.putExtra("userId", iu);
						itChat_Y.putExtra("username", username);
						startActivity(itChat_Y);
					} else {
						Intent itChat = new Intent();
						itChat.setClass(Nearby_PersonalActivity.this,
								ChatActivity.class);
						itChat.putExtra("userId", iu); // user_username
						itChat.putExtra("username", username); // user_name
						startActivity(itChat);
					}
				}
			}
			break;
		// Profile tab. Stops both list animations and empties the post list. It relies on adapter
		// being set, which happens in the first page load.
		case R.id.personal_top_but_ziliao: // 切換到基本信息
			ALL_TAG = 1;
			personal_bottom.setVisibility(View.VISIBLE);
			if (!isZiliao) {
				listViewData1.clear();
				listView.stopLoadMore();
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
				personal_top_but_ziliao
						.setBackgroundResource(R.drawable.nearby_personal_top_btnselectedbg);
				but_friend.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
				but_world.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
				isFriend = false;
				isWorld = false;
				isZiliao = true;
			}

			break;
		}
	}

	/**
	 * The header back control just closes this screen.
	 */
	@Override
	public void back(View v) {
		finish();
	}

	// 个人信息！！！各个控件
	public void info() {
		// Loads the target's profile as seen by the current user, because both usernames are sent.
		// Success fills the header and details and decides the friend or non-friend state of the
		// buttons.
		ProgressDialog pd = new ProgressDialog(Nearby_PersonalActivity.this);
		pd.setMessage("正在查询...");
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "Friend_Info_Servlet?" + "username=" + user1.username
				+ "&friendusername=" + iu;
		Log.i("查询好友信息str_http.....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					Log.i("查询个人信息....message..", message + "");
					// Any key missing from a "yes" reply throws JSONException part-way through,
					// leaving the fields set before it filled and the rest unchanged.
					if (message.equals("no")) {
						Toast.makeText(Nearby_PersonalActivity.this, "查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						usernames = obj.getString("user_name");
						str_position = obj.getString("user_position");
						city_id.setText(str_position);
						tv_location.setText(obj.getString("user_sign"));
						tv_name.setText(obj.getString("user_name"));
						tv_guanzhu.setText(obj.getString("u_list")); // 关注个数
						tv_fensi.setText(obj.getString("f_list")); // 粉丝个数
						tv_paiming.setText(obj.getString("c_list"));
						String isattent = obj.getString("isattent");
						if (isattent.equals("no")) {
							tv_userinfo
									.setText(getResources().getString(
											R.string.add_guanzhu));
						} else {
							tv_userinfo
									.setText(getResources().getString(
											R.string.added_guanzhu));
						}
						String yuyan = obj.getString("language_zh");
						yuyan_id.setText(yuyan);
						user_date = obj.getString("user_date");
						age_id.setText(user_date);
						user_label = obj.getString("user_label");
						biaoqian_id.setText(user_label);
						user_sign = obj.getString("user_sign");
						gexingqianming_id.setText(user_sign);
						String zhiye = obj.getString("user_work");
						zhiye_id.setText(zhiye);

						// From here on iu holds the server's id for the user, which later requests
						// and intents use.
						iu = obj.getString("user_username");
						wpimage = obj.getString("user_image");
						sex = obj.getString("user_sex");
						sex_id.setText(sex);

						Log.i("性别.......", sex + "");
						// Only the exact value "男" selects the boy icon; every other value,
						// including an empty one, gets the girl icon.
						if (sex.equals("男")) {
							img_sex.setImageResource(R.drawable.nearby_personal_boy);
						} else {
							img_sex.setImageResource(R.drawable.nearby_personal_girl); // 女
						}
						// Stored for onClick, where the chat and closeness buttons branch on it.
						friend = obj.getString("isfriend");
						Resources res = getResources();
						Drawable img_isFriend = res
								.getDrawable(R.drawable.nearby_personal_isfriend);
						Drawable img_addFriend = res
								.getDrawable(R.drawable.nearby_personal_addfriend);
						// setCompoundDrawables draws using each drawable's current bounds, so the
						// bounds are set to the minimum size first; without them the icons would
						// not show.
						img_isFriend.setBounds(
								0,
								0,
								img_isFriend.getMinimumWidth(),
								img_isFriend
										.getMinimumHeight());
						img_addFriend.setBounds(
								0,
								0,
								img_addFriend.getMinimumWidth(),
								img_addFriend
										.getMinimumHeight());
						Log.i("是否为好友friend....", friend + "");
						// Non-friend state: the id is hidden behind a notice, adding is enabled
						// and the more menu (delete, remark) is hidden. The friend state reverses
						// all of these.
						if (friend.equals("no")) { // no不是好友
							iu_number.setText(getResources().getString(
									R.string.toast_not_f));
							btn_chat.setText("打招呼");

							btn_addfriend.setClickable(true);
							btn_addfriend.setText("加好友");

							btn_addfriend
									.setCompoundDrawables(
											null,
											img_addFriend,
											null,
											null); // 左、上、右、下的图片

							gengduo.setVisibility(View.GONE); // 隐藏更多按钮
						} else { // 好友
							iu_number.setText(iu);
							btn_chat.setText("聊天");

							btn_addfriend.setClickable(false);
							btn_addfriend.setText("已是好友");

							btn_addfriend
									.setCompoundDrawables(
											null,
											img_isFriend,
											null,
											null);
							gengduo.setVisibility(View.VISIBLE); // 显示更多按钮
						}

						user_image = obj.getString("user_image");

						// The header image is loaded from the server's upload folder, using
						// user_image as a path under R.string.url.
						BitmapUtils bitmapUtils = new BitmapUtils(
								Nearby_PersonalActivity.this);
						bitmapUtils.display(
								img_top,
								getResources().getString(R.string.url) + "upload/"
										+ user_image);
						Log.e("",
								"背景图片：http://images.example/"
										+ user_image);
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
				Toast.makeText(Nearby_PersonalActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 获取消息数据（加载和更多）
	public void getMoreDate(String url, int start, int stop) {
		// Loads one page of the current tab's posts, used by tab switches and load-more. The query
		// depends on type. "f" sends start and stop, for example
		// username=<iu>&type=f&start=10&stop=19. "w" sends only count=start, for example count=10.
		// If type is neither, str_http keeps its previous value.
		ProgressDialog pd = new ProgressDialog(Nearby_PersonalActivity.this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		if (type.equals("f")) {
			str_http = getResources().getString(R.string.url) + url
					+ "username=" + iu +

					"&type=" + type + "&start=" + start + "&stop=" + stop;
			Log.e("", "pengy a a a a a a");
		} else if (type.equals("w")) {

			str_http = getResources().getString(R.string.url) + url
					+ "username=" + iu + "&type=" + type + "&count=" + start;
			Log.e("", "世界啊啊啊啊啊啊啊啊啊 a");
		}
		Log.i("加载数据和更多......", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					Log.i("查询朋友圈....message..", message + "");
					if (message.equals("no")) {
						Toast.makeText(Nearby_PersonalActivity.this, "查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// The server's count decides the append case below: zero means nothing
						// more is appended.
						count = obj.getInt("count");
						if (listViewData1 == null) {
							listViewData1 = new ArrayList<>();
						}
						// An empty list means a first page, either after a tab switch cleared it
						// or on first load. This branch always replaces the adapter, and the else
						// branch appends to the existing one.
						if (listViewData1.size() == 0) { // 第一次加载数据
							JSONArray marks = obj.getJSONArray("list");
							// 得到the marks value 的字段
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o = (JSONObject) marks.get(i);
								// 所有的评论数据
								// 每一条说说的 评论list集合
								ArrayList<Comment> pinglun = new ArrayList<Comment>();
								// Every post field is read with getString or getInt, so a post
								// missing any key aborts the whole parse in the JSONException
								// catch.
								model1 = new Model1();

								model1.setId(o.getInt("id"));
								model1.setName(o.getString("f_name"));
								model1.setAddress(o.getString("f_position"));
								model1.setDate(o.getString("f_time"));
								model1.setImage(o.getString("f_nameimage"));
								model1.setSay(o.getString("f_say"));
								model1.setF_username(o.getString("f_username"));
								String shuo_i = o.getString("f_image"); // 说说小图片

								shuo_i = shuo_i.replaceAll("&", "&");
								model1.setShuoimage(shuo_i);

								model1.setSex(o.getString("sex"));
								model1.setYuyin(o.getString("f_voice"));
								model1.setAttent(o.getString("attent"));

								model1.setC_count(o.getString("c_count"));
								model1.setT_count(o.getString("t_count"));
								model1.setR_count(o.getString("r_count"));
								model1.setTurn(o.getString("turn"));

								/* 解析评论部分 */
								JSONArray marks1 = obj
										.getJSONArray("list_comment");
								// 得到the marks value 的字段
								for (int j = 0; j < marks1.length(); j++) {
									// Comments arrive as one flat top-level list_comment array for
									// the whole page and are matched to posts by c_fid equal to
									// the post id. Each post rescans the entire array, so the work
									// grows with posts times comments.
									JSONObject ob = (JSONObject) marks1.get(j);
									int c_fid = Integer.parseInt(ob
											.getString("c_fid"));
									if (model1.getId() == c_fid) {
										Comment b = new Comment();
										b.setId(ob.getString("c_fid"));
										b.setName(ob.getString("c_name"));
										b.setText(ob.getString("c_text"));
										b.setImage(ob.getString("c_image"));
										b.setTime(ob.getString("c_time"));
										b.setLanguage(ob.getString("language"));
										pinglun.add(b);
									}

									// The same list is set on every pass, so the post ends with
									// all its matching comments. When list_comment is empty the
									// setter is never called, and the post keeps Model1's default.
									model1.setCommentlist(pinglun);
								}
								listViewData1.add(model1);
							}
							// Both arguments pass this activity, for the adapter's context and its
							// second parameter. The adapter gets listViewData1 itself, so later
							// changes show after notify.
							adapter = new World_PersonalBaseAdapter(
									Nearby_PersonalActivity.this,
									Nearby_PersonalActivity.this, listViewData1);
							listView.setAdapter(adapter);
						} else {
							// Appending is skipped entirely when count is 0, even if list has
							// entries.
							if (count == 0) { // 说说数量为0表示服务器所有的数据都已经加载到本地了
							} else { // 数量不为0表示服务器端还有更多的数据没有加载！则重新获取数据给listview赋值
								// 新建一个临时的listViewData 存放更多的数据
								ArrayList<Model1> listViewDataMore = new ArrayList<Model1>();

								// Posts are collected in a temporary list and added all at once,
								// so the adapter is notified a single time per page.
								JSONArray marks = obj.getJSONArray("list");

								for (int i = 0; i < marks.length(); i++) {
									JSONObject o = (JSONObject) marks.get(i);
									ArrayList<Comment> pinglun = new ArrayList<Comment>();
									model1 = new Model1();
									model1.setId(o.getInt("id"));
									model1.setName(o.getString("f_name"));
									model1.setAddress(o
											.getString("f_position"));
									model1.setDate(o.getString("f_time"));
									model1.setImage(o.getString("f_nameimage"));
									model1.setSay(o.getString("f_say"));
									model1.setF_username(o
											.getString("f_username"));
									String shuo_i = o.getString("f_image"); // 说说小图片
									shuo_i = shuo_i.replaceAll("&", "&");
									model1.setShuoimage(shuo_i);

									model1.setSex(o.getString("sex"));
									model1.setYuyin(o.getString("f_voice"));
									model1.setAttent(o.getString("attent"));
									model1.setC_count(o.getString("c_count"));
									model1.setT_count(o.getString("t_count"));
									model1.setR_count(o.getString("r_count"));
									model1.setTurn(o.getString("turn"));

									/* 解析评论部分 */
									JSONArray marks1 = obj
											.getJSONArray("list_comment");
									// 得到the marks value 的字段
									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1
												.get(j);
										int c_fid = Integer.parseInt(ob
												.getString("c_fid"));
										if (model1.getId() == c_fid) {
											Comment b = new Comment();
											b.setId(ob.getString("c_fid"));
											b.setName(ob.getString("c_name"));
											b.setText(ob.getString("c_text"));
											b.setImage(ob.getString("c_image"));
											b.setTime(ob.getString("c_time"));
											b.setLanguage(ob
													.getString("language"));
											pinglun.add(b);

										}
										model1.setCommentlist(pinglun);
									}
									listViewDataMore.add(model1);
								}
								// 将新获得的更多数据加入到listViewData1中去 并刷新adapter界面
								listViewData1.addAll(listViewDataMore);
								adapter.notifyDataSetChanged(); // 刷新适配器
							}
						}
						// The dialog is dismissed after either branch. A "no" reply or a network
						// failure dismisses it on its own path.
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
				Toast.makeText(Nearby_PersonalActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 世界圈
	public void worldring() {
		// Requests the first world-ring page (count 0) and appends it to listViewData1 without
		// clearing it first. Posts get no comment lists here.
		ProgressDialog pd = new ProgressDialog(Nearby_PersonalActivity.this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "WorldRing_Own_Servlet?" + "username=" + iu + "&type=" + "w"
				+ "&count=" + 0;
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					Log.i("查询世界圈....message..", message + "");
					if (message.equals("no")) {
						Toast.makeText(Nearby_PersonalActivity.this, "查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						JSONArray marks = obj.getJSONArray("list");
						// 得到the marks value 的字段
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							model1 = new Model1();
							model1.setId(o.getInt("id"));
							model1.setName(o.getString("f_name"));
							model1.setAddress(o.getString("f_position"));
							model1.setDate(o.getString("f_time"));
							model1.setImage(o.getString("f_nameimage"));
							model1.setSay(o.getString("f_say"));
							model1.setF_username(o.getString("f_username"));
							String shuo_i = o.getString("f_image"); // 说说小图片

							shuo_i = shuo_i.replaceAll("&", "&");

							model1.setShuoimage(shuo_i);

							model1.setSex(o.getString("sex"));
							model1.setYuyin(o.getString("f_voice"));
							model1.setAttent(o.getString("attent"));
							listViewData1.add(model1);
						}
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// Runs after the try. If the parse failed after message was set to "yes", the
				// adapter is still rebuilt around whatever was appended.
				if ("yes".equals(message)) {
					adapter = new World_PersonalBaseAdapter(
							Nearby_PersonalActivity.this,
							Nearby_PersonalActivity.this, listViewData1);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Nearby_PersonalActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 获取朋友圈信息
	public void friend() {
		// Requests friend-ring items 0 to 9 directly, appending to listViewData1 and rebuilding
		// the adapter, like worldring but with comments.
		ProgressDialog pd = new ProgressDialog(Nearby_PersonalActivity.this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "FriendRing_Own_Servlet?" + "username=" + iu + "&type=" + "f"
				+ "&start=" + 0 + "&stop=" + 9;
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					Log.i("查询朋友圈....message..", message + "");
					if (message.equals("no")) {
						Toast.makeText(Nearby_PersonalActivity.this, "查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						JSONArray marks = obj.getJSONArray("list");
						// 得到the marks value 的字段
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							// 所有的评论数据
							// 每一条说说的 评论list集合
							ArrayList<Comment> pinglun = new ArrayList<Comment>();
							model1 = new Model1();

							model1.setId(o.getInt("id"));
							model1.setName(o.getString("f_name"));
							model1.setAddress(o.getString("f_position"));
							model1.setDate(o.getString("f_time"));
							model1.setImage(o.getString("f_nameimage"));
							model1.setSay(o.getString("f_say"));
							model1.setF_username(o.getString("f_username"));
							String shuo_i = o.getString("f_image"); // 说说小图片

							shuo_i = shuo_i.replaceAll("&", "&");

							model1.setShuoimage(shuo_i);

							model1.setSex(o.getString("sex"));
							model1.setYuyin(o.getString("f_voice"));
							model1.setAttent(o.getString("attent"));
							model1.setAttent(o.getString("user_city"));

							/* 解析评论部分 */
							JSONArray marks1 = obj.getJSONArray("list_comment");
							// 得到the marks value 的字段
							for (int j = 0; j < marks1.length(); j++) {
								JSONObject ob = (JSONObject) marks1.get(j);
								int c_fid = Integer.parseInt(ob
										.getString("c_fid"));
								if (model1.getId() == c_fid) {
									Comment b = new Comment();
									b.setId(ob.getString("c_fid"));
									b.setName(ob.getString("c_name"));
									b.setText(ob.getString("c_text"));
									b.setImage(ob.getString("c_image"));
									b.setTime(ob.getString("c_time"));
									b.setLanguage(ob.getString("language"));
									pinglun.add(b);

								}
								model1.setCommentlist(pinglun);
							}
							// Appends without clearing, so each call adds the page on top of what
							// the list already holds.
							listViewData1.add(model1);
						}
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				if ("yes".equals(message)) {
					adapter = new World_PersonalBaseAdapter(
							Nearby_PersonalActivity.this,
							Nearby_PersonalActivity.this, listViewData1);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Nearby_PersonalActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 添加好友
	public void addFriend() {
		// Sends a friend request from the current user to iu. Only the reply's message decides
		// which toast appears; the screen's friend state is not changed here.
		ProgressDialog pd = new ProgressDialog(Nearby_PersonalActivity.this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		// PUSHCODE,FRINED的push 实现加号功能
		String str_http = getResources().getString(R.string.url)
				+ "Jdpush_Servlet?" + "username=" + user1.username
				+ "&friendusername=" + iu;
		Log.i("添加好友str_http.....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					Log.i("添加好友....message..", message + "");
					if (message.equals("no")) {
						Toast.makeText(Nearby_PersonalActivity.this, "好友请求发送失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(Nearby_PersonalActivity.this, "好友请求已经发送",
								Toast.LENGTH_LONG).show();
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
				pd.dismiss();
				Toast.makeText(Nearby_PersonalActivity.this, "好友请求发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 修改备注
	public void insert(String s) {
		ProgressDialog pd = new ProgressDialog(Nearby_PersonalActivity.this);
		pd.setMessage("正在修改...");
		// 备注作为查询参数需要编码
		String remark = s;
		// The remark is URL-encoded so spaces and non-ASCII text survive the query string; for
		// example "a b" becomes "a+b". UTF-8 is always available in Java, so the catch keeping the
		// raw text does not run in practice.
		try {
			remark = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The remark is stored for the pair of current user (r_username) and target (r_fusername).
		String str_http = getResources().getString(R.string.url)
				+ "Remarks_Insert_Servlet?" + "r_username=" + user1.username
				+ "&r_fusername=" + iu + "&r_name=" + remark;
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Nearby_PersonalActivity.this, "修改失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(Nearby_PersonalActivity.this, "修改成功",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		});
	}

	// 删除好友
	public void delete() {
		// Removes iu from the current user's friends. On success it reports back and closes this
		// screen.
		ProgressDialog pd = new ProgressDialog(Nearby_PersonalActivity.this);
		pd.setMessage("正在删除...");
		String str_http = getResources().getString(R.string.url)
				+ "Friend_Delete_Servlet?" + "username=" + user1.username
				+ "&friend=" + iu;
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Nearby_PersonalActivity.this, "删除失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// Result code 0 is returned to the calling activity with an intent naming
						// MainActivity.
						Toast.makeText(Nearby_PersonalActivity.this, "删除成功",
								Toast.LENGTH_LONG).show();

						Intent intent = new Intent(
								Nearby_PersonalActivity.this, MainActivity.class);
						Nearby_PersonalActivity.this.setResult(0, intent);
						finish();
						Nearby_PersonalActivity.this.finish();
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		});
	}

	// 输入备注的对话框
	public void dialog() {
		// The text is passed to insert as typed, so an empty entry sends an empty remark.
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入备注")
				.setIcon(android.R.drawable.ic_dialog_info).setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						String ss = et.getText().toString();
						insert(ss);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Feeds the popup menu from the fixed label array; positions map straight to array indexes,
	 * which the item-click switch relies on.
	 */
	class ListContentAdapter extends BaseAdapter {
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

		/**
		 * Only a freshly inflated row gets a ViewHolder. A recycled convertView already carries
		 * one in its tag, so the lookup after this if always finds a holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(Nearby_PersonalActivity.this)
						.inflate(R.layout.popup_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.txtName = (TextView) view.findViewById(R.id.txt_name);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.txtName.setText("" + list[position]);
			return view;
		}
	}

	/**
	 * 优化效率类
	 */
	class ViewHolder {
		public TextView txtName;
	}

	/**
	 * Shared HTTP client for all requests. It is created in onCreate and replaced in guanzhu.
	 */
	FinalHttp fh;

	/**
	 * 上拉下拉频繁请求服务器
	 */
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
		}

		// Profile tab: nothing to load, so the footer stops at once. Post tabs move the window by
		// 10, for example start 0 and stop 9 become 10 and 19, and request that page. The footer
		// is stopped right away, without waiting for the reply.
		@Override
		public void onLoadMore() {
			if (ALL_TAG == 1) {
				listView.stopLoadMore();
			} else {
				start = start + 10;
				stop = stop + 10;
				getMoreDate(urlStr, start, stop);
				listView.stopLoadMore();
			}
		}

	};
	/**
	 * Base path of the current tab, set together with type.
	 */
	private String urlStr = "";
	/**
	 * Both paths end in "?", so the query pairs are appended straight after them.
	 */
	private String worldUrl = "WorldRing_Own_Servlet?";
	private String friendUrl = "FriendRing_Own_Servlet?";
	public Handler mainHandler = null;
	/**
	 * Message code that getMoreDate2 sends to mainHandler after a successful load.
	 */
	public static final int MYC = 101;

	/**
	 * Startup variant of getMoreDate. It always sends start and stop whatever type is, and after a
	 * "yes" reply it posts MYC so the handler switches the screen to the profile tab.
	 */
	public void getMoreDate2(String url, int start, int stop) {
		ProgressDialog pd = new ProgressDialog(Nearby_PersonalActivity.this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		String str_http = getResources().getString(R.string.url) + url
				+ "username=" + iu + "&type=" + type + "&start=" + start
				+ "&stop=" + stop;
		Log.i("加载数据和更多......", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					Log.i("查询朋友圈....message..", message + "");
					if (message.equals("no")) {
						Toast.makeText(Nearby_PersonalActivity.this, "查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {

						// Page parsing here matches getMoreDate: first load builds the adapter,
						// later loads append when count is not 0.
						count = obj.getInt("count");
						if (listViewData1 == null) {
							listViewData1 = new ArrayList<>();
						}
						if (listViewData1.size() == 0) { // 第一次加载数据
							JSONArray marks = obj.getJSONArray("list");
							// 得到the marks value 的字段
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o = (JSONObject) marks.get(i);
								// 所有的评论数据
								// 每一条说说的 评论list集合
								ArrayList<Comment> pinglun = new ArrayList<Comment>();
								model1 = new Model1();

								model1.setId(o.getInt("id"));
								model1.setName(o.getString("f_name"));
								model1.setAddress(o.getString("f_position"));
								model1.setDate(o.getString("f_time"));
								model1.setImage(o.getString("f_nameimage"));
								model1.setSay(o.getString("f_say"));
								model1.setF_username(o.getString("f_username"));
								String shuo_i = o.getString("f_image"); // 说说小图片

								shuo_i = shuo_i.replaceAll("&", "&");
								model1.setShuoimage(shuo_i);

								model1.setSex(o.getString("sex"));
								model1.setYuyin(o.getString("f_voice"));
								model1.setAttent(o.getString("attent"));

								model1.setC_count(o.getString("c_count"));
								model1.setT_count(o.getString("t_count"));
								model1.setR_count(o.getString("r_count"));
								model1.setTurn(o.getString("turn"));

								/* 解析评论部分 */
								JSONArray marks1 = obj
										.getJSONArray("list_comment");
								// 得到the marks value 的字段
								for (int j = 0; j < marks1.length(); j++) {
									JSONObject ob = (JSONObject) marks1.get(j);
									int c_fid = Integer.parseInt(ob
											.getString("c_fid"));
									if (model1.getId() == c_fid) {
										Comment b = new Comment();
										b.setId(ob.getString("c_fid"));
										b.setName(ob.getString("c_name"));
										b.setText(ob.getString("c_text"));
										b.setImage(ob.getString("c_image"));
										b.setTime(ob.getString("c_time"));
										b.setLanguage(ob.getString("language"));
										pinglun.add(b);
									}

									model1.setCommentlist(pinglun);
								}
								listViewData1.add(model1);
							}
							adapter = new World_PersonalBaseAdapter(
									Nearby_PersonalActivity.this,
									Nearby_PersonalActivity.this, listViewData1);
							listView.setAdapter(adapter);
						} else {
							if (count == 0) { // 说说数量为0表示服务器所有的数据都已经加载到本地了
							} else { // 数量不为0表示服务器端还有更多的数据没有加载！则重新获取数据给listview赋值
								// 新建一个临时的listViewData 存放更多的数据
								ArrayList<Model1> listViewDataMore = new ArrayList<Model1>();

								JSONArray marks = obj.getJSONArray("list");

								for (int i = 0; i < marks.length(); i++) {
									JSONObject o = (JSONObject) marks.get(i);
									ArrayList<Comment> pinglun = new ArrayList<Comment>();
									model1 = new Model1();
									model1.setId(o.getInt("id"));
									model1.setName(o.getString("f_name"));
									model1.setAddress(o
											.getString("f_position"));
									model1.setDate(o.getString("f_time"));
									model1.setImage(o.getString("f_nameimage"));
									model1.setSay(o.getString("f_say"));
									model1.setF_username(o
											.getString("f_username"));
									String shuo_i = o.getString("f_image"); // 说说小图片
									shuo_i = shuo_i.replaceAll("&", "&");
									model1.setShuoimage(shuo_i);

									model1.setSex(o.getString("sex"));
									model1.setYuyin(o.getString("f_voice"));
									model1.setAttent(o.getString("attent"));
									model1.setC_count(o.getString("c_count"));
									model1.setT_count(o.getString("t_count"));
									model1.setR_count(o.getString("r_count"));
									model1.setTurn(o.getString("turn"));

									/* 解析评论部分 */
									JSONArray marks1 = obj
											.getJSONArray("list_comment");
									// 得到the marks value 的字段
									for (int j = 0; j < marks1.length(); j++) {
										JSONObject ob = (JSONObject) marks1
												.get(j);
										int c_fid = Integer.parseInt(ob
												.getString("c_fid"));
										if (model1.getId() == c_fid) {
											Comment b = new Comment();
											b.setId(ob.getString("c_fid"));
											b.setName(ob.getString("c_name"));
											b.setText(ob.getString("c_text"));
											b.setImage(ob.getString("c_image"));
											b.setTime(ob.getString("c_time"));
											b.setLanguage(ob
													.getString("language"));
											pinglun.add(b);

										}
										model1.setCommentlist(pinglun);
									}
									listViewDataMore.add(model1);
								}
								// 将新获得的更多数据加入到listViewData1中去 并刷新adapter界面
								listViewData1.addAll(listViewDataMore);
								adapter.notifyDataSetChanged(); // 刷新适配器
							}
						}
						// Sent only for a "yes" reply, after the adapter exists. A "no" reply, a
						// parse error or a network failure never switches to the profile tab.
						mainHandler.sendEmptyMessage(MYC);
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
				Toast.makeText(Nearby_PersonalActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 关注用户
	public void guanzhu(String s) {
		// Each follow builds a new client and rereads the stored user, so it does not depend on
		// the state set in onCreate.
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(Nearby_PersonalActivity.this)
				.getUserInfo();
		ProgressDialog pd = new ProgressDialog(Nearby_PersonalActivity.this);
		pd.setMessage("正在关注...");
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "Attent_Insert_Servlet?" + "username=" + user1.username
				+ "&friendusername=" + s;
		Log.e("", "guanzhu:" + str_http);
		// Spaces in the finished URL become %20; for example, a target id "a b" is sent as
		// "a%20b". No other character is escaped.
		str_http = str_http.replaceAll(" ", "%20");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// A "no" reply resets the label to the follow prompt, and "yes" sets it to
					// followed.
					if (message.equals("no")) {
						Toast.makeText(Nearby_PersonalActivity.this, "关注失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
						tv_userinfo.setText(getResources().getString(
								R.string.add_guanzhu));
					} else if (message.equals("yes")) {
						tv_userinfo.setText(getResources().getString(
								R.string.added_guanzhu));
						Toast.makeText(Nearby_PersonalActivity.this, "关注成功",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else {
						// Any other message value only closes the progress dialog.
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
				Toast.makeText(Nearby_PersonalActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 查询亲密度的方法
	public void qmd() {
		// Looks up closeness between the current user and iu. On "yes" it opens ContactsActivity
		// with the target's id, image and display name.
		ProgressDialog pd = new ProgressDialog(
				Nearby_PersonalActivity.this);
		pd.setMessage(getResources().getString(R.string.qinmi));
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "User_Lingdu_Servlet?" + "username=" + user1.username
				+ "&friend=" + iu;
		Log.i("查询亲密度str_http....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.i("数据....", t + "");
				// An empty body is reported as a network error before any JSON parsing.
				if (TextUtils.isEmpty(t)) {
					Toast.makeText(Nearby_PersonalActivity.this,
							"网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					pd.dismiss();
				} else {
					try {
						JSONObject obj = new JSONObject(t);
						message = obj.getString("message");
						if (message.equals("no")) {
							Toast.makeText(Nearby_PersonalActivity.this, "查看失败",
									Toast.LENGTH_LONG).show();
							pd.dismiss();
						} else if (message.equals("yes")) {
							Intent itContacts = new Intent();
							itContacts.setClass(
									Nearby_PersonalActivity.this,
									ContactsActivity.class);
							itContacts.putExtra("iu", iu);
							itContacts.putExtra("image", wpimage);
							itContacts.putExtra("name", usernames);
							startActivity(itContacts);
							pd.dismiss();

						} else if (message.equals("nonono")) {
							// "nonono" is the server's not-found reply; it is told apart from the
							// general failure reply "no".
							Toast.makeText(Nearby_PersonalActivity.this, "没有找到人",
									Toast.LENGTH_LONG).show();
							pd.dismiss();
						}
					} catch (JSONException e) {
						Toast.makeText(Nearby_PersonalActivity.this,
								"网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
						pd.dismiss();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Nearby_PersonalActivity.this, "查看失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
