/*
 * Describes one image through status, id, sort, img, show_img, width and height. All of them are
 * Strings, so sort, width and height must be parsed before they are compared or used for scaling.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class DynamicImg implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;
	public String id;
	public String sort;
	public String img;
	public String show_img;
	public String width;
	public String height;
	@Override
	public String toString() {
		return "DynamicImg [status=" + status + ", id=" + id + ", sort=" + sort + ", img=" + img + ", show_img="
				+ show_img + ", width=" + width + ", height=" + height + "]";
	}
	
}
