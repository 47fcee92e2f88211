/*
 * Serializable base class that the entity classes extend.
 */
package com.norrono.base;

import java.io.Serializable;

/**
 * 实体类的基类
 */
public abstract class Base_Entity implements Serializable {

	private static final long serialVersionUID = 1L;

}
