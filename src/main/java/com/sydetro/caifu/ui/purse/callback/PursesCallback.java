package com.sydetro.caifu.ui.purse.callback;

import com.sydetro.caifu.bean.mypures.MyPuresBean;

import java.util.List;

/**
 * Receives parsed ledger data. Per the parameter docs, purseList holds one inner list for each
 * entry of dateList.
 */
public interface PursesCallback {

    /**
     * 所有的资金流水对账信息
     * @param type 查询类型
     * @param totalIncome 总收益
     * @param totalOutlay 总支出
     * @param dateList 时间集合
     * @param purseList 对应时间集合下属于各自类型的数据集合
     */
    void onListLoaded(int type, String totalIncome, String totalOutlay, List<String> dateList, List<List<MyPuresBean>> purseList);
}
