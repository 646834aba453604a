/*
 * Contract for a bottom option popup: showPop displays the labels and returns the popup itself, so
 * setTextColor can be chained.
 */
package com.sydetro.caifu.common.imageselector;

import android.view.View;

import java.util.List;

public interface ShowPopCarme {

    public void setTextColor(int et_text_color,int third_text_color);

    public ShowPopCarme showPop(List<String> tv_list, View view, boolean is_display_third_option) ;
}
