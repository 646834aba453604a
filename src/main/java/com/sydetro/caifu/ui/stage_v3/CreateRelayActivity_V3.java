/*
 * Screen with two entries that open CommonRelayActivity_V3 and ServeRelayActivity_V3. When its
 * layout is ready, it asks the server, with signed parameters, whether more can be added. A reply
 * with status 1 stores the service count and level, and builds, without showing, a dialog that
 * highlights that level. The service entry is refused when the service count is "0". The
 * underlined rule link shows the dialog or, if no reply has built it yet, repeats the request. The
 * screen finishes on TopicBus events, and on FINISH_CREAT_ACTIVITY it also posts
 * FINISH_StageV3_ACTIVITY, which makes MyStageV3Activity finish.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.stage_v3.CreatBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CreateRelayActivity_V3 extends BaseActivity implements View.OnClickListener, TopicListener {
    
    private HttpUtils httpUtils;
    
    private String total;
    /**
     * Null until a reply carries a non-empty service value; only the exact string "0" blocks the
     * service entry in onClick.
     */
    private String serviceCount;
    
    private Activity activity;
    
    private TextView ruleView;
    
    private ImageView createRelayIcon;
    
    private ImageView createServeRelayIcon;
    
    /**
     * Built once by showReasonDialog and then reused. While it is null, no successful reply has
     * arrived, and onClick uses that to choose between showing it and requesting again.
     */
    private Dialog reasonDialog;
    
    /**
     * Set from each status-1 reply, but read only when the dialog is first built; 0 until then.
     */
    private int level;
    private LinearLayout closeLayout;
    
    private ImageView levelIcon1;
    private ImageView levelIcon2;
    private ImageView levelIcon3;
    private ImageView levelIcon4;
    private ImageView levelIcon5;
    private ImageView levelIcon6;
    private ImageView levelIcon7;
    private ImageView levelIcon8;
    private ImageView levelIcon9;
    
    private TextView levelText1;
    private TextView levelText2;
    private TextView levelText3;
    private TextView levelText4;
    private TextView levelText5;
    private TextView levelText6;
    private TextView levelText7;
    private TextView levelText8;
    private TextView levelText9;
    
    /**
     * A failure shows a message. total, serviceCount and level then keep their defaults, and the level
     * dialog is not built, so tapping the rule link sends the request again.
     */
    private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
        
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(activity, "网络连接失败，请稍后重试");
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            
            // The result is passed through AppUtils.stripBom and written back before the session
            // check, so both the check and Gson see the processed text.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;
            // Only a true return lets the body be parsed; otherwise the reply goes no further.
            if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                CreatBean validPost;
                try {
                    validPost = new Gson().fromJson(result, CreatBean.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                // Empty total or service values keep the previous ones, but level is overwritten
                // unconditionally. The dialog is built here but not shown, and since it is built
                // only once, a later reply does not change which level it highlights.
                if (validPost.getStatus() == 1) {
                    if (!TextUtils.isEmpty(validPost.data.total)) {
                        total = validPost.data.total;
                    }
                    if (!TextUtils.isEmpty(validPost.data.service)) {
                        serviceCount = validPost.data.service;
                    }
                    level = validPost.data.level;
                    showReasonDialog();
                    refresh();
                }
            }
        }
    };
    
    /** 初始化View */
    private void initViews(View layout) {
        ruleView = (TextView)layout.findViewById(R.id.tv_look_rule);
        ruleView.setText("创建说明？");
        // The rule link is underlined through its Paint flags and routed to onClick, which shows
        // the level dialog or requests its data.
        ruleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleView.setOnClickListener(this);
        
        createRelayIcon = (ImageView)layout.findViewById(R.id.iv_creat_relay);
        createServeRelayIcon = (ImageView)layout.findViewById(R.id.iv_creat_serve_relay);
        
        // Both entries share this activity's onClick, which dispatches on the view id.
        createRelayIcon.setOnClickListener(this);
        createServeRelayIcon.setOnClickListener(this);
        
    }
    
    /** 连接服务器获取是否可添加 */
    private void requestAddNum() {
        RequestParams params = new RequestParams();
        // Params are signed before the POST, and every call shares requestCallback for the reply.
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stagehub.example/stage/getIsAddNum", params, requestCallback);
    }
    
    private void refresh() {
    }
    
    /** 等级弹出框的View初始化 */
    private void initLevelViews() {
        // All these views are looked up in the dialog's content, so setContentView must have run
        // first, as showReasonDialog ensures.
        levelIcon1 = (ImageView)reasonDialog.findViewById(R.id.iv_level_1);
        levelIcon2 = (ImageView)reasonDialog.findViewById(R.id.iv_level_2);
        levelIcon3 = (ImageView)reasonDialog.findViewById(R.id.iv_level_3);
        levelIcon4 = (ImageView)reasonDialog.findViewById(R.id.iv_level_4);
        levelIcon5 = (ImageView)reasonDialog.findViewById(R.id.iv_level_5);
        levelIcon6 = (ImageView)reasonDialog.findViewById(R.id.iv_level_6);
        levelIcon7 = (ImageView)reasonDialog.findViewById(R.id.iv_level_7);
        levelIcon8 = (ImageView)reasonDialog.findViewById(R.id.iv_level_8);
        levelIcon9 = (ImageView)reasonDialog.findViewById(R.id.iv_level_9);
        
        levelText1 = (TextView)reasonDialog.findViewById(R.id.tv_level_1);
        levelText2 = (TextView)reasonDialog.findViewById(R.id.tv_level_2);
        levelText3 = (TextView)reasonDialog.findViewById(R.id.tv_level_3);
        levelText4 = (TextView)reasonDialog.findViewById(R.id.tv_level_4);
        levelText5 = (TextView)reasonDialog.findViewById(R.id.tv_level_5);
        levelText6 = (TextView)reasonDialog.findViewById(R.id.tv_level_6);
        levelText7 = (TextView)reasonDialog.findViewById(R.id.tv_level_7);
        levelText8 = (TextView)reasonDialog.findViewById(R.id.tv_level_8);
        levelText9 = (TextView)reasonDialog.findViewById(R.id.tv_level_9);
        
        closeLayout = (LinearLayout)reasonDialog.findViewById(R.id.ll_close);
        
        // A tap on the close area reaches onClick, which dismisses the dialog.
        closeLayout.setOnClickListener(this);
        
        // Only the row matching level gets a visible icon and the highlight color; a level outside
        // 1..9, such as 0, highlights none. For example, level 3 shows iv_level_3 and colors
        // tv_level_3.
        if (level == 1) {
            levelIcon1.setVisibility(View.VISIBLE);
            levelText1.setTextColor(ContextCompat.getColor(mContext, R.color.creat_num_color_one));
        } else if (level == 2) {
            levelIcon2.setVisibility(View.VISIBLE);
            levelText2.setTextColor(ContextCompat.getColor(mContext, R.color.creat_num_color_one));
        } else if (level == 3) {
            levelIcon3.setVisibility(View.VISIBLE);
            levelText3.setTextColor(ContextCompat.getColor(mContext, R.color.creat_num_color_one));
        } else if (level == 4) {
            levelIcon4.setVisibility(View.VISIBLE);
            levelText4.setTextColor(ContextCompat.getColor(mContext, R.color.creat_num_color_one));
        } else if (level == 5) {
            levelIcon5.setVisibility(View.VISIBLE);
            levelText5.setTextColor(ContextCompat.getColor(mContext, R.color.creat_num_color_one));
        } else if (level == 6) {
            levelIcon6.setVisibility(View.VISIBLE);
            levelText6.setTextColor(ContextCompat.getColor(mContext, R.color.creat_num_color_one));
        } else if (level == 7) {
            levelIcon7.setVisibility(View.VISIBLE);
            levelText7.setTextColor(ContextCompat.getColor(mContext, R.color.creat_num_color_one));
        } else if (level == 8) {
            levelIcon8.setVisibility(View.VISIBLE);
            levelText8.setTextColor(ContextCompat.getColor(mContext, R.color.creat_num_color_one));
        } else if (level == 9) {
            levelIcon9.setVisibility(View.VISIBLE);
            levelText9.setTextColor(ContextCompat.getColor(mContext, R.color.creat_num_color_one));
        }
    }
    
    public void showReasonDialog() {
        // Builds the dialog only when none exists and otherwise does nothing. It never calls show;
        // showing happens in onClick.
        if (reasonDialog == null) {
            reasonDialog = new Dialog(activity, R.style.pop_dialog);
            reasonDialog.setContentView(R.layout.reason_for_creating);
            Window dialogWindow = reasonDialog.getWindow();
            
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            reasonDialog.setCanceledOnTouchOutside(true);
            // WRAP_CONTENT on both axes with center gravity sizes the window to its content in the
            // middle of the screen.
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            initLevelViews();
        }
    }
    
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            
            case R.id.iv_creat_relay:
                intent = new Intent(activity, CommonRelayActivity_V3.class);
                startActivity(intent);
                break;
            case R.id.iv_creat_serve_relay:
                // Example: service "0" shows the limit toast and stays here, while "1" or a
                // still-null value opens ServeRelayActivity_V3.
                if ("0".equals(serviceCount)) {
                    ToastUtils.show(activity, "服务驿站最多可创建1个，您已经拥有！");
                    break;
                }
                intent = new Intent(activity, ServeRelayActivity_V3.class);
                startActivity(intent);
                break;
            case R.id.tv_look_rule:
                // Before any successful reply the dialog is null, so this tap repeats the request.
                // The dialog then appears only on a later tap, once the reply has built it.
                if (reasonDialog != null)
                    reasonDialog.show();
                else
                    requestAddNum();
                break;
            case R.id.ll_close:
                if (reasonDialog != null)
                    reasonDialog.dismiss();
                break;
            default:
                break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        httpUtils = new HttpUtils();
        
        // This registration is paired with removeListener in onDestroy.
        TopicBus.getInstance().addListener(this);
        setContentField(R.layout.activity_creat_relay);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicBus.getInstance().removeListener(this);
    }
    
    @Override
    public void onTopicTrigger(TopicMessage event) {
        
        // The FINISH_StageV3_ACTIVITY post lets MyStageV3Activity close as well before this screen
        // finishes. FINISH_SERVE_CREAT_ACTIVITY closes only this screen.
        if (event.getType() == TopicType.FINISH_CREAT_ACTIVITY) {
            TopicMessage messageEvent = new TopicMessage();
            messageEvent.setType(TopicType.FINISH_StageV3_ACTIVITY);
            TopicBus.getInstance().postToMainThread(messageEvent);
            finish();
        } else if (event.getType() == TopicType.FINISH_SERVE_CREAT_ACTIVITY) {
            finish();
            
        }
        
    }
    
    @Override
    protected void onViewAction(View v) {
        super.onViewAction(v);
        // Receives the layout view: initViews wires the entries and the link from it, then
        // requestAddNum fetches the level and service count.
        setTitle("创建驿站");
        initViews(v);
        requestAddNum();
    }
    
}
