// Stand-in for the EaseMob chat SDK (com.easemob): the in-process group service (groups kept in memory).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private long lastId = System.currentTimeMillis();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	public EMGroup getGroup(String groupId) {
		synchronized (groups) {
			return groups.get(groupId);
		}
	}

	/**
	 * The group of this id, made (with no members) when first used: the app's backend keeps its groups and
	 * their ids, which are also the chat group ids.
	 */
	private EMGroup groupOf(String groupId) {
		synchronized (groups) {
			EMGroup group = groups.get(groupId);
			if (group == null) {
				group = new EMGroup(groupId, groupId, new ArrayList<String>());
				groups.put(groupId, group);
			}
			return group;
		}
	}

	/** The logged-in user joins the group. */
	public void joinGroup(String groupId) {
		addUsersToGroup(groupId, new String[] { EMChatManager.getInstance().getCurrentUser() });
	}

	public void addUsersToGroup(String groupId, String[] newmembers) {
		EMGroup group = groupOf(groupId);
		synchronized (groups) {
			for (String m : newmembers) {
				if (m != null && !group.getMembers().contains(m)) {
					group.getMembers().add(m);
				}
			}
		}
	}

	public EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApprovalRequired) throws EaseMobException {
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner == null) {
			throw new EaseMobException(EMError.UNAUTHORIZED, "not logged in");
		}
		List<String> all = new ArrayList<String>();
		all.add(owner);
		for (String m : members) {
			if (!all.contains(m)) {
				all.add(m);
			}
		}
		synchronized (groups) {
			EMGroup group = new EMGroup(String.valueOf(++lastId), groupName, all);
			groups.put(group.getGroupId(), group);
			return group;
		}
	}

	public List<EMGroup> getAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> list = new ArrayList<EMGroup>();
		synchronized (groups) {
			for (EMGroup g : groups.values()) {
				if (g.getMembers().contains(user)) {
					list.add(g);
				}
			}
		}
		return list;
	}
}
