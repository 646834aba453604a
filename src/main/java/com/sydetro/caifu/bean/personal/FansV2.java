/*
 * Holds one fan entry as private string fields with plain getters and setters and no validation.
 * It shares uid, did, nick_name, avatar, sex, intro and fans_num with Fans but adds stage_num and
 * new_num, and it has no relation, self or id fields. It does not implement Serializable, so it
 * cannot go through Java serialization as is.
 */
package com.sydetro.caifu.bean.personal;

public class FansV2 {
    private String uid;
    private String add_time;
    /**
     * type is kept as opaque text; nothing here interprets it.
     */
    private String type;
    private String did;
    private String nick_name;
    private String avatar;
    private String sex;
    private String intro;
    private String stage_num;
    private String fans_num;
    /**
     * new_num, like stage_num and fans_num, is kept as text; parse it before arithmetic and guard
     * against null, since Integer.parseInt(null) throws NumberFormatException.
     */
    private String new_num;


    public String getAdd_time() {
        return add_time;
    }

    public String getAvatar() {
        return avatar;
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

    public String getNew_num() {
        return new_num;
    }

    public String getNick_name() {
        return nick_name;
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

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public void setNew_num(String new_num) {
        this.new_num = new_num;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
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
        // Prints all eleven fields unquoted, so a null field shows as null.
        return "FansV2 [uid=" + uid + ", add_time=" + add_time + ", type="
                + type + ", did=" + did + ", nick_name=" + nick_name
                + ", avatar=" + avatar + ", sex=" + sex + ", intro=" + intro
                + ", stage_num=" + stage_num + ", fans_num=" + fans_num
                + ", new_num=" + new_num + "]";
    }


}
