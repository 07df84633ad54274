// Stand-in for the EaseMob chat SDK (com.easemob): chat options (the in-process service has none to set).
package com.easemob.chat;

public class EMChatOptions {
}
