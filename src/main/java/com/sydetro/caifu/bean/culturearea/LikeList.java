/*
 * A list of Fans with an int size, which reads 0 when unset.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.personal.Fans;

import java.io.Serializable;
import java.util.List;

public class LikeList implements Serializable{
	public static final long serialVersionUID = 1L;
	public int size;
	public List<Fans> list;
}
