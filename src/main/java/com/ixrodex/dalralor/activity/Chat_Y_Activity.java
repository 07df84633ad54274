package com.ixrodex.dalralor.activity;

/**
 * 打招呼: the same text chat for someone who is not a friend yet, started with "userId" and
 * "username".
 */
public class Chat_Y_Activity extends ChatActivity {
}
