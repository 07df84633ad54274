/*
 * Binds a list of posts (Model) to feed rows and turns row gestures into screen changes or server
 * calls. getView inflates a new row for every call and fills it with the poster, text, likers,
 * voice, picture pager and comment replies. It then attaches listeners that open other activities
 * or call agree, sendcomment or guanzhu. Those three send a GET request with FinalHttp and read
 * the "message" field of the JSON reply. On success they change the Model in the shared list and
 * call notifyDataSetChanged so the rows are bound again. Fields such as item, player, user1,
 * message and menuWindow are shared by all rows, so the last row that touched them wins.
 */
package com.ixrodex.dalralor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.Log;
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

import adapter.ShuoImageAdapter;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.TitlePopup;
import com.ixrodex.dalralor.activity.AImageSelectActivity;
import com.ixrodex.dalralor.activity.Friends_PersonalActivity;
import com.ixrodex.dalralor.activity.IcsTestActivity;
import com.ixrodex.dalralor.activity.MyListView;
import com.ixrodex.dalralor.activity.Nearby_PersonalActivity;
import com.ixrodex.dalralor.activity.SelectPicPopupWindow2;
import com.ixrodex.dalralor.activity.WorldDetailActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.utils.TranslateUtils;
import com.ixrodex.dalralor.utils.Util;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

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

public class FriendsAdapter extends BaseAdapter {
	private String sex;
	// 图片
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();
	List<String> simage = new ArrayList<String>();
	/**
	 * Popup built once at 235 by 35 dp, converted through Util.dip2px, and shown by the comment
	 * button case of ListViewButtonOnClickListener.
	 */
	private TitlePopup titlePopup;
	/**
	 * Replaced on every like click by a handler tied to that row's holder. Message 1 shows the
	 * stored count plus one and message 2 shows it minus one.
	 */
	Handler handler;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Keeps the caller's list by reference, so the likes and comments that agree and sendcomment
	 * add or remove change the caller's data as well.
	 */
	public FriendsAdapter(Context context, Activity activity,
			List<Model> listViewData, ArrayList<Comment> listpinglun,
			FriendsAdapter friendsAdapter) {
		this.context = context;
		nearby = listViewData;
		this.activity = activity;
		this.listpinglun = listpinglun;
		this.friendsAdapter = friendsAdapter;
		// Inflater for the row layout haoyouquan used in getView.
		inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		titlePopup = new TitlePopup(context,
				Util.dip2px(context, 235), Util.dip2px(context, 35));
	}

	/**
	 * Each request method creates a new FinalHttp here, so this field holds the one from the
	 * latest request.
	 */
	FinalHttp fh;

