/*
 * Describes one group as seen by a given user, all as strings: its id, name, notice, member
 * counts, visibility flag and whether the user belongs to it. It is Parcelable, and the Creator
 * rebuilds it through the Parcel constructor, which reads the eight strings in exactly the order
 * writeToParcel writes them. Counts and flags are not parsed or checked here, so callers convert
 * g_count and g_sum themselves.
 */
package com.ixrodex.dalralor.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeGroup implements Parcelable{

	private String user_name;// 用户名
	private String g_userid;// 群id
	private String g_name;// 群名称
	private String g_text;// 群公告
	/**
	 * Kept as text, e.g. "12". Comparing it with g_sum needs parsing first, since string order
	 * would put "9" after "12".
	 */
	private String g_count;// 群成员数量
	private String g_sum;// 群成员总量
	private String g_isopen;// 群是否公开0--公开，1--不公开
	private String isusername;//用户是否在群里

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getG_userid() {
		return g_userid;
	}

	public void setG_userid(String g_userid) {
		this.g_userid = g_userid;
	}

	public String getG_name() {
		return g_name;
	}

	public void setG_name(String g_name) {
		this.g_name = g_name;
	}

	public String getG_text() {
		return g_text;
	}

	public void setG_text(String g_text) {
		this.g_text = g_text;
	}

	public String getG_count() {
		return g_count;
	}

	public void setG_count(String g_count) {
		this.g_count = g_count;
	}

	public String getG_sum() {
		return g_sum;
	}

	public void setG_sum(String g_sum) {
		this.g_sum = g_sum;
	}

	public String getG_isopen() {
		return g_isopen;
	}

	public void setG_isopen(String g_isopen) {
		this.g_isopen = g_isopen;
	}
	public String getIsusername() {
		return isusername;
	}

	public void setIsusername(String isusername) {
		this.isusername = isusername;
	}

	public HomeGroup() {
	}
	/**
	 * Public, so callers can also build an instance from a parcel directly. The reading order must
	 * track writeToParcel field for field.
	 */
	public HomeGroup(Parcel in) {
		this.user_name = in.readString();
		this.g_userid = in.readString();
		this.g_name = in.readString();
		this.g_text = in.readString();
		this.g_count = in.readString();
		this.g_sum = in.readString();
		this.g_isopen = in.readString();
		this.isusername = in.readString();

	}
	/**
	 * Takes eight positional String arguments in parcel order. Swapping two of them still compiles
	 * but stores the values in the wrong fields.
	 */
	public HomeGroup(String user_name, String g_userid, String g_name, String g_text, String g_count, String g_sum,String g_isopen,String isusername) {
		this.user_name = user_name;
		this.g_userid = g_userid;
		this.g_name = g_name;
		this.g_text = g_text;
		this.g_count = g_count;
		this.g_sum = g_sum;
		this.g_isopen = g_isopen;
		this.isusername = isusername;
	}
	
	public static final Creator CREATOR = new Creator() {
		public HomeGroup createFromParcel(Parcel source) {
			HomeGroup vo = new HomeGroup(source);
			return vo;
		}

		public HomeGroup[] newArray(int size) {
			return new HomeGroup[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user_name);
		dest.writeString(g_userid);
		dest.writeString(g_name);
		dest.writeString(g_text);
		dest.writeString(g_count);
		dest.writeString(g_sum);
		dest.writeString(g_isopen);
		dest.writeString(isusername);

	}
}
