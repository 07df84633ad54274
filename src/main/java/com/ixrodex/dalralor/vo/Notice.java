package com.ixrodex.dalralor.vo;

import java.util.ArrayList;

/**
 * An interaction notice: sex carries the action text (ctr_text), range the post image
 * (f_image), user_area the post text (f_text), user_data the poster (f_username).
 */
public class Notice {

	private String ctr_fid;
	private String name;
	private String sex;
	private String time;
	private String image;
	private String range;
	private String user_area;
	private String user_username;
	private String user_data;
	private ArrayList<friend> agreec;

	public String getCtr_fid() {
		return ctr_fid;
	}

	public void setCtr_fid(String ctr_fid) {
		this.ctr_fid = ctr_fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public void setUser_username(String user_username) {
		this.user_username = user_username;
	}

	public void setUser_data(String user_data) {
		this.user_data = user_data;
	}

	public void setAgreec(ArrayList<friend> agreec) {
		this.agreec = agreec;
	}
}
