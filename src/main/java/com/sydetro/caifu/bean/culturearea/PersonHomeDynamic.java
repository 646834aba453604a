/*
 * Holds a page of Dynamic entries with an int size, a user profile, an is_service_stage value as
 * text and a list of MyRelay items.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.relay.MyRelay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonHomeDynamic implements Serializable{
	public static final long serialVersionUID = 1L;
	public int size;
	public ArrayList<Dynamic> list;
	public String is_service_stage;
	public DynamicUser user_info;
	public List<MyRelay> stage;
}
