/*
 * Wraps one AngelAuthenticate as the data of a RespBase response; data is public, so code can read
 * or replace it without the accessors.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

public class AngelAuthenticateBean extends RespBase {
    public AngelAuthenticate data;

    public AngelAuthenticate getData() {
        return data;
    }

    public void setData(AngelAuthenticate data) {
        this.data = data;
    }
}
