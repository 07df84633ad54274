/*
 * Binds a list of feed posts to rows that show the author, text, a voice clip, images, likes and
 * comments, and turns taps on a row into server requests. getView inflates a fresh row, fills it
 * from the Model at that position and attaches listeners that capture both the position and that
 * row's ViewHolder. agree, sendcomment, guanzhu and delete each send a GET request built from the
 * url string resource and parse a JSON reply whose "message" field decides the outcome. On success
 * they change the shared nearby list and call notifyDataSetChanged so the rows are rebuilt. The
 * current user is re-read from ShareDataLocal before each bind and each request, and a single
 * MediaPlayer is shared by all rows.
 */
package com.ixrodex.dalralor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.TitlePopup;
import com.ixrodex.dalralor.activity.IcsTestActivity;
import com.ixrodex.dalralor.activity.MyListView;
import com.ixrodex.dalralor.activity.Nearby_PersonalActivity;
import com.ixrodex.dalralor.activity.SelectPicPopupWindow2;
import com.ixrodex.dalralor.activity.WorldDetailActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.utils.TranslateUtils;
import com.ixrodex.dalralor.utils.Util;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Praise;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周围的人 -- 好友 -- 朋友圈
 */
public class W_FriendsAdapter extends BaseAdapter {

	/**
	 * Used to inflate views, read the url resource, build dialogs and toasts, and start
	 * activities; the ProgressDialog and AlertDialog built on it need a context that can show
	 * windows, such as an Activity.
	 */
	private Context context;

	private LayoutInflater inflater;

	/**
	 * Backing list held by reference, not copied: delete removes entries from it, and agree and
	 * sendcomment change entries in place, so the caller's list sees the same changes.
	 */
	private List<Model> nearby;

	/**
	 * Searched by sendcomment and by the send-button branch for the etComment and btnSendComment
	 * views, which belong to the activity layout rather than to a row.
	 */
	private Activity activity;

	private ArrayList<View> mImagePageViewList = null;

	private ViewPager mViewPager = null;

	/**
	 * Current user, reloaded from ShareDataLocal on every getView and every request, so username
	 * and user_language reflect the latest stored values.
	 */
	private User1 user1;

	private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();

	/**
	 * Replaced by a new FinalHttp for every request, so each callback belongs to its own client.
	 */
	FinalHttp httpClient;

	/**
	 * Holds the "message" field of the most recent JSON reply; every callback overwrites it before
	 * testing it.
	 */
	private String message;

	/**
	 * Reassigned each time a like area is clicked; the last assignment applies to all rows.
	 */
	Handler handler;

	/**
	 * One player shared by all rows; a touch on any voice icon releases the previous player first,
	 * so at most one clip is held at a time.
	 */
	private MediaPlayer player;

	/**
	 * Overwritten on every getView with the current row's comma-split image names.
	 */
	String[] imageNames;

	/**
	 * Full image URLs for the row being bound, rebuilt on each getView.
	 */
	List<String> list;

	List<String> simage = new ArrayList<String>();

	/**
	 * Popup sized 235 by 35 dp, converted to pixels with Util.dip2px, and shown from the
	 * btnComment branch.
	 */
	private TitlePopup titlePopup;

	/**
	 * 评论的列表
	 */
	ArrayList<Comment> listpinglun;

	private CommentReplyAdapter commentReplyAdapter;

	/**
	 * Set to the comment list of the last bound row that had one; sendcomment only creates it when
	 * null and appends to the row's own list instead.
	 */
	private ArrayList<Comment> comments;

	private W_FriendsAdapter friendsAdapter;

	private String sex;


	// 自定义控件
	SelectPicPopupWindow2 menuWindow;

	/**
	 * Post chosen in the forward popup; the zhuanfa click must set it before itemsOnClick reads
	 * it, because both go through this shared field and menuWindow.
	 */
	Model item;

