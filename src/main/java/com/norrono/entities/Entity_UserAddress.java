/*
 * Plain holder for one delivery address record, with getters and setters named after the
 * underscore fields. The part fields address_proc, address_city, address_distrot and
 * address_detail are stored apart from address_content. Nothing here builds one from the others,
 * so a caller changing a part must also set address_content to keep them in step.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * 收货地址；address_content 是省市区和详细地址连在一起的全文。
 */
public class Entity_UserAddress extends Base_Entity {

	/**
	 * address_id names this record, while user_id links it to its owner.
	 */
	private String address_id;
	private String user_id;
	/**
	 * Real name and phone number are free strings with no format checks.
	 */
	private String user_realname;
	private String user_phonenumber;
	private String address_proc;
	private String address_city;
	private String address_distrot;
	private String address_detail;
	private String address_content;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public void setUser_realname(String user_realname) {
		this.user_realname = user_realname;
	}

	public String getUser_phonenumber() {
		return user_phonenumber;
	}

	public void setUser_phonenumber(String user_phonenumber) {
		this.user_phonenumber = user_phonenumber;
	}

	public String getAddress_proc() {
		return address_proc;
	}

	public void setAddress_proc(String address_proc) {
		this.address_proc = address_proc;
	}

	public String getAddress_city() {
		return address_city;
	}

	public void setAddress_city(String address_city) {
		this.address_city = address_city;
	}

	public String getAddress_distrot() {
		return address_distrot;
	}

	public void setAddress_distrot(String address_distrot) {
		this.address_distrot = address_distrot;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getAddress_content() {
		return address_content;
	}

	public void setAddress_content(String address_content) {
		this.address_content = address_content;
	}
}
