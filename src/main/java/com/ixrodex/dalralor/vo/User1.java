/*
 * Holds one user's account and profile, including chat and login password fields, and passes it
 * between Android components as a Parcelable. loadFromServerData fills most fields from a server
 * JSON object. The Creator rebuilds an instance through the private Parcel constructor, which
 * reads the fourteen strings in the same order writeToParcel writes them.
 */
package com.ixrodex.dalralor.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class User1 implements Parcelable {
	public String userid;
	public String user_area;// 地区
	public String user_hxpassword;// 环信密码
	public String loginpwd;// 登录密码
	public String username;// 环信账号
	public String user_date;// 生日
	public String userphone;// 手机号
	public String user_name;// 昵称
	public String user_image;// 头像
	public String user_sex;// 性别
	public String phone;// 短号
	public String user_open;// 推荐语
	public String user_language;// 语种
	public String user_work;// 签名

	public User1() {
	}

	public String getUser_area() {
		return user_area;
	}

	public void setUser_area(String user_area) {
		this.user_area = user_area;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUser_date() {
		return user_date;
	}

	public void setUser_date(String user_date) {
		this.user_date = user_date;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the wire format, from userid first to user_work last, and the Parcel
	 * constructor must read the strings in the same sequence. flags is ignored.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userid);
		dest.writeString(user_area);
		dest.writeString(user_hxpassword);
		dest.writeString(loginpwd);
		dest.writeString(username);
		dest.writeString(user_date);
		dest.writeString(userphone);
		dest.writeString(user_name);
		dest.writeString(user_image);
		dest.writeString(user_sex);
		dest.writeString(phone);
		dest.writeString(user_open);
		dest.writeString(user_language);
		dest.writeString(user_work);
	}

	public static final Parcelable.Creator<User1> CREATOR = new Parcelable.Creator<User1>() {
		public User1 createFromParcel(Parcel source) {
			return new User1(source);
		}

		public User1[] newArray(int size) {
			return new User1[size];
		}
	};

	private User1(Parcel in) {
		this.userid = in.readString();
		this.user_area = in.readString();
		this.user_hxpassword = in.readString();
		this.loginpwd = in.readString();
		this.username = in.readString();
		this.user_date = in.readString();
		this.userphone = in.readString();
		this.user_name = in.readString();
		this.user_image = in.readString();
		this.user_sex = in.readString();
		this.phone = in.readString();
		this.user_open = in.readString();
		this.user_language = in.readString();
		this.user_work = in.readString();
	}

	/**
	 * Every key is read with getString, so each one is required, and a missing key throws
	 * JSONException after the earlier fields were already assigned. loginpwd and userphone are not
	 * touched and keep whatever they held.
	 */
	public void loadFromServerData(JSONObject obj) throws Exception {
		this.userid = obj.getString("id");
		this.user_hxpassword = obj.getString("user_hxpassword");
		// Server key names differ from field names: user_username fills username, user_phone fills
		// phone rather than userphone, and user_openname fills user_open.
		this.username = obj.getString("user_username");
		this.user_name = obj.getString("user_name");
		this.user_image = obj.getString("user_image");
		this.user_date = obj.getString("user_date");
		this.user_sex = obj.getString("user_sex");
		this.user_area = obj.getString("user_area");
		this.phone = obj.getString("user_phone");
		this.user_open = obj.getString("user_openname");
		this.user_language = obj.getString("user_language");
		this.user_work = obj.getString("user_work");

	}

}
