/*
 * Pairs one Dynamic with one DynamicComment in a Serializable holder; both fields stay null until
 * assigned.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

/**
 * <b>描述说明：</b><br>
 * 通过push接口得到的动态和动态的评论信息的实体类
 */

public class DynamicAndComment implements Serializable {
    public static final long serialVersionUID = 1L;

    public Dynamic dynamic;
    public DynamicComment comment;

}
