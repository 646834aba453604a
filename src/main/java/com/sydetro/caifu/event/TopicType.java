package com.sydetro.caifu.event;

/**
 * Every listener receives every message, including the frame tick, so each must check this type
 * and ignore the rest. The 150 ms in the ANIMATION_FRAME_NOTIFY comment is the delay set in
 * TopicBus.startScheduler, so change both together. A listener matches a constant by identity
 * only, so similar names never stand in for one another.
 */
public enum TopicType {

    /**
     * 每隔150ms触发一次
     */
    ANIMATION_FRAME_NOTIFY,

    /*****************************业务定义**********************************/
    /**
     * 上下拉刷新
     */
    TRIGGER_REFRESH,

    /**
     * 发动态发文化圈
     */
    NOTIFY_DYN_ALUBM,// 文化圈刷新


    /**
     * 取消/发布申请 数据刷新
     */
    SEND_REFRESH_PA,

    /***
     * 刷新广场头部头像View
     */
    REFRESH_PALZZ_HEAD_VIEW,

    /**
     * 切换界面
     */
    CHANGE_TABLE_INDEX,

    /**
     * 删除话题后刷新图片墙
     */
    TALK_DELETE_REFRESH,

    /**
     * 重新加载webactivity
     */
    RELOAD_WEBACTIVITY,

    /**
     * Has no description here; its data and payload meaning is whatever sender and receiver agree
     * on.
     */
    STAGE_PUBLISHED_EDIT_SAVE,

    /**
     * Separate from RELOAD_WEBVIEW2, so a listener checking one of them does not react to the
     * other.
     */
    RELOAD_WEBVIEW,

    // 重新加载webview
    RELOAD_WEBVIEW2,

    // 关闭
    FINISH_THIS_ACITVITY,

    /**
     * 更新粉丝数
     */
    UNREAD_FANS_NUM,
    /**
     * 更新粉丝数红点
     */
    FANSNUMBER,

    /**
     * 刷新用户信息
     */
    RELOAD_USER_DATA,

    /**
     * 清空相册照片列表
     */
    RELOAD_PHOTO_LIST,

    /**
     * Has no description here; sender and receiver define what data carries.
     */
    PHOTO_DETELET_REFRESH,

    /**
     * 修改昵称时同步userbean
     */
    UPDATE_USER_NAME,

    /**
     * Distinct from REFRESH_FOLLOW_GROUP below, so each needs its own listener check.
     */
    UPDATE_FOLLOW_GROUP,

    /**
     * 刷新个人分组
     */
    REFRESH_FOLLOW_GROUP,


    UPDATE_ALBUM_DETAIL_LIKE_NUM,

    /**
     * 传递 groupId(userId_groupId)
     */
    SEND_GROUP_ID,

    /**
     * 个人主页传递userid 给 天使列表
     */
    ANGEL_LIST_USERID,

    /**
     * TPersonHomeGroupListActivity传递给 天使列表
     */
    ANGEL_LIST_GROUP,

    /**
     * Distinct from MOVE_USER_INTO_GROUP, so each direction is handled by its own check.
     */
    REMOVE_USER_INTO_GROUP,

    /**
     * 传递userId 给 粉丝列表
     */
    FANS_USER_ID,

    /**
     * 取得TPersonHomeGroupListActivity 的group
     */
    FANS_GROUP_INTO,

    /**
     * 信息广场传groupid给TPersonHomeGroupListActivity
     */
    FANS_GROUP_PLAZZ_INTO,
    /**
     * 个人主页传groupid给TPersonHomeGroupListActivity
     */
    PERSON_HOME_USER_GROUP_INTO,

    MOVE_USER_INTO_GROUP,

    /**
     * 传递userId 给 关注列表
     */
    FOLLOW_USER_ID,

    /**
     * 传递userId给天使列表
     */
    ANGEL_USEID,

    /**
     * 传递userId 猜你喜欢
     */
    GUESS_USER_ID,

    GUESS_GROUP_ID,

    /**
     * 个人信息变化
     */
    PERSONINFO_CHANGE,

    /**
     * 更新喜欢数量 Album
     */
    LIKE_NUMBER,

    /**
     * 关注备注刷新
     */
    REMARK_FOLLOW_REFRESH,

    /**
     * 添加分组的时候 关注页需要刷新
     */
    ADD_GROUP_FOLLOW_REFRESH,

