/*
 * Adds one Tickets object under data to the fields RespBase provides.
 */
package com.sydetro.caifu.bean.stage_v3.servebean;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

public class TicketsBean extends RespBase implements Serializable {

	private static final long serialVersionUID = 1L;
	public Tickets data;
}
