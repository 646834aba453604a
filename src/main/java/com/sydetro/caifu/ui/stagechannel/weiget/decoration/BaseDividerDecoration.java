/*
 * Holds the shared gap sizes and optional solid-colour bar for the layout-specific strategies that
 * DividerItemDecoration picks. Subclasses turn these values into item offsets in applyOffsets and
 * into drawn bars in drawDividers.
 */
package com.sydetro.caifu.ui.stagechannel.weiget.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseDividerDecoration {

    protected int dividerHeight;
    protected int dividerWidth;
    protected Drawable divider;

    public BaseDividerDecoration(int dividerWidth, int dividerHeight, int dividerColor) {
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        // A colour of 0 leaves divider null, and the subclasses' drawDividers return early when it
        // is null.
        if (dividerColor != 0) {
            divider = new ColorDrawable(dividerColor);
        }
    }

    abstract void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state);

    abstract void applyOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);

}
