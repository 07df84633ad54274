package com.ixrodex.dalralor.entertainment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.Rotate3d;
import com.ixrodex.dalralor.SycleSearchView;
import com.ixrodex.dalralor.activity.BaseActivity;
import com.ixrodex.dalralor.activity.Jt_RecordActivity;
import com.ixrodex.dalralor.activity.MadeAnHaoActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flips containerView between the front face homeView and the back face musicView; sending a code
 * flips to the front (the countdown) and starts matching.
 */
public class Entertainment_JietouActivity extends BaseActivity implements View.OnClickListener {
	// 假设container_view是N个view的父容器,下面的是这容器内所有View
	private RelativeLayout homeView;
	private RelativeLayout musicView;
	private FrameLayout containerView;
	private SycleSearchView sycleView;
	private Button button;
	private RelativeLayout oio;
	private ImageView image123;
	private EditText edit;
	private ImageView imageView_jt, imageView_wd, imageView_dz;
	private Chronometer timedown;
	// 是否是翻转后
	private int index = 0;
	private String jietou;
	FinalHttp fh;
	private String message;
	JSONObject obj1;
	String ay_user;
	/**
	 * Set by initTimer and counted down by its ticks; while it is <= 0 the match callback stops
	 * retrying and opens the search screen.
	 */
	private long timeLeftInS = 0; // unit: S

