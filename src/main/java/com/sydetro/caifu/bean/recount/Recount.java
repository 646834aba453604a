/*
 * Serializable record of three public string fields, a title plus add_time and start_time, with no
 * accessors.
 */
package com.sydetro.caifu.bean.recount;

import java.io.Serializable;

public class Recount implements Serializable{
	private static final long serialVersionUID = 1L;
	public String add_time;
	public String start_time;
	public String title;
}
