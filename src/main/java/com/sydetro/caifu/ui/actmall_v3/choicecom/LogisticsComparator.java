/*
 * Orders logistics items by their group label so that the "常用快递" group comes first, the "@" group
 * comes last, and other groups follow String.compareTo. Equal labels compare as 0, which keeps
 * items of one group together.
 */
package com.sydetro.caifu.ui.actmall_v3.choicecom;

import com.sydetro.caifu.bean.goods.Logistics;

import java.util.Comparator;

public class LogisticsComparator implements Comparator {

	public int compareLogistics(Logistics log1, Logistics log2) {
		if (log1.sortLetters.equals(log2.sortLetters)) {
			return 0;
		} else if (log1.sortLetters.equals("@") || log2.sortLetters.equals("常用快递")) {
			return 1;
		} else if (log1.sortLetters.equals("常用快递") || log2.sortLetters.equals("@")) {
			return -1;
		} else {
			return log1.sortLetters.compareTo(log2.sortLetters);
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareLogistics((Logistics) lhs, (Logistics) rhs);
	}

}
