/*
 * Response wrapper extending RespBase with one StageInfo payload under data; toString prints only
 * that payload and not RespBase's own fields.
 */
package com.sydetro.caifu.bean.newversion;

import com.sydetro.caifu.bean.RespBase;

public class GetStageMessageBean extends RespBase{
	private StageInfo data;

	public StageInfo getData() {
		return data;
	}

	public void setData(StageInfo data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "GetStageMessageBean [data=" + data + "]";
	}
}
