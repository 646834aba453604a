/*
 * Holds one posted mood entry: its id, text, time, like and comment counts, and flags. Every field
 * is a String, flags included, and nothing is checked or converted. UserAngel embeds one of these
 * as its mood.
 */
package com.sydetro.caifu.bean.home;

/**
 * <p>Title:UserMood
 */
public class UserMood {

	private String id; // 动态id
	private String content; // 动态内容
	/**
	 * Image and like flags are "0" or "1" as text, so a check such as "1".equals(is_like) also
	 * copes with a null value.
	 */
	private String is_img; // 是否有图片 0：无 1：有
	private String add_time; // 动态时间
	/**
	 * Counts are strings, so a local like increment means parsing the value, adding one and
	 * writing the result back with setLike_num.
	 */
	private String like_num; // 点赞数
	private String comment_num; // 评论数
	private String is_like; // 是否点赞 0：无 1：有
	/**
	 * Publisher kind as text: "1" for a user post and "2" for a venue post.
	 */
	private String type; // 发布类型 1：用户 2：场馆

	public UserMood() {}
	
	public UserMood(String id, String content, String is_img, String add_time,
			String like_num, String comment_num, String is_like, String type) {
		super();
		this.id = id;
		this.content = content;
		this.is_img = is_img;
		this.add_time = add_time;
		this.like_num = like_num;
		this.comment_num = comment_num;
		this.is_like = is_like;
		this.type = type;
	}


	public String getAdd_time() {
		return add_time;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getIs_img() {
		return is_img;
	}

	public String getIs_like() {
		return is_like;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getType() {
		return type;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_img(String is_img) {
		this.is_img = is_img;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "UserMood [id=" + id + ", content=" + content + ", is_img="
				+ is_img + ", add_time=" + add_time + ", like_num=" + like_num
				+ ", comment_num=" + comment_num + ", is_like=" + is_like
				+ ", type=" + type + "]";
	}

	
	
}
