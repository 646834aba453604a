/*
 * Operations for a stage list screen: load a page of stages of a given type, and build its filter
 * with a selection callback.
 */
package com.sydetro.caifu.ui.popularize.presenter;

import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.util.FilterPopup;
import com.lidroid.xutils.HttpUtils;

/**
 * Contract describing stage form data retrieval logic.
 */
public interface StageLoader {

    void loadStages(HttpUtils httpUtils, int type, int page);

    void setupFilter(FilterSingLelevelView.SingleItemClickCallback callback, FilterPopup filterHelper);
}
