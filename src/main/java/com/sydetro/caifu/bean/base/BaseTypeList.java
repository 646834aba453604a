/*
 * Holds one list of BaseType items, which is null until assigned.
 */
package com.sydetro.caifu.bean.base;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseTypeList implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public ArrayList<BaseType> list;

}
