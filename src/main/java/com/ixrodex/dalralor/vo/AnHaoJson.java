/*
 * Fastjson maps the reply's message and ay_e keys onto these fields through bean getters and
 * setters whose names match the keys.
 */
package com.ixrodex.dalralor.vo;

/**
 * Reply carrying one AnHao (fastjson bean).
 */
public class AnHaoJson {

	private String message;
	private AnHao ay_e;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public AnHao getAy_e() {
		return ay_e;
	}

	public void setAy_e(AnHao ay_e) {
		this.ay_e = ay_e;
	}
}
