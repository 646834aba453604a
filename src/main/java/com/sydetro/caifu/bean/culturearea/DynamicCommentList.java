/*
 * Holds a list of comments with its size, which is kept as text rather than a number.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicCommentList implements Serializable{
	public static final long serialVersionUID = 1L;
	public String size;
	public ArrayList<DynamicComment> list;
	
}
