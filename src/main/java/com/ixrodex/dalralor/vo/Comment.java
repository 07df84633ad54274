/*
 * Holds one comment's display fields; because the class is Serializable, lists of these can be put
 * into an Intent as extras.
 */
package com.ixrodex.dalralor.vo;

import java.io.Serializable;

/**
 * A comment on a post and the language it is written in. id is the post id as a String.
 */
public class Comment implements Serializable {

	private String id;
	private String name;
	private String text;
	private String image;
	private String time;
	/**
	 * Has a setter but no getter in this class.
	 */
	private String language;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
