/*
 * One entry of a merit-value record, made of ten string fields whose trailing comments show sample
 * key and value pairs. It has accessors, an empty constructor and a constructor that takes all ten
 * values. toString prints them in the order id, uid, from_uid, type, get_type, obj_id, value,
 * add_time, name, isBackgroud.
 */
package com.sydetro.caifu.bean.personal;

public class MeritvalueList {
	public MeritvalueList() {
		super();
	}

	/**
	 * All arguments are Strings matched by position, so calls must follow the parameter list
	 * exactly. A swapped uid and from_uid compiles and stores each value in the other's field.
	 */
	public MeritvalueList(String id, String uid, String from_uid, String type,
			String get_type, String obj_id, String value, String add_time,
			String name, String isBackgroud) {
		super();
		this.id = id;
		this.uid = uid;
		this.from_uid = from_uid;
		this.type = type;
		this.get_type = get_type;
		this.obj_id = obj_id;
		this.value = value;
		this.add_time = add_time;
		this.name = name;
		this.isBackgroud = isBackgroud;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public String getGet_type() {
		return get_type;
	}

	public String getId() {
		return id;
	}

	public String getIsBackgroud() {
		return isBackgroud;
	}

	public String getName() {
		return name;
	}

	public String getObj_id() {
		return obj_id;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getValue() {
		return value;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}

	public void setGet_type(String get_type) {
		this.get_type = get_type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsBackgroud(String isBackgroud) {
		this.isBackgroud = isBackgroud;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Concatenates the fields, so a null field prints as "null" instead of throwing.
		return "MeritvalueList [id=" + id + ", uid=" + uid + ", from_uid="
				+ from_uid + ", type=" + type + ", get_type=" + get_type
				+ ", obj_id=" + obj_id + ", value=" + value + ", add_time="
				+ add_time + ", name=" + name + ", isBackgroud=" + isBackgroud
				+ "]";
	}

	/**
	 * The fields sit after the methods, and Java resolves them the same way wherever they are
	 * declared in the class.
	 */
	private String id;// "id": "86",
	private String uid;// "uid": "931",
	private String from_uid;// "from_uid": "1298",
	private String type;// "type": "1",
	private String get_type;// "get_type": "38",
	private String obj_id;// "obj_id": "949",
	/**
	 * value is text like the other fields, so summing entries means parsing each one first. For
	 * example, "1" and "1" concatenate to "11" but parse and add to 2.
	 */
	private String value;// "value": "1",
	private String add_time;// "add_time": "1453797099",
	private String name;
	private String isBackgroud;// "isBackgroud": "0"
}
