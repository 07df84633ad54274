/*
 * Keeps app settings and the signed-in user's profile in one private SharedPreferences file behind
 * a lazily created singleton. getInstance must be called first, because it fills the static
 * preferences and editor that every other method reads; the context given on later calls is
 * ignored. Every setter commits synchronously, and getUserInfo rebuilds a User1 from the same keys
 * that setUserInfo writes.
 */
package com.ixrodex.dalralor.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrodex.dalralor.vo.User1;

public class ShareDataLocal {
	private static ShareDataLocal cm = null;


	public static SharedPreferences sharedPreferences = null;


	public static SharedPreferences.Editor editor = null;

	public static ShareDataLocal getInstance(Context context) {
		if (cm == null) {
			cm = new ShareDataLocal();
			sharedPreferences = context.getSharedPreferences("mobilesaletrack",
					Context.MODE_PRIVATE);
			editor = sharedPreferences.edit();
		}
		return cm;
	}

	private ShareDataLocal() {

	}

	/**
	 * Defaults to true until setFirstLogin stores a value, so a fresh install reads as a first
	 * login.
	 */
	public boolean getFirstLogin() {
		return sharedPreferences.getBoolean("firstLogin", true);
	}

	public void setFirstLogin(boolean tag) {
		editor.putBoolean("firstLogin", tag);
		editor.commit();
	}

	public void setMsgCount(int msgcount) {
		editor.putInt("userMsgCount", msgcount);
		editor.commit();
	}

	public int getMsgCount() {
		return sharedPreferences.getInt("userMsgCount", 0);
	}

	public void setRouteRecordCount(int routeRecordCount) {
		editor.putInt("routeRecordCount", routeRecordCount);
		editor.commit();
	}

	public int getRouteRecordCount() {
		return sharedPreferences.getInt("routeRecordCount", 0);
	}

	public String getLastGeoAddr() {
		return sharedPreferences.getString("lastGeoAddr", "");
	}

	/**
	 * A null argument removes the key, after which getLastGeoAddr returns the empty string.
	 */
	public void setLastGeoAddr(String lastGeoAddr) {
		if (lastGeoAddr == null) {
			editor.remove("lastGeoAddr");
		} else {
			editor.putString("lastGeoAddr", lastGeoAddr);
		}
		editor.commit();
	}


	public String getRouteData() {
		return sharedPreferences.getString("routeData", "");
	}

	/**
	 * As with setLastGeoAddr, null deletes the stored route data instead of writing it.
	 */
	public void setRouteData(String routeData) {
		if (routeData == null) {
			editor.remove("routeData");
		} else {
			editor.putString("routeData", routeData);
		}
		editor.commit();
	}

	/*
	 * 
	 * 用户信息
	 */

	public void setUserInfo(String userid, String username,
			String user_hxpassword, String user_name, String user_image,
			String user_date, String user_sex, String phone, String user_open,
			String user_language, String user_work, String user_area) {
		editor.putString("userid", userid);
		editor.putString("username", username);
		editor.putString("user_hxpassword", user_hxpassword);
		editor.putString("user_name", user_name);
		editor.putString("user_image", user_image);
		editor.putString("user_date", user_date);
		editor.putString("user_sex", user_sex);
		editor.putString("phone", phone);
		editor.putString("user_open", user_open);
		editor.putString("user_language", user_language);
		editor.putString("user_work", user_work);
		editor.putString("user_area", user_area);
		editor.commit();
	}

	/**
	 * Returns null when userid is missing or empty, which is how callers can tell no user is
	 * stored; otherwise every field is read, and missing ones become empty strings.
	 */
	public User1 getUserInfo() {
		User1 user;
		if("".equals(sharedPreferences.getString("userid", "")))
		{user=null;}
		else{
			user = new User1();
			user.userid = sharedPreferences.getString("userid", "");
			user.username = sharedPreferences.getString("username", "");
			user.user_hxpassword = sharedPreferences.getString("user_hxpassword","");
			user.user_name = sharedPreferences.getString("user_name", "");
			user.user_image = sharedPreferences.getString("user_image","");
			user.user_date = sharedPreferences.getString("user_date","");
			user.user_sex = sharedPreferences.getString("user_sex", "");
			user.phone = sharedPreferences.getString("phone", "");
			user.user_open = sharedPreferences.getString("user_open", "");
			user.user_language = sharedPreferences.getString("user_language","");
			user.user_work = sharedPreferences.getString("user_work", "");
			user.user_area = sharedPreferences.getString("user_area","");
		}
		
		return user;
	}

	/**
	 * Overwrites every profile key with an empty string instead of removing it; getUserInfo still
	 * returns null afterwards because userid becomes empty, and the extra commit writes nothing
	 * new.
	 */
	public void clearUserInfo() {
		setUserInfo("", "", "", "", "", "", "", "", "", "", "", "");
		editor.commit();
	}
	/**
	 * Listeners fire when any key in this preferences file changes, including commits made through
	 * these setters.
	 */
	public void register(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregister(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
	}

	// 轨迹上传开启关闭
	public void setStrack(boolean tag) {
		editor.putBoolean("Strack", tag);
		editor.commit();
	}

	/**
	 * Defaults to true, so track uploading counts as enabled until setStrack(false) is stored.
	 */
	public boolean getStrack() {
		return sharedPreferences.getBoolean("Strack", true);
	}

	// 首次登录日期记录
	public void setFirstLoginDate(String date) {
		editor.putString("date", date);
		editor.commit();
	}

	/**
	 * Returns the empty string when setFirstLoginDate was never called.
	 */
	public String getFirstLoginDate() {
		return sharedPreferences.getString("date", "");
	}

}
