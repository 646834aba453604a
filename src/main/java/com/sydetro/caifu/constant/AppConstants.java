/*
 * Holds app-wide values in static fields: mutable counters and text for new messages and new
 * dynamics, string key names, and fixed label arrays for tabs and filters. Any class can read or
 * reassign the non-final fields, and every caller in the process sees the latest value.
 */
package com.sydetro.caifu.constant;

public class AppConstants {

    /**
     * Mutable static state with no synchronization; it goes back to its initial value only when
     * the process restarts.
     */
    public static int tabIndex = 0;

    //新消息数量
    public static int messageCount = 0;

    //新动态数量及提示文字
    public static int newDynamicCount = 0;

    public static String newDynamicInfo = "";

    /**
     * Each key below is non-final, so any class can reassign it at runtime, and readers see
     * whatever was assigned last.
     */
    public static String letterNumLocalKey = "letter_num_local";

    public static String xinjingFirstKey = "xinjing_first";

    public static String emptyStringOne = "empty_string_one";

    public static String emptyStringTwo = "empty_string_two";

    public static String emptyStringThree = "empty_string_three";

    //动态新的数量
    public static String dynamicNewCountKey = "dynamic_new_count";

    //动态新的提示文字
    public static String dynamicNewInfoKey = "dynamic_new_info";

    public static String lastTimeValueKey = "last_time_value";

    //心情新动态次数
    public static String dynamicNewMoodCountKey = "dynamic_new_mood_count";

    //心情新动态时间
    public static String dynamicNewMoodLastTimeKey = "dynamic_new_mood_lasttime";

    public static String dynamicLastTimeKey = "dynamic_last_time_key";

    //订单号
    public static String orderIdKey = "order_id";

    //商品ID
    public static String commodityKey = "commoidty";

    public static String commodityWxKey = "commoidty_wx";

    //商品类型
    public static String commodityTypeKey = "commoidty_type";

    //我的订单号
    public static String myOrderIdKey = "my_order_id";

    public static String orderDataKey = "order_data";

    //商品状态
    public static String commodityStatusKey = "commoidty_status";

    //新用户引导
    public static String newUserGuideKey = "new_user_guide";

    public static String stageNameShowNoPassDialogKey = "stage_name_show_no_pass_dialog";

    // 帖子分类
    public static final String[] cultureCategoryLabels = { "全部", "展演", "活动", "培训", "aa" };

    /**
     * These arrays are final references, but their elements can still be changed; labels are
     * indexed in declared order, so orderStatusFilters[2] is 全部订单.
     */
    public static final String[] discoverLabels = { "发现美文", "驿站分类" };

    public static final String[] dailyRewardTabs = { "每日奖励", "我的福报值" };

    public static final String[] orderStatusFilters = { "未使用", "待付款", "全部订单" };

    public static final String[] orderStatusLabels = { "待付款", "待发货", "已发货", "已完成" };

    public static final String[] commodityStatusLabels = { "待售商品", "在售商品", "下架商品" };

    public static final String[] orderTabLabels = { "已成交", "待付款", "全部订单" };

    public static final String[] communityTabLabels = { "广场", "文化圈" };

}
