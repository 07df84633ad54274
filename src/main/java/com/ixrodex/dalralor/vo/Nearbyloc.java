/*
 * Holds the last set longitude, latitude, city and position as static strings shared across the
 * app process. The fields are public, so they can change without going through the setters, and
 * each is null until set.
 */
package com.ixrodex.dalralor.vo;

public class Nearbyloc {
	public static String lon;// 经度
	public static String lat;// 纬度
	public static String city;// 城市
	public static String position;// 具体位置

	public static String getPosition() {
		return position;
	}

	public static void setPosition(String position) {
		Nearbyloc.position = position;
	}

	public static String getCity() {
		return city;
	}

	public static void setCity(String city) {
		Nearbyloc.city = city;
	}

	public static String getLon() {
		return lon;
	}

	public static void setLon(String lon) {
		Nearbyloc.lon = lon;
	}

	public static String getLat() {
		return lat;
	}

	public static void setLat(String lat) {
		Nearbyloc.lat = lat;
	}

}
