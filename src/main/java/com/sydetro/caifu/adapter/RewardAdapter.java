/*
 * Shows up to six reward entries, each with an avatar, a level badge and the reward value.
 * getCount caps the rows at six, while getItem and getView index straight into the reward list, so
 * only its first six entries appear. Each row draws from the nested user when it is present and
 * otherwise falls back to the reward's own uid and type. An empty source clears the avatar, badge
 * or value text in most branches, so recycled rows don't keep stale data.
 */
package com.sydetro.caifu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.DynamicReward;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.List;

public class RewardAdapter extends BaseAdapter {

    private List<DynamicReward> rewards;

    private LayoutInflater inflater;

    /**
     * The constructor casts the context to Activity, so a context that is not an Activity fails
     * with ClassCastException.
     */
    private Activity activity;

    public RewardAdapter(List<DynamicReward> rewards, Context context) {
        this.rewards = rewards;
        this.activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Ten rewards give six rows, four give four, and an empty list gives zero.
        int count = 6;
        if (rewards.size() <= count) {
            count = rewards.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicReward reward = rewards.get(position);

        RewardHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plaza_dynamic_reward_item, parent, false);
            holder = new RewardHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.reward_user_cover);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_reward_value);
            holder.identityView = (ImageView) convertView.findViewById(R.id.dynamic_photo_plzz_identity);
            // The id is set only when the row is first inflated, so a recycled row keeps the
            // position it was created for.
            convertView.setId(position);
            convertView.setTag(holder);
        } else {
            holder = (RewardHolder) convertView.getTag();
        }

        // With a user object, its avatar path is turned into a full URL before loading; without
        // one, the avatar is fetched by uid.
        if (reward.user != null) {

            // 头像
            if (!StringUtils.isEmpty(reward.user.avatar)) {

                AppUtils.loadCoverImage(AppUtils.toFullImageUrl(reward.user.avatar), holder.avatarView, activity);
            } else {
                holder.avatarView.setImageDrawable(null);
            }

            // 身份
            if (!StringUtils.isEmpty(reward.user.type)) {

                LevelViewHelper.setLevelIcon(reward.user.type, holder.identityView);
            } else {
                holder.identityView.setImageDrawable(null);
            }
        } else {

            // 头像
            if (!StringUtils.isEmpty(reward.uid)) {

                // Loads by user id with a null fourth argument; when uid is empty nothing is
                // loaded and the row keeps whatever avatar it had, and the badge below is set from
                // reward.type without an emptiness check.
                AppUtils.loadAvatar(reward.uid, holder.avatarView, activity, null);
            }

            // 身份
            LevelViewHelper.setLevelIcon(reward.type, holder.identityView);
        }

        // 打赏值
        String rewardValue = reward.value;
        // An empty value clears the text, so a recycled row does not show the value it had
        // before.
        if (!StringUtils.isEmpty(rewardValue)) {
            holder.valueView.setText(rewardValue);
        } else {
            holder.valueView.setText("");
        }

        return convertView;
    }

    class RewardHolder {
        ImageView avatarView;

        TextView valueView;

        ImageView identityView; // 用户身份图标
    }
}
