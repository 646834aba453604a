/*
 * A named option with an id, a name and a String selection flag.
 */
package com.sydetro.caifu.bean.stagev2;

import java.io.Serializable;

public class StageActRegOpt implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	/**
	 * Every new instance starts at "-1" until overwritten.
	 */
	public String isSelect = "-1";

	@Override
	public String toString() {
		return "StageActRegOpt [id=" + id + ", name=" + name + ", isSelect="
				+ isSelect + "]";
	}

}
