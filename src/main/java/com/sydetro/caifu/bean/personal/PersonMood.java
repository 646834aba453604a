/*
 * One posted mood item with public fields, all of them strings except the isLocalDyn flag and the
 * attached objects. The attached objects are the author as a DynamicUser, the image, address and
 * video lists, and a SendDynamicParams. The class is Serializable with a fixed serialVersionUID,
 * so it can be passed whole as long as every type it references is serializable too.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.culturearea.DynamicAddress;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.videobean;
import com.sydetro.caifu.bean.params.SendDynamicParams;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonMood implements Serializable {
    
    /**
     * Fixed at 1 so that serialized copies stay readable after compatible field changes. Changing
     * it rejects data serialized earlier.
     */
    private static final long serialVersionUID = 1L;
    public String id,uid,content,is_img,is_at,mood_address,lat,lng;
	public String feed_type,comment_num,like_num,reward_num, share_num;
	public String is_video,video_img,video_name,is_address,share_id,share_type;
	public String last_time, add_time,unix_time,is_public,update_time,origin;
    //本地数据的标识
    public String client_id, localstatus,is_show,status,collect_num;
    
    /**
     * Starts as false, and nothing in this class sets it to true.
     */
    public boolean isLocalDyn = false;
    
    public DynamicUser user;
    public ArrayList<DynamicImg> img;
    public ArrayList<DynamicAddress> address;
    public ArrayList<videobean> video;
    
    /**
     * Public and mutable, so any code that holds the object can replace it.
     */
    public SendDynamicParams dynamicParams;
    
//"id": "13",
//"uid": "2",
//"content": "今天动态 。",
//"is_img": "0",
//"last_time": "0",
//"unix_time": "1424252028",
//"is_at": "0",
//"mood_address": "",
//"lat": "",
//"lng": "",
//"add_time": "1424252028",
//"share_id": "0",
//"share_type": "0",
//"is_public": "0",
//"update_time": "0",
//"origin": "0",
//"is_show": "1",
//"comment_num": "0",
//"like_num": "0",
//"reward_num": "0",
//"share_num": "0"
}
