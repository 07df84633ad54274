package com.ixrodex.dalralor.vo;

/**
 * A comment as the feed loaders build it: a Comment plus the language it is written in.
 */
public class bbbbb extends Comment {

	private String language;

	public void setLanguage(String language) {
		this.language = language;
	}
}
