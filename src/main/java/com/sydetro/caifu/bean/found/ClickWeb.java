/*
 * Plain mutable record with no methods. start is an int, so it reads 0 when unset, while webWrl
 * reads null.
 */
package com.sydetro.caifu.bean.found;

public class ClickWeb {
	public int start;//点击文字的位置
	public String webWrl;//点击文字的WEB
}
