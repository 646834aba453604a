/*
 * Holds only a list of DynamicComment and, unlike DynamicCommentList, has no size field.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicMsgCommentList implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<DynamicComment> list;
}
