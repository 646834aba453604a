/*
 * Wraps a list of signUpItem entries as the data payload of a RespBase response, stored and
 * returned by reference.
 */
package com.sydetro.caifu.bean.signup;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * com.sydetro.caifu.bean.signup.Showcolumn
 */
public class Showcolumn extends RespBase {
    private List<signUpItem> data;

    public List<signUpItem> getData() {
        return data;
    }

    public void setData(List<signUpItem> data) {
        this.data = data;
    }
}
