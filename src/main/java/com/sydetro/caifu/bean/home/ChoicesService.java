/*
 * Holds one service tile: id, title, link, push type and image, type name, coordinates, city and
 * start type, plus an isclick flag. Coordinates are kept as strings, so lat and lng must be parsed
 * before any numeric use.
 */
package com.sydetro.caifu.bean.home;

/**
 * ods分页直播
 */
public class ChoicesService {
	private String city_name;
	private String start_type;
	private String lng;
	/**
	 * Defaults to false and, being a primitive, can never be null, unlike the string fields.
	 */
	private boolean isclick;
	private String id;
	private String title;
	private String push_type; 
	private String push_img;
	private String url;
	private String lat;
	
	private String type_name;

	public ChoicesService() {
		super();
	}

	/**
	 * The parameter order differs from the field order: isclick comes first and lng comes before
	 * lat. Callers must follow this signature, not the field list, or coordinates and names will
	 * land in the wrong fields.
	 */
	public ChoicesService(boolean isclick, String id, String title, String url,
			String push_type, String push_img, String type_name, String lng,
			String lat, String city_name, String start_type) {
		super();
		this.isclick = isclick;
		this.id = id;
		this.title = title;
		this.url = url;
		this.push_type = push_type;
		this.push_img = push_img;
		this.type_name = type_name;
		this.lng = lng;
		this.lat = lat;
		this.city_name = city_name;
		this.start_type = start_type;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getId() {
		return id;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	
	public String getPush_img() {
		return push_img;
	}

	public String getPush_type() {
		return push_type;
	}

	public String getStart_type() {
		return start_type;
	}

	public String getTitle() {
		return title;
	}

	public String getType_name() {
		return type_name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * isIsclick is the boolean getter form for a property named isclick. Renaming it changes the
	 * property name that bean-style tools see.
	 */
	public boolean isIsclick() {
		return isclick;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsclick(boolean isclick) {
		this.isclick = isclick;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setPush_img(String push_img) {
		this.push_img = push_img;
	}

	public void setPush_type(String push_type) {
		this.push_type = push_type;
	}

	public void setStart_type(String start_type) {
		this.start_type = start_type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Prints all eleven fields, isclick first.
	 */
	@Override
	public String toString() {
		return "ChoicesService [isclick=" + isclick + ", id=" + id
				+ ", title=" + title + ", url=" + url
				+ ", push_type=" + push_type + ", push_img=" + push_img
				+ ", type_name=" + type_name + ", lng=" + lng + ", lat=" + lat
				+ ", city_name=" + city_name + ", start_type=" + start_type
				+ "]";
	}
}
