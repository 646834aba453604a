/*
 * One tab entry: a second-level category id, a sort value and a display title. The id and sort are
 * held as ints rather than strings, unlike the matching fields in the other parameter classes.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/** tab对象数据 */
public class TabObjParams implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/** id/cate_id: 二级分类id */
	public int id;
	
	/** sort: 排序 */
	public int sort;
	
	/**标题*/
	public String title;

	@Override
	public String toString() {
		return "TabObjParams [id=" + id + ", sort=" + sort + ", title="
				+ title + "]";
	}
}
