/*
 * Groups Dynamic entries under one date value, which is kept as a String.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCultureareaList implements Serializable {
	public static final long serialVersionUID = 1L;
	public String date;
	public ArrayList<Dynamic> list;
}
