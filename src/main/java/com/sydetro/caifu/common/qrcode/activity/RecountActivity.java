/*
 * Checks a scanned ticket code against the server in two steps and shows the outcome. onViewAction
 * binds the views, reads the scanned string from the launching intent and calls reCountData, which
 * decodes the code's last path segment and posts a signed lookup whose callback is chosen by a
 * type read from preferences. A status-1 lookup shows the ticket details and stores a title and a
 * time in mTitle and mScreeningsTime. The tv_fix_recount view then calls RecountTickets, which
 * posts to a second endpoint chosen by the same type, and its callback reuses those stored fields
 * for the success screen. Other statuses, parse failures and missing data reuse one result panel,
 * mLayout_Info, with a failure image and text, and the cancel and continue views go back to
 * CaptureActivity.
 */
package com.sydetro.caifu.common.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.orderbean.ActRecount;
import com.sydetro.caifu.bean.orderbean.ActRecountBean;
import com.sydetro.caifu.bean.recount.Recount;
import com.sydetro.caifu.bean.recount.RecountBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

public class RecountActivity extends BaseActivity {

    /**
     * Image, title and detail line of the result panel. Each success or failure branch below
     * rewrites some of these three to show either the confirmed ticket or the reason the check
     * failed.
     */
    private ImageView mIv_Result;
    private TextView mTv_ResultTitle;
    private TextView mTv_ResultInfo;
    /**
     * Result panel. Most branches keep it and mLL_AllView, the ticket-detail area, mutually
     * exclusive: one is set VISIBLE and the other GONE.
     */
    private LinearLayout mLayout_Info;
    private HttpUtils mHttpUtils;
    /**
     * The raw scanned string from the intent extra "result". Only the text after its last slash is
     * Base64-decoded and sent as the url parameter, and both the lookup and the confirm request
     * decode it again from this field.
     */
    private String mResultUrl;
    /**
     * Summary views used by the confirm step. Most failure branches hide all four, and only the
     * status-1 confirm callbacks make tv_title and tv_time visible again.
     */
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_num;
    private LinearLayout ll_num;
    /**
     * Set to this in onCreate. The callbacks use it for resources and toasts.
     */
    private Activity mActivity;
    /**
     * Read from the preferences key intent_isrecount in reCountData. "1" and "2" each select a
     * lookup callback, a confirm endpoint and a confirm callback; any other value, including
     * empty, sends no request.
     */
    private String mType;

    private LinearLayout mLL_AllView;

    private TextView mTv_Recount_Name;
    private TextView mTv_Recount_Add_Time;
    private TextView mTv_Recount_Screengins;
    /**
     * Both are filled only by a status-1 lookup and read by the confirm callbacks. mScreeningsTime
     * holds the lookup's add_time, which the confirm screen shows after the 所购场次 label.
     */
    private String mScreeningsTime;
    private String mTitle;

    // 复检票据代码开始
    private LinearLayout mLL_TopView;
    /**
     * The four sections of the ticket-detail area. A status-1 lookup shows all of them, and a
     * status-1 confirm hides all of them again.
     */
    private LinearLayout mLL_RecountView;
    private LinearLayout mLL_TimeView;
    private LinearLayout mLL_CheckView;

    // 复检票据代码结束

    private TextView mTv_Cancle_Recount;
    /**
     * Cancel goes back to the scanner, and the fix view sends the confirm request through
     * RecountTickets. Both use bthClickListener.
     */
    private TextView mTv_Fix_Recount;

    /**
     * Continue button. It is hidden while status-1 lookup details wait for confirmation and shown
     * on most other results; pressing it goes back to CaptureActivity.
     */
    private Button mBt_Goon;


    /**
     * Handles the lookup response when mType is "1". A body that does not parse, or data that is
     * null, shows the failure title with the info line hidden. Otherwise the status picks the
     * screen. This handler has no case 5 or 8, so those statuses reach default here.
     */
    private RequestCallBack<String> mySellCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            responseInfo.result = AppUtils.stripBom(responseInfo.result);

