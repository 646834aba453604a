/*
 * Holds a Qiniu hash and key pair with plain accessors and a toString that shows both.
 */
package com.sydetro.caifu.bean.base;

public class QiNiuInfo {
	private String hash;// 七牛生成
	private String key;// URL 地址

	public String getHash() {
		return hash;
	}

	public String getKey() {
		return key;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Null values print as the text null.
	 */
	@Override
	public String toString() {
		return "QiNiuInfo [hash=" + hash + ", key=" + key + "]";
	}

}
