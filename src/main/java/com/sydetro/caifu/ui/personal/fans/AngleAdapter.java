/*
 * Shows a list of AngleV2 users as rows, each with an avatar, level and gender badges, a name, an
 * intro, follow and fan counts, and a relation icon that can send a follow request. initView
 * recycles row views through a holder kept in the view tag. It attaches an AngleFollowListener to
 * the relation icon only for some relation codes. A click clears the shared followEnabled flag,
 * sends a signed POST and posts the shared followStore message on TopicBus. The HTTP callbacks set
 * the flag back and, on status 1, update both the row's AngleV2 relation and its icon.
 */
package com.sydetro.caifu.ui.personal.fans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.UserBadgeHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.personal.AngleV2;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class AngleAdapter extends BaseListAdapter<AngleV2> {

    /**
     * Cleared when a follow click starts and set again by either HTTP callback. While it is false,
     * rows bound with relation "0" get no click listener.
     */
    private boolean followEnabled = true;
    /**
     * Uid of the signed-in user, compared with each row's uid to tell setFollowIcon whether the
     * row is that user.
     */
    private String currentUid;
    private HttpUtils httpUtils;
    /**
     * One TopicMessage shared by every click in this adapter; each click overwrites its tag and
     * type before posting it.
     */
    private TopicMessage followStore;

    AngleAdapter(List<AngleV2> session, Context context) {
        super(session, context);

        // Read only once here, so a change to the stored uid after the adapter is built does not
        // reach the rows.
        currentUid = PreferencesUtils.getString(context, "uid");
        if (null == httpUtils) {
            httpUtils = new HttpUtils();
        }
        if (null == followStore) {
            followStore = new TopicMessage();
        }
    }

    /**
     * Adds to the adapter's own list and returns that same list object. Nothing here notifies
     * observers of the change. Passing null makes addAll throw a NullPointerException.
     */
    public List<AngleV2> appendItems(List<AngleV2> faArrayList) {
        list.addAll(faArrayList);
        return list;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        AngleViewHolder viewHolder;
        // Child views are looked up only for a new row; a recycled row reuses the holder saved in
        // its tag, so each field below must be written on every call or the previous row's value
        // stays on screen.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_personal_fans_item,
                    parent, false);

            viewHolder = new AngleViewHolder();
            viewHolder.headImage = (ImageView) convertView
                    .findViewById(R.id.fans_iv_heads);
            viewHolder.identityIcon = (ImageView) convertView
                    .findViewById(R.id.fans_iv_heads_identity);
            viewHolder.sexIcon = (ImageView) convertView
                    .findViewById(R.id.fans_iv_sex);
            viewHolder.relationIcon = (ImageView) convertView
                    .findViewById(R.id.fans_tv_relation);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.fans_tv_title);
            viewHolder.introText = (TextView) convertView
                    .findViewById(R.id.fans_tv_content);
            viewHolder.followNumText = (TextView) convertView
                    .findViewById(R.id.fans_tv_follow_num);
            viewHolder.fansNumText = (TextView) convertView
                    .findViewById(R.id.fans_tv_fans_num);
            viewHolder.unreadCountText = (TextView) convertView
                    .findViewById(R.id.unread_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AngleViewHolder) convertView.getTag();
        }

        AngleV2 angle = list.get(position);

        String type = angle.getType();
        if (!StringUtils.isEmpty(type)) {
            LevelViewHelper.setLevelIcon(type, viewHolder.identityIcon);
        }

        String sex = angle.getSex();
        if (!StringUtils.isEmpty(sex)) {
            UserBadgeHelper.setGenderIcon(sex, viewHolder.sexIcon);
        } else {
            viewHolder.sexIcon.setVisibility(View.GONE);
        }

        String photo = angle.getReal_photo();
        // Clearing the drawable when there is no photo keeps a recycled row from showing the
        // previous user's avatar.
        if (!StringUtils.isEmpty(photo)) {
            AppUtils.loadImage(photo, viewHolder.headImage, mContext);
        } else {
            viewHolder.headImage.setImageDrawable(null);
        }

        // Empty values are written as "" rather than skipped, for the same recycling reason; the
        // three text blocks below follow the same pattern.
        String name = angle.getReal_name();
        if (!StringUtils.isEmpty(name)) {
            viewHolder.nameText.setText(name);
        } else {
            viewHolder.nameText.setText("");
        }

        String info = angle.getInfo();
        if (!StringUtils.isEmpty(info)) {
            viewHolder.introText.setText(info);
        } else {
            viewHolder.introText.setText("");
        }

        String followCount = angle.getAtt_num();
        if (!StringUtils.isEmpty(followCount)) {
            viewHolder.followNumText.setText(followCount);
        } else {
            viewHolder.followNumText.setText("");
        }

        String fansCount = angle.getFans_num();
        if (!StringUtils.isEmpty(fansCount)) {
            viewHolder.fansNumText.setText(fansCount);
        } else {
            viewHolder.fansNumText.setText("");
        }

        String relation = angle.getRelation();
        String uid = angle.getUid();
        // Rows missing either the relation or the uid leave the relation icon untouched.
        if (!StringUtils.isEmpty(relation) && !StringUtils.isEmpty(uid)) {
            // "1" marks the row of the signed-in user: a row uid equal to currentUid passes "1" to
            // setFollowIcon, and any other uid passes "0".
            String currentUser = "0";
            if (!StringUtils.isEmpty(uid) && uid.equals(currentUid)) {
                currentUser = "1";
            }
            UserBadgeHelper.setFollowIcon(relation, viewHolder.relationIcon,
                    currentUser, mContext);

            // Relation "3" always gets a listener, and relation "0" gets one only while no follow
            // request is pending. Other codes, such as "1" or "2", have the listener removed so a
            // recycled icon does not keep the click handler of an earlier row.
            if ((followEnabled && relation.equals("0")) || relation.equals("3")) {
                viewHolder.relationIcon
                        .setOnClickListener(new AngleFollowListener(
                                viewHolder.relationIcon, mContext, uid, angle));
            } else {
                viewHolder.relationIcon.setOnClickListener(null);
            }
        }

        return convertView;
    }

    /**
     * Handles a tap on one row's relation icon. It holds that row's icon, AngleV2 and target uid
     * so the response can update them in place.
     */
    public class AngleFollowListener implements View.OnClickListener {

        private ImageView button;
        private Context context;
        private String targetUid;
        private AngleV2 angle;

        public AngleFollowListener(ImageView button, Context context,
                                   String targetUid, AngleV2 angle) {
            this.button = button;
            this.context = context;
            this.angle = angle;
            this.targetUid = targetUid;
        }

        /**
         * Builds a new HttpUtils for each request. The body carries the target uid as f_uid and is
         * signed by RequestSigner before it is sent.
         */
        private void follow(String targetUid) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("f_uid", targetUid);

            // Sign request
            RequestSigner.signParams(params);

            httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.example/follow/addFollow",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException ex,
                                              String errorMsg) {
                            // On a network failure the user sees the timeout string, and
                            // followEnabled is restored so rows can offer following again when
                            // they are next bound.
                            DialogUtils.showToast(context, context
                                    .getResources().getString(
                                            R.string.string_info_timeout));
                            followEnabled = true;

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // The BOM is stripped before Gson parses the body, and followEnabled
                            // is restored on every success callback, whatever the body holds.
                            arg0.result = AppUtils.stripBom(arg0.result);
                            String json = arg0.result;
                            followEnabled = true;
                            if (!StringUtils.isEmpty(json)) {
                                Gson gson = new Gson();
                                RespString resp = gson.fromJson(json,
                                        RespString.class);

                                // Only status 1 changes the row, and the data field gives the new
                                // relation code. For data "1", the AngleV2 relation becomes "1",
                                // the icon shows icon_btn_followed and the button stops being
                                // clickable. Data "0" makes it clickable again with the follow
                                // icon.
                                if (null != resp && resp.getStatus() == 1
                                        && button != null) {
                                    switch (Integer.parseInt(resp.getData())) {
                                        case 0:
                                            angle.setRelation("0");
                                            button.setImageResource(R.drawable.icon_btn_follow);
                                            button.setClickable(true);
                                            break;

                                        case 1:
                                            angle.setRelation("1");
                                            button.setImageResource(R.drawable.icon_btn_followed);
                                            button.setClickable(false);
                                            break;

                                        case 2:
                                            angle.setRelation("2");
                                            button.setImageResource(R.drawable.icon_btn_confidant);
                                            button.setClickable(false);
                                            break;

                                    }
                                    // Runs after any status-1 response, including integer data
                                    // outside 0 to 2, which leaves the row as it was.
                                    AppUtils.showGroupSelectDialog(context,
                                            TopicType.GUESS_GROUP_ID);
                                } else if (resp != null
                                        && resp.getStatus() == 808) {
                                    ToastUtils.show(context, resp.getMessage());
                                    return;
                                }
                            }
                        }

                    });
        }

        @Override
        public void onClick(View v) {
            // Cleared before the request starts, so relation "0" rows rebound while the request is
            // pending get no second listener.
            followEnabled = false;
            if (!StringUtils.isEmpty(targetUid)) {
                follow(targetUid);
                // Posted right after the request is sent, not when it completes, so subscribers
                // receive the target uid whether or not the follow succeeds.
                followStore.setTag(targetUid);
                followStore.setType(TopicType.FANS_USER_ID);
                TopicBus.getInstance().postToMainThread(followStore);
            }
        }
    }

    /**
     * Holds the child views of one row so that recycled rows skip findViewById.
     */
    class AngleViewHolder {
        ImageView headImage;
        ImageView identityIcon;
        ImageView relationIcon;
        ImageView sexIcon;
        TextView nameText;
        TextView introText;
        TextView followNumText;
        TextView fansNumText;
        TextView unreadCountText;
    }

}
