/*
 * Holds one account record as ten string fields with plain getters and setters, and implements
 * Serializable so the whole object can go through Java serialization. No method checks or converts
 * a value. The flag fields e_iswait, e_ischat and e_iskey are kept as strings, so callers compare
 * text rather than booleans.
 */
package com.ixrodex.dalralor.vo;

import java.io.Serializable;

public class AnHao implements Serializable{
	/**
	 * Each field is stored and returned exactly as given, setters accept null, and no field has a
	 * default, so each stays null until it is set.
	 */
	private String id;
	private String e_username;
	private String e_key;
	private String e_sex;
	private String e_keya;
	private String e_keyb;
	private String e_keyc;
	private String e_iswait;// 是否已有聊天密码
	private String e_ischat; // 是否开通群聊
	private String e_iskey; // keya,b,c是否被占用

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getE_username() {
		return e_username;
	}

	public void setE_username(String e_username) {
		this.e_username = e_username;
	}

	public String getE_key() {
		return e_key;
	}

	public void setE_key(String e_key) {
		this.e_key = e_key;
	}

	public String getE_sex() {
		return e_sex;
	}

	public void setE_sex(String e_sex) {
		this.e_sex = e_sex;
	}

	public String getE_keya() {
		return e_keya;
	}

	public void setE_keya(String e_keya) {
		this.e_keya = e_keya;
	}

	public String getE_keyb() {
		return e_keyb;
	}

	public void setE_keyb(String e_keyb) {
		this.e_keyb = e_keyb;
	}

	public String getE_keyc() {
		return e_keyc;
	}

	public void setE_keyc(String e_keyc) {
		this.e_keyc = e_keyc;
	}

	public String getE_iswait() {
		return e_iswait;
	}

	public void setE_iswait(String e_iswait) {
		this.e_iswait = e_iswait;
	}

	public String getE_ischat() {
		return e_ischat;
	}

	public void setE_ischat(String e_ischat) {
		this.e_ischat = e_ischat;
	}

	public String getE_iskey() {
		return e_iskey;
	}

	public void setE_iskey(String e_iskey) {
		this.e_iskey = e_iskey;
	}
}
