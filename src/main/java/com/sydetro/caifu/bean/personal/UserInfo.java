/*
 * Holds one user's profile as string properties plus a few nested objects: identity, current and
 * home regions, birthday parts, contact and score figures, homepage styling, follow and content
 * counts, tags and experience details. Each value goes in through its setter, or for tag and
 * expInfo also by direct assignment, and comes back out through the matching getter. No method
 * checks, converts or relates the values. The uid field carries the xUtils database @Id
 * annotation, which makes it the key for this record in that layer. toString prints the fields for
 * logging.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.lidroid.xutils.db.annotation.Id;

import java.util.ArrayList;

/**
 * No rule ties one field to another, so a caller that changes a value with a companion field, such
 * as a region id and its name, must update both itself.
 */
public class UserInfo {

    @Id
    private String uid;

    private String origin;
    /**
     * Regions are kept as string ids at three levels, province, city and town, for both the
     * current location and the hometown. Each id has a matching *_name field further down that is
     * set on its own, so an id and its name can disagree.
     */
    private String location_province_id;
    private String location_city_id;
    private String location_town_id;
    private String hometown_province_id;
    private String hometown_city_id;
    private String hometown_town_id;


    /**
     * These values are stored exactly as given. No allowed values are defined here, so code that
     * branches on sex or the birthday flags must handle null and unexpected strings.
     */
    private String sex;
    private String birthday_type;
    private String birthday_status;

    /**
     * The birth date is held in separate fields: year, month and day here, and birthday and
     * birthday_val further down. None is derived from another, so setting one leaves the rest
     * unchanged.
     */
    private String year;
    private String month;
    private String day;
    private String intro;

    private String bind_status;

    /**
     * Numeric-looking values such as score and exp are strings. A value like "120" stays the text
     * "120" until a caller parses it, and that caller must handle null, empty or non-numeric text.
     */
    private String mobile;  //手机号
    private String score; //积分
    private String exp;  //经验值

    /**
     * The homepage look is kept as raw strings with no format enforced here, so any parsing of a
     * color or image value happens in the code that reads it.
     */
    private String home_flash;
    private String home_color;
    private String home_background; //个人主页背景
    private String home_cover; //主页封面

    /**
     * A plain string with no format imposed, so comparing two update times means parsing them
     * first.
     */
    private String update_time;  //更新时间

    /**
     * These display names sit beside the region ids above but are filled separately. A name may be
     * present while its id is null, or the other way round.
     */
    private String location_province_name; //现居省份
    private String location_city_name; //现居城市
    private String location_town_name; //现居区县
    private String hometown_province_name; //家乡省份
    private String hometown_city_name; //家乡城市
    private String hometown_town_name; //家乡区县
    private String birthday; //生日
    private String birthday_val;
    private String did;

    private String nick_name; //昵称

    /**
     * Kept as an uninterpreted string, so any meaning given to its values lives in the code that
     * reads it.
     */
    private String relation;
    private String avatar; //头像

    /**
     * The counts are strings like the score fields. For example, a fans_num of "12" must be parsed
     * before arithmetic, and a null count must be handled as missing rather than zero.
     */
    private String att_num;//关注数量
    private String fans_num; //粉丝数量
    private String stage_num;//舞台数量
    private String album_num; //个人相册数量
    /**
     * Unlike every other field, tag and expInfo are public, so code elsewhere can read or replace
     * them without going through getTag, setTag, getExpInfo or setExpInfo.
     */
    public ArrayList<RelaySortLeft> tag;
    public ExpInfo expInfo;

    private String feed_count;
    private String self;

    private String angel_info;
    private String type;
    private String add_time;
    private String app_cover;
    private String qrcode_img;
    private String name;

    /**
     * A nested object held by reference. toString prints it through its own toString, or as null
     * when unset.
     */
    private Photo photo;


    /**
     * mood_num is held apart from the counts above and is updated only through its own setter.
     */
    private String mood_num;

    private String certification_status;

