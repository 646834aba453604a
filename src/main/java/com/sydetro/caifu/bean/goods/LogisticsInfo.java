/*
 * One tracking step: a time string and its status text.
 */
package com.sydetro.caifu.bean.goods;

import java.io.Serializable;

/**
 * 快递信息路径
 * 
 */
public class LogisticsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String time;
	public String status; 
}
