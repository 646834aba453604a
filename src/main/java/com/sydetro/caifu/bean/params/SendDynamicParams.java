/*
 * State for publishing or editing a post: text, an optional video with local paths, image lists
 * tracked through upload, location, visibility and source. The full image set lives in allList,
 * successList collects the images already uploaded, and mIndexSuccess and mIndexFailure mark
 * upload positions. Flags such as is_Img and is_public are strings holding 0 or 1 rather than
 * booleans. A new instance defaults to a draftbox request (isDraftbox "1"), not an edit, with
 * from_type 0.
 */
package com.sydetro.caifu.bean.params;

import com.sydetro.caifu.bean.culturearea.DynamicImg;

import java.io.Serializable;
import java.util.List;

/**
 * 发送动态参数对象
 */
public class SendDynamicParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 是否编辑修改，默认false
     */
    public boolean isEdit = false;

    /** 是否草稿箱请求  0/1 ,默认1*/
    public String isDraftbox="1";

    /**
     * 动态唯一标识
     */
    public String dynPrimarykey;

    /**
     * 是否视频
     */
    public String isVideo;

    /**
     * 视频路径,本地URI
     */
    public String videopath;
    /**
     * 视频名称
     */
    public String video_name;
    /**
     * 视频封面,本地URI
     */
    public String video_img;

    /**
     * 是否包含图片 0/1
     */
    public String is_Img;

    /**
     * moodid
     */
    public String moodid;

    /**
     * 内容
     */
    public String content;

    /**
     * 发布的图片总列表
     */
    public List<DynamicImg> allList;
    /**
     * 成功上传的图片列表
     */
    public List<DynamicImg> successList;
    /**
     * 上传失败的图片索引
     */
    public int mIndexFailure;
    /**
     * 上传成功的图片索引
     */
    public int mIndexSuccess;

    /**
     * 经度
     */
    public String lng;

    /**
     * 纬度
     */
    public String lat;

    /**
     * 地址
     */
    public String address;

    /**
     * 是否公开 0/1
     */
    public String is_public;

    /**
     * 标识客户端
     */
    public String client_id;

    /**
     * 标识来源,默认为0
     */
    public int from_type=0;

    @Override
    public String toString() {
        // Lists every data field, including both image lists, so one logged instance shows the
        // whole upload state.
        return "SendDynamicParams [isEdit=" + isEdit + ", isDraftbox=" + isDraftbox + ", dynPrimarykey=" + dynPrimarykey + ", isVideo=" + isVideo
                + ", videopath=" + videopath + ", video_name=" + video_name + ", video_img=" + video_img
                + ", is_Img=" + is_Img + ", moodid=" + moodid + ", content=" + content
                + ", allList=" + allList + ", successList=" + successList + ", mIndexFailure=" + mIndexFailure + ", mIndexSuccess=" + mIndexSuccess
                + ", lng=" + lng + ", lat=" + lat + ", address=" + address + ", is_public=" + is_public + ", client_id=" + client_id + ", from_type=" + from_type + "]";
    }
}
