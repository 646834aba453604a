/*
 * Holds a user's uid and nick_name as public Strings. SellfUserInfo has the same two fields.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

/**
 * 用户信息
 * @ClassName: ActUserInfo 
 */
public class ActUserInfo implements Serializable {
	private static final long	serialVersionUID	= 1L;
	public String				uid;
	//昵称
	public String				nick_name;
}
