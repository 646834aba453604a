package com.sydetro.caifu.ui.stagechannel.weiget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing-only strategy for StaggeredGridLayoutManager. Its casts require that layout manager and
 * its LayoutParams.
 */
public class StaggeredDividerDecoration extends BaseDividerDecoration {

    public StaggeredDividerDecoration(int dividerWidth, int dividerHeight, int dividerColor) {
        super(dividerWidth, dividerHeight, dividerColor);
    }

    @Override
    void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Staggered grids only get offsets, no drawn dividers
    }

    @Override
    void applyOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view
                .getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int rowCount = manager.getSpanCount();
        // A full-span item counts as spanning getSpanCount() columns, the same value as
        // rowCount. With rowCount 3, such an item at position 0 gives 0 + 3 - 1 = 2 < 3, so it
        // gets top spacing. Position 3 with spanSize 1 gives 3, so no top.
        int spanSize = 1;
        if (params.isFullSpan()) {
            spanSize = manager.getSpanCount();
        }
        if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
            if (position + spanSize - 1 < rowCount)
                outRect.top = dividerHeight;

            if (params.getSpanIndex() + spanSize == rowCount)
                outRect.right = dividerWidth;
            // Bottom and left are set for every item, so neighbours are one divider apart. The
            // conditional top and right only add outer-edge spacing.
            outRect.bottom = dividerHeight;
            outRect.left = dividerWidth;
        } else {
            if (position + spanSize - 1 < rowCount)
                outRect.left = dividerWidth;

            if (params.getSpanIndex() + spanSize == rowCount)
                outRect.bottom = dividerHeight;

            outRect.right = dividerWidth;
            outRect.top = dividerHeight;
        }
    }

}
