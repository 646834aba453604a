/*
 * Serializable tag option identified by tag_id, with a name, a groupName and a String isSelect
 * flag, all printed by toString.
 */
package com.sydetro.caifu.bean.filter;

import java.io.Serializable;

public class TagData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String groupName;
	public String name;
	public String tag_id;
	public String isSelect;
	@Override
	public String toString() {
		return "TagData [groupName=" + groupName + ", name=" + name
				+ ", tag_id=" + tag_id + ", isSelect=" + isSelect + "]";
	}
	
	

}