    /**
     * Each getter returns the stored reference unchanged, so a field that was never set returns
     * null.
     */
    public String getAdd_time() {
        return add_time;
    }

    public String getAlbum_num() {
        return album_num;
    }

    public String getAngel_info() {
        return angel_info;
    }

    public String getApp_cover() {
        return app_cover;
    }

    public String getAtt_num() {
        return att_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBind_status() {
        return bind_status;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthday_status() {
        return birthday_status;
    }

    public String getBirthday_type() {
        return birthday_type;
    }

    public String getBirthday_val() {
        return birthday_val;
    }

    public String getCertification_status() {
        return certification_status;
    }

    public String getDay() {
        return day;
    }

    public String getDid() {
        return did;
    }

    public String getExp() {
        return exp;
    }

    public ExpInfo getExpInfo() {
        return expInfo;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getFeed_count() {
        return feed_count;
    }

    public String getHome_background() {
        return home_background;
    }

    public String getHome_color() {
        return home_color;
    }

    public String getHome_cover() {
        return home_cover;
    }

    public String getHome_flash() {
        return home_flash;
    }

    public String getHometown_city_id() {
        return hometown_city_id;
    }

    public String getHometown_city_name() {
        return hometown_city_name;
    }

    public String getHometown_province_id() {
        return hometown_province_id;
    }

    public String getHometown_province_name() {
        return hometown_province_name;
    }

    public String getHometown_town_id() {
        return hometown_town_id;
    }

    public String getHometown_town_name() {
        return hometown_town_name;
    }

    public String getIntro() {
        return intro;
    }

    public String getLocation_city_id() {
        return location_city_id;
    }

    public String getLocation_city_name() {
        return location_city_name;
    }

    public String getLocation_province_id() {
        return location_province_id;
    }

    public String getLocation_province_name() {
        return location_province_name;
    }

    public String getLocation_town_id() {
        return location_town_id;
    }

    public String getLocation_town_name() {
        return location_town_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMonth() {
        return month;
    }

    public String getMood_num() {
        return mood_num;
    }

    public String getName() {
        return name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getOrigin() {
        return origin;
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getQrcode_img() {
        return qrcode_img;
    }

    public String getRelation() {
        return relation;
    }

    public String getScore() {
        return score;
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

    /**
     * Returns the live list rather than a copy, so adding or removing tags through the result
     * changes this object.
     */
    public ArrayList<RelaySortLeft> getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getYear() {
        return year;
    }

    /**
     * Each setter assigns its argument as is, with no null check, trimming or format check, so
     * passing null clears the field.
     */
    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAlbum_num(String album_num) {
        this.album_num = album_num;
    }

    public void setAngel_info(String angel_info) {
        this.angel_info = angel_info;
    }

    public void setApp_cover(String app_cover) {
        this.app_cover = app_cover;
    }

    public void setAtt_num(String att_num) {
        this.att_num = att_num;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBind_status(String bind_status) {
        this.bind_status = bind_status;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBirthday_status(String birthday_status) {
        this.birthday_status = birthday_status;
    }

    public void setBirthday_type(String birthday_type) {
        this.birthday_type = birthday_type;
    }

    public void setBirthday_val(String birthday_val) {
        this.birthday_val = birthday_val;
    }

    public void setCertification_status(String certification_status) {
        this.certification_status = certification_status;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setExpInfo(ExpInfo expInfo) {
        this.expInfo = expInfo;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public void setFeed_count(String feed_count) {
        this.feed_count = feed_count;
    }

    public void setHome_background(String home_background) {
        this.home_background = home_background;
    }

    public void setHome_color(String home_color) {
        this.home_color = home_color;
    }

    public void setHome_cover(String home_cover) {
        this.home_cover = home_cover;
    }

    public void setHome_flash(String home_flash) {
        this.home_flash = home_flash;
    }

    public void setHometown_city_id(String hometown_city_id) {
        this.hometown_city_id = hometown_city_id;
    }

    public void setHometown_city_name(String hometown_city_name) {
        this.hometown_city_name = hometown_city_name;
    }

    public void setHometown_province_id(String hometown_province_id) {
        this.hometown_province_id = hometown_province_id;
    }

    public void setHometown_province_name(String hometown_province_name) {
        this.hometown_province_name = hometown_province_name;
    }

    public void setHometown_town_id(String hometown_town_id) {
        this.hometown_town_id = hometown_town_id;
    }

    public void setHometown_town_name(String hometown_town_name) {
        this.hometown_town_name = hometown_town_name;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLocation_city_id(String location_city_id) {
        this.location_city_id = location_city_id;
    }

    public void setLocation_city_name(String location_city_name) {
        this.location_city_name = location_city_name;
    }

    public void setLocation_province_id(String location_province_id) {
        this.location_province_id = location_province_id;
    }

    public void setLocation_province_name(String location_province_name) {
        this.location_province_name = location_province_name;
    }

    public void setLocation_town_id(String location_town_id) {
        this.location_town_id = location_town_id;
    }

    public void setLocation_town_name(String location_town_name) {
        this.location_town_name = location_town_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setMood_num(String mood_num) {
        this.mood_num = mood_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public void setQrcode_img(String qrcode_img) {
        this.qrcode_img = qrcode_img;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setScore(String score) {
        this.score = score;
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

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * also change this object's tags.
     */
    public void setTag(ArrayList<RelaySortLeft> tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null one prints as 'null', so a field
        // holding the text null looks the same as an unset one. tag, expInfo and photo are printed
        // without quotes through their own toString. For example, uid "7" with everything else
        // unset gives output starting UserInfo{uid='7', origin='null'. The fields are listed by
        // hand, so a new field only appears here if it is added to this chain.
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", origin='" + origin + '\'' +
                ", location_province_id='" + location_province_id + '\'' +
                ", location_city_id='" + location_city_id + '\'' +
                ", location_town_id='" + location_town_id + '\'' +
                ", hometown_province_id='" + hometown_province_id + '\'' +
                ", hometown_city_id='" + hometown_city_id + '\'' +
                ", hometown_town_id='" + hometown_town_id + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday_type='" + birthday_type + '\'' +
                ", birthday_status='" + birthday_status + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", intro='" + intro + '\'' +
                ", bind_status='" + bind_status + '\'' +
                ", mobile='" + mobile + '\'' +
                ", score='" + score + '\'' +
                ", exp='" + exp + '\'' +
                ", home_flash='" + home_flash + '\'' +
                ", home_color='" + home_color + '\'' +
                ", home_background='" + home_background + '\'' +
                ", home_cover='" + home_cover + '\'' +
                ", update_time='" + update_time + '\'' +
                ", location_province_name='" + location_province_name + '\'' +
                ", location_city_name='" + location_city_name + '\'' +
                ", location_town_name='" + location_town_name + '\'' +
                ", hometown_province_name='" + hometown_province_name + '\'' +
                ", hometown_city_name='" + hometown_city_name + '\'' +
                ", hometown_town_name='" + hometown_town_name + '\'' +
                ", birthday='" + birthday + '\'' +
                ", birthday_val='" + birthday_val + '\'' +
                ", did='" + did + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", relation='" + relation + '\'' +
                ", avatar='" + avatar + '\'' +
                ", att_num='" + att_num + '\'' +
                ", fans_num='" + fans_num + '\'' +
                ", stage_num='" + stage_num + '\'' +
                ", album_num='" + album_num + '\'' +
                ", tag=" + tag +
                ", expInfo=" + expInfo +
                ", feed_count='" + feed_count + '\'' +
                ", self='" + self + '\'' +
                ", angel_info='" + angel_info + '\'' +
                ", type='" + type + '\'' +
                ", add_time='" + add_time + '\'' +
                ", app_cover='" + app_cover + '\'' +
                ", qrcode_img='" + qrcode_img + '\'' +
                ", name='" + name + '\'' +
                ", photo=" + photo +
                ", mood_num='" + mood_num + '\'' +
                ", certification_status='" + certification_status + '\'' +
                '}';
    }
}