	private User1 user1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature() must be called before
		// adding content
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entertainment_jiet1);
		// 获取用户信息
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		fh = new FinalHttp();
		initView();
	}

	public void initView() {
		homeView = (RelativeLayout) findViewById(R.id.lin1);
		musicView = (RelativeLayout) findViewById(R.id.lin2);
		containerView = (FrameLayout) findViewById(R.id.container_view);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		oio = (RelativeLayout) findViewById(R.id.oio);
		image123 = (ImageView) findViewById(R.id.image123);
		image123.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.edit);
		imageView_jt = (ImageView) findViewById(R.id.imageView_jt);
		imageView_wd = (ImageView) findViewById(R.id.imageView_wd);
		imageView_dz = (ImageView) findViewById(R.id.imageView_dz);
		timedown = (Chronometer) findViewById(R.id.timedown);
		imageView_jt.setOnClickListener(this);
		imageView_wd.setOnClickListener(this);
		imageView_dz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.imageView_jt:
			it.setClass(Entertainment_JietouActivity.this,
					Jt_RecordActivity.class);
			startActivity(it);
			break;
		case R.id.imageView_wd:
			it.setClass(Entertainment_JietouActivity.this,
					Wdah_RecordActivity.class);
			startActivity(it);
			break;
		case R.id.imageView_dz:
			it.setClass(Entertainment_JietouActivity.this,
					MadeAnHaoActivity.class);
			startActivity(it);
			break;
		case R.id.image123:
			finish();
			break;
		case R.id.button:
			// The front face is showing, so the button only flips back without sending a request.
			if (index == 1) {
				applyRotation(1, 0, 90);
				index = 0;
			} else {
				jietou = edit.getEditableText().toString().trim();
				if (TextUtils.isEmpty(jietou)) {
					Toast.makeText(Entertainment_JietouActivity.this, "暗号不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// index is set as soon as the first half starts, not when the flip ends, so a
					// second tap mid-flip flips back.
					applyRotation(0, 0, -90);
					index = 1;
					// The server sex code is "0" for 男 and "1" otherwise; both start the
					// 60-second timer.
					initTimer(60);
					timedown.start();
					if (user1.user_sex.equals("男")) {
						jietou(jietou, "0");
					} else {
						jietou(jietou, "1");
					}
				}
			}
			break;
		}
	}

	/**
	 * 以容器中心为旋转中心，执行翻转动画的前半段：start--起始角度，end--结束角度，
	 * tag--动画结束后要显示的面（0 为正面，1 为反面）
	 */
	private void applyRotation(int tag, float start, float end) {
		// 计算中心点（这里是使用view的中心作为旋转的中心点）
		final float centerX = containerView.getWidth() / 2.0f;
		final float centerY = containerView.getHeight() / 2.0f;

		// 一个属于3D效果的动画
		Rotate3d rotation = new Rotate3d(start, end, centerX, centerY, 310.0f,
				true);
		// Each half lasts 300 ms, so a full flip takes 600 ms.
		rotation.setDuration(300);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(tag));

		containerView.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int tag;

		private DisplayNextView(int tag) {
			this.tag = tag;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the swap and the second half until after this listener callback
			// returns.
			containerView.post(new SwapViews(tag));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final int tag;

		public SwapViews(int tag) {
			this.tag = tag;
		}

		public void run() {
			// Tag 0 shows the front and tag 1 the back; any other tag leaves the faces unchanged.
			if (tag == 0) {
				showView(tag, homeView, musicView, 90, 0);
			} else if (tag == 1) {
				showView(tag, musicView, homeView, -90, 0);
			}
		}
	}

	/**
	 * 参数：showView -- 要显示的面，hiddenView -- 要隐藏的面，
	 * start_jd -- 起始角度，end_jd -- 结束角度
	 */
	private void showView(int tag, RelativeLayout showView,
			RelativeLayout hiddenView, int start_jd, int end_jd) {
		float centerX = showView.getWidth() / 2.0f;
		float centerY = showView.getHeight() / 2.0f;
		// A face that was GONE has zero size, so it is measured to get a real pivot instead of the
		// corner (0,0).
		if (centerX == 0 || centerY == 0) {
			// Unspecified is a hint indicating that the widget can be as large
			// as it likes
			showView.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			centerX = showView.getMeasuredWidth() / 2.0f;
			centerY = showView.getMeasuredHeight() / 2.0f;
		}

		// The faces swap before the second half starts, so that half animates the newly shown
		// face.
		hiddenView.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);

		Rotate3d rotation = new Rotate3d(start_jd, end_jd, centerX, centerY,
				310.0f, false);
		rotation.setDuration(300);
		rotation.setInterpolator(new DecelerateInterpolator());
		containerView.startAnimation(rotation);
	}

	public void jietou(String name, String sex) {
		String url = getResources().getString(R.string.url);
		String url1 = null;
		// 暗号需编码，避免改写其他参数
		String key = name;
		try {
			// UTF-8 is always supported, so the fallback to the raw code is not expected to run.
			key = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url1 = url + "Entertain_Insert_Servlet?username=" + user1.username
				+ "&sex=" + sex + "&key=" + key;
		// Spaces in the key already became "+", so this only affects spaces in the base url or
		// username.
		url1 = url1.replaceAll(" ", "%20");
		// message "no" shows an error, "yes" carries ay_user, "nono" retries or gives up; other
		// values are ignored.
		fh.get(url1, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// 查询返回
					if (message.equals("no")) {
						Toast.makeText(Entertainment_JietouActivity.this,
								"搜索失败", Toast.LENGTH_LONG).show();
					} else if (message.equals("yes")) {
						ay_user = obj.getString("ay_user");
						obj1 = new JSONObject(ay_user);
						// 如果时间到了，接头还没匹配成功的话跳转到搜索界面
						if (timeLeftInS <= 0) {
							timedown.stop();
							Intent it = new Intent();
							it.setClass(Entertainment_JietouActivity.this,
									Entertainment_SearchActivity.class);
							startActivity(it);
						} else {
							// 获取对方ID
							int id = obj1.getInt("id");
							// id=0则查询不到
							if (id == 0) {
								retry();
								// 匹配成功
							} else {
								String username = obj1
										.getString("user_username");
								String userimage = obj1.getString("user_image");
								String name = obj1.getString("user_name");
								String city = obj1.getString("user_city");
								startActivity(new Intent(
										Entertainment_JietouActivity.this,
										EntertainmentVoiceCallActivity.class)
										.putExtra("username", username)
										.putExtra("name1", name)
										.putExtra("isComingCall", false)
										.putExtra("image", userimage)
										.putExtra("city", city));
								timedown.stop();
							}
						}
					} else if (message.equals("nono")) {
						if (timeLeftInS <= 0) {
							timedown.stop();
							Intent it = new Intent();
							it.setClass(Entertainment_JietouActivity.this,
									Entertainment_SearchActivity.class);
							startActivity(it);
							// Only this branch closes the activity; the "yes" timeout branch
							// leaves it open under the search screen.
							finish();
						} else {
							retry();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Asks again after 5 s while the screen is open. */
	private void retry() {
		timedown.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					// 如果男，服务器标记为0，女端为1
					jietou(jietou, user1.user_sex.equals("男") ? "0" : "1");
				}
			}
		}, 5000);
	}

	/**
	 * Sets the seconds left, counts them down once a second and stops the chronometer on the
	 * first tick that finds the count at or below zero.
	 */
	private void initTimer(long total) {
		timeLeftInS = total;
		timedown.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (--timeLeftInS <= 0) {
					timedown.stop();
				}
			}
		});
	}
}
