/*
 * Response wrapper extending RespBase whose public data field holds one RespPublishBean.
 */
package com.sydetro.caifu.bean.orderbean;

import com.sydetro.caifu.bean.RespBase;

public class RespPublish extends RespBase{

	public RespPublishBean data;

	public RespPublishBean getData() {
		return data;
	}

	public void setData(RespPublishBean data) {
		this.data = data;
	}
	
	
}
