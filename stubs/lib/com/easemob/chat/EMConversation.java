// Stand-in for the EaseMob chat SDK (com.easemob): the messages exchanged with one user or in one group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized void addMessage(EMMessage msg) {
		messages.add(msg);
	}
}