	/**
	 * Keeps the given list and activity without copying them; the popup size is fixed here once
	 * rather than per row.
	 */
	public W_FriendsAdapter(Context context, Activity activity, List<Model> listViewData,
			ArrayList<Comment> listpinglun, W_FriendsAdapter friendsAdapter) {
		this.context = context;
		this.nearby = listViewData;
		this.activity = activity;
		this.listpinglun = listpinglun;
		this.friendsAdapter = friendsAdapter;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titlePopup = new TitlePopup(context, Util.dip2px(context, 235), Util
				.dip2px(context, 35));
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
		// Returns the row position, not the post id; the server calls use Model.getId instead.
		return position;
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// Both popup buttons open IcsTestActivity with the selected post and differ only in the
		// "lx" extra: "w" for the photo button, "f" for the album button. menuWindow is dismissed
		// first, so this runs correctly only after a zhuanfa click has created it.
		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, IcsTestActivity.class);
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				i.putExtra("item", item);
				i.putExtra("lx", "w");
				context.startActivity(i);
				break;
			case R.id.btn_pick_photo:
				// 从相册中选择
				i.putExtra("item", item);
				i.putExtra("lx", "f");
				context.startActivity(i);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A new holder is built on every getView and never stored as a view tag; the listeners keep
	 * it, so async callbacks update the same row they were created for.
	 */
	class ViewHolder {
		public TextView name;
		public TextView tvContent;
		public TextView image;
		public TextView time;
		public TextView tvContentf;
		public ImageView avatar;
		public ViewPager image_slide_page;
		public LinearLayout layout;
		public ImageView image_yuyin;
		public ImageView image_yuyinf;
		public TextView test_guanzhu;
		public LinearLayout tv_comment;
		public TextView tv_dz;
		public TextView tv_zf;
		public TextView tv_zan;
		public LinearLayout layout_zan;
		public ImageView iv_z;
		public LinearLayout linearLayout1;
		public TextView city;
		public ImageView delete;
		public LinearLayout zhuanfa;
		public RelativeLayout rl;
		private MyListView lv_user_comment_replys;
	}

