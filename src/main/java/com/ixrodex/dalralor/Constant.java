/*
 * Gathers fixed string literals used elsewhere as keys and identifiers; the class only declares
 * constants and has no logic.
 */
package com.ixrodex.dalralor;

public class Constant {
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String Entertainment_ATTR_IS_VIDEO_CALL = "ss_video_call";
	public static final String ACCOUNT_REMOVED = "account_removed";

}
