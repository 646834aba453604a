/*
 * Carries a single Logistics record as the data payload of a RespBase response.
 */
package com.sydetro.caifu.bean.goods;

import com.sydetro.caifu.bean.RespBase;

/**
 * 物流信息
 * 
 */
public class LogisticsBean extends RespBase  {

	public Logistics data;

	public Logistics getData() {
		return data;
	}

	public void setData(Logistics data) {
		this.data = data;
	}
	
}
