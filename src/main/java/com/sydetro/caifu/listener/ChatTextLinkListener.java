/*
 * Clickable span for links found in chat text; on click it dispatches on the type code given at
 * construction. Phone numbers and emails go through a confirmation dialog before dialing or
 * composing. Web links are routed to in-app pages by their URL path. @mentions open the person's
 * home page, and topics either go back to the caller through a Handler or open the topic activity.
 * updateDrawState gives every span the same blue, non-underlined look.
 */
package com.sydetro.caifu.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.StringHelper;
import com.sydetro.caifu.util.UrlRouter;
import com.sydetro.caifu.ui.found.talk.DynamicTalkActivity;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.sydetro.caifu.ui.mall.ShoppingMallActivity;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;

/**
 * 聊天工具箱--聊天界面链接点击监听器
 * 
 */

public class ChatTextLinkListener extends ClickableSpan {

    /**
     * Codes compared against the type passed to the constructors; any other value falls to the
     * default case and the click does nothing.
     */
    private static final int PNUMBER = 0;// 手机号码
    private static final int EMAIL = 1;// 邮箱
    private static final int WEB = 2;// 网页
    private static final int ATFRIEND = 3;// @好友
    private static final int TALK = 4;// 话题
    private int type;
    private String text;
    private Context mContext;

    private String uid = "";
    /**
     * Only set by the Handler constructor; while it is null, topic clicks start the topic activity
     * instead of sending a message.
     */
    private Handler handler;

    public ChatTextLinkListener(String text, int type, Context mContext) {
        super();
        this.type = type;
        this.text = text;
        this.mContext = mContext;
    }

    public ChatTextLinkListener(String text, int type, Context mContext, Handler handler) {
        super();
        this.type = type;
        this.text = text;
        this.mContext = mContext;
        this.handler = handler;
    }

    public ChatTextLinkListener(String text, int type, Context mContext, String uid) {
        super();
        this.type = type;
        this.text = text;
        this.mContext = mContext;
        this.uid = uid;
    }

