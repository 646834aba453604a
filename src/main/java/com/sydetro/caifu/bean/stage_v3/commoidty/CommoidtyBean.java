/*
 * Response type that adds a single Commoidty under data to RespBase.
 */
package com.sydetro.caifu.bean.stage_v3.commoidty;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

public class CommoidtyBean extends RespBase implements Serializable {

	private static final long serialVersionUID = 1L;
	public Commoidty data;

}
