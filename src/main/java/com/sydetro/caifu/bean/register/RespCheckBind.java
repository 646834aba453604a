/*
 * Pairs two string values, bind and set_pwd, which can be passed in together through the
 * constructor or set one at a time.
 */
package com.sydetro.caifu.bean.register;

public class RespCheckBind{
	/**
	 * Both are kept as strings rather than booleans, so callers must compare text values; nothing
	 * here converts them.
	 */
	private String bind;
	private String set_pwd;

	public RespCheckBind() {
	}
	public RespCheckBind(String bind, String set_pwd) {
		this.bind = bind;
		this.set_pwd = set_pwd;
	}
	public String getBind() {
		return bind;
	}
	public String getSet_pwd() {
		return set_pwd;
	}
	public void setBind(String bind) {
		this.bind = bind;
	}
	public void setSet_pwd(String set_pwd) {
		this.set_pwd = set_pwd;
	}
	@Override
	public String toString() {
		return "RespCheckBind [bind=" + bind + ", set_pwd=" + set_pwd + "]";
	}

	
}
