// Stand-in for the EaseMob chat SDK (com.easemob): a chat group (id, name, members).
package com.easemob.chat;

import java.util.List;

public class EMGroup {

	private final String groupId;
	private final String groupName;
	private final List<String> members;

	EMGroup(String groupId, String groupName, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.members = members;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return members;
	}
}
