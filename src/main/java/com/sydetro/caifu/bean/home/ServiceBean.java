/*
 * Carries a list of ServiceData entries as the response payload. The list is public, and toString
 * prints it through each ServiceData's own toString.
 */
package com.sydetro.caifu.bean.home;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;
import java.util.List;

/**
 * 分页直播
 *
 */
public class ServiceBean extends RespBase implements Serializable {
	private static final long serialVersionUID = 1L;
	

	public List<ServiceData> data;

	@Override
	public String toString() {
		return "ServiceBean [data=" + data + "]";
	}
}
