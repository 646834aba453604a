/*
 * Response type carrying a list of StageActRegOpt under data, on top of RespBase.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;
import java.util.List;

public class StageActRegOptBean  extends RespBase implements Serializable{
	private static final long serialVersionUID = 1L;
	public List<StageActRegOpt> data;
	@Override
	public String toString() {
		// Prints only data, not any field inherited from RespBase.
		return "StageActRegOptBean [data=" + data + "]";
	}
	
}
