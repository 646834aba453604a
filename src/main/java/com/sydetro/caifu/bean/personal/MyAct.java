/*
 * One activity entry held as string fields, each with a getter and setter; RespMyAct holds a list
 * of these entries. Values pass through unchanged, so status, type, is_check and is_use stay raw
 * strings and a caller decides what each value means. f_id and code_name are declared after the
 * accessors. toString covers only the fields from id to is_use, so read those two through their
 * getters when debugging.
 */
package com.sydetro.caifu.bean.personal;

public class MyAct {
	private String id;
	private String sid;
	private String title;
	private String cover;
	private String event_address;
	private String range;
	private String range_info;
	private String type_img;
	private String tag_img;
	/**
	 * start_time is kept as the raw string. This class does no date parsing or formatting.
	 */
	private String start_time;
	private String partake_type;
	private String url;
	private String type;
	private String type_name;
	private String status;
	/**
	 * is_check and is_use are plain text. A check such as "1".equals(getIs_use()) also handles
	 * null without throwing.
	 */
	private String is_check;
	private String is_use;

	public String getCode_name() {
		return code_name;
	}

	public String getCover() {
		return cover;
	}

	public String getEvent_address() {
		return event_address;
	}

	public String getF_id() {
		return f_id;
	}

	public String getId() {
		return id;
	}

	public String getIs_check() {
		return is_check;
	}

	public String getIs_use() {
		return is_use;
	}

	public String getPartake_type() {
		return partake_type;
	}

	public String getRange() {
		return range;
	}

	public String getRange_info() {
		return range_info;
	}

	public String getSid() {
		return sid;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getStatus() {
		return status;
	}

	public String getTag_img() {
		return tag_img;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getType_img() {
		return type_img;
	}

	public String getType_name() {
		return type_name;
	}

	public String getUrl() {
		return url;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setEvent_address(String event_address) {
		this.event_address = event_address;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_check(String is_check) {
		this.is_check = is_check;
	}

	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}

	public void setPartake_type(String partake_type) {
		this.partake_type = partake_type;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setRange_info(String range_info) {
		this.range_info = range_info;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTag_img(String tag_img) {
		this.tag_img = tag_img;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setType_img(String type_img) {
		this.type_img = type_img;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * These are declared at the end but are ordinary instance fields, set only through setF_id and
	 * setCode_name.
	 */
	private String f_id;
	private String code_name;

	@Override
	public String toString() {
		// Concatenates the fields in declaration order from id to is_use; a null field prints as
		// "null".
		return "MyAct [id=" + id + ", sid=" + sid + ", title=" + title
				+ ", cover=" + cover + ", event_address=" + event_address
				+ ", range=" + range + ", range_info=" + range_info
				+ ", type_img=" + type_img + ", tag_img=" + tag_img
				+ ", start_time=" + start_time + ", partake_type="
				+ partake_type + ", url=" + url + ", type=" + type
				+ ", type_name=" + type_name + ", status=" + status
				+ ", is_check=" + is_check + ", is_use=" + is_use + "]";
	}

}
