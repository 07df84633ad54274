/*
 * Shows the "more" tab: the stored user's name, IU number and avatar, a set of rows that open
 * other screens, logout and invite-code generation. onActivityCreated reads the User1 saved by
 * ShareDataLocal, finds the views and attaches this fragment as click listener for all of them. A
 * background thread posts a JIXUAN message to handler, which draws the avatar. Logout goes through
 * DemoApplication, then clears the stored user and returns to LoginActivity. onSaveInstanceState
 * records the host activity's conflict state, and onActivityCreated reads it back to skip view
 * setup on restore.
 */
package com.ixrodex.dalralor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatOptions;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.user.LoginActivity;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “更多”界面
 * 
 */
public class SettingsFragment extends Fragment implements OnClickListener {
	/**
	 * Message code that handler treats as "draw the avatar".
	 */
	private static final int JIXUAN = 0;
	private EMChatOptions chatOptions;
	private LinearLayout llayout, llyout;
	private RelativeLayout LinearLayout_set, relayout, llayoutsi, relsi,
			private_r;
	private LinearLayout linsi, imagesi, llayoutgong;
	private LinearLayout LinearLayout_rechange;
	private TextView tv_name, tv_iu, tv_yaoqing;

	private ImageView imageView11, imagev;
	private Button imageView12, iv_help;
	private LinearLayout blacklistContainer;
	private RelativeLayout relat_zs, rl_hyq, rl_pyq, relat_qb, relat_fk,relayout_xd;
	private ImageView imagevd;

	private User1 user1;
	FinalHttp fh;
	private String message;
	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread that
	 * constructs the fragment. Messages sent from the worker thread in onActivityCreated are
	 * handled on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JIXUAN:
				String imageName = user1.user_image;
				// A single space " " marks a user with no uploaded image, and that case gets the
				// nanb drawable. Any other name is loaded from url + "upload/" + name with nanb as
				// the placeholder, e.g. "a.jpg" gives "<url>upload/a.jpg".
				if (!imageName.equals(" ")) {
					FinalBitmap fb = FinalBitmap.create(getActivity());
					fb.configLoadingImage(R.drawable.nanb);
					fb.display(imagev, getResources().getString(R.string.url)
							+ "upload/" + imageName);

				} else {
					imagev.setBackgroundResource(R.drawable.nanb);
				}

				break;

			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ce, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// fh and user1 are set before the conflict check, so nearby, logout and onClick can still
		// use them when view setup is skipped.
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(getActivity()).getUserInfo();

		// When restored with isConflict true, the method returns before any views are found or
		// listeners set.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;

		llayout = (LinearLayout) getView().findViewById(R.id.llayout);
		llyout = (LinearLayout) getView().findViewById(R.id.llyout);
		relayout = (RelativeLayout) getView().findViewById(R.id.relayout);

		llayoutsi = (RelativeLayout) getView().findViewById(R.id.llayoutsi);
		relsi = (RelativeLayout) getView().findViewById(R.id.relsi);
		linsi = (LinearLayout) getView().findViewById(R.id.linsi);
		imagesi = (LinearLayout) getView().findViewById(R.id.imagesi);
		llayoutgong = (LinearLayout) getView().findViewById(R.id.llayoutgong);

		tv_name = (TextView) getView().findViewById(R.id.tv_name);
		tv_iu = (TextView) getView().findViewById(R.id.tv_iu);
		// imagev is found in the host activity's view tree, while imagevd below is found in this
		// fragment's view under the same id. The handler draws into imagev, and clicks are taken
		// from imagevd.
		imagev = (ImageView) getActivity().findViewById(R.id.imagev);
		tv_name.setText(user1.user_name);
		tv_iu.setText("IU号：" + user1.username);

		tv_yaoqing = (TextView) getView().findViewById(R.id.tv_yaoqing);
		tv_yaoqing.setOnClickListener(this);
		blacklistContainer = (LinearLayout) getView().findViewById(
				R.id.ll_black_list);
		imageView11 = (ImageView) getView().findViewById(R.id.imageView11);
		imageView11.setOnClickListener(this);
		imageView12 = (Button) getView().findViewById(R.id.imageView12);
		imageView12.setOnClickListener(this);

