/*
 * Serializable video entry with an id, title and url plus a large and a small image string.
 * toString lists all five fields in declaration order.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class videobean  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String img_large;
	public String img_small;
	public String title;
	public String url;
	
	@Override
	public String toString() {
		return "videobean [id=" + id + ", img_large=" + img_large
				+ ", img_small=" + img_small + ", title=" + title + ", url="
				+ url + "]";
	}
}
