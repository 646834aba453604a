// Stand-in for Sina Weibo SDK's Oauth2AccessToken: uid, access token, refresh token and expiry time
// (epoch ms) of a Weibo session; parsed from the authorize answer's Bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.uid = value(bundle.getString("uid"));
        t.token = value(bundle.getString("access_token"));
        t.refreshToken = value(bundle.getString("refresh_token"));
        t.setExpiresIn(bundle.getString("expires_in"));
        return t;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = value(uid);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = value(token);
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = value(refreshToken);
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setExpiresIn(String expiresInSeconds) {
        if (!TextUtils.isEmpty(expiresInSeconds) && !"0".equals(expiresInSeconds)) {
            try {
                expiresTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
            } catch (NumberFormatException e) {
                expiresTime = 0;
            }
        }
    }
}
