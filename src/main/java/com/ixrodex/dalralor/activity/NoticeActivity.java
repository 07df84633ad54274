/*
 * Lists the friend notices for the user stored by ShareDataLocal and lets the user accept or
 * reject each one. onCreate loads user1 and then initView, which calls jdpush to fetch the list
 * from the server, fill arrayList with Nearby entries and bind NoticeAdapter. Each row's two
 * buttons look up that row's username and pass it to showInfo with "yes" or "no", then close the
 * activity. Both request callbacks write the shared message field and read it back after their try
 * block.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Nearby;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知
 *
 */
public class NoticeActivity extends BaseActivity implements OnClickListener {


	/**
	 * Last "message" value parsed by either callback; jdpush reads it after its try/catch to
	 * decide whether to bind the adapter.
	 */
	private String message;
	private ListView list;
	private NoticeAdapter adapter;
	private Nearby nearby;
	

	FinalHttp fh;
	private UserInfo user;
	/**
	 * Only jdpush appends here, and NoticeAdapter keeps this same list, so row positions index
	 * directly into it.
	 */
	ArrayList<Nearby> arrayList = new ArrayList<Nearby>();
	private User1 user1;
	private TextView textv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		fh = new FinalHttp();

		// Must be loaded before initView, because jdpush builds its URL from user1.username.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();

		initView();
	}

	
	public void initView() {
		user = new UserInfo();
		list = (ListView) findViewById(R.id.list);
		textv = (TextView) findViewById(R.id.textv);


		jdpush();

	}

	@Override
	public void onClick(View v) {
		
	}

	
	/**
	 * Shows a progress dialog and requests the notice list for user1. On "no" it swaps the list
	 * for the empty-state text, and on "yes" it fills arrayList and binds the adapter.
	 */
	public void jdpush() {

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.huoquphone));
		pd.show();

		String str_http = getResources().getString(R.string.url)
				+ "Jdpush_Select_Servlet?username=" + user1.username;

		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {

					JSONObject obj = new JSONObject(t);
					// 获取每个属性的值

					message = obj.getString("message");

					// A parse error in getString goes to the catch below, which still dismisses
					// the dialog.
					if (message.equals("no")) {

						Toast.makeText(NoticeActivity.this, "暂无好友通知",
								Toast.LENGTH_LONG).show();
						
						textv.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);

						pd.dismiss();

					} else if (message.equals("yes")) {

						JSONArray marks = obj.getJSONArray("list");

						// Each element needs all four keys. If one is missing, a JSONException
						// jumps to the catch with message already "yes", so the entries added so
						// far are still bound below.
						for (int i = 0; i < marks.length(); i++) {

							JSONObject o = (JSONObject) marks.get(i);

							nearby = new Nearby();

							nearby.setName(o.getString("user_name"));
							nearby.setUser_username(o.getString("user_username"));
							nearby.setSex(o.getString("user_sex"));
							nearby.setImage(o.getString("user_image"));

							arrayList.add(nearby);
						}

						pd.dismiss();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// Runs after the try/catch, so a list that was only partly parsed is still shown.
				if ("yes".equals(message)) {
					adapter = new NoticeAdapter(NoticeActivity.this, arrayList);
					list.setAdapter(adapter);
					
					new UserInfo();
					// Passes the entry count to the static UserInfo.setXiaoxi; the UserInfo
					// created on the line above is not used.
					UserInfo.setXiaoxi(arrayList.size());

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Dismisses the dialog first so a failed request never leaves it on screen.
				pd.dismiss();
				Toast.makeText(NoticeActivity.this, "暂无好友通知", Toast.LENGTH_SHORT).show();
			}
		});
	}


	
	/**
	 * Sends the decision for friendUsername to Friend_Insert_Servlet, with type "yes" or "no" from
	 * the row buttons. It only shows a toast on "no" and dismisses the dialog; it does not change
	 * arrayList or the adapter.
	 */
	public void showInfo(String friendUsername,String type) {

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.huoquphone));
		pd.show();

		String str_http = getResources().getString(R.string.url)
				+ "Friend_Insert_Servlet?username=" + user1.username
				+ "&friendusername=" + friendUsername + "&type=" + type;

		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {

					JSONObject obj = new JSONObject(t);
					// 获取每个属性的值

					message = obj.getString("message");

					if (message.equals("no")) {

						Toast.makeText(NoticeActivity.this, "暂无好友通知",
								Toast.LENGTH_LONG).show();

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
				Toast.makeText(NoticeActivity.this, "暂无好友通知", Toast.LENGTH_SHORT).show();
			}

		});

	}


	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Binds each Nearby entry to a notic_list row with a name, username, avatar and accept and
	 * reject buttons.
	 */
	public class NoticeAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<Nearby> nearby;
		private ViewHolder holder;
		private LayoutInflater inflater;

		public NoticeAdapter(Context context, ArrayList<Nearby> nearby) {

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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Views and listeners are set up when a row is inflated; name, image and the row index
			// are bound on every call, so a recycled row shows and acts for its new entry.
			if (convertView != null) {
				// The holder is stored under the R.layout.notice id as a keyed tag, so it must be
				// read back with the same key used in setTag below.
				holder = (ViewHolder) convertView.getTag(R.layout.notice);
			} else {

				holder = new ViewHolder();
				// Inflated with a null parent, so the ListView does the row's layout when it adds
				// it.
				convertView = inflater.inflate(R.layout.notic_list, null);

				holder.textview1 = (TextView) convertView
						.findViewById(R.id.name);

				holder.name1 = (TextView) convertView
						.findViewById(R.id.tv_name);

				holder.avatar = (ImageView) convertView
				.findViewById(R.id.avatar);

				holder.but_jieshou = (Button) convertView
						.findViewById(R.id.but_jieshou);
				holder.but_jujue = (Button) convertView
						.findViewById(R.id.but_jujue);      

				holder.but_jieshou.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index comes from the button's tag, set on every bind below, not from
						// the captured position. The listener is attached only once per inflated
						// row, while a recycled row can show another entry.
						int position = Integer.parseInt(v.getTag().toString());
						String s= nearby.get(position).getUser_username();
						showInfo(s,"yes");  
					    finish();
					}
				});
				holder.but_jujue.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = Integer.parseInt(v.getTag().toString());
						String s= nearby.get(position).getUser_username();
						showInfo(s,"no");      
					    finish();
					}
				});
				convertView.setTag(R.layout.notice, holder);
			}
			holder.textview1.setText(nearby.get(position).getName());

			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// Avatar URL is the server base from R.string.url plus "upload/" plus the entry's
			// image name, e.g. base + "upload/" + "a.jpg".
			bitmapUtils.display(
					holder.avatar,
					getResources().getString(R.string.url) + "upload/" +nearby.get(position).getImage());
			System.out.println(getResources().getString(R.string.url)
					+ "upload/" +nearby.get(position).getImage());
			
			holder.name1.setText(nearby.get(position).getUser_username());
			// Rewritten on every call so the click handlers resolve the entry this row currently
			// shows.
			holder.but_jieshou.setTag(Integer.valueOf(position));
			holder.but_jujue.setTag(Integer.valueOf(position));
			return convertView;
		}

		public final class ViewHolder {
			public TextView textview1;
			public TextView name1;
			public TextView textview2;
			public ImageView avatar;
			public TextView tvTitle;
			public Button but_jieshou;
			public Button but_jujue;

		}

	}

}
