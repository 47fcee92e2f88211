/*
 * Wraps one search suggestion string; the keyword is null until setKeyword is called.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * 搜索联想的一个关键字。
 */
public class Entity_SearchKeyword extends Base_Entity {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
