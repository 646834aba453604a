/*
 * Contract between the collection list screen and its presenter and dialog: it supplies the
 * request values and receives results, failures and the chosen reasons.
 */
package com.sydetro.caifu.ui.personal.collection.dialog;

import android.app.Activity;

import com.sydetro.caifu.bean.plaza.MyCollecterBean;

import java.util.List;

public interface CollecterView {
    int getSize();
    int getCollectionType();
    String getLastTime();
    void onLoadFailed();
    void onReasonSelected(int raison, int pos);
    void showCollecters(List<MyCollecterBean.DataBean> dataBeans);
    Activity getActivity();

}
