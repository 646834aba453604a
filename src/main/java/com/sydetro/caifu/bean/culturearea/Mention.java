/*
 * One mention record with ids, a read flag, a url and a type as Strings, plus a DynamicUser and
 * the related Dynamic in obj_info. It has no toString of its own.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class Mention implements Serializable{
	private static final long serialVersionUID = 1L;
	public String m_uid;
	public String id;
	public String uid;
	public String obj_id;
	public String add_time;
	public String is_read;
	public String push_id;
	public String url;
	public DynamicUser user;//用户信息
	public Dynamic obj_info;//对应的动态信息
	public String type;//类型
}
