package com.sydetro.caifu.bean.stagev2;

import java.io.Serializable;

/**
 * 当前用户在驿站中的角色。
 */
public class StageRole  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String role;

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
