/*
 * Holds one record's values as a plain serializable bean. Each field is written by a setter, or
 * for user and comment_info by direct assignment, and read back by the matching getter with no
 * conversion, check or copy. Counts, flags, coordinates, times and prices are kept as the Strings
 * they were given, so any parsing, comparison or arithmetic happens in the caller. price_count is
 * the one int field and reads 0 until set. The lists and the nested ShareData, DynamicUser and
 * DynamicComment objects are shared by reference, so a change made through a getter's result shows
 * in this object too.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.bean.culturearea.videobean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java default serialization writes every non-transient field, including the three lists and the
 * four nested object fields, so writing an instance succeeds only if each object reachable from
 * them is Serializable as well. With no serialVersionUID declared, the runtime computes one from
 * the class's shape, so adding, removing or retyping a field changes it.
 */
public class ObjInfo implements Serializable
{
  private String id ;
  private String obj_id ;
  private String name ;
  private String sid ;
  private String address ;
  private String type ;
  private String intro ;
  private String content ;
  private String url ;
  private String summary ;
  private String add_time ;
  private String update_time ;
  /**
   * Coordinates are stored as text exactly as set, with no range check or number format, so a
   * caller building a location must parse both and handle null or malformed text.
   */
  private String lng ;
  private String lat ;
  /**
   * Count-like fields such as this one, reward_num, like_num, view_num and share_num are Strings,
   * so a missing value reads as null rather than 0 and a caller must parse before adding or
   * sorting. Compared as Strings, "10" orders before "9".
   */
  private String comment_num ;
  private String push_type ;
  private String show_start_time ;
  private String score ;
  /**
   * Flag fields such as is_recommend and is_top are Strings, not booleans, so the class imposes no
   * set of allowed values and an unset flag is null.
   */
  private String is_recommend ;
  private String is_top ;
  private String uid ;
  private String did ;
  private String status ;
  private String reward_num ;
  private String origin ;
  private String album_id ;
  private ShareData share_data ;
  private String cover ;
  private String like_num ;
  private String code_name ;
  private String view_num ;
  private String share_num ;
  private String avatar ;
  /**
   * price is a String while price_count below is an int; the two are independent, and nothing here
   * derives one from the other.
   */
  private String price ;
  private String price_type ;
  /**
   * The only primitive field, so an instance that never had setPrice_count called reports 0 here,
   * unlike the String fields, which report null.
   */
  private int price_count ;
  private String img_json ;
  private String is_good ;
  private String title ;
  private String show_img ;
  /**
   * img holds DynamicImg objects, img_src holds plain Strings and img_json holds a single String;
   * each is set on its own and nothing keeps the three consistent.
   */
  private ArrayList<DynamicImg> img ; 
  private ArrayList<videobean>  video ;
  private ArrayList<String> img_src ;
  private String is_img ;
  private String type_name ;
  private String stage_name ;
  private String is_pic ;
  private String album_img ;
  private String is_video ;
  private String mood_address ;
  private String nick_name ;
  private String video_name ;
  private String video_img ;
  /**
   * user and comment_info are public and have no getter or setter, so code reads and writes them
   * directly; they are still serialized with the rest.
   */
  public  DynamicUser user ;
  public  DynamicComment comment_info ;
  private String address_name;
  /**
   * Every getter from here on returns the field as stored, so a list getter hands back the same
   * ArrayList this object holds, not a copy, and returns null if no list was set.
   */
  public String getAdd_time() {
    return add_time;
  }
  
  public String getAddress() {
    return address;
  }
  public String getAddress_name() {
    return address_name;
  }
  
  public String getAlbum_id() {
    return album_id;
  }
  public String getAlbum_img() {
    return album_img;
  }
  
  public String getAvatar() {
    return avatar;
  }
  public String getCode_name() {
    return code_name;
  }
  public String getComment_num() {
    return comment_num;
  }
  
  public String getContent() {
    return content;
  }
  
  public String getCover() {
    return cover;
  }
  
  public String getDid() {
    return did;
  }
  
  public String getId() {
    return id;
  }
  
  public ArrayList<DynamicImg> getImg() {
    return img;
  }
  
  public String getImg_json() {
    return img_json;
  }
  
  public ArrayList<String> getImg_src() {
    return img_src;
  }
  
  public String getIntro() {
    return intro;
  }
  
  public String getIs_good() {
    return is_good;
  }
  
  public String getIs_img() {
    return is_img;
  }
  
  public String getIs_pic() {
    return is_pic;
  }
  
  public String getIs_recommend() {
    return is_recommend;
  }
  
  public String getIs_top() {
    return is_top;
  }
  
  public String getIs_video() {
    return is_video;
  }
  
  public String getLat() {
    return lat;
  }
  
  public String getLike_num() {
    return like_num;
  }
  
  public String getLng() {
    return lng;
  }
  
  public String getMood_address() {
    return mood_address;
  }
  
  public String getName() {
    return name;
  }
  public String getNick_name() {
    return nick_name;
  }
  
  public String getObj_id() {
    return obj_id;
  }
  
  public String getOrigin() {
    return origin;
  }
  
  public String getPrice() {
    return price;
  }
  
  /**
   * Returns 0 both when the count is really zero and when it was never set; this getter cannot
   * tell the two cases apart.
   */
  public int getPrice_count() {
    return price_count;
  }
  
  public String getPrice_type() {
    return price_type;
  }
  
  public String getPush_type() {
    return push_type;
  }
  
  public String getReward_num() {
    return reward_num;
  }
  
