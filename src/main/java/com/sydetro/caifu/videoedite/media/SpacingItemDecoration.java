/*
 * Adds horizontal spacing to RecyclerView items. The item at adapter position 0 gets edgeSpacing
 * on its left, and the item at itemCount - 1 gets it on its right only when itemCount is over 10,
 * so with 10 items the last one gets none. Every other item, including one whose position is
 * NO_POSITION (-1), gets zero offsets.
 */
package com.sydetro.caifu.videoedite.media;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends
		android.support.v7.widget.RecyclerView.ItemDecoration {

	private int edgeSpacing;
    private int itemCount;

	public SpacingItemDecoration(int edgeSpacing, int itemCount) {
		this.edgeSpacing = edgeSpacing;
        this.itemCount = itemCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			android.support.v7.widget.RecyclerView.State state) {
		int itemPosition = parent.getChildAdapterPosition(view);
		if (itemPosition == 0) {// 第一个
			outRect.left = edgeSpacing;
			outRect.right = 0;
		} else if (itemCount > 10 && itemPosition == itemCount - 1) {//最后一个
            outRect.left = 0;
            outRect.right = edgeSpacing;
        }else {
            outRect.left = 0;
            outRect.right = 0;
        }

	}


}
