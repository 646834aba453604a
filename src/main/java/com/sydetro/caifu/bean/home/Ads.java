/*
 * Describes an ad entry with a title, stage and city names, coordinates, sid, link and a list of
 * image source strings, all public fields.
 */
package com.sydetro.caifu.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 广告
 */
public  class Ads implements Serializable {
	public static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String stage_name;
	public String city_name;
	public String lat;
	public String lng;
	public String sid;
	public String url;
	public List<String> img_src;
}
