/*
 * Adds a single RelayCreatManageJoin object, held in data, to RespBase; data is null until set.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

public class RespMyRelay extends RespBase{
	private RelayCreatManageJoin data;

	public RelayCreatManageJoin getData() {
		return data;
	}

	public void setData(RelayCreatManageJoin data) {
		this.data = data;
	}
	
	

	
}
