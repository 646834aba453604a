/*
 * Serializable bean for one comment, with public fields and matching getter/setter pairs that read
 * and write them directly. A comment carries its author and reply target as DynamicUser objects,
 * nested replies as a list of further DynamicComment objects, and the commented entry as a whole
 * Dynamic in obj_info. A comment tree and its parent entry can therefore serialize together.
 * delete_position is the only primitive field.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <b>描述说明：</b><br>
 * 动态列表对动态评论的实体类
 */

public class DynamicComment implements Serializable {
    public static final long serialVersionUID = 1L;

    public String id;//动态评论的ID
    public String type;
    public String obj_id;//动态的ID
    public String content;//评论的内容
    public String uid;//评论用户的ID
    public String reply_id;//回复的ID
    public String reply_uid;//回复用户的ID
    public String add_time;//评论的添加时间
    public String is_delete;//是否删除动态
    public String url;
    public String num;
    public DynamicUser user;//评论用户的信息
    /**
     * An int, so it reads 0 when never set. An unset value cannot be told apart from an explicit
     * position 0.
     */
    public int delete_position;

    /**
     * Each reply is itself a DynamicComment that may have its own reply_list, so replies can nest
     * to any depth. Code walking the tree recursively meets null lists wherever none was set.
     */
    public ArrayList<DynamicComment> reply_list;//被回复的对象
    public DynamicUser reply_user;//回复的用户信息
    /**
     * A Dynamic whose comment_list contains this same comment creates a reference cycle. Java
     * serialization writes it once and refers back to it, but recursive code that follows both
     * links must stop on its own.
     */
    public Dynamic obj_info;//动态信息
    public String push_id;


    /**
     * A static accessor for the serialization constant. It returns 1 and does not depend on any
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public DynamicUser getUser() {
        return user;
    }

    public void setUser(DynamicUser user) {
        this.user = user;
    }

    public ArrayList<DynamicComment> getReply_list() {
        return reply_list;
    }

    public void setReply_list(ArrayList<DynamicComment> reply_list) {
        this.reply_list = reply_list;
    }

    public DynamicUser getReply_user() {
        return reply_user;
    }

    public void setReply_user(DynamicUser reply_user) {
        this.reply_user = reply_user;
    }

    public Dynamic getObj_info() {
        return obj_info;
    }

    public void setObj_info(Dynamic obj_info) {
        this.obj_info = obj_info;
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public int getDelete_position() {
        return delete_position;
    }

    public void setDelete_position(int delete_position) {
        this.delete_position = delete_position;
    }

    /**
     * Prints only id through is_delete plus user. reply_list, reply_user, obj_info, url, num,
     * push_id and delete_position are left out, which also keeps Dynamic.toString from recursing
     * through obj_info.
     */
    @Override
    public String toString() {
        return "DynamicComment [id=" + id + ", type=" + type + ", obj_id="
                + obj_id + ", content=" + content + ", uid=" + uid
                + ", reply_id=" + reply_id + ", reply_uid=" + reply_uid
                + ", add_time=" + add_time + ", is_delete=" + is_delete
                + ", user=" + user + "]";
    }


}
