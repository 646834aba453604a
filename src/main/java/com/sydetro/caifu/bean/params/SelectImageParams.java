/*
 * Options for an image picker: single or multiple selection, a cap on picks, the request code to
 * return with, and paths to preselect. Video listing is on by default and recount is off.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择图片参数<br />
 * 1 复用  SelectImagePopup<br />
 * 2 复用  SelectImageActivity<br />
 *  <br />
 */
public class SelectImageParams implements Serializable {


    private static final long serialVersionUID = 1L;
    /**
     * 类型( 0 单选 / 1多选)
     */
    public int type;
    /**
     * 最大张数,单选置空为0
     */
    public int max;
    /**
     * 请求码
     */
    public int reqcode;

    public boolean isShow;

    public boolean isCarema;

    /**
     * 是否重新计数
     */
    public boolean isRecount = false;

    /**
     * 是否显示视频
     */
    public boolean isGetVideo = true;

    /**
     * 默认选中图片路径列表
     */
    public ArrayList<String> default_list;

    @Override
    public String toString() {
        // Builds a debug string of the selection settings and the preselected list; isGetVideo is
        // not included.
        return "SelectImageParams [type=" + type + ", max=" + max + ", reqcode=" + reqcode + ", isShow=" + isShow + ", isCarema=" + isCarema + ", isRecount=" + isRecount + ", default_list="
                + default_list + "]";
    }
}
