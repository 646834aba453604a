package com.sydetro.caifu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WBLoginActivity extends Activity {

    /** 微博 Web 授权类，提供登陆等功能  */
    private AuthInfo authInfo;

    private SsoHandler ssoHandler;

    Oauth2AccessToken accessToken;
    
    private String loginFlag;
    private final String loginFlagKey = "loginflag";
    private final String loginValue = "login";

    
    /** 用于获取用户信息的授权后的 accessToken 接口 */
    UsersAPI usersApi;

    /**
     * 异步请求响应的 Listener 实现类
     */
    RequestListener requestListener = new WeiboRequestListener(this);



    /** 拼接认证后的信息，如 AccessToken */
    final void showTokenInfo(boolean hasExisted) {
        // Requires accessToken to be set. The expiry is read as epoch milliseconds and formatted
        // in the default time zone.
        String format = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(accessToken.getExpiresTime());
        
        
        String message = String.format(getString(R.string.weibosdk_demo_token_to_string_format_1), accessToken.getToken(),
                sdf.format(date));
        // When hasExisted is true, the message starts with an extra line.
        if (hasExisted) {
            message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Authorization starts only when the "loginflag" extra equals "login". Any other value
        // leaves ssoHandler null.
        loginFlag = getIntent().getExtras().getString(loginFlagKey);
        if(!StringUtils.isEmpty(loginFlag) && loginFlag.equals(loginValue)){
            authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", null);
            ssoHandler = new SsoHandler(WBLoginActivity.this, authInfo);
          ssoHandler.authorize(new SsoAuthListener(WBLoginActivity.this));
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 仅 SSO 登入,返回值通过SsoHandler的intent返回时到此接收SSO
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
