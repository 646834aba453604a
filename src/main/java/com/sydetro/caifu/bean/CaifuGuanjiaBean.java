/*
 * Holds one user id, which xUtils @Id marks as the database key.
 */
package com.sydetro.caifu.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 财富管家数据
 *
 */
public class CaifuGuanjiaBean implements Serializable {
	
	@Id
	public String uid;

}
