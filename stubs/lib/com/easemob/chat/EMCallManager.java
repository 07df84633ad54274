// Stand-in for the EaseMob SDK's voice calls (com.easemob): a plain in-process call between the logged-in
// account and another one, no audio. A call lasts from makeVoiceCall until either side ends it.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMCallManager {

	private static final EMCallManager instance = new EMCallManager();

	/** user name -> the other side of that user's call */
	private final Map<String, String> calls = new HashMap<String, String>();

	private EMCallManager() {
	}

	public static EMCallManager getInstance() {
		return instance;
	}

	public synchronized void makeVoiceCall(String username) {
		String me = EMChatManager.getInstance().getCurrentUser();
		calls.put(me, username);
		calls.put(username, me);
	}

	public synchronized void endCall() {
		String other = calls.remove(EMChatManager.getInstance().getCurrentUser());
		if (other != null) {
			calls.remove(other);
		}
	}

	/** The other side of the logged-in account's call, or null. */
	public synchronized String getCallPeer() {
		return calls.get(EMChatManager.getInstance().getCurrentUser());
	}
}
