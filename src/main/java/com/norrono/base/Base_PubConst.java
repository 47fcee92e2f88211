/*
 * Holds app-wide constants and a blocking HTTP GET helper that reads the whole reply into a
 * string.
 */
package com.norrono.base;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 公共常量和方法
 */
public final class Base_PubConst {

	/** 版本更新检查时置为 "11" */
	public static String wifiver;

	/**
	 * startActivityForResult 的请求码
	 */
	public enum Mode {
		/** 从设置界面返回 */
		SETTINGBACK(1001);

		private final int value;

		Mode(int value) {
			this.value = value;
		}

		public int intValue() {
			return value;
		}
	}

	/**
	 * HTTP GET，返回应答内容（UTF-8）
	 * 
	 * @param url
	 *            请求地址
	 * @return 应答文本，失败时为 null
	 */
	public static String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			// 10000 ms each for connecting and for each read; the call blocks, so it belongs in a
			// background task.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A status of 400 or above reads the error stream, so a server error page comes back
			// as text rather than null; only a missing body or an exception gives null.
			InputStream in = conn.getResponseCode() >= 400 ? conn
					.getErrorStream() : conn.getInputStream();
			if (in == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
