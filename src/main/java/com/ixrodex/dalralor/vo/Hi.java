package com.ixrodex.dalralor.vo;

/**
 * A greeting shown by HiActivity, with the user who sent it.
 */
public class Hi {

	private String text;
	private String user_image;
	private String user_name;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
