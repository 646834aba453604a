/*
 * Combined search result: activity and goods lists of SharePrizeBean, side by side.
 */
package com.sydetro.caifu.bean.shareprize;

import java.io.Serializable;
import java.util.List;

public class SearchShareAll implements Serializable {

    private static final long serialVersionUID = 54453435354365745L;

    public List<SharePrizeBean> stageEvent;
    public List<SharePrizeBean> stageGoods;

}
