/*
 * Holds the top level of a two-level address list, and toString prints the whole tree because each
 * level's toString includes its children.
 */
package com.sydetro.caifu.bean.common;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地址联动实体类
 */
public class Address_Bean extends RespBase implements Serializable{

	private static final long serialVersionUID = 1L;
	public ArrayList<Address_First_Bean> data;
	@Override
	public String toString() {
		return "Address_Bean [data=" + data + "]";
	}
	
}
