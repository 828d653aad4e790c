package com.solnelor.utils.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends a POST form (UTF-8) and returns the reply's text. HttpURLConnection honours the JVM's
 * http.proxyHost/http.proxyPort setting.
 */
public class HttpUtil2 {

	/**
	 * Returns the body of a 200 reply, or null when the request fails or the reply is not 200; the
	 * callers' parsers turn null into a failure that never reaches the screen.
	 */
	public static String doPost(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					body.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
			byte[] out = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			Log.e("HttpUtil2", "POST " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
