/*
 * A list of DynamicReward with its size as an int, which reads 0 when unset, unlike the String
 * sizes elsewhere.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicRewardList implements Serializable {
	private static final long serialVersionUID = 1L;
	public int size;
	public ArrayList<DynamicReward> list;
	
	
}
