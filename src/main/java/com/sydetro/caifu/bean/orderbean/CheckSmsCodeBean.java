/*
 * Serializable code-check result holding the discount flag and its details as strings.
 */
package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;

public class CheckSmsCodeBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**agio 优惠标示（1是 0否）**/
	public String agio;
	
	/**优惠活动必传**/
	public String agio_info;
}
