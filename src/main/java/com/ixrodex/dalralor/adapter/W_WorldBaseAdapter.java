/*
 * Adapter that turns a list of post models into list rows showing author, avatar, text with an
 * optional machine translation, a voice clip, an image pager, and comment, reprint and like
 * counts. getView builds each row straight from nearby and attaches handlers that open the detail
 * or profile screens, show a reprint popup, play the voice clip, toggle a like, or confirm a
 * delete. guanzhu, qxguanzhu, agree and delete each send a FinalHttp GET behind a ProgressDialog
 * and read a JSON "message" field. On success they change the matching Model in nearby, and most
 * then call notifyDataSetChanged so rows are rebuilt. Fields such as item, holder, player and
 * message carry state between getView, the click handlers and the network callbacks.
 */
package com.ixrodex.dalralor.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.ixrodex.dalralor.activity.IcsTestActivity;
import com.ixrodex.dalralor.activity.Nearby_PersonalActivity;
import com.ixrodex.dalralor.activity.PicPopupWindow2;
import com.ixrodex.dalralor.activity.SelectPicPopupWindow2;
import com.ixrodex.dalralor.activity.SelectPicPopupWindow3;
import com.ixrodex.dalralor.activity.WorldDetailActivity;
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

public class W_WorldBaseAdapter extends BaseAdapter
{
	/**
	 * Replaced by a new FinalHttp in every network method, so it always holds the client from the
	 * latest request.
	 */
	FinalHttp finalHttp;
	private Context context;
	private User1 user1;
	/**
	 * The same list object the caller passed in, not a copy, so delete removing an entry also
	 * changes the caller's list.
	 */
	private List<Model> nearby;
	private LayoutInflater inflater;
	int pos;// 当前的点击的位置
	ArrayList<Praise> listzan;
	ArrayList<Comment> listpinglun;
	ArrayList<Reprint> listreprint;
	// 我的世界头部刷新
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();

	// 描述：数据。
	List<String> simage = new ArrayList<String>();
	// 描述：点击后弹出的框
	SelectPicPopupWindow2 menuWindow;
	PicPopupWindow2 gzmenuWindow;
	SelectPicPopupWindow3 pwindow;
	/**
	 * Set by the reprint click in getView just before the popup opens. itemsOnClick has no
	 * position of its own, so it reads this field to know which post to pass on.
	 */
	Model item;
	/**
	 * Reassigned to a new ViewHolder on every getView call, so outside getView it refers to the
	 * most recently built row.
	 */
	private ViewHolder holder;
	private String sex;

	/**
	 * Keeps references to the lists it is given and reads the logged-in user once. getView and the
	 * network methods read the user again later.
	 */
	public W_WorldBaseAdapter(Context con, List<Model> listViewData,
			List<String> simage, ArrayList<Praise> listzan,
			ArrayList<Comment> listpinglun, ArrayList<Reprint> listreprint)
	{
		// 上下文。
		context = con;
		// 数据。用List<Model>类型来存放数据
		nearby = listViewData;
		// 描述：在上面已经定义好了，传进的是我的世界刷新的图像的url地址
		this.simage = simage;
		// 把布局文件转化成View对象，拿到里面的控件
		inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 点赞
		this.listzan = listzan;
		// 评论
		this.listpinglun = listpinglun;
		// 转发
		this.listreprint = listreprint;
		// Read again in getView and in each network method, so a user change after construction is
		// still seen there.
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
	}

	/**
	 * Equals the current size of nearby, which shrinks after a successful delete. nearby must not
	 * be null.
	 */
	@Override
	public int getCount()
	{
		// 返回数据条数。
		return nearby.size();
	}

	@Override
	public Object getItem(int position)
	{
		// 返回数据条条记录。
		return nearby.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so after a delete every row below the removed one
		// reports a new id.
		return position;
	}

	/**
	 * Holds the split image names of the row built last. It is a field, so each getView call
	 * overwrites it.
	 */
	String[] s;

