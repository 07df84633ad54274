package com.ixrodex.dalralor.domain;

/**
 * A chat contact: username is the display name, avatar the chat account id.
 */
public class User {

	private String username;
	private String avatar;
	private String image;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
