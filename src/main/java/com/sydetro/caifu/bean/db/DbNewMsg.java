/*
 * xUtils database row keyed by the @Id int id. It keeps a message as raw JSON, tagged with the
 * owning login uid and a message type.
 */
package com.sydetro.caifu.bean.db;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class DbNewMsg implements Serializable {
    
    private static final long serialVersionUID = 1L;

    public @Id
    int id;
    
    public String belongUid;//对应的登陆uid
    public String msg_type;//消息类型
    public String item_JsonStr;//json字符串
}
