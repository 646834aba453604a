/*
 * Serializable root of a three-level filter tree. level_first holds LevelFirstData entries, while
 * level_second and level_third both use LevelSecondData. toString prints all three lists.
 */
package com.sydetro.caifu.bean.filter;

import java.io.Serializable;
import java.util.List;

public class FilterData implements Serializable{

	private static final long serialVersionUID = 1L;

	public List<LevelFirstData> level_first;
	public List<LevelSecondData> level_second;
	public List<LevelSecondData> level_third;
	

	@Override
	public String toString() {
		return "FilterData [level_first=" + level_first + ", level_second="
				+ level_second + ", level_third=" + level_third + "]";
	}

}
