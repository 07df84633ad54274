/*
 * Holds one post's fields for lists and for passing between pages. Scalars are set through setters
 * and written to a Parcel field by field in writeToParcel. CREATOR rebuilds a Model by reading the
 * same fields back in the same order in the private Parcel constructor. The praise, comment and
 * reprint lists sit beside the scalars, each with its own getter and setter.
 */
package com.ixrodex.dalralor.vo;

import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One post of the world circle or the friend circle.
 * Parcelable only (not Serializable): putExtra("model"|"item", m) must pick one overload.
 * Every scalar field travels in the parcel; the likes, comments and forwards travel as
 * separate extras, so they are not parcelled and start empty on the other side.
 */
public class Model implements Parcelable {

	/**
	 * The numeric post id, written and read as the first int of the parcel.
	 */
	private int id;
	private String name;
	private String content;
	private String date;
	private String image;
	private String shuoimage;
	private String sex;
	private String turn;
	private String f_city;
	private String f_username;
	private String yuyin;
	private String f_top;
	private String f_toper;
	private String language;
	/**
	 * The counts are kept as Strings, not numbers, so any arithmetic on them needs parsing first.
	 */
	private String t_count;
	private String r_count;
	private String c_count;
	private String i_count;
	private String f_voicetime;
	private String attent;
	private String address;
	private String f_name;
	private String iuname;
	private String phonemodel;
	/**
	 * imgHead, type, agree and imageUrls have setters but no getters here; they still travel in
	 * the parcel.
	 */
	private int imgHead;
	private int type;
	private boolean agree;
	/**
	 * May be null: writeStringList writes a null list as a marker, and createStringArrayList reads
	 * that marker back as null.
	 */
	private List<String> imageUrls;

	/**
	 * The three lists are initialized empty, so a new or unparcelled Model never returns null from
	 * their getters unless a setter stored null.
	 */
	private ArrayList<Praise> agreec = new ArrayList<Praise>();// 点赞
	private ArrayList<Comment> comments = new ArrayList<Comment>();// 评论
	private ArrayList<Reprint> reprint = new ArrayList<Reprint>();// 转发

	public Model() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getShuoimage() {
		return shuoimage;
	}

	public void setShuoimage(String shuoimage) {
		this.shuoimage = shuoimage;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTurn() {
		return turn;
	}

	public void setTurn(String turn) {
		this.turn = turn;
	}

	public String getF_city() {
		return f_city;
	}

	public void setF_city(String f_city) {
		this.f_city = f_city;
	}

	public String getF_username() {
		return f_username;
	}

	public void setF_username(String f_username) {
		this.f_username = f_username;
	}

	public String getYuyin() {
		return yuyin;
	}

	public void setYuyin(String yuyin) {
		this.yuyin = yuyin;
	}

	public String getF_top() {
		return f_top;
	}

	public void setF_top(String f_top) {
		this.f_top = f_top;
	}

	public String getF_toper() {
		return f_toper;
	}

	public void setF_toper(String f_toper) {
		this.f_toper = f_toper;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getT_count() {
		return t_count;
	}

	public void setT_count(String t_count) {
		this.t_count = t_count;
	}

	public String getR_count() {
		return r_count;
	}

	public void setR_count(String r_count) {
		this.r_count = r_count;
	}

	public String getC_count() {
		return c_count;
	}

	public void setC_count(String c_count) {
		this.c_count = c_count;
	}

	public String getI_count() {
		return i_count;
	}

	public void setI_count(String i_count) {
		this.i_count = i_count;
	}

	public String getF_voicetime() {
		return f_voicetime;
	}

	public void setF_voicetime(String f_voicetime) {
		this.f_voicetime = f_voicetime;
	}

	public String getAttent() {
		return attent;
	}

	public void setAttent(String attent) {
		this.attent = attent;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getF_name() {
		return f_name;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public String getIuname() {
		return iuname;
	}

	public void setIuname(String iuname) {
		this.iuname = iuname;
	}

	public String getPhonemodel() {
		return phonemodel;
	}

	public void setPhonemodel(String phonemodel) {
		this.phonemodel = phonemodel;
	}

	public void setImgHead(int imgHead) {
		this.imgHead = imgHead;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	/**
	 * Returns the live list rather than a copy, so callers that add to it change this Model.
	 */
	public ArrayList<Praise> getAgreec() {
		return agreec;
	}

	/**
	 * Replaces the list outright; a null argument is stored as given.
	 */
	public void setAgreec(ArrayList<Praise> agreec) {
		this.agreec = agreec;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	public ArrayList<Reprint> getReprint() {
		return reprint;
	}

	public void setReprint(ArrayList<Reprint> reprint) {
		this.reprint = reprint;
	}

	/**
	 * Android reads this static field, which must be named CREATOR, to rebuild a Model from a
	 * Parcel such as an Intent extra.
	 */
	public static final Creator<Model> CREATOR = new Creator<Model>() {
		public Model createFromParcel(Parcel source) {
			return new Model(source);
		}

		// Used by the framework when it unparcels an array of Models.
		public Model[] newArray(int size) {
			return new Model[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * Order must match writeToParcel.
	 */
	private Model(Parcel in) {
		// Field initializers run before this body, so the three lists are already empty when these
		// reads begin.
		this.id = in.readInt();
		this.name = in.readString();
		this.content = in.readString();
		this.date = in.readString();
		this.image = in.readString();
		this.shuoimage = in.readString();
		this.sex = in.readString();
		this.turn = in.readString();
		this.f_city = in.readString();
		this.f_username = in.readString();
		this.yuyin = in.readString();
		this.f_top = in.readString();
		this.f_toper = in.readString();
		this.language = in.readString();
		this.t_count = in.readString();
		this.r_count = in.readString();
		this.c_count = in.readString();
		this.i_count = in.readString();
		this.f_voicetime = in.readString();
		this.attent = in.readString();
		this.address = in.readString();
		this.f_name = in.readString();
		this.iuname = in.readString();
		this.phonemodel = in.readString();
		// The three ints and the list are read last, after the 23 strings; moving any read shifts
		// every field that follows it.
		this.imgHead = in.readInt();
		this.type = in.readInt();
		// Any value other than 1 reads back as false; writeToParcel only ever writes 1 or 0.
		this.agree = in.readInt() == 1;
		this.imageUrls = in.createStringArrayList();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes id, then 23 strings, then imgHead, type, agree and imageUrls; the Parcel
		// constructor reads them in exactly this order.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(content);
		dest.writeString(date);
		dest.writeString(image);
		dest.writeString(shuoimage);
		dest.writeString(sex);
		dest.writeString(turn);
		dest.writeString(f_city);
		dest.writeString(f_username);
		dest.writeString(yuyin);
		dest.writeString(f_top);
		dest.writeString(f_toper);
		dest.writeString(language);
		dest.writeString(t_count);
		dest.writeString(r_count);
		dest.writeString(c_count);
		dest.writeString(i_count);
		dest.writeString(f_voicetime);
		dest.writeString(attent);
		dest.writeString(address);
		dest.writeString(f_name);
		dest.writeString(iuname);
		dest.writeString(phonemodel);
		dest.writeInt(imgHead);
		dest.writeInt(type);
		// Stored as an int because the constructor reads it back with readInt.
		dest.writeInt(agree ? 1 : 0);
		dest.writeStringList(imageUrls);
	}
}
