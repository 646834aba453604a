/*
 * Wraps one TicketsData as the data payload of a RespBase response; data stays null until set.
 */
package com.sydetro.caifu.bean.signup.tickets;

import com.sydetro.caifu.bean.RespBase;

/**
 * com.sydetro.caifu.bean.signup.tickets.Tickets
 */
public class Tickets extends RespBase {
    private TicketsData data;

    public TicketsData getData() {
        return data;
    }

    public void setData(TicketsData data) {
        this.data = data;
    }
}
