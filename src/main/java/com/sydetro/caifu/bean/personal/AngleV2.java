/*
 * Holds one profile entry as string fields with plain getters and setters, and is the element type
 * of FansAndAngleData's angel_list. Fields that hold counts, such as att_num, fans_num and
 * stage_num, stay strings, so callers must parse them and handle null or non-numeric text
 * themselves. Unlike AngelAuthenticate it does not implement Serializable, so it cannot go through
 * Java serialization as is.
 */
package com.sydetro.caifu.bean.personal;

public class AngleV2 {
    private String uid;
    private String real_name;
    private String real_photo;
    private String info;
    private String type;
    private String sex;
    private String avatar;
    private String relation;
    /**
     * Counts are stored as received text; Integer.parseInt on a null or non-numeric value throws
     * NumberFormatException, so check before converting.
     */
    private String att_num;
    private String fans_num;
    private String stage_num;
    /**
     * relation and self are kept as opaque strings; nothing here interprets them, so their meaning
     * comes from whatever fills the object.
     */
    private String self;
    private String nick_name;

    public String getAtt_num() {
        return att_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getInfo() {
        return info;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getReal_photo() {
        return real_photo;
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

    public String getStage_num() {
        return stage_num;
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

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setReal_photo(String real_photo) {
        this.real_photo = real_photo;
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

    public void setStage_num(String stage_num) {
        this.stage_num = stage_num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Values are joined unquoted, so a null field shows as the bare word null.
        return "AngleV2 [uid=" + uid + ", real_name=" + real_name
                + ", real_photo=" + real_photo + ", info=" + info + ", type="
                + type + ", sex=" + sex + ", att_num=" + att_num
                + ", fans_num=" + fans_num + ", stage_num=" + stage_num
                + ", relation=" + relation + ", self=" + self + "]";
    }

}
