/*
 * Spaces the cells of a GridLayoutManager list and draws divider bars between them. In vertical
 * orientation, applyOffsets gives every cell a left and a bottom gap, gives first-row cells a top
 * gap as well, and gives row-ending cells a right gap; horizontal orientation mirrors this across
 * the axes. drawDividers paints bars into those gaps for each attached child: a full-length bar
 * before every line but the first, and a bar after each cell that does not end its line. Nothing
 * is drawn while divider is null or no children are attached.
 */
package com.sydetro.caifu.ui.stagechannel.weiget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridDividerDecoration extends BaseDividerDecoration {

    public GridDividerDecoration(int dividerWidth, int dividerHeight, int dividerColor) {
        super(dividerWidth, dividerHeight, dividerColor);
    }

    @Override
    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        if (divider == null || gridLayoutManager.getChildCount() == 0) {
            return;
        }
        int spanCount = gridLayoutManager.getSpanCount();
        int childCount = parent.getChildCount();
        if (gridLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                int position = parent.getChildAdapterPosition(child);
                int spanSize = lookup.getSpanSize(position);
                int spanIndex = lookup.getSpanIndex(position, gridLayoutManager.getSpanCount());
                // Same first-line test as applyOffsets: with 4 spans, position 2 of size 1 gives 3
                // <= 4 and lies in the first row, while position 4 gives 5 and does not.
                boolean inFirstLine = position + spanSize <= gridLayoutManager.getSpanCount();
                // With 4 spans, a cell at span index 3 of size 1 ends its row, so no bar follows
                // it.
                boolean lastInLine = spanIndex + spanSize == spanCount;
                // The arithmetic is done in integers before the float conversion. If the left
                // inset is just this decoration's dividerWidth of 12, then (12 + 1 - 12) / 2 gives
                // 0 and the bar starts at the child's right edge.
                float leftDecorationWidth = (gridLayoutManager.getLeftDecorationWidth(child) + 1 -
                        dividerWidth) / 2;
                float topDecorationWidth = (gridLayoutManager.getBottomDecorationHeight(child) + 1 -
                        dividerHeight) / 2;

                // Only a row's first cell draws the row bar, so each row past the first gets one
                // bar across the list width. The bar fills the dividerHeight band above the child,
                // which the previous row's bottom gap reserves.
                if (!inFirstLine && spanIndex == 0) {
                    int left = gridLayoutManager.getLeftDecorationWidth(child);
                    int right = parent.getWidth() - gridLayoutManager.getLeftDecorationWidth(child);
                    int top = (int) (child.getTop() - topDecorationWidth) - dividerHeight;
                    int bottom = top + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (!lastInLine) {
                    int left = (int) (child.getRight() + leftDecorationWidth);
                    int right = left + dividerWidth;
                    int top = child.getTop();
                    // Cells past the first row stretch the bar up by the half-gap so that it meets
                    // the row bar above.
                    if (position + spanSize - 1 >= spanCount) {
                        top = (int) (top - topDecorationWidth);
                    }
                    int bottom = (int) (child.getBottom() + topDecorationWidth);
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        } else {
            // Horizontal grids swap roles: spans run down a column, and the line bar is vertical
            // and sits left of the first cell of each later column. Cells that do not end their
            // column get a bar below them.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                int position = parent.getChildAdapterPosition(child);
                int spanSize = lookup.getSpanSize(position);
                int spanIndex = lookup.getSpanIndex(position, gridLayoutManager.getSpanCount());
                boolean inFirstLine = position + spanSize <= gridLayoutManager.getSpanCount();
                boolean lastInLine = spanIndex + spanSize == spanCount;
                float leftDecorationWidth = (gridLayoutManager.getRightDecorationWidth(child) + 1 -
                        dividerWidth) / 2;
                float topDecorationWidth = (gridLayoutManager.getTopDecorationHeight(child) + 1 -
                        dividerHeight) / 2;

                if (!inFirstLine && spanIndex == 0) {
                    int left = (int) (child.getLeft() - leftDecorationWidth) - dividerWidth;
                    int right = left + dividerWidth;
                    int top = gridLayoutManager.getRightDecorationWidth(child);
                    int bottom = parent.getHeight() - gridLayoutManager.getTopDecorationHeight(child);
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (!lastInLine) {
                    int left = child.getLeft();
                    if (position + spanSize - 1 >= spanCount) {
                        left = (int) (left - leftDecorationWidth);
                    }
                    int right = (int) (child.getRight() + topDecorationWidth);
                    int top = (int) (child.getBottom() + leftDecorationWidth);
                    int bottom = top + dividerWidth;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    @Override
    public void applyOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view
                .getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int spanCount = manager.getSpanCount();
         if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
             // With 4 spans, a size-1 cell at position 3 gives 3 < 4 and gets the top gap;
             // position 4 gives 4 and does not.
             if (params.getSpanSize() + position - 1 < spanCount)
                 outRect.top = dividerHeight;
             if (params.getSpanIndex() + params.getSpanSize() == spanCount)
                 outRect.right = dividerWidth;
             outRect.bottom = dividerHeight;
             outRect.left = dividerWidth;
         } else {
             if (params.getSpanSize() + position - 1 < spanCount)
                 outRect.left = dividerWidth;
             if (params.getSpanIndex() + params.getSpanSize() == spanCount)
                 outRect.bottom = dividerHeight;
             outRect.right = dividerWidth;
             outRect.top = dividerHeight;
         }


    }

}
