/*
 * RespBase response carrying one public ForeignShare as its data, with no methods of its own.
 */
package com.sydetro.caifu.bean.detail;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

public class ForeignShareBean extends RespBase implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public ForeignShare data;
}
