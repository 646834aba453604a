package com.sydetro.caifu.bean.relay;

import java.io.Serializable;
import java.util.List;

//活动详情结构
public class RelayAct implements Serializable{

	/**
	 * The version stays fixed at 1, so adding fields still lets older serialized data be read.
	 * Changing an existing field's type breaks that.
	 */
	private static final long serialVersionUID = 1L;
	
	public String id;                    //id	概要圈ID
	public String title;                 //title 概要圈活动标题
	public String show_cover;            //show_cover           是否显示封面
	public String cover;                //cover 封面
	public String content;              //content 概要圈内容
	public String summary;              //summary 简介
	public String is_recommend;         //is_recommend 是否推荐
	public String url;                  //url图文链接
	public String event_address;         //event_address 活动地址
	public String lng;                  //lng  活动经度
	public String lat;                  //lat 活动纬度
	/**
	 * Writing a RelayAct throws if a non-null city, province or town is not serializable. The same
	 * holds for the elements and List objects in partake_option and price_info.
	 */
	public RelayCity city;              //city  城市
	public RelayCity province;            //	province 省份
	public RelayCity town;                 //town 乡镇名称
	public LabelType type_info;         //type_info 活动类型说明 {id, name}
	public String agio_info;             //agio_info 折扣说明
	public String partake_end_time;      //partake_end_time 报名截止时间
	public String price_type;            //price_type 单价
	public String start_time;            //start_time  活动开始时间
	public String end_time;              //end_time 活动结束时间
	public String add_time;              //add_time 添加时间
	public String is_close;              //is_close 是否关闭
	public String view_num;              //view_num 浏览量
	public String comment_num;            //comment_num  评论数
	public String like_num;              //like_num 点赞数
	public String share_num;             //share_num 分享数
	public String agio;                  //agio 折扣
	public String partake_num;           //partake_num 报名人数
	public List<RelayActOption> partake_option;  //partake_option  选项
	public List<RelayPriceInfo> price_info;      //price_info 票证信息

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getSummary() {
		return summary;
	}

	public String getevent_address() {
		return event_address;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public LabelType getType_info() {
		return type_info;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getIs_close() {
		return is_close;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public String getView_num() {
		return view_num;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getPartake_num() {
		return partake_num;
	}

}
