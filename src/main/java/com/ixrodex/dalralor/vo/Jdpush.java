/*
 * Keeps four strings in static fields, so every part of the app process shares the same values,
 * read through these accessors or the public fields directly. Each value starts as null, and this
 * class does not save any of them.
 */
package com.ixrodex.dalralor.vo;

public class Jdpush {
	public static String c_list;// 缴网费
	public static String f_list; // 方案列表
	public static String u_list; // 粉丝
	public static String ay_list; // 预测

	public static String getAy_list() {
		return ay_list;
	}

	public static void setAy_list(String ay_list) {
		Jdpush.ay_list = ay_list;
	}

	public static String getC_list() {
		return c_list;
	}

	public static void setC_list(String c_list) {
		Jdpush.c_list = c_list;
	}

	public static String getF_list() {
		return f_list;
	}

	public static void setF_list(String f_list) {
		Jdpush.f_list = f_list;
	}

	public static String getU_list() {
		return u_list;
	}

	public static void setU_list(String u_list) {
		Jdpush.u_list = u_list;
	}

}
