/*
 * Groups signUpItem options with TicketsInfo schedule entries, the same entry type that
 * Tickets.fields_info holds.
 */
package com.sydetro.caifu.bean.stage_v3.sign_up;

import com.sydetro.caifu.bean.signup.signUpItem;
import com.sydetro.caifu.bean.stage_v3.servebean.TicketsInfo;

import java.io.Serializable;
import java.util.List;

public class SignUp implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<signUpItem> option;

	public List<TicketsInfo> fields_info;

}
