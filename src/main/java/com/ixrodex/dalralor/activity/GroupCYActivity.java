/*
 * Shows the members of one group, loaded from the server by the group id passed in the intent, and
 * lets the user add members or rename the group through child screens. groupselect fills two
 * parallel lists from the JSON reply: aList with name and image for display, and members with each
 * member's user_username. It then sets a new HomeGroupAdapter on the list. addMembers hands
 * members to GroupPickContactsActivity. When that screen returns picks, insertMembers sends them
 * to the server, adds them to the chat group, clears both lists and calls groupselect again to
 * reload.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Group;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCYActivity extends BaseActivity {
	FinalHttp fh;
	/**
	 * Rows for the adapter; entry i here and entry i in members come from the same JSON element,
	 * so the two lists stay aligned.
	 */
	ArrayList<Group> aList = new ArrayList<Group>();
	private User1 user1;
	HomeGroupAdapter adapter;
	private String message;
	private ListView list;
	private Group group;
	private String id;
	/**
	 * Group name sent to EditActivity, and replaced by the value it returns.
	 */
	private String name;
	// the members' IU numbers
	ArrayList<String> members = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupcy);
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(GroupCYActivity.this).getUserInfo();
		Intent intent = getIntent();
		// The group id, used as the userid parameter of both servlets and as the chat group id.
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		initView();
		// initView must run first, because the reply handler sets the adapter on list.
		groupselect();
	}

	public void initView() {
		list = (ListView) findViewById(R.id.list);
	}

	public void groupselect() {
		final String loadingText = "正在查询...";
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(loadingText);
		pd.show();
		StringBuffer sb = new StringBuffer();
		sb.append(getResources().getString(R.string.url))
				.append("Group_Select_Userid_Servlet").append("?userid=")
				.append(id);
		String str_http = sb.toString();
		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// The reply's "message" picks the path: "no" shows a failure toast, and "yes"
					// reads the "list" array.
					if (message.equals("no")) {
						Toast.makeText(GroupCYActivity.this, "查询失败", Toast.LENGTH_LONG)
								.show();
						pd.dismiss();

					} else if (message.equals("yes")) {
						JSONArray mark = obj.getJSONArray("list");
						// Each element adds one Group and one username, so a list of 3 members
						// gives aList and members 3 entries each.
						for (int i = 0; i < mark.length(); i++) {
							JSONObject o = (JSONObject) mark.get(i);
							group = new Group();
							group.setName(o.getString("user_name"));
							group.setImage(o.getString("user_image"));
							members.add(o.getString("user_username"));
							aList.add(group);
						}
						// A fresh adapter is built on every load, so a reload after insertMembers
						// replaces the old rows rather than adding to them.
						adapter = new HomeGroupAdapter(GroupCYActivity.this,
								aList);
						list.setAdapter(adapter);
						pd.dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/** 添加成员 (layout onClick) */
	public void addMembers(View view) {
		// Request code 0; the picker greys out the IU numbers in exitingMembers and leaves them
		// out of its result.
		startActivityForResult(new Intent(this, GroupPickContactsActivity.class).putExtra("groupId", id)
				.putStringArrayListExtra("exitingMembers", members), 0);
	}

	/** 修改群名称 (layout onClick) */
	public void rename(View view) {
		// Request code 1; EditActivity is expected to return the new name under "data".
		startActivityForResult(new Intent(this, EditActivity.class).putExtra("data", name).putExtra("groupId", id), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			name = data.getStringExtra("data");
		} else if (requestCode == 0 && resultCode == GroupPickContactsActivity.GROUP && data.getStringArrayExtra("iu").length > 0) {
			insertMembers(data.getStringArrayExtra("iu"));
		}
	}

	/** The picked friends (IU numbers) join the group, here and in its chat group. */
	public void insertMembers(final String[] iu) {
		// IU numbers are comma-joined, for example {"a","b"} gives username=a,b.
		fh.get(getResources().getString(R.string.url) + "Group_Insert_Userid_Servlet?userid=" + id + "&username="
				+ TextUtils.join(",", iu), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					if (new JSONObject(t).getString("message").equals("yes")) {
						// The chat group is changed only after the server answers "yes".
						EMGroupManager.getInstance().addUsersToGroup(id, iu);
						// groupselect appends to both lists, so without these clears every old
						// member would appear twice.
						aList.clear();
						members.clear();
						groupselect();
					} else {
						Toast.makeText(GroupCYActivity.this, "添加失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the Group list by reference, so it sees whatever aList holds when the list redraws.
	 */
	class HomeGroupAdapter extends BaseAdapter {
		private Context context;
		private List<Group> search;
		private ViewHolder holder;
		private LayoutInflater inflater;

		public HomeGroupAdapter(Context context, List<Group> group) {
			this.context = context;
			this.search = group;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return search.size();
		}

		@Override
		public Object getItem(int position) {
			return search.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater.from(context).inflate(
						R.layout.homegroups, null);
			}
			holder = new ViewHolder();
			// A new groupcy_item row is inflated on every call, and holder refers only to that
			// row.
			convertView = inflater.inflate(R.layout.groupcy_item, null);
			holder.imageView = (CircularImage) convertView
					.findViewById(R.id.avatar);// 头像
			holder.textView1 = (TextView) convertView.findViewById(R.id.city);
			holder.textView1.setText(search.get(position).getName());
			// An image value of a single space means no picture, so the default drawable is used.
			// Any other value, such as "a.jpg", is loaded from the base url plus "upload/a.jpg",
			// with nanb shown while it loads.
			if (!search.get(position).getImage().equals(" ")) {
				FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
				fb.display(holder.imageView, getResources().getString(R.string.url) + "upload/"+ search.get(position).getImage());

			} else {
				holder.imageView.setBackgroundResource(R.drawable.nanb);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView textView, ren, textView1;
			CircularImage imageView;
		}
	}
}
