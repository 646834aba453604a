/*
 * Signs the user in with Weibo and returns the profile to the caller. When the loginflag extra
 * equals "login", onCreate starts the SDK sign-in, and its answer comes through onActivityResult
 * to the SsoHandler and on to SsoAuthListener. A valid token is saved and used to ask for the
 * user's profile. WeiboRequestListener then puts uid, nickname and avatar into the result before
 * finishing. Each failure or cancel finishes without setting RESULT_OK.
 */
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
import android.widget.Toast;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.User;

public class WBLoginActivity extends Activity {

    /** 微博 Web 授权类，提供登陆等功能  */
    private AuthInfo authInfo;

    private SsoHandler ssoHandler;

    /**
     * Set by SsoAuthListener on each sign-in answer and read by showTokenInfo and the users API
     * setup.
     */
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
        // Builds a text of the token and its expiry; Date reads the expiry as milliseconds since
        // the epoch, and the pattern renders it on a 24-hour clock.
        String format = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(accessToken.getExpiresTime());
        
        
        String message = String.format(getString(R.string.weibosdk_demo_token_to_string_format_1), accessToken.getToken(),
                sdf.format(date));
        // When hasExisted is true, a line saying the token already existed goes in front of the
        // message.
        if (hasExisted) {
            message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        loginFlag = getIntent().getExtras().getString(loginFlagKey);
        // Any other or missing flag starts no sign-in and leaves ssoHandler null.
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
            // ssoHandler is null unless onCreate started a sign-in, so any other result goes only
            // to the superclass.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /** The answer of the Weibo sign-in: a valid token is saved and the user's profile asked for. */
    static class SsoAuthListener implements WeiboAuthListener {
        final WBLoginActivity host;
        SsoAuthListener(WBLoginActivity host) { this.host = host; }
        @Override
        public void onComplete(Bundle values) {
            host.accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A parse that yields no token or an invalid session counts as failure, and nothing is
            // saved.
            if (host.accessToken == null || !host.accessToken.isSessionValid()) {
                Toast.makeText(host, "微博授权失败", Toast.LENGTH_SHORT).show();
                host.finish();
                return;
            }
            // The token is saved before the profile request, so it stays stored even if that
            // request later fails.
            WeiboAuthUtils.saveAuthToken(host, host.accessToken);
            host.showTokenInfo(false);
            host.usersApi = new UsersAPI(host, "YOUR_WEIBO_APP_KEY", host.accessToken);
            try {
                // The users API needs the uid as a number; a uid that does not parse as a long
                // ends the screen with no toast or result.
                host.usersApi.show(Long.parseLong(host.accessToken.getUid()), host.requestListener);
            } catch (NumberFormatException e) {
                host.finish();
            }
        }
        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(host, "微博授权失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            host.finish();
        }
        @Override
        public void onCancel() {
            Toast.makeText(host, "已取消微博授权", Toast.LENGTH_SHORT).show();
            host.finish();
        }
    }

    /** The Weibo profile of the signed-in user goes back to the caller. */
    static class WeiboRequestListener implements RequestListener {
        final WBLoginActivity host;
        WeiboRequestListener(WBLoginActivity host) { this.host = host; }
        @Override
        public void onComplete(String response) {
            User user = User.parse(response);
            if (user != null) {
                Intent data = new Intent();
                // Prefers the string id and falls back to the numeric id field; the avatar prefers
                // avatar_hd over profile_image_url.
                data.putExtra("uid", user.idstr != null ? user.idstr : user.id);
                data.putExtra("nickname", user.screen_name);
                data.putExtra("avatar", user.avatar_hd != null ? user.avatar_hd : user.profile_image_url);
                host.setResult(RESULT_OK, data);
            }
            // Finishes in every case, so a response that does not parse into a User leaves the
            // default cancelled result.
            host.finish();
        }
        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(host, "获取微博资料失败", Toast.LENGTH_SHORT).show();
            host.finish();
        }
    }
}
