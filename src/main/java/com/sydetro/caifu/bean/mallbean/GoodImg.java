/*
 * Pairs an id with an img value. toString prints both in brackets, for example GoodImg [id=null,
 * img=null] when unset.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

/**
 * 商品的图片
 * @ClassName: GoodImg 
 */
public class GoodImg implements Serializable {

	private static final long	serialVersionUID	= 1L;
	public String				id;
	//图片
	public String				img;

	@Override
	public String toString() {
		return "GoodImg [id=" + id + ", img=" + img + "]";
	}
}
