/*
 * Holds one friend entry, with uid marked by the xUtils @Id annotation as the primary key for
 * database storage. Fields are private with getters and setters, except belongUid, which is also
 * public and has accessors. select is the only int field and defaults to 1; the rest are strings.
 * No toString is declared, so printing an instance gives Object's default class-name-and-hash
 * text.
 */
package com.sydetro.caifu.bean.personal;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class Friends implements Serializable {
    /**
     * Fixed so serialized copies stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Because uid is the key, two Friends with the same uid cannot be stored as separate rows,
     * even if their belongUid values differ.
     */
    @Id
    private String uid;
    private String did;
    private String nick_name;
    private String avatar;
    private String sex;
    private String intro;
    private String att_num;
    private String fans_num;
    /**
     * Defaults to 1 when the no-argument constructor is used; the full constructor overwrites it
     * with its argument.
     */
    private int select = 1;
    private String type;
    public String belongUid;


    public Friends(){}
    /**
     * Arguments are positional; select is the only int and the rest are strings, so swapping two
     * string arguments compiles without error.
     */
    public Friends(String uid, String did, String nick_name,
			String avatar, String sex, String intro, String att_num,
			String fans_num, int select, String type,String belongUid) {
        super();
        this.uid = uid;
        this.did = did;
        this.nick_name = nick_name;
        this.avatar = avatar;
        this.sex = sex;
        this.intro = intro;
        this.att_num = att_num;
        this.fans_num = fans_num;
        this.select = select;
        this.type = type;
        this.belongUid = belongUid;
    }
    public String getAtt_num() {
        return att_num;
    }
    public String getAvatar() {
        return avatar;
    }
    public String getBelongUid() {
        return belongUid;
    }
    public String getDid() {
        return did;
    }
    public String getFans_num() {
        return fans_num;
    }
    public String getIntro() {
        return intro;
    }
    public String getNick_name() {
        return nick_name;
    }
    public int getSelect() {
        return select;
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
    public void setAtt_num(String att_num) {
        this.att_num = att_num;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setBelongUid(String belongUid) {
        this.belongUid = belongUid;
    }
    public void setDid(String did) {
        this.did = did;
    }
    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }
    public void setIntro(String intro) {
        this.intro = intro;
    }
    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
    public void setSelect(int select) {
        this.select = select;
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

}
