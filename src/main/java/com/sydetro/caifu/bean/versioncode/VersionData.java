package com.sydetro.caifu.bean.versioncode;

import java.io.Serializable;

/**
 * 新版本信息。
 */
public class VersionData  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String version;
	public String intro;
	/** 安装包下载地址 */
	public String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
