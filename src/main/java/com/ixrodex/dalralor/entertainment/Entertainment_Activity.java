/*
 * Runs a screen where the user enters a key word and polls a server for another user who entered
 * the same key, then opens a voice call with that user. A search starts from the search button or
 * from onResume. It spins the head image, starts a 60-second CountDownTimer and calls jietou,
 * which polls again every five seconds through retryJietou while isANHAO stays true. A match, a
 * "no" reply, the finish button, the timeout handler and onStop all clear isANHAO, stop the
 * animation and show the key entry panel again; every one of them except the "no" reply also sends
 * exitJietou. Each place that cancels the timer also nulls it and resets jietou_time to 60. The
 * popup menu picks the sex to search for or opens the call record list.
 */
package com.ixrodex.dalralor.entertainment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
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

import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.BaseActivity;
import com.ixrodex.dalralor.activity.HiActivity;
import com.ixrodex.dalralor.activity.Jt_RecordActivity;
import com.ixrodex.dalralor.activity.SearchActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Entertainment_Activity extends BaseActivity implements
		View.OnClickListener {
	private TextView img_topright;
	/**
	 * Sex code sent as sex= in each poll; onCreate and the popup menu set it, and retries read its
	 * current value.
	 */
	private String sexStr = "1";
	private View llyPopView;
	private ListView lvPopView;
	private ListContentAdapter listContentAdapter;
	private Boolean isAnimation = true;
	// popupwindow
	private PopupWindow mPopupwinow = null;
	/**
	 * The order of these entries is what onItemClick's positions 0, 1 and 2 rely on.
	 */
	private String[] info = { "只看男", "只看女", "接通记录" };
	private RelativeLayout relative;

	private ImageView imagekaishi, imagejietou;

	private TextView tv_text;

	private RelativeLayout rl_anhao;
	private CircularImage img_headimg;
	private EditText et_anhao;
	private Button btn_anhao;
	private TextView tv_word1, tv_word2, tv_word3;
	private Button btn_finish;

	private LinearLayout ll_call_loading;
	private View call_loading;
	private TextView loading_tv_name;
	private ImageView btn_hangup_noclick, btn_voice, btn_answer_noclick;

	private View call_talk;
	private TextView talk_tv_name;
	private ImageView btn_hangup;
	private ImageView btn_voice_noclick;
	private ImageView btn_answer;

	private UserInfo user;

	private final int RETRY_DELAY = 5000;

	private Animation operatingAnim;

	/**
	 * True while a search is running; every stop path sets it false, and a pending retry checks it
	 * before polling again.
	 */
	private boolean isANHAO = true;

	/**
	 * Holds the last parsed ay_user object from a jietou reply.
	 */
	JSONObject obj1;

	FinalHttp fh;
	private User1 user1;
	/**
	 * Key of the current search, set by the search button or from SearchActivity.SEARCHS in
	 * onResume; retries after a reply always send this field.
	 */
	private String str_anhao;

	/**
	 * Last reply's message string, shared by the jietou, exitJietou and entertaink callbacks, each
	 * of which overwrites it.
	 */
	private String message;
	String ay_user;

	@Override
	protected void onResume() {
		super.onResume();
		// When the static SEARCH flag is 2, returning to this screen starts the same search the
		// button does, using the key from SEARCHS.
		if (SearchActivity.SEARCH == 2) {

			// 旋转动画
			img_headimg.startAnimation(operatingAnim);

			tv_text.setVisibility(View.VISIBLE);
			btn_finish.setVisibility(View.VISIBLE);
			rl_anhao.setVisibility(View.GONE);
			ll_call_loading.setVisibility(View.GONE);

			isANHAO = true;
			// A countdown that is still running is kept, so its remaining ticks are not restarted.
			if (timer == null) {
				timer = new MyTask().start();
			}

			// The picked key is searched once, and retries send it too.
			SearchActivity.SEARCH = 1;
			str_anhao = SearchActivity.SEARCHS;
			jietou(str_anhao, sexStr);
		}
		Log.e("", "niniinininiihohouh" + SearchActivity.SEARCH);
		Log.e("", "niniinininiihohouh" + SearchActivity.SEARCHS);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.entertainment);

		fh = new FinalHttp();
		
		// user1 supplies the username for every request and user_sex for the default search sex,
		// so it must be loaded before those uses.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();

		initView();

		user = new UserInfo();
		// The static id is set to 1 here and set back to 0 by the back key in onKeyDown.
		UserInfo.setId(1);

		// Searches the opposite of the stored user_sex: 男 gives "1" (女) and 女 gives "0" (男). Any
		// other value keeps the default "1".
		if ("男".equals(user1.user_sex)) {
			sexStr = "1";
		} else if ("女".equals(user1.user_sex)) {
			sexStr = "0";
		}

		// Clears any leftover 2, so the onResume that follows onCreate does not start a search on
		// its own.
		SearchActivity.SEARCH = 1;
	}

	public void initView() {

		relative = (RelativeLayout) findViewById(R.id.relative);
		relative.setOnClickListener(this);

		imagekaishi = (ImageView) findViewById(R.id.imagekaishi);
		imagekaishi.setOnClickListener(this);

		imagejietou = (ImageView) findViewById(R.id.imagejietou);
		imagejietou.setOnClickListener(this);

		// 右上角按钮
		img_topright = (TextView) findViewById(R.id.entertainment_img_topright);
		img_topright.setOnClickListener(this);

		// Inflated once without a parent; the PopupWindow built in onClick wraps this view and
		// reuses it.
		llyPopView = LayoutInflater.from(this).inflate(R.layout.popup_view,
				null);
		lvPopView = (ListView) llyPopView.findViewById(R.id.lsv_content);
		listContentAdapter = new ListContentAdapter(info);
		lvPopView.setAdapter(listContentAdapter);

		lvPopView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// sexStr follows the list position: 0 gives "0", 1 gives "1".
					sexStr = "0";
					mPopupwinow.dismiss();
					break;
				case 1:
					sexStr = "1";
					mPopupwinow.dismiss();
					break;
				case 2:
					startActivity(new Intent(Entertainment_Activity.this,
							Jt_RecordActivity.class));
					mPopupwinow.dismiss();
					break;
				default:
					break;
				}

			}
		});

		// 旋转动画
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		// A linear interpolator keeps the spin at a constant speed; every search start reuses this
		// one animation.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		tv_text = (TextView) findViewById(R.id.entertainment_tv_text);

		rl_anhao = (RelativeLayout) findViewById(R.id.entertainment_rl_anhao);
		// 图片头像设置
		img_headimg = (CircularImage) findViewById(R.id.entertainment_img_headimg);
		img_headimg.setVisibility(View.VISIBLE);

		et_anhao = (EditText) findViewById(R.id.entertainment_et_anhao);
		btn_anhao = (Button) findViewById(R.id.entertainment_btn_anhao);
		btn_anhao.setOnClickListener(this);
		tv_word1 = (TextView) findViewById(R.id.entertainment_tv_word1);
		tv_word2 = (TextView) findViewById(R.id.entertainment_tv_word2);
		tv_word3 = (TextView) findViewById(R.id.entertainment_tv_word3);
		tv_word1.setOnClickListener(this);
		tv_word2.setOnClickListener(this);
		tv_word3.setOnClickListener(this);

		btn_finish = (Button) findViewById(R.id.entertainment_btn_finish);
		btn_finish.setOnClickListener(this);

		ll_call_loading = (LinearLayout) findViewById(R.id.entertainment_ll_call_loading);
		ll_call_loading.setVisibility(View.GONE);
		call_loading = LayoutInflater.from(this).inflate(
				R.layout.entertainment_call_loading, null);
		loading_tv_name = (TextView) call_loading
				.findViewById(R.id.entertainment_loading_tv_name);
		btn_hangup_noclick = (ImageView) call_loading
				.findViewById(R.id.entertainment_btn_hangup_noclick);
		btn_voice = (ImageView) call_loading
				.findViewById(R.id.entertainment_btn_voice);
		btn_answer_noclick = (ImageView) call_loading
				.findViewById(R.id.entertainment_btn_answer_noclick);
		btn_hangup_noclick.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
		btn_answer_noclick.setOnClickListener(this);

		call_talk = LayoutInflater.from(this).inflate(
				R.layout.entertainment_call_talk, null);
		talk_tv_name = (TextView) call_talk
				.findViewById(R.id.entertainment_talk_tv_name);
		btn_hangup = (ImageView) call_talk
				.findViewById(R.id.entertainment_btn_hangup);
		btn_voice_noclick = (ImageView) call_talk
				.findViewById(R.id.entertainment_btn_voice_noclick);
		btn_answer = (ImageView) call_talk
				.findViewById(R.id.entertainment_btn_answer);
		btn_hangup.setOnClickListener(this);
		btn_voice_noclick.setOnClickListener(this);
		btn_answer.setOnClickListener(this);

	}

	/**
	 * Polls again after RETRY_DELAY (5000 ms), but only if no stop, match or failure has
	 * cleared isANHAO in the meantime.
	 */
	public void retryJietou(final String name, final String sex) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isANHAO) {
					jietou(name, sex);
				}

			}
		}, RETRY_DELAY);
	}

	public void jietou(String name, String sex) {

		// Builds the poll request from the configured base URL, the username, the sex code and the
		// key; afterwards only spaces are escaped, as %20.
		String str_http = (getResources().getString(R.string.url)
				+ "Entertain_Insert_Servlet?username=" + user1.username
				+ "&sex=" + sex + "&key=" + name);

		Log.i("str_http....", str_http + "");
		String url1 = str_http.replaceAll(" ", "%20");
		// A "no" reply ends the search with a failure toast. A "yes" reply carries an ay_user
		// whose id of 0 means no partner yet, and "nono" also means wait. Any other message, or a
		// JSON error, schedules no retry, so only the timeout or a stop then ends the wait.
		fh.get(url1, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					message = obj.getString("message");
					Log.i("message.....", message + "");
					if (message.equals("no")) {
						isANHAO = false;
						// 停止动画
						img_headimg.clearAnimation();
						tv_text.setVisibility(View.INVISIBLE);
						rl_anhao.setVisibility(View.VISIBLE);
						btn_finish.setVisibility(View.GONE);
						if (timer != null) {
							timer.cancel();
							timer = null;
							jietou_time = JIETOU;
						}
						Toast.makeText(Entertainment_Activity.this, "搜索失败", Toast.LENGTH_LONG)
								.show();

					} else if (message.equals("yes")) {

						ay_user = obj.getString("ay_user");
						// ay_user is itself JSON text, so it is parsed a second time.
						obj1 = new JSONObject(ay_user);
						int id = obj1.getInt("id");
						Log.i("id....", id + "");
						if (id == 0) {
							// Retries use the str_anhao and sexStr fields, not this call's
							// parameters, so a sex picked in the popup during a search applies
							// from the next poll.
							retryJietou(str_anhao, sexStr);
						} else {
							isANHAO = false;
							String username = obj1.getString("user_username");
							String userimage = obj1.getString("user_image");
							String name = obj1.getString("user_name");
							String city = obj1.getString("user_city");
							// 停止动画
							img_headimg.clearAnimation();
							tv_text.setText("接通中....");

							tv_text.setVisibility(View.INVISIBLE);
							rl_anhao.setVisibility(View.VISIBLE);
							btn_finish.setVisibility(View.GONE);
							ll_call_loading.setVisibility(View.GONE);
							if (timer != null) {
								timer.cancel();
								timer = null;
								jietou_time = JIETOU;
							}

							// Opens the call screen as the caller (isComingCall false) with the
							// partner's username, display name, image and city, then tells the
							// server this user has stopped waiting.
							startActivity(new Intent(Entertainment_Activity.this,
									EntertainmentVoiceCallActivity.class)
									.putExtra("username", username)
									.putExtra("name1", name)
									.putExtra("isComingCall", false)
									.putExtra("image", userimage)
									.putExtra("city", city));

							exitJietou();
						}
					} else if (message.equals("nono")) {
						retryJietou(str_anhao, sexStr);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Tells the server this user stops waiting. Its "no" and "yes" replies reset the screen as a
	 * stop does, and "no" also shows a failure toast; "nono" is ignored. Unlike jietou, it never
	 * touches the timer.
	 */
	public void exitJietou() {

		String str_http = (getResources().getString(R.string.url)
				+ "Entertain_Wait_Servlet?username=" + user1.username);
		
		Log.i("str_http....", str_http + "");
		String url1 = str_http.replaceAll(" ", "%20");
		fh.get(url1, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					message = obj.getString("message");
					Log.i("message.....", message + "");
					if (message.equals("no")) {
						isANHAO = false;
						// 停止动画
						img_headimg.clearAnimation();
						tv_text.setVisibility(View.INVISIBLE);
						rl_anhao.setVisibility(View.VISIBLE);
						btn_finish.setVisibility(View.GONE);
						Toast.makeText(Entertainment_Activity.this, "搜索失败", Toast.LENGTH_LONG)
								.show();
					} else if (message.equals("yes")) {
						isANHAO = false;
						// 停止动画
						img_headimg.clearAnimation();
						tv_text.setVisibility(View.INVISIBLE);
						rl_anhao.setVisibility(View.VISIBLE);
						btn_finish.setVisibility(View.GONE);
					} else if (message.equals("nono")) {
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 右上角按钮
		case R.id.entertainment_img_topright:
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The popup is a quarter of the display width and a sixth of its height, for example
			// 270 by 320 on a 1080 by 1920 screen. The size is fixed when the popup is first
			// created and kept afterwards.
			int width = wm.getDefaultDisplay().getWidth() / 4;
			int height = wm.getDefaultDisplay().getHeight() / 6;
			if (mPopupwinow == null) {
				mPopupwinow = new PopupWindow(llyPopView, width, height, true);
				// 设置flag，点击blank处也能关闭popwindow
				mPopupwinow.setBackgroundDrawable(new ColorDrawable(0));
			}
			mPopupwinow.showAsDropDown(img_topright, 0, 0);
			break;

		// 快捷键的3个选项
		case R.id.entertainment_tv_word1:
			// The quick words only fill the input; the search still has to be started with the
			// button.
			et_anhao.setText(tv_word1.getText().toString());
			break;
		case R.id.entertainment_tv_word2:
			et_anhao.setText(tv_word2.getText().toString());
			break;
		case R.id.entertainment_tv_word3:
			et_anhao.setText(tv_word3.getText().toString());
			break;

		// 搜索按钮
		case R.id.entertainment_btn_anhao:
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_anhao.getWindowToken(), 0);

			// The key is trimmed, so a key made only of spaces counts as empty and no request is
			// sent.
			str_anhao = et_anhao.getText().toString().trim();
			if (TextUtils.isEmpty(str_anhao)) {
				Toast.makeText(this, "暗号不能为空", Toast.LENGTH_SHORT).show();

			} else {

				// 旋转动画
				img_headimg.startAnimation(operatingAnim);

				tv_text.setVisibility(View.VISIBLE);
				btn_finish.setVisibility(View.VISIBLE);
				rl_anhao.setVisibility(View.GONE);
				ll_call_loading.setVisibility(View.GONE);

				isANHAO = true;
				// Resetting jietou_time to 60 on every cancel means the next search starts from a
				// full 60 ticks. The first tick comes at once and then one per second, so the values
				// sent are 60, 59 … 0. The handler times out on the 61st tick, about 60 seconds in.
				if (timer == null) {
					timer = new MyTask().start();
				}

				jietou(str_anhao, sexStr);

			}

			break;

		case R.id.entertainment_btn_finish:

			// The countdown is cancelled first, so no timeout message can fire after the user has
			// stopped.
			if (timer != null) {
				timer.cancel();
				timer = null;
				jietou_time = JIETOU;
			}

			// 停止发至服务器
			exitJietou();

			isANHAO = false;
			// 停止动画
			img_headimg.clearAnimation();
			tv_text.setVisibility(View.INVISIBLE);
			rl_anhao.setVisibility(View.VISIBLE);
			btn_finish.setVisibility(View.GONE);
			break;

		case R.id.relative:
			// After this activity returns, onResume starts a search if SEARCH is then 2.
			startActivity(new Intent(Entertainment_Activity.this, SearchActivity.class));

			break;

		case R.id.imagejietou:
			startActivity(new Intent(Entertainment_Activity.this, HiActivity.class));
			break;

		case R.id.imagekaishi:
			startActivity(new Intent(Entertainment_Activity.this, Entertainment_JietouActivity.class));
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press acts (repeat count 0), so holding the key does not
		// call finish again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			UserInfo.setId(0);
			this.finish();
		}
		// Returns false for every key without calling super, so the back press handled above is
		// the only key this activity handles.
		return false;
	}

	class ListContentAdapter extends BaseAdapter {

		private String[] list;

		public ListContentAdapter(String[] list) {
			super();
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
			View view;
			ViewHolder holder;
			// A recycled row already carries its ViewHolder tag; only a fresh inflate creates and
			// attaches a new one.
			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(Entertainment_Activity.this).inflate(
						R.layout.popup_list_item, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) view.findViewById(R.id.txt_name);
				view.setTag(holder);
			}

			holder = (ViewHolder) view.getTag();
			// The "" + concatenation shows a null entry as the text "null".
			holder.txtName.setText("" + list[position]);
			return view;
		}

	}

	/**
	 * Caches the row's text view, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView txtName;
	}

	// 页面停止后退出等待并关闭计时器
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen for any reason, including the call screen after a match, ends the
		// wait; retries still pending then find isANHAO false and stop.
		isANHAO = false;
		// 停止动画
		img_headimg.clearAnimation();
		tv_text.setVisibility(View.INVISIBLE);
		rl_anhao.setVisibility(View.VISIBLE);
		btn_finish.setVisibility(View.GONE);

		exitJietou();

		if (timer != null) {
			timer.cancel();
			timer = null;
			jietou_time = JIETOU;
		}
	}

	@Override
	public void finish() {
		// The timer is cancelled here too, so no tick reaches the handler after the screen closes;
		// entertaink's "yes" reply also comes through here.
		super.finish();
		// 停止线程
		if (timer != null) {
			timer.cancel();
			timer = null;
			jietou_time = JIETOU;
		}
	}

	/**
	 * Null when no countdown runs; a new MyTask is started only when this is null, so at most one
	 * runs at a time.
	 */
	private CountDownTimer timer;
	private static final int JIETOU = 60;
	/**
	 * The next value that onTick posts; it counts down from JIETOU and is reset to it whenever the
	 * timer is cancelled.
	 */
	private int jietou_time = JIETOU;

	// 每秒倒计时一次，交给handler处理超时 (on the main thread; the handler cancels it at 0)
	private class MyTask extends CountDownTimer {

		MyTask() {
			// Runs 62 seconds in one-second steps, two more than needed, so the tick that posts 0,
			// about 60 seconds in, arrives before the timer ends.
			super((JIETOU + 2) * 1000L, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Message message = Message.obtain();
			// what carries the value before the decrement, so the first message is 60 and the 61st
			// is 0.
			message.what = jietou_time--;
			handler.sendMessage(message);
		}

		@Override
		public void onFinish() {
		}

	}

	/**
	 * Created with the activity, so it runs on the main thread's looper and can update views
	 * directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only the message with what 0 or below acts; the earlier ticks are ignored.
			if (msg.what <= 0) {
				Log.i("等待时间已满", "msg.what====" + msg.what);

				// 停止发至服务器
				exitJietou();

				isANHAO = false;
				// 停止动画
				img_headimg.clearAnimation();
				tv_text.setVisibility(View.INVISIBLE);
				rl_anhao.setVisibility(View.VISIBLE);
				btn_finish.setVisibility(View.GONE);
				Toast.makeText(Entertainment_Activity.this, "没有匹配到，建议您换个词再来", Toast.LENGTH_LONG)
						.show();
				if (timer != null) {
					timer.cancel();
					timer = null;
					jietou_time = JIETOU;
				}
			}
		};
	};

	/**
	 * 显示提示信息
	 */
	private void showNoticeDialog() {
		// Confirming dismisses the dialog and calls entertaink; cancelling only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("清除暗号后别人将搜不到你哦")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						entertaink();

						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Asks the server to clear this user's key. "yes" closes the screen. The progress dialog is
	 * dismissed on "no" or "yes", on a JSON error and on a failed request.
	 */
	public void entertaink() {
		// The dialog stays on screen until one of the dismiss calls in the callbacks below.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();

		String str_http = (getResources().getString(R.string.url)
				+ "Entertain_Key_Servlet?username=" + user1.username);
		// This URL is sent without the space escaping that the other two requests apply.
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(Entertainment_Activity.this, "查询失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// A "yes" reply closes the screen, so the timer cleanup in finish runs as
						// well.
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
				Toast.makeText(Entertainment_Activity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}

		});

	}

}
