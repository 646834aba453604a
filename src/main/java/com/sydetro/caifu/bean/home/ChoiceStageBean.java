/*
 * Carries a list of ChoicesStage entries as the response payload. The no-arg constructor leaves
 * data null. The one-arg constructor stores the reference it is given, so later changes to that
 * list show through getData.
 */
package com.sydetro.caifu.bean.home;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * 编辑推荐舞台列表
 */
public class ChoiceStageBean extends RespBase {
	private List<ChoicesStage> data;

	public ChoiceStageBean() {
		super();
	}

	public ChoiceStageBean(List<ChoicesStage> data) {
		super();
		this.data = data;
	}

	public List<ChoicesStage> getData() {
		return data;
	}

	public void setData(List<ChoicesStage> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ChoiceStageBean [data=" + data + "]";
	}

}
