package com.norrono.util;

import android.content.Context;

/**
 * 工具方法
 */
public class Util {

	/**
	 * 应用的版本名（AndroidManifest 的 versionName），取不到时为 ""
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
