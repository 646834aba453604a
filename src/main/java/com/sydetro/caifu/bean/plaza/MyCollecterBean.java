/*
 * Models a response listing a user's own published and shared items, with the entries held under
 * data. Each DataBean is a MultiItemEntity whose getItemType turns the raw type string, and for
 * shares also share_type, into one of the int constants below. A multi-item list adapter can then
 * choose a row layout per entry. Entries with no recognised type map to 0.
 */
package com.sydetro.caifu.bean.plaza;

import cn.trinea.android.common.util.StringUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sydetro.caifu.bean.RespBase;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.relay.ObjInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
public class MyCollecterBean extends RespBase {
    // 列表项类型：我发表的
    public static final int isPublishedCard = 4;
    // These constants are the view types getItemType returns. Their values 1, 2, 4, 5, 9, 10, 11,
    // 12 and 13 are all different and none is 0, so each kind gets its own type apart from the
    // fallback.
    public static final int isPublishedMood = 1;
    public final static int isPublishedService = 10;
    public final static int isPublishedGoods = 12;
    // 列表项类型：我分享的
    public static final int isShare_card = 5;
    public static final int isShare_mood = 2;
    public final static int isShare_service = 11;
    public final static int isShare_goods = 13;
    public static final int isShare = 9;

    // Stays null until it is set or filled in, so a caller must check it before iterating.
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    // Marked Serializable so an entry can go through Java serialization. That only succeeds if the
    // non-null user and obj_info objects can be serialized too.
    public static class DataBean implements MultiItemEntity, Serializable {

        private String id;
        @SerializedName("status")
        private String statusX;
        private String add_time;
        private String share_type;
        private String uid;
        private String obj_id;
        private String type;
        private DynamicUser user;
        private ObjInfo obj_info;


        public String getAdd_time() {
            return add_time;
        }

        public String getId() {
            return id;
        }

        @Override
        public int getItemType() {
            // The isEmpty check also keeps a null type out of the String switch, which would throw
            // a NullPointerException. For example, type "-1" returns isPublishedMood (1), and type
            // "9" with share_type "10" returns isShare_service (11).
            if (!StringUtils.isEmpty(type)) {
                switch (type) {
                    case "4":
                        return isPublishedCard;
                    case "1":
                    case "-1":
                        return isPublishedMood;
                    case "10":
                        return isPublishedService;
                    case "12":
                        return isPublishedGoods;

                    case "9":
                        // 分享项按被分享内容的类型区分
                        if (share_type == null) break;
                        if (share_type.equals("1")) {
                            return isShare_mood;
                        }
                        else if (share_type.equals("4")) {
                            return isShare_card;
                        }
                        if (share_type.equals("10")) {
                            return isShare_service;
                        }
                        if (share_type.equals("12")) {
                            return isShare_goods;
                        }
                        break;
                }
            }
            // Unknown types, empty types and unmatched shares all end here with 0, a value none of
            // the constants uses.
            return 0;
        }

        public String getObj_id() {
            return obj_id;
        }

        public ObjInfo getObj_info() {
            return obj_info;
        }

        public String getShare_type() {
            return share_type;
        }

        public String getStatusX() {
            return statusX;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public DynamicUser getUser() {
            return user;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setObj_id(String obj_id) {
            this.obj_id = obj_id;
        }

        public void setObj_info(ObjInfo obj_info) {
            this.obj_info = obj_info;
        }

        public void setShare_type(String share_type) {
            this.share_type = share_type;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUser(DynamicUser user) {
            this.user = user;
        }

    }
}
