/*
 * Groups the likes on one entry: the Like items, a size kept as text, and that entry's feed_type
 * and id. toString prints every field.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicLike implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<Like> list;
	public String size;
	public String feed_type;
	public String id;
	
	@Override
	public String toString() {
		return "DynamicLike [list=" + list + ", size=" + size + ", feed_type=" + feed_type + ", id=" + id + "]";
	}
	

	
}
