package com.sydetro.caifu.util;

/**
 * {@link DateUtils} 识别与输出日期时使用的格式。
 */
public enum DateFormats {
	YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
	YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
	YYYY_MM_DD("yyyy-MM-dd");

	private final String pattern;
	private final boolean disabled;

	DateFormats(String pattern) {
		this.pattern = pattern;
		this.disabled = false;
	}

	public String getPattern() {
		return pattern;
	}

	/** 为 true 时识别日期不再尝试此格式 */
	public boolean isDisabled() {
		return disabled;
	}
}
