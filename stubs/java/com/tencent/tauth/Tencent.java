/*
 * A stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent (QQ sign-in), not the real SDK.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

/**
 * QQ sign-in. login starts the QQ app for a result (request code REQUEST_LOGIN); the caller's
 * onActivityResult hands the result to onActivityResultData, which reads the QQ app's JSON answer
 * (access_token, expires_in, openid, nickname, figureurl_1) from the extra KEY_RESPONSE and gives it
 * to the listener. No identity is built in: whatever the QQ app answers is the user.
 */
public class Tencent {

	/** Request code of the sign-in. */
	public static final int REQUEST_LOGIN = 11101;
	/** Intent action that starts the QQ app's sign-in. */
	public static final String ACTION_LOGIN = "com.tencent.qq.LOGIN";
	/** Extra of the QQ app's result: its JSON answer as a string. */
	public static final String KEY_RESPONSE = "key_response";

	/** The instance whose login is waiting for the QQ app's answer. */
	private static Tencent sLoginInstance;

	private final QQToken qqToken;

	private Tencent(String appId) {
		qqToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return qqToken.isSessionValid();
	}

	public QQToken getQQToken() {
		return qqToken;
	}

	public String getAppId() {
		return qqToken.getAppId();
	}

	public String getOpenId() {
		return qqToken.getOpenId();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		qqToken.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		qqToken.setOpenId(openId);
	}

	/**
	 * Starts the QQ app's sign-in for a result.
	 * 
	 * @return 0 when started, -1 when no QQ app is there (listener.onError is called)
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra("client_id", qqToken.getAppId());
		intent.putExtra("scope", scope);
		sLoginInstance = this;
		try {
			activity.startActivityForResult(intent, REQUEST_LOGIN);
			return 0;
		} catch (ActivityNotFoundException e) {
			sLoginInstance = null;
			if (listener != null)
				listener.onError(new UiError(-1, "QQ is not installed", e
						.toString()));
			return -1;
		}
	}

	public void logout(Context context) {
		qqToken.clear();
	}

	/**
	 * Hands the QQ app's result to the listener: cancel -> onCancel, an unreadable answer ->
	 * onError, else onComplete with the answer as a JSONObject. The answer is also kept on the
	 * token of the instance that started the sign-in.
	 * 
	 * @return false when the request code is not a QQ one
	 */
	public static boolean onActivityResultData(int requestCode,
			int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN && requestCode != 10102)
			return false;
		if (listener == null)
			return true;
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return true;
		}
		String answer = data.getStringExtra(KEY_RESPONSE);
		JSONObject json;
		try {
			json = new JSONObject(answer);
		} catch (Exception e) {
			listener.onError(new UiError(-4, "unreadable answer", answer));
			return true;
		}
		Tencent instance = sLoginInstance;
		sLoginInstance = null;
		if (instance != null) {
			instance.qqToken.setLastResponse(json);
			instance.qqToken.setAccessToken(json.optString("access_token"),
					json.optString("expires_in"));
			instance.qqToken.setOpenId(json.optString("openid"));
		}
		listener.onComplete(json);
		return true;
	}
}
