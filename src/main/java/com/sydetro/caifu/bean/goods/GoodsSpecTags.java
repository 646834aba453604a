/*
 * Pairs a spec name with its quantity, both as public strings.
 */
package com.sydetro.caifu.bean.goods;

import java.io.Serializable;

/**
 * 商品规格以及数量
 */
public class GoodsSpecTags implements Serializable{
	public String name;
	public String number;
	
}
