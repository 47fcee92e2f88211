/*
 * Plain holder for one comment: the commenting user as an Entity_User, plus content and time kept
 * as strings with no parsing.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * 一条评论：评论人、内容和时间。
 */
public class Entity_Comments extends Base_Entity {

	private Entity_User user;
	private String content;
	private String time;

	public Entity_User getUser() {
		return user;
	}

	public void setUser(Entity_User user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
