/*
 * Carries a merchant's label choice: the category type (venue, investment or info), the chosen
 * label key and the list of selected tag objects, as one serializable value.
 */
package com.sydetro.caifu.bean.params;

import com.sydetro.caifu.bean.relay.RelaySortLeft;

import java.io.Serializable;
import java.util.List;

/**
 * 商户标签数据对象
 */
public class LabelParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 分类：场馆服务(venue) / 投资服务(investment) / 分类信息(info)
     */
    public String type;

    /**
     * 选择的标签
     */
    public String type_cate;

    /**
     * 选择的标签对象
     */
    public List<RelaySortLeft> listTags;
}
