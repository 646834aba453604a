/*
 * Shows a list of Fans users as rows, each with an avatar, level and gender badges, a nickname, an
 * intro, follow and fan counts, and a relation icon that can send a follow request. initView
 * recycles row views through a FansViewHolder kept in the view tag and binds each field from the
 * Fans object at that position. The relation icon gets a FansFollowListener only for some relation
 * codes. A click clears the adapter-wide followEnabled flag, sends a signed POST and publishes the
 * shared followStore message on TopicBus. The HTTP callbacks set the flag back and, on status 1,
 * update the Fans relation and the icon.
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
import com.sydetro.caifu.bean.personal.Fans;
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

public class FansAdapter extends BaseListAdapter<Fans> {

    /**
     * Kept from the constructor and used for image loading, setFollowIcon and each new listener.
     */
    private Context context;
    /**
     * False only while a follow request started by a click is pending. During that time rows with
     * relation "0" are bound without a listener.
     */
    private boolean followEnabled = true;
    /**
     * Signed-in uid, read from preferences under "uid". It decides whether a row is passed to
     * setFollowIcon as the current user.
     */
    private String currentUid;
    private HttpUtils httpUtils;
    /**
     * A single message object reused for every click; its tag and type are overwritten each time
     * before it is posted.
     */
    private TopicMessage followStore;

    FansAdapter(List<Fans> session, Context context) {
        super(session, context);
        this.context = context;

        currentUid = PreferencesUtils.getString(context, "uid");
        if (null == httpUtils) {
            httpUtils = new HttpUtils();
        }
        if (null == followStore) {
            followStore = new TopicMessage();
        }
    }

    /**
     * Appends to the adapter's own backing list and hands back that same list. No observer is
     * notified here. A null argument makes addAll throw a NullPointerException.
     */
    public List<Fans> appendItems(List<Fans> faArrayList) {
        list.addAll(faArrayList);
        return list;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        FansViewHolder viewHolder;
        // Inflation and view lookup happen only for a new row. Recycled rows take the holder from
        // the tag, so the bound values below replace what the previous row showed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_personal_fans_item,
                    parent, false);

            viewHolder = new FansViewHolder();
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
            viewHolder.sexIcon.setTag(position);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FansViewHolder) convertView.getTag();
        }

        Fans user = list.get(position);

        String type = user.getType();
        if (!StringUtils.isEmpty(type)) {
            LevelViewHelper.setLevelIcon(type, viewHolder.identityIcon);
        }

        String sex = user.getSex();
        // A missing sex hides the gender icon.
        if (!StringUtils.isEmpty(sex)) {
            UserBadgeHelper.setGenderIcon(sex, viewHolder.sexIcon);
        } else {
            viewHolder.sexIcon.setVisibility(View.GONE);
        }

        String photo = user.getAvatar();
        if (!StringUtils.isEmpty(photo)) {
            AppUtils.loadImage(photo, viewHolder.headImage, context);
        }

        // Empty text fields are set to "" so a recycled row does not keep the earlier user's
        // nickname, intro or counts; the blocks that follow do the same.
        String name = user.getNick_name();
        if (!StringUtils.isEmpty(name)) {
            viewHolder.nameText.setText(name);
        } else {
            viewHolder.nameText.setText("");
        }

        String info = user.getIntro();
        if (!StringUtils.isEmpty(info)) {
            viewHolder.introText.setText(info);
        } else {
            viewHolder.introText.setText("");
        }

        String followCount = user.getAtt_num();
        if (!StringUtils.isEmpty(followCount)) {
            viewHolder.followNumText.setText(followCount);
        } else {
            viewHolder.followNumText.setText("");
        }

        String fansCount = user.getFans_num();
        if (!StringUtils.isEmpty(fansCount)) {
            viewHolder.fansNumText.setText(fansCount);
        } else {
            viewHolder.fansNumText.setText("");
        }

        String relation = user.getRelation();
        String uid = user.getUid();
        // Both the relation and the uid must be present before the relation icon is bound.
        if (!StringUtils.isEmpty(relation) && !StringUtils.isEmpty(uid)) {
            // For a row whose uid equals currentUid, "1" is passed to setFollowIcon; for every
            // other row, "0".
            String currentUser = "0";
            if (!StringUtils.isEmpty(uid) && uid.equals(currentUid)) {
                currentUser = "1";
            }
            UserBadgeHelper.setFollowIcon(relation, viewHolder.relationIcon,
                    currentUser, context);
            // Relation "3" always gets a listener, and "0" gets one only when no request is
            // pending. Any other code has its listener cleared so a recycled icon cannot fire for
            // a previous row.
            if ((followEnabled && relation.equals("0")) || relation.equals("3")) {
                viewHolder.relationIcon
                        .setOnClickListener(new FansFollowListener(
                                viewHolder.relationIcon, context, uid, user));
            } else {
                viewHolder.relationIcon.setOnClickListener(null);
            }
        }

        return convertView;
    }

    /**
     * Click handler bound to one row. It keeps the row's icon and its Fans object so the server's
     * answer can update both directly.
     */
    private class FansFollowListener implements View.OnClickListener {

        private ImageView button;
        private Context context;
        private String targetUid;
        private Fans fans;

        FansFollowListener(ImageView button, Context context,
                                   String targetUid, Fans fans) {
            this.button = button;
            this.context = context;
            this.fans = fans;
            this.targetUid = targetUid;
        }

        /**
         * Each call creates its own HttpUtils. The target uid goes in the body as f_uid, and
         * RequestSigner signs the parameters before the POST.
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
                            // A failed request shows the timeout string and sets followEnabled
                            // back, so later binds can attach listeners to relation "0" rows
                            // again.
                            DialogUtils.showToast(context, context
                                    .getResources().getString(
                                            R.string.string_info_timeout));
                            followEnabled = true;

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // Strips the BOM before Gson parses the body. followEnabled is reset
                            // on every success callback, whatever the body holds.
                            arg0.result = AppUtils.stripBom(arg0.result);
                            String json = arg0.result;
                            followEnabled = true;
                            if (!StringUtils.isEmpty(json)) {
                                Gson gson = new Gson();
                                RespString resp = gson.fromJson(json,
                                        RespString.class);

                                // Status 1 with a non-null button applies the relation code from
                                // the data field. For data "2", the Fans relation becomes "2", the
                                // icon switches to icon_btn_confidant and the button is made
                                // unclickable.
                                if (null != resp && resp.getStatus() == 1
                                        && button != null) {
                                    switch (Integer.parseInt(resp.getData())) {
                                        case 0:
                                            fans.setRelation("0");
                                            button.setImageResource(R.drawable.icon_btn_follow);
                                            button.setClickable(true);
                                            break;

                                        case 1:
                                            fans.setRelation("1");
                                            button.setImageResource(R.drawable.icon_btn_followed);
                                            button.setClickable(false);
                                            break;

                                        case 2:
                                            fans.setRelation("2");
                                            button.setImageResource(R.drawable.icon_btn_confidant);
                                            button.setClickable(false);
                                            break;

                                    }
                                    // The group-select dialog opens after every status-1 response,
                                    // even when the data value matches none of the cases.
                                    AppUtils.showGroupSelectDialog(context,
                                            TopicType.GUESS_GROUP_ID);
                                } else if(resp != null && resp.getStatus() == 808) {
                                    ToastUtils.show(context, resp.getMessage());
                                    return;
                                }
                            }
                        }

                    });
        }

        @Override
        public void onClick(View v) {
            // Set to false before anything else, so rows rebound while this request is pending do
            // not get a new listener for relation "0".
            followEnabled = false;
            if (!StringUtils.isEmpty(targetUid)) {
                follow(targetUid);
                // The event goes out as soon as the request is sent, before any response, and
                // carries the target uid under FANS_USER_ID.
                followStore.setTag(targetUid);
                followStore.setType(TopicType.FANS_USER_ID);
                TopicBus.getInstance().postToMainThread(followStore);
            }
        }
    }

    /**
     * Caches the child views of one row so that recycling avoids repeated findViewById calls.
     */
    class FansViewHolder {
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
