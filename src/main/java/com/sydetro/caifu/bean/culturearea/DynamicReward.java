/*
 * One reward record linking a uid to obj_id and obj_uid, with the amount in value, the giving
 * DynamicUser and the related Dynamic in obj_info. Besides these per-reward fields it also has
 * size, list and num, so the same type carries counts and a user list alongside one reward.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.List;

public class DynamicReward implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String uid;
	public String obj_uid;
	public String obj_id;
	public String value;
	public String type;
	public String add_time;
	public DynamicUser user;//用户信息
	public String size;//打赏数量
	public List<DynamicUser> list;//打赏人头像
	public String num;//动态打赏数量
	public Dynamic obj_info;//打赏对应的动态信息
	public String push_id;
	
	
	/**
	 * Leaves out list, so the user list never shows in this output. Nested user and obj_info print
	 * through their own toString.
	 */
	@Override
	public String toString() {
		return "DynamicReward [id=" + id + ", uid=" + uid + ", obj_uid=" + obj_uid + ", obj_id=" + obj_id + ", value="
				+ value + ", type=" + type + ", add_time=" + add_time + ", user=" + user + ", size=" + size + ", num="
				+ num + ", obj_info=" + obj_info + ", push_id=" + push_id + "]";
	}
	
	
}
