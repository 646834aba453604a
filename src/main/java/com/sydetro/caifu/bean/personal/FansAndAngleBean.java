/*
 * Carries one FansAndAngleData, which holds both user lists, as the data of a RespBase response.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

public class FansAndAngleBean extends RespBase {

	private FansAndAngleData data;

	public FansAndAngleData getData() {
		return data;
	}

	public void setData(FansAndAngleData data) {
		this.data = data;
	}

}
