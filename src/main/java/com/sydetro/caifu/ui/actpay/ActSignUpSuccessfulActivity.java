/*
 * Shows the result page after signing up for an event: it reads the key id, price type, event id
 * and return url from the launching intent, posts them to the event partake-info endpoint, and
 * fills the cover, title, time, address, price, quantity and a list of recommended events from the
 * reply. The loading dialog shown before the request is dismissed on every path through the
 * response callback. Once the reply arrives, its id replaces keyId and its sid is stored, so the
 * order-detail and stage buttons use the server's values. The title back action and the hardware
 * back key both open the event web page when an event id was passed, and otherwise close the
 * screen.
 */
package com.sydetro.caifu.ui.actpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.items.ServiceAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.home.ServiceData;
import com.sydetro.caifu.bean.params.ServiceTypeParams;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.signup.ActSignUpSuccess;
import com.sydetro.caifu.bean.signup.ActSignUpSuccessBean;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.ui.actpay.mybuydetail.ActPayMoneyDetail;
import com.sydetro.caifu.ui.homepage.Service_Act_Activity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ActSignUpSuccessfulActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds this activity so the anonymous listeners and callbacks below can pass it as a context.
     */
    private Activity activity;
    /**
     * Starts as the "key_id" extra and is sent as the request id; showActivity then overwrites it
     * with the id from the reply, which the order-detail button passes as the order id.
     */
    private String keyId; // id
    /**
     * Sent as "price_type" in the request, and also gates the order-detail button, which does
     * nothing while this is empty.
     */
    private String type;
    /**
     * When non-empty, both back paths open the event web page for this id instead of finishing.
     */
    private String actId;
    private String fId;
    private ImageView coverView;
    private TextView nameView;
    private TextView timeView;
    private TextView addressView;
    private TextView moneyView;
    private TextView buyNumView;
    private MyListView activityListView;
    private String url; // 返回时打开的页面 url
    /**
     * Filled only from the reply, so it stays null until the request succeeds.
     */
    private String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // The extras are read first so that type, keyId, actId and url are set before the back
        // action or the request reads them.
        readIntentExtras();
        setContentField(R.layout.activity_sign_up_act_success_layout);
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        // Builds the same WebParams as onKeyDown (type "10", isActivity false, the url extra), so
        // the title back action and the back key lead to the same page.
        setTitleAndLeftAction("报名成功", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!StringUtils.isEmpty(actId)) {
                    WebParams params = new WebParams();
                    params.id = actId;
                    params.type = "10";
                    params.url = url;
                    params.isActivity = false;

                    IntentNavigator.openWebPage(activity, params);
                } else {
                    finish();
                }
            }
        });

        bindViews(view);
        // Shown before the request; responseCallback dismisses it on failure, on a rejected
        // session, on a parse error and after a normal reply.
        DialogUtils.showLoadingDialog(activity, "正在加载...");
        requestPartakeInfo();
    }

    private void readIntentExtras() {
        keyId = getIntent().getStringExtra("key_id");
        type = getIntent().getStringExtra("type");
        actId = getIntent().getStringExtra("act_id");
        fId = getIntent().getStringExtra("f_id");
        url = getIntent().getStringExtra("url");
    }

    private void bindViews(View view) {
        coverView = (ImageView) view.findViewById(R.id.iv_cover);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        addressView = (TextView) view.findViewById(R.id.tv_address);
        moneyView = (TextView) view.findViewById(R.id.tv_money);
        buyNumView = (TextView) view.findViewById(R.id.tv_buy_num);
        activityListView = (MyListView) view.findViewById(R.id.lv_activities);
        activityListView.setOnItemClickListener(this);

        TextView lookOrderView = (TextView) view.findViewById(R.id.tv_look_order);
        TextView intoStageView = (TextView) view.findViewById(R.id.tv_into_stage);
        // Looked up on the activity rather than on the passed view.
        LinearLayout goActActLayout = (LinearLayout) findViewById(R.id.ll_go_act_list);

        lookOrderView.setOnClickListener(this);
        intoStageView.setOnClickListener(this);
        goActActLayout.setOnClickListener(this);
    }

    /**
     * Copies each non-empty field of the reply into its view and leaves the view's text unchanged
     * when the field is empty; the recommendation adapter is only set when the list has entries.
     */
    private void showActivity(ActSignUpSuccess data) {
        keyId = data.getId();

        String cover = data.getCover();
        if (!TextUtils.isEmpty(cover)) {
            AppUtils.loadImage(cover, coverView, activity);
        }

        String title = data.getTitle();
        if (!TextUtils.isEmpty(title)) {
            nameView.setText(title);
        }

        String startTime = data.getStart_time();
        if (!TextUtils.isEmpty(startTime)) {
            timeView.setText(startTime);
        }

        String eventAddress = data.getEvent_address();
        if (!TextUtils.isEmpty(eventAddress)) {
            addressView.setText(eventAddress);
        }

        String unitPrice = data.getUnit_price();
        if (!TextUtils.isEmpty(unitPrice)) {
            // The free label is shown as is; any other price gets a yen sign, so "12.5" shows as
            // "¥12.5".
            if ("免费".equals(unitPrice))
            {
                moneyView.setText(unitPrice);
            } else {
                moneyView.setText("\u00a5" + unitPrice);
            }
        }

        String num = data.getNum();
        if (!TextUtils.isEmpty(num)) {
            // A quantity of "2" shows as "X2".
            buyNumView.setText("X" + num);
        }

        List<ServiceData> recoms = data.getList();
        if (AppUtils.isNotEmptyList(recoms)) {
            ServiceAdapter adapter = new ServiceAdapter(recoms, activity, false);
            activityListView.setAdapter(adapter);
        }

        sid = data.getSid();
    }

    /**
     * Posts price_type and id to the partake-info endpoint with a new HttpUtils per call; signing
     * is the last step, after both body parameters are added, and the reply goes to
     * responseCallback.
     */
    private void requestPartakeInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("price_type", type);
        params.addBodyParameter("id", keyId);
        RequestSigner.signParams(params);
        String url = "https://app.example/event/getEventPartakeInfo";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, responseCallback);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_look_order:
                // 查看订单详情
                if (!TextUtils.isEmpty(type)) {
                    intent.setClass(activity, ActPayMoneyDetail.class);
                    if (!StringUtils.isEmpty(keyId)) {
                        intent.putExtra(AppConstants.orderIdKey, keyId);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.tv_into_stage:
                // sid comes from the reply, so before it arrives null is passed.
                IntentNavigator.openStageHomeBySid(activity, sid);
                break;
            case R.id.ll_go_act_list:
                // Opens the event list screen with service type "1" and the events title.
                ServiceTypeParams params = new ServiceTypeParams();
                params.type = "1";
                params.title = "活动";
                intent.setClass(activity, Service_Act_Activity.class);
                intent.putExtra("intent_service_type", params);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private RequestCallBack<String> responseCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String arg1) {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {

            // The BOM is stripped before the session check and JSON parsing so both see the bare
            // JSON text.
            info.result = AppUtils.stripBom(info.result);
            String result = info.result;
            // A false result means the response was not accepted for the current session; the
            // dialog is closed and nothing is parsed.
            boolean isLegal = LoginSessionHandler.handleResponseWithToast(activity, result, true);
            if (!isLegal) {
                DialogUtils.dismissLoadingDialog();
                return;
            }
            ActSignUpSuccessBean data;
            try {
                data = new Gson().fromJson(result, ActSignUpSuccessBean.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                DialogUtils.dismissLoadingDialog();
                return;
            }
            // Status 1 with a data object fills the page; status 1 without data shows nothing; any
            // other status shows the server's message as a toast.
            if (data != null && data.getStatus() == 1) {
                ActSignUpSuccess actInfo = data.getData();
                if (actInfo != null) {
                    showActivity(actInfo);
                }
            } else if (data != null) {
                ToastUtils.show(activity, data.getMessage());
            }

            DialogUtils.dismissLoadingDialog();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each list item is a ServiceData from ServiceAdapter; it opens as a web page with
        // isActivity true, unlike the back paths, which pass false.
        ServiceData data = (ServiceData) parent.getAdapter().getItem(position);
        WebParams params = new WebParams();
        params.id = data.id;
        params.url = data.url;
        params.isActivity = true;
        params.type = "10";
        IntentNavigator.openWebPage(activity, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back matches the title-bar back: it opens the event web page when actId is set, and
        // otherwise finishes. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StringUtils.isEmpty(actId)) {
                finish();
                return true;
            }
            WebParams params = new WebParams();
            params.id = actId;
            params.type = "10";
            params.url = url;
            params.isActivity = false;

            IntentNavigator.openWebPage(activity, params);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
