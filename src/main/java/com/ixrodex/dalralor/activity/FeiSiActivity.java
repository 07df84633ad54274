/*
 * Shows a list of users fetched from the server for the account passed in the "IU" extra, and
 * opens a profile screen when a row is tapped. onCreate reads the extra, creates the HTTP client
 * and calls initView. initView starts attentuser() and wires the item click. attentuser fills
 * listViewData from the JSON reply and only then installs a GuanZhuAdapter over that same list, so
 * rows and clicks index the same data. The background is picked from a cached theme value.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

public class FeiSiActivity extends BaseActivity implements View.OnClickListener{
	private ListView listview;
	private String iu;
	private User1 user1;
	FinalHttp fh;
	private String message;
	GuanZhuAdapter adapter;
	ArrayList<GuanZhu> listViewData=new ArrayList<GuanZhu>();
	LinearLayout fensi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fensi_activity);
		// The "IU" extra is required here; it becomes the username parameter of the query in
		// attentuser().
		iu=getIntent().getExtras().getString("IU");
		fensi=(LinearLayout) findViewById(R.id.fensi);
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		initView();
		try {
			// A cached value of "0" selects bg and any other value selects bg_home_page; any
			// exception is swallowed, leaving the background from the layout.
			if (DemoApplication.acache.getAsString("THEM_BG").equals("0")) {
				fensi.setBackgroundResource(R.drawable.bg);
			}else{
				fensi.setBackgroundResource(R.drawable.bg_home_page);
			}
		} catch (Exception e) {
			
		}
	}
	public void initView(){
		listview = (ListView) findViewById(R.id.list);
		attentuser();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent,
					View view, int position, long id) {
				// The position indexes listViewData directly because the adapter wraps this same
				// list object.
				final GuanZhu temp = listViewData.get(position);
				Intent intent = new Intent(FeiSiActivity.this, Nearby_PersonalActivity.class);
				intent.putExtra("username", temp.getUser_nname());
				intent.putExtra("User_username", temp.getUser_username());
				// Both the display name and the account username are handed to the profile screen,
				// under the keys it reads.
				startActivityForResult(intent, 0);
			}
		});
	}
	private void attentuser(){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		String str_http = getResources().getString(R.string.url) + "Attent_FriendUser_Servlet?username="+iu;
		Log.e("", "粉丝：---》"+str_http);
		// The dialog is dismissed on a "no" reply, a "yes" reply, a parse error or a network
		// failure; a reply whose message is anything else leaves it showing.
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// The reply is expected to carry a message of "yes" together with a list
					// array, or "no".
					if (message.equals("no")) {
						Toast.makeText(FeiSiActivity.this, "关注查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						JSONArray marks = obj.getJSONArray("list");
						// Each element must have all four keys; a missing key throws, so for
						// example a failure on the third element leaves the first two rows in
						// listViewData.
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
				// This check sits outside the try, so after a mid-list parse error the rows parsed
				// so far are still shown.
				if ("yes".equals(message)) {
					adapter = new GuanZhuAdapter(FeiSiActivity.this, listViewData);
					listview.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(FeiSiActivity.this, "关注查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Reads the list by reference, so getCount always reflects listViewData as it stands when the
	 * list view asks.
	 */
	class GuanZhuAdapter extends BaseAdapter {

		private LayoutInflater inflater; 
		private ViewHolder holder;
		private Context context; 
		private List<GuanZhu> record; 
		public GuanZhuAdapter(Context context,List<GuanZhu> record){
			this.context = context;
			this.record = record;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {
			return record.size();
		}
		public Object getItem(int position) {
			return record.get(position);
		}
		public long getItemId(int position) {
			// The row id is simply the position, matching the index used in the click handler.
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.guanzhu_activity, null);
			}
			// Every call builds a new holder and inflates a new guanzhu_item row, and that row is
			// what is returned.
			holder = new ViewHolder();
			View view = inflater.inflate(R.layout.guanzhu_item, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.city = (TextView) view.findViewById(R.id.city);
			holder.anhao = (TextView) view.findViewById(R.id.anhao);
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.tv_view=(TextView) view.findViewById(R.id.tv_view);
			holder.name.setText(record.get(position).getUser_nname());
			holder.city.setText(record.get(position).getUser_sign());
			// A single space in the image field means there is no picture, and the nanb drawable
			// is used; otherwise the avatar loads from the base URL plus "upload/" and the file
			// name, with nanb shown while loading.
			if (!record.get(position).getImage().equals(" ")) {
				FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
				fb.display(holder.avatar,getResources().getString(R.string.url) + "upload/"+record.get(position).getImage());
			}else{
				holder.avatar.setBackgroundResource(R.drawable.nanb);
			}
			return view;
			
		}
	}
	/**
	 * Only name, city and avatar receive data in getView; the other views are looked up but left
	 * as inflated.
	 */
	class ViewHolder {
		public TextView name, tv_view;
		public ImageView avatar,imagev;
		public TextView city;
		public TextView anhao;
	}
}
