/*
 * Spaces the items of a LinearLayoutManager list and draws divider bars between them. applyOffsets
 * gives every item a gap on its leading edge along the scroll axis and on both cross-axis edges,
 * and adds a trailing gap for the last adapter item only. drawDividers paints a bar for each
 * attached child except the last one, laid into the next child's leading gap and stretching across
 * the list between the cross-axis insets.
 */
package com.sydetro.caifu.ui.stagechannel.weiget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerDecoration extends BaseDividerDecoration {

    public LinearDividerDecoration(int dividerWidth, int dividerHeight, int dividerColor) {
        super(dividerWidth, dividerHeight, dividerColor);
    }

    @Override
    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (divider == null || layoutManager.getChildCount() == 0) {
            return;
        }

        int childCount = parent.getChildCount();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Stopping at childCount - 1 leaves no bar after the last attached child.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // With the top inset equal to a dividerHeight of 12, (12 + 1 - 12) / 2 is 0 in
                // integer arithmetic. The bar therefore fills the band from this child's bottom to
                // the next child's top.
                float topDecorationWidth = (layoutManager.getTopDecorationHeight(child) + 1 -
                        dividerHeight) / 2;
                int left = layoutManager.getLeftDecorationWidth(child);
                int right = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
                int top = (int) (child.getBottom() + topDecorationWidth);
                int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                float leftDecorationWidth = (layoutManager.getLeftDecorationWidth(child) + 1 - dividerWidth) / 2;
                int left = (int) (child.getRight() + leftDecorationWidth);
                int right = left + dividerWidth;
                int top = layoutManager.getTopDecorationHeight(child);
                int bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(child);
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void applyOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Only the last adapter position gets a bottom gap. With 3 items and dividerHeight 12,
            // items 0 to 2 each get 12 above and item 2 also gets 12 below, so gaps between
            // neighbours are never doubled.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1)
                outRect.bottom = dividerHeight;
            outRect.top = dividerHeight;
            outRect.left = dividerWidth;
            outRect.right = dividerWidth;
        } else {
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1)
                outRect.right = dividerWidth;
            outRect.top = dividerHeight;
            outRect.left = dividerWidth;
            outRect.bottom = dividerHeight;
        }
    }

}
