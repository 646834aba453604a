/*
 * One recommended avatar record, made of seven public string fields with no accessors and
 * serializable with a fixed version id.
 */
package com.sydetro.caifu.bean.personal;

import java.io.Serializable;

public class RecommendAvatur implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String path;
	public String type;
	public String status;
	public String add_time;
	public String img;
	
}
