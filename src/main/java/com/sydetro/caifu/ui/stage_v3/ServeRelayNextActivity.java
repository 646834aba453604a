/*
 * Collects the last details for opening, updating or upgrading a stage: personal or company
 * service type, ID-card and business-license photos, and agreement consent. These are combined
 * with the StageParams read from the launching intent. Tapping a photo leads through
 * startSelectPics to an image picker; the picked path comes back in onActivityResult and goes to
 * the handler, which shows a preview and uploads the file. uploadCallback then stores the returned
 * URL in licenseImgUrl or identityImgUrl according to uploadType. The agree button checks the
 * inputs, and submitStage posts to the update, upgrade or add endpoint chosen by
 * stageParams.status. The title-bar back action instead writes the choices into stageParams and
 * returns them as the result.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.bean.stage_v3.StageParams;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.List;

/**
 * 开通驿站填写
 */
public class ServeRelayNextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate; used as the Context inside the anonymous callbacks, the handler and
     * the spans.
     */
    private Activity activity;
    /**
     * Created in onCreate and shared by the upload, user-info and submit requests.
     */
    private HttpUtils httpUtils;
    /**
     * 填写序列化参数
     */
    private StageParams stageParams;
    // type:1:企业2:个人
    private String serviceType = "2";
    /**
     * Opened in WebActivity when one of the two clickable agreement spans is tapped.
     */
    private String serviceAgreementUrl = "https://i.stage-service.example/common/serviceAgreement";
    private String stagePayAgreementUrl = "https://i.stage-service.example/common/stagePayAgreement";
    /**
     * 同意《驿站开通协议》
     */
    private boolean agreed = true;

    /**
     * All view references below are bound in initViews and stay null until onViewAction has run,
     * so the handler, refreshServiceViews and onClick all depend on that call.
     */
    private RelativeLayout rootView;
    private LinearLayout serveLeftLayout;
    private LinearLayout serveRightLayout;
    private ImageView companyCardImage;
    private ImageView idCardImage;
    private TextView housekeeperText;
    private TextView provisionText;
    private TextView provisionText2;
    private LinearLayout licenseLayout;
    private Button agreeButton;
    /**
     * 企业/个人切换左/中
     */
    private View leftIcon;
    /**
     * 企业/个人切换右
     */
    private View rightIcon;
    /**
     * 企业/个人切换左/中文字
     */
    private TextView personalText;
    /**
     * 企业/个人切换右文字
     */
    private TextView companyText;
    /**
     * 企业/个人切换底部
     */
    private ImageView bottomBgImage;
    /**
     * Its change listener keeps the agreed flag and both backgrounds in step with the checked
     * state.
     */
    private CheckBox statusCheckBox;
    /**
     * Holds only the most recent picked image; onActivityResult writes it, and the handler then
     * reads it both for the preview and for the upload.
     */
    private String selectedImagePath;

    /**
     * Set by uploadImage before the request is sent, so uploadCallback knows which URL field the
     * response belongs to; a single slot means the callback reads whichever type was set last.
     */
    private String uploadType;
    /**
     * 营业执照图片url
     */
    private String licenseImgUrl;
    /**
     * 身份证图片url
     */
    private String identityImgUrl;

    // 0:个人 1:企业 3:已选营业执照 4:已选身份证
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Messages 0 and 1 switch the personal and company look; 3 and 4 preview and upload the
        // picked license or ID image. Because the Handler is built with no Looper argument during
        // construction, it runs on the main thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Personal mode (0) hides the license upload section, highlights the personal
                    // label and shows the left marker and the bottom background.
                    licenseLayout.setVisibility(View.GONE);
                    personalText.setTextColor(ContextCompat.getColor(activity, R.color.btn_back_ground));
                    companyText.setTextColor(ContextCompat.getColor(activity, R.color.pop_text_color));
                    leftIcon.setVisibility(View.VISIBLE);
                    rightIcon.setVisibility(View.INVISIBLE);
                    bottomBgImage.setVisibility(View.VISIBLE);
                    // Asks for a redraw of the whole form after several visibility changes.
                    rootView.invalidate();
                    break;
                case 1:
                    // Company mode (1) mirrors case 0: the license section is shown, the bottom
                    // background is removed and the right marker is highlighted.
                    licenseLayout.setVisibility(View.VISIBLE);
                    personalText.setTextColor(ContextCompat.getColor(activity, R.color.pop_text_color));
                    companyText.setTextColor(ContextCompat.getColor(activity, R.color.btn_back_ground));
                    leftIcon.setVisibility(View.INVISIBLE);
                    rightIcon.setVisibility(View.VISIBLE);
                    bottomBgImage.setVisibility(View.GONE);
                    rootView.invalidate();
                    break;
                // Preview first, then upload; the "3" passed along makes uploadCallback store the
                // result in licenseImgUrl.
                case 3:
                    AppUtils.loadImage(selectedImagePath,companyCardImage,activity);
                    uploadImage("3");
                    break;
                // Same as case 3 for the ID card; "4" routes the uploaded URL into identityImgUrl.
                case 4:
                    AppUtils.loadImage(selectedImagePath,idCardImage,activity);
                    uploadImage("4");
                    break;
            }
        }
    };

    /**
     * Handles the getBasicInfo response sent by queryUserInfo; on status 1 it opens a private chat
     * with the returned uid and nick name.
     */
    private RequestCallBack<String> basicInfoCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            // On a network failure only a timeout toast is shown; no chat is opened.
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String resultStr = responseInfo.result;
            // When this returns false, handling stops here and no chat is opened.
            if (!LoginSessionHandler.handleResponseWithToast(mContext, resultStr, true)) {
                return;
            }
            Gson gson = new Gson();
            RespUser datas;
            // Malformed JSON ends handling silently, with no toast.
            try {
                datas = gson.fromJson(resultStr, RespUser.class);
            } catch (JsonSyntaxException e) {
                return;
            }
            // Any status other than 1 shows the server's message as a toast.
            if (datas != null && datas.getStatus() == 1) {
                ChatActivity.goChat(activity,datas.getData().getUid(),datas.getData().getNick_name(), Conversation.ConversationType.PRIVATE);
            } else {
                DialogUtils.showToast(activity, datas.getMessage());
            }
        }
    };

    /**
     * 图片上传回调
     */
    private RequestCallBack<String> uploadCallback = new RequestCallBack<String>() {

        // The loading dialog from uploadImage is dismissed on the early-return path and again
        // before parsing, so it is closed on every success path.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String resultStr = responseInfo.result;
            if (!LoginSessionHandler.handleResponseWithToast(activity, resultStr, true)) {
                DialogUtils.dismissLoadingDialog();
                return;
            }
            DialogUtils.dismissLoadingDialog();
            RespString region = null;
            try {
                Gson gson = new Gson();
                region = gson.fromJson(resultStr, RespString.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only status 1 stores the returned data as an image URL. Any other status, or a parse
            // failure, keeps the earlier URL and asks the user to pick the image again.
            if (region != null) {
                if (region.getStatus() == 1) {
                    // uploadType values other than "3" or "4" store nothing.
                    if ("3".equals(uploadType)) {
                        licenseImgUrl = region.getData();
                    } else if ("4".equals(uploadType)) {
                        identityImgUrl = region.getData();
                    }
                } else {
                    ToastUtils.show(activity, "上传失败，请重新选择上传");
                }
            } else {
                ToastUtils.show(activity, "上传失败，请重新选择上传");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure leaves both stored URLs as they were, so an earlier successful upload
            // still counts.
            DialogUtils.showToast(activity, "请求超时");
            DialogUtils.dismissLoadingDialog();
        }
    };

    /**
     * 开通驿站提交回调
     */
    private RequestCallBack<String> submitCallback = new RequestCallBack<String>() {
        // Handles the response from the update, upgrade or add endpoint; every path through it
        // dismisses the loading dialog shown by onClick.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String resultStr = responseInfo.result;
            if (!LoginSessionHandler.handleResponseWithToast(activity, resultStr, true)) {
                DialogUtils.dismissLoadingDialog();
                return;
            }
            Gson gson = new Gson();
            RespString datas = null;
            try {
                // A parse failure is reported the same way as a rejected submit.
                datas = gson.fromJson(responseInfo.result, RespString.class);
            } catch (Exception e) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, "提交失败，请重试");
                return;
            }

            // On status 1 a finish topic is posted to the main thread before leaving. For status
            // "3" (upgrade) it is FINISH_SERVE_RELAY_ACTIVITY and the stage home opens by sid.
            // Otherwise it is FINISH_SERVE_RELAY_ACTIVITY2 and the current user's stage list
            // opens.
            if (datas.getStatus() == 1) {
                DialogUtils.dismissLoadingDialog();
                TopicMessage topicMessage = new TopicMessage();
                // 升级驿站
                if ("3".equals(stageParams.status)) {
                    ToastUtils.show(activity, "升级成功，请等待审核");
                    topicMessage.setType(TopicType.FINISH_SERVE_RELAY_ACTIVITY);
                    TopicBus.getInstance().postToMainThread(topicMessage);
                    IntentNavigator.openStageHomeBySid(activity, stageParams.sid);
                } else {
                    ToastUtils.show(activity, "提交成功，请等待审核");
                    topicMessage.setType(TopicType.FINISH_SERVE_RELAY_ACTIVITY2);
                    TopicBus.getInstance().postToMainThread(topicMessage);

                    // Reads the current user id stored under the "uid" preference key.
                    String uid = PreferencesUtils.getString(activity, "uid");

                    StageMyParams stageMyParam = new StageMyParams();
                    stageMyParam.isSelf = true;
                    stageMyParam.uid = uid;

                    Intent myintent = new Intent(activity, MyStageV3Activity.class);
                    // page_type 0 and a StageMyParams marked isSelf are what MyStageV3Activity
                    // receives from this screen.
                    myintent.putExtra("page_type", 0);
                    myintent.putExtra("stage_params", stageMyParam);
                    startActivity(myintent);
                }

                // Closes this screen after either success branch has started its next screen.
                activity.finish();
            } else {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, "提交失败，请重试");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network failure keeps the form open so the user can submit again.
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
        }
    };

    /**
     * 初始化views
     */
    private void initViews(View v) {
        // Binds every view and its listeners; must run before refreshServiceViews, which writes to
        // these views.
        rootView = (RelativeLayout) v.findViewById(R.id.rl_root_view);
        agreeButton = (Button) v.findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);

        leftIcon = v.findViewById(R.id.iv_left);
        rightIcon = v.findViewById(R.id.iv_right);
        // Starts in personal mode, matching the default serviceType "2".
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);

        // 个人服务(默认)
        personalText = (TextView) v.findViewById(R.id.tv_personal);
        // 企业服务
        companyText = (TextView) v.findViewById(R.id.tv_company);
        // 企业/个人切换的背景图
        bottomBgImage = (ImageView) v.findViewById(R.id.iv_bottom_bg);
        // The width is the screen width minus 20dp on each side, and the height keeps a 537:302
        // ratio. For example, a 1080px screen at density 3 gives 1080 - 2*60 = 960px wide and
        // 960*302/537 = 539 after integer division.
        int screenWidth = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(mContext, 20.0F) * 2;
        int height = (screenWidth * 302) / 537;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, height);
        layoutParams.gravity = Gravity.CENTER;
        bottomBgImage.setLayoutParams(layoutParams);

        housekeeperText = (TextView) v.findViewById(R.id.tv_housekeeper);
        housekeeperText.setOnClickListener(this);
        // The underline is set on the paint flags, so it covers the whole text without a span.
        housekeeperText.setText("@驿站小管家");
        housekeeperText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        licenseLayout = (LinearLayout) v.findViewById(R.id.ll_license);
        // The license section is hidden at start because personal is the default mode;
        // refreshServiceViews may show it again.
        licenseLayout.setVisibility(View.GONE);

        // 个人/企业切换
        serveLeftLayout = (LinearLayout) v.findViewById(R.id.ll_serve_left);
        serveRightLayout = (LinearLayout) v.findViewById(R.id.ll_serve_right);
        serveLeftLayout.setOnClickListener(this);
        serveRightLayout.setOnClickListener(this);

        // 营业证照
        companyCardImage = (ImageView) v.findViewById(R.id.iv_company_card);
        // 身份证照
        idCardImage = (ImageView) v.findViewById(R.id.iv_id_card);

        companyCardImage.setOnClickListener(this);
        idCardImage.setOnClickListener(this);

        // 同意支付协议和规约
        statusCheckBox = (CheckBox) v.findViewById(R.id.check_status);
        // agreed starts true, so only unchecking the box blocks submission; the button background
        // only signals that state, and onClick does the actual check.
        statusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    agreed = true;
                    agreeButton.setBackgroundResource(R.drawable.act_btn_shape_radius);
                    statusCheckBox.setBackgroundResource(R.drawable.selected);
                } else {
                    agreed = false;
                    agreeButton.setBackgroundResource(R.drawable.act_btn_shape_radius_gray);
                    statusCheckBox.setBackgroundResource(R.drawable.no_selected);
                }
            }
        });

        // 支付协议和规约
        provisionText = (TextView) v.findViewById(R.id.tv_provision);
        // 同意《驿站开通协议》
        initAgreementText(provisionText);

        provisionText2= (TextView) v.findViewById(R.id.tv_provision2);
        // 和《驿站支付协议》
        initPaymentText(provisionText2);
    }

    /**
     * 初始化同意《驿站开通协议》文字
     */
    private void initAgreementText(TextView tv) {
        // The span runs from label1.length() to the end of label2, so only the bracketed title is
        // clickable. Here "同意" is 2 chars and the title is 10, which gives the range [2, 12).
        SpannableStringBuilder style = new SpannableStringBuilder();
        String label1 = "同意";
        style.append(label1);

        String label2 = "《开通驿站服务协议》";
        style.append(label2);

        style.setSpan(new StageAgreementSpan(), label1.length(), label1.length() + label2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets taps reach the ClickableSpan; without it the text is
        // drawn but does not react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    /**
     * 获取intent中序列化参数
     */
    private void readIntentParams() {
        // Every later method dereferences stageParams without a null check, so the launching
        // intent must carry a StageParams under "STAGE_PARAMS".
        stageParams = (StageParams) getIntent().getSerializableExtra("STAGE_PARAMS");
    }

    /**
     * 初始化和《驿站支付协议》页面
     */
    private void initPaymentText(TextView tv) {
        // Same layout as initAgreementText: "和" is 1 char and the 8-char title gets the span,
        // giving the range [1, 9), which opens the payment agreement.
        SpannableStringBuilder style = new SpannableStringBuilder();
        String label1 = "和";
        style.append(label1);

        String label2 = "《驿站支付协议》";
        style.append(label2);

        style.setSpan(new ServiceAgreementSpan(), label1.length(), label1.length() + label2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    /**
     * 查询小管家账号信息
     */
    private void queryUserInfo(String uid){
        // Sends a signed POST with the single uid field; basicInfoCallback handles the reply.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stage-service.example/user/getBasicInfo",
                params, basicInfoCallback);
    }

    /**
     * 《驿站支付协议》链接
     */
    private class ServiceAgreementSpan extends ClickableSpan {
        /**
         * Opens the payment agreement URL in WebActivity with a fixed title.
         */
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("web_title", "驿站支付协议");
            intent.putExtra("web_url", stagePayAgreementUrl);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set and super is not called, so the default link underline is not
            // drawn.
            ds.setColor(getResources().getColor(R.color.navigationbar_bg));
        }
    }

    /**
     * 设置展现企业或个人页面UI效果
     */
    private void refreshServiceViews() {
        // 企业
        if (!TextUtils.isEmpty(stageParams.service_type)) {
            // Company ("1") also sets the serviceType field; personal ("2") leaves it at its
            // default "2". An empty or other value changes neither the field nor the views.
            if ("1".equals(stageParams.service_type)) {
                serviceType = "1";
                personalText.setTextColor(ContextCompat.getColor(activity, R.color.pop_text_color));
                companyText.setTextColor(ContextCompat.getColor(activity, R.color.btn_back_ground));
                leftIcon.setVisibility(View.INVISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                bottomBgImage.setVisibility(View.GONE);
                licenseLayout.setVisibility(View.VISIBLE);
            } else if ("2".equals(stageParams.service_type)) { // 个人
                personalText.setTextColor(ContextCompat.getColor(activity, R.color.btn_back_ground));
                companyText.setTextColor(ContextCompat.getColor(activity, R.color.pop_text_color));
                leftIcon.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                bottomBgImage.setVisibility(View.VISIBLE);
                licenseLayout.setVisibility(View.GONE);
            }
        }

        // Images from an earlier submission are only previewed here; submitStage and the onClick
        // checks use these URLs when no new upload has been made.
        if (!TextUtils.isEmpty(stageParams.identity_img)) {
            AppUtils.loadImage(stageParams.identity_img,idCardImage,activity);
        }

        if (!TextUtils.isEmpty(stageParams.license_img)) {
            AppUtils.loadImage(stageParams.license_img,companyCardImage,activity);
        }
    }

    /**
     * 开通驿站操作
     */
    private void submitStage() {
        // Builds the form and posts it; it expects the loading dialog to be showing already, and
        // dismisses it itself only when town_id is missing.
        RequestParams params = new RequestParams();
        // sid is sent only for status "2" (update) or "3" (upgrade); a new stage is sent without
        // one.
        if (("2".equals(stageParams.status) && !TextUtils.isEmpty(stageParams.status)) || "3".equals(stageParams.status)) {
            params.addBodyParameter("sid", stageParams.sid);
        }
        params.addBodyParameter("cate_id", stageParams.cate_id);
        params.addBodyParameter("name", stageParams.name);
        params.addBodyParameter("intro", stageParams.intro);
        params.addBodyParameter("tag_arr", stageParams.tag_arr);
        params.addBodyParameter("mobile", stageParams.mobile);
        // 同意协议
        params.addBodyParameter("agree", "1");
        // 0:不公开 1:公开
        params.addBodyParameter("permission", "1");

        // All fields below, and the request itself, are sent only when a town is set. onClick
        // checks town_id first, so the else branch acts as a second guard.
        if(!TextUtils.isEmpty(stageParams.town_id)){
            params.addBodyParameter("town_id", stageParams.town_id);
            if(!TextUtils.isEmpty(stageParams.lat)){
                params.addBodyParameter("lat", stageParams.lat);
            }
            if(!TextUtils.isEmpty(stageParams.lng)){
                params.addBodyParameter("lng", stageParams.lng);
            }
            if(!TextUtils.isEmpty(stageParams.stage_address)){
                params.addBodyParameter("address", stageParams.stage_address);
            }
            // type is always sent as the fixed value "2".
            params.addBodyParameter("type", "2");
            // stageParams.service_type is preferred, with the field as fallback. onClick writes
            // both together, so they only differ when neither has been set from the params.
            if(!TextUtils.isEmpty(stageParams.service_type)){
                params.addBodyParameter("service_type", stageParams.service_type);
            }else{
                params.addBodyParameter("service_type", serviceType);
            }

            // A fresh upload from this screen takes precedence over the image URL carried in
            // stageParams.
            if(!TextUtils.isEmpty(identityImgUrl)){
                params.addBodyParameter("identity_img", identityImgUrl);
            }else if(!TextUtils.isEmpty(stageParams.identity_img)){
                params.addBodyParameter("identity_img", stageParams.identity_img);
            }
            // The license is added only when stageParams.service_type is "1"; a personal stage
            // never sends one, even if one was uploaded earlier.
            if("1".equals(stageParams.service_type)){
                if(!TextUtils.isEmpty(licenseImgUrl)){
                    params.addBodyParameter("license_img", licenseImgUrl);
                }else if(!TextUtils.isEmpty(stageParams.license_img)){
                    params.addBodyParameter("license_img", stageParams.license_img);
                }
            }
            if(!TextUtils.isEmpty(stageParams.work_range)){
                params.addBodyParameter("business_scope", stageParams.work_range);
            }
            if(!TextUtils.isEmpty(stageParams.work_phone)){
                params.addBodyParameter("tel", stageParams.work_phone);
            }

            // shop_hours is always present, as an empty string when no working time was entered.
            if (!TextUtils.isEmpty(stageParams.work_time)) {
                params.addBodyParameter("shop_hours", stageParams.work_time);
            } else {
                params.addBodyParameter("shop_hours", "");
            }
            // status picks the endpoint: "2" updates, "3" upgrades, and anything else (including
            // null or empty) adds a new stage. Each branch signs the finished params just before
            // sending.
            if (!TextUtils.isEmpty(stageParams.status) && "2".equals(stageParams.status)) {
                RequestSigner.signParams(params);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stage-service.example/stage/updateStage", params, submitCallback);
            } else if (!TextUtils.isEmpty(stageParams.status) && "3".equals(stageParams.status)) {
                RequestSigner.signParams(params);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stage-service.example/stage/upgradeStage", params, submitCallback);
            } else {
                RequestSigner.signParams(params);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stage-service.example/stage/addStage", params, submitCallback);
            }
        }else{
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, "请选择地址");
        }
    }

    /**
     * Called from the back action so the previous screen gets the current choices. Only non-empty
     * upload URLs overwrite the stored ones, so going back after a failed upload keeps the earlier
     * image.
     */
    protected void saveStageParams(){
        stageParams.service_type = serviceType;

        if(!TextUtils.isEmpty(identityImgUrl)){
            stageParams.identity_img = identityImgUrl;
        }

        if(!TextUtils.isEmpty(licenseImgUrl)){
            stageParams.license_img = licenseImgUrl;
        }
    }

    /**
     * uploadType must be set before sending, because uploadCallback reads it to decide where the
     * URL goes. If no path was picked, the signed request is sent without a file part.
     */
    protected void uploadImage(String type) {
        uploadType = type;
        DialogUtils.showLoadingDialog(activity,"正在上传...");
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(selectedImagePath)) {
            File file = new File(selectedImagePath);
            params.addBodyParameter("Filedata", file);
        }
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stage-service.example/common/upload", params, uploadCallback);
    }

    /**
     * Request codes 106 (license) and 107 (ID card) match those used in startSelectPics. Only the
     * first picked image is used, and other request codes or a non-OK result are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // 处理结果
            switch (requestCode) {
                // 营业执照
                case 106:
                    if (data.hasExtra("selectimage_result")) {
                        List<String> selectImages = data.getStringArrayListExtra("selectimage_result");
                        if (selectImages != null && selectImages.size() > 0) {
                            selectedImagePath = selectImages.get(0);
                            // The handler does the preview and upload; message 3 marks the result
                            // as a license image.
                            handler.sendEmptyMessage(3);
                        }
                    }
                    break;
                // 身份证
                case 107:
                    if (data.hasExtra("selectimage_result")) {
                        List<String> selectImages = data.getStringArrayListExtra("selectimage_result");
                        if (selectImages != null && selectImages.size() > 0) {
                            selectedImagePath = selectImages.get(0);
                            // Message 4 marks the result as an ID-card image.
                            handler.sendEmptyMessage(4);
                        }
                    }
            }
        }
    }

    /**
     * Routes taps on the mode switch, both photo slots, the agree button and the helper link.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_serve_left:
                // The left option is personal ("2"); the field and stageParams are updated
                // together, so submitStage and saveStageParams see the same value.
                serviceType = "2";
                stageParams.service_type = serviceType;
                handler.sendEmptyMessage(0);
                break;
            case R.id.ll_serve_right:
                serviceType = "1";
                stageParams.service_type = serviceType;
                handler.sendEmptyMessage(1);
                break;
            case R.id.iv_company_card://营业证照
                // pemissionTypes records which photo was tapped; startSelectPics reads it to
                // choose request code 106 or 107.
                pemissionTypes = 1;
                getPermissionss();
                break;
            case R.id.iv_id_card://身份证照
                pemissionTypes = 2;
                getPermissionss();
                break;
            // The checks run in order: agreement, license (company only), ID card, then town. The
            // first one that fails shows a toast and stops. An earlier image URL from stageParams
            // satisfies the image checks.
            case R.id.btn_agree:
                AppUtils.hideKeyboardIfActive(this);
                if (!agreed) {
                    ToastUtils.show(activity, "请同意驿站开通协议和支付协议");
                    return;
                }

                if ("1".equals(serviceType) && TextUtils.isEmpty(licenseImgUrl) && TextUtils.isEmpty(stageParams.license_img)) {
                    ToastUtils.show(activity, "请上传企业营业执照");
                    return;
                }

                if (TextUtils.isEmpty(identityImgUrl) && TextUtils.isEmpty(stageParams.identity_img)) {
                    ToastUtils.show(activity, "请上传身份证照");
                    return;
                }

                if(TextUtils.isEmpty(stageParams.town_id)){
                    ToastUtils.show(activity, "请选择地址");
                    return;
                }
                // The dialog shown here is dismissed by submitCallback, or by submitStage when no
                // town is set.
                DialogUtils.showLoadingDialog(activity, "正在提交...");
                submitStage();
                break;
            case R.id.tv_housekeeper:// 小管家
                // Looks up the account with this fixed uid and, on success, opens a chat with it.
                queryUserInfo("8931");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity, httpUtils and stageParams are assigned before the layout is set, because view
        // setup and the callbacks read them.
        this.activity = this;
        httpUtils = new HttpUtils();
        readIntentParams();
        setContentField(R.layout.serve_relay_next_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        // Back writes the current choices into stageParams and returns them under "creat_params"
        // with RESULT_OK, unlike a successful submit, which finishes after starting another
        // screen.
        setTitleAndLeftAction("填写信息", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveStageParams();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("creat_params", stageParams);
                intent.putExtras(bundle);
                activity.setResult(RESULT_OK, intent);

                finish();
            }
        });
        // initViews must come first: refreshServiceViews writes to the views it binds.
        initViews(view);
        refreshServiceViews();
    }

    /**
     * 跳转选择身份证或营业证照
     */
    @Override
    protected void startSelectPics() {
        super.startSelectPics();
        // Both branches open the same single-select picker with the camera option and no video;
        // only the request code differs, and it tells onActivityResult which slot the image fills.
        if(pemissionTypes == 1){
            // 从单选模式
            SelectImageParams params = new SelectImageParams();
            params.type = 0;
            // 是否显示调用相机拍照
            params.isShow = true;
            params.isGetVideo = false;
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("intent_selectimage", params);
            startActivityForResult(intent, 106);
        }else if(pemissionTypes == 2){
            // 从单选模式
            SelectImageParams params = new SelectImageParams();
            params.type = 0;
            // 是否显示调用相机拍照
            params.isShow = true;
            params.isGetVideo = false;
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("intent_selectimage", params);
            startActivityForResult(intent, 107);
        }
    }

    /**
     * Opens the service agreement URL in WebActivity with a fixed loading title; like
     * ServiceAgreementSpan, it draws in the navigation bar color without an underline.
     */
    private class StageAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("web_title", "加载中...");
            intent.putExtra("web_url", serviceAgreementUrl);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.navigationbar_bg));
        }
    }
}
