/*
 * Plain record of a tid, title, type, type_name and url, all public Strings.
 */
package com.sydetro.caifu.bean.found;

public class Talk{
	public String tid;
	public String title;
	public String type;
	public String type_name;
	public String url;
}
