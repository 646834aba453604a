/*
 * Wraps one ActSignUpSuccess as the data payload of a RespBase response; data stays null until
 * setData is called.
 */
package com.sydetro.caifu.bean.signup;

import com.sydetro.caifu.bean.RespBase;

/**
 * com.sydetro.caifu.bean.signup.ActSignUpSuccessBean
 */
public class ActSignUpSuccessBean extends RespBase {
    private ActSignUpSuccess data;

    public ActSignUpSuccess getData() {
        return data;
    }

    public void setData(ActSignUpSuccess data) {
        this.data = data;
    }
}