  public String getScore() {
    return score;
  }
  
  public ShareData getShare_data() {
    return share_data;
  }
  
  public String getShare_num() {
    return share_num;
  }
  
  public String getShow_img() {
    return show_img;
  }
  
  public String getShow_start_time() {
    return show_start_time;
  }
  
  public String getSid() {
    return sid;
  }
  
  public String getStage_name() {
    return stage_name;
  }
  
  public String getStatus() {
    return status;
  }
  
  public String getSummary() {
    return summary;
  }
  
  public String getTitle() {
    return title;
  }
  
  public String getType() {
    return type;
  }
  
  public String getType_name() {
    return type_name;
  }
  
  public String getUid() {
    return uid;
  }
  
  public String getUpdate_time() {
    return update_time;
  }
  
  public String getUrl() {
    return url;
  }
  
  public ArrayList<videobean> getVideo() {
    return video;
  }
  public String getVideo_img() {
    return video_img;
  }
  public String getVideo_name() {
    return video_name;
  }
  
  public String getView_num() {
    return view_num;
  }
  
  /**
   * Setters store the given value as is: null is accepted, no trimming or format check is done,
   * and a list argument is kept by reference, so the caller's later edits to that list show here.
   */
  public void setAdd_time(String add_time)
  {
    this.add_time = add_time;
  }
  public void setAddress(String address)
  {
    this.address = address;
  }
  public void setAddress_name(String address_name)
  {
    this.address_name = address_name;
  }
  
  public void setAlbum_id(String album_id) {
    this.album_id = album_id;
  }
  public void setAlbum_img(String album_img)
  {
    this.album_img = album_img;
  }
  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }
  
  public void setCode_name(String code_name)
  {
    this.code_name = code_name;
  }
  
  public void setComment_num(String comment_num) {
    this.comment_num = comment_num;
  }
  
  public void setContent(String content) {
    this.content = content;
  }
  
  public void setCover(String cover) {
    this.cover = cover;
  }
  
  public void setDid(String did) {
    this.did = did;
  }
  
  public void setId(String id) {
    this.id = id;
  }
  
  public void setImg(ArrayList<DynamicImg> img) {
    this.img = img;
  }
  
  public void setImg_json(String img_json) {
    this.img_json = img_json;
  }
  
  public void setImg_src(ArrayList<String> img_src) {
    this.img_src = img_src;
  }
  
  public void setIntro(String intro) {
    this.intro = intro;
  }
  
  public void setIs_good(String is_good) {
    this.is_good = is_good;
  }
  
  public void setIs_img(String is_img) {
    this.is_img = is_img;
  }
  
  public void setIs_pic(String is_pic) {
    this.is_pic = is_pic;
  }
  
  public void setIs_recommend(String is_recommend) {
    this.is_recommend = is_recommend;
  }
  
  public void setIs_top(String is_top) {
    this.is_top = is_top;
  }
  
  public void setIs_video(String is_video) {
    this.is_video = is_video;
  }
  
  public void setLat(String lat) {
    this.lat = lat;
  }
  
  public void setLike_num(String like_num) {
    this.like_num = like_num;
  }
  
  public void setLng(String lng) {
    this.lng = lng;
  }
  
  public void setMood_address(String mood_address) {
    this.mood_address = mood_address;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public void setNick_name(String nick_name)
  {
    this.nick_name = nick_name;
  }
  
  public void setObj_id(String obj_id)
  {
    this.obj_id = obj_id;
  }
  
  public void setOrigin(String origin) {
    this.origin = origin;
  }
  
  public void setPrice(String price) {
    this.price = price;
  }
  
  public void setPrice_count(int price_count) {
    this.price_count = price_count;
  }
  
  public void setPrice_type(String price_type) {
    this.price_type = price_type;
  }
  
  public void setPush_type(String push_type) {
    this.push_type = push_type;
  }
  
  public void setReward_num(String reward_num) {
    this.reward_num = reward_num;
  }
  
  public void setScore(String score) {
    this.score = score;
  }
  
  /**
   * Keeps the caller's ShareData instance itself; it must be Serializable for this object to
   * serialize.
   */
  public void setShare_data(ShareData share_data) {
    this.share_data = share_data;
  }
  
  public void setShare_num(String share_num) {
    this.share_num = share_num;
  }
  
  public void setShow_img(String show_img) {
    this.show_img = show_img;
  }
  
  public void setShow_start_time(String show_start_time) {
    this.show_start_time = show_start_time;
  }
  
  public void setSid(String sid) {
    this.sid = sid;
  }
  
  public void setStage_name(String stage_name)
  {
    this.stage_name = stage_name;
  }
  
  public void setStatus(String status) {
    this.status = status;
  }
  
  public void setSummary(String summary) {
    this.summary = summary;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  public void setType(String type) {
    this.type = type;
  }
  
  public void setType_name(String type_name)
  {
    this.type_name = type_name;
  }
  
  public void setUid(String uid) {
    this.uid = uid;
  }
  
  public void setUpdate_time(String update_time) {
    this.update_time = update_time;
  }
  
  public void setUrl(String url) {
    this.url = url;
  }
  /**
   * The stored list is the caller's own; passing null makes getVideo return null rather than an
   * empty list.
   */
  public void setVideo(ArrayList<videobean> video) {
    this.video = video;
  }
  public void setVideo_img(String video_img)
  {
    this.video_img = video_img ;
  }
  public void setVideo_name(String video_name)
  {
    this.video_name = video_name;
  }
  public void setView_num(String view_num) {
    this.view_num = view_num;
  }
}
