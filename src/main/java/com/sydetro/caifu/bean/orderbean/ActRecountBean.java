/*
 * Serializable activity summary whose title, count, start time and end time are all public
 * strings.
 */
package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;

public class ActRecountBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/** 活动名称**/
	public String title;
	
	/** num 活动数量**/
	public String num;
	
	/** start_time 活动开始**/
	public String start_time;
	
	/** end_time活动结束**/
	public String end_time;
}
