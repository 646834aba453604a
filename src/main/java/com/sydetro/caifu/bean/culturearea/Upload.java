/*
 * Serializable pair of an img string and a sort string, both printed by toString.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class Upload implements Serializable {

	private static final long serialVersionUID = 1L;

	public String img;
	public String sort;
	
	@Override
	public String toString() {
		return "Upload [img=" + img + ", sort=" + sort + "]";
	}
	
}
