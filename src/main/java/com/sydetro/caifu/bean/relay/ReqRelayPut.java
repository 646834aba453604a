/*
 * Gathers the parameters of one relay submission as plain Strings. Numbers such as price, lng and
 * lat, and flags such as is_recommend, is_ticket and is_close, keep whatever text the caller
 * supplies. Every field except origin starts null; origin starts as "4". There is no explicit
 * constructor, so callers use the implicit no-argument one and fill the fields through the setters
 * before reading them back or printing them.
 */
package com.sydetro.caifu.bean.relay;

public class ReqRelayPut {
	private String token;
	private String title;
	private String cover;
	private String content;
	private String type;
	private String is_recommend;
	private String img;
	/**
	 * Every new instance starts with this value. Calling setOrigin(null) clears it instead of
	 * restoring "4".
	 */
	private String origin = "4";
	private String metid;
	private String mtid;
	/**
	 * start_time and end_time are unparsed Strings. Nothing here checks their format or that one
	 * comes before the other.
	 */
	private String start_time;
	private String end_time;
	private String price;
	private String is_ticket;
	private String address;
	/**
	 * lng and lat are kept as text with no numeric or range check. An empty or malformed value
	 * passes through unchanged.
	 */
	private String lng;
	private String lat;
	/**
	 * vote_type and vote_name are independent of type. No setter links these fields or clears them
	 * when type changes.
	 */
	private String vote_type;
	private String vote_name;
	private String is_close;
	/**
	 * id is declared last. toString stops at is_close and does not print it.
	 */
	private String id;

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getCover() {
		return cover;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getIs_close() {
		return is_close;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public String getIs_ticket() {
		return is_ticket;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getMetid() {
		return metid;
	}

	public String getMtid() {
		return mtid;
	}

	public String getOrigin() {
		return origin;
	}

	public String getPrice() {
		return price;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTitle() {
		return title;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public String getVote_name() {
		return vote_name;
	}

	public String getVote_type() {
		return vote_type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIs_close(String is_close) {
		this.is_close = is_close;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public void setIs_ticket(String is_ticket) {
		this.is_ticket = is_ticket;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setMetid(String metid) {
		this.metid = metid;
	}

	public void setMtid(String mtid) {
		this.mtid = mtid;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVote_name(String vote_name) {
		this.vote_name = vote_name;
	}

	public void setVote_type(String vote_type) {
		this.vote_type = vote_type;
	}

	@Override
	public String toString() {
		// Builds the text by string concatenation, so any field that is still null prints as
		// "null".
		return "ReqRelayPut [token=" + token + ", title=" + title + ", cover=" + cover + ", content=" + content
				+ ", type=" + type + ", is_recommend=" + is_recommend + ", img=" + img + ", origin=" + origin
				+ ", metid=" + metid + ", mtid=" + mtid + ", start_time=" + start_time + ", end_time=" + end_time
				+ ", price=" + price + ", is_ticket=" + is_ticket + ", address=" + address + ", lng=" + lng + ", lat="
				+ lat + ", vote_type=" + vote_type + ", vote_name=" + vote_name + ", is_close=" + is_close + "]";
	}

}
