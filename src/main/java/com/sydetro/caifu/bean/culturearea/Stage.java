/*
 * Serializable description of a Stage. Every attribute is stored as a String, including the counts
 * user_num and topic_num and the is_last_item flag.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class Stage implements Serializable {
    private static final long serialVersionUID = 1L;
    public String sid;
	public String name;
	public String intro;
	public String cover;
	public String type;
	public String cate_id;
	public String status;
	public String height;
	public String icon;
	public String uid;
	public String add_time;
	public String user_num;
	public String new_topic;
	public String topic_num;
	public String new_num;
	public String permission;
	public String role;
	public String mobile;
	public String is_last_item;
	
	/**
	 * The element type is Object, so readers must check or cast each entry themselves.
	 */
	public ArrayList<Object> imgs;
}
