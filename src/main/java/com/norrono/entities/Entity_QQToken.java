/*
 * Plain holder for a QQ login result. expires_in stays a string, so any expiry arithmetic must
 * parse it first, and the accessor names follow the underscore field names.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * QQ 登录返回的 openid、access_token 和有效期。
 */
public class Entity_QQToken extends Base_Entity {

	private String openid;
	private String access_token;
	private String expires_in;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
