/*
 * Maps a reply whose only field here is message, through its bean getter and setter.
 */
package com.ixrodex.dalralor.vo;

/**
 * Reply carrying only a message (fastjson bean).
 */
public class DefaultJson {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
