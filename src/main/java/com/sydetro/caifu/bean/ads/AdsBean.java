/*
 * Response wrapper for ad entries; data is a public list of MyAds, null until filled.
 */
package com.sydetro.caifu.bean.ads;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;
import java.util.List;

/**
 * FileName: AdsBean <br>
 * Description: 广告页轮播图实体类，允许序列化 <br>
 */
public class AdsBean extends RespBase implements Serializable {
	/**
	 * Explicit serialization version id.
	 */
	private static final long serialVersionUID = 1L;
	
	public List<MyAds> data;

}
