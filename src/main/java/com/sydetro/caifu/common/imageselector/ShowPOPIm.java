/*
 * Shows a full-screen popup at the bottom with up to four text options taken from a caller's
 * string list, and reports which option was tapped through a numeric callback. The public showPop
 * stores the list and the third-option flag, then the private showPop inflates the layout, fills
 * the labels in order, wires the clicks and shows the window anchored to the given view. The same
 * PopupWindow is kept across calls, and each later call only replaces its content. setTextColor
 * acts only on views from the most recent showPop, so it must be called after it.
 */
package com.sydetro.caifu.common.imageselector;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydetro.caifu.R;

import java.util.List;

public class ShowPOPIm implements ShowPopCarme {
    private List<String> list;
    private Activity mActivity;
    /**
     * Receives 1 for the first option, 2 for the second and 3 for the third; the cancel label
     * sends nothing.
     */
    private OnCLickListener onCLickListener;
    /**
     * Full-screen backdrop area of the layout; tapping it closes the popup without a callback.
     */
    private View outsidler_id;
    private PopupWindow window;
    private TextView save, close, third_tv, cancle;
    private boolean is_display_third_option = false;

    public ShowPOPIm(Activity activity, OnCLickListener onCLickListener) {
        mActivity = activity;
        this.onCLickListener = onCLickListener;
    }

    public interface OnCLickListener {
        void onClick(int type);
    }

    private void showPop(View view) {
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.pop_save_imgfile, null);
        save = (TextView) contentView.findViewById(R.id.saveimg);
        close = (TextView) contentView.findViewById(R.id.close_tv);
        third_tv = (TextView) contentView.findViewById(R.id.third_tv);
        cancle = (TextView) contentView.findViewById(R.id.pop_cancle);
        outsidler_id = contentView.findViewById(R.id.outsidler_id);

        // The third option starts hidden on every show, and only setTextColor can reveal it.
        third_tv.setVisibility(View.GONE);
        
        if(list.size()>0){
            save.setText(list.get(0));
        }
        if(list.size()>1){
            close.setText(list.get(1));
        }
        
        // With the flag off, the third string becomes the cancel label; with it on, the third and
        // fourth strings fill the extra option and cancel, so the list then needs at least four
        // entries.
        if(list.size()>2){
            if(is_display_third_option){
                third_tv.setText(list.get(2));
                cancle.setText(list.get(3));
            }else{
                cancle.setText(list.get(2));
            }
        }
        

        outsidler_id.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (window != null) {
                    window.dismiss();
                }

            }
        });

        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a listener the tap is ignored and the popup stays open.
                if (onCLickListener != null) {
                    onCLickListener.onClick(1);
                    window.dismiss();
                }
            }
        });

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (onCLickListener != null) {
                    onCLickListener.onClick(2);
                    window.dismiss();
                }
            }
        });
        
        third_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (onCLickListener != null) {
                    onCLickListener.onClick(3);
                    window.dismiss();
                }
            }
        });

        cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                window.dismiss();
            }
        });
        // The window is created once at full width and height and then reused; later shows only
        // swap in the newly inflated content.
        if (window == null) {
            window = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, true);
        } else {
            window.setContentView(contentView);
        }
        // Not focusable, so key events stay with the activity, while touches on and outside the
        // popup are still accepted.
        window.setFocusable(false);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void setTextColor(int et_text_color, int third_text_color) {
        if (save != null) {
            save.setTextColor(et_text_color);
            cancle.setTextColor(et_text_color);
            close.setTextColor(et_text_color);
            // The extra option appears only when the flag from showPop is on and a nonzero colour
            // is passed; a colour of zero hides it, and so does the next showPop.
            if(is_display_third_option &&third_text_color!=0){
                third_tv.setVisibility(View.VISIBLE);
                third_tv.setTextColor(third_text_color);
            }else{
                third_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ShowPopCarme showPop(List<String> tv_list, View view, boolean is_display_third_option) {
        list=tv_list;
        this.is_display_third_option=is_display_third_option;
        showPop(view);
        return this;
    }

}
