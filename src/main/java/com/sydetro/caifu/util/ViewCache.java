package com.sydetro.caifu.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的子 View 缓存：首次按 id 查找后存在 convertView 的 tag 中，复用时直接取出。
 */
public class ViewCache {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
