/*
 * Holds one selectable option's label and its chosen flag, which starts false; ischoosed and
 * setIschoosed read and write the flag.
 */
package com.norrono.entities;

import com.norrono.base.Base_Entity;

/**
 * 字数条件：显示的名字和是否选中。
 */
public class Entity_Zstj extends Base_Entity {

	private String name;
	private boolean ischoosed;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean ischoosed() {
		return ischoosed;
	}

	public void setIschoosed(boolean ischoosed) {
		this.ischoosed = ischoosed;
	}
}
