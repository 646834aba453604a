/*
 * Holds one user's card: uid, nick name, fan and attention counts as text, avatar, address, type,
 * cover, intro, relation and a list of MyTags. All fields are public, so the accessors for
 * nick_name and relation are only one way to reach them.
 */
package com.sydetro.caifu.bean.stage_3_7;

import java.io.Serializable;
import java.util.List;

/**
 * 名片
 */
public class Card implements Serializable {
    private static final long serialVersionUID = 1L;
    public String uid;
    public String nick_name;
    public String fans_num;
    public String avatar;
    public String user_address;
    public String type;
    public String cover;
    public String intro;
    public String relation;
    /**
     * List elements must be Serializable for a Card to serialize; MyTags implements Serializable.
     */
    public List<MyTags> tag;
    public String att_num;

    public String getNick_name() {
        return nick_name;
    }

    public String getRelation() {
        return relation;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
