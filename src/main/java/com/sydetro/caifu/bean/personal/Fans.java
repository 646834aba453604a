/*
 * Holds one entry for a user in a fan or follow list as public string fields that also have
 * getters and setters, so both forms of access reach the same values. It is the element type of
 * FansBean's data list and of FansAndAngleData's fans_list. The thirteen-argument constructor
 * fills every field except is_read and f_uid, which stay null until is_read is assigned directly
 * or setF_uid is called.
 */
package com.sydetro.caifu.bean.personal;

import java.io.Serializable;

public class Fans implements Serializable {

    /**
     * Fixed so serialized copies stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    public String uid;
    public String did;
    public String nick_name;
    public String avatar;
    public String sex;
    public String intro;
    /**
     * Counts stay as received strings; parse them before arithmetic and guard against null.
     */
    public String att_num;
    public String fans_num;
    public String relation;
    public String self;
    public String id;
    public String add_time;
    public String type;
    /**
     * is_read has no getter or setter, so it is only reached as a public field.
     */
    public String is_read;
    public String f_uid;

    /**
     * Leaves every field null, for code that fills the object afterwards.
     */
    public Fans(){}

    /**
     * Arguments are positional and all strings, so swapping two of them compiles without error;
     * att_num and fans_num, for example, are easy to pass in the wrong order.
     */
    public Fans (String uid, String did, String nick_name,
			String avatar,
			String sex, String intro, String att_num,
			String fans_num, String relation, String self, String id,
			String add_time,String type) {
        this.uid = uid;
        this.did = did;
        this.nick_name = nick_name;
        this.avatar = avatar;
        this.sex = sex;
        this.intro = intro;
        this.att_num = att_num;
        this.fans_num = fans_num;
        this.relation = relation;
        this.self = self;
        this.id = id;
        this.add_time = add_time;
        this.type = type;
    }

    /**
     * Static accessor for the serialization constant; it returns 1 whatever the instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getAtt_num() {
        return att_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDid() {
        return did;
    }

    public String getF_uid() {
        return f_uid;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getRelation() {
        return relation;
    }

    public String getSelf() {
    return self;
}

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAtt_num(String att_num) {
        this.att_num = att_num;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setF_uid(String f_uid) {
        this.f_uid = f_uid;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // is_read and f_uid are not included in the printed text.
        return "Fans [uid=" + uid + ", did=" + did + ", nick_name=" + nick_name
                + ", avatar=" + avatar + ", sex=" + sex + ", intro=" + intro
                + ", att_num=" + att_num + ", fans_num=" + fans_num
                + ", relation=" + relation + ", self=" + self + ", id=" + id
                + ", add_time=" + add_time + ", type=" + type + "]";
    }

}
