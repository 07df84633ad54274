/*
 * Shows one world-ring post, passed in as the parcelable "model", together with serialized
 * reprint, praise and comment lists from the launching intent. onCreate reads those extras, and
 * initView then fills the header views, the avatar, a single slide image and a comment list
 * filtered to this post. Tapping the voice area streams the post's audio through one MediaPlayer
 * held in a field. The send button posts a comment to the server, and on a "yes" reply it appends
 * the comment to the same list the adapter shows. All requests use the FinalHttp instance created
 * in onCreate before initView runs.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.ShuoImageAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Reprint;
import com.ixrodex.dalralor.vo.User1;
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

public class C_WorldDetailActivity extends BaseActivity implements
		View.OnClickListener {
	Button btnSendComment;
	EditText etComment;
	private ListView lv_pinglun;
	private TextView name;
	private TextView adr;
	private TextView tvContent;
	private ImageView avatar;
	private TextView time;
	private ViewPager image_slide_page;

	private User1 user1;
	ArrayList<Reprint> reprint = new ArrayList<Reprint>();
	PinglunAdapter padapter;
	/**
	 * Shared row holder that getView reassigns on every call, so it only ever refers to the row
	 * bound last.
	 */
	ViewHolder holder;
	private Model model;
	private String names;
	private String sex;
	private String address;
	private String content;
	private String date;
	private String turn;
	private String image;
	private TextView tv_cy;
	String[] imageNames;
	private ImageView jiaweihaoyou;
	private Praise praise;
	ArrayList<Praise> listObj;
	ArrayList<Praise> listzan = new ArrayList<Praise>();
	/**
	 * Comments shown in the list. initView fills it and sendcomment appends to it, and the adapter
	 * keeps this same reference, so notifyDataSetChanged is enough to show an addition.
	 */
	ArrayList<Comment> listpl = new ArrayList<Comment>();
	private TextView textView1;

	private LinearLayout image_yuyin;
	/**
	 * At most one player is kept; the voice click releases the previous one before replacing it.
	 */
	private MediaPlayer player;
	/**
	 * The "message" value of the last server reply, written by both the world and sendcomment
	 * callbacks.
	 */
	private String message;
	FinalHttp fh;
	List<String> list;
	 ArrayList<Reprint> listreprint;
	 ArrayList<Comment> listpinglun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because Android rejects it
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_c_worlddetail);
		// The keyboard starts hidden, and the window resizes when it opens so the comment box at
		// the bottom stays reachable.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		// These extras are unchecked casts. A missing comment list is tolerated in initView, but
		// model is used without a null check, so callers must supply it.
		listreprint = (ArrayList<Reprint>) getIntent().getSerializableExtra("reprint");
		listObj = (ArrayList<Praise>) getIntent().getSerializableExtra("zan");
		listpinglun = (ArrayList<Comment>) getIntent().getSerializableExtra("pinglun");
		model = getIntent().getParcelableExtra("model");
		initView();
	}

	/**
	 * Queries the world ring with wid=0 and only reports failure. A "yes" reply just closes the
	 * dialog, any other message value leaves it open, and the rest of the reply is not read.
	 */
	public void world() {
		final ProgressDialog pd = new ProgressDialog(this); // 创建进度条
		pd.setMessage("正在查询...");
		pd.show();
		String str_http = getResources().getString(R.string.url) + "WorldRing_Select_Servlet?wid=0";
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// getString throws JSONException when "message" is absent; the catch below
					// dismisses the dialog in that case.
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(C_WorldDetailActivity.this, "失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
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
				Toast.makeText(C_WorldDetailActivity.this, "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void initView() {
		textView1 = (TextView) findViewById(R.id.textView1);
		tv_cy = (TextView) findViewById(R.id.tv_cy);
		image_yuyin = (LinearLayout) findViewById(R.id.image_yuyin);
		image_yuyin.setOnClickListener(this);
		btnSendComment = (Button) findViewById(R.id.btnSendComment);
		btnSendComment.setOnClickListener(this);
		etComment = (EditText) findViewById(R.id.etComment);
		lv_pinglun = (ListView) findViewById(R.id.lv_pinglun);
		name = (TextView) findViewById(R.id.name);
		adr = (TextView) findViewById(R.id.city);
		tvContent = (TextView) findViewById(R.id.tvContent);
		avatar = (ImageView) findViewById(R.id.avatar);
		time = (TextView) findViewById(R.id.time);
		image_slide_page = (ViewPager) findViewById(R.id.image_slide_page);
		jiaweihaoyou = (ImageView) findViewById(R.id.image_guanzhu);
		// 只保留属于当前说说的评论
		if(listpinglun != null){
		for (int i = 0; i < listpinglun.size(); i++) {
			// A comment belongs to this post when its id string equals the post id in decimal,
			// e.g. post 42 keeps comments with id "42". Each match is copied into a new Comment in
			// listpl.
			String s = Integer.toString(model.getId());
			if (s.equals(listpinglun.get(i).getId())) {
				Comment b = new Comment();
				b.setId(listpinglun.get(i).getId());
				b.setName(listpinglun.get(i).getName()); // （评论的用户名）;
				b.setImage(listpinglun.get(i).getImage());
				b.setText(listpinglun.get(i).getText());
				b.setTime(listpinglun.get(i).getTime());// 当前评论的时间
				listpl.add(b);
			}
		}
		}
		System.out.println(listzan);
		name.setText(model.getName());
		adr.setText(model.getF_city());
		tvContent.setText(model.getContent());
		time.setText(model.getDate());
		String sex1 = model.getSex();
		String type = model.getTurn();
		textView1.setText(model.getF_toper());
		tv_cy.setText(model.getF_top());
		// A single space marks "no avatar" and falls back to the default drawable; any other value
		// is loaded from the server's upload/ folder.
		if (!model.getImage().equals(" ")) {
			FinalBitmap fb = FinalBitmap.create(this);
			fb.configLoadingImage(R.drawable.nanb); // 如果默认的图片
			// 加载网络上的图片
			fb.display(
					avatar,
					getResources().getString(R.string.url) + "upload/"
							+ model.getImage());

		} else {
			avatar.setBackgroundResource(R.drawable.nanb);
		}
		// 通过模型获取说说的图片
		String str = model.getShuoimage();
		// Image names are comma-separated, but only exactly one name gets a pager adapter. "a.jpg"
		// gives one page, while "a.jpg,b.jpg" splits into 2 and leaves the pager without an
		// adapter.
		if (!str.equals(" ")) {
			imageNames = str.split(",");
			list = new ArrayList<String>();
			if (imageNames.length != 0 && imageNames.length == 1) {

				String url = "http://imiu.oss-cn-beijing.aliyuncs.com/"
						+ imageNames[0];
				list.add(url);
				image_slide_page.setAdapter(new ShuoImageAdapter(this,
						list));
			}

		}
		// The list is shown and bound even when it is empty, so comments sent later appear in it.
		lv_pinglun.setVisibility(View.VISIBLE);
		padapter = new PinglunAdapter(this, listpl);
		lv_pinglun.setAdapter(padapter);

	}

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.image_yuyin:
			// 播放语音
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			try {
				// Voice URL is the server url, "image/", the poster's username, "/", and the voice
				// file name. The stream is prepared off the UI thread and starts once it is ready;
				// failures are only logged.
				player.setDataSource(getResources().getString(R.string.url)
						+ "image/" + model.getF_username() + "/"
						+ model.getYuyin());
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
		// Rebuilds the adapter over the same listpl, which redraws the current comments.
		case R.id.pinglun:
			// 显示评论内容

			lv_pinglun.setVisibility(View.VISIBLE);
			padapter = new PinglunAdapter(C_WorldDetailActivity.this, listpl);
			lv_pinglun.setAdapter(padapter);

			break;
		case R.id.btnSendComment:
			String str = etComment.getText().toString();
			// Empty input shows a toast and returns without sending anything.
			if (TextUtils.isEmpty(str)) {
				Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			sendcomment();
			break;
		default:
			break;
		}
	}

	/********************* 发送评论 **********************/
	public void sendcomment() {
		final ProgressDialog pd = new ProgressDialog(this); // 创建进度条
		pd.setMessage("正在评论请稍等...");
		pd.show();
		// Only the comment text is URL-encoded. The post id and username go in as they are, and
		// c_image is a single space.
		String str_http = getResources().getString(R.string.url) + "F_Comment_Insert_Servlet?c_fid=" + model.getId()
				+ "&c_username=" + user1.username + "&c_text=" + encodeParam(etComment.getText().toString())
				+ "&c_image=" + " ";
		// Turns the spaces left in the URL into %20, such as the c_image space or one in a
		// username. URLEncoder has already made text spaces into '+', so "hi there" travels as
		// "hi+there".
		str_http = str_http.replaceAll(" ", "%20");

		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(C_WorldDetailActivity.this, "评论失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(C_WorldDetailActivity.this, "评论成功",
								Toast.LENGTH_LONG).show();
						// The comment is added locally, not reloaded. Its text is read from the
						// box when the reply arrives, its id is left empty, and its time shows as
						// "刚刚".
						Comment newComment = new Comment(); // 创建一个bean
						newComment.setId("");
						newComment.setName(user1.user_name);
						newComment.setText(etComment.getText().toString());
						newComment.setImage(user1.user_image);
						newComment.setTime("刚刚");// 当前评论的时间
						listpl.add(newComment); // 添加
						padapter.notifyDataSetChanged(); // 刷新适配器
						lv_pinglun.setSelection(130);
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
				Toast.makeText(C_WorldDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the checked exception is only
	 * rethrown as unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// 评论适配器ListView
	class PinglunAdapter extends BaseAdapter {

		/**
		 * The count and getItem come from nearby, while getView reads listpl directly; every
		 * construction in this class passes listpl, so both are the same list.
		 */
		private LayoutInflater inflater;
		private ArrayList<Comment> nearby;
		private Context context;

		public PinglunAdapter(Context context, ArrayList<Comment> nearby) {
			this.context = context;
			this.nearby = nearby;
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and binds it, and the holder taken from a recycled
			// view is replaced right after, so no row is reused.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag(R.layout.activity_worlddetail);
			}
			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.worldd_pingl_item, null);
			holder.cimagev = (ImageView) convertView.findViewById(R.id.avatar);
			holder.cname = (TextView) convertView.findViewById(R.id.name);
			holder.ctime = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// The avatar URL is the server url, "upload/" and the comment's image name.
			bitmapUtils.display(holder.cimagev, getResources().getString(R.string.url) + "upload/"
					+ listpl.get(position).getImage());
			holder.cname.setText(listpl.get(position).getName());
			holder.ctime.setText(listpl.get(position).getTime());
			holder.content.setText(listpl.get(position).getText());
			return convertView;
		}

	}

	/**
	 * getView sets only cname, ctime, content and cimagev; name and imagev are never set by this
	 * class.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView cname;
		public TextView content;
		public TextView ctime;
		public ImageView imagev;
		public ImageView cimagev;
	}

}
