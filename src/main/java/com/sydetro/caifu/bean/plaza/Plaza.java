/*
 * Groups two lists: mood_list of Dynamic items and banner of PlazaBanner items. Both are filled by
 * the two-argument constructor or the setters. The fields are declared after the constructors, but
 * each one stays null until it is assigned.
 */
package com.sydetro.caifu.bean.plaza;

import com.sydetro.caifu.bean.culturearea.Dynamic;

import java.util.List;

public class Plaza   {

	public Plaza() {
		super();
	}

	public Plaza(List<Dynamic> mood_list, List<PlazaBanner> banner) {
		super();
		this.mood_list = mood_list;
		this.banner = banner;
	}

	private List<Dynamic> mood_list;

	private List<PlazaBanner> banner;

	public List<PlazaBanner> getBanner() {
		return banner;
	}

	public List<Dynamic> getMood_list() {
		return mood_list;
	}

	public void setBanner(List<PlazaBanner> banner) {
		this.banner = banner;
	}

	public void setMood_list(List<Dynamic> mood_list) {
		this.mood_list = mood_list;
	}

}
