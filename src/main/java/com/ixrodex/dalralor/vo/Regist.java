/*
 * Holds the avatar, nickname and phone entered during registration in static fields, so later
 * steps in the same process can read them. Each is null until set, and this class does not persist
 * them.
 */
package com.ixrodex.dalralor.vo;

public class Regist {
		public static String	 user_image;// 头像
		public static String	 user_name;// 昵称
		public static String	 user_phone;// 手机

		public static String getUser_image() {
			return user_image;
		}

		public static void setUser_image(String user_image) {
			Regist.user_image = user_image;
		}

		public static String getUser_phone() {
			return user_phone;
		}

		public static void setUser_phone(String user_phone) {
			Regist.user_phone = user_phone;
		}
		public static String getUser_name() {
			return user_name;
		}

		public static void setUser_name(String user_name) {
			Regist.user_name = user_name;
		}
		
}
