/*
 * Holds one feed entry as a plain Serializable bean. Nearly every value is kept as a String
 * exactly as it was assigned, including counts, flags, times and coordinates, and nested objects
 * such as DynamicUser, DynamicComment lists, like, reward and photo lists hang off public fields.
 * A value can be reached through its public field or through a getter/setter pair that reads or
 * writes that same field with no checks or copying, so both routes always see the same state.
 * Alongside the entry data it carries isLocalDyn and dynamicParams, so a locally edited entry
 * travels with the SendDynamicParams it was built from.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.bean.relay.ObjInfo;
import com.sydetro.caifu.bean.relay.RelayImgs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field. An instance therefore serializes only if
 * each non-null nested object it reaches (users, comments, images, addresses, stage, share data,
 * SendDynamicParams and so on) is itself Serializable; otherwise NotSerializableException is
 * thrown. A DynamicComment whose obj_info points back at a Dynamic forms a cycle, which
 * serialization handles by writing a back-reference instead of recursing.
 */
public class Dynamic implements Serializable {
    /**
     * Fixed at 1. Changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException. Serialization reads this constant whatever its access modifier, so it
     * works whether it is public or private.
     */
    public static final long serialVersionUID = 1L;
    /**
     * Like every reference field in this class, it starts as null. Callers comparing values should
     * write "1".equals(field) rather than field.equals("1") to avoid a NullPointerException.
     */
    public String status;
    public String uid;//用户ID
    public String last_time;//根据动态和评论的更新时间获取到的最新时间
    public String feed_type;
    public String url;//分享的url地址
    /**
     * The counts on this and the next four fields are Strings. To show an updated count, for
     * example after a like, a caller must parse, add and store back text: "12" becomes 12 + 1 =
     * 13, which is stored as "13". Integer.parseInt throws NumberFormatException on null or
     * non-numeric text.
     */
    public String comment_num;//动态被评论的数量
    public String like_num;//动态被喜欢的数量
    public String share_num;//动态被分享的数量
    public String collect_num;//动态被收藏的数量
    public String reward_num;//动态被打赏的数量
    public DynamicUser user;//动态的发布者
    /**
     * comment_list holds many comments and comment_info holds a single one. comment_info has no
     * getter or setter and toString does not print it, so it is reached only through the field.
     */
    public ArrayList<DynamicComment> comment_list;
    public DynamicComment comment_info;
    public String id;//动态ID
    public String content;//动态的内容
    public String share_type;//分享的类型
    public String share_id;//分享类型的ID
    /**
     * is_img, is_video, is_at and is_address are text flags. A null flag and "0" are different
     * values, so any caller that branches on them must handle both.
     */
    public String is_img;//是否包含图片
    public String is_video;//是否包含视频0：不包含  1：包含视频
    public String is_at;//是否包含@用户或者是话题0：不包含 1：包含
    public String is_address;//是否包含地址0：不包含  1：包含
    public String video_name;//动态视频的名字
    public String video_img;//动态视频发布时的图片
    public String add_time;//动态添加时间
    public String update_time;//动态更新时间
    public String unix_time;
    /**
     * img holds DynamicImg objects, imgs holds RelayImgs, and img_src and showImg hold plain
     * strings. These four lists are independent, and this class never derives one from another.
     */
    public ArrayList<DynamicImg> img;//如果有图片则有数据
    public String is_like;//当前用户是否喜欢了动态 0：未喜欢  1：已喜欢
    public String is_collect;//是否当前用户收藏了改动态
    /**
     * like_list and likeList, and likewise reward_list and rewardList, are separate fields with
     * separate accessors. Code that fills one and reads the other sees null.
     */
    public DynamicLike like_list;//喜欢动态的列表
    public ArrayList<DynamicAddress> address;//地址标签
    public DynamicRewardList reward_list;//打赏动态的列表
    public DynamicPhotoList photo;//拍摄的列表
    public String is_public;//是否发布成功
    public String password;
    public String cover_id;//视频封面ID
    public String cover_img;//视频动态的封面地址
    public String is_recommend;//是否推荐  0：不推荐  1：推荐
    public String recommend_time;
    public String photo_num;//照片个数
    public String sid;
    public String name;
    public String intro;
    public String cate_id;
    public String mobile;
    public String cover;
    public String icon;
    public String user_num;
    public String topic_num;
    public String event_num;
    public String permission;
    public String type;
    public ArrayList<RelayImgs> imgs;
    public String title;
    public String summary;
    public String last_comment_time;
    public String is_pic;
    public String view_num;
    public String stage_name;
    public String is_read;
    public ArrayList<String> img_src;//视频封面
    public ArrayList<String> showImg;
    public Stage stage;
    public ShareData share_data;
    public String content_type;
    public String num;
    public String push_id;
    public String push_type;
    public String date;
    public String message_content;
    public String obj_id;
    /**
     * This obj_info is an ObjInfo, unlike DynamicComment.obj_info, which holds a whole Dynamic. It
     * has no accessors and toString does not print it.
     */
    public ObjInfo obj_info;
    /**
     * event_address, lng and lat are plain text. Converting the coordinates with
     * Double.parseDouble throws NullPointerException on null and NumberFormatException on
     * malformed text.
     */
    public String event_address;
    public String lng;
    public String lat;
    public DynamicLike likeList;
    public DynamicRewardList rewardList;
    /**
     * commentList wraps comments in a DynamicCommentList object, while comment_list is a bare
     * ArrayList. This class does not keep the two in step.
     */
    public DynamicCommentList commentList;
    /**
     * user and user_info are distinct fields of the same type with their own accessors. Setting
     * one leaves the other unchanged.
     */
    public DynamicUser user_info;//动态用户信息
    /**
     * Has no accessors and is not printed by toString, so only direct field access reaches it.
     */
    public DynamicUser reply_user;
    /**
     * Declared as List rather than ArrayList. Serialization therefore depends on whatever concrete
     * list is assigned being Serializable.
     */
    public List<DynamicAttr> event_attr;
    public String type_name;
    public String is_good;//是否精华
    public String good;
    /**
     * localstatus is a String kept apart from the boolean isLocalDyn. Neither setter touches the
     * other field.
     */
    public String localstatus;
    public ArrayList<videobean> video;
    public String d_url;
    public String mood_address;
    public String show_start_time;
    public String is_hot;
    /**
     * value has no accessors and is left out of toString.
     */
    public String value;
    public  String code_name;//星座
    public  String address_name;//地址
    public  String price;//价格
    public  String score;//评分
    public  String price_count;//状态
    public  String commission;//赏金

