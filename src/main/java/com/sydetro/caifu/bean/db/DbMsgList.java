/*
 * xUtils database row keyed by the @Id int id. It stores a pushed item as a raw JSON string,
 * together with the owning uid, the push type and the push id.
 */
package com.sydetro.caifu.bean.db;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class DbMsgList implements Serializable {
    
    private static final long serialVersionUID = 1L;

    public @Id
    int id;
    public String belongUid;//对应的登陆uid
    public String push_type;
    
    public String push_id;//推送的id号
    public String item_JsonStr;//json字符串
}