    /**
     * 猜你喜欢 同步关注列表的变化
     */
    GUESS_LIKE_LIST_GROUP_FOLLOW_REFRESH,

    /**
     * 传递userId 给 喜欢列表
     */
    LIKE_LIST_USER,

    /**
     * 传递喜欢列表 userId
     */
    LIKE_LIST_USER_ID,

    /**
     * 绑定新手机号成功后隐藏输入旧密码界面
     */
    BINDED_PHONE_NUMBER_HIDE_OLDPWD,

    /**
     * 传递打赏列表
     */
    REWARD_LIST,

    /**
     * 打赏公告
     */
    REWARD_LIST_PLAZA,
    /**
     * 传递给相册的田专用图像地址
     */
    USER_AVATAR,
    /**
     * 发布心情成功后添加在最前边
     */
    ADD_SEND_MOOD,
    /**
     * 广场tab右上角小红点
     */
    SQUARE_NEW_DYNAMIC_RED_ICON,
    //双击动画tab到顶并刷新
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_SQUARE,
    /**
     * Each DOUBLE_CLICK_TO_TOP_AND_REFRESH constant names its own list, so a new list needs a new
     * constant and a matching listener check.
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_CULTRUECIRCLE,
    /**
     * 广场加关注
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_SQUARE_BOTTOM,
    /**
     * Same pattern as the constants around it: one constant per list.
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_STUDY,
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGEHOME,
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_GOODS_COLLECT,
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_NEAR_PERSON,
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_GOOD_TOPIC,
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_TOPIC,
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_TOPIC_LIST,

    /**
     * 天使列表
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_ANGELS,

    /**
     * 寻找朋友
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_FINDFRIEND,

    /**
     * 附近朋友
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_NEARFRIEND,


    /**
     * 服务列表
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_SERVICE_LIST,
    /**
     * 活动列表
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGE_LIST,
    /**
     * 朋友
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_FRIENDS,
    /**
     * 我的收藏
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_MY_COLLECT,
    /**
     * 粉丝
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_FANS_LIST,
    /**
     * 我的关注
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_MY_FOLLOW_LIST,
    /**
     * 我参加的碓
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_MY_STAGES_LIST,
    /**
     * 碓列表
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGE_DYNAMIC_LIST,
    /**
     * 碓全部成员
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGE_ALL_MEMBERS,
    /**
     * 心情
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_PERSON_MOOD_LIST,
    /**
     * 新增-主题下商品列表
     */
    DOUBLE_CLICK_TO_TOP_AND_REFRESH_GOODS_LIST,
    /**
     * 新增-消息角标
     */
    MESSAGE_COUNT,
    /**
     * 跳转TAB下标
     */
    CHANGE_TAB,
    /**
     * Separate from CHANGE_TAB and CHANGE_TAB_CHOICE, so a CHANGE_TAB listener does not see it.
     */
    CHANGE_TAB_PLAZZ,
    /*首页跳转到文化圈精选Tab*/
    CHANGE_TAB_CHOICE,
    /**
     * 分享完动态 发送通知刷新
     */
    SHARE_DYNAMIC_SUCCESS_REFRESH_CULTURE,


    /**
     * 活动分享结束后 通知评价页刷新
     */
    NOTICE_ACT_FINISH,

    /**
     * 通知订单列表 更新spd状态
     */
    NOTICE_WX_FINISH,

    /**
     * 微信通知 更新活动订单列表
     */
    NOTICE_WX_FINISH_TWO,


    /**
     * 订单支付成功 刷新详情页状态
     */
    NOTICE_ORDER_FINISH_OK,

    /**
     * 活动报名提交 刷新界面
     */
    NOTICE_SUBMIT_FINISH,
    /**
     * 发送退款理由
     */
    SEND_REFUND_REASON,

    /**
     * 改变退款状态
     */
    CHANGE_REFUND_STATUS,

    /**
     * 退出碓
     */
    STAGE_EXIT,
    /**
     * Distinct from CHANGE_TAB and CHANGE_TABLE_INDEX, so each is matched on its own.
     */
    CHANGE_HOME_INDEX,
    /**
     * 成功发布动态会刷新左侧广场列表
     */
    ONREFRESH_PLAZA,

    /**
     * Has no description here; sender and receiver define any data it carries.
     */
    HOMEPAGE_RELOAD,
    /**
     * 首頁 動態,說說 刷新
     */
    DYNAMIC_MOOD_FLUSH,

