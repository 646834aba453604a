/*
 * Holds a uid and a score as public Strings.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	public static final long	serialVersionUID	= 1L;
	public String				uid;
	//积分
	public String				score;
}
