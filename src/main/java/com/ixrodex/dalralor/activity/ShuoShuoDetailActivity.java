/*
 * Shows one post, picked by the "notice" extra, with its author, city, time, text, image pager,
 * comment, repost and like counts, and its comment list, and lets the user add a comment or toggle
 * a like. onCreate creates the shared FinalHttp client, reads the stored user and the post id,
 * binds the views, and then calls friend() to load the post. Each of the three requests shows a
 * ProgressDialog and expects a JSON reply whose "message" is "yes" or "no"; agree() also accepts
 * "nono". friend() leaves comments and commentReplyAdapter set when it finds comment rows, and
 * sendcomment() appends to that same list. agree() updates the like count that friend() wrote into
 * tv_dz.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.CommentReplyAdapter;
import com.ixrodex.dalralor.adapter.ShuoImageAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Reprint;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the send button and the like area.
 */
public class ShuoShuoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView lv_pinglun;
	private TextView name;
	private TextView adr;
	private TextView time;
	private TextView tvContent;
	private ImageView imagezan;
	private ViewPager image_slide_page;
	MyListView lv_user_comment_replys;
	private ImageView jiaweihaoyou;
	private TextView tv_pinglun;
	private TextView tv_zf;
	private TextView tv_dz;
	private LinearLayout linearLayout1;
	/**
	 * Parts of the post's f_image value after splitting on commas.
	 */
	String[] s;
	private String message;
	private String date;
	/**
	 * Post id from the intent; sent as id, c_fid and t_fid in the three requests.
	 */
	String notice;
	/**
	 * Comments matching the current list entry; a new list is made for each entry.
	 */
	ArrayList<Comment> pinglun;
	ArrayList<Reprint> listreprint;
	ArrayList<Comment> listpinglun;
	ArrayList<Praise> listObj;
	Model model;
	private String address;
	private String image;
	private String content;
	/**
	 * Full image URLs handed to the pager adapter, in the same order as the parts of s.
	 */
	List<String> list;
	private String sex;
	private LinearLayout layout;
	private ImageView avatar;
	private String names;
	private LinearLayout zhuanfa;
	private LinearLayout zan;
	// 第一步声明fh
	FinalHttp fh;
	private Praise ccc;
	Button btnSendComment;
	/**
	 * List the comment adapter shows; sendcomment() creates it if friend() never set it.
	 */
	private ArrayList<Comment> comments;
	private CommentReplyAdapter commentReplyAdapter;
	EditText etComment;
	// 转发的集合
	ArrayList<Reprint> reprint = new ArrayList<Reprint>();
	// 点赞的集合
	ArrayList<Praise> listzan = new ArrayList<Praise>();
	// 评论的集合
	ArrayList<Comment> listpl = new ArrayList<Comment>();
	private String turn;
	private User1 user1;
	ViewHolder holder;
	// 所有评论的集合
	ArrayList<Comment> Listpinglun = new ArrayList<Comment>();
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the title feature can no longer be changed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shuodetail);
		// Resize keeps the comment box above the keyboard, and hidden keeps the keyboard closed
		// when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 实例化fh
		fh = new FinalHttp();
		// 获取用户信息
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		// 获取要显示的通知id
		notice = getIntent().getStringExtra("notice");
		// 初始化控件
		initView();
		// 功能实现
		friend();

	}

	/**
	 * 初始化控件
	 */
	public void initView() {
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
		layout = (LinearLayout) findViewById(R.id.layout);
		lv_user_comment_replys = (MyListView) findViewById(R.id.lv_user_comment_replys);
		tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		tv_zf = (TextView) findViewById(R.id.tv_zf);
		tv_dz = (TextView) findViewById(R.id.tv_dz);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		// The whole like area is clickable and leads to agree() through onClick.
		linearLayout1.setOnClickListener(this);
		imagezan = (ImageView) findViewById(R.id.imagezan);
	}

	/**
	 * Loads the post and its comments. With username "u1" and notice "42" the URL ends
	 * "Friend_Own_Servlet?username=u1&id=42&start=0&stop=19".
	 */
	public void friend() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询请稍等...");
		pd.show();
		String url = getResources()
				.getString(R.string.url)
				+ "Friend_Own_Servlet?username="
				+ user1.username
				+ "&id=" + notice + "&start=" + 0 + "&stop=" + 19;
		// The parameters are not otherwise encoded, so each space becomes %20 before the request.
		url = url.replaceAll(" ", "%20");

		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");

					// The "no" reply only shows a toast; the header views keep their layout
					// defaults.
					if (message.equals("no")) {
						Toast.makeText(ShuoShuoDetailActivity.this, "获取失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// Every entry writes to the same header views, so with several entries the
						// last one's values remain.
						JSONArray marks = obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							pinglun = new ArrayList<Comment>();
							model = new Model();
							int id = o.getInt("id");
							// Image base for this author. With f_username "u1", part "a.jpg"
							// becomes url + "image/u1/a.jpg".
							String host = getResources().getString(R.string.url) + "image/" + o.getString("f_username") + "/";
							adr.setText(o.getString("f_city"));
							time.setText(o.getString("f_time"));
							tvContent.setText(o.getString("f_say"));
							name.setText(o.getString("f_name"));
							// "yes" here means the user has already liked the post; any other
							// value leaves the icon as the layout set it.
							if (o.getString("turn").equals("yes")) {
								imagezan.setImageResource(R.drawable.yizan);
							}
							// The counts are shown as the raw strings from the server; agree()
							// later parses tv_dz as an integer.
							tv_pinglun.setText(o.getString("c_count"));
							tv_zf.setText(o.getString("r_count"));
							tv_dz.setText(o.getString("t_count"));
							// A single space means there is no avatar. nanb then serves as the
							// background, and it is also the loading image when an avatar exists.
							if (!o.getString("f_nameimage").equals(" ")) {
								FinalBitmap fb = FinalBitmap.create(ShuoShuoDetailActivity.this);
								fb.configLoadingImage(R.drawable.nanb);
								fb.display(avatar,
										getResources().getString(R.string.url) + "upload/"
												+ o.getString("f_nameimage"));
							} else {
								avatar.setBackgroundResource(R.drawable.nanb);
							}
							// 获取图片并分割
							String str = o.getString("f_image");
							// A single space or an empty string means there are no images, and the
							// image area is hidden.
							if (!str.equals(" ") && !str.equals("")) {
								// "a.jpg,b.jpg" gives two parts and two URLs in order. Each branch
								// from one to nine parts adds every part and sets a new
								// ShuoImageAdapter.
								s = str.split(",");
								// 实例化一个list集合
								list = new ArrayList<String>();
								// Only a value made entirely of commas reaches this branch, for
								// example "," splits to zero parts.
								if (s.length == 0) {
									layout.setVisibility(View.GONE);
								} else if (s.length == 1) {
									String url = host
											+ s[0];
									list.add(url);
									image_slide_page
											.setAdapter(new ShuoImageAdapter(
													ShuoShuoDetailActivity.this, list));
								} else if (s.length == 2) {
									String url = host
											+ s[0];
									String url1 = host
											+ s[1];
									list.add(url);
									list.add(url1);
									image_slide_page
											.setAdapter(new ShuoImageAdapter(
													ShuoShuoDetailActivity.this, list));
								} else if (s.length == 3) {
									String url = host
											+ s[0];
									String url1 = host
											+ s[1];
									String url2 = host
											+ s[2];
									list.add(url);
									list.add(url1);
									list.add(url2);
									image_slide_page
											.setAdapter(new ShuoImageAdapter(
													ShuoShuoDetailActivity.this, list));
								} else if (s.length == 4) {
									String url = host
											+ s[0];
									String url1 = host
											+ s[1];
									String url2 = host
											+ s[2];
									String url3 = host
											+ s[3];
									list.add(url);
									list.add(url1);
									list.add(url2);
									list.add(url3);
									image_slide_page
											.setAdapter(new ShuoImageAdapter(
													ShuoShuoDetailActivity.this, list));
								} else if (s.length == 5) {
									String url = host
											+ s[0];
									String url1 = host
											+ s[1];
									String url2 = host
											+ s[2];
									String url3 = host
											+ s[3];
									String url4 = host
											+ s[4];
									list.add(url);
									list.add(url1);
									list.add(url2);
									list.add(url3);
									list.add(url4);
									image_slide_page
											.setAdapter(new ShuoImageAdapter(
													ShuoShuoDetailActivity.this, list));
								} else if (s.length == 6) {
									String url = host
											+ s[0];
									String url1 = host
											+ s[1];
									String url2 = host
											+ s[2];
									String url3 = host
											+ s[3];
									String url4 = host
											+ s[4];
									String url5 = host
											+ s[5];
									list.add(url);
									list.add(url1);
									list.add(url2);
									list.add(url3);
									list.add(url4);
									list.add(url5);
									image_slide_page
											.setAdapter(new ShuoImageAdapter(
													ShuoShuoDetailActivity.this, list));
								} else if (s.length == 7) {
									String url = host
											+ s[0];
									String url1 = host
											+ s[1];
									String url2 = host
											+ s[2];
									String url3 = host
											+ s[3];
									String url4 = host
											+ s[4];
									String url5 = host
											+ s[5];
									String url6 = host
											+ s[6];
									list.add(url);
									list.add(url1);
									list.add(url2);
									list.add(url3);
									list.add(url4);
									list.add(url5);
									list.add(url6);
									image_slide_page
											.setAdapter(new ShuoImageAdapter(
													ShuoShuoDetailActivity.this, list));
								} else if (s.length == 8) {
									String url = host
											+ s[0];
									String url1 = host
											+ s[1];
									String url2 = host
											+ s[2];
									String url3 = host
											+ s[3];
									String url4 = host
											+ s[4];
									String url5 = host
											+ s[5];
									String url6 = host
											+ s[6];
									String url7 = host
											+ s[7];
									list.add(url);
									list.add(url1);
									list.add(url2);
									list.add(url3);
									list.add(url4);
									list.add(url5);
									list.add(url6);
									list.add(url7);
									image_slide_page
											.setAdapter(new ShuoImageAdapter(
													ShuoShuoDetailActivity.this, list));
								} else if (s.length == 9) {
									String url = host
											+ s[0];
									String url1 = host
											+ s[1];
									String url2 = host
											+ s[2];
									String url3 = host
											+ s[3];
									String url4 = host
											+ s[4];
									String url5 = host
											+ s[5];
									String url6 = host
											+ s[6];
									String url7 = host
											+ s[7];
									String url8 = host
											+ s[8];
									list.add(url);
									list.add(url1);
									list.add(url2);
									list.add(url3);
									list.add(url4);
									list.add(url5);
									list.add(url6);
									list.add(url7);
									list.add(url8);
									image_slide_page
											.setAdapter(new ShuoImageAdapter(
													ShuoShuoDetailActivity.this, list));
								}
							} else {
								layout.setVisibility(View.GONE);
							}

							// 获取点评的信息
							JSONArray marks1 = obj.getJSONArray("list_comment");
							for (int j = 0; j < marks1.length(); j++) {
								JSONObject ob = (JSONObject) marks1.get(j);
								// c_fid arrives as a string and is parsed so it can be compared
								// with the int id.
								int c_fid = Integer
										.parseInt(ob.getString("c_fid"));
								if (id == c_fid) {
									Comment b = new Comment();
									// The stored id is the post id, the same value sendcomment()
									// gives a new comment.
									b.setId(ob.getString("c_fid"));
									b.setName(ob.getString("c_name"));
									b.setText(ob.getString("c_text"));
									b.setImage(ob.getString("c_image"));
									b.setTime(ob.getString("c_time"));
									b.setLanguage(ob.getString("language"));
									Listpinglun.add(b);
									pinglun.add(b);
								}
								// After each row the model is given the list and the adapter is
								// rebuilt. comments keeps the list the adapter was built with, so
								// later appends show up in it.
								model.setComments(pinglun);
								if (model.getComments() != null) {
									comments = model.getComments();
									commentReplyAdapter = new CommentReplyAdapter(
											ShuoShuoDetailActivity.this, model.getComments());
									lv_user_comment_replys
											.setAdapter(commentReplyAdapter);
								}
							}
						}
						// The dialog is closed here only after every entry and comment row has
						// been processed.
						pd.dismiss();
					}
				} catch (JSONException e) {
					// A missing key or a wrong type ends parsing here, and views already filled
					// keep their values.
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network or HTTP failure: close the dialog and tell the user.
				pd.dismiss();
				Toast.makeText(ShuoShuoDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void back(View v) {
		this.finish();
	}

	/**
	 * 添加点击监听事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linearLayout1:
			agree();
			break;
		case R.id.btnSendComment:
			// Only an empty field is rejected; text made only of spaces passes this check.
			String s = etComment.getText().toString();
			if (TextUtils.isEmpty(s)) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			sendcomment();
			break;
		}

	}

	public void sendcomment() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在评论请稍等...");
		pd.show();
		// The comment text goes through Uri.encode, so "hi there" is sent as "hi%20there". c_image
		// is a single space, which the replaceAll turns into %20.
		String url = getResources().getString(R.string.url)
				+ "F_Comment_Insert_Servlet?c_fid=" + notice + "&c_username="
				+ user1.username + "&c_text=" + Uri.encode(etComment.getText().toString())
				+ "&c_image=" + " ";
		url = url.replaceAll(" ", "%20");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(ShuoShuoDetailActivity.this, "评论失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// The keyboard is hidden using the edit field's window token before the
						// field is cleared.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etComment.getWindowToken(),
								0);
						Toast.makeText(ShuoShuoDetailActivity.this, "评论成功", Toast.LENGTH_LONG)
								.show();
						// comments is still null when friend() found no matching rows or has not
						// yet finished.
						if (comments == null) {
							comments = new ArrayList<Comment>();
						}
						// The comment is built locally from the stored user and the typed text,
						// not from the server reply, and its time is a fixed label.
						Comment newComment = new Comment();
						newComment.setId(notice + "");
						newComment.setName(user1.user_name);
						// The text must be read here, before the field is cleared further down.
						newComment.setText(etComment.getText().toString());
						newComment.setImage(user1.user_image);
						newComment.setTime("刚刚");
						comments.add(newComment);
						// 还没有评论时列表适配器尚未创建
						if (commentReplyAdapter == null) {
							commentReplyAdapter = new CommentReplyAdapter(
									ShuoShuoDetailActivity.this, comments);
						}

						// Setting the adapter attaches one that was just created, and
						// notifyDataSetChanged refreshes one that already existed.
						lv_user_comment_replys.setAdapter(commentReplyAdapter);

						commentReplyAdapter.notifyDataSetChanged();
						etComment.setText("");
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
				Toast.makeText(ShuoShuoDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Toggles the user's like on the post. "yes" means a like was added and "nono" means it was
	 * removed.
	 */
	public void agree() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在提交请稍等...");
		pd.show();
		// Unlike the other requests, this URL has no space replacement.
		String str_http = getResources().getString(R.string.url)
				+ "F_Turn_Insert_Servlet?t_fid=" + notice + "&t_username="
				+ user1.username;
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {

					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(ShuoShuoDetailActivity.this, "点赞失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();

					} else if (message.equals("yes")) {
						Toast.makeText(ShuoShuoDetailActivity.this, "点赞成功", Toast.LENGTH_LONG)
								.show();
						imagezan.setImageResource(R.drawable.yizan);
						// The count comes back from the view that friend() filled with t_count.
						// For example, "5" becomes "6" here and "4" in the "nono" branch.
						String s = tv_dz.getText().toString();
						int i = Integer.parseInt(s) + 1;
						tv_dz.setText(i + "");
						pd.dismiss();

					} else if (message.equals("nono")) {
						Toast.makeText(ShuoShuoDetailActivity.this, "取消成功", Toast.LENGTH_LONG)
								.show();
						// The plain icon is restored to match the removed like.
						imagezan.setImageResource(R.drawable.zan);
						String s = tv_dz.getText().toString();
						int i = Integer.parseInt(s) - 1;
						tv_dz.setText(i + "");
						pd.dismiss();
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed leaves the icon and the count unchanged.
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(ShuoShuoDetailActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Holder of the text and image views for a list row; the holder field is declared with this
	 * type.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView content;
		public TextView ctime;
		public ImageView imagev;
		public TextView cname;
		public ImageView cimagev;
	}
}