	/**
	 * Builds the row for the given position by inflating w_shijie and filling it from
	 * nearby.get(position). Every listener captures the final position, so a click always acts on
	 * the model that was at that index when the row was built.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// 把布局文件转换成View对象
		if (convertView == null)
		{
			LayoutInflater.from(context).inflate(R.layout.w_shijie, null);
		}
		// 自定义类
		holder = new ViewHolder();
		// Read per row because the translation check below compares the post's language against
		// this user's user_language.
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		// 把布局文件转换成View对象
		View view = inflater.inflate(R.layout.w_shijie, null);
		// 找到我们的世界数据布局数据文件中名字为name的控件
		holder.name = (TextView) view.findViewById(R.id.name);
		// 找到内容框
		holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
		// Target view for the translated text, shown beneath the original content when translation
		// applies.
		holder.tvContentf = (TextView) view.findViewById(R.id.tvContentf);
		// 列表中用来接收读出来的头像的id
		// 把头像载入到ImageView
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		// 获取加为好友
		holder.test_guanzhu = (TextView) view.findViewById(R.id.test_guanzhu);
		// 接收时间控件
		holder.time = (TextView) view.findViewById(R.id.time);
		// 找到我们的世界的头部
		holder.image_slide_page = (ViewPager) view
				.findViewById(R.id.image_slide_page);
		// 我的世界头部可以刷新所装载布局的id
		holder.layout = (LinearLayout) view.findViewById(R.id.layout);
		// 找到加为好友的
		holder.jiaweihaoyou = (ImageView) view.findViewById(R.id.image_guanzhu);
		// 找到点赞的LinearLayout1
		holder.linearLayout1 = (LinearLayout) view
				.findViewById(R.id.linearLayout1);
		// 我的世界城市显示
		holder.city = (TextView) view.findViewById(R.id.city);
		// 找到语音秒数的id
		holder.yuyins = (TextView) view.findViewById(R.id.yuyins);
		// 找到语音左屏布局的id
		holder.left_ll = (LinearLayout) view.findViewById(R.id.left_ll);
		// 点赞的图标
		holder.imagezan = (ImageView) view.findViewById(R.id.imagezan);
		// 我的世界头部刷新布局id
		holder.slide_rl = (RelativeLayout) view.findViewById(R.id.slide_rl);
		// 找到转发的LinearLayout
		holder.zhuanfa = (LinearLayout) view.findViewById(R.id.zhuanfa);
		// 评论
		holder.pinglun = (LinearLayout) view.findViewById(R.id.pinglun);
		// 点赞
		holder.zan = (LinearLayout) view.findViewById(R.id.zan);
		// 评论的数量
		holder.tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglun);
		// 我的世界数据文件最外面的相对布局
		holder.rl = (RelativeLayout) view.findViewById(R.id.rl);
		// 转发的数量
		holder.tv_zf = (TextView) view.findViewById(R.id.tv_zf);
		// 点赞的数量
		holder.tv_dz = (TextView) view.findViewById(R.id.tv_dz);
		// 设置评论数
		holder.tv_pinglun.setText(nearby.get(position).getC_count());
		// 设置转发数量
		holder.tv_zf.setText(nearby.get(position).getR_count());
		// 设置点赞的数量
		holder.tv_dz.setText(nearby.get(position).getT_count());

		// 设置转发图标的点击事件
		holder.zhuanfa.setTag(position);
		// Stores the row's model in item first, because the shared itemsOnClick listener reads
		// that field. The popup is anchored to a freshly inflated world_activity view at the
		// bottom centre of the screen.
		holder.zhuanfa.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// 实例化SelectPicPopupWindow
				item = nearby.get(position);
				// Passes the shared itemsOnClick listener, so whichever popup button is tapped is
				// handled there.
				menuWindow = new SelectPicPopupWindow2(context, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation(
						LayoutInflater.from(context).inflate(
								R.layout.world_activity, null),
						Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		// 设置RelativeLayout的点击事件
		holder.rl.setTag(position);
		// Tapping anywhere on the row opens WorldDetailActivity with the model plus its like,
		// comment and reprint data, read from the same list entry.
		holder.rl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Model item = nearby.get(position);
				Intent intent = new Intent(context,
						WorldDetailActivity.class);
				intent.putExtra("model", item);
				intent.putExtra("zan", nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position).getComments());
				intent.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(intent);
			}
		});
		// 评论图标的点击事件
		holder.pinglun.setTag(position);
		// The comment icon starts the same WorldDetailActivity intent as the row tap, with the
		// same extras.
		holder.pinglun.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Model item = nearby.get(position);
				Intent intent = new Intent(context,
						WorldDetailActivity.class);
				intent.putExtra("model", item);
				intent.putExtra("zan", nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position).getComments());
				intent.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(intent);
			}
		});
		// 描述：显示各个城市的名字
		holder.city.setText(nearby.get(position).getF_city());
		// 点赞图标的判断
		if (nearby.get(position).getTurn().equals("yes"))
		{
			// A turn value of "yes" marks a post the current user has already liked. agree sets
			// this value after the server confirms.
			holder.imagezan.setImageResource(R.drawable.yizan);
		}
		else
		{
			// Any turn value other than "yes", including "no", shows the un-liked icon. getTurn
			// must not be null for the equals call above.
			holder.imagezan.setImageResource(R.drawable.zan);
		}
		// 设置tag给当前View
		holder.imagezan.setTag(position);
		// 点击底部的点赞LinearLayout
		holder.linearLayout1.setOnClickListener(new View.OnClickListener()
		{
			// Hands the post id to agree, which asks the server to toggle the like. The response
			// says whether the post is now liked or unliked.
			@Override
			public void onClick(View v)
			{
				// 拿到当前的数据放在Model里面
				Model model = nearby.get(position);
				// 列表中点击的content文字获取id
				int id = model.getId();
				// 点赞
				agree(position, id, holder.imagezan);
			}
		});
		holder.image_yuyin = (ImageView) view.findViewById(R.id.image_yuyin);
		// A single space is the value that marks a post without a voice clip. Anything else, even
		// an empty string, shows the play icon. getYuyin must not return null.
		if (nearby.get(position).getYuyin().equals(" "))
		{
			holder.image_yuyin.setVisibility(View.GONE);

		}
		else
		{
			holder.image_yuyin.setVisibility(View.VISIBLE);
		}
		// The seconds label shows getF_voicetime plus "s", so "12" appears as "12s". A value of
		// exactly "0" hides the whole voice layout below.
		holder.yuyins.setTag(position);
		// 拿到秒数文件
		holder.yuyins.setText(nearby.get(position).getF_voicetime() + "s");
		// 判断时秒数是否为0
		if (nearby.get(position).getF_voicetime().equals("0"))
		{
			// 为0是右屏
			holder.left_ll.setVisibility(View.GONE);
		}
		else
		{
			// 不为0是左屏
			holder.left_ll.setVisibility(View.VISIBLE);
		}
		// 描述：发送语音所用
		holder.image_yuyin.setTag(position);
		// Plays the post's voice clip on touch. The clip URL joins the media host prefix, the
		// current user's username and the post's file name.
		holder.image_yuyin.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// 点击播放语音
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// The player is one field shared by all rows, so a new touch first releases
					// the previous player and stops any clip still playing.
					if (player != null)
					{
						player.release();
					}
					// A fresh player is needed each time because a released MediaPlayer cannot be
					// reused.
					player = new MediaPlayer();
					try
					{
						// 设置数据
						player.setDataSource("http://media.example/"
								+ user1.username
								+ "/"
								+ nearby.get(position).getYuyin());
						Log.e("", "点击声音文件播放声音:http://media.example/"
								+ nearby.get(position).getYuyin());
						// 播放
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
						{
							@Override
							public void onPrepared(MediaPlayer mp)
							{
								mp.start();
							}
						});
						// prepareAsync buffers the remote file off the UI thread. Playback starts
						// only in onPrepared, so there is a short delay before sound begins.
						player.prepareAsync();
					}
					catch (IllegalArgumentException e)
					{
						// Any failure while setting the data source or preparing is only printed,
						// and the row stays as it is.
						e.printStackTrace();
					}
					catch (SecurityException e)
					{
						e.printStackTrace();
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					event.getAction();
				}
				// Returning true consumes every touch event on the icon, so other touch or click
				// handling on this view does not receive them.
				return true;
			}
		});
		// 拿到性别
		sex = nearby.get(position).getSex();
		// 描述：删除说
		// tag
		holder.jiaweihaoyou.setTag(position);
		// Tapping this icon asks for confirmation to delete the post with this id. delete runs
		// only after the user presses the confirm button.
		holder.jiaweihaoyou.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 拿到当前的数据放在Model里面
				Model model = nearby.get(position);
				// 列表中点击的content文字获取id
				int id = model.getId();
				// 显示删除的对话框
				showNoticeDialog(id, position);
			}
		});
		holder.avatar.setTag(position);// 头像所装的Url。
		// Opens the author's profile, passing the display name, account username and sex read from
		// the row's model.
		holder.avatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 描述：发布者的用户名
				String s = nearby.get(position).getF_username();
				Intent it = new Intent();
				it.setClass(context,
						Nearby_PersonalActivity.class);
				// 好友名。
				it.putExtra("username", nearby.get(position).getName());
				// 好友的用户名。
				it.putExtra("User_username", s);
				// 好友性别。
				it.putExtra("Sex", nearby.get(position).getSex());
				context.startActivity(it);
			}
		});
		if (!nearby.get(position).getYuyin().equals(" "))
		{
			holder.image_yuyin.setVisibility(View.VISIBLE);
		}
		holder.name.setText(nearby.get(position).getName());
		holder.tvContent.setText(nearby.get(position).getContent());
		new UserInfo();
		// Translation runs only when the post's language differs from the user's. TranslateUtils
		// writes its result into tvContentf. For example, a "zh" post seen by an "en" user is
		// translated, but the text stays hidden unless UserInfo.getFanyi() returns 1.
		if (!user1.user_language.equals(nearby.get(position).getLanguage()))
		{
			// 实时翻译
			TranslateUtils.translateByHttpMasterPost(holder.tvContentf, nearby
					.get(position).getLanguage(), user1.user_language, nearby
					.get(position).getContent());
			// getFanyi is read as a static setting, so it turns translated text on or off for
			// every row at once.
			if (UserInfo.getFanyi() == 1)
			{
				holder.tvContentf.setVisibility(View.VISIBLE);
				System.out.println("源语言为:"
						+ nearby.get(position).getLanguage() + " 目标语言为："
						+ user1.user_language + " 翻译的内容为："
						+ nearby.get(position).getContent());
			}
			else
			{
				holder.tvContentf.setVisibility(View.GONE);
			}
		}
		else
		{
			// When the languages match, no translation request is made and the translation view
			// stays hidden.
			holder.tvContentf.setVisibility(View.GONE);
		}

		holder.time.setText(nearby.get(position).getDate());// 设置内容
		// 描述:判断头像，没有就用默认的头像。
		if (!nearby.get(position).getImage().equals(" "))
		{
			// A FinalBitmap is created for each row. The avatar URL is the R.string.url base plus
			// "upload/" plus the stored image name, and nanb shows while it loads.
			FinalBitmap fb = FinalBitmap.create(context); // 初始化FinalBitmap模块
			fb.configLoadingImage(R.drawable.nanb); // 设置默认加载的图片
			fb.display(holder.avatar, context.getResources().getString(R.string.url) + "upload/"
					+ nearby.get(position).getImage());
		}
		else
		{
			// A single-space image name means no avatar. The default is set as the background
			// here, while loaded avatars go in as the image.
			holder.avatar.setBackgroundResource(R.drawable.nanb);
		}

		// 描述：我的世界头部刷新。
		// 加载说的时候上传图像的地址
		String str = nearby.get(position).getShuoimage();
		// 描述：把从服务器上获取的数据存入到一个数组中
		if (str.equals(" "))
		{
			// A single-space image string means the post has no pictures, so the pager and its
			// container are both hidden.
			holder.layout.setVisibility(View.GONE);
			holder.slide_rl.setVisibility(View.GONE);
		}
		else
		{
			// 拿到图片之后以，隔开
			// 以，隔开分别存到数组里面
			s = str.split(",");
			// A new list is built for each row and handed to that row's ShuoImageAdapter. The list
			// field only keeps the last one.
			list = new ArrayList<String>();
			// split drops trailing empty strings, so a value made only of commas, such as ",",
			// gives length 0 and hides the pager.
			if (s.length == 0)
			{
				holder.slide_rl.setVisibility(View.GONE);
				holder.layout.setVisibility(View.GONE);
			}
			else if (s.length == 1)
			{
				// Each branch adds the media host prefix to every name in order. For example,
				// "a.jpg,b.jpg" splits into 2 names and gives two URLs for the pager.
				String str10 = "http://media.example/" + s[0];
				list.add(str10);
				Log.e("", "111:" + str10);
				Log.e("", "s[0]s[0]s[0]s[0]s[0]s[0]s[0]" + s[0]);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));

			}
			else if (s.length == 2)
			{
				String strs1 = "http://media.example/" + s[0];
				String strs2 = "http://media.example/" + s[1];
				list.add(strs1);
				list.add(strs2);
				Log.e("", "222:" + strs1);
				Log.e("", "333:" + strs2);

				Log.e("", "s[0]s[0]s[0]s[0]s[0]" + s[0]);
				Log.e("", "s[1]s[1]s[1]s[1]s[1]" + s[1]);

				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));

			}
			else if (s.length == 3)
			{
				String strs1 = "http://media.example/" + s[0];
				String strs2 = "http://media.example/" + s[1];
				String strs3 = "http://media.example/" + s[2];
				list.add(strs1);
				list.add(strs2);
				list.add(strs3);
				Log.e("", "444:" + strs1);
				Log.e("", "555:" + strs2);
				Log.e("", "666:" + strs3);
				Log.e("", "s[0]s[0]s[0]s[0]s[0]" + s[0]);
				Log.e("", "s[1]s[1]s[1]s[1]s[1]" + s[1]);
				Log.e("", "s[2]s[2]s[2]s[2]s[2]s[2]" + s[2]);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));

			}
			else if (s.length == 4)
			{
				String strs1 = "http://media.example/" + s[0];
				String strs2 = "http://media.example/" + s[1];
				String strs3 = "http://media.example/" + s[2];
				String strs4 = "http://media.example/" + s[3];
				list.add(strs1);
				list.add(strs2);
				list.add(strs3);
				list.add(strs4);

				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));
			}
			else if (s.length == 5)
			{
				String strs1 = "http://media.example/" + s[0];
				String strs2 = "http://media.example/" + s[1];
				String strs3 = "http://media.example/" + s[2];
				String strs4 = "http://media.example/" + s[3];
				String strs5 = "http://media.example/" + s[4];

				list.add(strs1);
				list.add(strs2);
				list.add(strs3);
				list.add(strs4);
				list.add(strs5);

				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));
			}
			else if (s.length == 6)
			{
				String strs1 = "http://media.example/" + s[0];
				String strs2 = "http://media.example/" + s[1];
				String strs3 = "http://media.example/" + s[2];
				String strs4 = "http://media.example/" + s[3];
				String strs5 = "http://media.example/" + s[4];
				String strs6 = "http://media.example/" + s[5];

				list.add(strs1);
				list.add(strs2);
				list.add(strs3);
				list.add(strs4);
				list.add(strs5);
				list.add(strs6);

				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));
			}
			else if (s.length == 7)
			{
				String strs1 = "http://media.example/" + s[0];
				String str2 = "http://media.example/" + s[1];
				String str3 = "http://media.example/" + s[2];
				String str4 = "http://media.example/" + s[3];
				String str5 = "http://media.example/" + s[4];
				String str6 = "http://media.example/" + s[5];
				String str7 = "http://media.example/" + s[6];

				list.add(strs1);
				list.add(str2);
				list.add(str3);
				list.add(str4);
				list.add(str5);
				list.add(str6);
				list.add(str7);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));
			}
			else if (s.length == 8)
			{
				String strs1 = "http://media.example/" + s[0];
				String str2 = "http://media.example/" + s[1];
				String str3 = "http://media.example/" + s[2];
				String str4 = "http://media.example/" + s[3];
				String str5 = "http://media.example/" + s[4];
				String str6 = "http://media.example/" + s[5];
				String str7 = "http://media.example/" + s[6];
				String str8 = "http://media.example/" + s[7];

				list.add(strs1);
				list.add(str2);
				list.add(str3);
				list.add(str4);
				list.add(str5);
				list.add(str6);
				list.add(str7);
				list.add(str8);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));
			}
			else if (s.length == 9)
			{
				// Nine images is the largest case handled. With ten or more names no branch runs,
				// and the pager stays visible with no adapter.
				String strs1 = "http://media.example/" + s[0];
				String str2 = "http://media.example/" + s[1];
				String str3 = "http://media.example/" + s[2];
				String str4 = "http://media.example/" + s[3];
				String str5 = "http://media.example/" + s[4];
				String str6 = "http://media.example/" + s[5];
				String str7 = "http://media.example/" + s[6];
				String str8 = "http://media.example/" + s[7];
				String str9 = "http://media.example/" + s[8];

				list.add(strs1);
				list.add(str2);
				list.add(str3);
				list.add(str4);
				list.add(str5);
				list.add(str6);
				list.add(str7);
				list.add(str8);
				list.add(str9);
				holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,
						list));
			}
		}
		// 返回布局文件
		return view;
	}

	/**
	 * One listener shared by every row's reprint popup. It dismisses the popup first, then starts
	 * IcsTestActivity with the item saved by the last reprint click. The "lx" extra is "w" for the
	 * photo-taking button and "f" for the album button.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(context,
					IcsTestActivity.class);
			// menuWindow is the popup created by the most recent reprint click. It must exist
			// before any of its buttons can call this listener.
			menuWindow.dismiss();
			switch (v.getId())
			{
			case R.id.btn_take_photo:
				// 描述：点击拍照转发。
				intent.putExtra("item", item);
				intent.putExtra("lx", "w");
				context.startActivity(intent);
				break;
			case R.id.btn_pick_photo:
				// 描述：点击从相册中选择转发。
				intent.putExtra("item", item);
				intent.putExtra("lx", "f");
				context.startActivity(intent);
			default:
				break;
			}
		}
	};
	/**
	 * Replaced with a new list on every getView call that has images.
	 */
	List<String> list;

