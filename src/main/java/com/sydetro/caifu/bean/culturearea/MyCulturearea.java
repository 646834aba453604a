/*
 * Serializable holder of a size string, a list of MyCultureareaList entries and a DynamicUser, all
 * public.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCulturearea implements Serializable{
	public static final long serialVersionUID = 1L;
	public String size;
	public ArrayList<MyCultureareaList> list;
	public DynamicUser user_info;
}
