/*
 * Holds only a list of Mention records, with no size field.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class MentionList implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<Mention> list;
}
