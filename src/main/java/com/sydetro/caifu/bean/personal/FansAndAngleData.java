/*
 * Groups two lists that travel together: Fans entries in fans_list and AngleV2 entries in
 * angel_list.
 */
package com.sydetro.caifu.bean.personal;

import java.util.List;

public class FansAndAngleData {

	/**
	 * Either list is null if never set, so callers should check before iterating.
	 */
	private List<Fans> fans_list;
	private List<AngleV2> angel_list;

	public List<AngleV2> getAngel_list() {
		return angel_list;
	}

	public List<Fans> getFans_list() {
		return fans_list;
	}

	public void setAngel_list(List<AngleV2> angel_list) {
		this.angel_list = angel_list;
	}

	public void setFans_list(List<Fans> fans_list) {
		this.fans_list = fans_list;
	}

	@Override
	public String toString() {
		return "FansAndAngleData [fans_list=" + fans_list + ", angel_list="
				+ angel_list + "]";
	}

}
