/*
 * Groups four lists for the hot home page: banners, hot recommendations as HotPush, recommended
 * activities as Common entries and recommended users. Each list is stored by reference and stays
 * null under the no-argument constructor.
 */
package com.sydetro.caifu.bean.homepage;

import java.util.List;

/**
 * <p>Title:HotData
 */
public class HotData {

	private List<Banner> banner; //banner
	private List<HotPush> hot_push; // 热门推荐
	private List<Common> event_list; // 推荐活动
	private List<UserPush> user_push; // 推荐用户
	
	public HotData() {}
	
	/**
	 * The argument order is banner, hot_push, event_list, user_push. Because the element types
	 * differ, passing them in the wrong order fails to compile rather than storing the wrong list.
	 */
	public HotData(List<Banner> banner, List<HotPush> hot_push,
			List<Common> event_list, List<UserPush> user_push) {
		super();
		this.banner = banner;
		this.hot_push = hot_push;
		this.event_list = event_list;
		this.user_push = user_push;
	}

	public List<Banner> getBanner() {
		return banner;
	}

	public List<Common> getEvent_list() {
		return event_list;
	}

	public List<HotPush> getHot_push() {
		return hot_push;
	}

	public List<UserPush> getUser_push() {
		return user_push;
	}

	public void setBanner(List<Banner> banner) {
		this.banner = banner;
	}

	public void setEvent_list(List<Common> event_list) {
		this.event_list = event_list;
	}

	

	public void setHot_push(List<HotPush> hot_push) {
		this.hot_push = hot_push;
	}

	public void setUser_push(List<UserPush> user_push) {
		this.user_push = user_push;
	}

	@Override
	public String toString() {
		return "HotData [banner=" + banner + ", hot_push=" + hot_push
				+ ", event_list=" + event_list + ", user_push=" + user_push
				+ "]";
	}
	
	
}
