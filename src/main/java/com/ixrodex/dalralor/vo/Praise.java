package com.ixrodex.dalralor.vo;

import java.io.Serializable;

/**
 * A like on a post (the supertype of ccccc). t_username is the liker's account.
 */
public class Praise implements Serializable {

	private String name;
	private String t_username;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getT_username() {
		return t_username;
	}

	public void setT_username(String t_username) {
		this.t_username = t_username;
	}

	/**
	 * A like carries no text; PrivateAdapter appends this after the name.
	 */
	public String getText() {
		return "";
	}
}
