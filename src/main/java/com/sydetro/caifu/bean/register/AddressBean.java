/*
 * RespBase response carrying a list of RespProvince entries, each nesting cities in level2 and
 * towns in level3.
 */
package com.sydetro.caifu.bean.register;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressBean extends RespBase implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<RespProvince> data;
	/**
	 * Recurses through the whole province, city and town tree, so the output grows with every
	 * town.
	 */
	@Override
    public String toString() {
    	return "AddressBean [data=" + data + "]";
    }

}
