/*
 * Static helpers that set a user's gender and follow-status icons on the given ImageViews, and
 * hide or skip them when the data is missing.
 */
package com.sydetro.caifu.adapter.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;

/**
 * 控制用户标识的，男女性别、关注等
 */
public class UserBadgeHelper {
    /**
     * Gender "1" shows the male icon and "2" the female icon. An empty or any other value hides
     * the view, and a null view is ignored.
     */
    public static void setGenderIcon(String gender,ImageView genderIcon) {
        if (TextUtils.isEmpty(gender) || genderIcon == null) {
            if (genderIcon != null){
                genderIcon.setVisibility(View.GONE);
            }
            return;
        }
        if (genderIcon != null) {
            genderIcon.setVisibility(View.VISIBLE);
        }
        if ("1".equals(gender)) {
            genderIcon.setImageResource(R.drawable.homepage_userpush_male);
        } else if ("2".equals(gender)) {
            genderIcon.setImageResource(R.drawable.homepage_userpush_female);
        } else {
            genderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for an empty uid or a null view. A uid of "1" makes the icon INVISIBLE, so it
     * keeps its space. Otherwise followFlag "1" shows followed, "2" shows mutual, and anything
     * else shows the follow button.
     */
    public static void setFollowIcon(String followFlag,ImageView followUI,String uid,Context context) {
        if (StringUtils.isEmpty(uid) || followUI == null) {
            return;
        }
        if(uid.equals("1")){
            followUI.setVisibility(View.INVISIBLE);
            return;
        }
        followUI.setVisibility(View.VISIBLE);
        if ("1".equals(followFlag)) {// 关注
            followUI.setImageResource(R.drawable.icon_btn_followed);
        } else if ("2".equals(followFlag)) {// 互相关注
            followUI.setImageResource(R.drawable.icon_btn_confidant);
        } else {
            followUI.setImageResource(R.drawable.icon_btn_follow);
        }
    }
}
