/*
 * Carries the title and body text of stage content being edited, as one serializable value whose
 * toString prints both.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 商圈编辑内容参数
 */
public class StageEditContentParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 发布的标题
     */
    public String edit_title;

    /**
     * 发布的内容
     */
    public String edit_content;

    @Override
    public String toString() {
        return "StageEditContentParams [edit_title=" + edit_title + ", edit_content=" + edit_content + "]";
    }
}
