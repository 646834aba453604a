/*
 * Describes one entry of a stage's listing: title, type, time span, price, address and
 * coordinates, cover, url, a StageUser and max_partake. Every value except user is a string, so
 * parsing times, price, coordinates and max_partake is left to callers. StageService keeps a list
 * of these.
 */
package com.sydetro.caifu.bean.stagev2;

/**
 * Stage对内信息列表对象
 */
public class StageServiceList {

	private String id;
	private String title;
	private String type;
	private String type_name;
	private String summary;
	private String event_address;
	/**
	 * Longitude and latitude arrive as strings; an empty or malformed value fails only when a
	 * caller parses it, for example with Double.parseDouble.
	 */
	private String lng;
	private String lat;
	private String cover;
	private String start_time;
	private String end_time;
	/**
	 * Kept as text, so decimal handling and any currency formatting happen wherever the value is
	 * read.
	 */
	private String price;
	private String url;
	private StageUser user;
	/**
	 * Stored as a string like the other fields; compare it as a number only after parsing.
	 */
	private String max_partake;

	public StageServiceList() {
	}

	/**
	 * Takes all fifteen fields in declaration order; fourteen are strings, so swapping two of
	 * them, such as lng and lat, compiles without warning and silently mislabels the location.
	 */
	public StageServiceList(String id, String title, String type,
			String type_name, String summary, String event_address, String lng,
			String lat, String cover, String start_time, String end_time,
			String price, String url, StageUser user, String max_partake) {
		super();
		this.id = id;
		this.title = title;
		this.type = type;
		this.type_name = type_name;
		this.summary = summary;
		this.event_address = event_address;
		this.lng = lng;
		this.lat = lat;
		this.cover = cover;
		this.start_time = start_time;
		this.end_time = end_time;
		this.price = price;
		this.url = url;
		this.user = user;
		this.max_partake = max_partake;
	}

	public String getCover() {
		return cover;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getEvent_address() {
		return event_address;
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

	public String getMax_partake() {
		return max_partake;
	}

	public String getPrice() {
		return price;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getType_name() {
		return type_name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns null when the object was built with the no-argument constructor and setUser was
	 * never called.
	 */
	public StageUser getUser() {
		return user;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setEvent_address(String event_address) {
		this.event_address = event_address;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setMax_partake(String max_partake) {
		this.max_partake = max_partake;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(StageUser user) {
		this.user = user;
	}

	/**
	 * Nests the user's own toString output, StageUser [...], inside the brackets, or null when no
	 * user is set.
	 */
	@Override
	public String toString() {
		return "StageServiceList [id=" + id + ", title=" + title + ", type="
				+ type + ", type_name=" + type_name + ", summary=" + summary
				+ ", event_address=" + event_address + ", lng=" + lng
				+ ", lat=" + lat + ", cover=" + cover + ", start_time="
				+ start_time + ", end_time=" + end_time + ", price=" + price
				+ ", url=" + url + ", user=" + user + ", max_partake="
				+ max_partake + "]";
	}

}
