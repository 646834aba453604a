/*
 * Holds one registration record in public string fields, with nested user details and a list of
 * chosen options; this class and both nested types implement Serializable.
 */
package com.sydetro.caifu.bean.stagev2;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: StageReg
 * @Description: 活动报名内容信息
 */
public class StageReg implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String eid;
	public String uid;
	public String add_time;
	public String is_check;
	public String mobile;
	public String real_name;
	public String total;
	public String url;
	public String title;
	public String updateTickets;
	public StageRegUser user_info;
	// 报名事件选项
	public List<StageRegPartake> partake_info;
}
