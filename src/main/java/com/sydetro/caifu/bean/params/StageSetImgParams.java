/*
 * Names which stage image to set through type, either the cover or the icon logo, along with the
 * path of the chosen picture.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 商圈资料<br>
 * 设置商圈封面/logo的参数
 */
public class StageSetImgParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 类型：封面 cover / logo icon
     */
    public String type;

    /**
     * 图片路径
     */
    public String path;

    @Override
    public String toString() {
        return "StageSetImgParams [type=" + type + ", path=" + path + "]";
    }
}
