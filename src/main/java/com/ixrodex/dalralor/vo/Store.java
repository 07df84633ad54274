/*
 * Models one customer store record that is filled from a server JSON object, sent back as a JSON
 * string and passed between Android components as a Parcelable. loadFromServerData reads the
 * server keys into the fields and treats several keys as optional with an empty-string default.
 * toJsonString writes most of the same keys back but leaves out visitCount and the creation and
 * modification dates. The Parcel constructor and writeToParcel share one field order that both
 * must keep.
 */
package com.ixrodex.dalralor.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Store implements Parcelable {
	public String customerId;// 门店编号
	public Integer visitCount = 0;// 拜访次数
	public String storename;// 门店名称

	public String ownername;// 联系人

	public String storetel;// 手机
	public String storetel1;// 电话

	public String department;// 部门
	public String position;// 职位

	public String knowledge;// 知识背景
	public String interest;// 兴趣爱好
	public String procure; // 采购权限

	public String storeaddr;// 门店地址
	public String storelat;// 纬度
	public String storelong;// 经度

	public String bz;// 备注
	public Integer zt;// 0=无效  1=有效
	
	public String createdon;// 创建日期
	public String modifiedon;// 修改日期
	public String imageUrl;// 头像

	public Store() {

	}

	@SuppressWarnings("deprecation")
	public static final Creator<Store> CREATOR = new Creator<Store>() {
		public Store createFromParcel(Parcel source) {
			return new Store(source);
		}

		public Store[] newArray(int size) {
			return new Store[size];
		}
	};

	/**
	 * Mirrors writeToParcel: seventeen strings, then zt as a value (it may be null), then visitCount as an int.
	 */
	private Store(Parcel in) {
		this.customerId = in.readString();
		this.storename = in.readString();
		this.ownername = in.readString();
		this.storetel = in.readString();
		this.storetel1 = in.readString();
		this.storeaddr = in.readString();
		this.storelat = in.readString();
		this.storelong = in.readString();
		this.createdon = in.readString();
		this.modifiedon = in.readString();
		this.imageUrl = in.readString();
		this.department = in.readString();
		this.position = in.readString();
		this.knowledge = in.readString();
		this.interest = in.readString();
		this.procure = in.readString();
		this.bz = in.readString();
		this.zt = (Integer) in.readValue(Integer.class.getClassLoader());
		this.visitCount = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(customerId);
		dest.writeString(storename);
		dest.writeString(ownername);
		dest.writeString(storetel);
		dest.writeString(storetel1);
		dest.writeString(storeaddr);
		dest.writeString(storelat);
		dest.writeString(storelong);
		dest.writeString(createdon);
		dest.writeString(modifiedon);
		dest.writeString(imageUrl);
		dest.writeString(department);
		dest.writeString(position);
		dest.writeString(knowledge);
		dest.writeString(interest);
		dest.writeString(procure);
		dest.writeString(bz);
		// zt is null until it is set (a new record), so it is written as a value. visitCount starts
		// at 0.
		dest.writeValue(zt);
		dest.writeInt(visitCount);
	}

	/**
	 * Keys read with getString or getInt without a has check are required. A missing one throws
	 * JSONException, and fields assigned before it keep their new values. createdon and modifiedon
	 * are never set here.
	 */
	public void loadFromServerData(JSONObject obj) throws Exception {
		this.customerId = obj.getString("id");
		this.storename = obj.getString("name");
		this.ownername = obj.getString("lxr");
		this.storetel = obj.getString("mobile");
		this.storetel1 = obj.getString("telephone");
		// address, lon and lat may be absent; each then becomes an empty string rather than
		// staying null.
		if (obj.has("address")) {
			this.storeaddr = obj.getString("address");
		} else {
			this.storeaddr = "";
		}
		if (obj.has("lon")) {
			this.storelong = obj.getString("lon");
		} else {
			this.storelong = "";
		}
		if (obj.has("lat")) {
			this.storelat = obj.getString("lat");
		} else {
			this.storelat = "";
		}
		// org.json's getString returns the text "null" when the server sends a JSON null, so that
		// text is mapped to an empty string. For example, {"lat": null} leaves storelat as "".
		if (this.storelat.equals("null")) {
			this.storelat = "";
		}
		this.department = obj.getString("bm");
		this.position = obj.getString("zw");
		this.knowledge = "";
		if (obj.has("zsbj")) {
			this.knowledge = obj.getString("zsbj");
		}
		this.interest = "";
		if (obj.has("xqah")) {
			this.interest = obj.getString("xqah");
			
		}
		this.procure = "";
		if (obj.has("cgqx")) {
			this.procure = obj.getString("cgqx");
		}

		if (obj.has("bz")) {
			this.bz = obj.getString("bz");
			if (this.bz.equals("null")) {
				this.bz = "";
			}
		} else {
			this.bz = "";
		}
		// getInt also accepts a numeric string such as "1", but a JSON null here throws.
		this.zt = obj.getInt("zt");
		if (obj.has("imageUrl")) {
			this.imageUrl = obj.getString("imageUrl");
		}else{
			this.imageUrl = "";
		}
		this.visitCount = obj.getInt("bfcs");
	}

	/**
	 * Returns null when building the JSON fails, because the exception is caught and dropped.
	 * Fields that are null are left out of the output, since JSONObject.put removes a key whose
	 * value is null.
	 */
	public String toJsonString() {
		String result = null;
		try {
			JSONObject obj = new JSONObject();
			if (customerId != null) {
				obj.put("id", customerId);
			}
			obj.put("imageUrl", imageUrl);
			obj.put("name", storename);
			obj.put("lxr", ownername);
			obj.put("mobile", storetel);
			obj.put("telephone", storetel1);
			obj.put("bm", department);
			obj.put("zw", position);
			obj.put("zsbj", knowledge);
			obj.put("xqah", interest);
			obj.put("cgqx", procure);
			obj.put("address", storeaddr);
			obj.put("lat", storelat);
			obj.put("lon", storelong);
			obj.put("bz", bz);
			obj.put("zt", zt);
			result = obj.toString();
		} catch (Exception e) {
		}

		return result;
	}

}