    /**
     * 广场删除评论
     */
    DELETE_COMMENT_PLAZA,
    /**
     * 文化圈删除评论
     */
    DELETE_COMMENT_CULTURE_CIRCLE,
    /**
     *
     * 学习删掉评论
     */
    DELETE_COMMENT_STUDY,
    /**
     *
     * 话题删掉评论
     */
    DELETE_COMMENT_TALK,
    /**

     * 心情详情删除评论
     */
    DELETE_COMMENT_MOOD_DETAIL,
    /**

     * 分享详情删除评论
     */
    DELETE_COMMENT_SHARED_DETAIL,
    /**
     * 碓 消息开启、关闭免打扰
     */
    STAGE_MESSAGE_OPEN_OR_CLOSE_DISTURB,
    /**
     * 碓 发布新的碓公告
     */
    STAGE_MESSAGE_BULLETN,


    /**
     * 動態地址成功添加 刷新UI
     */
    NOTICE_ADDRESS_REFRESH,

    /**
     * 传递地址
     */
    SEND_ADDRESS_ID,

    /**
     * 传递地址  位置
     */
    SEND_ADDRESSID_POSITION,
    /**
     *  传递对应位置的地址data
     */
    SEND_ADDRESS_DATA,

    /**
     * 填写订单添加地址成功
     */
    NOTICE_FILLORDER_REFRESH,
    /**
     * 设置商品详情数据
     */
    SET_COMMOIDTY_DATA,
    /**
     *  刷新完毕
     */
    REFRESH_COMPLETE,

    /**
     * 删除指定商品
     */
    REMOVE_COMMOIDTY_ITEM,
    /**
     * 删除待发送动态
     */
    REMOVE_WAIT_POISITION,
    /**
     * 待发送动态刷新
     */
    REFRESH_WAIT_SEND,

    /***
     * 发布碓成功，活动关闭
     */
    FINISH_DETAIL,


    /**
     * 通知显示电话号码
     */
    NOTICE_DISPLAY_PHONE_NO,

    /**
     * 显示文化圈 待发送动态
     */
    NOTICE_CIRCLE_SHOW_DIALOG,
    /**
     * 显示我的动态待发送
     */
    NOTICE_MY_DYNAMIC_SHOW_DIALOG,

    /**
     * 显示文化技术和私密心情界面的待发送
     */
    NOTICE_PRIVATE_MOOD_LIST_SHOW_DIALOG,

    /**
     * 广场发送失败待发送删除
     */
    REMOVER_WAITSEND_POS,

    /**
     * 重新加载商品额商品详情页信息
     */
    RELOAD_COMMOIDTY_DETAIL,

    /**
     * 刷新话题页面动态的列表
     */
    REFRESH_TOPIC_LIST,

    /**
     * 刷新个人动态列表
     */
    REFRESH_MYDYN_LIST,

    /**
     * 刷新主题下话题详情中的商品列表
     */
    REFRESH_GOODS_LIST,
    /**
     * Paired by name with REFRESH_GOODS_LIST above, but matched as a separate constant.
     */
    REMOVE_GOODS_LIST,

    /**
     * 主页的=TalkFragment==发送成功后刷新动态列表
     */
    TALK_HOME_SENDDYN,

    /**
     * 主页的=DataA=发送成功后刷新动态列表
     */
    MYDYN_HOME_SENDDYN,
    /**
     * DataA=发送成功后往列表顶部添加本地动态---+的情况
     */
    MYDYN_LOCAL_DYN,
    /**
     * 动态中删除后刷新相应动态列表
     */
    MYDYN_DEL_DYN,
    /**
     * 刷新
     */
    DELETE_PERSON_MOOD_REFRESH_LIST,
    /**
     * 发布碓动态 设置 peozzId 进详情
     */
    SEND_DYNAMIC_SET_IMAGE_POSITION,

    /**
     * MyStageFragment====》ActivityStageHome 刷新数据
     */
    MYSTAGE_FRAGMENT_TO_ACTIVITY_LOADDATA,

    /**
     * 填写订单--选择场次活动
     */
    SEND_CHOOSE_SCREENINGS,
    /**
     * 填写订单--场次活动---价格继承检验弹出
     */
    SEND_SCREENINGS_PRICE,

