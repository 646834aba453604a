/*
 * Serializable top-level filter node with three child lists: TagData under tag, SmallTypeData
 * under small_type and SecondData under second. It also holds its own id, name, type, class_name
 * and a String isSelect flag. toString prints every field, and each list is rendered by its own
 * toString.
 */
package com.sydetro.caifu.bean.filter;

import java.io.Serializable;
import java.util.List;

public class LevelFirstData implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	
	public String isSelect;
	public String name;
	public String id;
	public List<TagData> tag;
	public String type;
	public List<SmallTypeData> small_type;
	public List<SecondData> second;
	public String class_name;

	@Override
	public String toString() {
		return "LevelFirstData{" +
				"isSelect='" + isSelect + '\'' +
				", name='" + name + '\'' +
				", id='" + id + '\'' +
				", tag=" + tag +
				", type='" + type + '\'' +
				", small_type=" + small_type +
				", second=" + second +
				", class_name='" + class_name + '\'' +
				'}';
	}
}
