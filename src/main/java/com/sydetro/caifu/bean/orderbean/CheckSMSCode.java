/*
 * Response wrapper extending RespBase whose public data field holds a CheckSmsCodeBean, also
 * reachable through getData.
 */
package com.sydetro.caifu.bean.orderbean;

import com.sydetro.caifu.bean.RespBase;

/**短信验证*/
public class CheckSMSCode extends RespBase{

	public CheckSmsCodeBean data;

	public CheckSmsCodeBean getData() {
		return data;
	}

	public void setData(CheckSmsCodeBean data) {
		this.data = data;
	}
	
	
	
}