    /**
     * 该订单无效
     */
    THIS_ORDER_INVALID,

    /**
     * 发布动态成功刷新碓主页动态
     */
    PUB_POST_SUCCESS_REFRESH_STAGE_HOME,

    /**
     * 微信分享成功刷新增加借力　复活活动详情数据
     */
    NOTIFY_PUBLISH_SUCCESS_v3,

    /**
     * 微信分享成功刷新增加借力　复活活动详情数据
     */
    NOTIFY_STAGE_HOME_v3,
    /**
     * 删除碓所有成员  刷新碓所有成员列表数据
     */
    DEL_ALL_MEMBER_REFRESH,
    /**
     * 创建碓成功 之后再调起系统分享后 finish该界面
     */
    FINISH_CREAT_ACTIVITY,
    /**
     * 服务页面----碓点进活动界面后成功报名完成调至活动列表界面
     */
    FINISH_SERVE_CREAT_ACTIVITY,
    /**
     * 开通碓后成功界面finish
     */
    FINISH_StageV3_ACTIVITY,
    /**
     * 成功完成热点动态的转播
     */
    FINISH_SERVE_RELAY_ACTIVITY,
    /**
     * 成功完成热点动态的转播 提示回话题话题列表
     */
    FINISH_SERVE_RELAY_ACTIVITY2,
    /**
     * 退出碓界面或创建或加入碓界面
     */
    FINISH_STAGE_HOME_ACTIVITY,
    /**
     * 推出碓主页刷新加入的碓--首页fragment
     */
    EXIT_STAGE_REFRESH_JOINED_STAGE_FRAGMENT,

    /**
     * Distinct from NOTIFY_STAGE_HOME_v3, so listeners for either must check both if both apply.
     */
    NOTIFY_STAGE_HOME,

    /**
     * 发出商品Data到发布动态界面
     */
    SEND_COMMOIDTY_DATA,
    // 广场发出商品信息给ActCirclePublish推出 提交返回操作 Fragment_Plazz_Home悬浮
    SEND_COMMOIDTY_POISITION,
    // 圈子发出商品信息给ActCirclePublish推出 提交返回操作 Fragment_Plazz_Home悬浮
    SEND_COMMOIDTYFRAGMENT_POISITION,

    // 把服务位置、
    SEND_SERVE_POISITION,

    /**
     * These three are separate constants, and each order list checks only its own.
     */
    NOTIFY_ROMOVE_SERVICE_ORDER_ITEM,
    NOTIFY_ROMOVE_COMMOIDTY_ORDER_ITEM,
    DELETE_ORDER_ACTSELLCOMMOIDTYDETAIL,

    /**
     * 通知文化主页滑到下次[文化圈]时变滑回文化
     */
    NOTIFY_COMMUNITY_SCROLL_POSITION,

    /***
     * 分享完动态 发送通知刷新 转播 > 回到文化圈
     */
    SEND_DYNAMIC_SUCCESS_GO_CULTURE_CIRCLE,

