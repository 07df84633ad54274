/*
 * Lists the groups for the saved user and lets the user open a group's details or its group chat.
 * onCreate loads user1 from ShareDataLocal before groupselect runs, because the username is part
 * of the query. groupselect fetches the groups, parses each one into a HomeGroup in aList and sets
 * the adapter. Tapping a row opens GroupCYActivity with the group id and name. Each row's jietou
 * button opens ChatActivity in group mode when isusername is "yes" and otherwise only shows a
 * toast. The click listener and the adapter both read aList by position, so a row and its item
 * always match.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.HomeGroup;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeGroupActivity extends BaseActivity
{
	private ListView list;
	private HomeGroup homegroup;
	private User1 user1;
	FinalHttp fh;
	HomeGroupAdapter adapter;
	private String message;
	ArrayList<HomeGroup> aList=new ArrayList<HomeGroup>();
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homegroups);
		fh=new FinalHttp();
		// The username read here is needed by groupselect, so this load must happen before that
		// call.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		initView();
		groupselect();
	}
	public void initView() 
	{
		list=(ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) 
			{
				// Positions index aList, the same list the adapter draws, so the tapped row maps
				// to this item.
				HomeGroup h = aList.get(position);
				// g_userid serves as the group id, passed here as "id" and in the chat intent as
				// "groupId".
				String id=h.getG_userid();
				Intent intent = new Intent();
				intent.setClass(HomeGroupActivity.this, GroupCYActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", h.getG_name());
				startActivity(intent);
			}
		});
	}
	public void groupselect() {
		final String loadingText = "正在查询...";
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(loadingText);
		pd.show();
		// The username is appended as it stands, so a user "tom" yields
		// <base>Group_Select_All_Servlet?username=tom.
		String url = getResources().getString(R.string.url)
				+ "Group_Select_All_Servlet?username=" + user1.username;
		fh.get(url, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				try {
					JSONObject object = new JSONObject(t);
					message = object.getString("message");
					if (message.equals("no")) {
						Toast.makeText(HomeGroupActivity.this, "查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						JSONArray jsonArray = object.getJSONArray("list");
						// Every field, including the counts, is read as a string; a missing key
						// throws JSONException, which leaves earlier items in aList with no
						// adapter set.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							homegroup = new HomeGroup();
							homegroup.setUser_name(jsonObject
									.getString("g_username"));
							homegroup.setG_userid(jsonObject
									.getString("g_userid"));
							homegroup
									.setG_name(jsonObject.getString("g_name"));
							homegroup
									.setG_text(jsonObject.getString("g_text"));
							homegroup
									.setG_count(jsonObject.getString("g_count"));
							homegroup.setG_sum(jsonObject.getString("g_sum"));
							homegroup.setG_isopen(jsonObject
									.getString("g_isopen"));
							homegroup.setIsusername(jsonObject.getString("isusername"));
							aList.add(homegroup);
						}
						// The adapter is set before the dialog is dismissed, so the list is filled
						// by the time the dialog closes.
						adapter = new HomeGroupAdapter(HomeGroupActivity.this,
								aList);
						list.setAdapter(adapter);
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(HomeGroupActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Binds HomeGroup items to rows, using the position as the item id, and wires each row's join
	 * or enter button.
	 */
	class HomeGroupAdapter extends BaseAdapter
	{
		private Context context;
		private List<HomeGroup> search;
		private LayoutInflater inflater;

		public HomeGroupAdapter(Context context, List<HomeGroup> group) 
		{
			this.context = context;
			search = group;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() 
		{
			return search.size();
		}
		@Override
		public Object getItem(int position)
		{
			return search.get(position);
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
				convertView=LayoutInflater.from(context).inflate(R.layout.homegroups, null);
			}
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.homegroup_item, null);
			
			holder.imageView=(CircularImage) convertView.findViewById(R.id.avatar);
			holder.textView=(TextView) convertView.findViewById(R.id.name);
			holder.textView1=(TextView) convertView.findViewById(R.id.city);
			holder.jietou=(RelativeLayout) convertView.findViewById(R.id.jietou);
			holder.ren=(TextView) convertView.findViewById(R.id.ren);
			holder.tv_paiming=(TextView) convertView.findViewById(R.id.tv_paiming);
			holder.textView.setText(search.get(position).getG_name());
			holder.textView1.setText(search.get(position).getG_text());
			// The member count is shown over the limit, so a g_count of 3 and a g_sum of 50
			// display as "3/50".
			holder.ren.setText(search.get(position).getG_count()+"/"+search.get(position).getG_sum());
			
			// A user name of a single space marks a group with no avatar and gets the default
			// drawable.
			if(!search.get(position).getUser_name().equals(" "))
			{
				FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
				// group avatar is stored as <owner name> + "m" + <group id>
				String dizhi = "http://images.example/"
						+ search.get(position).getUser_name()+"m"+search.get(position).getG_userid();
				fb.display(holder.imageView, dizhi);
			}else 
			{
				holder.imageView.setBackgroundResource(R.drawable.nanb);
			}
			// isusername "yes" marks the user as a member; the button's background and label
			// switch between the two styles on that flag.
			if(search.get(position).getIsusername().equals("yes"))
			{
				holder.jietou.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg_search2));
				holder.tv_paiming.setText("进入");
			}else 
			{
				holder.jietou.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg_search1));
				holder.jietou.setBackgroundResource(R.drawable.title_bg_search1);
				holder.tv_paiming.setText("加入");
			}
			// The listener captures the final position and checks isusername again at click time
			// rather than reusing the bound style.
			holder.jietou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(search.get(position).getIsusername().equals("yes"))
					{
						Intent intent = new Intent(context, ChatActivity.class);
						// group chat
						intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
						intent.putExtra("groupId", search.get(position).getG_userid());
						// Request code 0 is the only code this activity uses for the chat screen.
						startActivityForResult(intent, 0);
					}else {
						// For a non-member the click only shows a toast, and this method makes no
						// network call.
						Toast.makeText(context, "请求发送成功", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
			
			return convertView;
		}
		private ViewHolder holder;
		private class ViewHolder
		{
			CircularImage imageView;
			TextView textView;
			TextView textView1;
			RelativeLayout jietou;
			TextView ren;
			TextView tv_paiming;
		}
	}
}
