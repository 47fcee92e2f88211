/*
 * Plain holder for one contributed-article row with id, title, type and click count, all strings.
 * The id accessors are getID and setID, matching Entity_MyCollections.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * 我的投稿的一行：文章 id、标题、分类和点击数。
 */
public class Entity_MyContributes extends Base_Entity {

	private String id;
	private String title;
	private String type;
	private String click;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}
}
