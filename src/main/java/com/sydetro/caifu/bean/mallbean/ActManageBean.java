/*
 * Holds one goods entry as public String fields with no accessors, including counts, times, and
 * the is_top and is_good flags.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

/**
 * 商品
 * @ClassName: ActManageBean
 */
public class ActManageBean implements Serializable {
	public static final long	serialVersionUID	= 1L;
	public String					id;
	public String sid;
	public String					name;
	public String					cover;
	public String					type;
	public String					price;
	public String					score;
	public String					reason;
	public String					num;
	public String					end_time;
	public String					start_time;
	public String 				residue_num;
	public String 				is_top;
	public String 				is_good;
	public String 				url;
	public String 				origin;

	/**
	 * Lists every field in declaration order, each wrapped in single quotes. A null field prints
	 * as 'null', so an unset name gives name='null', which reads the same as the string null.
	 */
	@Override
	public String toString() {
		return "ActManageBean{" +
				"id='" + id + '\'' +
				", sid='" + sid + '\'' +
				", name='" + name + '\'' +
				", cover='" + cover + '\'' +
				", type='" + type + '\'' +
				", price='" + price + '\'' +
				", score='" + score + '\'' +
				", reason='" + reason + '\'' +
				", num='" + num + '\'' +
				", end_time='" + end_time + '\'' +
				", start_time='" + start_time + '\'' +
				", residue_num='" + residue_num + '\'' +
				", is_top='" + is_top + '\'' +
				", is_good='" + is_good + '\'' +
				", url='" + url + '\'' +
				", origin='" + origin + '\'' +
				'}';
	}
}
