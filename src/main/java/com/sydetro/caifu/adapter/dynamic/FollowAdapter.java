/*
 * Binds a list of Fans records into rows showing an avatar, a level icon, a gender icon, a
 * nickname and a follow button, and sends a follow request when that button is tapped. initView
 * builds or reuses the row and attaches a FollowClickListener for the row's user, which posts a
 * signed request and then rewrites the record's relation and the button image from the response.
 * The canClick flag belongs to the adapter, so all rows share it: a click clears it, the login
 * redirect, a failure or any response sets it again, and initView reads it when binding relation
 * "0" rows. One TopicMessage instance is reused and posted on TopicBus for every click.
 */
package com.sydetro.caifu.adapter.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.UserBadgeHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.personal.Fans;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class FollowAdapter extends BaseListAdapter<Fans> {

    /**
     * Adapter-wide rather than per row, so one pending request stops listeners being attached to
     * every relation "0" row bound while it runs.
     */
    private boolean canClick = true;
    /**
     * Built once in the constructor; each click overwrites its tag and type before posting the
     * same object again.
     */
    private TopicMessage message;
    /**
     * The logged-in user's uid, read from preferences once at construction and compared with each
     * row's uid in initView.
     */
    private String uid;

    public FollowAdapter(List<Fans> list, Context context) {
        super(list, context);
        this.mContext = context;

        uid = PreferencesUtils.getString(context, "uid");

        if (message == null) {
            message = new TopicMessage();
        }
    }

    /**
     * Adds to the end of the list the base adapter binds from and returns that same list; nothing
     * here refreshes the view, so the caller has to call notifyDataSetChanged.
     */
    public List<Fans> appendItems(List<Fans> result) {
        list.addAll(result);
        return list;
    }

    /**
     * Inflates a row and caches its views in a FollowViewHolder kept as the view's tag, or reuses
     * the holder of a recycled convertView, so findViewById runs only once per row view.
     */
    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        Fans fans = list.get(position);
        FollowViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_like_user_list,
                    parent, false);

            holder = new FollowViewHolder();
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_like_user_icon);
            holder.identity = (ImageView) convertView
                    .findViewById(R.id.iv_like_user_identity);
            holder.sexIcon = (ImageView) convertView
                    .findViewById(R.id.iv_like_user_sex_icon);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.tv_like_user_nickname);
            holder.followButton = (ImageView) convertView
                    .findViewById(R.id.iv_follow);

            convertView.setTag(holder);
        } else {
            holder = (FollowViewHolder) convertView.getTag();
        }

        String relation = fans.getRelation();
        // This local shadows the field; the logged-in uid is reached through this.uid.
        String uid = fans.getUid();
        // If relation or uid is empty, the button is left untouched, so a recycled view keeps the
        // icon and listener of the row it showed before.
        if (!StringUtils.isEmpty(relation) && !StringUtils.isEmpty(uid)) {
            // "1" when the listed user is the logged-in user
            String myUid = "0";
            if (!StringUtils.isEmpty(uid) && uid.equals(this.uid)) {
                myUid = "1";
            }
            UserBadgeHelper.setFollowIcon(relation, holder.followButton, myUid,
                    mContext);
            // A listener is attached for relation "3" always, and for "0" only while no follow
            // request is pending. Other relations have the listener removed.
            if ((canClick && relation.equals("0")) || relation.equals("3")) {
                // A new listener on each bind holds this row's button and Fans record, so the
                // response updates the record that was tapped.
                holder.followButton.setOnClickListener(new FollowClickListener(
                        holder.followButton, mContext, uid, fans));
            } else {
                holder.followButton.setOnClickListener(null);
            }
        }

        String avatar = fans.getAvatar();
        // The stored path is turned into a full URL before loading; an empty path shows the
        // default cover.
        if (!StringUtils.isEmpty(avatar)) {
            AppUtils.loadCoverImage(AppUtils.toFullImageUrl(avatar),
                    holder.avatar, mContext);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_default_cover);
        }

        String type = fans.getType();
        // When type is empty the identity icon is not reset, so a recycled view keeps its earlier
        // icon.
        if (!StringUtils.isEmpty(type)) {
            LevelViewHelper.setLevelIcon(type, holder.identity);
        }

        String sex = fans.getSex();
        if (!StringUtils.isEmpty(sex)) {
            UserBadgeHelper.setGenderIcon(sex, holder.sexIcon);
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }

        String nickName = fans.getNick_name();
        if (!StringUtils.isEmpty(nickName)) {
            // Null or empty names set empty text so a recycled row never shows the previous user's
            // name.
            holder.nickname.setText(nickName.trim());
        } else {
            holder.nickname.setText("");
        }

        return convertView;
    }

    /**
     * Captures the button, context, target uid and record at bind time.
     */
    private class FollowClickListener implements View.OnClickListener {

        private ImageView button;
        private Context context;
        private String targetUid;
        private Fans fan;

        FollowClickListener(ImageView button, Context context,
                String targetUid, Fans fan) {
            this.button = button;
            this.context = context;
            this.targetUid = targetUid;
            this.fan = fan;
        }

        @Override
        public void onClick(View v) {
            // Cleared first so rows rebound with relation "0" get no new listeners while a request
            // is in flight. It is set back to true without a token, on network failure, or once any
            // response arrives.
            canClick = false;
            // Without a token the user is sent to login and no request is made.
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                context.startActivity(new Intent(context, LoginActivity.class));
                canClick = true;
                return;
            }
            if (!StringUtils.isEmpty(targetUid)) {
                follow(targetUid);

                // The message is posted straight after the request is sent, before any response,
                // so listeners hear of the tap whatever the outcome.
                message.setTag(targetUid);
                message.setType(TopicType.LIKE_LIST_USER_ID);
                TopicBus.getInstance().postToMainThread(message);
            }
        }

        /**
         * Sends f_uid as a POST body parameter; signing runs after it is added, so the params
         * handed to signParams already contain it.
         */
        private void follow(final String f_uid) {
            HttpUtils httpUtils = new HttpUtils();

            RequestParams params = new RequestParams();
            params.addBodyParameter("f_uid", f_uid);
            RequestSigner.signParams(params);

            httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/follow/addFollow",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error,
                                                      String msg) {
                            // On a network failure the user sees the timeout string and clicks are
                            // allowed again.
                            DialogUtils.showToast(context, context.getResources()
                                    .getString(R.string.string_info_timeout));

                            canClick = true;
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The byte order mark is stripped and stored back before Gson parses
                            // the body.
                            responseInfo.result = AppUtils.stripBom(responseInfo.result);
                            String result = responseInfo.result;
                            // Re-enabled before parsing, so empty bodies and every status
                            // re-enable clicks.
                            canClick = true;

                            if (!StringUtils.isEmpty(result)) {
                                RespString resp = new Gson().fromJson(
                                        result, RespString.class);

                                if (resp != null) {
                                    // With status 1 the data field is parsed as the new relation:
                                    // for example data "1" sets relation "1", shows the followed
                                    // icon and makes the button unclickable. Values other than 0,
                                    // 1 and 2 leave the record and icon unchanged, and the group
                                    // dialog still opens.
                                    if (resp.getStatus() == 1) {
                                        if (button != null) {
                                            int relation = Integer
                                                    .parseInt(resp.getData());

                                            switch (relation) {
                                            case 0:
                                                fan.setRelation("0");
                                                button.setImageResource
                                                        (R.drawable.icon_btn_follow);
                                                button.setClickable(true);
                                                break;
                                            case 1:
                                                fan.setRelation("1");
                                                button.setImageResource
                                                        (R.drawable.icon_btn_followed);
                                                button.setClickable(false);
                                                break;
                                            case 2:
                                                fan.setRelation("2");
                                                button.setImageResource
                                                        (R.drawable.icon_btn_confidant);
                                                button.setClickable(false);
                                                break;
                                            default:
                                                break;

                                            }

                                            AppUtils.showGroupSelectDialog
                                                    (context, TopicType.LIKE_LIST_USER);
                                        }
                                    } else if (resp.getStatus() == 808) {
                                        ToastUtils.show(context, resp.getMessage());
                                        return;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Caches the row's views as the convertView tag so rebinding avoids findViewById.
     */
    class FollowViewHolder {
        ImageView avatar;
        ImageView identity;
        ImageView sexIcon;
        TextView nickname;
        ImageView followButton;
    }
}
