/*
 * Generic id-and-name item with an add time and a local isCheck flag.
 */
package com.sydetro.caifu.bean.base;

import java.io.Serializable;

public class BaseType implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name;
	public String add_time;

	/**
	 * Defaults to false when the object is created.
	 */
	public boolean isCheck;

}
