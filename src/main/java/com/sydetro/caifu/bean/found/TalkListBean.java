/*
 * RespBase response holding a list of TalkList entries. data stays null until setData is called,
 * and toString prints the list through each element's toString.
 */
package com.sydetro.caifu.bean.found;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

public class TalkListBean extends RespBase{
	private List<TalkList> data;

	public List<TalkList> getData() {
		return data;
	}

	public void setData(List<TalkList> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "TalkListBean [data=" + data + "]";
	}

	

}
