/*
 * Pairs one CommoidtyInfo header with a list of GoodsInfo entries, and both stay null until
 * assigned.
 */
package com.sydetro.caifu.bean.stage_v3.commoidty;

import com.sydetro.caifu.bean.mallbean.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class Commoidty implements Serializable {

	private static final long serialVersionUID = 1L;
	public CommoidtyInfo info;
	public List<GoodsInfo> list;

}