	/**
	 * Each call inflates a new row and returns that view rather than convertView. The user is
	 * loaded first because the liker names, the language test and later callbacks all read user1.
	 * Each listener captures position, and the captured position is looked up in nearby only when
	 * the click happens.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 先尝试（判断）缓冲
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.w_haoyouquan, null);
		}
		// this row's own views, for the callbacks made below
		final ViewHolder holder = new ViewHolder();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();

		// Every findViewById below searches this new view, which is the one returned at the end.
		View view = inflater.inflate(R.layout.w_haoyouquan, null);

		holder.name = (TextView) view.findViewById(R.id.name);
		holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
		holder.tvContentf = (TextView) view.findViewById(R.id.tvContentf);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.test_guanzhu = (TextView) view.findViewById(R.id.test_guanzhu);
		holder.time = (TextView) view.findViewById(R.id.time);

		holder.image_slide_page = (ViewPager) view.findViewById(R.id.image_slide_page);
		holder.lv_user_comment_replys = (MyListView) view.findViewById(R.id.lv_user_comment_replys);
		holder.layout = (LinearLayout) view.findViewById(R.id.layout);
		holder.image_yuyin = (ImageView) view.findViewById(R.id.image_yuyin);
		holder.image_yuyinf = (ImageView) view.findViewById(R.id.image_yuyin);
		holder.city = (TextView) view.findViewById(R.id.city);
		holder.tv_comment = (LinearLayout) view.findViewById(R.id.tv_comment);
		holder.tv_dz = (TextView) view.findViewById(R.id.tv_dz);
		holder.tv_zf = (TextView) view.findViewById(R.id.tv_zf);
		holder.tv_zan = (TextView) view.findViewById(R.id.tv_zan);
		holder.layout_zan = (LinearLayout) view.findViewById(R.id.layout_zan);
		holder.iv_z = (ImageView) view.findViewById(R.id.iv_z);
		holder.linearLayout1 = (LinearLayout) view.findViewById(R.id.linearLayout1);
		holder.zhuanfa = (LinearLayout) view.findViewById(R.id.zhuanfa);
		holder.delete = (ImageView) view.findViewById(R.id.delete);

		holder.rl = (RelativeLayout) view.findViewById(R.id.rl);

		// The tag is set, but the listener uses the captured position.
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Model mdl = nearby.get(position);
				int i = mdl.getId();
				// Deletion goes through a confirm dialog; only its positive button calls delete
				// with the post id and position.
				showNoticeDialog(i, position);
			}
		});

		holder.rl.setTag(position);
		holder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Model model = nearby.get(position);
				// Opens the detail screen with the post and, as separate extras, its likes,
				// comments and reprint data, all read at click time.
				Intent i = new Intent(context,
						WorldDetailActivity.class);
				i.putExtra("model", model);
				// 点赞
				i.putExtra("zan", nearby.get(position).getAgreec());
				i.putExtra("pinglun", nearby.get(position).getComments());
				// 转发
				i.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(i);
			}
		});

		holder.zhuanfa.setTag(position);
		holder.zhuanfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in the shared field so itemsOnClick can put it into its Intent once a
				// popup button is pressed.
				item = nearby.get(position);
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow2(context, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(
						LayoutInflater.from(context).inflate(
								R.layout.world_activity, null),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		holder.iv_z.setTag(position);
		// The whole linearLayout1 area toggles the like; iv_z only carries a tag here, and its
		// image is changed by agree's callback.
		holder.linearLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows are rebuilt before the request is sent; agree later updates this holder's
				// views directly when the reply arrives.
				notifyDataSetChanged();
				Model mdl = nearby.get(position);
				int i = mdl.getId();

				agree(position, i, holder);

				// Created after agree has been sent. On what 1 it shows the stored t_count plus
				// one, and on what 2 minus one, without changing the model; for example "5" shows
				// 6 or 4. A non-numeric count makes parseInt throw.
				handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 1) {
							String s = nearby.get(position)
									.getT_count();
							int ss = Integer.parseInt(s);
							holder.tv_dz.setText((ss + 1) + "");
						} else if (msg.what == 2) {
							String s = nearby.get(position)
									.getT_count();
							int ss = Integer.parseInt(s);
							holder.tv_dz.setText((ss - 1) + "");
						}
					}
				};
			}
		});

		// Counts are server strings and are shown as they are.
		holder.tv_dz.setText(nearby.get(position).getT_count());
		holder.tv_zf.setText(nearby.get(position).getR_count());
		holder.tv_comment
				.setOnClickListener(new ListViewButtonOnClickListener(
						position, holder));

		holder.city.setText(nearby.get(position).getF_city());

		// Joins liker names with commas and puts "我" in place of the current user; for example,
		// likers Li and the current user give "Li,我". A single liker with an empty name leaves s
		// empty, which hides the row again.
		if ((nearby.get(position).getAgreec() != null)
				&& (nearby.get(position).getAgreec().size() > 0)) {
			holder.layout_zan.setVisibility(View.VISIBLE);

			String s = "";
			for (int i = 0; i < nearby.get(position).getAgreec()
					.size(); i++) {

				String zan = nearby.get(position).getAgreec().get(i)
						.getName();

				if (user1.username
						.equals(nearby.get(position).getAgreec().get(i)
								.getT_username())) {
					zan = "我";
				}

				if (i == 0) {
					s = zan;
				} else {
					s = s + "," + zan;
				}
			}

			if ("".equals(s)) {
				holder.layout_zan.setVisibility(View.GONE);
			} else {
				holder.tv_zan.setText(s);
			}
		}

		// 有无语音
		if (nearby.get(position).getYuyin().equals(" ")) {
			// A single space in yuyin marks a post without a voice clip.
			holder.image_yuyin.setVisibility(View.GONE);
		} else {
			// 表示有语音
			holder.image_yuyin.setVisibility(View.VISIBLE);
		}
		holder.image_yuyin.setTag(position);

		// Only ACTION_DOWN is handled, and returning true consumes every touch. The clip URL is
		// the url resource plus "image/", the author's f_username, "/" and the yuyin file name.
		// prepareAsync with start in onPrepared means the UI thread does not wait for the stream.
		holder.image_yuyin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下开始播放
					// Releasing before replacing keeps only one native player alive; each new
					// press starts a new player from the beginning.
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();

					try {
						player.setDataSource(context.getResources()
								.getString(R.string.url)
								+ "image/"
								+ nearby.get(position).getF_username()
								+ "/"
								+ nearby.get(position).getYuyin());
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						player.prepareAsync();
					} catch (IllegalArgumentException e) {
						// Setup errors are only logged; nothing plays, and the touch is still
						// consumed.
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		holder.image_yuyinf.setTag(position);
		// Same playback steps as the listener above, for the holder's image_yuyinf field.
		holder.image_yuyinf.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 按下开始播放
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();

					try {
						player.setDataSource(context.getResources()
								.getString(R.string.url)
								+ "image/"
								+ nearby.get(position)
										.getF_username()
								+ "/"
								+ nearby.get(position).getYuyin());
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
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
					break;
				default:
					break;
				}
				return true;
			}
		});
		sex = nearby.get(position).getSex();
		holder.avatar.setTag(position);

		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the author's username under both "User_username" and "username", along
				// with "Sex", to the profile screen.
				String s = nearby.get(position).getF_username();
				Intent i = new Intent();
				i.setClass(context, Nearby_PersonalActivity.class);
				i.putExtra("User_username", nearby.get(position).getF_username());
				i.putExtra("Sex", nearby.get(position).getSex());
				i.putExtra("username", s);
				context.startActivity(i);
			}
		});

		// Comma-separated image file names; a single space or an empty string means the post has
		// no images.
		String str = nearby.get(position).getShuoimage();

		if (!nearby.get(position).getYuyin().equals(" ")) {
			holder.image_yuyin.setVisibility(View.VISIBLE);
		}

		// Turn "yes" marks a post the current user has already liked; any other value shows the
		// unliked icon.
		if (nearby.get(position).getTurn().equals("yes")) {
			holder.iv_z.setImageResource(R.drawable.yizan);
		} else {
			holder.iv_z.setImageResource(R.drawable.zan);
		}
		holder.name.setText(nearby.get(position).getName());
		holder.tvContent.setText(nearby.get(position).getContent());
		holder.time.setText(nearby.get(position).getDate());

		// A single space means no avatar; otherwise FinalBitmap loads url + "upload/" + image into
		// the avatar and shows nanb while loading.
		if (!nearby.get(position).getImage().equals(" ")) {
			FinalBitmap fb = FinalBitmap.create(context);
			fb.configLoadingImage(R.drawable.nanb);
			fb.display(holder.avatar, context.getResources().getString(R.string.url) + "upload/"
					+ nearby.get(position).getImage());
		} else {
			holder.avatar.setBackgroundResource(R.drawable.nanb);
		}

		// The nested adapter wraps the post's own comment list, so comments appended to that list
		// appear once the adapter is notified or replaced.
		if (nearby.get(position).getComments() != null) {
			comments = nearby.get(position).getComments();
			commentReplyAdapter = new CommentReplyAdapter(context,
					nearby.get(position).getComments());
			holder.lv_user_comment_replys.setAdapter(commentReplyAdapter);
		}

		new UserInfo();

		// 自己语言和好友语言相同不翻译
		if (!(user1.user_language.equals(nearby.get(position)
				.getLanguage()))) {

			// Translation runs only when the user's language differs from the post's;
			// TranslateUtils receives source "auto", the user's language, the post text and
			// tvContentf as the target view. tvContentf is shown only when UserInfo.getFanyif()
			// returns 1.
			TranslateUtils.translateByHttpMasterPost(holder.tvContentf,
					"auto", user1.user_language,
					nearby.get(position).getContent());
			if (UserInfo.getFanyif() == 1) {
				holder.tvContentf.setVisibility(View.VISIBLE);
				if (nearby.get(position).getComments().size() != 0) {
					commentReplyAdapter.notifyDataSetChanged();
				}
			} else
				holder.tvContentf.setVisibility(View.GONE);

		} else
			holder.tvContentf.setVisibility(View.GONE);

		// For 1 to 9 names, builds one URL per name as url + "image/" + author + "/" + name, in
		// order; "a.jpg,b.jpg" gives two URLs ending in a.jpg and b.jpg. A string made only of
		// commas splits to length 0 and hides the image area. With more than nine names, no pager
		// adapter is set.
		if (!str.equals(" ") && !str.equals("")) {
			imageNames = str.split(",");
			String host = context.getResources().getString(R.string.url) + "image/" + nearby.get(position).getF_username() + "/";
			list = new ArrayList<String>();
			if (imageNames.length == 0) {
				holder.layout.setVisibility(View.GONE);
			} else if (imageNames.length == 1) {
				String url = host + imageNames[0];
				list.add(url);
				holder.image_slide_page
						.setAdapter(new ShuoImageAdapter(context, list));
			} else if (imageNames.length == 2) {
				String url = host + imageNames[0];
				String url1 = host + imageNames[1];
				list.add(url);
				list.add(url1);
				holder.image_slide_page
						.setAdapter(new ShuoImageAdapter(context, list));
			} else if (imageNames.length == 3) {
				String url = host + imageNames[0];
				String url1 = host + imageNames[1];
				String url2 = host + imageNames[2];
				list.add(url);
				list.add(url1);
				list.add(url2);
				holder.image_slide_page
						.setAdapter(new ShuoImageAdapter(context, list));
			} else if (imageNames.length == 4) {
				String url = host + imageNames[0];
				String url1 = host + imageNames[1];
				String url2 = host + imageNames[2];
				String url3 = host + imageNames[3];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				holder.image_slide_page
						.setAdapter(new ShuoImageAdapter(context, list));
			} else if (imageNames.length == 5) {
				String url = host + imageNames[0];
				String url1 = host + imageNames[1];
				String url2 = host + imageNames[2];
				String url3 = host + imageNames[3];
				String url4 = host + imageNames[4];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				holder.image_slide_page
						.setAdapter(new ShuoImageAdapter(context, list));
			} else if (imageNames.length == 6) {
				String url = host + imageNames[0];
				String url1 = host + imageNames[1];
				String url2 = host + imageNames[2];
				String url3 = host + imageNames[3];
				String url4 = host + imageNames[4];
				String url5 = host + imageNames[5];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				list.add(url5);
				holder.image_slide_page
						.setAdapter(new ShuoImageAdapter(context, list));
			} else if (imageNames.length == 7) {
				String url = host + imageNames[0];
				String url1 = host + imageNames[1];
				String url2 = host + imageNames[2];
				String url3 = host + imageNames[3];
				String url4 = host + imageNames[4];
				String url5 = host + imageNames[5];
				String url6 = host + imageNames[6];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				list.add(url5);
				list.add(url6);
				holder.image_slide_page
						.setAdapter(new ShuoImageAdapter(context, list));
			} else if (imageNames.length == 8) {
				String url = host + imageNames[0];
				String url1 = host + imageNames[1];
				String url2 = host + imageNames[2];
				String url3 = host + imageNames[3];
				String url4 = host + imageNames[4];
				String url5 = host + imageNames[5];
				String url6 = host + imageNames[6];
				String url7 = host + imageNames[7];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				list.add(url5);
				list.add(url6);
				list.add(url7);
				holder.image_slide_page
						.setAdapter(new ShuoImageAdapter(context, list));
			} else if (imageNames.length == 9) {
				String url = host + imageNames[0];
				String url1 = host + imageNames[1];
				String url2 = host + imageNames[2];
				String url3 = host + imageNames[3];
				String url4 = host + imageNames[4];
				String url5 = host + imageNames[5];
				String url6 = host + imageNames[6];
				String url7 = host + imageNames[7];
				String url8 = host + imageNames[8];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				list.add(url5);
				list.add(url6);
				list.add(url7);
				list.add(url8);
				holder.image_slide_page
						.setAdapter(new ShuoImageAdapter(context, list));
			}
		} else {
			holder.layout.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Sends a follow request for username s. On "yes" it shows test_guanzhu, coloured bule when
	 * sexx is "男" and fens otherwise. Any other message or a transport failure shows a toast; a
	 * JSON error only closes the progress dialog.
	 */
	public void guanzhu(String s, final String sexx, final ViewHolder holder) {
		user1 = ShareDataLocal.getInstance(context).getUserInfo();

		httpClient = new FinalHttp();

		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在关注...");
		pd.show();
		String str = context.getResources().getString(R.string.url)
				+ "Attent_Insert_Servlet?username=" + user1.username
				+ "&friendusername=" + encodeParam(s);
		// encodeParam has already turned spaces into "+", so this only affects spaces left in the
		// url resource or in user1.username.
		str = str.replaceAll(" ", "%20");
		httpClient.get(str, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj.getString("message");

					if (!"yes".equals(message)) {
						Toast.makeText(context, "关注失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						holder.test_guanzhu.setVisibility(View.VISIBLE);
						if (sexx.equals("男")) {
							holder.test_guanzhu.setTextColor((context
									.getResources().getColor(R.color.bule)));
						} else
							holder.test_guanzhu.setTextColor((context
									.getResources().getColor(R.color.fens)));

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
				Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void sendcomment(final int position, final int i, final String cot, final ViewHolder holder) {
		user1 = ShareDataLocal.getInstance(context).getUserInfo();

		httpClient = new FinalHttp();

		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在评论请稍等...");
		pd.show();

		// c_image is always a single space, which the replace below sends as %20.
		String str_http = context.getResources().getString(R.string.url)
				+ "F_Comment_Insert_Servlet?c_fid=" + i + "&c_username="
				+ user1.username + "&c_text="
				+ encodeParam(cot) + "&c_image=" + " ";

		str_http = str_http.replaceAll(" ", "%20");

		httpClient.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				JSONObject obj;
				try {
					obj = new JSONObject(s);
					message = obj
							.getString("message");

					if (!"yes".equals(message)) {
						Toast.makeText(context, "评论失败",
								Toast.LENGTH_LONG).show();
						{
							pd.dismiss();
							return;
						}
					} else if (message.equals("yes")) {
						// On success the shared etComment box is cleared, and both it and
						// btnSendComment are hidden in the activity.
						EditText v = (EditText) activity
								.findViewById(R.id.etComment);

						v.setText("");
						activity.findViewById(R.id.etComment)
								.setVisibility(View.GONE);
						activity.findViewById(R.id.btnSendComment)
								.setVisibility(View.GONE);
						Toast.makeText(context, "评论成功",
								Toast.LENGTH_LONG).show();

						if (null == comments) {
							comments = new ArrayList<Comment>();
						}

						// A local comment lets the new text show without reloading from the
						// server; its id is the post id i, not a comment id.
						Comment comment = new Comment();
						comment.setId(i + "");
						comment
								.setName(user1.user_name);
						comment.setText(cot);
						comment
								.setImage(user1.user_image);
						// 这个地方不影响功能的,直接显示刚刚回复的内容即可.不用到服务器重新查询
						comment.setTime("刚刚");

						// Appends to the post's own list, which is also what WorldDetailActivity
						// receives on later opens, then sets a new adapter on this row's nested
						// list.
						nearby
								.get(position)
								.getComments()
								.add(comment);

						holder.lv_user_comment_replys.setAdapter(new CommentReplyAdapter(
								context, nearby.get(position).getComments()));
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
				Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Null becomes the text "null"; otherwise the value is form-encoded as UTF-8, so "a b&c"
	 * becomes "a+b%26c". If UTF-8 were unsupported, the raw value would be returned.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Dispatches on the clicked view's id. In getView it is attached only to tv_comment; the
	 * btnComment and btnSendComment branches run only for views with those ids that have this
	 * listener.
	 */
	class ListViewButtonOnClickListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;

		public ListViewButtonOnClickListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Sends the same extras as the rl click in getView.
			case R.id.tv_comment: {
				Model model = nearby.get(position);
				Intent i = new Intent(context,
						WorldDetailActivity.class);
				i.putExtra("model", model);

				// 点赞
				i.putExtra("zan", nearby.get(position).getAgreec());
				// 评论
				i.putExtra("pinglun", nearby.get(position).getComments());

				// 转发
				i.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(i);
				break;
			}
			// 评论
			case R.id.btnComment:
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
				break;
			case R.id.btnSendComment: {
				Model mdl = nearby.get(position);
				// The comment text is read from the activity's single etComment box, not from the
				// row.
				String cot = ((EditText) activity.findViewById(R.id.etComment))
						.getEditableText().toString();

				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				int i = mdl.getId();

				sendcomment(position, i, cot, holder);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 点赞或取消点赞
	 */
	public void agree(final int position, int id, final ViewHolder holder) {
		// Toggles the current user's like on post id; the reply's "message" decides the result.
		// "yes" means a like was added: turn becomes "yes" and t_count goes up by one, for example
		// "3" to "4". "nono" means the like was removed: t_count goes down, and every Praise with
		// the current username is removed. Any other value shows a failure toast.
		user1 = ShareDataLocal.getInstance(context).getUserInfo();

		httpClient = new FinalHttp();

		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在提交请稍等...");
		pd.show();

		String str_http = context.getResources().getString(R.string.url)
				+ "F_Turn_Insert_Servlet?t_fid=" + id + "&t_username="
				+ user1.username;

		httpClient.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj
							.getString("message");
					if (!"yes".equals(message) && !"nono".equals(message)) {
						Toast.makeText(context, "点赞失败",
								Toast.LENGTH_LONG).show();
						{
							pd.dismiss();
							return;
						}
					} else if (message.equals("yes")) {

						Toast.makeText(context, "点赞成功",
								Toast.LENGTH_LONG).show();
						nearby.get(position).setTurn(
								"yes");

						holder.iv_z
								.setImageResource(R.drawable.yizan);

						String s = nearby.get(position).getT_count();
						int ss = Integer.parseInt(s) + 1;
						nearby.get(position).setT_count(
								ss + "");
						holder.tv_dz.setText(ss + "");

						// The liker text is rebuilt from the existing names before the new Praise
						// is added, and ",我" is appended; any exception while building the text is
						// ignored.
						try {
							String sss = "";
							for (int i = 0; i < nearby.get(position)
									.getAgreec().size(); i++) {
								if (i == 0) {
									sss = nearby.get(position).getAgreec().get(i)
											.getName();
								} else
									sss = sss + ","
											+ nearby.get(position).getAgreec().get(i)
													.getName();
							}
							if ("".equals(sss)) {
								holder.layout_zan.setVisibility(View.VISIBLE);
								holder.tv_zan.setText("我");
							} else
								holder.tv_zan.setText(sss + ",我");
						} catch (Exception e) {
						}

						// A local Praise named "我" keeps later binds showing the like without a
						// reload; its t_username lets the unlike branch find it.
						Praise praise = new Praise();

						praise.setName("我");

						praise.setT_username(user1.username);

						nearby.get(position).getAgreec().add(
								praise);

						notifyDataSetChanged();
						pd.dismiss();
					} else if (message.equals("nono")) {
						{
							Toast.makeText(context, "取消成功",
									Toast.LENGTH_LONG).show();
							nearby.get(position).setTurn(
									"no");
							holder.iv_z
									.setImageResource(R.drawable.zan);

							String s = nearby.get(position).getT_count();
							int ss = Integer.parseInt(s) - 1;
							nearby.get(position).setT_count(
									ss + "");
							holder.tv_dz.setText(ss + "");

							for (int i = 0; i < nearby.get(position)
									.getAgreec().size(); i++) {

								if (user1.username.equals(nearby
										.get(position).getAgreec().get(i)
										.getT_username())) {

									nearby.get(position)
											.getAgreec().remove(i);
									// Stepping back after remove stops the entry that shifted into
									// index i from being skipped; for example, matching entries at
									// 0 and 1 are both removed.
									i--;
								}
							}
							notifyDataSetChanged();
							pd.dismiss();
							return;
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
				Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 删除一条朋友圈
	 */
	public void delete(int i, final int position) {

		// Deletes post id i on the server. Only on "yes" is the entry at position removed from
		// nearby, which shifts every later post down by one.
		httpClient = new FinalHttp();

		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在提交请稍等...");
		pd.show();

		String str_http = context.getResources().getString(R.string.url)
				+ "FriendRing_Delete_Servlet?id=" + i;

		httpClient.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				JSONObject obj;
				try {
					obj = new JSONObject(t);
					message = obj
							.getString("message");
					if (!"yes".equals(message)) {
						Toast.makeText(context, "删除失败",
								Toast.LENGTH_LONG).show();
						{
							pd.dismiss();
							return;
						}
					} else if (message.equals("yes")) {

						Toast.makeText(context, "已删除",
								Toast.LENGTH_LONG).show();
						nearby.remove(position);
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
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 删除前的确认对话框
	 */
	private void showNoticeDialog(final int i, final int position) {

		// Two-button confirm dialog: only "确认" runs delete, while "取消" just closes it.
		AlertDialog.Builder popBuilder = new AlertDialog.Builder(context);

		popBuilder.setTitle("提示").setMessage("确认删除吗？").setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						delete(i, position);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).show();
	}
}
