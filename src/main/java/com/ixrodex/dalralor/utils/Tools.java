/*
 * Fetches a URL synchronously with HttpURLConnection and returns the whole body decoded as UTF-8
 * text.
 */
package com.ixrodex.dalralor.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Tools {

	/**
	 * A blocking HTTP GET; returns the reply body. Throws when the request fails.
	 */
	public static String doHttpGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("GET");
			// Connecting and reading each give up with an exception after 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB chunks until the end of the stream; the finally block disconnects even
			// when reading throws.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
