/*
 * Holds one chosen option of a registration in public string fields; it is Serializable so it can
 * travel inside a serialized StageReg.
 */
package com.sydetro.caifu.bean.stagev2;

import java.io.Serializable;

/**
 * Stage活动报名选项
 */
public class StageRegPartake implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String oid;
	public String add_time;
	public String content;
	public String name;
	public String p_info_id;
	public String status;
	public String update_time;
}
