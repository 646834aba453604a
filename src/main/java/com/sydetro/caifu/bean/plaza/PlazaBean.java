package com.sydetro.caifu.bean.plaza;

import com.sydetro.caifu.bean.RespBase;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import java.util.List;

/**
 * 广场动态列表返回。
 */
public class PlazaBean extends RespBase {
	public List<Dynamic> data;

	public List<Dynamic> getData() {
		return data;
	}

	public void setData(List<Dynamic> data) {
		this.data = data;
	}
}
