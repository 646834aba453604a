/*
 * One ad entry: id, name, image, link, and start and end times, all stored as strings.
 */
package com.sydetro.caifu.bean.ads;

import java.io.Serializable;

/**
 * FileName: MyAds <br>
 * Description: 广告页，轮播图实体类 <br>
 */
public class MyAds implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name;
	public String img;
	public String url;
	public String end_time;
	public String start_time;

}