            String result = responseInfo.result;

            RecountBean checkTicketBean = null;
            // JsonSyntaxException is swallowed, so malformed JSON takes the same path as an empty
            // body: checkTicketBean stays null and the failure branch below runs.
            try {
                checkTicketBean = new Gson().fromJson(result, RecountBean.class);
            } catch (JsonSyntaxException e) {
            }
            if (checkTicketBean == null) {
                mLayout_Info.setVisibility(View.VISIBLE);
                mLL_AllView.setVisibility(View.GONE);
                ll_num.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                tv_num.setVisibility(View.GONE);
                mBt_Goon.setVisibility(View.VISIBLE);
                mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                mTv_ResultTitle.setText(mActivity.getResources().getString(
                        R.string.stage_published_recount_fail_title));
                mTv_ResultInfo.setVisibility(View.GONE);
            } else {

                Recount mRecount = checkTicketBean.data;
                if (mRecount == null) {
                    mLayout_Info.setVisibility(View.VISIBLE);
                    mLL_AllView.setVisibility(View.GONE);
                    ll_num.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    tv_title.setVisibility(View.GONE);
                    tv_num.setVisibility(View.GONE);
                    mBt_Goon.setVisibility(View.VISIBLE);
                    mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                    mTv_ResultTitle.setText(mActivity.getResources().getString(
                            R.string.stage_published_recount_fail_title));
                    mTv_ResultInfo.setVisibility(View.GONE);
                } else {
                    // Status 1 is the only branch that shows the ticket details and caches mTitle
                    // and mScreeningsTime for the confirm step. Every other listed code reuses the
                    // result panel with a failure image and message.
                    switch (checkTicketBean.getStatus()) {
                        case 1:
                            mLayout_Info.setVisibility(View.GONE);
                            mLL_AllView.setVisibility(View.VISIBLE);
                            mLL_TopView.setVisibility(View.VISIBLE);
                            mLL_TimeView.setVisibility(View.VISIBLE);
                            mLL_RecountView.setVisibility(View.VISIBLE);
                            mLL_CheckView.setVisibility(View.VISIBLE);
                            mBt_Goon.setVisibility(View.GONE);
                            // 复检票据代码开始
                            mTv_Recount_Name.setText(mRecount.title);
                            // Cached for the confirm callbacks, which hide the detail views and
                            // redraw the success panel from these fields.
                            mTitle = checkTicketBean.data.title;
                            mTv_Recount_Add_Time.setText("购票时间：" + mRecount.add_time);
                            mScreeningsTime = checkTicketBean.data.add_time;
                            mTv_Recount_Screengins.setText("所购场次：" + mRecount.start_time);
                            // 复检票据代码结束
                            break;
                        // Statuses 2 and 4 produce the same screen: the standard failure title
                        // with the stage_published_recount_fail_competence text.
                        case 2:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            ll_num.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            tv_title.setVisibility(View.GONE);
                            tv_num.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo
                                    .setText(R.string.stage_published_recount_fail_competence);
                            break;
                        // Status 3 differs from the other failures: it uses
                        // icon_stage_recount_fail, a white panel background, the failure_title
                        // string and a fixed literal as the info text.
                        case 3:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            ll_num.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            tv_title.setVisibility(View.GONE);
                            tv_num.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_fail);
                            mLayout_Info.setBackgroundResource(R.color.white);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_failure_title);
                            mTv_ResultInfo.setText("213136273013012888193");
                            break;
                        case 4:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            ll_num.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            tv_title.setVisibility(View.GONE);
                            tv_num.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo
                                    .setText(R.string.stage_published_recount_fail_competence);
                            break;
                        case 9:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            ll_num.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            tv_title.setVisibility(View.GONE);
                            tv_num.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo.setText("此票已使用");
                            break;
                        case 10:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            ll_num.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            tv_title.setVisibility(View.GONE);
                            tv_num.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            // Status 10 prefers the server's message. A null or empty message
                            // falls back to stage_qr_parth, so a body with message "" shows the
                            // resource text.
                            if (!StringUtils.isEmpty(checkTicketBean.getMessage())) {
                                mTv_ResultInfo.setText(checkTicketBean.getMessage());
                            } else {
                                mTv_ResultInfo.setText(R.string.stage_qr_parth);
                            }
                            break;
                        // The panel is set VISIBLE and then GONE, and the later call wins. Status
                        // 6 ends with only the continue button and a toast of the server message.
                        case 6:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            ll_num.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            tv_title.setVisibility(View.GONE);
                            tv_num.setVisibility(View.GONE);
                            mLayout_Info.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            ToastUtils.show(mActivity, checkTicketBean.getMessage());
                            break;
                        case 7:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            ll_num.setVisibility(View.GONE);
                            tv_time.setVisibility(View.GONE);
                            tv_title.setVisibility(View.GONE);
                            tv_num.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo
                                    .setText(R.string.stage_published_recount_fail_nocode);
                            break;
                        // Status 403 only hides the result panel, shows continue and toasts the
                        // message. The detail area keeps whatever visibility it had before.
                        case 403:
                            mLayout_Info.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            ToastUtils.show(mActivity, checkTicketBean.getMessage());
                            break;
                        // Any unlisted status puts the server message, when present, in the title
                        // line instead of the info line. Panel and button visibility are left
                        // unchanged.
                        default:
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            if (!StringUtils.isEmpty(checkTicketBean.getMessage())) {
                                mTv_ResultTitle.setText(checkTicketBean.getMessage());
                            } else {
                                mTv_ResultTitle
                                        .setText(R.string.stage_published_recount_fail_title);
                            }
                            mTv_ResultInfo.setText("213136273013012888193");
                            break;
                    }
                }
            }

        }

        // A network or HTTP failure only shows a toast, and the layout stays as it was inflated.
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(mActivity, R.string.string_info_exception);
        }
    };

    /**
     * Handles the lookup response when mType is "2". It has the same shape as mySellCallBack, but
     * it hides the four summary views before any branch and also handles statuses 5 and 8.
     */
    private RequestCallBack<String> callBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            responseInfo.result = AppUtils.stripBom(responseInfo.result);

            String result = responseInfo.result;

            RecountBean checkTicketBean = null;
            try {
                checkTicketBean = new Gson().fromJson(result, RecountBean.class);
            } catch (JsonSyntaxException e) {
            }
            // Hiding these up front, even for status 1, means no branch below has to repeat it.
            ll_num.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_num.setVisibility(View.GONE);

            if (checkTicketBean == null) {
                mLayout_Info.setVisibility(View.VISIBLE);
                mLL_AllView.setVisibility(View.GONE);
                mBt_Goon.setVisibility(View.VISIBLE);
                mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                mTv_ResultTitle.setText(R.string.stage_published_recount_fail_title);
                mTv_ResultInfo.setVisibility(View.GONE);

            } else {

                Recount mRecount = checkTicketBean.data;
                if (mRecount == null) {
                    mLayout_Info.setVisibility(View.VISIBLE);
                    mLL_AllView.setVisibility(View.GONE);
                    mBt_Goon.setVisibility(View.VISIBLE);
                    mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                    mTv_ResultTitle.setText(R.string.stage_published_recount_fail_title);
                    mTv_ResultInfo.setVisibility(View.GONE);
                } else {
                    switch (checkTicketBean.getStatus()) {
                        case 1:

                            mLL_TopView.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.VISIBLE);
                            mLL_TimeView.setVisibility(View.VISIBLE);
                            mLL_RecountView.setVisibility(View.VISIBLE);
                            mLL_CheckView.setVisibility(View.VISIBLE);
                            mBt_Goon.setVisibility(View.GONE);
                            mLayout_Info.setVisibility(View.GONE);
                            // 复检票据代码开始
                            mTv_Recount_Name.setText(mRecount.title);
                            // mTitle and mScreeningsTime are taken from the same Recount object
                            // that fills the detail views, so the confirm screen repeats what was
                            // shown here.
                            mTitle = mRecount.title;
                            mTv_Recount_Add_Time.setText("购票时间：" + mRecount.add_time);
                            mScreeningsTime = mRecount.add_time;
                            mTv_Recount_Screengins.setText("所购场次：" + mRecount.start_time);
                            // 复检票据代码结束
                            break;
                        case 2:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo
                                    .setText(R.string.stage_published_recount_fail_competence);
                            break;
                        case 3:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_fail);
                            mLayout_Info.setBackgroundResource(R.color.white);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_failure_title);
                            mTv_ResultInfo.setText("213136273013012888193");
                            break;
                        case 4:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo
                                    .setText(R.string.stage_published_recount_fail_competence);
                            break;
                        // Status 5 shows the standard failure title with the
                        // stage_published_recount_fail_nostart text.
                        case 5:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo
                                    .setText(R.string.stage_published_recount_fail_nostart);
                            break;
                        case 9:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo.setText("此票已使用");
                            break;
                        case 10:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            if (!StringUtils.isEmpty(checkTicketBean.getMessage())) {
                                mTv_ResultInfo.setText(checkTicketBean.getMessage());
                            } else {
                                // The fallback here is stage_qr_parth2, not the stage_qr_parth
                                // used by mySellCallBack.
                                mTv_ResultInfo.setText(R.string.stage_qr_parth2);
                            }
                            break;
                        case 6:
                            mLayout_Info.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            ToastUtils.show(mActivity, checkTicketBean.getMessage());
                            break;
                        case 7:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo
                                    .setText(R.string.stage_published_recount_fail_nocode);
                            break;
                        // Status 8 pairs icon_stage_recount_fail with the standard failure title
                        // and a fixed message.
                        case 8:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_fail);
                            mTv_ResultTitle
                                    .setText(R.string.stage_published_recount_fail_title);
                            mTv_ResultInfo.setText("您还没有报名该活动");
                            break;
                        // Unlike mySellCallBack, 403 here leaves mBt_Goon's visibility unchanged.
                        case 403:
                            mLayout_Info.setVisibility(View.GONE);
                            ToastUtils.show(mActivity, checkTicketBean.getMessage());
                            break;
                        // This default also makes the result panel visible, which mySellCallBack's
                        // default does not.
                        default:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                            if (!StringUtils.isEmpty(checkTicketBean.getMessage())) {
                                mTv_ResultTitle.setText(checkTicketBean.getMessage());
                            } else {
                                mTv_ResultTitle
                                        .setText(R.string.stage_published_recount_fail_title);
                            }
                            mTv_ResultInfo.setText("213136273013012888193");
                            break;
                    }
                }
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(mActivity, R.string.string_info_exception);
        }
    };
    /**
     * Cancel and continue both start CaptureActivity with an empty intent_isrecount extra and then
     * finish this screen, so this screen is no longer in the back stack. The fix view calls
     * RecountTickets.
     */
    private View.OnClickListener bthClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_cancel_recount:
                    Intent intent = new Intent();
                    intent.putExtra("intent_isrecount", "");
                    intent.setClass(mActivity, CaptureActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.tv_fix_recount:
                    RecountTickets();
                    break;
                case R.id.recount_bt_goon:
                    Intent intent1 = new Intent();
                    intent1.putExtra("intent_isrecount", "");
                    intent1.setClass(mActivity, CaptureActivity.class);
                    startActivity(intent1);
                    finish();
                    break;
            }

        }
    };

    /**
     * Sends the confirm request. It depends on mType already being set by reCountData. With "1" it
     * posts to one update endpoint handled by mServerCallback, with "2" to another handled by
     * mSingUpCallback, and otherwise nothing is sent. The url parameter is rebuilt from mResultUrl
     * and added before signing.
     */
    private void RecountTickets() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("url", getFromBase64(mResultUrl));
        RequestSigner.signParams(params);
        if (!StringUtils.isEmpty(mType)) {
            if ("1".equals(mType)) {
                mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stage/updateOrderTickets", params,
                        mServerCallback);
            } else if ("2".equals(mType)) {
                mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stage/updateTickets", params,
                        mSingUpCallback);
            }
        }
    }

    /**
     * Sends the first lookup. Both types post the same signed url parameter to the same endpoint,
     * and only the callback differs. mType is read here, so this must run before RecountTickets
     * can send anything.
     */
    private void reCountData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("url", getFromBase64(mResultUrl));
        mType = PreferencesUtils.getString(mActivity, "intent_isrecount");

        if (!StringUtils.isEmpty(mType)) {
            if ("1".equals(mType)) {
                // signParams is called after addBodyParameter, so the url parameter is already in
                // params when the request is signed.
                RequestSigner.signParams(params);
                mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stage/getTicketsInfo", params,
                        mySellCallBack);
            } else if ("2".equals(mType)) {
                RequestSigner.signParams(params);
                mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stage/getTicketsInfo", params,
                        callBack);
            }
        }
    }

    /**
     * Takes the text after the last slash and decodes it as Base64 into a UTF-8 string. For
     * "x/y/abc" the segment is "abc". With no slash, lastIndexOf gives -1, substring starts at 0,
     * and the whole string is decoded.
     */
    public String getFromBase64(String result) {
        String resultTrim = result.substring(result.lastIndexOf("/") + 1, result.length());
        String realResult = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input. That is caught
            // here as well, and null is returned.
            realResult = new String(Base64.decode(resultTrim.getBytes(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Null comes back when the segment is not valid Base64 or the UTF-8 charset lookup fails.
        return realResult;
    }

    /**
     * The launching intent must carry extras: getExtras() returns null otherwise, and the
     * getString call throws. This must run before reCountData, which decodes mResultUrl.
     */
    void getIntentValue() {
        mResultUrl = getIntent().getExtras().getString("result");
    }

    /**
     * Binds every view field and attaches bthClickListener to the three clickable views. It also
     * creates mHttpUtils, so it must run before either request method.
     */
    void initView(View view) {

        setTitle("验票");
        mHttpUtils = new HttpUtils();
        mBt_Goon = (Button) view.findViewById(R.id.recount_bt_goon);
        mBt_Goon.setOnClickListener(bthClickListener);
        mIv_Result = (ImageView) view.findViewById(R.id.recount_iv_result);
        mTv_ResultTitle = (TextView) view.findViewById(R.id.recount_tv_result);
        mTv_ResultInfo = (TextView) view.findViewById(R.id.recount_tv_result_info);
        mLayout_Info = (LinearLayout) view.findViewById(R.id.recount_layout_info);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        ll_num = (LinearLayout) view.findViewById(R.id.ll_num);

        mTv_Recount_Name = (TextView) view.findViewById(R.id.tv_recount_name);
        mTv_Recount_Add_Time = (TextView) view.findViewById(R.id.tv_recount_add_time);
        mTv_Recount_Screengins = (TextView) view.findViewById(R.id.tv_recount_screengins);

        mLL_TopView = (LinearLayout) view.findViewById(R.id.ll_top);

        mLL_AllView = (LinearLayout) view.findViewById(R.id.ll_all);
        mLL_RecountView = (LinearLayout) view.findViewById(R.id.ll_recount);
        mLL_TimeView = (LinearLayout) view.findViewById(R.id.ll_time);
        mLL_CheckView = (LinearLayout) view.findViewById(R.id.ll_check);

        mTv_Cancle_Recount = (TextView) view.findViewById(R.id.tv_cancel_recount);
        mTv_Cancle_Recount.setOnClickListener(bthClickListener);
        mTv_Fix_Recount = (TextView) view.findViewById(R.id.tv_fix_recount);
        mTv_Fix_Recount.setOnClickListener(bthClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets mActivity, which the callbacks use for resources and toasts, and then sets the
        // layout through the base class.
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentField(R.layout.activity_stage_recount);
    }

    @Override
    protected void onViewAction(View rootView) {
        // The order matters: views and mHttpUtils first, then the intent value, then the lookup
        // request, whose callbacks write to those views.
        super.onViewAction(rootView);
        initView(rootView);
        getIntentValue();
        reCountData();
        setTitleWithLeftCancel("验票");
    }

    /**
     * Handles the confirm response when mType is "1". Only status 1 with non-null data turns the
     * screen into the success panel. That panel combines the values cached by the lookup with this
     * response's own title, num and time fields.
     */
    RequestCallBack<String> mServerCallback = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            responseInfo.result = AppUtils.stripBom(responseInfo.result);

            String result = responseInfo.result;
            ActRecount mActRecount = null;
            try {
                mActRecount = new Gson().fromJson(result, ActRecount.class);
            } catch (JsonSyntaxException e) {
            } finally {
                // The finally block runs before the null checks, so every outcome starts from the
                // failure image and title. Only status 1 below replaces them. Any other status
                // with data keeps this failure state, shown in the info panel.
                ll_num.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                tv_num.setVisibility(View.GONE);
                showConfirmFailure(mActRecount != null ? mActRecount.getMessage() : null);
            }

            // These branches rewrite the failure text from the finally block. A null parse shows
            // the nocode text. Null data shows the server message when there is one, and the
            // nocode text otherwise.
            if (mActRecount == null) {
                ll_num.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                tv_num.setVisibility(View.GONE);
                mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                mTv_ResultTitle.setText(R.string.stage_published_recount_fail_title);
                mTv_ResultInfo.setText(R.string.stage_published_recount_fail_nocode);
            } else {
                ActRecountBean recountBean = mActRecount.getData();
                if (recountBean == null) {
                    ll_num.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                    tv_title.setVisibility(View.GONE);
                    tv_num.setVisibility(View.GONE);
                    mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
                    mTv_ResultTitle.setText(R.string.stage_published_recount_fail_title);
                    if (!StringUtils.isEmpty(mActRecount.getMessage())) {
                        mTv_ResultInfo.setText(mActRecount.getMessage());
                    } else {
                        mTv_ResultInfo.setText(R.string.stage_published_recount_fail_nocode);
                    }
                } else {
                    switch (mActRecount.getStatus()) {
                        // tv_title and tv_time start from the cached lookup values. Each is then
                        // replaced by this response's own field only when that field is non-empty.
                        case 1:
                            mLayout_Info.setVisibility(View.VISIBLE);
                            mLL_TopView.setVisibility(View.GONE);
                            mLL_TimeView.setVisibility(View.GONE);
                            mLL_RecountView.setVisibility(View.GONE);
                            mLL_CheckView.setVisibility(View.GONE);
                            tv_time.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.VISIBLE);
                            mLL_AllView.setVisibility(View.GONE);
                            mBt_Goon.setVisibility(View.VISIBLE);
                            tv_title.setText(mTitle);
                            tv_time.setText("所购场次：" + mScreeningsTime);
                            mLayout_Info.setBackgroundResource(R.color.white);
                            mIv_Result.setImageResource(R.drawable.icon_stage_recount_suc);
                            mTv_ResultTitle.setText(R.string.stage_published_recount_suc_title);
                            mTv_ResultInfo.setText(R.string.stage_published_recount_suc_info);
                            if (!StringUtils.isEmpty(recountBean.title)) {
                                tv_title.setText(recountBean.title);
                            }
                            if (!StringUtils.isEmpty(recountBean.num)) {
                                tv_num.setText(recountBean.num);
                            }
                            // The time line is replaced only when both ends are present. For
                            // start_time "19:30" and end_time "21:00" it reads "19:30--21:00"; if
                            // either is empty, it keeps the cached 所购场次 text.
                            if (!StringUtils.isEmpty(recountBean.start_time)
                                    && !StringUtils.isEmpty(recountBean.end_time)) {
                                tv_time.setText(recountBean.start_time + "--"
                                        + recountBean.end_time);
                            }
                            break;
                        // Other statuses keep the failure panel already drawn in the finally
                        // block.
                        default:
                            break;
                    }
                }
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(mActivity, R.string.string_info_exception);
        }
    };

    /**
     * Failure screen used by both confirm callbacks: result panel shown, detail area hidden,
     * continue button shown. A non-empty message becomes the info line, and a null or empty one
     * falls back to stage_published_recount_fail_nocode.
     */
    private void showConfirmFailure(String message) {
        mLayout_Info.setVisibility(View.VISIBLE);
        mLL_AllView.setVisibility(View.GONE);
        mBt_Goon.setVisibility(View.VISIBLE);
        mIv_Result.setImageResource(R.drawable.icon_stage_recount_failure);
        mTv_ResultTitle.setText(R.string.stage_published_recount_fail_title);
        if (!StringUtils.isEmpty(message)) {
            mTv_ResultInfo.setText(message);
        } else {
            mTv_ResultInfo.setText(R.string.stage_published_recount_fail_nocode);
        }
    }

    /**
     * This is the confirm result for type "2". A body that fails to parse, or parses to null,
     * shows the failure panel.
     */
    RequestCallBack<String> mSingUpCallback = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            responseInfo.result = AppUtils.stripBom(responseInfo.result);

            String result = responseInfo.result;
            RespString readTicketBean = null;
            try {
                readTicketBean = new Gson().fromJson(result, RespString.class);
            } catch (JsonSyntaxException e) {
            }
            // A null readTicketBean, from malformed JSON or an empty body, goes to
            // showConfirmFailure(null) in the else branch.
            if (readTicketBean != null) {
                ll_num.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                tv_num.setVisibility(View.GONE);
                // Only status 1 redraws the screen, using the stored mTitle and mScreeningsTime.
                // Any other status shows the failure panel.
                switch (readTicketBean.getStatus()) {
                    case 1:
                        tv_time.setVisibility(View.VISIBLE);
                        tv_title.setVisibility(View.VISIBLE);
                        mLL_AllView.setVisibility(View.GONE);
                        mLayout_Info.setVisibility(View.VISIBLE);
                        mLL_TopView.setVisibility(View.GONE);
                        mLL_TimeView.setVisibility(View.GONE);
                        mLL_RecountView.setVisibility(View.GONE);
                        mLL_CheckView.setVisibility(View.GONE);
                        mBt_Goon.setVisibility(View.VISIBLE);
                        tv_title.setText(mTitle);
                        tv_time.setText("所购场次：" + mScreeningsTime);
                        mLayout_Info.setBackgroundResource(R.color.white);
                        mIv_Result.setImageResource(R.drawable.icon_stage_recount_suc);
                        mTv_ResultTitle.setText(R.string.stage_published_recount_suc_title);
                        mTv_ResultInfo.setText(R.string.stage_published_recount_suc_info);
                        break;
                    default:
                        showConfirmFailure(readTicketBean.getMessage());
                        break;
                }
            } else {
                showConfirmFailure(null);
            }

        }

        // On a network or HTTP failure only a toast appears, and the detail area stays as the
        // lookup left it.
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(mActivity, R.string.string_info_exception);
        }
    };
}