		// Message delivery goes to handler's Looper, not to the Looper prepared on this thread.
		// This thread only sends the message and then runs its own Looper.loop.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				msg.what = JIXUAN;
				handler.sendMessage(msg);
				Looper.loop();
			}
		}.start();
		relat_zs = (RelativeLayout) getView().findViewById(R.id.relat_zs);
		relat_zs.setOnClickListener(this);
		rl_hyq = (RelativeLayout) getView().findViewById(R.id.rl_hyq);
		rl_hyq.setOnClickListener(this);
		rl_pyq = (RelativeLayout) getView().findViewById(R.id.rl_pyq);
		rl_pyq.setOnClickListener(this);
		iv_help = (Button) getView().findViewById(R.id.iv_help);

		iv_help.setOnClickListener(this);
		imagevd = (ImageView) getView().findViewById(R.id.imagev);
		imagevd.setOnClickListener(this);

		relayout_xd = (RelativeLayout) getView().findViewById(R.id.relayout_xd);
		relayout_xd.setOnClickListener(this);
		
		relat_qb = (RelativeLayout) getView().findViewById(R.id.relat_qb);
		relat_qb.setOnClickListener(this);
		relat_fk = (RelativeLayout) getView().findViewById(R.id.relat_fk);
		relat_fk.setOnClickListener(this);
		private_r = (RelativeLayout) getView().findViewById(R.id.private_r);
		private_r.setOnClickListener(this);
		getView().findViewById(R.id.bt_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A single Intent is reused; each case sets only its target class before starting it.
		Intent it = new Intent();
		
		switch (v.getId()) {

		case R.id.imagev:
			it.setClass(getActivity(), ImageShower.class);
			// Passes the avatar file name, not a full URL, to ImageShower as the "image" extra.
			it.putExtra("image", user1.user_image.toString());
			startActivity(it);

			break;
		case R.id.imageView11:
			it.setClass(getActivity(), SetActivity.class);
			startActivity(it);

			break;
		case R.id.iv_help:
			it.setClass(getActivity(), HelpActivity.class);
			startActivity(it);
			break;

		case R.id.imageView12:
			// 打开用户资料
			it.setClass(getActivity(), Personal_dataActivity.class);
			startActivity(it);
			break;
		case R.id.rl_hyq:
			it.setClass(getActivity(), W_Friends_CircleActivity.class);
			startActivity(it);
			break;
		case R.id.rl_pyq:
			it.setClass(getActivity(), W_WorldRingActivity.class);
			startActivity(it);
			break;
		case R.id.relayout_xd:
			it.setClass(getActivity(), XD_Activity.class);
			startActivity(it);
			break;

		case R.id.relat_zs:
			it.setClass(getActivity(), TranslationActivity.class);
			startActivity(it);
			break;
		case R.id.relat_qb:
			it.setClass(getActivity(), ZH_Activity.class);
			startActivity(it);
			break;

		case R.id.relat_fk:
			it.setClass(getActivity(), FeedbackActivity.class);
			startActivity(it);
			break;
		case R.id.private_r:
			it.setClass(getActivity(), PrivateActivity.class);
			startActivity(it);
			break;
		case R.id.tv_yaoqing:
			nearby();
			break;
		case R.id.bt_logout:
			logout();
			break;
		}
	}

	/**
	 * Requires the host activity to be MainActivity, because it is cast and finished on success.
	 * The logout callback may arrive off the UI thread, so the success work is moved onto it with
	 * runOnUiThread. That work dismisses the dialog, clears the stored user, finishes the host and
	 * opens LoginActivity.
	 */
	void logout() {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(getResources().getString(R.string.Are_logged_out));
		// Touching outside the dialog cannot dismiss it, so the screen stays blocked until the
		// logout callback dismisses it.
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						ShareDataLocal.getInstance(getActivity()).clearUserInfo();
						// 重新显示登陆页面
						((MainActivity) getActivity()).finish();
						startActivity(new Intent(getActivity(),
								LoginActivity.class));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});

	}

	/**
	 * Writes at most one flag. isConflict takes precedence over account_removed, and only
	 * isConflict is read back in onActivityCreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}

	}

	/**
	 * 邀请
	 */

	public void nearby() {

		// Requests an invite code for the current user from User_Invite_Servlet. On "yes" the code
		// is read from the reply's "test" field and shown in a dialog; on "no" a toast reports
		// failure.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(getResources().getString(R.string.yaoqingma));
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "User_Invite_Servlet?" + "username=" + user1.username;
		fh.get(str_http, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");

					if (message.equals("no")) {
						Toast.makeText(getActivity(), "生成失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						String yaoqing = obj.getString("test");
						// getActivity() supplies the context, so the fragment must still be
						// attached when the reply arrives.
						SettingsFragment.showDialog(getActivity(), yaoqing);
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Static and needing only a Context, so it can be called from any screen. Both buttons just
	 * close the dialog and nothing is copied or stored.
	 */
	public static void showDialog(Context context, String strText) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setTitle("邀请码");
		tDialog.setMessage("邀请码：" + strText);
		tDialog.setPositiveButton(R.string.Ensure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		tDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		tDialog.show();
	}

}
