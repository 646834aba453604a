/*
 * Carries one topic record as public String fields, with toString as its only behaviour. Counters
 * such as like_num and coordinates such as lat are kept as text, so nothing here parses or checks
 * them.
 */
package com.sydetro.caifu.bean.stage_v3;

public class Topic {

	public String id;
	public String uid;
	public String title;
	public String type;
	public String cate_id;
	public String comment_num;
	public String like_num;
	public String share_num;
	public String collect_num;
	public String reward_num;
	public String add_time;
	public String sid;
	public String is_top;
	public String is_good;
	public String content;
	public String stage_name;
	public String did;
	public String nick_name;
	public String avatar;
	public String lng;
	public String lat;
	public String topic_address;

	@Override
	public String toString() {
		// Lists every field in declaration order, and a field that was never set prints as the
		// word null instead of throwing.
		return "Topic [id=" + id + ", uid=" + uid + ", title=" + title
				+ ", type=" + type + ", cate_id=" + cate_id + ", comment_num="
				+ comment_num + ", like_num=" + like_num + ", share_num="
				+ share_num + ", collect_num=" + collect_num + ", reward_num="
				+ reward_num + ", add_time=" + add_time + ", sid=" + sid
				+ ", is_top=" + is_top + ", is_good=" + is_good + ", content="
				+ content + ", stage_name=" + stage_name + ", did=" + did
				+ ", nick_name=" + nick_name + ", avatar=" + avatar + ", lng="
				+ lng + ", lat=" + lat + ", topic_address=" + topic_address
				+ "]";
	}

}
