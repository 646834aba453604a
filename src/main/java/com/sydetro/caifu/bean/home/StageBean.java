package com.sydetro.caifu.bean.home;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 驿站列表返回。
 */
public class StageBean extends RespBase {
	public List<Stage> data;

	public List<Stage> getData() {
		return data;
	}

	public void setData(List<Stage> data) {
		this.data = data;
	}
}
