/*
 * Holds the application ID as a mutable public static string.
 */
package com.ixrodex.dalralor.qqlogin;

public class AppConstant {
	/**
	 * Tencent客户端申请者唯一ID，请求Tencent服务端的凭证。
	 */
	public static String APP_ID ="YOUR_QQ_APP_ID";

}
