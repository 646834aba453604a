/*
 * Response wrapper extending RespBase and also Serializable, with one public SubmitOrder payload
 * under data.
 */
package com.sydetro.caifu.bean.orderbean;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

public class SubmitOrderBean extends RespBase implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public SubmitOrder data;

	public SubmitOrder getData() {
		return data;
	}

	public void setData(SubmitOrder data) {
		this.data = data;
	}
	
}
