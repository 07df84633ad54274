/*
 * Feeds a ranked list of posts (Model) into a list view, binding each row's poster, text, rank
 * badge, images, voice clip, like state and follow state, and wiring taps to detail, profile,
 * repost and follow screens. getView builds each row and attaches listeners that capture that
 * row's position. Follow, unfollow and like go either through a popup or straight to guanzhu,
 * qxguanzhu and agree, which call the server with FinalHttp and update the matching Model when the
 * reply's message is "yes". Popup listeners read shared fields (item, friendUsername, pos), which
 * the row listeners set just before showing the popup, so those must be assigned first.
 */
package com.ixrodex.dalralor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.C_WorldDetailActivity;
import com.ixrodex.dalralor.activity.IcsTestActivity;
import com.ixrodex.dalralor.activity.Nearby_PersonalActivity;
import com.ixrodex.dalralor.activity.PicPopupWindow2;
import com.ixrodex.dalralor.activity.SelectPicPopupWindow2;
import com.ixrodex.dalralor.activity.SelectPicPopupWindow3;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.utils.TranslateUtils;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Reprint;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CRan_WorldBaseAdapter extends BaseAdapter {
	private List<Model> nearby;
	private Context context;
	private LayoutInflater inflater;

	private User1 user1;

	FinalHttp httpClient;

	/**
	 * Keeps the given list references and reads the signed-in user once; simage, listzan,
	 * listpinglun and listreprint are stored, but getView reads every row value from nearby.
	 */
	public CRan_WorldBaseAdapter(Context context, List<Model> listViewData,
			List<String> simage, ArrayList<Praise> listzan,
			ArrayList<Comment> listpinglun, ArrayList<Reprint> listreprint) {
		this.context = context;
		this.nearby = listViewData;
		this.simage = simage;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listzan = listzan;
		this.listpinglun = listpinglun;
		this.listreprint = listreprint;

		user1 = ShareDataLocal.getInstance(context).getUserInfo();

	}

	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();

	List<String> simage = new ArrayList<String>();
	int i = 3;
	ArrayList<Praise> listzan;
	ArrayList<Comment> listpinglun;
	ArrayList<Reprint> listreprint;
	private String sex;

	public int getCount() {

		return nearby.size();

	}

	public Object getItem(int position) {
		return nearby.get(position);
	}

	/**
	 * The item id is simply the row position, so it changes whenever the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One player shared by all rows; each new press releases the previous one, so at most one clip
	 * is held at a time.
	 */
	private MediaPlayer player;
	String[] imageParts;

	/**
	 * 存放列表项中的控件
	 */
	class ViewHolder {
		public ImageView avatar, followIcon;// 用户头像、关注
		public ViewPager image_slide_page;// 帖子图片
		public TextView name, time, test_guanzhu;
		public TextView tvContent;
		public LinearLayout layout;// 帖子图片区域
		public LinearLayout image_yuyin, linearLayout1;
		public TextView image;
		public LinearLayout repostButton, pinglun;// 转发按钮、评论按钮
		public LinearLayout likeButton;// 赞
		public TextView tvContentf;// 翻译
		private TextView city;// 城市
		private ImageView imagezan;
		private RelativeLayout re;// 帖子内容
		private TextView textView1;
		private TextView tv_cy;
		private TextView tv_p;// 名次
		private TextView tv_pinglun;// 评论数量

	}

	/**
	 * Post picked for reposting; the repost listener sets it before opening the popup, and
	 * itemsOnClick reads it when an option is chosen.
	 */
	Model item;
	/**
	 * Overwritten by every getView call, so it refers to the row built most recently.
	 */
	private ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_sing, null);
		}

		// Each call creates a fresh holder and inflates R.layout.cranshijie as the returned row,
		// then looks up every view again.
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.cranshijie, null);
		holder.name = (TextView) convertView.findViewById(R.id.name);// 发帖用户名
		holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);// 帖子内容
		holder.tvContentf = (TextView) convertView.findViewById(R.id.tvContentf);// 翻译
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);// 用户头像
		holder.test_guanzhu = (TextView) convertView
				.findViewById(R.id.test_guanzhu);
		holder.time = (TextView) convertView.findViewById(R.id.time);// 发帖时间
		holder.image_slide_page = (ViewPager) convertView
				.findViewById(R.id.image_slide_page);// 帖子图片
		holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);// 帖子图片区域
		holder.followIcon = (ImageView) convertView
				.findViewById(R.id.image_guanzhu);// 关注
		holder.linearLayout1 = (LinearLayout) convertView
				.findViewById(R.id.linearLayout1);// 赞按钮
		holder.city = (TextView) convertView.findViewById(R.id.city);// 城市

		holder.imagezan = (ImageView) convertView.findViewById(R.id.imagezan);

		holder.repostButton = (LinearLayout) convertView.findViewById(R.id.zhuanfa);// 转发按钮
		holder.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);// 评论按钮
		holder.likeButton = (LinearLayout) convertView.findViewById(R.id.zan);

		holder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);// 评论数量
		holder.re = (RelativeLayout) convertView.findViewById(R.id.re);// 帖子内容

		holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);

		holder.tv_cy = (TextView) convertView.findViewById(R.id.tv_cy);

		holder.tv_p = (TextView) convertView.findViewById(R.id.tv_p);// 名次

		holder.tv_pinglun.setText(nearby.get(position).getC_count());// 评论数量
		holder.textView1.setText(nearby.get(position).getF_toper());
		holder.tv_cy.setText(nearby.get(position).getF_top());

		// 前三名显示金、银、铜标志，其余显示名次
		if (position == 0) {
			holder.tv_p.setBackgroundResource(R.drawable.cxjin);
		} else if (position == 1) {
			holder.tv_p.setBackgroundResource(R.drawable.cxyin);
		} else if (position == 2) {
			holder.tv_p.setBackgroundResource(R.drawable.cxtong);
		} else {
			// Only rows from index 3 on show a rank text, taken from getI_count; for example,
			// position 0 gets the cxjin badge while position 4 shows its own count.
			holder.tv_p.setText(nearby.get(position).getI_count());
		}

		/****************** 转发 ******************/


		holder.repostButton.setTag(position);
		// Stores the tapped post in item before building the popup, because itemsOnClick has no
		// other way to know which post was chosen.
		holder.repostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item = nearby.get(position);

				// 实例化弹出框
				menuWindow = new SelectPicPopupWindow2(context, itemsOnClick);
				// 显示窗口
				menuWindow
						.showAtLocation(
								LayoutInflater.from(context).inflate(
										R.layout.world_activity, null),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
								0); // 设置layout在PopupWindow中显示的位置
			}
		});

		holder.re.setTag(position);
		// Opens the detail screen with the whole Model plus its like, comment and repost data as
		// separate extras.
		holder.re.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Model item = nearby.get(position);

				Intent intent = new Intent(context,
						C_WorldDetailActivity.class);
				intent.putExtra("model", item);
				intent.putExtra("zan", nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position).getComments());
				intent.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(intent);
			}
		});

		holder.pinglun.setTag(position);
		// The comment button opens the same detail screen with the same extras as tapping the post
		// body.
		holder.pinglun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Model item = nearby.get(position);
				Intent intent = new Intent(context,
						C_WorldDetailActivity.class);
				intent.putExtra("model", item);
				intent.putExtra("zan", nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position).getComments());
				intent.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(intent);

			}

		});

		holder.city.setText(nearby.get(position).getF_city());

		/*************************** 点赞 ***************************/
		if (nearby.get(position).getTurn().equals("yes")) {
			// A turn value of "yes" means the current user already liked the post; agree sets it
			// and calls notifyDataSetChanged so the row is rebound with cyizan.
			holder.linearLayout1.setBackgroundResource(R.drawable.cyizan);
		} else {
			holder.linearLayout1.setBackgroundResource(R.drawable.czan);
		}

		holder.linearLayout1.setTag(position);
		holder.linearLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Model model = nearby.get(position);
				// No local check of turn is made here, so the server decides; a "no" reply in
				// agree is reported as already liked.
				int i = model.getId();
				agree(position, i);

			}
		});

		holder.image_yuyin = (LinearLayout) convertView
				.findViewById(R.id.image_yuyin);// 语音

		// A single space marks a post without a voice clip; only then is the play area hidden.
		if (nearby.get(position).getYuyin().equals(" ")) {
			holder.image_yuyin.setVisibility(View.GONE);
		} else {
			holder.image_yuyin.setVisibility(View.VISIBLE);
		}

		holder.image_yuyin.setTag(position);
		holder.image_yuyin.setOnTouchListener(new View.OnTouchListener() {
				// 按下时播放语音
				public boolean onTouch(View view, MotionEvent event) {
					// Playback starts on the press itself; every other action is ignored.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (player != null) {
							// Releasing the old player before replacing it frees the clip that was
							// playing when a second press comes in.
							player.release();
						}
						player = new MediaPlayer();
						try {
							// The clip URL is the base url resource + "image/" + poster username +
							// "/" + voice file name.
							player.setDataSource(context
									.getResources().getString(R.string.url)
									+ "image/"
									+ nearby.get(position).getF_username() + "/"
									+ nearby.get(position).getYuyin());
							player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									mp.start();
								}
							});
							// Preparing asynchronously keeps the network load off the UI thread;
							// start runs in onPrepared once data is ready.
							player.prepareAsync();

						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						event.getAction();

					}
					// Returning true consumes the touch, so the listener keeps receiving the rest
					// of the gesture.
					return true;
				}
		});


		sex = nearby.get(position).getSex();
		holder.followIcon.setTag(position);
		// Stores the poster name and position in shared fields, then opens the unfollow popup when
		// attent is "yes" and the follow popup otherwise; the popup listeners use those fields.
		holder.followIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nearby.get(position).getAttent().equals("yes")) {
					friendUsername = nearby.get(position).getF_username();
					pos = position;
					// 实例化取消关注弹出框
					pwindow = new SelectPicPopupWindow3(context,
							itemsOnClick2);
					// 显示窗口
					pwindow.showAtLocation(LayoutInflater.from(context)
							.inflate(R.layout.world_activity, null), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				} else {
					friendUsername = nearby.get(position).getF_username();
					pos = position;
					// 实例化关注弹出框
					gzmenuWindow = new PicPopupWindow2(context,
							itemsOnClick1);
					// 显示窗口
					gzmenuWindow
							.showAtLocation(
									LayoutInflater.from(context).inflate(
											R.layout.world_activity, null),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
									0); // 设置layout在PopupWindow中显示的位置
				}
			}
		});

		holder.avatar.setTag(position);
		// Opens the poster's profile, passing display name, account username and sex.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				String username = nearby.get(position).getF_username();
				Intent it = new Intent();
				it.setClass(context, Nearby_PersonalActivity.class);
				it.putExtra("username", nearby.get(position).getName());
				it.putExtra("User_username", username);
				it.putExtra("Sex", nearby.get(position).getSex());
				context.startActivity(it);
			}
		});

		/****************** 设置内容、时间、昵称 ******************/

		if (!nearby.get(position).getYuyin().equals(" ")) {
			holder.image_yuyin.setVisibility(View.VISIBLE);

		}

		holder.name.setText(nearby.get(position).getName());

		holder.tvContent.setText(nearby.get(position).getContent());

		// 判断翻译
		UserInfo user = new UserInfo();
		// Reloaded on every bind so that a language change made elsewhere is picked up.
		user1 = ShareDataLocal.getInstance(context).getUserInfo();

		// A translation is requested only when the viewer's language differs from the post's; the
		// result is written into tvContentf.
		if (!user1.user_language.equals(nearby.get(position).getLanguage())) {
			TranslateUtils.translateByHttpMasterPost(holder.tvContentf,
					nearby.get(position).getLanguage(), user1.user_language,
					nearby.get(position).getContent());
			// The translated text is shown only when UserInfo.getFanyi() returns 1, even though
			// the request was already sent.
			if (UserInfo.getFanyi() == 1) {
				holder.tvContentf.setVisibility(View.VISIBLE);

				System.out.println("源语言为:"
						+ nearby.get(position).getLanguage() + " 目标语言为："
						+ user1.user_language + " 翻译的内容为："
						+ nearby.get(position).getContent());
			} else {
				holder.tvContentf.setVisibility(View.GONE);
			}
		} else {
			holder.tvContentf.setVisibility(View.GONE);
		}
		holder.time.setText(nearby.get(position).getDate());

		// A single space means no avatar file; otherwise FinalBitmap loads base url + "upload/" +
		// image and shows nanb while loading.
		if (!nearby.get(position).getImage().equals(" ")) {
			FinalBitmap fb = FinalBitmap.create(context);
			fb.configLoadingImage(R.drawable.nanb);// 默认头像
			fb.display(holder.avatar, context.getResources()
					.getString(R.string.url)
					+ "upload/"
					+ nearby.get(position).getImage());
		} else {
			holder.avatar.setBackgroundResource(R.drawable.nanb);
		}

		/** 加载图片处理 */
		String str = nearby.get(position).getShuoimage();
		// getShuoimage holds comma-separated file names, or a single space when the post has none.
		if (str.equals(" ")) {
			holder.layout.setVisibility(View.GONE);
		} else {

			// For example, "a.jpg,b.jpg" splits into two parts and fills the pager with two URLs;
			// only one or two parts give the pager an adapter.
			imageParts = str.split(",");
			list = new ArrayList<String>();

			if (imageParts.length == 0) {
				holder.layout.setVisibility(View.GONE);
			} else if (imageParts.length == 1) {

				String image1 = "http://images.example/"
						+ imageParts[0];

				list.add(image1);

				ShuoImageAdapter adapter = new ShuoImageAdapter(context, list);

				holder.image_slide_page.setAdapter(adapter);

			} else if (imageParts.length == 2) {

				String image1 = "http://images.example/"
						+ imageParts[0];
				String image2 = "http://images.example/"
						+ imageParts[1];

				list.add(image1);
				list.add(image2);

				ShuoImageAdapter adapter = new ShuoImageAdapter(context, list);

				holder.image_slide_page.setAdapter(adapter);

			}
		}

		return convertView;
	}

	/**
	 * Image URLs for the row being bound; replaced on every getView call.
	 */
	List<String> list;
	PicPopupWindow2 gzmenuWindow;
	SelectPicPopupWindow2 menuWindow;

	/**
	 * Handles the repost popup: both buttons open IcsTestActivity with the chosen item and differ
	 * only in the lx extra ("w" or "f"); the popup is dismissed first in every case.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(context, IcsTestActivity.class);
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				intent.putExtra("item", item);
				intent.putExtra("lx", "w");
				context.startActivity(intent);
				break;
			case R.id.btn_pick_photo:
				intent.putExtra("item", item);
				intent.putExtra("lx", "f");
				context.startActivity(intent);
				break;
			default:
				break;
			}

		}

	};
	SelectPicPopupWindow3 pwindow;
	/**
	 * Follow popup handler; only the guanzhu button acts, following the user saved in
	 * friendUsername at row pos.
	 */
	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

		public void onClick(View v) {
			gzmenuWindow.dismiss();
			switch (v.getId()) {
			case R.id.guanzhu:
				Toast.makeText(context, "已关注", Toast.LENGTH_LONG).show();
				guanzhu(friendUsername, pos);
				break;
			default:
				break;
			}

		}

	};

	private String message;
	String friendUsername;
	/**
	 * Row index that the follow and unfollow popups act on, set together with friendUsername when
	 * the follow icon is tapped.
	 */
	int pos;

	/**
	 * Unfollow popup handler; only the qxguanzhu button acts, using the same shared friendUsername
	 * and pos.
	 */
	private View.OnClickListener itemsOnClick2 = new View.OnClickListener() {

		public void onClick(View v) {
			pwindow.dismiss();
			switch (v.getId()) {
			case R.id.qxguanzhu:
				qxguanzhu(friendUsername, pos);
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Sends a follow request for the current user and shows a progress dialog that every outcome
	 * path dismisses (yes, no, bad JSON, network failure).
	 */
	public void guanzhu(final String friendName, final int position) {
		httpClient = new FinalHttp();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		String progressText = "正在关注...";
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();

		// Only spaces are escaped, turning them into %20; for example, a name "a b" is sent as
		// "a%20b", and other characters go as they are.
		String url = (context.getResources().getString(
				R.string.url)
				+ "Attent_Insert_Servlet?" + "username=" + user1.username
				+ "&friendusername=" + friendName).replaceAll(" ", "%20");
		httpClient.get(url, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");

					if (message.equals("no")) {
						Toast.makeText(context, "关注失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// Marks the post as followed, so the next tap on its follow icon opens the
						// unfollow popup.
						nearby.get(position).setAttent("yes");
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
				Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Mirror of guanzhu against Attent_Delete_Servlet; on "yes" it sets attent back to "no" and
	 * rebinds the list.
	 */
	public void qxguanzhu(final String friendName, final int position) {
		httpClient = new FinalHttp();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		String progressText = "正在关注...";
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();

		String url = (context.getResources().getString(
				R.string.url)
				+ "Attent_Delete_Servlet?" + "username=" + user1.username
				+ "&friendusername=" + friendName).replaceAll(" ", "%20");
		httpClient.get(url, new AjaxCallBack<String>() {

			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");

					if (message.equals("no")) {
						Toast.makeText(context, "取消关注失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						nearby.get(position).setAttent("no");
						// Rebinding makes getView run again for the visible rows, so the follow
						// icon's listener picks the follow popup next time.
						notifyDataSetChanged();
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
				Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends a like for post id i on behalf of the current user; the position is used only to
	 * update the local Model when the server accepts.
	 */
	public void agree(final int position, int i) {
		httpClient = new FinalHttp();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		String progressText = "正在提交请稍等...";
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();

		// The query sends the post id and puts the current user's username in the friendusername
		// parameter.
		String str_http = context.getResources().getString(
				R.string.url)
				+ "F_Top_Insert_Servlet?"
				+ "id="
				+ i
				+ "&friendusername=" + user1.username;
		httpClient.get(str_http, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");

					// A "no" message means the server did not record a new like; it is reported as
					// already liked and nothing changes locally.
					if (message.equals("no")) {
						Toast.makeText(context, "已点过赞", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
						// The local turn flag is updated so the rebind triggered below draws the
						// liked state without fetching the list again.
						nearby.get(position).setTurn("yes");
						holder.linearLayout1
								.setBackgroundResource(R.drawable.cyizan);
						notifyDataSetChanged();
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
				Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
