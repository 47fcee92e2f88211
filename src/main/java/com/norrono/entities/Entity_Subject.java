/*
 * Plain holder for a topic: id and title, plus keywords kept as one string rather than split into
 * a list.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * 专题：id、标题和用来搜索的关键字。
 */
public class Entity_Subject extends Base_Entity {

	private String id;
	private String title;
	private String keywords;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
