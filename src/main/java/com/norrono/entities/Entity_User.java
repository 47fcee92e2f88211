/*
 * Plain serializable holder for a user account. Base_Session treats the user as logged in only
 * when userId is non-null and non-empty, so other fields may be set without making isLogin true.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

import java.io.Serializable;

/**
 * 用户信息；登录后放入 Base_Session，也随 Bundle 传给上一个界面。
 */
public class Entity_User extends Base_Entity implements Serializable {

	/**
	 * A fixed version id, so a serialized instance can be read back as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String passWord;
	private String nickName;
	private String headImagePath;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}
}
