/*
 * Lets the user tick contacts in a checkbox list and returns the ticked ones that are not already
 * group members. registration fetches the user's friends from the server and appends the app's
 * local contacts, leaving out two placeholder entries. It sorts the combined list by username and
 * then builds PickContactAdapter. The adapter keeps one checked flag per position and forces rows
 * whose IU is in exitingMembers to stay checked, drawing them grey. save returns three parallel
 * arrays (usernames, images and IUs) under result code GROUP. All three use the same filter, so
 * index i in each refers to the same contact.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.ContactAdapter;
import com.ixrodex.dalralor.domain.User;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPickContactsActivity extends BaseActivity {
	/**
	 * Result code that GroupCYActivity tests before it reads the picked IUs.
	 */
	static final int GROUP = 3;
	private PickContactAdapter contactAdapter;
	private ListView listView;
	private boolean isSignleChecked;
	protected boolean isCreatingNewGroup;
	ArrayList<String> exitingMembers = new ArrayList<String>();
	FinalHttp fh;
	User user;
	private User1 user1;
	private JSONArray marks;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(GroupPickContactsActivity.this)
				.getUserInfo();
		// The extra may be absent; the null check below swaps in an empty list, so the later
		// contains() calls always have a list.
		exitingMembers = getIntent().getStringArrayListExtra("exitingMembers");
		String groupId = getIntent().getStringExtra("groupId");
		// No groupId means the screen is used to create a new group.
		if (groupId == null) {
			isCreatingNewGroup = true;
		} else {
			EMGroupManager.getInstance().getGroup(groupId);
		}
		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}
		listView = (ListView) findViewById(R.id.list);
		// The list arrives later, and until then contactAdapter is null; the length guard in the
		// getters then makes save return three empty arrays.
		registration();

		Sidebar sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		// A tap anywhere on the row toggles its checkbox, which fires the listener set in getView
		// and updates isCheckedArray.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

				checkBox.toggle();

			}
		});
	}

	/**
	 * Example: contacts [A, B, C] with B ticked and not a member give newmembers [B's username],
	 * image [B's image] and iu [B's IU].
	 */
	public void save(View v) {
		setResult(
				GROUP,
				new Intent()
						.putExtra("newmembers",
								getToBeAddMembers().toArray(new String[0]))
						.putExtra("image",
								getToBeAddMembersimage().toArray(new String[0]))
						.putExtra("iu",
								getToBeAddMembersiu().toArray(new String[0])));
		finish();
	}

	private List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		// A zero length covers the case where the friend list has not loaded yet.
		int length = contactAdapter == null ? 0 : contactAdapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String username = contactAdapter.getItem(i).getUsername();
			// Existing members are always flagged checked in isCheckedArray, but they are filtered
			// out here by IU, so only new picks are returned.
			if (contactAdapter.isCheckedArray[i]
					&& !exitingMembers.contains(contactAdapter.getItem(i).getIu())) {
				members.add(username);
			}
		}
		return members;
	}

	private List<String> getToBeAddMembersimage() {
		List<String> members = new ArrayList<String>();
		int length = contactAdapter == null ? 0 : contactAdapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String image = contactAdapter.getItem(i).getImage();
			if (contactAdapter.isCheckedArray[i]
					&& !exitingMembers.contains(contactAdapter.getItem(i).getIu())) {
				members.add(image);
			}
		}
		return members;
	}

	private List<String> getToBeAddMembersiu() {
		List<String> members = new ArrayList<String>();
		int length = contactAdapter == null ? 0 : contactAdapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String username = contactAdapter.getItem(i).getIu();
			if (contactAdapter.isCheckedArray[i]
					&& !exitingMembers.contains(username)) {
				members.add(username);
			}
		}
		return members;
	}

	@Override
	public void back(View view) {
		finish();
	}

	public void registration() {
		final String loadingText = getResources().getString(
				R.string.Is_the_registered);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(loadingText);

		StringBuffer sb = new StringBuffer();
		sb.append(getResources().getString(R.string.url))
				.append("Friend_Select_Servlet").append("?id=")
				.append(user1.userid);
		String str_http = sb.toString();
		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {

				super.onSuccess(t);
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {

						pd.dismiss();

					} else if (message.equals("yes")) {

						// Server friends come first; username holds the display name and iu holds
						// user_username, the value matched against exitingMembers.
						marks = obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							user = new User();
							user.setUsername(o.getString("user_name"));
							user.setIu(o.getString("user_username"));
							user.setImage(o.getString("user_image"));
							alluserList.add(user);

						}

						// Local contacts are appended next; the two checks below skip the
						// placeholder entries by their fixed usernames.
						Map<String, User> users = DemoApplication.getInstance()
								.getContactList();

						// 跳过"申请与通知"和"群聊"两个条目
						for (User user : users.values()) {
							
							boolean newFriends = user.getUsername().equals(
									"item_new_friends");
							boolean group = (user
									.getUsername().equals("item_groups"));
							if (!newFriends & !group)
								alluserList.add(user);

						}
						
						// 排序
						Collections.sort(alluserList, new Comparator<User>() {

							@Override
							public int compare(User lhs, User rhs) {
								// Plain String.compareTo is case-sensitive, so "Zed" sorts before
								// "amy".
								return (lhs.getUsername()
										.compareTo(rhs.getUsername()));
							}
						});
						// isCheckedArray is sized from alluserList at this point, so the list must
						// not grow afterwards or positions would run past the array.
						contactAdapter = new PickContactAdapter(
								GroupPickContactsActivity.this,
								R.layout.row_contact_with_checkbox, alluserList);
						listView.setAdapter(contactAdapter);
						pd.dismiss();

					} else if (message.equals("no")) {
						Toast.makeText(GroupPickContactsActivity.this, "获取失败",
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {					
					e.printStackTrace();
					pd.dismiss();
					return;
				}
			}
		});
	}

	/**
	 * Filled only by registration's reply and shared with the adapter, which holds the same list.
	 */
	final List<User> alluserList = new ArrayList<User>();

	private class PickContactAdapter extends ContactAdapter {
		/**
		 * One flag per list position, all false at first; it survives row recycling, unlike the
		 * checkbox views.
		 */
		private boolean[] isCheckedArray;

		public PickContactAdapter(Context context, int resource,
				List<User> users) {
			super(context, resource, users);
			isCheckedArray = new boolean[users.size()];
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// ContactAdapter builds the base row; this override adds the checkbox state.
			final View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getIu();
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkbox);
			ImageView avatarView = (ImageView) findViewById(R.id.avatar);
			// Existing members get the grey selector so they look fixed.
			if (exitingMembers != null && exitingMembers.contains(username)) {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
			} else {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
			}
			if (checkBox != null) {
				// The listener is replaced on every bind before setChecked runs below, so a
				// recycled checkbox writes to this position and not to the one it showed before.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// An existing member cannot be unticked: the box is re-checked and true is
						// stored.
						if (exitingMembers.contains(username)) {
							checkBox.setChecked(true);
							isChecked = true;
						}
						isCheckedArray[position] = isChecked;
						// 如果是单选，取消掉上次的选择
						if (isSignleChecked && isChecked) {
							for (int i = 0; i < isCheckedArray.length; i++) {
								if (i == position) {
									continue;
								}
								isCheckedArray[i] = false;
							}
							contactAdapter.notifyDataSetChanged();
						}
					}
				});
				// The box is restored from the stored flag on each bind because row views are
				// reused.
				if (exitingMembers.contains(username)) {
					checkBox.setChecked(true);
					isCheckedArray[position] = true;
				} else {
					checkBox.setChecked(isCheckedArray[position]);
				}
			}

			return view;
		}

	}
}
