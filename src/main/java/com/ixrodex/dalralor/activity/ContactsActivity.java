/*
 * Fetches from the server the routes of friends that link the logged-in user to another user, and
 * shows one route at a time. onCreate reads the target from the intent extras, initView binds the
 * views and loads the user's own avatar, and qmd sends the query. On a "yes" reply qmd fills
 * listdu1 and sumcount and draws route 0 through initYouyuanren. After that, onClick reads listdu1
 * at index count, both to open the profile of a person on the route and to step to the next route.
 */
package com.ixrodex.dalralor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.FujinhaoAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Nearby1du;
import com.ixrodex.dalralor.vo.Nearby2du;
import com.ixrodex.dalralor.vo.User1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲密度页面
 */
public class ContactsActivity extends Activity implements View.OnClickListener {

	private TextView sex;
	private TextView tv_person, textView2, mbname;
	private CircularImage round_imagev;
	private Nearby1du nearby1du;
	private CircularImage head_friend, head_person, imageView1;
	private ImageView linecenter_person1, linecenter_person3,
			linebottom_person1;
	private TextView tv_friendcount;
	private Button btn_change;
	private FujinhaoAdapter awarda;
	private User1 user1;
	private Nearby2du nearby2du;
	private String json;
	private String message, sex1;
	private String date, image1, name1;
	/**
	 * One ArrayList of Nearby1du per route, in the order of the server's "list" array; it is
	 * filled only by qmd and indexed by count.
	 */
	private List listdu1 = new ArrayList();
	ArrayList<Nearby2du> listdu2 = new ArrayList<Nearby2du>();
	/**
	 * Index of the route on screen, kept in the range 0 to sumcount - 1 by the change button.
	 */
	private int count = 0;
	/**
	 * Number of routes loaded; it stays 0 until a "yes" reply has been parsed.
	 */
	private int sumcount = 0;
	int ss = 0;
	private String iu, wpimage, name;
	/**
	 * Message codes for handler: JIXUAN loads the wpimage extra into head_person, and IMAGE loads
	 * the logged-in user's own image into it.
	 */
	private static final int JIXUAN = 0;
	private static final int IMAGE = 1;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JIXUAN:
				BitmapUtils bitmapUtils2 = new BitmapUtils(ContactsActivity.this);
				bitmapUtils2.display(
						head_person,
						getResources().getString(R.string.url) + "upload/"
								+ wpimage);
				break;
			case IMAGE:
				String image3 = user1.user_image.toString();
				BitmapUtils bitmapUtils3 = new BitmapUtils(ContactsActivity.this);
				bitmapUtils3.display(head_person,
						getResources().getString(R.string.url) + "upload/"
								+ image3);
			}

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relationship);
		// The activity needs extras; iu, image and name are only read when iu is present. If they
		// stay null, encodeParam sends the text "null" as the friend parameter.
		Bundle bd = getIntent().getExtras();
		if (bd.getString("iu") != null) {
			iu = bd.getString("iu");
			wpimage = bd.getString("image");
			name=bd.getString("name");
		}
		// initView has to run before qmd, because qmd uses fh and user1, and both are set there.
		initView();
		qmd();

	}

	

	public void initView() {
		fh = new FinalHttp();
		mbname=(TextView) findViewById(R.id.mbname);
		textView2 = (TextView) findViewById(R.id.tv_ming);
		user1 = ShareDataLocal.getInstance(ContactsActivity.this).getUserInfo();
		sex = (TextView) findViewById(R.id.sex);
		round_imagev = (CircularImage) findViewById(R.id.round_imagev);
		imageView1 = (CircularImage) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		head_friend = (CircularImage) findViewById(R.id.contacts_head_friend);
		head_friend.setOnClickListener(this);
		head_person = (CircularImage) findViewById(R.id.contacts_head_person);
		head_person.setOnClickListener(this);
		tv_person = (TextView) findViewById(R.id.contacts_tv_person);
		linecenter_person1 = (ImageView) findViewById(R.id.contacts_linecenter_person1);
		linecenter_person3 = (ImageView) findViewById(R.id.contacts_linecenter_person3);
		linebottom_person1 = (ImageView) findViewById(R.id.contacts_linebottom_person1);
		tv_friendcount = (TextView) findViewById(R.id.contacts_tv_friendcount);
		btn_change = (Button) findViewById(R.id.contacts_btn_change);
		btn_change.setOnClickListener(this);
		BitmapUtils bitmapUtils1 = new BitmapUtils(this);
		bitmapUtils1.display(round_imagev,
				getResources().getString(R.string.url) + "upload/"
						+ user1.user_image);
		Log.i("我的头像.......", user1.user_image + "");
		mbname.setText(name);
		// These views stay hidden until a route arrives; initYouyuanren then decides which ones a
		// route of a given length needs.
		head_friend.setVisibility(View.GONE);
		head_person.setVisibility(View.GONE);
		tv_person.setVisibility(View.GONE);
	}

	/**
	 * Draws route i: its last entry goes into imageView1, and the count shown is size - 1.
	 * Example: a route of 3 entries shows "你们相隔2个好友", with entry 0 in head_friend/textView2, entry
	 * 1 in head_person/tv_person and entry 2 in imageView1. A route of 2 entries shows only
	 * head_friend with entry 0 and switches to the other line images.
	 */
	private void initYouyuanren(int i) {
		// 还没有加载到路线时不显示
		if (i >= listdu1.size()) {
			return;
		}
		// An empty inner route leaves every view unchanged.
		if (((ArrayList) listdu1.get(i)).size() > 0) {
			tv_friendcount.setText("你们相隔"
					+ (((ArrayList) listdu1.get(i)).size() - 1) + "个好友");
			BitmapUtils bitmapUtils4 = new BitmapUtils(this);
			bitmapUtils4.display(imageView1,
					getResources().getString(R.string.url) + "upload/"
							+ ((Nearby1du) ((ArrayList) listdu1.get(i))
									.get(((ArrayList) listdu1.get(i)).size() - 1))
									.getImage().toString());
			if (((ArrayList) listdu1.get(i)).size() < 3) {
				linecenter_person1.setVisibility(View.GONE);
				linecenter_person3.setVisibility(View.VISIBLE);
				linebottom_person1.setVisibility(View.GONE);
				head_person.setVisibility(View.GONE);
				tv_person.setVisibility(View.GONE);
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				bitmapUtils.display(
						head_friend,
						getResources().getString(R.string.url) + "upload/"
								+ ((Nearby1du) ((ArrayList) listdu1.get(i)).get(0))
										.getImage().toString());
				textView2.setText(((Nearby1du) ((ArrayList) listdu1.get(i)).get(0))
						.getName().toString());

			} else if (((ArrayList) listdu1.get(i)).size() >= 3) {
				linecenter_person1.setVisibility(View.VISIBLE);
				linecenter_person3.setVisibility(View.GONE);
				linebottom_person1.setVisibility(View.VISIBLE);
				head_person.setVisibility(View.VISIBLE);
				tv_person.setVisibility(View.VISIBLE);
				textView2.setText(((Nearby1du) ((ArrayList) listdu1.get(i)).get(0)).getName().toString());
				tv_person.setText(((Nearby1du) ((ArrayList) listdu1.get(i)).get(1)).getName().toString());
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				bitmapUtils.display(
						head_friend,
						getResources().getString(R.string.url) + "upload/"
								+ ((Nearby1du) ((ArrayList) listdu1.get(i)).get(0))
										.getImage().toString());
				BitmapUtils bitmapUtils3 = new BitmapUtils(this);
				bitmapUtils3.display(
						head_person,
						getResources().getString(R.string.url) + "upload/"
								+ ((Nearby1du) ((ArrayList) listdu1.get(i)).get(1))
										.getImage().toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both head clicks open Nearby_PersonalActivity for entry 0 or entry 1 of the route at
		// count, passing User_username and the display name. head_person is only shown for routes
		// of 3 or more entries.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.contacts_head_friend:
			intent.setClass(this, Nearby_PersonalActivity.class);
			intent.putExtra("User_username",
					((Nearby1du) ((ArrayList) listdu1.get(count)).get(0))
							.getUser_username());
			intent.putExtra("username", ((Nearby1du) ((ArrayList) listdu1.get(count)).get(0)).getName());
			startActivity(intent);
			break;
		case R.id.contacts_head_person:
			intent.setClass(this, Nearby_PersonalActivity.class);
			intent.putExtra("User_username",
					((Nearby1du) ((ArrayList) listdu1.get(count)).get(1))
							.getUser_username());
			intent.putExtra("username", ((Nearby1du) ((ArrayList) listdu1.get(count)).get(1)).getName());
			startActivity(intent);	
			break;
		case R.id.contacts_btn_change:
			// 换一换
			if (count + 1 >= sumcount) {
				count = 0;
			} else {
				count++;
			}
			initYouyuanren(count);
			break;
		}
	}

	/**
	 * 读取InputStream的数据保存为指定的文件
	 * 
	 * @param inSream
	 *            字节输入流，从中读取数据保存到指定文件
	 * @param file
	 *            指定文件
	 * @throws Exception
	 */
	public static void readAsFile(InputStream inSream, File file)
			throws Exception {
		// Copies in 1024-byte chunks until read returns -1, then closes the output stream and
		// after it the input stream.
		FileOutputStream outStream = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inSream.close();
	}
	/**
	 * A single HTTP client for this activity, created in initView and used by qmd.
	 */
	FinalHttp fh;

	/**
	 * Public with a View parameter so that it can be bound as a click handler; it just closes the
	 * screen.
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * URL-encodes as UTF-8, then turns the "+" that stands for a space into "%20". Example: "a b"
	 * becomes "a+b", then "a%20b". A literal "+" is already "%2B" at that point, so it is left
	 * alone. A null value becomes "null".
	 */
	private static String encodeParam(String value) {
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	

	/**
	 * Shows a progress dialog and GETs User_Lingdu_Servlet with the user's username and the target
	 * iu. The reply's "message" selects the branch: "no" means the lookup failed, "yes" carries
	 * the routes, and "nonono" means no person was found.
	 */
	public void qmd() {
		// 提示框信息
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.qinmi));
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "User_Lingdu_Servlet?username=" + encodeParam(user1.username) + "&friend=" + encodeParam(iu);
		Log.i("查询亲密度str_http....", str_http + "");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.i("数据....", t + "");

				if (TextUtils.isEmpty(t)) {
					Toast.makeText(ContactsActivity.this, "网络错误，请稍后再试！",
							Toast.LENGTH_SHORT).show();
					pd.dismiss();
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(t);

						// A missing "message" key throws JSONException, which lands in the catch
						// below with the network-error toast.
						message = jo.getString("message");
						if (message.equals("no")) {
							Toast.makeText(ContactsActivity.this, "查看失败",
									Toast.LENGTH_LONG).show();
							pd.dismiss();
						} else if (message.equals("yes")) {
							head_friend.setVisibility(View.VISIBLE);
							
							imageView1.setVisibility(View.VISIBLE);
							JSONArray ja1 = jo.getJSONArray("list");

							// Each element of "list" is itself an array of user objects. Every
							// object needs id, user_name, user_username, user_sex, user_image and
							// user_date; a missing key stops the parsing, but routes already added
							// stay in listdu1.
							for (int q = 0; q < ja1.length(); q++) {
								JSONArray ja2 = ja1.getJSONArray(q);
								ArrayList listdu = new ArrayList();
								for (int w = 0; w < ja2.length(); w++) {
									JSONObject jo2 = (JSONObject) ja2.get(w);
									nearby1du = new Nearby1du();
									nearby1du.setId(jo2.getInt("id"));
									nearby1du.setName(jo2
											.getString("user_name"));
									nearby1du.setUser_username(jo2
											.getString("user_username"));
									nearby1du
											.setSex(jo2.getString("user_sex"));
									nearby1du.setImage(jo2
											.getString("user_image"));
									nearby1du.setUser_data(jo2
											.getString("user_date"));
									listdu.add(nearby1du);
								}
								Log.i("查询亲密度listdu.size()....", "第" + (q + 1)
										+ "条路线，相隔" + (listdu.size() - 1) + "个好友");
								// Appends, so the routes from this reply are added after any
								// already held; onCreate calls qmd only once.
								listdu1.add(listdu);
							}
							Log.i("查询亲密度listdu1.size()....", "总共有"
									+ listdu1.size() + "条路线寻找到他");
							// sumcount is set only after every route has been added, so the change
							// button cycles over all of them, starting from route 0.
							sumcount = listdu1.size();
							initYouyuanren(0);
							pd.dismiss();

						} else if (message.equals("nonono")) {
							Toast.makeText(ContactsActivity.this, "没有找到人",
									Toast.LENGTH_LONG).show();
							pd.dismiss();
						}
					} catch (JSONException e) {
						Toast.makeText(ContactsActivity.this, "网络错误，请稍后再试！",
								Toast.LENGTH_SHORT).show();
						pd.dismiss();
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(ContactsActivity.this, "查看失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
