/*
 * A column entry with cover, intro, name, sort key, status, type, timestamps and link. All are
 * public strings, so numeric ordering on sort needs parsing.
 */
package com.sydetro.caifu.bean.home;

import java.io.Serializable;

/**
 * 专栏
 * 
 */
public class Column implements Serializable{
	private static final long serialVersionUID = 1L;
	public String add_time;
	public String cover;
	public String id;
	public String intro;
	public String name;
	public String sort;
	public String status;
	public String type;
	public String update_time;
	public String url;
}
