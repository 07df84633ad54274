/*
 * Binds a list of Model posts to list rows and wires click handlers on each row's parts. Each row
 * shows the author, the text, an optional translation, the date, the city, an avatar, up to two
 * pictures in a ViewPager and an optional voice clip. Clicks on the body or the comment area open
 * C_WorldDetailActivity, and the avatar opens Nearby_PersonalActivity. The forward and follow
 * buttons open popups whose handlers learn which post was tapped from the shared fields item,
 * friendUsername and pos, which the row handler writes just before showing the popup. Like, follow
 * and unfollow send a GET through FinalHttp and show a ProgressDialog until the JSON reply
 * arrives. On a "yes" reply they update the Model in the list, so the next bind draws the new
 * state.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class CWorldBaseAdapter extends BaseAdapter {
	private Context context;
	private List<Model> nearby;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private User1 user1;
	private String sex;
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();
	private String message;
	List<String> list;
	ArrayList<Praise> listzan;
	ArrayList<Comment> listpinglun;
	ArrayList<Reprint> listreprint;
	/**
	 * Keeps the caller's lists by reference, so posts added to listViewData appear after
	 * notifyDataSetChanged. The signed-in user is read here from ShareDataLocal and read again in
	 * getView and in each request.
	 */
	public CWorldBaseAdapter(Context context, List<Model> listViewData,
			List<String> simage, ArrayList<Praise> listzan,
			ArrayList<Comment> listpinglun, ArrayList<Reprint> listreprint) {
		this.context = context;
		nearby = listViewData;
		this.simage = simage;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listzan = listzan;
		this.listpinglun = listpinglun;
		this.listreprint = listreprint;
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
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
		if (convertView == null) {
			LayoutInflater.from(context).inflate(R.layout.activity_sing, null);
		}
		// Every call builds a new holder and a new cshijie row, so nothing from an earlier bound
		// row carries over.
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.cshijie, null);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		holder.tvContentf = (TextView) convertView.findViewById(R.id.tvContentf);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.test_guanzhu = (TextView) convertView
				.findViewById(R.id.test_guanzhu);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.image_slide_page = (ViewPager) convertView
				.findViewById(R.id.image_slide_page);
		holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
		holder.jiaweihaoyou = (ImageView) convertView
				.findViewById(R.id.image_guanzhu);
		holder.linearLayout1 = (LinearLayout) convertView
				.findViewById(R.id.linearLayout1);
		holder.city = (TextView) convertView.findViewById(R.id.city);
		holder.imagezan = (ImageView) convertView.findViewById(R.id.imagezan);
		holder.zhuanfa = (LinearLayout) convertView.findViewById(R.id.zhuanfa);
		holder.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
		holder.zan = (LinearLayout) convertView.findViewById(R.id.zan);
		holder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
		holder.re = (RelativeLayout) convertView.findViewById(R.id.re);
		holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
		holder.tv_cy = (TextView) convertView.findViewById(R.id.tv_cy);

		holder.tv_pinglun.setText(nearby.get(position).getC_count());
		holder.textView1.setText(nearby.get(position).getF_toper());
		holder.tv_cy.setText(nearby.get(position).getF_top());

		holder.zhuanfa.setTag(position);
		holder.zhuanfa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved in the shared field so itemsOnClick can attach this post to the
				// IcsTestActivity intent once the user picks a popup button.
				item = nearby.get(position);

				menuWindow = new SelectPicPopupWindow2(context, itemsOnClick);
				menuWindow.showAtLocation(
						LayoutInflater.from(context).inflate(
								R.layout.world_activity, null), Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		holder.re.setTag(position);
		holder.re.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获得被点击的信息
				Model item = nearby.get(position);
				// 装配Intent,运行detaiActivity
				Intent intent = new Intent(context,
						C_WorldDetailActivity.class);
				// 将数据传输出去
				intent.putExtra("model", item);
				// Besides the whole Model, its like, comment and reprint data travel as separate
				// extras under the keys zan, pinglun and reprint.
				intent.putExtra("zan", nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position).getComments());
				intent.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(intent);
			}

		});

		holder.pinglun.setTag(position);
		// Same target as the body click above, so tapping the comment area also opens the detail
		// screen.
		holder.pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获得被点击的信息
				Model item = nearby.get(position);
				// 装配Intent,运行detaiActivity
				Intent intent = new Intent(context,
						C_WorldDetailActivity.class);
				// 将数据传输出去
				intent.putExtra("model", item);
				intent.putExtra("zan", nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position).getComments());
				intent.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(intent);
			}

		});

		holder.city.setText(nearby.get(position).getF_city());
		// A turn value of "yes" marks a post the user has liked and picks the filled drawable.
		// agree() sets it to "yes" on success, so the next bind shows the filled one.
		if (nearby.get(position).getTurn().equals("yes")) {
			holder.linearLayout1.setBackgroundResource(R.drawable.cyizan);
		} else {
			holder.linearLayout1.setBackgroundResource(R.drawable.czan);
		}

		holder.linearLayout1.setTag(position);
		holder.linearLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Model model = nearby.get(position);
				int i = model.getId();
				// The server gets the post id. The position is used only to update the local Model
				// when the reply succeeds.
				agree(position, i);
			}
		});

		holder.image_yuyin = (LinearLayout) convertView
				.findViewById(R.id.image_yuyin);
		// A single space in the voice field means there is no clip, which hides the play area. Any
		// other value is used as the clip's file name.
		if (nearby.get(position).getYuyin().equals(" ")) {
			holder.image_yuyin.setVisibility(View.GONE);
		} else {
			holder.image_yuyin.setVisibility(View.VISIBLE);
		}

		holder.image_yuyin.setTag(position);
		holder.image_yuyin.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				// 按下时播放语音
				if (action == MotionEvent.ACTION_DOWN) {
					// The player is shared by all rows. Releasing the previous one first means a
					// new press stops any clip still playing, even one started from another row.
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();
					try {
						// The clip URL is the base R.string.url, then "image/", the author's
						// username, a slash and the clip file name.
						player.setDataSource(context.getResources().getString(
								R.string.url)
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
						// Preparation runs in the background and playback begins in onPrepared, so
						// the touch handler does not wait on the network.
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

				}
				// Returning true for every action consumes the whole gesture, so this view also
				// receives the later move and up events. Only ACTION_DOWN starts playback.
				return true;
			}
		});

		sex = nearby.get(position).getSex();

		holder.jiaweihaoyou.setTag(position);
		holder.jiaweihaoyou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An attent value of "yes" means the user already follows the author, so the
				// unfollow popup is shown; otherwise the follow popup appears. Both branches store
				// the author and position first for the popup handler.
				if (nearby.get(position).getAttent().equals("yes")) {
					friendUsername = nearby.get(position).getF_username();
					pos = position;
					pwindow = new SelectPicPopupWindow3(context, itemsOnClick2);
					pwindow.showAtLocation(
							LayoutInflater.from(context).inflate(
									R.layout.world_activity, null),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					friendUsername = nearby.get(position).getF_username();
					pos = position;
					gzmenuWindow = new PicPopupWindow2(context, itemsOnClick1);
					gzmenuWindow.showAtLocation(
							LayoutInflater.from(context).inflate(
									R.layout.world_activity, null),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}

			}

		});

		holder.avatar.setTag(position);
		holder.avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = nearby.get(position).getF_username();
				Intent it = new Intent();
				it.setClass(context, Nearby_PersonalActivity.class);
				// The display name is sent as username and the account name as User_username.
				it.putExtra("username", nearby.get(position).getName());
				it.putExtra("User_username", username); // 得到用户名
				it.putExtra("Sex", nearby.get(position).getSex());
				context.startActivity(it);
			}

		});

		if (nearby.get(position).getYuyin().equals(" ")) {

		} else {
			holder.image_yuyin.setVisibility(View.VISIBLE);
		}

		holder.name.setText(nearby.get(position).getName());
		holder.tvContent.setText(nearby.get(position).getContent());

		// 翻译
		new UserInfo();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		// A translation is requested only when the post's language differs from the reader's, and
		// TranslateUtils is handed tvContentf to fill. Whether that line is visible depends on
		// UserInfo.getFanyi() returning 1.
		if (!user1.user_language.equals(nearby.get(position).getLanguage())) {
			TranslateUtils.translateByHttpMasterPost(holder.tvContentf, nearby.get(position).getLanguage(),
					user1.user_language, nearby.get(position).getContent());
			if (UserInfo.getFanyi() == 1) {
				holder.tvContentf.setVisibility(View.VISIBLE);
				System.out.println("源语言为:" + nearby.get(position).getLanguage() + " 目标语言为："
						+ user1.user_language + " 翻译的内容为：" + nearby.get(position).getContent() + "");
			} else {
				holder.tvContentf.setVisibility(View.GONE);
			}
		} else {
			holder.tvContentf.setVisibility(View.GONE);
		}

		holder.time.setText(nearby.get(position).getDate());

		// A single space means there is no avatar, so nanb is set directly. Otherwise FinalBitmap
		// loads upload/ plus the image name from the base URL, showing nanb while it loads.
		if (!nearby.get(position).getImage().equals(" ")) {
			FinalBitmap fb = FinalBitmap.create(context);
			fb.configLoadingImage(R.drawable.nanb);
			fb.display(holder.avatar, context.getResources().getString(R.string.url) + "upload/"
					+ nearby.get(position).getImage());
		} else {
			holder.avatar.setBackgroundResource(R.drawable.nanb);
		}

		String str = nearby.get(position).getShuoimage();
		if (str.equals(" ")) {
			holder.layout.setVisibility(View.GONE);
		} else {
			// Picture names are comma separated. For example, "a.jpg,b.jpg" gives two URLs for the
			// pager and "a.jpg" gives one. A string such as "," splits to an empty array, because
			// split drops trailing empty strings, and the picture block is hidden. With three or
			// more names no branch matches and no pager adapter is set.
			imageArray = str.split(",");// 图片放入数组
			list = new ArrayList<String>();
			if (imageArray.length == 0) {
				holder.layout.setVisibility(View.GONE);
			} else if (imageArray.length == 1) {
				String url = "http://images.example/"
						+ imageArray[0];
				list.add(url);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));
			} else if (imageArray.length == 2) {
				String url = "http://images.example/"
						+ imageArray[0];
				String url1 = "http://images.example/"
						+ imageArray[1];
				list.add(url);
				list.add(url1);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));
			}
		}
		return convertView;
	}
	/**
	 * Position of the post whose follow button was last tapped. itemsOnClick1 and itemsOnClick2
	 * pass it on to guanzhu or qxguanzhu.
	 */
	int pos;
	/**
	 * Asks Attent_Insert_Servlet to make the signed-in user follow friendUsername. On a "yes"
	 * reply the Model at position is marked as followed, so its next tap opens the unfollow popup.
	 * The list is not redrawn here.
	 */
	public void guanzhu(final String friendUsername, final int position) {

		finalHttp = new FinalHttp();

		user1 = ShareDataLocal.getInstance(context).getUserInfo();

		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在关注...");
		pd.show();

		String url = null;
		url = context.getResources().getString(R.string.url)
				+ "Attent_Insert_Servlet?username=" + user1.username
				+ "&friendusername=" + friendUsername;

		// Spaces become %20 so a name containing spaces still forms a single URL. No other
		// characters are escaped.
		url = url.replaceAll(" ", "%20");
		finalHttp.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// 处理JSON字符串
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// The reply is a JSON object whose message field is "yes" or "no". A parse
					// failure still dismisses the dialog, and a network failure shows a toast in
					// onFailure.
					if (message.equals("no")) {
						Toast.makeText(context, "关注失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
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
	 * Does the same as guanzhu, but against Attent_Delete_Servlet. On "yes" it sets attent to "no"
	 * and calls notifyDataSetChanged so the rows are bound again.
	 */
	public void qxguanzhu(final String friendUsername, final int position) {

		finalHttp = new FinalHttp();

		user1 = ShareDataLocal.getInstance(context).getUserInfo();

		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在关注...");
		pd.show();

		String url = null;
		url = context.getResources().getString(R.string.url)
				+ "Attent_Delete_Servlet?username=" + user1.username
				+ "&friendusername=" + friendUsername;

		url = url.replaceAll(" ", "%20");
		finalHttp.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// 处理JSON字符串
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(context, "取消关注失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						nearby.get(position).setAttent("no");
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
	 * Likes post id i through F_Top_Insert_Servlet, sending the signed-in username in the
	 * friendusername parameter. A "no" reply means the like already exists. A "yes" reply sets
	 * turn on the Model at position and redraws the list, so getView picks the cyizan drawable.
	 */
	public void agree(final int position, final int i) {

		finalHttp = new FinalHttp();

		user1 = ShareDataLocal.getInstance(context).getUserInfo();

		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("正在提交请稍等...");
		pd.show();

		String str_http = context.getResources().getString(R.string.url)
				+ "F_Top_Insert_Servlet?id=" + i + "&friendusername="
				+ user1.username;

		finalHttp.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// 处理JSON字符串
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(context, "已点过赞", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG)
								.show();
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

	/**
	 * Views of one row, found in getView. The adapter keeps only the most recently built holder in
	 * its holder field, and agree() reads that field. jiaweihaoyou maps to R.id.image_guanzhu.
	 */
	class ViewHolder {
		public TextView image;
		public TextView name;
		public TextView tvContent;
		public TextView tvContentf;
		public ImageView avatar;
		public TextView test_guanzhu;
		public TextView time;
		public ViewPager image_slide_page;
		public LinearLayout layout;
		private TextView city;
		private ImageView imagezan;
		private TextView tv_cy;
		private TextView tv_pinglun;
		public LinearLayout zhuanfa;
		public LinearLayout pinglun;
		public LinearLayout zan;
		private RelativeLayout re;
		private TextView textView1;
		public LinearLayout image_yuyin;
		public ImageView jiaweihaoyou;
		public LinearLayout linearLayout1;
	}

	SelectPicPopupWindow2 menuWindow; // 转发弹出框
	PicPopupWindow2 gzmenuWindow;// 关注弹出框
	SelectPicPopupWindow3 pwindow;// 取消关注弹出框
	/**
	 * Account name of the author whose follow button was last tapped, read by the follow and
	 * unfollow popup handlers.
	 */
	String friendUsername;
	String[] imageArray;
	/**
	 * Replaced in the constructor by the caller's list.
	 */
	List<String> simage = new ArrayList<String>();
	private MediaPlayer player;
	Model item;
	/**
	 * Replaced by a new FinalHttp at the start of every request.
	 */
	FinalHttp finalHttp;

	/**
	 * Handles the forward popup, which is dismissed first for any button. Both buttons open
	 * IcsTestActivity with the post saved in item and differ only in the lx extra, "w" or "f".
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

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

	/**
	 * Handles the follow popup, where only the guanzhu button acts. Its toast appears before the
	 * request is sent, and guanzhu reports a failure with its own toast.
	 */
	private OnClickListener itemsOnClick1 = new OnClickListener() {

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

	/**
	 * Handles the unfollow popup, where only the qxguanzhu button acts. It sends the request for
	 * the author and position saved by the row's click handler.
	 */
	private OnClickListener itemsOnClick2 = new OnClickListener() {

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
}