	/*
	 * 描述：点击关注弹出的本地提示框
	 */
	private View.OnClickListener itemsOnClick1 = new View.OnClickListener()
	{

		// Closes the follow popup, then for the guanzhu button shows a toast and calls guanzhu
		// with the friendUsername and pos fields.
		public void onClick(View v)
		{
			gzmenuWindow.dismiss();
			switch (v.getId())
			{
			case R.id.guanzhu:
				Toast.makeText(context, "已关注",
						Toast.LENGTH_LONG).show();
				guanzhu(friendUsername, pos);
				break;

			default:
				break;
			}
		}

	};

	/*
	 * 描述：点击取消关注弹出的本地提示框
	 */
	private View.OnClickListener itemsOnClick2 = new View.OnClickListener()
	{

		// Closes the unfollow popup, then for the qxguanzhu button calls qxguanzhu with the
		// friendUsername and pos fields.
		public void onClick(View v)
		{
			pwindow.dismiss();
			switch (v.getId())
			{
			case R.id.qxguanzhu:
				qxguanzhu(friendUsername, pos);
				break;
			default:
				break;
			}
		}

	};

	/*
	 * 描述:点击关注
	 */
	String friendUsername;

	/**
	 * Follows username for the current user through Attent_Insert_Servlet. A "yes" reply sets
	 * attent to "yes" on the model at position. No redraw is requested here, so the change shows
	 * when the list is next rebuilt.
	 */
	public void guanzhu(String username, final int position)
	{
		finalHttp = new FinalHttp();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		final String progressText = "正在关注...";
		// 描述：显示进度框
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();
		// 关注时的服务器URL
		String url = context.getResources().getString(R.string.url)
				+ "Attent_Insert_Servlet?"
				+ "username="
				+ user1.username + "&" + "friendusername=" + username;
		// Only spaces are percent-encoded. Every other character in either username goes into the
		// query string unchanged.
		String str_http = url.replaceAll(" ", "%20");
		finalHttp.get(str_http, new AjaxCallBack<String>()
		{

			@Override
			public void onSuccess(String t)
			{
				try
				{
					JSONObject obj = new JSONObject(t);
					// The reply is kept in the shared message field, which every request
					// overwrites with its own result.
					message = obj.getString("message");
					if (message.equals("no"))
					{
						Toast.makeText(context, "关注失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					}
					else if (message.equals("yes"))
					{
						nearby.get(position).setAttent("yes");
						pd.dismiss();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				// A network failure always closes the dialog and shows a short failure toast. The
				// model is left unchanged.
				pd.dismiss();
				Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/*
	 * 描述:点击取消关注
	 */
	public void qxguanzhu(String username, final int position)
	{
		// Unfollows through Attent_Delete_Servlet. A "yes" reply sets attent to "no" and calls
		// notifyDataSetChanged, so the rows are rebuilt from the updated model.
		finalHttp = new FinalHttp();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		final String progressText = "正在关注...";
		// 描述：显示进度框
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();
		// 取消关注时的服务器URL
		String url = context.getResources().getString(R.string.url)
				+ "Attent_Delete_Servlet?" + "username="
				+ user1.username + "&" + "friendusername=" + username;
		String str_http = url.replaceAll(" ", "%20");
		finalHttp.get(str_http, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String t)
			{
				try
				{
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no"))
					{
						Toast.makeText(context, "取消关注失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					}
					else if (message.equals("yes"))
					{
						nearby.get(position).setAttent("no");
						notifyDataSetChanged();
						pd.dismiss();
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				pd.dismiss();
				Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * A single player shared across all rows, so only one voice clip plays at a time.
	 */
	private MediaPlayer player;
	/**
	 * Holds the last "message" value from whichever request finished most recently.
	 */
	private String message;

	/*
	 * 描述：列表上点赞,取消赞
	 * 
	 * params:position:listView的id; fid:说的表id; imagezan:加载点赞图标
	 */
	public void agree(final int position, final int fid, ImageView imagezan)
	{
		// Toggles the like through F_Turn_Insert_Servlet with the post id and the current user.
		// "yes" means now liked and adds one to T_count. "nono" means unliked and subtracts one.
		// For example, a count of "5" becomes "6" or "4".
		finalHttp = new FinalHttp();
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		final String progressText = "正在提交请稍等...";
		// 描述：显示对话框
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();
		// 描述：赞说的时候请求的URL。
		String str_http = context.getResources().getString(R.string.url)
				+ "F_Turn_Insert_Servlet?"
				+ "t_fid="
				+ fid
				+ "&"
				+ "t_username="
				+ user1.username;
		finalHttp.get(str_http, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String t)
			{
				// 异常处理
				try
				{
					// 利用JSONObject读取返回的数据。
					JSONObject obj = new JSONObject(t);
					// 通过message来拿yes/no。
					message = obj.getString("message");
					// 判断message是否为no。
					if (message.equals("no"))
					{
						// 提示报错给用户。
						Toast.makeText(context, "点赞失败",
								Toast.LENGTH_LONG).show();
						// 对话框消失。
						pd.dismiss();
						// 判断message是否为yes。
					}
					else if (message.equals("yes"))
					{
						// 点赞成功
						Toast.makeText(context, "点赞成功",
								Toast.LENGTH_LONG).show();

						// The model is updated before notifyDataSetChanged, so the rebuilt row
						// reads turn "yes" and shows the liked icon.
						nearby.get(position).setTurn("yes");
						holder.imagezan
								.setImageResource(R.drawable.yizan);
						String s = nearby.get(position).getT_count();
						// T_count is stored as text and must hold a decimal integer for parseInt
						// to read it.
						int count = Integer.parseInt(s) + 1;
						nearby.get(position).setT_count(
								String.valueOf(count));
						holder.tv_dz.setText(String.valueOf(count));
						notifyDataSetChanged();
						// 对话框消失。
						pd.dismiss();
						// 判断，取消赞。
					}
					else if (message.equals("nono"))
					{
						// 取消赞。
						Toast.makeText(context, "取消成功",
								Toast.LENGTH_LONG).show();
						nearby.get(position).setTurn("no");
						holder.imagezan.setImageResource(R.drawable.zan);
						String s = nearby.get(position).getT_count();
						// The count goes down only on the server's "nono" reply, so the local
						// number follows the server's toggle.
						int count = Integer.parseInt(s) - 1;
						nearby.get(position).setT_count(
								String.valueOf(count));
						holder.tv_dz.setText(String.valueOf(count));
						notifyDataSetChanged();
						// 对话框消失。
						pd.dismiss();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				pd.dismiss();
				Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*
	 * 描述：删除自己发布的说。
	 */
	public void delete(final int fid, final int position)
	{
		// Deletes the post with id fid through FriendRing_Delete_Servlet. On a "yes" reply it
		// removes the entry at position from nearby and rebuilds the list.
		finalHttp = new FinalHttp();
		final String progressText = "正在提交请稍等...";
		// 描述：显示进度框
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();
		// 服务器URL
		String str_http = context.getResources().getString(R.string.url)
				+ "FriendRing_Delete_Servlet?"
				+ "id="
				+ fid;
		finalHttp.get(str_http, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String t)
			{
				try
				{
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no"))
					{
						Toast.makeText(context, "删除失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					}
					else if (message.equals("yes"))
					{
						Toast.makeText(context, "已删除",
								Toast.LENGTH_LONG).show();
						// position was fixed when the confirm dialog opened. Removing entry 3 from
						// 10 leaves 9, and every later row moves up one index.
						nearby.remove(position);// 删除数据
						notifyDataSetChanged();
						pd.dismiss();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				pd.dismiss();
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*
	 * 描述：提示是否删除
	 */
	private void showNoticeDialog(final int modelId, final int position)
	{
		// 创建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 设置对话框标题
		builder.setTitle("提示");
		// 确认消息
		builder.setMessage("确认删除吗？");
		// 确认
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The dialog closes before the request starts, so the progress dialog from
						// delete is the only one on screen.
						dialog.dismiss();
						// 删除这条说
						delete(modelId, position);
					}
				});
		// 取消
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		// The builder creates and shows the dialog. Pressing cancel only dismisses it and sends
		// nothing.
		builder.show();
	}

	// 视图容器
	class ViewHolder
	{
		/**
		 * Holds the widget references for one row, filled in by getView. A new holder is made on
		 * each call, and it is not stored as a tag on the view.
		 */
		public TextView name, test_guanzhu;
		public TextView tvContent;
		public TextView tvContentf;
		public ImageView avatar;
		public ImageView jiaweihaoyou;
		public TextView time;
		public TextView image;
		public ImageView image_yuyin;
		public LinearLayout layout;
		public ViewPager image_slide_page;
		private LinearLayout left_ll;// 左屏布局
		private TextView yuyins;
		private RelativeLayout slide_rl;
		public LinearLayout zhuanfa;
		public LinearLayout pinglun;
		private RelativeLayout rl;
		public LinearLayout zan;
		private TextView tv_pinglun;
		private TextView tv_zf;
		private TextView tv_dz;
		private TextView city;
		/**
		 * The row's like icon. Its tag is set to the row position in getView, and agree changes
		 * its image after the server replies.
		 */
		private ImageView imagezan;
		public LinearLayout linearLayout1;
	}
}
