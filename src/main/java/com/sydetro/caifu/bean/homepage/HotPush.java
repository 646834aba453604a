/*
 * Holds one hot recommendation: its id, the venue id, a title, an image address, a type code, and
 * images for the type and the tag. Only type is an int; the rest are strings stored as given, with
 * no checks.
 */
package com.sydetro.caifu.bean.homepage;

/**
 * <p>Title:HotPush
 * <p>Description:热门推荐实体类
 */
public class HotPush {

	private String id; // id
	/**
	 * Venue id, kept apart from the entry's own id.
	 */
	private String sid;// 场馆id
	private String title; // 标题
	private String img; // 标题图片
	/**
	 * Recommendation kind: 1 for a venue, 2 for a performance, 3 for content. Left unset it reads
	 * 0, which matches none of them, so code that branches on it needs a default case.
	 */
	private int type; // 类型 1：推荐场馆 2：推荐演出 3：推荐内容
	private String type_img; // 推荐类型图片
	private String tag_img; // 推荐标签
	
	public HotPush() {}
	
	public HotPush(String id, String sid, String title, String img, int type,
			String type_img, String tag_img) {
		super();
		this.id = id;
		this.sid=sid;
		this.title = title;
		this.img = img;
		this.type = type;
		this.type_img = type_img;
		this.tag_img = tag_img;
	}

	public String getId() {
		return id;
	}

	
	public String getImg() {
		return img;
	}

	
	public String getSid() {
		return sid;
	}

	
	public String getTag_img() {
		return tag_img;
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

	
	public void setId(String id) {
		this.id = id;
	}

	
	public void setImg(String img) {
		this.img = img;
	}

	
	public void setSid(String sid) {
		this.sid = sid;
	}

	
	public void setTag_img(String tag_img) {
		this.tag_img = tag_img;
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

	@Override
	public String toString() {
		return "HotPush [id=" + id + ", sid=" + sid + ", title=" + title
				+ ", img=" + img + ", type=" + type + ", type_img=" + type_img
				+ ", tag_img=" + tag_img + "]";
	}

	
	
	
}
