/*
 * Adds a single Topic under data to RespBase, and toString prints only that data through
 * Topic.toString.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

public class TopicBean extends RespBase implements Serializable {

	private static final long serialVersionUID = 1L;
	public Topic data;

	@Override
	public String toString() {
		return "TopicBean [data=" + data + "]";
	}

}
