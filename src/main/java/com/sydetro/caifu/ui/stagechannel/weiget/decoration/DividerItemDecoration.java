/*
 * Connects RecyclerView's decoration callbacks to a BaseDividerDecoration chosen from the list's
 * layout manager. Whichever of getItemOffsets or onDraw runs first builds the strategy, and both
 * then delegate to that cached instance. The two sizes pass straight through, while dividerColor
 * keeps its default 0, so the strategies get no drawable and only leave gaps.
 */
package com.sydetro.caifu.ui.stagechannel.weiget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerWidth;
    private int dividerHeight;
    private int dividerColor;
    private BaseDividerDecoration decoration;

    public DividerItemDecoration(int dividerWidth, int dividerHeight) {
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
    }

    private BaseDividerDecoration createDecoration(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so it is tested first; any other manager
        // falls through to the linear strategy.
        if (layoutManager instanceof GridLayoutManager) {
            return (BaseDividerDecoration) new GridDividerDecoration(dividerWidth, dividerHeight,
                    dividerColor);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return (BaseDividerDecoration) new StaggeredDividerDecoration(dividerWidth,
                    dividerHeight, dividerColor);
        }
        return (BaseDividerDecoration) new LinearDividerDecoration(dividerWidth, dividerHeight,
                dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The strategy is chosen once, so a layout manager set later keeps the first strategy.
        if (decoration == null) {
            decoration = createDecoration(parent.getLayoutManager());
        }
        decoration.applyOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (decoration == null) {
            decoration = createDecoration(parent.getLayoutManager());
        }
        decoration.drawDividers(c, parent, state);
        super.onDraw(c, parent, state);
    }
}
