/*
 * Fixed label arrays for station tabs, plus dynamic type id strings, all read by index position.
 */
package com.sydetro.caifu.constant;

public class StationLabels {

    public static final String[] myStationTabs = { "我的驿站", "加入的驿站" };

    public static final String[] hisStationTabs = { "他的驿站", "加入的驿站" };

    public static final String[] herStationTabs = { "她的驿站", "加入的驿站" };

    public static final String[] dynamicTypeIds = { "-1", "1", "2", "4", "7", "9", "10", "12" };

}
