// Stand-in for Sina Weibo SDK's User model: a Weibo user parsed from the open API's JSON.
package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String idstr;
    public String screen_name;
    public String name;
    public String description;
    public String profile_image_url;
    public String avatar_hd;
    public String gender;

    public User() {
    }

    /** null when the text is not a user object. */
    public static User parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static User parse(JSONObject o) {
        if (o == null || !o.has("id")) {
            return null;
        }
        User u = new User();
        u.id = o.optString("id");
        u.idstr = o.optString("idstr", u.id);
        u.screen_name = o.optString("screen_name");
        u.name = o.optString("name");
        u.description = o.optString("description");
        u.profile_image_url = o.optString("profile_image_url");
        u.avatar_hd = o.optString("avatar_hd");
        u.gender = o.optString("gender");
        return u;
    }
}
