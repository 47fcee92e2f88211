/*
 * Plain data holder for an update offer: an int version for comparison, a download url and the
 * text in doc1, with no checks in its getters or setters.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * 服务器上的新版本：版本号（versionCode）、下载地址和更新说明。
 */
public class Entity_APP extends Base_Entity {

	private int version;
	private String url;
	private String doc1;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDoc1() {
		return doc1;
	}

	public void setDoc1(String doc1) {
		this.doc1 = doc1;
	}
}
