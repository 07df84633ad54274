/*
 * Lists the users that the account in the "IU" extra follows, opens a profile on tap, and removes
 * a follow on long press after confirmation. attentuser fills listViewData from the
 * Attent_User_Servlet reply and sets a GuanZhuAdapter. attentDelete asks the server to delete the
 * follow between the logged-in user1.username and the chosen row's user, then removes that row by
 * position. Both requests write the shared message field and, on "yes", set a new adapter over the
 * same listViewData. The background comes from the cached THEM_BG value.
 */
package com.ixrodex.dalralor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.GuanZhu;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuanzhuActivity extends BaseActivity implements View.OnClickListener {
	FinalHttp fh;
	private String friendusername;
	GuanZhuAdapter adapter;
	private User1 user1;
	/**
	 * Positions here match the positions passed to the click and long-click handlers.
	 */
	ArrayList<GuanZhu> listViewData = new ArrayList<GuanZhu>();
	/**
	 * Shared by both requests; each handler reads it again after its try block to decide whether
	 * to set the adapter.
	 */
	private String message;
	private ListView listview;
	private String iu;
	LinearLayout guanzhubg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guanzhu_activity);
		Bundle bunde = getIntent().getExtras();
		iu = bunde.getString("IU");
		guanzhubg = (LinearLayout) findViewById(R.id.guanzhubg);
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(GuanzhuActivity.this).getUserInfo();
		initView();
		//设置皮肤
		try {
			// "0" picks bg and any other value picks bg_home_page; any exception while reading it
			// is caught and ignored, which leaves the layout's own background.
			if (DemoApplication.acache.getAsString("THEM_BG").equals("0")) {
				guanzhubg.setBackgroundResource(R.drawable.bg);
			} else {
				guanzhubg.setBackgroundResource(R.drawable.bg_home_page);
			}
		} catch (Exception e) {
		}
		
	}

	public void initView() {
		listview = (ListView) findViewById(R.id.list);
		// The request is started before the listeners are set; its result only arrives later, so
		// the order does no harm.
		attentuser();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GuanZhu item = listViewData.get(position);
				Intent intent = new Intent(GuanzhuActivity.this,
						Nearby_PersonalActivity.class);
				// Passes the display name and the account name of the tapped row.
				intent.putExtra("username", item.getUser_nname());
				intent.putExtra("User_username", item.getUser_username());
				startActivityForResult(intent, 0);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				showNoticeDialog(position);

				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

	}

	private void showNoticeDialog(final int position) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认删除吗？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// position is fixed when the dialog opens, so the row must still
								// be at that index when the user confirms.
								GuanZhu item = listViewData.get(position);
								attentDelete(position,item.getUser_username().toString());
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	private void attentuser() {
		final String loadingText = "正在查询...";
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(loadingText);
		pd.show();

		StringBuffer sb = new StringBuffer();
		sb.append(getResources().getString(R.string.url))
				.append("Attent_User_Servlet").append("?username=")
				.append(iu);
		String str_http = sb.toString();
		Log.e("", "关注：-----》"+str_http);
		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {

				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {

						Toast.makeText(GuanzhuActivity.this, "关注查询失败",Toast.LENGTH_LONG)
								.show();
						pd.dismiss();

					} else if (message.equals("yes")) {

						// Each entry supplies name, image, account and sign, shown as name, avatar
						// and the city line.
						JSONArray marks = obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							GuanZhu gz = new GuanZhu();
							gz.setUser_nname(o.getString("user_name"));
							gz.setImage(o.getString("user_image"));
							gz.setUser_username(o.getString("user_username"));
							gz.setUser_sign(o.getString("user_sign"));
							listViewData.add(gz);
						}
						pd.dismiss();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

				// The adapter is set outside the try, so if "yes" was read before a later element
				// failed to parse, the rows added so far are still shown.
				if ("yes".equals(message)) {
					adapter = new GuanZhuAdapter(GuanzhuActivity.this,
							listViewData);
					listview.setAdapter(adapter);
				}
			}
		});
	}

	private void attentDelete(final int position,String friendusername) {
		final String loadingText = "正在删除...";
		final ProgressDialog pd = new ProgressDialog(this);
		// 设置进度条显示的信息
		pd.setMessage(loadingText);
		// 显示一个正在加载的进度条
		pd.show();

		StringBuffer sb = new StringBuffer();
		// Example: base + Attent_Delete_Servlet?username=<logged-in user>&friendusername=<row's
		// account>.
		sb.append(getResources().getString(R.string.url))
				.append("Attent_Delete_Servlet").append("?username=")
				.append(user1.username).append("&friendusername=")
				.append(friendusername);
		String str_http = sb.toString();
		Log.i("删除关注人str_http....", sb.toString());
		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {

				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(GuanzhuActivity.this, "删除失败",Toast.LENGTH_LONG)
								.show();
						pd.dismiss();

					} else if (message.equals("yes")) {

						Toast.makeText(GuanzhuActivity.this, "删除成功",Toast.LENGTH_LONG)
								.show();
						// Removing by position shifts every later row down by one, so positions
						// captured earlier no longer match those rows.
						listViewData.remove(position);
						adapter.notifyDataSetChanged();

						pd.dismiss();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

				// On "yes" the adapter is replaced with a new one over the same shortened list.
				if ("yes".equals(message)) {
					adapter = new GuanZhuAdapter(GuanzhuActivity.this,
							listViewData);
					listview.setAdapter(adapter);
				}
			}
		});
	}

	/**
	 * Holds listViewData by reference, so removals show once the list is redrawn.
	 */
	class GuanZhuAdapter extends BaseAdapter {
		private Context context;
		private List<GuanZhu> record;
		private ViewHolder holder;
		private LayoutInflater inflater;

		public GuanZhuAdapter(Context context, List<GuanZhu> record) {
			this.context = context;
			this.record = record;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return record.size();
		}

		@Override
		public Object getItem(int position) {
			return record.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				LayoutInflater.from(context).inflate(
						R.layout.guanzhu_activity, null);
			}
			holder = new ViewHolder();
			// A new guanzhu_item row is inflated on every call, and holder refers only to that
			// row.
			convertView = inflater.inflate(R.layout.guanzhu_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.anhao = (TextView) convertView.findViewById(R.id.anhao);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			holder.tv_view = (TextView) convertView.findViewById(R.id.tv_view);

			holder.name.setText(record.get(position).getUser_nname());
			// The city view shows the user's sign text.
			holder.city.setText(record.get(position).getUser_sign());
			
			// A single-space image means no picture; otherwise the file loads from base url +
			// "upload/" with nanb shown while loading.
			if (!record.get(position).getImage().equals(" ")) {
				FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
				fb.display(holder.avatar, getResources().getString(R.string.url) + "upload/"+ record.get(position).getImage());

			} else {
				holder.avatar.setBackgroundResource(R.drawable.nanb);
			}

			return convertView;
		}
	}

	/**
	 * Only name, city, anhao, avatar and tv_view are assigned by the adapter.
	 */
	class ViewHolder {
		public TextView name, city, anhao;
		public ImageView avatar, imagev;
		public TextView tv_view;

	}

	@Override
	public void onClick(View v) {

	}

}
