/*
 * RespBase subtype carrying a StageRank list; with no constructor setting it, data is null until
 * setData.
 */
package com.sydetro.caifu.bean.found;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

public class RespStageRank extends RespBase {
	private List<StageRank> data;

	

	public List<StageRank> getData() {
		return data;
	}

	public void setData(List<StageRank> data) {
		this.data = data;
	}

}