    /**
     * 打赏主题广场
     */
    REWARD_FLAG_PLAZA,
    /**
     * 打赏文化圈
     */
    REWARD_FLAG_CULTURE_CIRCLE,
    /**
     * 打赏话题详情
     */
    REWARD_FLAG_TOPIC,
    /**
     * 打赏个人主页
     */
    REWARD_FLAG_PERSON_HOMEPAGE,
    /**
     * 打赏心情详情
     */
    REWARD_FLAG_MOOD_DETAIL,
    /**
     * 打赏活动分享详情
     */
    REWARD_FLAG_SHARE_DETAIL,
    /**
     * 打赏照片专辑
     */
    REWARD_FLAG_PHOTO_DETAIL,
    /**
     * webview 传递 红包H5 id 去打开查看详情// 订单成功 微信分享之后  点击红包H5 打赏
     */
    REWARD_FLAG_CARD_DETAIL_H5,
    /**
     * Has no description here; its meaning rests on the sender and its listeners.
     */
    CHANGE_UI,
    /**
     * 将修改过的文化圈new文化推荐的title设置到cover中
     */
    NOTIFY_SET_CULTURE_CIRCLE_COVER_RECOMMEND_COVER,
    /**
     * 如果更换封面为拍照的，需要显示底部的控制条
     */
    NOTIFY_SET_CULTURE_CIRCLE_COVER_TAKE_PICTURE,
    /**
     * 裁剪图片完成
     */
    NOTIFY_SET_CULTURE_CIRCLE_COVER_CROP,
    /**
     * 在主题里评论后通知广场进入评论刷新
     */
    NOTIFY_PLAZA_REFRESH_COMMENT,
    /**
     * 在广场里评论后通知主题里进入评论刷新
     */
    NOTIFY_DYNAMIC_TALK_REFRESH_COMMENT,
    /**
     * 在个人主页评论后通知文化圈进入评论刷新
     */
    NOTIFY_CULTURE_CIRCLE_REFRESH_COMMENT,
    /**
     * 在文化圈主页评论后通知个人主页进入评论刷新
     */
    NOTIFY_PERSON_HOME_REFRESH_COMMENT,
    /**
     * 删除广场主页动态进行动态列表更新
     */
    DELETE_DYNAMIC_ON_PLAZA,
    /**
     * 删除文化圈主页动态进行动态列表更新
     */
    DELETE_DYNAMIC_ON_CULTURE_CIRCLE,
    /**
     * 删除主题流动态进行动态列表更新
     */
    DELETE_DYNAMIC_ON_TALK,
    /**
     * 删除个人主页动态进行动态列表更新
     */
    DELETE_DYNAMIC_ON_PERSON_HOME,
    /**
     * 删除个人心情 动态列表更新
     */
    DELETE_DYNAMIC_ON_PERSON_MOOD_LIST,
    /**
     * 删除文化圈主页分享列表进刷新分享列表
     */
    DELETE_SHARED_DYNAMIC_ON_CULTURE_CIRCLE,
    /**
     * 删除个人主页分享列表进刷新分享列表
     */
    DELETE_SHARED_DYNAMIC_ON_PERSON_HOME,
    /**
     * 显示文化圈推荐列表红点
     */
    NOTIFY_DISPLAY_CULTURE_CIRCLE_RED_POINT,
    /**
     * 隐藏文化圈推荐列表红点
     */
    NOTIFY_HIDE_CULTURE_CIRCLE_RED_POINT,

    /**
     * 设置个人资料头像
     */
    SET_PERSON_HEAD_ICON,
    /**
     * 接口返回说重置关系，就发布这个
     */
    RESET_RELATION,

    /**
     * 订单里改变购买商品的下单数
     */
    CHANGE_BUY_COMMOIDTY_NUM,
    /**
     * 订单里改变出售商品的下单数
     */
    CHANGE_SELL_COMMOIDTY_NUM,
    /**
     * 发布动态成功后进行界面的跳转TAB经典/全部
     */
    SEND_DYNAMIC_SUCCESS_SET_VIEWPAGER_POSITION,
    /**
     * 广场处的推荐列表新动态的数量显示
     */
    NOTIFY_PALZA_DISPLAY_NEW_DYNAMIC_NUM,
    /**
     * 文化圈处的推荐列表新动态的数量显示
     */
    NOTIFY_CULTURE_CRCLE_DISPLAY_NEW_DYNAMIC_NUM,
    /**
     * 广场处的推荐列表的tab更新动态的个数
     */
    NOTIFY_DISPLAY_PLAZA_TITLE_RED_POINT,
    /**
     * 隐藏广场处的推荐列表的tab更新动态的个数
     */
    NOTIFY_HIDE_PLAZA_TITLE_RED_POINT,
    /**
     * 文化圈不显示打赏
     */
    NOTIFY_NO_DISPLAY_UPDATE_DYNAMIC_NUMS,
    /**
     * 通知文化圈封面更新
     */
    NOTIFY_CULTURE_CIRCLE_COVER_UPDATE,
    /**
     * 复活状态
     */
    MYDYN_DYN_STATUS,
    /**
     * 有未读消息的状态
     */
    MYDYN_DYN_ISNEW,
    /**
     * 选择图片路径
     */
    SEND_PAHT_NAME,
    /**
     * 关注成功后刷新文化圈
     */
    FOLLOW_SUCCESS_REFRESH_CULTURE_CIRCLE,
    /**
     * 设置新的粉丝数 隐藏
     */
    SET_NEW_FANS_NUM_GONE,
    /**
     * 退出登录后文化那里的小红点要去除 要不断刷新
     */
    EXIT_LOGIN_NOTIFY_CULTURE_HIDE_RED_POINT,
    /**
     * 个人模块向刷新个人Fragment发消息
     */
    NOTICE_PERSONFRAGMENT_SCORE,
    /**
     * 自己创建登录输入界面向关闭登录界面发消息
     */
    NOTICE_FINISH_LOGIN_INPUT_ACTIVITY,
    /**
     * 刷新交友界面
     */
    NOTICE_FINISH_UPDATE_FINDFRIENDS_UI,
    /**
     * 刷新交友界面
     */
    NOTICE_FINISH_UPDATE_follow,
    /**
     * 刷新交友界面
     */
    NOTICE_FINISH_UPDATA_FOLLOW_PERLIST,
    /**
     * 刷新附近界面，关注
     */
    NOTICE_NEARFRAGMENT_UPDATE_follow,
    /**
     * 微信发布动态分享成功，通知刷新界面
     */
    NOTICE_REFRESH_PERSON_MOOD_ACTIVITY,
    /**
     * 删除话题结束通知刷新文化圈界面
     */
    NOTICE_REFRESH_CULTURECIRCLEFRAGMENT,
    /**
     *　　文化圈没有关注人的时候，隐藏状态 去广场
     */
    CULTURE_CIRCLE_NO_DATA_NOTIFY_GO_PLAZA,
    /**
     * 设置搜索第一位置 发现公告，名家直播
     */
    NOTIFY_SEARCH_SETITEM,
    /**
     *  扫码 收到订单ID 通知接收商品行 展示自提码
     */
    SCAN_ORDER_ID_NOTIFY_TO_DISPLAY,

