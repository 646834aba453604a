/*
 * Adds one SignUp object under data to the fields RespBase provides.
 */
package com.sydetro.caifu.bean.stage_v3.sign_up;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

public class SignUpBean extends RespBase implements Serializable {

	private static final long serialVersionUID = 1L;
	public SignUp data;

}
