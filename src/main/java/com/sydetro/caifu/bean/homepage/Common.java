/*
 * Shared record for one activity or performance entry, used by the event, nearby, performance,
 * personalised and hot-home responses in this package. It holds ids, text, image addresses, start
 * time, headcount range and price, and only type and like_num are ints. The fields are plain
 * storage with no validation and no defaults beyond Java's, so under the no-argument constructor
 * the strings start null and both ints start at 0.
 */
package com.sydetro.caifu.bean.homepage;

/**
 * <p>Title:Common
 * <p>Description:通用实体类
 */
public class Common {

	// 用于 活动列表
	private String id; // 活动id
	/**
	 * Venue id, separate from the entry's own id. The constructor's second argument fills it, so
	 * swapping the first two arguments would silently mix the two ids up.
	 */
	private String sid;// 场馆id
	private String title; // 标题
	private String address; // 地址
	private String cover; // 地址封面
	private String start_time; // 开始时间
	private String range; // 活动人数范围
	private String range_info; // 活动人数范围备注
	private String type_img; // 活动类型图片
	private String tag_img; // 标签图片
	private String img; // 背景图
	/**
	 * Publish type as an int: 1 for an activity and 2 for a performance. An unset field reads 0,
	 * which matches neither.
	 */
	private int type; // 发布类型 1：活动 2：演出
	/**
	 * Like count as an int, unlike the string counts in UserMood, so it can be incremented
	 * directly; it starts at 0.
	 */
	private int like_num; // 点赞数
	private String type_name; // 类型名称
	private String tag_name; // 标签名称
	private String price; // 价格

	public Common() {}
	
	/**
	 * Takes all sixteen fields by position, many of them Strings side by side, so the argument
	 * order must match the parameter list exactly, or values land in the wrong fields with no
	 * compile error.
	 */
	public Common(String id, String sid, String title, String address,
			String cover, String start_time, String range, String range_info,
			String type_img, String tag_img,
			String img, int type, int like_num, String type_name,
			String tag_name, String price) {
		super();
		this.id = id;
		this.sid=sid;
		this.title = title;
		this.address = address;
		this.cover = cover;
		this.start_time = start_time;
		this.range = range;
		this.range_info = range_info;
		this.type_img = type_img;
		this.tag_img = tag_img;
		this.img = img;
		this.type = type;
		this.like_num = like_num;
		this.type_name = type_name;
		this.tag_name = tag_name;
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	
	public String getCover() {
		return cover;
	}

	
	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	
	public int getLike_num() {
		return like_num;
	}

	
	public String getPrice() {
		return price;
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

	
	public String getTag_img() {
		return tag_img;
	}

	
	public String getTag_name() {
		return tag_name;
	}

	
	public String getTitle() {
		return title;
	}

	
	public int getType() {
		return type;
	}

	
	public String getType_img() {
		return type_img;
	}

	
	public String getType_name() {
		return type_name;
	}

	
	public void setAddress(String address) {
		this.address = address;
	}

	
	public void setCover(String cover) {
		this.cover = cover;
	}

	
	public void setId(String id) {
		this.id = id;
	}

	
	public void setImg(String img) {
		this.img = img;
	}

	
	public void setLike_num(int like_num) {
		this.like_num = like_num;
	}

	
	public void setPrice(String price) {
		this.price = price;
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

	
	public void setTag_img(String tag_img) {
		this.tag_img = tag_img;
	}

	
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}

	
	public void setType(int type) {
		this.type = type;
	}

	
	public void setType_img(String type_img) {
		this.type_img = type_img;
	}

	
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	@Override
	public String toString() {
		return "Common [id=" + id + ", sid=" + sid + ", title=" + title
				+ ", address=" + address + ", cover=" + cover
				+ ", start_time=" + start_time + ", range=" + range
				+ ", range_info=" + range_info + ", type_img=" + type_img
				+ ", tag_img=" + tag_img + ", img=" + img + ", type=" + type
				+ ", like_num=" + like_num + ", type_name=" + type_name
				+ ", tag_name=" + tag_name + ", price=" + price + "]";
	}
	
	
}
