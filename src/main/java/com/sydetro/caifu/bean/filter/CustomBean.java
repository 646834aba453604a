/*
 * Serializable option with a name, a type and an isSelect flag. The flag is a String rather than a
 * boolean, and toString prints all three fields.
 */
package com.sydetro.caifu.bean.filter;

import java.io.Serializable;

public class CustomBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public String isSelect;
	public String type;
	public String name;

	@Override
	public String toString() {
		return "CustomBean [isSelect=" + isSelect + ", type=" + type
				+ ", name=" + name + "]";
	}
    
	
}
