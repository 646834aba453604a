/*
 * Turns a tap on a follow button into a signed POST that follows the user whose uid was given at
 * construction, then redraws that button and reports the new relation. The response's status picks
 * the path: 1 parses the data code into a relation, updates the button and calls onRelationChanged
 * with the stored position, and 808 shows the server's message. Any other status, and unparsable
 * JSON, are ignored. Subclasses supply onRelationChanged, which runs inside the response callback
 * once the request has finished.
 */
package com.sydetro.caifu.ui.findfriends;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class FollowClickListener implements View.OnClickListener{
    /**
     * All four values are fixed in the constructor, so one listener instance serves one list item
     * and one target user.
     */
    private String uid;
    private ImageView followButton;
    private int position;
    private Context context;

    /**
     *
     * @param uid 关注人的uid
     * @param position 改变的item的位置
     */
    public FollowClickListener(String uid,int position,ImageView followButton,Context context) {
        this.followButton=followButton;
        this.position=position;
        this.uid=uid;
        this.context=context;
    }

    @Override
    public void onClick(View v) {
        // A null uid makes the click do nothing: no request is sent and no toast is shown.
        if (this.uid != null) {
            addFollow(this.uid);
        }
    }

    private void addFollow(String uid) {
        // Each click builds its own HttpUtils and sends a new request.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("f_uid", uid);
        // Runs after f_uid is added, so the parameters handed to the signer already hold the whole
        // request body.
        RequestSigner.signParams(params);
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/follow/addFollow",
                params, new RequestCallBack<String>() {
                    // 请求失败回调函数
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        DialogUtils.showToast(context, context
                                .getResources()
                                .getString(R.string.string_info_timeout));
                    }

                    // 请求成功回调函数
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> onSuccessResult) {
                        // The cleaned text is written back into the response before the empty
                        // check and the Gson parse use it.
                        onSuccessResult.result = AppUtils
                                .stripBom(onSuccessResult.result);

                        String result = onSuccessResult.result;
                        if (!StringUtils.isEmpty(result)) {
                            RespString strBean;
                            try {
                                strBean = new Gson().fromJson(
                                        result, RespString.class);
                            } catch (JsonParseException e) {
                                // Malformed JSON leaves strBean null, which matches neither branch
                                // below, so the user sees nothing.
                                strBean = null;
                            }
                            if (strBean != null
                                    && strBean.getStatus() == 1) {
                                // With no button, the relation callback and the success toast are
                                // both skipped, even on status 1.
                                if (followButton != null) {
                                    switch (Integer.parseInt(strBean
                                            .getData())) {
                                        // Codes 0 and 3 both count as not following. Relation "0"
                                        // is reported and the button stays clickable so the user
                                        // can tap again; for example, data "3" gives
                                        // onRelationChanged("0", position).
                                        case 0:
                                        case 3:
                                            onRelationChanged("0",position);
                                            followButton
                                                    .setImageResource(R.drawable.icon_btn_follow);
                                            followButton
                                                    .setClickable(true);
                                            break;
                                        // Every other code, such as "1", reports relation "1" and
                                        // makes the button unclickable, so this item cannot send a
                                        // second follow.
                                        default:
                                            onRelationChanged("1",position);
                                            followButton
                                                    .setImageResource(R.drawable.icon_btn_followed);
                                            followButton
                                                    .setClickable(false);
                                            break;
                                    }
                                    // Shown after either branch, so a reply code of 0 or 3 shows
                                    // the same success text.
                                    ToastUtils.show(context, "关注成功");
                                }
                            } else if (strBean != null
                                    && strBean.getStatus() == 808) {
                                // Only status 808 shows the server's message; other statuses end
                                // silently.
                                ToastUtils.show(context, strBean
                                        .getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 当关注状态改变时,提供关注状态
     *
     * @param pos 改变的item的位置
     */
    public abstract void onRelationChanged(String relation, int pos);
}
