/*
 * Plain holder for one saved-article row. The id accessors are spelled getID and setID, so mapping
 * code must use those names.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * 我的收藏或离线文章的一行：文章 id、标题和分类。
 */
public class Entity_MyCollections extends Base_Entity {

	private String id;
	private String title;
	private String type;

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
}
