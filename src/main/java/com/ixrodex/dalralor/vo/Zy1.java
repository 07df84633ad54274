package com.ixrodex.dalralor.vo;

/**
 * A tag name of the second tag grid.
 */
public class Zy1 {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