	/**
	 * Backing list for getCount and getItem. Listeners capture a position and index into this list
	 * only when clicked, so they act on whatever post is at that index at that time.
	 */
	private List<Model> nearby;
	private Activity activity;
	ArrayList<Comment> listpinglun;
	 private FriendsAdapter friendsAdapter;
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
		// The id is the position itself, so ids are not stable if the list changes.
		return position;
	}

	/**
	 * Current user, read again from ShareDataLocal on each bind and each request. Its username
	 * marks the user's own likes and its user_language decides whether to translate.
	 */
	private User1 user1;
	/**
	 * Post chosen by the most recent forward click. itemsOnClick reads it later, so the forward
	 * listener must set it before the popup opens.
	 */
	Model item;
	/**
	 * One player shared by every row. Each new press releases the previous one, so only one voice
	 * clip plays at a time.
	 */
	private MediaPlayer player;
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater.from(context).inflate(R.layout.friends_activity, null);
		}
		// this row's own views, for the callbacks made below
		final ViewHolder holder = new ViewHolder();
		// Refreshed here because the like-name text and the translation check below both compare
		// against this user.
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		// A new row is inflated on every call, so the holder below always refers to views that
		// belong to this position.
		convertView = inflater.inflate(R.layout.haoyouquan,null); 
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		holder.tvContentf = (TextView) convertView
				.findViewById(R.id.tvContentf);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.test_guanzhu = (TextView) convertView
				.findViewById(R.id.test_guanzhu);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.image_slide_page = (ViewPager) convertView
				.findViewById(R.id.image_slide_page);
		holder.lv_user_comment_replys = (MyListView) convertView
				.findViewById(R.id.lv_user_comment_replys);
		holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
		holder.image_yuyin = (ImageView) convertView
				.findViewById(R.id.image_yuyin);
		holder.image_yuyinf = (ImageView) convertView
				.findViewById(R.id.image_yuyin);
		holder.city = (TextView) convertView.findViewById(R.id.city);
		holder.tv_comment = (LinearLayout) convertView
				.findViewById(R.id.tv_comment);
		holder.tv_dz = (TextView) convertView.findViewById(R.id.tv_dz);
		holder.tv_zf = (TextView) convertView.findViewById(R.id.tv_zf);
		holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
		holder.layout_zan = (LinearLayout) convertView
				.findViewById(R.id.layout_zan);
		holder.iv_z = (ImageView) convertView.findViewById(R.id.iv_z);
		holder.linearLayout1 = (LinearLayout) convertView
				.findViewById(R.id.linearLayout1);
		holder.f_voicetime = (TextView) convertView
				.findViewById(R.id.f_voicetime);
		holder.zhuanfa = (LinearLayout) convertView.findViewById(R.id.zhuanfa);
		holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
		// Clicking the post body opens WorldDetailActivity with the post and its likes, comments
		// and reprint data as extras.
		holder.rl.setTag(position);
		holder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Model item = nearby.get(position);
				Intent intent = new Intent(context, WorldDetailActivity.class);
				intent.putExtra("model", item);
				intent.putExtra("zan",
						nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position)
						.getComments());
				intent.putExtra("reprint",
						nearby.get(position).getReprint());
				context.startActivity(intent);
			}

		});
		// 朋友个人中心
		holder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent(context, Friends_PersonalActivity.class);
				it.putExtra("username", nearby.get(position).getF_username());
				context.startActivity(it);
			}
		});
		holder.zhuanfa.setTag(position);
		holder.zhuanfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Stores the post in the shared item field first; the popup's itemsOnClick uses
				// this value when a button is pressed.
				item = nearby.get(position);
				menuWindow = new SelectPicPopupWindow2(context, itemsOnClick);
				// The popup is anchored to a freshly inflated world_activity view and placed at
				// bottom centre.
				menuWindow.showAtLocation(LayoutInflater.from(context).inflate(
						R.layout.world_activity, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		holder.iv_z.setTag(position);
		// 点赞
		holder.linearLayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Triggers a rebind before the request goes out. The like icon and count then
				// change only when agree's callback runs.
				notifyDataSetChanged();
				Model model = nearby.get(position);
				int i = model.getId();
				agree(position, i, holder);
				handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 1) {
							// The count is held as a string and parsed here, e.g. "5" gives 6 for
							// message 1 and 4 for message 2.
							String s = nearby.get(position).getT_count();
							int i = Integer.parseInt(s);
							holder.tv_dz.setText((i + 1) + "");
						} else if (msg.what == 2) {
							String s = nearby.get(position).getT_count();
							int i = Integer.parseInt(s);
							holder.tv_dz.setText((i - 1) + "");
						}
					}
				};

			}
		});
		// Like and forward counts are shown exactly as the strings stored on the Model.
		holder.tv_dz.setText(nearby.get(position).getT_count());
		holder.tv_zf.setText(nearby.get(position).getR_count());
		// The listener switches on the clicked view's id, so for this view only its tv_comment
		// case runs.
		holder.tv_comment.setOnClickListener(new ListViewButtonOnClickListener(
				position, holder));
		holder.city.setText(nearby.get(position).getF_city());
		// Joins the likers' names with commas and shows the fixed literal in place of the current
		// user's own name. For likers A and then the current user, the text is "A," followed by
		// that literal. If the list is null or empty, layout_zan keeps its layout default.
		if (nearby.get(position).getAgreec() != null
				&& nearby.get(position).getAgreec().size() > 0) {
			holder.layout_zan.setVisibility(View.VISIBLE);
			String string = "";
			for (int i = 0; i < nearby.get(position).getAgreec().size(); i++) {
				String zan = nearby.get(position).getAgreec().get(i).getName();
				if (user1.username.equals(nearby.get(position).getAgreec()
						.get(i).getT_username())) {
					zan = "我";
				}
				if (i == 0) {
					string = zan;
				} else {

					string = string + "," + zan;
				}

			}
			// The joined text is empty only if the names themselves are empty, for example a
			// single liker with an empty name; the strip is then hidden.
			if ("".equals(string)) {
				holder.layout_zan.setVisibility(View.GONE);
			} else {
				holder.tv_zan.setText(string);
			}
		}
		// A voice value of a single space or an empty string means the post has no voice clip, so
		// the icon and duration are hidden.
		if (nearby.get(position).getYuyin().equals(" ")
				|| nearby.get(position).getYuyin().equals("")) {
			holder.image_yuyin.setVisibility(View.GONE);
			holder.f_voicetime.setVisibility(View.GONE);

		} else {
			holder.image_yuyin.setVisibility(View.VISIBLE);
			holder.f_voicetime.setVisibility(View.VISIBLE);
			// The duration gets an "s" suffix, so a value of 12 shows as "12s".
			holder.f_voicetime.setText(nearby.get(position).getF_voicetime()
					+ "s");
		}
		// 记录当前项的位置
		holder.image_yuyin.setTag(position);
		String voiceUrl = "http://files.example/"
				+ nearby.get(position).getYuyin() + ".amr";
		Log.e("", "aaaaaaaaaaaaaaaaaa" + voiceUrl);
		holder.image_yuyin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();
					try {
						player.setDataSource("http://files.example/"
								+ nearby.get(position).getYuyin());// 用于播放音乐的URI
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

				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

				}

				return true;
			}
		});
		holder.image_yuyinf.setTag(position);
		holder.image_yuyinf.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();
					try {
						// The source is the base address from R.string.url, then "image/", the
						// poster's username, "/" and the voice name.
						player.setDataSource(context.getResources().getString(
								R.string.url)
								+ "image/"
								+ nearby.get(position).getF_username()
								+ "/"
								+ nearby.get(position).getYuyin());// 用于播放音乐的URI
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
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

				}
				return true;
			}
		});
		// Stored per row and compared below to pick the boy or girl sex icon.
		sex = nearby.get(position).getSex();
		holder.avatar.setTag(position);
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String s = nearby.get(position).getF_username();
				Intent it = new Intent();
				it.setClass(context, Nearby_PersonalActivity.class);
				it.putExtra("User_username", nearby.get(position)
						.getF_username());
				it.putExtra("Sex", nearby.get(position).getSex());
				it.putExtra("username", s);
				context.startActivity(it);
			}
		});

		String str = nearby.get(position).getShuoimage();
		if (!nearby.get(position).getYuyin().equals(" ")) {
			holder.image_yuyin.setVisibility(View.VISIBLE);
		}
		// A turn value of "yes" means the current user has already liked the post, so the filled
		// like icon is shown.
		if (nearby.get(position).getTurn().equals("yes")) {
			holder.iv_z.setImageResource(R.drawable.yizan);
		} else {
			holder.iv_z.setImageResource(R.drawable.zan);
		}
		holder.name.setText(nearby.get(position).getName());
		holder.tvContent.setText(nearby.get(position).getContent());
		holder.time.setText(nearby.get(position).getDate());
		// Only an exact match with this literal shows the boy drawable; any other value, empty
		// included, shows the girl drawable.
		if (sex.equals("男")) {
			holder.img_sex.setImageResource(R.drawable.nearby_personal_boy);
		} else {
			holder.img_sex.setImageResource(R.drawable.nearby_personal_girl);
		}

		// An image value of a single space means there is no avatar. Otherwise FinalBitmap loads
		// the image from the base address plus "upload/", showing nanb while it loads.
		if (!nearby.get(position).getImage().equals(" ")) {
			FinalBitmap fb = FinalBitmap.create(context);
			fb.configLoadingImage(R.drawable.nanb);
			fb.display(holder.avatar,
					context.getResources().getString(R.string.url) + "upload/"
							+ nearby.get(position).getImage());
		} else {
			holder.avatar.setBackgroundResource(R.drawable.nanb);
		}
		if (nearby.get(position).getComments() != null) {

			// These shared fields end up pointing at the comments and adapter of the last row
			// bound with a non-null comment list.
			comments = nearby.get(position).getComments();
			commentReplyAdapter = new CommentReplyAdapter(context, nearby
					.get(position).getComments());

			holder.lv_user_comment_replys.setAdapter(commentReplyAdapter);
		}

		// 判断语言环境
		UserInfo userinfo = new UserInfo();
		// When the reader's language differs from the post's language, the content is sent to
		// TranslateUtils with source "auto" to fill tvContentf. The translated text is shown only
		// when getFanyif returns 1.
		if (!(user1.user_language).equals(nearby.get(position).getLanguage())) {

			TranslateUtils.translateByHttpMasterPost(holder.tvContentf, "auto",
					user1.user_language, nearby.get(position).getContent());

			if (userinfo.getFanyif() == 1) {
				holder.tvContentf.setVisibility(View.VISIBLE);
				if (nearby.get(position).getComments().size() != 0) {
					commentReplyAdapter.notifyDataSetChanged();
				}
			} else {
				holder.tvContentf.setVisibility(View.GONE);
			}
		} else {
			holder.tvContentf.setVisibility(View.GONE);
		}
		// shuoimage holds comma-separated file names, and a single space or an empty string means
		// there are no pictures. For "a.jpg,b.jpg" the pager gets host+"a.jpg" and host+"b.jpg". A
		// value of "," splits to length 0, because split drops trailing empty strings, and hides
		// the layout. More than nine names match no branch, so this call sets no pager adapter
		// while the layout stays visible.
		if (!(str.equals(" ") || str.equals(""))) {
			// s and list are fields shared across rows and overwritten on each bind that has
			// pictures.
			s = str.split(",");
			// url: the post's pictures are served under image/<poster>/
			String host = context.getResources().getString(R.string.url) + "image/" + nearby.get(position).getF_username() + "/";
			list = new ArrayList<String>();
			if (s.length == 0) {
				holder.layout.setVisibility(View.GONE);
			} else if (s.length == 1) {
				String url = host + s[0];
				list.add(url);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list, nearby, position));
			} else if (s.length == 2) {
				String url = host + s[0];
				String url1 = host + s[1];
				list.add(url);
				list.add(url1);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list, nearby, position));
			} else if (s.length == 3) {
				String url = host + s[0];
				String url1 = host + s[1];
				String url2 = host + s[2];
				list.add(url);
				list.add(url1);
				list.add(url2);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list, nearby, position));
			} else if (s.length == 4) {
				String url = host + s[0];
				String url1 = host + s[1];
				String url2 = host + s[2];
				String url3 = host + s[3];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list, nearby, position));
			} else if (s.length == 5) {
				String url = host + s[0];
				String url1 = host + s[1];
				String url2 = host + s[2];
				String url3 = host + s[3];
				String url4 = host + s[4];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list, nearby, position));
			} else if (s.length == 6) {
				String url = host + s[0];
				String url1 = host + s[1];
				String url2 = host + s[2];
				String url3 = host + s[3];
				String url4 = host + s[4];
				String url5 = host + s[5];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				list.add(url5);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list, nearby, position));
			} else if (s.length == 7) {
				String url = host + s[0];
				String url1 = host + s[1];
				String url2 = host + s[2];
				String url3 = host + s[3];
				String url4 = host + s[4];
				String url5 = host + s[5];
				String url6 = host + s[6];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				list.add(url5);
				list.add(url6);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list, nearby, position));
			} else if (s.length == 8) {
				String url = host + s[0];
				String url1 = host + s[1];
				String url2 = host + s[2];
				String url3 = host + s[3];
				String url4 = host + s[4];
				String url5 = host + s[5];
				String url6 = host + s[6];
				String url7 = host + s[7];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				list.add(url5);
				list.add(url6);
				list.add(url7);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list, nearby, position));
			} else if (s.length == 9) {
				String url = host + s[0];
				String url1 = host + s[1];
				String url2 = host + s[2];
				String url3 = host + s[3];
				String url4 = host + s[4];
				String url5 = host + s[5];
				String url6 = host + s[6];
				String url7 = host + s[7];
				String url8 = host + s[8];
				list.add(url);
				list.add(url1);
				list.add(url2);
				list.add(url3);
				list.add(url4);
				list.add(url5);
				list.add(url6);
				list.add(url7);
				list.add(url8);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list, nearby, position));
			}
			// Tapping the pager opens the picture screen for this post. FLAG_ACTIVITY_NEW_TASK is
			// added so the start also works when context is not an Activity.
			holder.image_slide_page.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Model item = nearby.get(position);
					Intent intent = new Intent(context,
							AImageSelectActivity.class);
					intent.putExtra("model", item);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});

		} else {
			// Posts without pictures hide the whole picture layout.
			holder.layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the views of one row. A new holder is made per bind and captured by that row's
	 * listeners and by the request callbacks, which update these views directly.
	 */
	class ViewHolder {
	public RelativeLayout rl;
	public LinearLayout zhuanfa;
	public TextView name;
	public ImageView img_sex;
	public TextView time;
	public TextView tvContent;
	public TextView image;
	public ImageView avatar;
	public TextView test_guanzhu;
	public ViewPager image_slide_page;
	public LinearLayout layout;
	public ImageView image_yuyin;
	public ImageView image_yuyinf;
	public TextView f_voicetime;
	public TextView tvContentf;
	public TextView city;
	public TextView tv_dz;
	public TextView tv_zf;
	public TextView tv_zan;
	public LinearLayout layout_zan;
	public ImageView iv_z;
	public LinearLayout linearLayout1;
	public LinearLayout tv_comment;
	private MyListView lv_user_comment_replys;
}

	// 图片

	List<String> list;
	String[] s;

	SelectPicPopupWindow2 menuWindow;
	/**
	 * Follows user s. A progress dialog stays up until the reply arrives. A "yes" reply shows
	 * test_guanzhu coloured blue or pink by whether xb equals the male literal. Any other message,
	 * a JSON error or a network failure closes the dialog, and the non-yes and failure cases also
	 * show a toast.
	 */
	public void guanzhu(String s, final String xb, final ViewHolder holder) {
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在关注...");
		pd.show();
		String str_http = context.getResources().getString(R.string.url)
				+ "Attent_Insert_Servlet?username=" + encodeParam(user1.username)
				+ "&friendusername=" + encodeParam(s);
		// encodeParam has already turned spaces in the parameters into %20, so this affects only
		// spaces elsewhere, such as in the base address.
		str_http = str_http.replaceAll(" ", "%20");
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					// Stored in a field shared by all three request methods.
					message = obj.getString("message");
					if (!"yes".equals(message)) {
						Toast.makeText(context, "关注失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						holder.test_guanzhu.setVisibility(View.VISIBLE);
						if (xb.equals("男"))
							holder.test_guanzhu.setTextColor(context
									.getResources().getColor(R.color.bule));
						else
							holder.test_guanzhu.setTextColor(context
									.getResources().getColor(R.color.fens));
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

	/**
	 * Remembers the row's position and holder and branches on the clicked view's id, so one class
	 * can serve the comment, send and detail views.
	 */
	class ListViewButtonOnClickListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder;
		public ListViewButtonOnClickListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.btnComment:
				// Shows the shared titlePopup anchored at the pressed button with the bottom
				// animation.
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
				break;
		case R.id.btnSendComment:
			Model mdl = nearby.get(position);
			// The comment text is read from an EditText in the host activity, not from the row.
			// Its text is sent together with the post's id.
			String commentString = ((EditText) activity
					.findViewById(R.id.etComment)).getEditableText().toString();
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			int id = mdl.getId();
			sendcomment(position, id, commentString, holder);
			break;
		case R.id.tv_comment:
			Model item = nearby.get(position);
			Intent intent = new Intent(context, WorldDetailActivity.class);
			intent.putExtra("model", item);
			intent.putExtra("zan", nearby.get(position).getAgreec());
			intent.putExtra("pinglun", nearby.get(position).getComments());
			intent.putExtra("reprint", nearby.get(position).getReprint());
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}
	};
	private ArrayList<Comment> comments;
	private String message;
	private CommentReplyAdapter commentReplyAdapter;

	/**
	 * URLEncoder encodes a space as "+", which is then changed to %20, so "a b&c" becomes
	 * "a%20b%26c". UTF-8 must be supported on every Java platform, so the wrapped exception is not
	 * expected in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Posts a comment on post id as the current user. The c_image parameter is a single space,
	 * which the replaceAll turns into %20. On "yes" the comment is added locally and the row's
	 * reply list is rebuilt. Other replies and failures show a toast and close the dialog.
	 */
	public void sendcomment(final int position, final  int id, final String commentString, final ViewHolder holder) {
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在评论请稍等...");
		pd.show();
			String str_http = context.getResources().getString(R.string.url)
					+ "F_Comment_Insert_Servlet?c_fid="
					+ id
					+ "&c_username="
					+ encodeParam(user1.username) + "&c_text=" + encodeParam(commentString) + "&c_image="
					+ " ";
			str_http = str_http.replaceAll(" ", "%20");
			fh.get(str_http, new AjaxCallBack<String>() { 
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject obj = new JSONObject(t);
						message = obj.getString("message");
						if (!"yes".equals(message)) {
							Toast.makeText(context, "评论失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						} else if (message.equals("yes")) {

							((EditText) activity.findViewById(R.id.etComment))
									.setText("");
							// Clears and hides the activity's input box and send button after the
							// comment is accepted.
							activity.findViewById(R.id.etComment).setVisibility(View.GONE);
							activity.findViewById(R.id.btnSendComment).setVisibility(
									View.GONE);
							
							Toast.makeText(context, "评论成功", Toast.LENGTH_LONG).show();
							if (comments == null) {
								comments = new ArrayList<Comment>();
							}
							// The local comment reuses the post id as its id and the fixed time
							// literal, so it can be shown before the next server load.
							Comment comment = new Comment();
							comment.setId(id + "");
							comment.setName(user1.user_name);
							comment.setText(commentString);
							comment.setImage(user1.user_image);
							comment.setTime("刚刚");
							nearby.get(position).getComments().add(comment);
							// A new CommentReplyAdapter over the post's updated list replaces the
							// old one on this row's reply list.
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
	 * Toggles the current user's like on post fid. The server replies "yes" when a like is added
	 * and "nono" when one is removed; any other message counts as a failure. Both success paths
	 * update turn, the count and the liker list on the Model, then rebind.
	 */
	public void agree(final int position, final int fid, final ViewHolder holder) {
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在提交请稍等...");
		pd.show();
		String str_http = context.getResources().getString(R.string.url)
				+ "F_Turn_Insert_Servlet?t_fid=" + fid + "&t_username="
				+ encodeParam(user1.username);
		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (!"yes".equals(message) && !"nono".equals(message)) {
						Toast.makeText(context, "点赞失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
						nearby.get(position).setTurn("yes");
						holder.iv_z.setImageResource(R.drawable.yizan);
						String s = nearby.get(position).getT_count();
						// The count string is parsed and written back as a string, e.g. "5"
						// becomes "6" in both the Model and tv_dz.
						Integer i = Integer.parseInt(s);
						nearby.get(position).setT_count((i + 1) + "");
						holder.tv_dz.setText((i + 1) + "");
						String name = "";
						// Names are joined from the likers already present, before the user's own
						// entry is appended below. The text is therefore the existing names
						// followed by ",", then the fixed literal, or the literal alone when there
						// were none.
						for (int j = 0; j < nearby.get(position).getAgreec()
								.size(); j++) { 

							if (j == 0) {
								name = nearby.get(position).getAgreec().get(j)
										.getName();
							} else {
								name = name + ","
										+ nearby.get(position).getAgreec()
												.get(j).getName();
							}
						}
						// 刷新点赞布局
						if ("".equals(name)) {
							holder.layout_zan.setVisibility(View.VISIBLE);
							holder.tv_zan.setText("我");
						} else {
							holder.tv_zan.setText(name + ",我");
						}
						// Appending a Praise with the user's username lets later binds show the
						// fixed literal for this entry and lets the "nono" branch find and remove
						// it.
						Praise zan = new Praise();
						zan.setName("我");
						zan.setT_username(user1.username);
						nearby.get(position).getAgreec().add(zan);
						notifyDataSetChanged();
						pd.dismiss();
					} else if (message.equals("nono")) {
						Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
						nearby.get(position).setTurn("no");
						holder.iv_z.setImageResource(R.drawable.zan);
						String s = nearby.get(position).getT_count();
						Integer i = Integer.parseInt(s);
						nearby.get(position).setT_count((i - 1) + "");
						holder.tv_dz.setText((i - 1) + "");
						// Removes every entry that has the current username. The j-- makes the
						// loop look again at the element that moved into slot j. For [A, me, me,
						// B], removing index 1 gives [A, me, B]; index 1 is checked again and
						// removed, leaving [A, B].
						for (int j = 0; j < nearby.get(position).getAgreec()
								.size(); j++) {
							if (user1.username.equals(nearby.get(position)
									.getAgreec().get(j).getT_username())) {
								nearby.get(position).getAgreec().remove(j);
								j--;
							}
						}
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
	
	/**
	 * Closes the forward popup, then opens IcsTestActivity with the shared item. It passes lx "w"
	 * for btn_take_photo and "f" for btn_pick_photo; other ids only close the popup.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Intent intent = new Intent(context, IcsTestActivity.class);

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
}
