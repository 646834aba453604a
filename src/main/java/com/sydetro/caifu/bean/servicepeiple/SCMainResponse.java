/*
 * Response wrapper that adds the SCMainBean catalogue in data to RespBase's fields.
 */
package com.sydetro.caifu.bean.servicepeiple;

import com.sydetro.caifu.bean.RespBase;

public class SCMainResponse extends RespBase {
    public SCMainBean data ;
}
