package com.sydetro.caifu.bean;

import java.io.Serializable;

/**
 * 收藏状态。
 */
public class CollectBean  implements Serializable {
	/** "1" 已收藏 */
	public String is_collect;

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
}
