/*
 * Wraps a page of comments as a response: the RespBase part plus one DynamicCommentList in data,
 * set through the constructor or setData.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class DynamicCommentBean extends RespBase{
	private DynamicCommentList data;
	public DynamicCommentBean() {
		super();
	}
	public DynamicCommentBean(DynamicCommentList data) {
		super();
		this.data = data;
	}
	public DynamicCommentList getData() {
		return data;
	}
	public void setData(DynamicCommentList data) {
		this.data = data;
	}
	@Override
	public String toString() {
		// Prints only the data payload and none of the RespBase state.
		return "DynamicCommentList [data=" + data + "]";
	}
	
}
