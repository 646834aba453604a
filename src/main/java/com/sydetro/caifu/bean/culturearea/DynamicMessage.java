/*
 * Bundles up to four items in public fields: three Dynamic entries and one DynamicComment. Any of
 * them is null when it was not set.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

public class DynamicMessage implements Serializable{
	public static final long serialVersionUID = 1L;
	public Dynamic mention;
	public Dynamic reward;
	public DynamicComment comment;
	public Dynamic like;

}
