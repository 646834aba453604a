/*
 * Holds a recommended item using field names that all also appear in GoodsInfo, as public Strings.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

public class RecommendBean implements Serializable{

	public static final long serialVersionUID= 1L;
	
	public String cover;
	public String id;
	public String name;
	public String price;
	public String score;
	public String sid;
	public String stage_name;
	public String type;
	public String url;
   
}
