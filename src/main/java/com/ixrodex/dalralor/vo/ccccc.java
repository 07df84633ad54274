package com.ixrodex.dalralor.vo;

/**
 * A like as the feed loaders build it: a Praise plus the post id (f_id), the liker's
 * image and a row number (id).
 */
public class ccccc extends Praise {

	private int id;
	private String f_id;
	private String image;

	public void setId(int id) {
		this.id = id;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
