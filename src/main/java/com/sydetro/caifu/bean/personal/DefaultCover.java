/*
 * Holds one default cover image entry as public fields, used as the element type of
 * DefaultCoverListBean.
 */
package com.sydetro.caifu.bean.personal;

import java.io.Serializable;

public class DefaultCover implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;

	public String name;// 图片的名字

	public String path;// 图片的地址

	public String add_time;// 添加时间
}
