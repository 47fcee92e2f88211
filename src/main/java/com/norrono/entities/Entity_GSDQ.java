/*
 * Plain data holder that extends Base_Entity, with five string fields. Each field has a getter and
 * a setter that do no checking or conversion.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

public class Entity_GSDQ extends Base_Entity {
	String id;
	String typeid;
	String title;
	String ismake;
	String description;
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	public String getTypeID() {
		return typeid;
	}
	public void setTypeID(String typeid) {
		this.typeid = typeid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getisMake() {
		return ismake;
	}
	public void setisMake(String ismake) {
		this.ismake = ismake;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	
}