    /**
     * The filter_type accessors come before the field declaration. Java lets methods use a field
     * declared later in the class, so this order changes nothing.
     */
    public String getFilter_type() {
        return filter_type;
    }

    public void setFilter_type(String filter_type) {
        this.filter_type = filter_type;
    }

    public String filter_type;//用于判断活动中地址过滤时的活动类型

    public String getShow_start_time() {
        return show_start_time;
    }

    public void setShow_start_time(String show_start_time) {
        this.show_start_time = show_start_time;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPrice_count() {
        return price_count;
    }

    public void setPrice_count(String price_count) {
        this.price_count = price_count;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    /**
     * This getter shares its name with the public boolean field isLocalDyn. Java keeps method and
     * field names separate, so isLocalDyn() and isLocalDyn both compile and refer to the same
     * value.
     */
    public boolean isLocalDyn() {
        return isLocalDyn;
    }

    /**
     * The parameter is named localDyn rather than isLocalDyn, so the assignment needs no this.
     * qualifier to reach the field.
     */
    public void setLocalDyn(boolean localDyn) {
        isLocalDyn = localDyn;
    }

    /**
     * Set to false, which is also the boolean default. Every new instance counts as not locally
     * edited until setLocalDyn(true) is called.
     */
    public boolean isLocalDyn = false;//判断该动态是否是本地编辑的

    public String getLocalstatus() {
        return localstatus;
    }
    public void setLocalstatus(String localstatus) {
        this.localstatus = localstatus;
    }
    /**
     * Returns the stored SendDynamicParams reference itself, so changes made through it are
     * visible from this Dynamic.
     */
    public SendDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    public void setDynamicParams(SendDynamicParams dynamicParams) {
        this.dynamicParams = dynamicParams;
    }

    /**
     * Null unless set. It is serialized with the Dynamic, so SendDynamicParams must be
     * Serializable whenever this field is non-null.
     */
    public SendDynamicParams dynamicParams;//发布动态用的实体

    public String getStatus() {
        return status;
    }

    /**
     * Setters store the argument unchanged, including null and empty strings. No trimming or
     * validation happens anywhere in this class.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the list field itself rather than a copy. Adding or removing addresses through the
     * result changes this object, and the result is null until a list is set. The other list
     * getters behave the same way.
     */
    public ArrayList<DynamicAddress> getAddress() {
        return address;
    }

    /**
     * Stores the given list by reference, so later changes to the caller's list show up here.
     */
    public void setAddress(ArrayList<DynamicAddress> address) {
        this.address = address;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getReward_num() {
        return reward_num;
    }

    public void setReward_num(String reward_num) {
        this.reward_num = reward_num;
    }

    public DynamicUser getUser() {
        return user;
    }

    public void setUser(DynamicUser user) {
        this.user = user;
    }

    /**
     * The returned comment list is the stored one, not a copy. It is unrelated to comment_num,
     * which is not updated when entries are added or removed.
     */
    public ArrayList<DynamicComment> getComment_list() {
        return comment_list;
    }

    public void setComment_list(ArrayList<DynamicComment> comment_list) {
        this.comment_list = comment_list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShare_type() {
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getIs_img() {
        return is_img;
    }

    public void setIs_img(String is_img) {
        this.is_img = is_img;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public String getIs_at() {
        return is_at;
    }

    public void setIs_at(String is_at) {
        this.is_at = is_at;
    }

    public String getIs_address() {
        return is_address;
    }

    public void setIs_address(String is_address) {
        this.is_address = is_address;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUnix_time() {
        return unix_time;
    }

    public void setUnix_time(String unix_time) {
        this.unix_time = unix_time;
    }

    /**
     * Returns the DynamicImg list. is_img is a separate field, and this class never updates it
     * when the list changes.
     */
    public ArrayList<DynamicImg> getImg() {
        return img;
    }

    public void setImg(ArrayList<DynamicImg> img) {
        this.img = img;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public DynamicLike getLike_list() {
        return like_list;
    }

    public void setLike_list(DynamicLike like_list) {
        this.like_list = like_list;
    }

    public DynamicRewardList getReward_list() {
        return reward_list;
    }

    public void setReward_list(DynamicRewardList reward_list) {
        this.reward_list = reward_list;
    }

    public DynamicPhotoList getPhoto() {
        return photo;
    }

    public void setPhoto(DynamicPhotoList photo) {
        this.photo = photo;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCover_id() {
        return cover_id;
    }

    public void setCover_id(String cover_id) {
        this.cover_id = cover_id;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    /**
     * photo_num is a separate String and is not derived from photo; setPhoto leaves it unchanged.
     */
    public String getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(String photo_num) {
        this.photo_num = photo_num;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getTopic_num() {
        return topic_num;
    }

    public void setTopic_num(String topic_num) {
        this.topic_num = topic_num;
    }

    public String getEvent_num() {
        return event_num;
    }

    public void setEvent_num(String event_num) {
        this.event_num = event_num;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<RelayImgs> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<RelayImgs> imgs) {
        this.imgs = imgs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLast_comment_time() {
        return last_comment_time;
    }

    public void setLast_comment_time(String last_comment_time) {
        this.last_comment_time = last_comment_time;
    }

    public String getIs_pic() {
        return is_pic;
    }

    public void setIs_pic(String is_pic) {
        this.is_pic = is_pic;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public ArrayList<String> getImg_src() {
        return img_src;
    }

    public void setImg_src(ArrayList<String> img_src) {
        this.img_src = img_src;
    }

    public ArrayList<String> getShowImg() {
        return showImg;
    }

    public void setShowImg(ArrayList<String> showImg) {
        this.showImg = showImg;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public ShareData getShare_data() {
        return share_data;
    }

    public void setShare_data(ShareData share_data) {
        this.share_data = share_data;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage_content() {
        return message_content;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getEvent_address() {
        return event_address;
    }

    public void setEvent_address(String event_address) {
        this.event_address = event_address;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * These accessors read and write likeList, not like_list; getLike_list and setLike_list handle
     * the other field.
     */
    public DynamicLike getLikeList() {
        return likeList;
    }

    public void setLikeList(DynamicLike likeList) {
        this.likeList = likeList;
    }

    public DynamicRewardList getRewardList() {
        return rewardList;
    }

    public void setRewardList(DynamicRewardList rewardList) {
        this.rewardList = rewardList;
    }

    /**
     * Returns the DynamicCommentList wrapper. It is independent of getComment_list.
     */
    public DynamicCommentList getCommentList() {
        return commentList;
    }

    public void setCommentList(DynamicCommentList commentList) {
        this.commentList = commentList;
    }

    /**
     * Reads user_info, not user, so the two getters can return different objects, or null.
     */
    public DynamicUser getUser_info() {
        return user_info;
    }

    public void setUser_info(DynamicUser user_info) {
        this.user_info = user_info;
    }

    /**
     * The return type is List, so callers cannot use ArrayList-only methods without a cast.
     */
    public List<DynamicAttr> getEvent_attr() {
        return event_attr;
    }

    public void setEvent_attr(List<DynamicAttr> event_attr) {
        this.event_attr = event_attr;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getIs_good() {
        return is_good;
    }

    public void setIs_good(String is_good) {
        this.is_good = is_good;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    /**
     * Returns the videobean list by reference. video_name, video_img, cover_img and is_video are
     * separate fields, and none of them change when this list is set.
     */
    public ArrayList<videobean> getVideo() {
        return video;
    }

    public void setVideo(ArrayList<videobean> video) {
        this.video = video;
    }

    public String getD_url() {
        return d_url;
    }

    public void setD_url(String d_url) {
        this.d_url = d_url;
    }

    public String getMood_address() {
        return mood_address;
    }

    public void setMood_address(String mood_address) {
        this.mood_address = mood_address;
    }

    /**
     * Builds one string by concatenation. String fields are wrapped in single quotes, object
     * fields print through their own toString, and null shows as the text null in either case. For
     * example, a new Dynamic with only id set to "5" begins "Dynamic{isLocalDyn=false,
     * localstatus='null', dynamicParams=null," and contains ", id='5'". Entries of comment_list
     * print through DynamicComment.toString, which omits obj_info, so printing does not loop back
     * into a Dynamic through that field.
     */
    @Override
    public String toString() {
        // The order starts with isLocalDyn, localstatus and dynamicParams rather than following
        // the declarations. comment_info, reply_user, push_type, obj_info and value do not appear
        // in the output.
        return "Dynamic{" +
                "isLocalDyn=" + isLocalDyn +
                ", localstatus='" + localstatus + '\'' +
                ", dynamicParams=" + dynamicParams +
                ", status='" + status + '\'' +
                ", uid='" + uid + '\'' +
                ", last_time='" + last_time + '\'' +
                ", feed_type='" + feed_type + '\'' +
                ", url='" + url + '\'' +
                ", comment_num='" + comment_num + '\'' +
                ", like_num='" + like_num + '\'' +
                ", share_num='" + share_num + '\'' +
                ", collect_num='" + collect_num + '\'' +
                ", reward_num='" + reward_num + '\'' +
                ", user=" + user +
                ", comment_list=" + comment_list +
                ", id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", share_type='" + share_type + '\'' +
                ", share_id='" + share_id + '\'' +
                ", is_img='" + is_img + '\'' +
                ", is_video='" + is_video + '\'' +
                ", is_at='" + is_at + '\'' +
                ", is_address='" + is_address + '\'' +
                ", video_name='" + video_name + '\'' +
                ", video_img='" + video_img + '\'' +
                ", add_time='" + add_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", unix_time='" + unix_time + '\'' +
                ", img=" + img +
                ", is_like='" + is_like + '\'' +
                ", is_collect='" + is_collect + '\'' +
                ", like_list=" + like_list +
                ", address=" + address +
                ", reward_list=" + reward_list +
                ", photo=" + photo +
                ", is_public='" + is_public + '\'' +
                ", password='" + password + '\'' +
                ", cover_id='" + cover_id + '\'' +
                ", cover_img='" + cover_img + '\'' +
                ", is_recommend='" + is_recommend + '\'' +
                ", recommend_time='" + recommend_time + '\'' +
                ", photo_num='" + photo_num + '\'' +
                ", sid='" + sid + '\'' +
                ", name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", cate_id='" + cate_id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", cover='" + cover + '\'' +
                ", icon='" + icon + '\'' +
                ", user_num='" + user_num + '\'' +
                ", topic_num='" + topic_num + '\'' +
                ", event_num='" + event_num + '\'' +
                ", permission='" + permission + '\'' +
                ", type='" + type + '\'' +
                ", imgs=" + imgs +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", last_comment_time='" + last_comment_time + '\'' +
                ", is_pic='" + is_pic + '\'' +
                ", view_num='" + view_num + '\'' +
                ", stage_name='" + stage_name + '\'' +
                ", is_read='" + is_read + '\'' +
                ", img_src=" + img_src +
                ", showImg=" + showImg +
                ", stage=" + stage +
                ", share_data=" + share_data +
                ", content_type='" + content_type + '\'' +
                ", num='" + num + '\'' +
                ", push_id='" + push_id + '\'' +
                ", date='" + date + '\'' +
                ", message_content='" + message_content + '\'' +
                ", obj_id='" + obj_id + '\'' +
                ", event_address='" + event_address + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", likeList=" + likeList +
                ", rewardList=" + rewardList +
                ", commentList=" + commentList +
                ", user_info=" + user_info +
                ", event_attr=" + event_attr +
                ", type_name='" + type_name + '\'' +
                ", is_good='" + is_good + '\'' +
                ", good='" + good + '\'' +
                ", video=" + video +
                ", d_url='" + d_url + '\'' +
                ", mood_address='" + mood_address + '\'' +
                ", show_start_time='" + show_start_time + '\'' +
                ", is_hot='" + is_hot + '\'' +
                ", code_name='" + code_name + '\'' +
                ", address_name='" + address_name + '\'' +
                ", price='" + price + '\'' +
                ", score='" + score + '\'' +
                ", price_count='" + price_count + '\'' +
                ", commission='" + commission + '\'' +
                ", filter_type='" + filter_type + '\'' +
                '}';
    }
}
