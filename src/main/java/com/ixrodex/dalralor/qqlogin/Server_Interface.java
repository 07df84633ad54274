/*
 * Holds a URL prefix to which callers append the username.
 */
package com.ixrodex.dalralor.qqlogin;

public class Server_Interface {
		public static String http_isuser = "http://192.168.1.115/DalraLor_Server/UserServlet?username=";
}
