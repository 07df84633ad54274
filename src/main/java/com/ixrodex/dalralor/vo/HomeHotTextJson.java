/*
 * Maps the reply's message and c_list keys; through the list's generic type, each element of
 * c_list becomes a HomeHotText.
 */
package com.ixrodex.dalralor.vo;

import java.util.List;

/**
 * Reply of the hot-text list (fastjson bean).
 */
public class HomeHotTextJson {

	private String message;
	private List<HomeHotText> c_list;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<HomeHotText> getC_list() {
		return c_list;
	}

	public void setC_list(List<HomeHotText> c_list) {
		this.c_list = c_list;
	}
}
