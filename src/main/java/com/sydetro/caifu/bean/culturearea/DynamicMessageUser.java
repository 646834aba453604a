/*
 * Wraps a single DynamicUser in a public field.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class DynamicMessageUser implements Serializable{
	public static final long serialVersionUID = 1L;
	public DynamicUser user;
}
