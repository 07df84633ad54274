/*
 * Represents one user found by a search, with name, recommendation text, account, image, sex and
 * birthday as public strings. It travels between components as a Parcelable: the typed CREATOR
 * builds it through the private Parcel constructor, which reads the six strings in the order
 * writeToParcel writes them.
 */
package com.ixrodex.dalralor.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchR implements Parcelable {

	/**
	 * The fields are public as well as exposed by setters, so code can assign them directly
	 * without going through the setters.
	 */
	public String user_name;// 用户名
	public String user_openname;// 推荐语
	public String user_username;// 环信账号
	public String user_image;// 头像
	public String user_sex;// 性别
	public String user_date;// 生日
	
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_openname() {
		return user_openname;
	}

	public void setUser_openname(String user_openname) {
		this.user_openname = user_openname;
	}

	public String getUser_username() {
		return user_username;
	}

	public void setUser_username(String user_username) {
		this.user_username = user_username;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getUser_date() {
		return user_date;
	}

	public void setUser_date(String user_date) {
		this.user_date = user_date;
	}
	
	public SearchR() {
	}
	
	/**
	 * Because the Parcel constructor is private, instances from a parcel can only come through
	 * this CREATOR.
	 */
	public static final Creator<SearchR> CREATOR = new Creator<SearchR>() {
		public SearchR createFromParcel(Parcel source) {
			SearchR vo = new SearchR(source);
			return vo;
		}

		public SearchR[] newArray(int size) {
			return new SearchR[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The parcel order differs from the declaration order: user_sex and user_date come before
	 * user_image, so the image is the sixth string read. Editing one side without the other shifts
	 * the values, for example putting the birthday text into user_image.
	 */
	private SearchR(Parcel in) {
		this.user_name = in.readString();
		this.user_openname = in.readString();
		this.user_username = in.readString();
		this.user_sex = in.readString();
		this.user_date = in.readString();
		this.user_image = in.readString();
		
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user_name);
		dest.writeString(user_openname);
		dest.writeString(user_username);
		dest.writeString(user_sex);
		dest.writeString(user_date);
		dest.writeString(user_image);
	}
	
	
	
}
