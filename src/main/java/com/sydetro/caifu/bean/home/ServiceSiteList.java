/*
 * Holds one service-site record as fourteen String fields, filled either all at once by the full
 * constructor or one at a time by the setters, and read back through the getters. No value is
 * checked or converted, so counts such as topic_num and times such as add_time stay text and any
 * parsing falls to the caller.
 */
package com.sydetro.caifu.bean.home;

/**
 * Has no synchronization and nothing ties fields together; each setter replaces one reference, so
 * fields stay consistent with each other only if callers keep them so.
 */
public class ServiceSiteList {
	private String sid;	//圈子id
	private String name;	//名称
	private String type;	//圈子类型
	private String cate_id;	//圈子分类id
	private String intro;	//简介
	private String topic_num;   //话题数
	private String user_num;   //用户数
	private String icon;	//图标
	private String add_time;	//添加时间
	private String update_time;	//修改时间
	private String is_join;	//是否参与
	private String cate_name;	//分类名称
	private String stage_address;	//所在地
	private String range_info;	//覆盖区域
	
	/**
	 * Leaves every field null; a no-argument constructor lets code that creates objects by
	 * reflection build one and then set fields individually.
	 */
	public ServiceSiteList() {
		super();
	}
	
	/**
	 * Arguments are stored by position in field declaration order; because all fourteen are
	 * String, swapping two still compiles and puts values in the wrong fields, for example passing
	 * name before sid stores the name in sid.
	 */
	public ServiceSiteList(String sid, String name, String type,
			String cate_id, String intro, String topic_num, String user_num,
			String icon, String add_time, String update_time, String is_join,
			String cate_name, String stage_address, String range_info) {
		super();
		this.sid = sid;
		this.name = name;
		this.type = type;
		this.cate_id = cate_id;
		this.intro = intro;
		this.topic_num = topic_num;
		this.user_num = user_num;
		this.icon = icon;
		this.add_time = add_time;
		this.update_time = update_time;
		this.is_join = is_join;
		this.cate_name = cate_name;
		this.stage_address = stage_address;
		this.range_info = range_info;
	}
	
	public String getAdd_time() {
		return add_time;
	}
	public String getCate_id() {
		return cate_id;
	}
	public String getCate_name() {
		return cate_name;
	}
	public String getIcon() {
		return icon;
	}
	public String getIntro() {
		return intro;
	}
	public String getIs_join() {
		return is_join;
	}
	public String getName() {
		return name;
	}
	public String getRange_info() {
		return range_info;
	}
	public String getSid() {
		return sid;
	}
	public String getStage_address() {
		return stage_address;
	}
	public String getTopic_num() {
		return topic_num;
	}
	public String getType() {
		return type;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getUser_num() {
		return user_num;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRange_info(String range_info) {
		this.range_info = range_info;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setStage_address(String stage_address) {
		this.stage_address = stage_address;
	}
	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}
	@Override
	public String toString() {
		// String concatenation turns null fields into the text null, so an empty record prints as
		// ServiceSiteList [sid=null, name=null, ...] without throwing.
		return "ServiceSiteList [sid=" + sid + ", name=" + name + ", type="
				+ type + ", cate_id=" + cate_id + ", intro=" + intro
				+ ", topic_num=" + topic_num + ", user_num=" + user_num
				+ ", icon=" + icon + ", add_time=" + add_time
				+ ", update_time=" + update_time + ", is_join=" + is_join
				+ ", cate_name=" + cate_name + ", stage_address="
				+ stage_address + ", range_info=" + range_info + "]";
	}
	
	
}
