/*
 * Response wrapper extending RespBase with one StageData payload under data, exposed by getData
 * and setData.
 */
package com.sydetro.caifu.bean.newversion;

import com.sydetro.caifu.bean.RespBase;

public class GetStageData extends RespBase{
	private StageData data;

	public StageData getData() {
		return data;
	}

	public void setData(StageData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "GetStageData [data=" + data + "]";
	}
	
	
	
}
