// Stand-in for the text widget the app keeps in xUtils' view package (not part of xUtils): a TextView that shows
// a long text folded to a few lines and unfolds / folds it again on a tap.
package com.lidroid.xutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CollapsibleTextView extends TextView {

    private static final int COLLAPSED_LINES = 5;

    private boolean expanded;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    /** Shows the whole text, folded to the first lines until tapped. */
    public void setFullString(String text) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(text);
    }
}
