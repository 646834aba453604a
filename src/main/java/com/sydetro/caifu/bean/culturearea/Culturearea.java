/*
 * Holds user_info, the Strings is_feed and size, and a list of Dynamic items; unset fields read
 * null.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class Culturearea implements Serializable {

	public static final long serialVersionUID = 1L;
	public DynamicUser user_info;
	public String is_feed;
	public String size;
	public ArrayList<Dynamic> list;
	
}
