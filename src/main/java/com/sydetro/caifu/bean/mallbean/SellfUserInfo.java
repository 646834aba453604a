/*
 * Holds uid and nick_name as public Strings, the same fields as ActUserInfo.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

public class SellfUserInfo implements Serializable {
	public static final long	serialVersionUID	= 1L;
	//用户id
	public String				uid;
	//昵称
	public String				nick_name;
}
