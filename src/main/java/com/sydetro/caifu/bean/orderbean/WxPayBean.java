/*
 * Serializable set of payment parameters carried in WxPay, each a public string read field by
 * field.
 */
package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;

public class WxPayBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String prepayid;
	public String packageValue;
	public String noncestr;
	public String timestamp;
	public String partnerid;
	public String sign;
	public String signType;
	public String appid;
	
}
