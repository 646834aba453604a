/*
 * One promotion entry, used for both activities and goods: names, price range, deposit,
 * commission, cover, url and type data from the data source. It also has client-side display
 * flags. isClick defaults to false. isHaveGoodsData, isHaveActsData and the first/last flags
 * default to true until a caller changes them. flag defaults to 0 and has no accessor. Every value
 * field also has a getter and setter that only read or write it.
 */
package com.sydetro.caifu.bean.shareprize;

import java.io.Serializable;

/**
 * 中奖活动归属实体类
 */
public class SharePrizeBean implements Serializable {

    /**
     * Fixed stream version. Changing it breaks deserialization of instances saved with the old
     * value.
     */
    private static final long serialVersionUID = 5408415367175065745L;

    public String stage_name ; //阶段名字
    public String name ; //姓名
    /**
     * Profit range stored as text. Nothing here makes sure min_price stays at or below max_price.
     */
    public String max_price ; //最大盈利
    public String min_price ; // 最小盈利
    public String show_start_time ; // 开始时间
    public String event_address; //活动地址
    public String code_name ;
    public String url ; // 推广链接
    public String number ; //收益
    public String id ;   // 商品id
    public String price ; //定金
    public String commission ; // 佣金总额
    public String type_name ; //分类名称
    public String cover ; //图片链接
    public String title ;
    public String commission_rate;
    /**
     * Numeric category code. It is separate from type_name, so the two can disagree if only one is
     * set.
     */
    public int type ;


    /**
     * Display state only. No getter or setter exists, so code reads and writes the field directly.
     */
    public boolean isClick = false ;   // 每组数据展开还是收缩

    /**
     * Start at true, so a freshly built bean counts as having data and as being both first and
     * last until the list-building code resets these flags.
     */
    public boolean isHaveGoodsData = true;
    public boolean isHaveActsData = true ;
    public boolean isGoodsFirst = true ;
    public boolean isGoodsLast = true ;
    public boolean isActsFirst = true ;
    public boolean isActsLast = true ;

    /**
     * Untyped counter-like marker starting at 0. No accessor exists, so its meaning rests with
     * whoever assigns it.
     */
    public int flag = 0;


    public String getCode_name() {
        return code_name;
    }

    public String getCommission() {
        return commission;
    }

    public String getCommission_rate() {
        return commission_rate;
    }

    public String getCover() {
        return cover;
    }

    public String getEvent_address() {
        return event_address;
    }

    public String getId() {
        return id;
    }

    public String getMax_price() {
        return max_price;
    }

    public String getMin_price() {
        return min_price;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public String getShow_start_time() {
        return show_start_time;
    }

    public String getStage_name() {
        return stage_name;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Accessor names drop the field's is prefix. Bean-style tools see the property as actsFirst,
     * while code that uses the field directly sees isActsFirst.
     */
    public boolean isActsFirst() {
        return isActsFirst;
    }

    public boolean isActsLast() {
        return isActsLast;
    }

    public boolean isGoodsFirst() {
        return isGoodsFirst;
    }

    public boolean isGoodsLast() {
        return isGoodsLast;
    }

    public boolean isHaveActsData() {
        return isHaveActsData;
    }

    public boolean isHaveGoodsData() {
        return isHaveGoodsData;
    }

    /**
     * Writes isActsFirst. The parameter name lacks the is prefix.
     */
    public void setActsFirst(boolean actsFirst) {
        isActsFirst = actsFirst;
    }

    public void setActsLast(boolean actsLast) {
        isActsLast = actsLast;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setCommission_rate(String commission_rate) {
        this.commission_rate = commission_rate;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEvent_address(String event_address) {
        this.event_address = event_address;
    }

    /**
     * Writes isGoodsFirst, pairing with isGoodsFirst().
     */
    public void setGoodsFirst(boolean goodsFirst) {
        isGoodsFirst = goodsFirst;
    }

    public void setGoodsLast(boolean goodsLast) {
        isGoodsLast = goodsLast;
    }

    public void setHaveActsData(boolean haveActsData) {
        isHaveActsData = haveActsData;
    }

    public void setHaveGoodsData(boolean haveGoodsData) {
        isHaveGoodsData = haveGoodsData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShow_start_time(String show_start_time) {
        this.show_start_time = show_start_time;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
