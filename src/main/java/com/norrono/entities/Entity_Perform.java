/*
 * Plain holder for one carousel image: article id, title, cover address and cover size as two
 * ints, plus the perform flag.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * 首页轮播的一张图：文章 id、标题、封面地址和尺寸；isPerform 为 true 的图点了不打开详情。
 */
public class Entity_Perform extends Base_Entity {

	private String id;
	private String title;
	private String cover;
	/**
	 * Width and height default to 0 when never set, so a ratio computed from them must guard
	 * against zero.
	 */
	private int coverwidth;
	private int coverheight;
	/**
	 * Defaults to false; isPerform and setPerform read and write it, and nothing here derives it
	 * from the other fields.
	 */
	private boolean perform;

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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getCoverwidth() {
		return coverwidth;
	}

	public void setCoverwidth(int coverwidth) {
		this.coverwidth = coverwidth;
	}

	public int getCoverheight() {
		return coverheight;
	}

	public void setCoverheight(int coverheight) {
		this.coverheight = coverheight;
	}

	public boolean isPerform() {
		return perform;
	}

	public void setPerform(boolean perform) {
		this.perform = perform;
	}
}
