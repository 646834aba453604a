/*
 * Carries seven public String fields, from country name to nick name, with no checks, so any field
 * left unset stays null.
 */
package com.sydetro.caifu.bean.country;

import java.io.Serializable;

/**
 * 注册接口的实体类
 */
public class RegisterParams implements Serializable {

	private static final long serialVersionUID = 1L;
	public String country_name;
	public String country_code;
	public String phone;
	public String sms_code;
	public String pass_word;
	public String avatar;
	public String nick_name;

}
