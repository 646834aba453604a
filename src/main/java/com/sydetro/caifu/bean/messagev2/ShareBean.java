package com.sydetro.caifu.bean.messagev2;

import java.io.Serializable;

/**
 * 个人分享 所选择的 群组对象
 */
public class ShareBean implements Serializable{

	private static final long serialVersionUID = 1L;
    //选择从xx获得的数据时,有该标志(没有的时候默认返回1)
	public int select = 1;//" : 0 ,    //添加分享(1  选择,比字段改动的我不想管) 选择用户,群组的时候有用
	/**
	 * Uses 1 for user and 2 for stage, unlike MsgConstant's 0/1 chat codes. Fill the user block or
	 * the stage block to match.
	 */
	public int msg_type;  //消息类型  1用户user; 2群组 stage
	/*** user 用户     begin *****/
	public String nick_name;   //nick_name: "大哥",    //用户昵称的字段
	public String uid;   //uid: "11",  //用户id字段(同现在接口的集合)
	public String avatar;  //avatar: ""  //用户头像(同现在接口的集合)
	/*** user 用户     end *****/
	
	/*** stage  群组     begin *****/
    public String type;  //type: "1",     //亭人状态（1,异常举人2,痊愈举人,3正常举人）
	public String stage_name;  //stage_name: '测试亭人111',   //亭人名称(命名action)
	public String sid;   //sid: "111",    //亭人id
	public String stage_cover;  //stage_cover: "http://xxx.jpg",    //亭人封面(命名action)
	/*** stage  群组     end *****/
	
	public String service;  //service: "服务",  //用户服务(群组服务 和 用户服务 都是这个,没单独命名过字段)	
    /**
     * is_new is left out of toString.
     */
    public int is_new;
    
	@Override
	public String toString() {
		return "ShareBean{" +
				"select=" + select +
				", msg_type=" + msg_type +
				", nick_name='" + nick_name + '\'' +
				", uid='" + uid + '\'' +
				", avatar='" + avatar + '\'' +
				", type='" + type + '\'' +
				", stage_name='" + stage_name + '\'' +
				", sid='" + sid + '\'' +
				", stage_cover='" + stage_cover + '\'' +
				", service='" + service + '\'' +
				'}';
	}
}