    /**
     * 成功销售完成 通知 订单列表更新关闭
     */
    SUCCESS_SELL_OUT_GOODS_NOTIFY_ORDER_LIST,

    /**
     * 没有关注的人  则不显示右上角小红点
     */
    CULTURE_NO_FOLLOW_DATA_TO_NOTIFY_HIDE_RED_POINT,
    /**
     * 完成登录的三方回调绑定手机号
     */
    NOTIFY_FINISH_THIRD_LOGIN_BING_PHONE,
    /**
     * The goods and active variants are separate, so a listener must name each one it handles.
     */
    NOTIFY_FINSH_SHARE_UPDATE_GOODS,
    NOTIFY_FINSH_SHARE_UPDATE_ACTIVE,
    /**
     * 个人首页自己的动态 隐藏引导红点
     */
    NOTIFY_HIDE_PERSON_GUIDE_RED_POINT,

    /**
     * 显示实时信息
     */
    NOTIFY_DISPLAY_LATEST_VALUE,

    /**
     * 是否显示 头像右上角DEFAULT
     */
    NOTIFY_CHAT_DEFAULT_IS_VISIABLE,

    /**
     * 是否显示 头像右上角REMIND
     */
    NOTIFY_CHAT_REMIND_IS_VISIABLE,
    /**
     * 客服操作后 网页重新加载
     */
    NOTIFY_H5_RELOAD_CARD,

    /**
     * One of several NOTIFY_H5_RELOAD constants, each matched separately by name.
     */
    NOTIFY_H5_RELOAD_ACTIVITY,

    /**
     * 客服操作后 网页重新加载
     */
    NOTIFY_H5_RELOAD_GOODS,

    /**
     * 订单列表点击支付 进入网页重新加载
     */
    NOTIFY_H5_RELOAD_GOODS_WHEN_PAY_IT,

    /**
     * Distinct from the other H5 reload constants, and handled only where checked by name.
     */
    NOTIFY_H5_RELOAD_WHEN_ACT_SIGN_UP_SUCCESS,

    /**
     * 个人首页更新数据
     */
    NOTIFY_PERSON_HOME_REFRESH,

    /**
     * 个人首页更新数据
     */
    NOTIFY_PERSON_HOME_REFRESH_DATA,
    /**
     * 设置主页消息数量
     */
    NOTIFY_NEW_MESSAGE_NUM_DISPLAY,

    /**
     * 设置广场处的推荐列表的tab更新动态的个数
     */
    NOTIFY_PLAZA_SET_NEW_DYNAMIC_NUM,
    /**
     * 设置文化圈处的推荐列表的tab更新动态的个数
     */
    NOTIFY_CULTURE_SET_NEW_DYNAMIC_NUM,

    /**
     * 上传当前地理位置
     */
    UPLOAD_LOCATION_CURRENT,

}
