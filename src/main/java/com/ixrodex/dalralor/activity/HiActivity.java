/*
 * Fetches a list of messages from the server once, when the screen is created, and shows each one
 * as a row with the sender's name, the text and an avatar. onCreate builds the HTTP client, finds
 * the list view through initView and then calls hi(). The list view has to be found before the
 * request because the success callback sets the adapter on it. The callback parses the JSON reply
 * into Hi objects appended to aList, and the inner HiAdapter reads that same list by position.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Hi;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiActivity extends BaseActivity
{
	/**
	 * hi() appends to this list without clearing it, so each call adds the fetched rows after any
	 * already held.
	 */
	ArrayList<Hi> aList=new ArrayList<Hi>();
	Hi hi;
	FinalHttp fh;
	private ListView listview;
	HiAdapter adapter;
	private User1 user1;
	String message;
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hi_activity);
		fh=new FinalHttp();
		user1=ShareDataLocal.getInstance(this).getUserInfo();
		initView();
		hi();
	}
	public void initView() 
	{
		listview=(ListView) findViewById(R.id.list);
	}
	public void hi() {
		// The dialog is dismissed on a "no" reply, after a parsed list, on a JSON error and on a
		// network failure.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		// The request carries no query parameters, so it sends no user data to the server.
		String url = getResources().getString(R.string.url)
				+ "Message_Select_Servlet";
		fh.get(url, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					JSONObject object = new JSONObject(t);
					message = object.getString("message");
					// The expected reply is an object with a "message" flag and, when the flag is
					// "yes", a "list" array of objects with "name", "image" and "text" keys.
					if (message.equals("no")) {
						Toast.makeText(HiActivity.this, "查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						JSONArray jsonArray = object.getJSONArray("list");
						// A missing key in any element throws JSONException and ends the loop, so
						// earlier rows stay in aList but no adapter is set.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArray.get(i);
							hi=new Hi();
							hi.setUser_name(jsonObj.getString("name"));
							hi.setUser_image(jsonObj.getString("image"));
							hi.setText(jsonObj.getString("text"));
							aList.add(hi);
						}
						pd.dismiss();
						// The adapter keeps a reference to aList itself, so it shows whatever that
						// list holds at the time rows are drawn.
						adapter = new HiAdapter(HiActivity.this, aList);
						listview.setAdapter(adapter);
					}
				} catch (JSONException e) {
					// On a malformed reply the dialog is closed without a toast.
					e.printStackTrace();
					pd.dismiss();
				}
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(HiActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Maps list positions to Hi rows, using the position itself as the item id.
	 */
	class HiAdapter extends BaseAdapter
	{
		private Context context;
		private List<Hi> hi;
		private LayoutInflater inflater;

		public HiAdapter(Context context, List<Hi> people) 
		{
			this.context = context;
			this.hi = people;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() 
		{
			return hi.size();
		}
		@Override
		public Object getItem(int position)
		{
			return hi.get(position);
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			if(convertView==null)
			{
				convertView=LayoutInflater.from(context).inflate(R.layout.search, null);
			}
			holder=new ViewHolder();
			// Each call inflates a fresh hi_item row and binds it, and the jietou section of that
			// layout is hidden for message rows.
			convertView=inflater.inflate(R.layout.hi_item, null);
			
			holder.imageView=(CircularImage) convertView.findViewById(R.id.avatar);
			holder.textView=(TextView) convertView.findViewById(R.id.name);
			holder.textView1=(TextView) convertView.findViewById(R.id.city);
			holder.jietou=(RelativeLayout) convertView.findViewById(R.id.jietou);
			holder.jietou.setVisibility(View.GONE);
			holder.textView.setText(hi.get(position).getUser_name());
			holder.textView1.setText(hi.get(position).getText());
			
			// An image value of a single space marks a message with no picture and gets the
			// default drawable; otherwise the URL is the base URL plus "upload/" plus the name, so
			// "a.png" becomes <base>upload/a.png, with nanb shown while it loads.
			if(!hi.get(position).getUser_image().equals(" "))
			{
				FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
				String dizhi = getResources().getString(R.string.url) + "upload/"
						+ hi.get(position).getUser_image();
				fb.display(holder.imageView, dizhi);
			}else 
			{
				holder.imageView.setBackgroundResource(R.drawable.nanb);
			}
			
			
			return convertView;
		}
		private ViewHolder holder;
		private class ViewHolder
		{
			CircularImage imageView;
			TextView textView;
			TextView textView1;
			RelativeLayout jietou;
		}
	}
}
