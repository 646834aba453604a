/*
 * Serializable pair of a DynamicReward list and an int size, which is kept as a separate field and
 * not derived from the list's length.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.List;

public class RewardList implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public List<DynamicReward> list;
	public int size;
}
