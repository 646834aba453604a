// Stand-in for MaterialDesignLibrary's ButtonIcon: an icon-only button, here a plain ImageButton showing its android:src.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ButtonIcon extends ImageButton {

    public ButtonIcon(Context context) {
        super(context);
    }

    public ButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
