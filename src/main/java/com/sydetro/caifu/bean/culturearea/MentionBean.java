/*
 * Response wrapper carrying a MentionList in data, set through the constructor or setData.
 * toString prints only the payload, not RespBase state.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class MentionBean extends RespBase{
	private MentionList data;

	public MentionBean() {
		super();
	}

	public MentionBean(MentionList data) {
		super();
		this.data = data;
	}

	public MentionList getData() {
		return data;
	}

	public void setData(MentionList data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MentionList [data=" + data + "]";
	}
	
}
