/*
 * Pairs a num value and a last_time value, both kept as Strings.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class DynamicNum implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String num;
	public String last_time;
}
