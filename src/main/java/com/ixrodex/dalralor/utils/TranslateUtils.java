/*
 * Builds a Translate_Servlet URL on the server base URL from resources and fills the given
 * TextView with the reply, asynchronously through FinalHttp.
 */
package com.ixrodex.dalralor.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import android.widget.TextView;

import com.ixrodex.dalralor.R;

/**
 * Translates a post's text through the server (Translate_Servlet) and shows it in a TextView.
 */
public class TranslateUtils {

	/**
	 * Asynchronous: target gets the translation when the reply comes, and is left as it is
	 * when the call fails.
	 */
	public static void translateByHttpMasterPost(final TextView target, String from, String to,
			String text) {
		String q;
		try {
			// Null text is sent as an empty query; from and to are appended exactly as given, with
			// no encoding.
			q = URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		String str_http = target.getResources().getString(R.string.url)
				+ "Translate_Servlet?from=" + from + "&to=" + to + "&q=" + q;
		// A new FinalHttp is made for every call.
		FinalHttp fh = new FinalHttp();
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					// The text changes only on a "yes" reply; a reply that is not JSON is printed
					// and otherwise ignored.
					if ("yes".equals(obj.getString("message"))) {
						target.setText(obj.getString("text"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
