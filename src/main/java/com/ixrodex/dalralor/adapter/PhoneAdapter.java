/*
 * Adapts a list of Nearby entries into rows showing a name, a username line and an avatar fetched
 * from the server's upload folder. getView builds or recycles a row, fills it from the list, and
 * binds a click listener to the signature view. A click sends a friend request through showInfo,
 * which makes an HTTP GET carrying the logged-in user's username and the chosen entry's username.
 * showInfo then turns the JSON "message" reply into a toast. A progress dialog stays up while the
 * request runs.
 */
package com.ixrodex.dalralor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Nearby;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Nearby> nearby;
	private User1 user1;
	private ViewHolder holder;
	FinalHttp fh;
	private String message;
	/**
	 * Keeps the caller's list by reference, so getCount and getView always read its current
	 * contents.
	 */
	public PhoneAdapter(Context context,ArrayList<Nearby> nearby){
		this.context = context;
		this.nearby = nearby;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// An empty list yields no rows.
		return nearby.size();
	}

	@Override
	public Object getItem(int position) {
		return nearby.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids move when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row carries its holder under the R.layout.phone tag key, so this key must
		// match the one set when the row is first built.
		if(convertView != null){
			this.holder = (ViewHolder) convertView.getTag(R.layout.phone);
		}else{
			this.holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.phone_list, null);
			this.holder.tvTitle = (TextView) convertView
					.findViewById(R.id.header);
			this.holder.textview1=(TextView)convertView.findViewById(R.id.name);
			this.holder.textview2=(TextView)convertView.findViewById(R.id.sex);
			this.holder.avatar=(ImageView) convertView.findViewById(R.id.avatar);
			this.holder.add = (TextView) convertView.findViewById(R.id.signature);
			convertView.setTag(R.layout.phone, this.holder);
		}
		// Bound on every call, so a recycled row shows and adds its new entry.
		this.holder.add.setOnClickListener(new ListViewButtonOnClickListener(position));
		this.holder.textview1.setText(nearby.get(position).getName());
		this.holder.textview2.setText("哎哟:"+nearby.get(position).getUser_username());
		// The avatar URL is the base url string resource plus "upload/" plus the image name, so an
		// image "a.jpg" loads from that base followed by "upload/a.jpg".
		BitmapUtils bitmapUtils=new BitmapUtils(context);
		String url = context.getResources().getString(R.string.url) + "upload/" + nearby.get(position).getImage();
		bitmapUtils.display(this.holder.avatar, url);
		return convertView;
	}
	
	
	/**
	 * Captures the row position at bind time and reads the list at that index on click, so the
	 * list must still hold that index when the click happens.
	 */
	class ListViewButtonOnClickListener implements View.OnClickListener{
		 private int position;
		 public ListViewButtonOnClickListener(int position){
		     this.position = position;
		    }
		 @Override
		 public void onClick(View v) {
		  // Reacts only to the signature view's id and ignores any other view.
		  switch (v.getId()) {
		  case R.id.signature:
		   Nearby item = nearby.get(position);
		   showInfo(item.getUser_username());
		   break;
		  default:
		   break;
		  }
		 }
		}
	/**
	 * Caches the row's child views so that rebinding a recycled row skips repeated findViewById
	 * calls.
	 */
	class ViewHolder{
		public TextView tvTitle;
		public TextView textview1;
		public TextView textview2;
		public ImageView avatar;
		public TextView add; 
		
	}
	/**
	 * Builds the request URL from the base url resource, the current user's username, the friend's
	 * username and type=yes, then shows the progress dialog before the request starts.
	 */
	public void showInfo(String friendUsername){
		
		fh = new FinalHttp();
		// Reads the stored user info on every call, so the request always uses whoever is logged
		// in at click time.
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
		String pormpt = context.getResources().getString(R.string.huoquphone);
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(pormpt);
		pd.show();
		String URL = context.getResources().getString(R.string.url);
		String str = URL+"Friend_Insert_Servlet?" + "username="
				+ user1.username+"&friendusername="+friendUsername+"&type="+"yes";
		fh.get(str, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
			try {
				JSONObject obj = new JSONObject(t);
				message = obj.getString("message");
				// A reply of "no" shows a failure toast, "yes" shows a request-sent toast and
				// "no2" shows an already-friends toast, and each branch dismisses the dialog.
				if(message.equals("no")){
					Toast.makeText(context, "添加请求发送失败", Toast.LENGTH_LONG).show();
					pd.dismiss();
				}else if(message.equals("yes")){
					Toast.makeText(context, "添加请求已发送", Toast.LENGTH_LONG).show();
					pd.dismiss();
				}else if(message.equals("no2")){
					Toast.makeText(context, "你们已是好友", Toast.LENGTH_LONG).show();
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
			Toast.makeText(context, "添加请求发送失败", Toast.LENGTH_SHORT).show();
		}
	});
	}
 }
