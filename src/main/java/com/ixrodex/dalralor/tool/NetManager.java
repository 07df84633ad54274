/*
 * Sends JSON POST requests through one shared asynchronous HTTP client whose user agent describes
 * the app and the device. The private constructor, reached through getInstance, fills the static
 * device fields and sets that user agent only when the static context is non-null. post then reads
 * the same context and client.
 */
package com.ixrodex.dalralor.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

//用于向HTTP SERVER发送请求的manager
public class NetManager {
	private static NetManager uniqueInstance = null;
	private static Context context;
	private static TelephonyManager tm;
	private static String version = "";
	private static String osVersion = "";
	private static String deviceName = "";
	private static String deviceId = "";
	private static String userAgent = "";
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final String TAG = "com.joycp.mobilelottery87.tool.NetManager";
	private static final String APP_NAME = "lottery";
	private static final String CHANNEL_ID = "1000";
	private static final String CONTENT_TYPE = "application/json";
	private static final String OS_NAME = "Android";	
	private static final String CHARSET = "UTF-8";
	/**
	 * Builds, for example, "lottery/1.0-1000 (X;Android 9;123)" for version 1.0, model X, release
	 * 9 and device ID 123; any exception is logged and leaves the client's default user agent in
	 * place.
	 */
	private NetManager(){
		if(context != null){
			tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
			try{
				version = getVersionName();
				osVersion = Build.VERSION.RELEASE;
				deviceName = Build.MODEL;
				deviceId = tm.getDeviceId();
				StringBuilder sb = new StringBuilder();
				sb.append(APP_NAME).append("/").append(version)
					.append("-").append(CHANNEL_ID).append(" ")
					.append("(").append(deviceName).append(";").append(OS_NAME).append(" ").append(osVersion).append(";").append(deviceId).append(")");
				userAgent = sb.toString();
				client.setUserAgent(userAgent);
			}catch(Exception ex){
				Log.e(TAG, ex.getMessage());
			}
		}
	}
	public static NetManager getInstance() {
		if(uniqueInstance == null){
			uniqueInstance = new NetManager();
		}
		return uniqueInstance;
	}
	

	/**
	 * Throws if the package lookup fails; the constructor catches that exception.
	 */
	private static String getVersionName() throws Exception{
		// 获取packagemanager的实例  
        PackageManager packageManager = context.getPackageManager();  
        // getPackageName()是当前应用的包名，0代表是获取版本信息  
        PackageInfo  packInfo = packageManager.getPackageInfo(context.getPackageName(),0);  
        String  version = packInfo.versionName;  
        return  version; 
	}
	
	/**
	 * Serializes obj to a UTF-8 body sent as application/json, and the results arrive in res; if
	 * encoding fails, the stack trace is printed, no request is sent and res is never called.
	 */
	public void post(String url, JSONObject obj,AsyncHttpResponseHandler res){
		StringEntity entity;
		try {
			entity = new StringEntity(obj.toString(),CHARSET);
			client.post(context,url, entity,CONTENT_TYPE, res);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
