package com.sydetro.caifu.ui.purse.presenter;

import com.lidroid.xutils.HttpUtils;

/**
 * Every method returns void. Results arrive later through the implementation's HTTP callbacks, not
 * as return values.
 */
public interface WithdrawApi {

    /**
     * 获取用户基本信息并打开聊天
     * @param httpUtils
     * @param uid 用户id
     */
    void getBasicInfo(HttpUtils httpUtils, String uid);

    /**
     * 提现
     * @param httpUtils
     * @param money 提现金额
     * @param payType 提现方式
     * @param name 提现人姓名
     * @param bankAccount 提现账号
     * @param bankName 银行名字
     * @param phone 电话
     * @param countryCode 国别码
     * @param code 短信验证码
     */
    void withdraw(HttpUtils httpUtils, String money, int payType, String name, String bankAccount,
                  String bankName, String phone, String countryCode, String code);

    /**
     * 发短信
     * @param httpUtils
     * @param phone 手机号
     * @param countryCode 国别码
     */
    void sendSmsCode(HttpUtils httpUtils, String phone, String countryCode);

}
