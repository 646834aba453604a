/*
 * Adds one StageHomeData under data to RespBase; the field is public and also has a getter and
 * setter.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.RespBase;

public class StageHomeBean extends RespBase {

	public StageHomeData data;

	public StageHomeBean() {
		super();
	}

	public StageHomeBean(StageHomeData data) {
		super();
		this.data = data;
	}

	public StageHomeData getData() {
		return data;
	}

	public void setData(StageHomeData data) {
		this.data = data;
	}

	

	@Override
	public String toString() {
		// StageHomeData defines no toString, so this shows its class name and hash code, or null.
		return "StageHomeBean [data=" + data + "]";
	}

}
