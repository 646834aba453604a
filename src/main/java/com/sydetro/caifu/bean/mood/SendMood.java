/*
 * Holds the result of publishing a mood: its id, a Dynamic info object and an is_first flag kept
 * as a string. SendMoodBean.data carries it.
 */
package com.sydetro.caifu.bean.mood;

import com.sydetro.caifu.bean.culturearea.Dynamic;

import java.io.Serializable;

/**
 * 发心情信息
 * 
 */
public class SendMood implements Serializable{
	public String id;   //心情id
	public Dynamic info;   //info:dynamic obj
	
	public String  is_first;   //是否用户第一次发心情
	@Override
	public String toString() {
		return "SendMood [id=" + id + ", is_first=" + is_first + ", info="
				+ info + "]";
	}
	
}
