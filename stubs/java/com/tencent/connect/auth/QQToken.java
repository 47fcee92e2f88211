/*
 * A stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQToken, not the real SDK.
 */
package com.tencent.connect.auth;

import org.json.JSONObject;

/**
 * The signed-in QQ session: app id, access token with its expiry, openid, and (stand-in only) the
 * last answer of the QQ app, from which UserInfo answers.
 */
public class QQToken {

	private final String appId;
	private String accessToken;
	private String openId;
	private long expireTimeMillis;
	private JSONObject lastResponse;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * @param expiresIn
	 *            seconds from now, as the QQ app answers them
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (Exception e) {
			// an unreadable expiry makes the session invalid at once
		}
		expireTimeMillis = System.currentTimeMillis() + seconds * 1000L;
	}

	public long getExpireTimeInSecond() {
		return expireTimeMillis / 1000L;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0
				&& System.currentTimeMillis() < expireTimeMillis;
	}

	/** Stand-in only: the last sign-in answer of the QQ app, or null. */
	public JSONObject getLastResponse() {
		return lastResponse;
	}

	/** Stand-in only. */
	public void setLastResponse(JSONObject response) {
		this.lastResponse = response;
	}

	/** Forgets the session. */
	public void clear() {
		accessToken = null;
		openId = null;
		expireTimeMillis = 0;
		lastResponse = null;
	}
}
