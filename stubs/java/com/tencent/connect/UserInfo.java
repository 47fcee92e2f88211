/*
 * A stand-in for the Tencent QQ SDK's com.tencent.connect.UserInfo, not the real SDK.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The signed-in user's profile. It answers nickname and figureurl_1 from the QQ app's sign-in
 * answer kept on the token.
 */
public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** Answers at once on the calling thread. */
	public void getUserInfo(IUiListener listener) {
		JSONObject answer = token == null ? null : token.getLastResponse();
		if (answer == null) {
			listener.onError(new UiError(100030, "not signed in", null));
			return;
		}
		JSONObject info = new JSONObject();
		try {
			info.put("ret", 0);
			info.put("nickname", answer.optString("nickname"));
			info.put("figureurl_1", answer.optString("figureurl_1"));
		} catch (Exception e) {
			listener.onError(new UiError(-4, e.toString(), null));
			return;
		}
		listener.onComplete(info);
	}
}
