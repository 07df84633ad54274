/*
 * Holds a followed user's nickname, image, username and signature, and passes them between Android
 * components as a Parcelable. The Creator calls the Parcel constructor, which reads the four
 * strings in the same order writeToParcel writes them: user_nname, image, user_username,
 * user_sign.
 */
package com.ixrodex.dalralor.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMContact;

/**
 * Only the four fields declared here are parcelled; state on the inherited EMContact part is not
 * written.
 */
public class GuanZhu extends EMContact implements Parcelable{


	private String user_nname;
	private String image;
	private String user_username;
	private String user_sign;
	
	public String getUser_username() {
		return user_username;
	}

	public void setUser_username(String user_username) {
		this.user_username = user_username;
	}

	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getUser_nname() {
		return user_nname;
	}

	public void setUser_nname(String user_nname) {
		this.user_nname = user_nname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	public GuanZhu() {
	}
	/**
	 * Any change to the field order here must also be made in writeToParcel, or each later string
	 * lands in the wrong field.
	 */
	public GuanZhu(Parcel in) {
		this.user_nname = in.readString();
		this.image = in.readString();
		this.user_username = in.readString();
		this.user_sign = in.readString();
	}
	public GuanZhu(String user_nname, String image, String user_username, String user_sign) {
		this.user_nname = user_nname;
		this.image = image;
		this.user_username = user_username;
		this.user_sign = user_sign;
	}
	
	public static final Creator CREATOR = new Creator() {
		public GuanZhu createFromParcel(Parcel source) {
			GuanZhu vo = new GuanZhu(source);
			return vo;
		}

		public GuanZhu[] newArray(int size) {
			return new GuanZhu[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user_nname);
		dest.writeString(image);
		dest.writeString(user_username);
		dest.writeString(user_sign);
	}
}
