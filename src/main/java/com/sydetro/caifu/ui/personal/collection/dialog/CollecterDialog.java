/*
 * A dialog anchored to the bottom of the screen that offers two reason rows, a cancel button and
 * one more close button. The constructor inflates the layout and attaches every click handler
 * once. The caller then sets a position with setSelectedId and a CollecterView with setListener
 * before the dialog is shown. Tapping either reason row reports a reason code of 1 or 2, with that
 * position, to the listener and closes the dialog; the other two buttons only close it. onStart
 * shapes the window every time the dialog starts.
 */
package com.sydetro.caifu.ui.personal.collection.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;

public class CollecterDialog extends Dialog {

    private Context context;
    private LayoutInflater inflater;

    private LinearLayout cancelBecauseLayout;
    private LinearLayout findOtherLayout;

    private TextView cancelButton;
    private TextView viewsButton;
    private CollecterView listener;

    /**
     * This is the position sent back with the chosen reason; it stays 0 unless setSelectedId is
     * called before a row is tapped.
     */
    private int selectedId = 0;

    public CollecterDialog(Context context) {
        this(context, R.style.pop_dialog);
    }

    public CollecterDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The views are built here, so every handler is attached before the dialog can be shown.
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.my_collecter_dialog_layout, null);
        this.setContentView(view);

        cancelBecauseLayout = (LinearLayout) view.findViewById(R.id.cancel_because_ll);
        findOtherLayout = (LinearLayout) view.findViewById(R.id.find_other_id);

        cancelButton = (TextView) view.findViewById(R.id.cancel);
        viewsButton = (TextView) view.findViewById(R.id.viewsss);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        cancelBecauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // This row reports reason code 1. With no listener set, the report is skipped,
                    // but the dialog still closes.
                    listener.onReasonSelected(1, selectedId);
                }

                if (isShowing()) {
                    dismiss();
                }
            }
        });

        findOtherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Code 2 tells onReasonSelected that this row was picked, not the first one.
                    listener.onReasonSelected(2, selectedId);
                }

                if (isShowing()) {
                    dismiss();
                }
            }
        });

        viewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setListener(CollecterView listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottomShow);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The window takes the full width and the height of its content, so with bottom
            // gravity it sits across the screen bottom; the transparent background lets the
            // layout's own background show.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Touching outside the window also closes the dialog, and the listener is not called.
        this.setCanceledOnTouchOutside(true);
    }
}
