/*
 * Presenter contract for the collection screen: it extends PerSonPerCenter and adds building the
 * category filter popup and a hook for a chosen filter entry.
 */
package com.sydetro.caifu.ui.personal.collection.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.util.FilterPopup;
import com.sydetro.caifu.rong.listener.PerSonPerCenter;

public interface CollecterPresenterView extends PerSonPerCenter {
    void setupFilter(FilterSingLelevelView.SingleItemClickCallback filterClickListener, FilterPopup filterPopup, TextView titleView, ImageView arrowView);
    void onFilterSelected(String cateId,String name);
}
