/*
 * Wraps one StageSetting as the public data of a RespBase response and is itself Serializable.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

/**
 * Stage设置详情信息
 * 
 */

public class StageSettingBean extends RespBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public StageSetting data;

	@Override
	public String toString() {
		return "StageSettingBean [data=" + data + "]";
	}

}
