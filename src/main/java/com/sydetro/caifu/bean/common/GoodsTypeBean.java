/*
 * Holds the first level of a two-level goods type list, and its toString descends into each entry
 * and that entry's second level.
 */
package com.sydetro.caifu.bean.common;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsTypeBean extends RespBase implements Serializable{

	private static final long serialVersionUID = 1L;
	public ArrayList<GoodsTypeFirst> data;
	@Override
	public String toString() {
		return "GoodsTypeBean [data=" + data + "]";
	}
	
}
