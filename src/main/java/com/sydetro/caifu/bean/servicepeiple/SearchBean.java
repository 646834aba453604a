/*
 * Response wrapper that adds a QusenBean payload in data to RespBase's fields.
 */
package com.sydetro.caifu.bean.servicepeiple;

import com.sydetro.caifu.bean.RespBase;

public class SearchBean extends RespBase {
    public QusenBean data ;
}
