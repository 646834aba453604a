/*
 * Shows the user's shipping addresses in a pull-to-refresh list, and lets the user delete one,
 * mark one as default, or open the add form. onViewAction builds the views and starts the first
 * load. Each server reply goes to one of three RequestCallBack fields, which strip a BOM, pass the
 * reply to LoginSessionHandler, parse it with Gson and act only on status 1. Row actions arrive as
 * TopicBus messages in onTopicTrigger: refresh, set default, or confirm and then delete. The
 * position and addressId fields carry the chosen row from that message to deleteCallback, and the
 * bus listener is held from onCreate until onDestroy.
 */
package com.sydetro.caifu.ui.actmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.mallbean.ActAddress;
import com.sydetro.caifu.bean.mallbean.ActAddressBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理
 */
public class ActAddressManager extends BaseActivity implements
        View.OnClickListener, TopicListener, XListView.IXListViewListener {

    /**
     * Set to this activity in onCreate; used for toasts, dialogs, intents and the adapter.
     */
    private Context context;
    /**
     * Created in initViews, so the three request methods need onViewAction to have run first.
     */
    private HttpUtils httpUtils;
    // 收货地址数据
    private List<ActAddressBean> addressList = new ArrayList<ActAddressBean>();
    /**
     * Shared by the delete and set-default callbacks for outgoing posts; set-default changes only
     * the type, so a tag left by an earlier delete stays on it.
     */
    private TopicMessage topicMessage = new TopicMessage();

    /**
     * Rebuilt on each non-empty load; deleteCallback calls notifyDataSetChanged on it after
     * removing a row.
     */
    private com.sydetro.caifu.ui.actmall.adapter.AddressManageAdapter adapter;

    private XListView listView;
    private Button addNewButton;
    private Button addButton;
    /**
     * Empty-state layout, shown in place of the list when there are no addresses.
     */
    private LinearLayout defaultLayout;

    /**
     * Written by a SEND_ADDRESSID_POSITION message and read later when delete is confirmed and
     * when its reply arrives; a second such message before then overwrites both fields.
     */
    private int position;
    private String addressId;

    /**
     * Sends only the signed parameters, with no paging values, so the reply holds the whole list.
     */
    private void loadAddresses() {
        RequestParams requestParams = new RequestParams();
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/address/getShippingList",
                requestParams, loadCallback);
    }

    /**
     * Binds the views and sets up the list: pull-to-refresh on, load-more off, because onLoadMore
     * is empty and the load is not paged.
     */
    private void initViews(View view) {
        httpUtils = new HttpUtils();
        listView = (XListView) view.findViewById(R.id.mAddressListview);
        addNewButton = (Button) view.findViewById(R.id.btn_add_new_address);
        addButton = (Button) view.findViewById(R.id.btn_add_address);
        defaultLayout = (LinearLayout) view.findViewById(R.id.ll_default);
        addNewButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setRefreshTime(getTime());
    }

    /**
     * Deletes by server id; the local row is removed by position only after a status-1 reply.
     */
    private void deleteAddress(String addressId) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("address_id", addressId);
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/address/delShipping",
                requestParams, deleteCallback);
    }

    /**
     * A status-1 reply only posts NOTICE_FILLORDER_REFRESH and shows a toast; this list is not
     * reloaded.
     */
    private void setDefaultAddress(String addressId) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("address_id", addressId);
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/address/setDefaultShipping",
                requestParams, setDefaultCallback);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Both buttons open ActNewAddress in add mode (type "1"); only btn_add_new_address, which
        // is visible while the list has rows, checks the limit.
        switch (view.getId()) {
            case R.id.btn_add_address:
                intent = new Intent(context, ActNewAddress.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.btn_add_new_address:
                // With 10 addresses loaded a toast is shown and no form opens; with 9 the form
                // opens.
                if (AppUtils.isNotEmptyList(addressList) && addressList.size() >= 10) {
                    ToastUtils.show(context, "收货地址不能超过十个");
                } else {
                    intent = new Intent(context, ActNewAddress.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered for the activity's whole life, so refresh and row messages are handled even
        // while the list is in the background.
        TopicBus.getInstance().addListener(this);
        setContentField(R.layout.act_address_manage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    public void onRefresh() {
        loadAddresses();
        // Stops the refresh header right after the request is sent, not when loadCallback runs.
        onLoad(listView);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onTopicTrigger(TopicMessage topicMessage) {
        // Three message types: a reload, a set-default request with the id in the tag, and a
        // delete request with the id in the tag and the row index in the payload.
        if (topicMessage.getType() == TopicType.NOTICE_ADDRESS_REFRESH) {
            this.onRefresh();
        } else if (topicMessage.getType() == TopicType.SEND_ADDRESS_ID) {
            String addressId = topicMessage.getTag();
            if (!TextUtils.isEmpty(addressId)) {
                setDefaultAddress(addressId);
            }
        } else if (topicMessage.getType() == TopicType.SEND_ADDRESSID_POSITION) {
            addressId = topicMessage.getTag();
            // The payload is cast to Integer; any other payload type throws ClassCastException
            // here.
            position = (Integer) topicMessage.getPayload();
            if (!TextUtils.isEmpty(addressId)) {
                // Deletion only starts from the dialog's confirm button; cancel leaves everything
                // as it is.
                DialogUtils.showAttentionDialog(context, "确定要删除该地址吗？", "确定", "取消");
                DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                    @Override
                    public void onCancleClick() {
                    }

                    @Override
                    public void onConfirmClick() {
                        // Reads the field addressId at confirm time, not the value it held when
                        // the dialog opened.
                        deleteAddress(addressId);
                    }
                });
            }
        }
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        setTitle("管理收货地址");
        initViews(view);
        // Dismissed by loadCallback on failure, on a rejected session and on a parsed reply.
        DialogUtils.showLoadingDialog(context, "正在加载...");
        loadAddresses();
    }

    private RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            // The BOM is stripped before LoginSessionHandler and Gson read the text, so both see
            // JSON from its first character.
            response.result = AppUtils.stripBom(response.result);
            String json = response.result;
            // A false result dismisses the dialog and stops here; only a true result goes on to
            // parsing.
            if (!LoginSessionHandler.handleResponseWithToast(context, json, true)) {
                DialogUtils.dismissLoadingDialog();
                return;
            }
            DialogUtils.dismissLoadingDialog();

            Gson gson = new Gson();
            ActAddress respInfo;
            // A parse error returns with the views unchanged.
            try {
                respInfo = gson.fromJson(json, ActAddress.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }

            int status = respInfo.getStatus();
            // Any status other than 1 leaves the current list and buttons as they are.
            if (status == 1) {
                List<ActAddressBean> addressData = respInfo.getData();
                // Non-empty data shows the list and the add-new button; empty data shows
                // defaultLayout and the plain add button.
                if (AppUtils.isNotEmptyList(addressData)) {
                    listView.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                    addNewButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    addressList = addressData;
                    adapter = new com.sydetro.caifu.ui.actmall.adapter.AddressManageAdapter(addressList, context);
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    addNewButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private RequestCallBack<String> deleteCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            response.result = AppUtils.stripBom(response.result);
            String json = response.result;
            if (!LoginSessionHandler.handleResponseWithToast(context, json, true)) {
                DialogUtils.dismissLoadingDialog();
                return;
            }

            Gson gson = new Gson();
            RespString respInfo;
            try {
                respInfo = gson.fromJson(json, RespString.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }

            int status = respInfo.getStatus();
            if (status == 1) {
                // Removes the row at the index taken from the delete message; an index outside the
                // list throws IndexOutOfBoundsException.
                addressList.remove(position);
                adapter.notifyDataSetChanged();
                ToastUtils.show(context, "删除收货地址成功");
                // Same visibility switch as a load, so deleting the last row shows the empty
                // state.
                if (AppUtils.isNotEmptyList(addressList)) {
                    listView.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                    addNewButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    addNewButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
                // The deleted id is sent as the tag so order-form screens can check it against the
                // address they hold.
                topicMessage.setTag(addressId);
                topicMessage.setType(TopicType.NOTICE_FILLORDER_REFRESH);
                TopicBus.getInstance().postToMainThread(topicMessage);
            } else {
                ToastUtils.show(context, "删除收货地址失败");
            }
        }
    };

    private RequestCallBack<String> setDefaultCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            response.result = AppUtils.stripBom(response.result);
            String json = response.result;
            if (!LoginSessionHandler.handleResponseWithToast(context, json, true)) {
                DialogUtils.dismissLoadingDialog();
                return;
            }

            Gson gson = new Gson();
            RespString respInfo;
            try {
                respInfo = gson.fromJson(json, RespString.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }

            int status = respInfo.getStatus();
            if (status == 1) {
                // Reuses the shared topicMessage, changing only its type before posting.
                topicMessage.setType(TopicType.NOTICE_FILLORDER_REFRESH);
                TopicBus.getInstance().postToMainThread(topicMessage);
                ToastUtils.show(context, "设置成功");
            }
        }
    };
}
