/*
 * Collects circle settings as public strings: sid, cate_id, name, intro, tag_arr, permission,
 * contact numbers and email, work and shop details, bank details, contacts, address and
 * coordinates, business scope, identity and licence images, status and town_id. Nothing here
 * validates or formats them, so every value set is passed on unchanged.
 */
package com.sydetro.caifu.bean.stage_v3;

import java.io.Serializable;

/**
 * com.sydetro.caifu.bean.stage_v3.StageParams
 */
public class StageParams implements Serializable {
    private static final long serialVersionUID = 1L;
    public String sid;
    public String cate_id;
    public String name;
    public String intro;
    public String tag_arr;
    public String permission;
    public String mobile;
    public String service_type;
    public String email;
    public String tel;
    public String work_phone;
    public String work_time;
    public String work_range;
    public String bank_no;
    public String bank;
    public String contacts;
    public String address;
    public String business_scope;
    public String shop_hours;
    public String identity_img;
    public String license_img;
    public String status;
    public String town_id;
    public String stage_address;
    public String lng;
    public String lat;
}
