/*
 * Serializable filter option with an id, name, groupName and a String isSelect flag. toString
 * prints all four in that order.
 */
package com.sydetro.caifu.bean.filter;

import java.io.Serializable;

public class SmallTypeData implements Serializable{
    
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String groupName;
    public String isSelect;
    
	@Override
	public String toString() {
		return "SmallTypeData [id=" + id + ", name=" + name + ", groupName="
				+ groupName + ", isSelect=" + isSelect + "]";
	}

}
