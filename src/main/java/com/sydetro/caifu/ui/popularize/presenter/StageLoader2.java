package com.sydetro.caifu.ui.popularize.presenter;

import com.lidroid.xutils.HttpUtils;

/**
 * Requests one page of a stage list. The javadoc records which request field each argument fills.
 */
public interface StageLoader2 {

	/**
	 * 获得计划列表
	 * @param httpUtils
	 * @param p_id 作为 obj_id 提交
	 * @param c_id 作为 type 提交
	 * @param status 页码
	 */
	public void loadStages(HttpUtils httpUtils,String p_id,String c_id,int status);
}
