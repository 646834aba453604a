/*
 * Holds one like record on a featured item: the like count, the liking user's id and time, the
 * user object and a list of topic categories. Every value is stored exactly as set, with nothing
 * parsed, checked or copied. The no-argument constructor leaves every field null.
 */
package com.sydetro.caifu.bean.home;

import java.util.List;

/**精选点赞实体类
 * <p>Title:ChoiceLike
 */
public class ChoiceLike {

	private String num; // 点赞数
	private String uid; // 用户id
	private String add_time; // 点赞时间
	private User user; // 点赞用户
	private List<ChoiceTopicList> topicList; // 点赞潮话题类别

	public ChoiceLike() {}

	public ChoiceLike(String num, String uid, String add_time, User user,
			List<ChoiceTopicList> topicList) {
		super();
		this.num = num;
		this.uid = uid;
		this.add_time = add_time;
		this.user = user;
		this.topicList = topicList;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getNum() {
		return num;
	}

	public List<ChoiceTopicList> getTopicList() {
		return topicList;
	}

	public String getUid() {
		return uid;
	}

	public User getUser() {
		return user;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * Keeps the caller's list reference, not a copy, so later edits to that list show through
	 * getTopicList.
	 */
	public void setTopicList(List<ChoiceTopicList> topicList) {
		this.topicList = topicList;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return "Like [num=" + num + ", uid=" + uid + ", add_time=" + add_time
				+ ", user=" + user + ", topicList=" + topicList + "]";
	}
	
}
