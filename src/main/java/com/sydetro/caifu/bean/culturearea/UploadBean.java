/*
 * RespBase subclass carrying one public Upload payload. toString prints only that payload and
 * leaves out the inherited response fields.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

/**
 * 上传返回是bean结果
 * 
 */
public class UploadBean extends RespBase implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public Upload data;

	@Override
	public String toString() {
		return "UploadBean [data=" + data + "]";
	}
}
