/*
 * Shows a list of rates in a focusable popup with a transparent background, placed under an anchor
 * view, and reports the tapped row index to one registered listener. The owner calls setAdapter to
 * fill the list and setListener to receive picks. A tap closes the popup before the listener runs.
 * On Android N and later, showAsDropDown first stretches the height so the list reaches the bottom
 * of the screen.
 */
package com.sydetro.caifu.ui.popularize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.popularize.view.RateAdapter;

public class RateSpinnerPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context context;
    private ListView rateList;
    private RateAdapter adapter;
    private RateAdapter.OnPositionSelectedListener listener;

    public RateSpinnerPopup(Context ctx) {
        super(ctx);
        context = ctx;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root's own layout params are not applied; the window
        // size is therefore set explicitly on the next lines.
        View content = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        setContentView(content);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch focus, so back or an outside touch can close it
        // now that a background drawable is set.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateList = (ListView) content.findViewById(R.id.listview_bl_id);
        rateList.setOnItemClickListener(this);
    }

    public void setListener(RateAdapter.OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    public void setAdapter(RateAdapter adapter) {
        this.adapter = adapter;
        rateList.setAdapter(this.adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes before the listener is called, and position is the row index in the
        // adapter's list.
        dismiss();
        if (listener != null) {
            listener.onPositionSelected(position);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The height runs from the anchor's visible bottom to the screen bottom; for example,
            // a display 1920px tall and a bottom of 400 give 1520.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
