/*
 * Holds one hot text's id, f_name and f_say, which fastjson fills through bean setters whose names
 * follow the reply keys.
 */
package com.ixrodex.dalralor.vo;

/**
 * A hot text of the home page (fastjson bean). id is a String: it travels as the
 * "notice" extra, read with getStringExtra.
 */
public class HomeHotText {

	private String id;
	private String f_name;
	private String f_say;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getF_name() {
		return f_name;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public String getF_say() {
		return f_say;
	}

	public void setF_say(String f_say) {
		this.f_say = f_say;
	}
}
