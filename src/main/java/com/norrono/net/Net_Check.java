/*
 * Answers whether a network is connected, using the Context saved in Base_Session.
 */
package com.norrono.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrono.base.Base_Session;

/**
 * 网络状态检查
 */
public class Net_Check {

	/**
	 * 是否联网。用 Base_Session 保存的应用 Context；还没有 Context 时当作联网，照常请求。
	 */
	public static boolean isConnectingToInternet() {
		Context context = Base_Session.getInstance().getContext();
		if (context == null)
			return true;
		return getAPNType(context) != -1;
	}

	/**
	 * 当前网络类型（ConnectivityManager.TYPE_WIFI、TYPE_MOBILE 等），没有网络时为 -1
	 */
	public static int getAPNType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// A network that exists but is not yet connected, such as one still joining, counts as
			// none and gives -1.
			if (info == null || !info.isConnected())
				return -1;
			return info.getType();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
