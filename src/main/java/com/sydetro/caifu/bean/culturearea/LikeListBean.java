/*
 * Response wrapper carrying a LikeList in data, set through the constructor or setData. toString
 * prints only the payload.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class LikeListBean extends RespBase{
	private LikeList data;

	public LikeListBean() {
		super();
	}

	public LikeListBean(LikeList data) {
		super();
		this.data = data;
	}

	public LikeList getData() {
		return data;
	}

	public void setData(LikeList data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "LikeList [data=" + data + "]";
	}
	
}
