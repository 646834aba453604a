/*
 * Holds two String values, sid and num, and is nested in DynamicUser as is_business.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class IsBusiness implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String sid;
	public String num;
}
