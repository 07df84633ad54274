/*
 * Shows the logged-in user's new notices. On creation, click() asks the server whether any exist,
 * and only a "yes" reply leads to select(), which parses the notice list into aList and binds it
 * through NotAdapter. Tapping a row opens ShuoShuoDetailActivity for that notice, and tapping
 * iv_shuanxuan runs delete(), which closes the screen when the server replies "yes". All three
 * requests share the FinalHttp instance fh and the message field. Each request shows its own
 * ProgressDialog, which is dismissed on failure, on "no" and on "yes".
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Notice;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.friend;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_NoticeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView iv_shuanxuan;
	private ListView listview;
	private NotAdapter adapter;
	/**
	 * Shared by every getView call, so it always points at the holder of the row bound most
	 * recently.
	 */
	private ViewHolder holder;
	FinalHttp fh;
	/**
	 * Status string from the latest server reply. select() reads it again after parsing, so it
	 * also carries over the value that click() wrote.
	 */
	private String message;
	private RelativeLayout home_notic_id;

	private Notice notice;
	/**
	 * Backs both the adapter and the row click lookup. Rows are only ever appended to it.
	 */
	ArrayList<Notice> aList = new ArrayList<Notice>();
	private User1 user1;
	/**
	 * Copied from the starting intent and sent as the type parameter of select().
	 */
	String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_notice);

		// username from this object goes into every request URL, so a stored user must exist
		// before this screen opens.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		home_notic_id=(RelativeLayout) findViewById(R.id.home_notic_id);
		fh = new FinalHttp();
		 // getExtras() returns null when the intent carries no extras, so callers must put a
		 // "name" extra.
		 type=getIntent().getExtras().getString("name");
		
		// The list view and its click listener are set up before any request starts, so the
		// asynchronous callbacks can bind the adapter.
		initView();
		click();
		// A cached "THEM_BG" of "0" picks bg and any other value picks bg_home_page. Any exception
		// thrown here is swallowed, and the layout keeps its own background.
		try {
			if(DemoApplication.acache.getAsString("THEM_BG").equals("0")){
				home_notic_id.setBackgroundResource(R.drawable.bg);
			}else{
				home_notic_id.setBackgroundResource(R.drawable.bg_home_page);
			}
		} catch (Exception e) {
		}
	
	}

	public void initView() {
		listview = (ListView) findViewById(R.id.listview);
		iv_shuanxuan=(TextView) findViewById(R.id.iv_shuanxuan);
		iv_shuanxuan.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes aList directly. This is valid because the adapter wraps the
				// same list in the same order.
				Notice item = aList.get(position);
				Intent intent = new Intent(Home_NoticeActivity.this,
						ShuoShuoDetailActivity.class);
				// Only the notice's ctr_fid is passed, under the key "notice".
				intent.putExtra("notice", item.getCtr_fid());

				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shuanxuan:
			delete();
			break;

		}

	}

	
	/**
	 * 获取新消息
	 */
	public void click() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...");
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "F_CTR_Click_Servlet?username=" + user1.username;
		fh.get(str_http, new AjaxCallBack<String>() {
			@SuppressWarnings("unused")
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						pd.dismiss();
					} else if (message.equals("yes")) {
						// select() opens its own dialog. This one is dismissed as soon as that
						// second request has started.
						select();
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
			}
		});
	}

	/**
	 * 网络回去数据
	 */
	public void select() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "F_CTR_Select_Servlet?username=" + user1.username+"&type="+ type
				+ "&count=" + 1;
		fh.get(str_http, new AjaxCallBack<String>() {
			@SuppressWarnings("unused")
			@Override
			public void onSuccess(String t) {

				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						pd.dismiss();
					} else if (message.equals("yes")) {
						// Each entry of "list" becomes one Notice. getString throws JSONException
						// on a missing key, which ends parsing at that entry.
						JSONArray marks = obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							ArrayList<friend> Listzan = new ArrayList<friend>();
							ArrayList<friend> Listping = new ArrayList<friend>();
							notice = new Notice();
							notice.setCtr_fid(o.getString("ctr_fid"));
							notice.setName(o.getString("ctr_name"));
							notice.setUser_username(o.getString("ctr_username"));
							notice.setCtr_text(o.getString("ctr_text"));
							notice.setTime(o.getString("ctr_time"));
							notice.setImage(o.getString("image"));
							notice.setF_image(o.getString("f_image"));
							notice.setF_username(o.getString("f_username"));
							notice.setF_text(o.getString("f_text"));

							// Friend entries come from the top-level "list_friend" array and
							// attach to a notice when their id equals its ctr_fid. For example,
							// entries with id "7" join the notice whose ctr_fid is "7".
							JSONArray listz = obj.getJSONArray("list_friend");

							for (int j = 0; j < listz.length(); j++) {
								JSONObject ob = (JSONObject) listz.get(j);
								String t_fid = ob.getString("id");
								if (notice.getCtr_fid().equals(t_fid)) {
									friend f = new friend();
									f.setId(ob.getString("id"));
									f.setF_name(ob.getString("f_name"));
									f.setF_say(ob.getString("f_say"));
									f.setF_nameimage(ob.getString("f_nameimage"));
									f.setF_time(ob.getString("f_time"));
									f.setF_city(ob.getString("f_city"));
									Listzan.add(f);
								}
								notice.setAgreec(Listzan);
							}

							// Nothing clears aList, so each call of select() adds its rows after
							// the existing ones.
							aList.add(notice);
						}
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// This runs even after a JSONException. If the third entry lacks "f_text", the
				// first two notices are still shown. If the reply is not JSON at all, message
				// keeps click()'s "yes", and the list is bound to whatever aList already holds.
				if (message.equals("yes")) {
					// A new adapter is built on every successful select(), always over the same
					// aList object.
					adapter = new NotAdapter(Home_NoticeActivity.this, aList);
					listview.setAdapter(adapter);
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
			}
		});
	}

	/**
	 *删除新消息
	 */
	public void delete() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在获取信息...");
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "F_CTR_Delete_Servlet?username=" + user1.username;
		fh.get(str_http, new AjaxCallBack<String>() {
			@SuppressWarnings("unused")
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						pd.dismiss();
					} else if (message.equals("yes")) {
						// finish() does not stop this method, so the dialog is still dismissed. A
						// "no" reply leaves the screen open.
						finish();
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
			}
		});
	}

	/**
	 * 新消息内容
	 */

	class NotAdapter extends BaseAdapter {
		private Context context;
		/**
		 * This is the list reference passed in, the activity's aList, so rows appended to aList
		 * change getCount().
		 */
		private ArrayList<Notice> nearby;
		private LayoutInflater inflater;

		public NotAdapter(Context context, ArrayList<Notice> nearby) {
			this.context = context;
			this.nearby = nearby;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

			// The row id is the position, matching what the item click handler expects.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// The holder is stored under the resource id R.layout.activity_home_notice as the tag
			// key. View.setTag(int, Object) requires such an app resource id, and getTag must use
			// the same key.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag(R.layout.activity_home_notice);
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.notice_item, null);
				holder.imagev = (ImageView) convertView.findViewById(R.id.imagev);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.header);
				holder.textview1 = (TextView) convertView.findViewById(R.id.name);
				holder.textview2 = (TextView) convertView.findViewById(R.id.sex);// 内容
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.imagveiew=(ImageView)convertView.findViewById(R.id.imagveiew);
				holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(R.layout.activity_home_notice, holder);
			}

				// 设置内容
				holder.textview1.setText(nearby.get(position).getName());

				// A ctr_text of "点赞" hides the text and shows the imagveiew icon. "转发" shows a
				// fixed sentence, and any other value is shown as it is. Each branch sets both
				// visibilities because recycled rows keep their earlier state.
				if (nearby.get(position).getCtr_text().equals("点赞")) {
					holder.textview2.setVisibility(View.GONE);
					holder.imagveiew.setVisibility(View.VISIBLE);
				} else {
					holder.textview2.setVisibility(View.VISIBLE);
					if(nearby.get(position).getCtr_text().equals("转发")){
						holder.textview2.setText("转发了您的一条说说");
						holder.imagveiew.setVisibility(View.GONE);
					}else{
						holder.textview2.setText(nearby.get(position).getCtr_text());
						holder.imagveiew.setVisibility(View.GONE);
					}
					
				}
				
				holder.tv_time.setText(nearby.get(position).getTime());
				// 说说内容；
				if (!TextUtils.isEmpty(nearby.get(position).getF_image())) {
					holder.tv_text.setVisibility(View.GONE);
					holder.image.setVisibility(View.VISIBLE);
					// A new FinalBitmap is created on every bind, and nanb is shown while the
					// image loads.
					FinalBitmap fb = FinalBitmap.create(context);
					fb.configLoadingImage(R.drawable.nanb);
					fb.display(holder.image, "http://images.example/"
							+ nearby.get(position).getF_image());
				} else {
					holder.tv_text.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.GONE);
					holder.tv_text.setText(nearby.get(position).getF_text());
				}

				// Only a value of exactly one space counts as having no avatar. Any other value,
				// including an empty one, is loaded from the upload path under R.string.url.
				if (!nearby.get(position).getImage().equals(" ")) {
					FinalBitmap fb = FinalBitmap.create(context);
					fb.configLoadingImage(R.drawable.nanb);
					fb.display(holder.avatar, getResources().getString(R.string.url) + "upload/"
							+ nearby.get(position).getImage());
					Log.e("", "设置加载图片设置加载图片"
							+ nearby.get(position).getImage());
				} else {
					// The fallback sets the avatar's background, not its image content.
					holder.avatar.setBackgroundResource(R.drawable.nanb);

				}

			return convertView;
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups. getView assigns
	 * nine of these fields.
	 */
	public static class ViewHolder {

		public TextView textview1;
		public TextView textview2;
		public TextView time;
		public ImageView image;
		public TextView tv_view;
		public LinearLayout weizhi;
		public TextView tvTitle;
		public ImageView imagev;
		public ImageView avatar;
		public ImageView textview4;
		public TextView tv_no;
		public TextView tv_text;
		public ImageView imagveiew;
		public TextView tv_time;
	}

}
