/*
 * Shows one post passed in through the Intent: its author, city, text, date, avatar, a pager of
 * attached images, and the comments that belong to it. The user can also add a comment. onCreate
 * reads the extras and the stored user first, then initView binds the views and fills listpl.
 * listpl is the one list the comment adapter displays. sendcomment sends the new comment with an
 * HTTP GET, and on a "yes" reply appends it to listpl and refreshes the adapter. The static
 * COMMENT flag is reset to 1 on every create and set to 2 after a comment succeeds.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WorldDetailActivity extends BaseActivity implements
		OnClickListener {
	private ListView lv_pinglun;
	private TextView name, adr, tvContent;
	List<String> list;
	private ImageView avatar, jiaweihaoyou;
	private TextView time;

	private String image;
	private String date;
	private String address;
	private String content;
	private String names;
	private String sex;
	private String turn;

	private Model model;
	private Praise praise;
	private User1 user1;

	private ViewPager image_slide_page;

	/**
	 * Static, so every instance of this activity shares one value, and it can be read without an
	 * instance.
	 */
	public static int COMMENT = 1;
	/**
	 * Comma-separated parts of the post's image string; each part becomes one URL in list.
	 */
	String[] imageParts;
	private String message;

	ViewHolder holder;
	PinglunAdapter padapter;
	Button btnSendComment;
	EditText etComment;
	FinalHttp fh;
	LinearLayout layout;

	/**
	 * This list starts out empty and no shown code changes it.
	 */
	ArrayList<Reprint> reprint = new ArrayList<Reprint>();

	/**
	 * Only the last name in this declaration gets the initializer. listObj stays null until
	 * onCreate assigns it, while listzan starts empty and is never filled here.
	 */
	ArrayList<Praise> listObj, listzan = new ArrayList<Praise>();

	/**
	 * As above: listpinglun is null until onCreate, and listpl starts empty. listpl is the list
	 * that both the adapter and sendcomment use.
	 */
	ArrayList<Comment> listpinglun, listpl = new ArrayList<Comment>();

	ArrayList<Reprint> listreprint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_worlddetail);

		// Keeps the keyboard hidden at first. When it opens, the window resizes so the comment box
		// at the bottom stays visible.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		fh = new FinalHttp();
		// The stored user is needed later: sendcomment sends its username and shows its user_name
		// and user_image for the new comment.
		user1 = ShareDataLocal.getInstance(WorldDetailActivity.this).getUserInfo();
		listreprint = (ArrayList) this.getIntent().getSerializableExtra(
				"reprint");
		listObj = (ArrayList) this.getIntent().getSerializableExtra("zan");
		listpinglun = (ArrayList) this.getIntent()
				.getSerializableExtra("pinglun");
		// All extras must be read before initView, which uses model and listpinglun at once. A
		// missing "model" extra makes initView fail on its first model call.
		model = (Model) this.getIntent().getParcelableExtra("model");
		initView();
		COMMENT = 1;
	}

	/**
	 * Sends a GET for wid=0 and shows a progress dialog while it waits. The reply is only checked
	 * for a "message" of "no" or "yes"; nothing else in it is used.
	 */
	public void world() {
		String loadingText="正在查询...";
		final ProgressDialog pd = new ProgressDialog(WorldDetailActivity.this);
		pd.setMessage(loadingText);
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "WorldRing_Select_Servlet?wid=0";
		fh.get(str_http, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject obj = new JSONObject(t);
							message = obj.getString("message");
							if (message.equals("no")) {
								Toast.makeText(WorldDetailActivity.this, "失败",
										Toast.LENGTH_LONG).show();
								// The dialog is dismissed on each branch below, including a JSON
								// parse failure, so it does not stay over the screen.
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
						Toast.makeText(WorldDetailActivity.this, "失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void initView() {
		btnSendComment = (Button) findViewById(R.id.btnSendComment);
		btnSendComment.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.layout);
		etComment = (EditText) findViewById(R.id.etComment);
		lv_pinglun = (ListView) findViewById(R.id.lv_pinglun);
		name = (TextView) findViewById(R.id.name);
		adr = (TextView) findViewById(R.id.city);
		tvContent = (TextView) findViewById(R.id.tvContent);

		avatar = (ImageView) findViewById(R.id.avatar);
		time = (TextView) findViewById(R.id.time);

		image_slide_page = (ViewPager) findViewById(R.id.image_slide_page);
		jiaweihaoyou = (ImageView) findViewById(R.id.image_guanzhu);

		// Keeps only comments whose id equals the post id written in decimal. For example, model
		// id 42 keeps entries whose getId() is "42". Each match is copied into a new Comment, so
		// listpl never holds the same objects as listpinglun.
		if (listpinglun != null) {
			for (int i = 0; i < listpinglun.size(); i++) {
				String id = Integer.toString(model.getId());
				if (id.equals(listpinglun.get(i).getId())) {
					Comment b = new Comment();
					b.setId(listpinglun.get(i).getId());
					b.setName(listpinglun.get(i).getName());
					b.setImage(listpinglun.get(i).getImage());
					b.setText(listpinglun.get(i).getText());
					b.setTime(listpinglun.get(i).getTime());
					listpl.add(b);

				}
			}
		}

		System.out.println(listzan);
		name.setText(model.getName());
		adr.setText(model.getF_city());
		tvContent.setText(model.getContent());
		time.setText(model.getDate());
		model.getSex();
		model.getTurn();

		// A single space in the image field means the author has no avatar. Otherwise the URL is
		// the R.string.url base plus "upload/" plus the file name, with nanb shown while it loads.
		// The field must not be null.
		if (!model.getImage().equals(" ")) {
			FinalBitmap fb = FinalBitmap.create(this);
			fb.configLoadingImage(R.drawable.nanb);
			fb.display(
					avatar,
					getResources().getString(R.string.url) + "upload/"
							+ model.getImage());

		} else {
			avatar.setBackgroundResource(R.drawable.nanb);
		}

		// 说的图片
		String shuoimage = model.getShuoimage();
		Log.e("", "有木有图片啊：" + shuoimage);
		// A single space means the post has no images, so the whole image area is hidden.
		if (shuoimage.equals(" ")) {
			layout.setVisibility(View.GONE);
		} else {
			// split drops trailing empty strings, so a value made only of commas, such as ",,",
			// gives a length of 0 and also hides the area. Each branch below adds the image host
			// in front of every part. For example, "a.jpg,b.jpg" gives two URLs and a pager with
			// two pages.
			imageParts = shuoimage.split(",");
			list = new ArrayList<String>();
			// Only lengths 1 to 9 give the pager an adapter. With 10 or more parts, the layout
			// stays visible but the pager gets no adapter.
			if (imageParts.length == 0) {
				layout.setVisibility(View.GONE);
			} else if (imageParts.length == 1) {
				String imageString = "http://images.example/"
						+ imageParts[0];
				list.add(imageString);
				image_slide_page.setAdapter(new ShuoImageAdapter(
						WorldDetailActivity.this, list));
			} else if (imageParts.length == 2) {
				String imageString = "http://images.example/"
						+ imageParts[0];
				String imageString1 = "http://images.example/"
						+ imageParts[1];
				list.add(imageString);
				list.add(imageString1);
				image_slide_page.setAdapter(new ShuoImageAdapter(
						WorldDetailActivity.this, list));
			} else if (imageParts.length == 3) {
				String imageString = "http://images.example/"
						+ imageParts[0];
				String imageString1 = "http://images.example/"
						+ imageParts[1];
				String imageString2 = "http://images.example/"
						+ imageParts[2];
				list.add(imageString);
				list.add(imageString1);
				list.add(imageString2);
				image_slide_page.setAdapter(new ShuoImageAdapter(
						WorldDetailActivity.this, list));
			} else if (imageParts.length == 4) {
				String imageString = "http://images.example/"
						+ imageParts[0];
				String imageString1 = "http://images.example/"
						+ imageParts[1];
				String imageString2 = "http://images.example/"
						+ imageParts[2];
				String imageString3 = "http://images.example/"
						+ imageParts[3];
				list.add(imageString);
				list.add(imageString1);
				list.add(imageString2);
				list.add(imageString3);
				image_slide_page.setAdapter(new ShuoImageAdapter(
						WorldDetailActivity.this, list));
			} else if (imageParts.length == 5) {
				String imageString = "http://images.example/"
						+ imageParts[0];
				String imageString1 = "http://images.example/"
						+ imageParts[1];
				String imageString2 = "http://images.example/"
						+ imageParts[2];
				String imageString3 = "http://images.example/"
						+ imageParts[3];
				String imageString4 = "http://images.example/"
						+ imageParts[4];
				list.add(imageString);
				list.add(imageString1);
				list.add(imageString2);
				list.add(imageString3);
				list.add(imageString4);
				image_slide_page.setAdapter(new ShuoImageAdapter(
						WorldDetailActivity.this, list));
			} else if (imageParts.length == 6) {
				String imageString = "http://images.example/"
						+ imageParts[0];
				String imageString1 = "http://images.example/"
						+ imageParts[1];
				String imageString2 = "http://images.example/"
						+ imageParts[2];
				String imageString3 = "http://images.example/"
						+ imageParts[3];
				String imageString4 = "http://images.example/"
						+ imageParts[4];
				String imageString5 = "http://images.example/"
						+ imageParts[5];
				list.add(imageString);
				list.add(imageString1);
				list.add(imageString2);
				list.add(imageString3);
				list.add(imageString4);
				list.add(imageString5);
				image_slide_page.setAdapter(new ShuoImageAdapter(
						WorldDetailActivity.this, list));
			} else if (imageParts.length == 7) {
				String imageString = "http://images.example/"
						+ imageParts[0];
				String imageString1 = "http://images.example/"
						+ imageParts[1];
				String imageString2 = "http://images.example/"
						+ imageParts[2];
				String imageString3 = "http://images.example/"
						+ imageParts[3];
				String imageString4 = "http://images.example/"
						+ imageParts[4];
				String imageString5 = "http://images.example/"
						+ imageParts[5];
				String imageString6 = "http://images.example/"
						+ imageParts[6];
				list.add(imageString);
				list.add(imageString1);
				list.add(imageString2);
				list.add(imageString3);
				list.add(imageString4);
				list.add(imageString5);
				list.add(imageString6);
				image_slide_page.setAdapter(new ShuoImageAdapter(
						WorldDetailActivity.this, list));
			} else if (imageParts.length == 8) {
				String imageString = "http://images.example/"
						+ imageParts[0];
				String imageString1 = "http://images.example/"
						+ imageParts[1];
				String imageString2 = "http://images.example/"
						+ imageParts[2];
				String imageString3 = "http://images.example/"
						+ imageParts[3];
				String imageString4 = "http://images.example/"
						+ imageParts[4];
				String imageString5 = "http://images.example/"
						+ imageParts[5];
				String imageString6 = "http://images.example/"
						+ imageParts[6];
				String imageString7 = "http://images.example/"
						+ imageParts[7];
				list.add(imageString);
				list.add(imageString1);
				list.add(imageString2);
				list.add(imageString3);
				list.add(imageString4);
				list.add(imageString5);
				list.add(imageString6);
				list.add(imageString7);
				image_slide_page.setAdapter(new ShuoImageAdapter(
						WorldDetailActivity.this, list));
			} else if (imageParts.length == 9) {
				String imageString = "http://images.example/"
						+ imageParts[0];
				String imageString1 = "http://images.example/"
						+ imageParts[1];
				String imageString2 = "http://images.example/"
						+ imageParts[2];
				String imageString3 = "http://images.example/"
						+ imageParts[3];
				String imageString4 = "http://images.example/"
						+ imageParts[4];
				String imageString5 = "http://images.example/"
						+ imageParts[5];
				String imageString6 = "http://images.example/"
						+ imageParts[6];
				String imageString7 = "http://images.example/"
						+ imageParts[7];
				String imageString8 = "http://images.example/"
						+ imageParts[8];
				list.add(imageString);
				list.add(imageString1);
				list.add(imageString2);
				list.add(imageString3);
				list.add(imageString4);
				list.add(imageString5);
				list.add(imageString6);
				list.add(imageString7);
				list.add(imageString8);
				image_slide_page.setAdapter(new ShuoImageAdapter(
						WorldDetailActivity.this, list));
			}
		}

		// The list must be given its adapter after the filter loop, because the adapter reads
		// listpl on every layout.
		lv_pinglun.setVisibility(View.VISIBLE);
		padapter = new PinglunAdapter(WorldDetailActivity.this,
				listpl);
		lv_pinglun.setAdapter(padapter);

	}

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The id of the clicked view picks the action. In initView, only btnSendComment is given
		// this listener.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pinglun:
			// 点击评论
			lv_pinglun.setVisibility(View.VISIBLE);

			// Builds a new adapter over the same listpl. Comments already added by sendcomment
			// therefore stay in the list.
			padapter = new PinglunAdapter(WorldDetailActivity.this,
					listpl);
			lv_pinglun.setAdapter(padapter);
			break;

		case R.id.btnSendComment:// 点击发送评论
			String comment = etComment.getText().toString();
			// Blank input shows a toast and returns before any request or progress dialog.
			if (TextUtils.isEmpty(comment)) {
				Toast.makeText(this, R.string.User_name_cannot_be_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			sendcomment();
			break;

		}
	}

	public void sendcomment() {

		String loadingText="正在评论请稍等...";
		final ProgressDialog pd = new ProgressDialog(WorldDetailActivity.this);
		pd.setMessage(loadingText);
		pd.show();

		// Only the comment text is passed through Uri.encode. The post id and username are added
		// as they are, and c_image is a single space.
		String url = getResources().getString(
				R.string.url)
				+ "F_Comment_Insert_Servlet?c_fid="
				+ model.getId()
				+ "&c_username="
				+ user1.username
				+ "&c_text="
				+ Uri.encode(etComment.getText().toString())
				+ "&c_image=" + " ";
		// Turns every remaining literal space into %20, including the c_image value and any spaces
		// in the base URL or username. The text was already encoded, so this does not change it.
		url = url.replaceAll(" ", "%20");
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(WorldDetailActivity.this, "评论失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						Toast.makeText(WorldDetailActivity.this, "评论成功",
								Toast.LENGTH_LONG).show();
						COMMENT = 2;
						// On success the new comment is built locally instead of reloaded from the
						// server. Its id is empty and its time is the fixed label "刚刚". The
						// request used user1.username, but the display uses user1.user_name.
						Comment newComment = new Comment();
						newComment.setId("");
						newComment.setName(user1.user_name);
						// Reads the input box before it is cleared at the end of this branch.
						// Clearing it first would add an empty comment.
						newComment.setText(etComment.getText().toString());
						Log.e("", "有木有 " + etComment.getText().toString());
						newComment.setImage(user1.user_image);
						newComment.setTime("刚刚");

						// listpl is the same list the adapter holds, so this add plus
						// notifyDataSetChanged shows the new row without building a new adapter.
						listpl.add(newComment);
						padapter.notifyDataSetChanged();
						lv_pinglun.setSelection(130);
						pd.dismiss();

						etComment.setText("");
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON only logs the error and closes the dialog.
					// The input text is kept so the user can send it again.
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(WorldDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	// 评论列表
	class PinglunAdapter extends BaseAdapter {
		/**
		 * Adapter for the comment rows. Every construction site passes listpl as nearby, so nearby
		 * and listpl are always the same list.
		 */
		private LayoutInflater inflater;
		private ArrayList<Comment> nearby;
		private Context context;

		public PinglunAdapter(Context context, ArrayList<Comment> nearby) {
			this.context = context;
			this.nearby = nearby;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The row count comes from nearby, while getView reads the outer listpl. This only
			// works because they are the same list.
			return nearby.size();
		}

		@Override
		public Object getItem(int position) {
			return nearby.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Whatever tag this reads is replaced straight away. Each call inflates a fresh row
			// and a fresh holder, so a recycled convertView is never reused.
			if (convertView != null) {
				holder = (ViewHolder) convertView
						.getTag(R.layout.activity_worlddetail);
			}
			// holder is the activity's shared field, not a local variable, so each call overwrites
			// it.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.worldd_pingl_item, null);
			holder.cimagev = (ImageView) convertView.findViewById(R.id.avatar);
			holder.cname = (TextView) convertView.findViewById(R.id.name);
			holder.ctime = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);

			// A new BitmapUtils is created for each row. The avatar URL follows the same base plus
			// "upload/" pattern as the post avatar, using the image name from the comment.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.cimagev, getResources().getString(R.string.url) + "upload/"+ listpl.get(position).getImage());
			Log.e("","评论："+ listpl.get(position).getImage());

			// Fills the name, time and text from the comment at this position. For locally added
			// comments, the time is the fixed label set in sendcomment.
			holder.cname.setText(listpl.get(position).getName());
			holder.ctime.setText(listpl.get(position).getTime());
			holder.content.setText(listpl.get(position).getText());
			return convertView;
		}
	}

	/**
	 * Holds the views of one row. Only the c-prefixed fields are filled, by
	 * PinglunAdapter.getView; the shown code never sets imagev or name.
	 */
	public static class ViewHolder {
		public ImageView imagev;
		public TextView name;

		public ImageView cimagev;
		public TextView cname;
		public TextView ctime;
		public TextView content;
	}

}
