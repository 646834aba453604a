/*
 * Holds the settings for one stage in public fields: identity, contact and category strings,
 * coordinates, three RelayCity values for province, city and town, a StageUser, tag entries, and
 * the string lists cover, show_cover and show_img. It implements Serializable with a fixed version
 * id, and toString prints every field.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.relay.RelayCity;
import com.sydetro.caifu.bean.relay.RelaySortLeft;

import java.io.Serializable;
import java.util.List;

/**
 * Stage设置
 * 
 */

public class StageSetting implements Serializable {

	/**
	 * Fixed at 1 so serialized forms keep matching while the field set stays compatible; change it
	 * when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	public String sid;
	public String name;
	public String intro;
	public String icon;
	public String user_num;
	public String add_time;
	public String type;
	public String status;
	public String is_join;
	public String shop_hours;
	public String stage_address;
	public String tel;
	public String cate_name;
	public String mobile;
	public String cate_id;
	public String lng;
	public String lat;
	/**
	 * Province, city and town share the RelayCity type, so each level is a separate object that
	 * may be null on its own.
	 */
	public RelayCity province;
	public RelayCity city;
	public RelayCity town;
	public String authority;
	public StageUser user;
	public List<RelaySortLeft> tag;
	public List<String> cover;
	public List<String> show_cover;
	public List<String> show_img;

	@Override
	public String toString() {
		return "StageSetting [sid=" + sid + ", name=" + name + ", intro="
				+ intro + ", icon=" + icon + ", user_num=" + user_num
				+ ", add_time=" + add_time + ", type=" + type + ", status="
				+ status + ", is_join=" + is_join + ", shop_hours="
				+ shop_hours + ", stage_address=" + stage_address + ", tel="
				+ tel + ", cate_name=" + cate_name + ", mobile=" + mobile
				+ ", cate_id=" + cate_id + ", lng=" + lng + ", lat=" + lat
				+ ", province=" + province + ", city=" + city + ", town="
				+ town + ", authority=" + authority + ", user=" + user
				+ ", tag=" + tag + ", cover=" + cover + ", show_cover="
				+ show_cover + ", show_img=" + show_img + "]";
	}

}
