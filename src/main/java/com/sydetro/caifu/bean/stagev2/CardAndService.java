/*
 * Models one card or service entry in a stage listing, with private fields behind getter and
 * setter pairs, two constructors and a toString. The no-argument constructor leaves every field
 * null so callers can fill it through setters, while the long constructor sets every private field
 * at once in parameter order. code_name is the only public field, and the long constructor does
 * not set it. Setters and the constructor keep references as given, so the img and fields_info
 * lists are shared with the caller.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.stage_v3.HomeFiledsInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CardAndService {

	/**
	 * Only direct assignment or setCode_name sets this field, since the full constructor skips it,
	 * and toString never prints it.
	 */
	public String code_name;
	private String id;
	private String title;
	private String type_name;
	private String summary;
	private String url;
	/**
	 * Holds the same StageUser type that StageCard uses, and it is set through the constructor or
	 * setUser.
	 */
	private StageUser user;
	private String is_top;
	private String is_good;
	private String is_recommend;
	private String view_num;
	private String add_time;
	/**
	 * Typed as ArrayList rather than List, so setImg and the constructor accept only ArrayList
	 * instances, and any other List must first be copied into one.
	 */
	private ArrayList<String> img;
	private String type;
	private String event_address;
	/**
	 * Coordinates are stored as text, so any distance arithmetic has to parse lng and lat first.
	 */
	private String lng;
	private String lat;
	private String cover;
	private String start_time;
	private String end_time;
	/**
	 * Price, like max_partake, score and sell_num, stays a String, so numeric comparison needs
	 * parsing.
	 */
	private String price;
	private String max_partake;
	private String address_name;
	private String start_type;
	/**
	 * The list reference is stored as given, so later changes the caller makes to it show up here.
	 */
	private List<HomeFiledsInfoBean> fields_info;
	private String show_start_time;
	private String name;
	private String stage_name;
	private String score;
	private String sell_num;

	/**
	 * Leaves all fields null, and callers fill them afterwards through setters.
	 */
	public CardAndService() {
		super();
	}

	/**
	 * Of the 29 parameters, all but user, img and fields_info are Strings, so swapping two String
	 * arguments still compiles; check positions from id through sell_num when adding or moving a
	 * field.
	 */
	public CardAndService(String id, String title, String type_name,
			String summary, String url, StageUser user, String is_top,
			String is_good, String is_recommend, String view_num,
			String add_time, ArrayList<String> img, String type,
			String event_address, String lng, String lat, String cover,
			String start_time, String end_time, String price,
			String max_partake, String address_name, String start_type,
			List<HomeFiledsInfoBean> fields_info, String show_start_time,
			String name, String stage_name, String score, String sell_num) {
		super();
		this.id = id;
		this.title = title;
		this.type_name = type_name;
		this.summary = summary;
		this.url = url;
		this.user = user;
		this.is_top = is_top;
		this.is_good = is_good;
		this.is_recommend = is_recommend;
		this.view_num = view_num;
		this.add_time = add_time;
		this.img = img;
		this.type = type;
		this.event_address = event_address;
		this.lng = lng;
		this.lat = lat;
		this.cover = cover;
		this.start_time = start_time;
		this.end_time = end_time;
		this.price = price;
		this.max_partake = max_partake;
		this.address_name = address_name;
		this.start_type = start_type;
		this.fields_info = fields_info;
		this.show_start_time = show_start_time;
		this.name = name;
		this.stage_name = stage_name;
		this.score = score;
		this.sell_num = sell_num;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getAddress_name() {
		return address_name;
	}

	public String getCode_name() {
		return code_name;
	}

	public String getCover() {
		return cover;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getEvent_address() {
		return event_address;
	}

	/**
	 * Returns the stored list itself, and a null means the field was never assigned.
	 */
	public List<HomeFiledsInfoBean> getFields_info() {
		return fields_info;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits through it change this object's images.
	 */
	public ArrayList<String> getImg() {
		return img;
	}

	public String getIs_good() {
		return is_good;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public String getIs_top() {
		return is_top;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getMax_partake() {
		return max_partake;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getScore() {
		return score;
	}

	public String getSell_num() {
		return sell_num;
	}

	public String getShow_start_time() {
		return show_start_time;
	}

	public String getStage_name() {
		return stage_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getStart_type() {
		return start_type;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getType_name() {
		return type_name;
	}

	public String getUrl() {
		return url;
	}

	public StageUser getUser() {
		return user;
	}

	public String getView_num() {
		return view_num;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setEvent_address(String event_address) {
		this.event_address = event_address;
	}

	public void setFields_info(List<HomeFiledsInfoBean> fields_info) {
		this.fields_info = fields_info;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Accepts only an ArrayList and keeps that reference without copying it.
	 */
	public void setImg(ArrayList<String> img) {
		this.img = img;
	}

	public void setIs_good(String is_good) {
		this.is_good = is_good;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setMax_partake(String max_partake) {
		this.max_partake = max_partake;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSell_num(String sell_num) {
		this.sell_num = sell_num;
	}

	public void setShow_start_time(String show_start_time) {
		this.show_start_time = show_start_time;
	}

	public void setStage_name(String stage_name) {
		this.stage_name = stage_name;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setStart_type(String start_type) {
		this.start_type = start_type;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(StageUser user) {
		this.user = user;
	}

	public void setView_num(String view_num) {
		this.view_num = view_num;
	}

	@Override
	public String toString() {
		// Prints every private field in declaration order but leaves out code_name. Nested user
		// and list values use their own toString, and unset fields show as null.
		return "CardAndService [id=" + id + ", title=" + title
				+ ", type_name=" + type_name + ", summary=" + summary
				+ ", url=" + url + ", user=" + user + ", is_top=" + is_top
				+ ", is_good=" + is_good + ", is_recommend=" + is_recommend
				+ ", view_num=" + view_num + ", add_time=" + add_time
				+ ", img=" + img + ", type=" + type + ", event_address="
				+ event_address + ", lng=" + lng + ", lat=" + lat + ", cover="
				+ cover + ", start_time=" + start_time + ", end_time="
				+ end_time + ", price=" + price + ", max_partake="
				+ max_partake + ", address_name=" + address_name
				+ ", start_type=" + start_type + ", fields_info=" + fields_info
				+ ", show_start_time=" + show_start_time + ", name=" + name
				+ ", stage_name=" + stage_name + ", score=" + score
				+ ", sell_num=" + sell_num + "]";
	}

}
