// Stand-in for the EaseMob chat SDK (com.easemob): error codes of the in-process chat service.
package com.easemob;

public class EMError {

	public static final int NETWORK_ERROR = -1001;
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	public static final int USER_ALREADY_EXISTS = -1015;
	public static final int UNAUTHORIZED = -1021;
}
