/*
 * Plain data holder for one essay, filled and read field by field through getters and setters with
 * no validation. Numbers such as count and click are kept as strings, and any field may be null
 * until it is set.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

import java.util.List;

/**
 * 作文：列表和推荐行显示的字段；classf 是打开详情时带的分类标志，imgpath 是投稿图片的本地路径。
 */
public class Entity_Essay extends Base_Entity {

	private String id;
	private String title;
	private String grade;
	private String content;
	private String version;
	private String comment;
	private String count;
	private String writer;
	private String click;
	/**
	 * Defaults to false until setHasPic is called.
	 */
	private boolean hasPic;
	/**
	 * classf and classid are separate strings, and nothing here ties one to the other.
	 */
	private String classf;
	private String classid;
	/**
	 * Stored by reference; setImgpath does not copy, so later changes to the caller's list show
	 * through here.
	 */
	private List<String> imgpath;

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

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public boolean HasPic() {
		return hasPic;
	}

	public void setHasPic(boolean hasPic) {
		this.hasPic = hasPic;
	}

	public String getClassf() {
		return classf;
	}

	public void setClassf(String classf) {
		this.classf = classf;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public List<String> getImgpath() {
		return imgpath;
	}

	public void setImgpath(List<String> imgpath) {
		this.imgpath = imgpath;
	}
}
