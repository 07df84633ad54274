/*
 * Keeps one phone number in a static field shared by the whole process; it is null until set.
 */
package com.ixrodex.dalralor.vo;

public class Phone {
		public static String	 phone;// 手机号

		public static String getPhone() {
			return phone;
		}

		public static void setPhone(String phone) {
			Phone.phone = phone;
		}

		
		
}
