/*
 * Holds a single int is_bind_phone behind a getter and setter. The value is 0 until it is set.
 */
package com.sydetro.caifu.bean.msgbean;

import java.io.Serializable;

/**
 * 	我的信息界面
 *
 */
public class MessageBean implements Serializable{

    private int is_bind_phone;

    public int getIs_bind_phone() {
        return is_bind_phone;
    }

    public void setIs_bind_phone(int is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }
}
