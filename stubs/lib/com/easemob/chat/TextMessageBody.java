// Stand-in for the EaseMob chat SDK (com.easemob): the text content of a chat message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String text) {
		this.message = text;
	}

	public String getMessage() {
		return message;
	}
}
