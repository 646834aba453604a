/*
 * A RespBase response whose payload is one Recount, exposed as a public field rather than through
 * accessors.
 */
package com.sydetro.caifu.bean.recount;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

public class RecountBean extends RespBase implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public Recount data;

}
