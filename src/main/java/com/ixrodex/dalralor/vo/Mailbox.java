/*
 * A write-only bean: user_nname and image can be set, but this class exposes no getters for them.
 */
package com.ixrodex.dalralor.vo;

/**
 * A conversation of the mailbox.
 */
public class Mailbox {

	private String user_nname;
	private String image;

	public void setUser_nname(String user_nname) {
		this.user_nname = user_nname;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
