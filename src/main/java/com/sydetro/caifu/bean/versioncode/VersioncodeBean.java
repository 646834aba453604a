/*
 * Response wrapper extending RespBase that carries one VersionData payload.
 */
package com.sydetro.caifu.bean.versioncode;

import com.sydetro.caifu.bean.RespBase;

public class VersioncodeBean extends RespBase {
	/**
	 * Stays null after the no-argument constructor until setData is called.
	 */
	private VersionData data;

	public VersioncodeBean() {
	}

	public VersioncodeBean(VersionData data) {
		this.data = data;
	}

	public VersionData getData() {
		return data;
	}

	public void setData(VersionData data) {
		this.data = data;
	}


}
