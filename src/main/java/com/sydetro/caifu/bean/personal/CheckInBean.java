/*
 * Carries one CheckIn as the data of a RespBase response; data stays null unless it is set.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

public class CheckInBean extends RespBase {

    private CheckIn data;

    public CheckIn getData() {
        return data;
    }

    public void setData(CheckIn data) {
        this.data = data;
    }
}
