package com.sydetro.caifu.ui.purse.presenter;

import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.util.FilterPopup;
import com.lidroid.xutils.HttpUtils;

/**
 * Ledger list screen: builds the filter popup, loads the ledger, and fetches withdrawal data from
 * a url.
 */
public interface PurseListApi {

    /**
     * 添加筛选
     * @param clickCallback 筛选项点击回掉
     * @param filterPopup 赛选弹出框
     */
    void showFilter(final FilterSingLelevelView.SingleItemClickCallback clickCallback,
                    final FilterPopup filterPopup);

    /**
     * 加载资金流水对账列表
     * @param type 对账类型
     * @param sdate 开始日期
     * @param edate 结束日期
     */
    void loadPurseList(HttpUtils httpUtils, int type, String sdate, String edate);

    /**
     * 再次请求数据
     * @param url
     */
    void loadPurseData(HttpUtils httpUtils, String url);
}
