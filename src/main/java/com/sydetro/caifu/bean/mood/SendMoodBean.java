/*
 * Wraps the mood-publishing response: the RespBase fields plus a SendMood in data. Its toString
 * prints only data.
 */
package com.sydetro.caifu.bean.mood;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

/**
 * 发布心情
 * 
 */
public class SendMoodBean extends RespBase  implements Serializable{
	public SendMood data;   //心情类型的data(以前的model没改动过)

	@Override
	public String toString() {
		return "SendMoodBean [data=" + data + "]";
	}
	
	
}
