/*
 * Serializable item description in which every value is a String, from the prices and min_price to
 * the is_video and is_collect flags. It is the payload type of ForeignShareBean.
 */
package com.sydetro.caifu.bean.detail;

import java.io.Serializable;

public class ForeignShare implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String img;
	public String title;
	public String sid;
	public String description;
	public String score;
	public String price_count;
	public String price;
	public String commission;
	public String min_price;
	public String code_name;
	public String type_name;
	public String url;
	public String is_video;
	public String is_collect;
	
}