    /**
     * 专栏目H5页
     *
     * @param context
     * @param web_id  专栏目id
     * @param web_url 浏览Url
     */
    private void goColumnH5(Context context, String web_id, String web_url) {
        // Opens the column H5 page only when both the column id and the URL are non-empty;
        // otherwise it returns without starting anything.
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("colum", 1);
        //H5页面来自于哪里  通常都传1
        intent.putExtra("type", "1");
        //　专栏目ID
        if (!TextUtils.isEmpty(web_id)) {
            intent.putExtra("web_id", web_id);
            if (!TextUtils.isEmpty(web_url)) {
                //　h5 链接
                intent.putExtra("web_url", web_url);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View widget) {
        switch (type) {
            case PNUMBER:// 手机号-拨号
                // The dialog is shown first, then the confirm/cancel callback is registered
                // through the static setter. Only confirm dials; cancel is a no-op.
                DialogUtils.showAttentionDialog(mContext, "拨号", "确定", "取消");
                DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                    @Override
                    public void onCancleClick() {
                    }

                    @Override
                    public void onConfirmClick() {
                        Uri uri = Uri.parse("tel:" + text);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        // NEW_TASK is needed because mContext may not be an Activity, and starting
                        // an activity from a non-Activity context requires it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });

                break;
            case EMAIL:// 邮箱-发邮件
                DialogUtils.showAttentionDialog(mContext, "发送邮件", "确定", "取消");
                DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                    @Override
                    public void onCancleClick() {
                    }

                    @Override
                    public void onConfirmClick() {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("plain/text");
                        // 收件人需以数组传入
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{text});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "标题");
                        intent.putExtra(Intent.EXTRA_TEXT, "内容");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Wrapping the intent in a chooser lets the user pick the mail app instead
                        // of using a default.
                        mContext.startActivity(Intent.createChooser(intent, "发送邮件"));
                    }
                });

                break;
            case WEB:// 网页_http//
                // Stays empty for column, mall and /s/ links because the extraction block is
                // skipped for them, so those links reach the later else-if branches.
                String id = "";
                Intent webIntent = new Intent();
                WebParams params = new WebParams();
                // 专栏,商城在url处跳转
                if (!text.contains("/column/") && !text.contains("/mall/index") && !text.contains("/mall") && !text.contains("/s/")) {
                    // 给门户web页面加上版本号和token信息，其他网站的链接不带
                    if (UrlRouter.isPortalHost(text)) {
                        // Reassigns the field, so later clicks on this same span work on the URL
                        // that already carries the appended parameters.
                        text = UrlRouter.appendAuthParams(text);
                    }
                    if (text.contains("?token=") && text.contains("&version=")) {
                        id = text.substring(text.lastIndexOf("/", text.indexOf("?token=")) + 1, text.indexOf("?token="));
                    } else if (text.contains("?token=") && !text.contains("&version=")) {
                        id = text.substring(text.lastIndexOf("/", text.indexOf("?token=")) + 1, text.indexOf("?token="));
                    } else if (!text.contains("?token=") && text.contains("version=")) {
                        // With only a version query, for example ".../e/45?version=3", the segment
                        // before "?version=" gives "45".
                        id = text.substring(text.lastIndexOf("/", text.indexOf("?version=")) + 1, text.indexOf("?version="));
                    } else if (!text.contains("?token=") && !text.contains("version=")) {
                        // With no query, the id is whatever follows the last slash, so ".../g/7"
                        // gives "7" and a URL ending in "/" gives an empty id.
                        id = text.substring(text.lastIndexOf("/") + 1, text.length());
                    } else {
                        id = text.substring(text.lastIndexOf("/") + 1, text.length());
                    }
                }

                // An empty id, for example from a trailing slash, skips the detail routes and
                // falls through the path checks below, ending in UrlRouter.openWebPage.
                if (!StringUtils.isEmpty(id)) {
                    // The /t/, /e/ and /g/ paths open detail pages with type codes "4", "10" and
                    // "12". Each returns early so the generic web activity below is not also
                    // started.
                    if (text.contains("/t/")) { // 打开话题详情
                        params.id = id;
                        params.type = "4";
                        params.isActivity = true;
                        params.url = text;
                        IntentNavigator.openWebPage(mContext, params);
                        return;
                    } else if (text.contains("/e/")) { // 打开通用活动详情
                        params.id = id;
                        params.type = "10";
                        params.isActivity = true;
                        params.url = text;
                        IntentNavigator.openWebPage(mContext, params);
                        return;
                    } else if (text.contains("/g/")) { // 打开帮贫信息详情
                        params.id = id;
                        params.type = "12";
                        params.isActivity = true;
                        params.url = text;
                        IntentNavigator.openWebPage(mContext, params);
                        return;
                    }

                    // Any other link with a non-empty id opens in WebLinisterActivity with the
                    // full, possibly parameter-appended URL.
                    webIntent.putExtra("web_url", text);
                    webIntent.setClass(mContext, WebLinisterActivity.class);//WebLinisterActivity
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(webIntent);
                } else if (text.contains("/mall/index") || text.contains("/mall")) {
                    //商城
                    Intent intent = new Intent();
                    // The "/mall" test also matches every "/mall/index" URL, so both open the mall
                    // screen.
                    intent.setClass(mContext, ShoppingMallActivity.class);
                    mContext.startActivity(intent);
                } else if (text.contains("/column/")) {//专栏目
                    // 给web页面加上版本号和token信息
                    text = UrlRouter.appendAuthParams(text);
                    // The column id is taken from the text after "/column/" once the auth
                    // parameters have been appended; goColumnH5 then receives both the id and the
                    // full URL.
                    String columnId = StringHelper.substringAfter(text, "/column/");
                    goColumnH5(mContext, columnId, text);
                } else if (text.contains("/s/")) {//stage group
                    // The stage id is the text after "/s/" and is handed to the stage home route.
                    String sid = StringHelper.substringAfter(text, "/s/");
                    IntentNavigator.openStageHomeBySid(mContext, sid);
                } else {// 文本中的url链接(除上面)
                    UrlRouter.openWebPage(mContext, text);
                }
                break;
            case ATFRIEND:// @好友
                // Builds a minimal user from the span, with the mention text as nick name and the
                // uid field, just enough for openPersonHome.
                DynamicUser dyUser = new DynamicUser();
                dyUser.uid = uid;
                dyUser.nick_name = text;
                DynamicActions.openPersonHome(dyUser, mContext);
                break;
            case TALK:// 话题
                // When a Handler was supplied, the topic text is sent as a message with what 0,
                // and the break skips launching the activity.
                if (null != handler) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = text;
                    handler.sendMessage(message);
                    break;
                }
                // Without a Handler, the topic keyword goes to DynamicTalkActivity under
                // "talkKeyword" in a new task.
                Bundle bundle = new Bundle();
                bundle.putString("talkKeyword", text);
                AppUtils.startNewTaskWithExtras(mContext, DynamicTalkActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default link styling with a fixed color resource and turns the
        // default underline off.
        ds.setColor(ContextCompat.getColor(mContext, R.color.dynamic_link_color_blue));
        ds.setUnderlineText(false);
    }

}
