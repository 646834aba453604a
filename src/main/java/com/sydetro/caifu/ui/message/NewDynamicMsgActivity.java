/*
 * Shows activity messages in a pull-to-refresh list. Started with an unread_num of 1 (also the
 * default), it first fetches new messages; otherwise it goes straight to read messages. The
 * new-message response fills the list and adds a trailing entry with push_type "99". A 0x11
 * message on the handler, which each adapter is given, then loads read messages below them. Read
 * messages are paged by the last_time of the last item returned, pageSize at a time, and firstPage
 * decides whether a response replaces the adapter or is appended to it.
 */
package com.sydetro.caifu.ui.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.culturecircle.CultureCircleMessageAdapter;
import com.sydetro.caifu.bean.message.dynamic_message.CultureCircleMessage;
import com.sydetro.caifu.bean.message.dynamic_message.NewDynamicMsgBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.mall.SmoothListView.SmoothListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的动态消息
 */
public class NewDynamicMsgActivity extends BaseActivity implements SmoothListView.SmoothListViewListener{

    private TextView noDataView;

    private SmoothListView listView;

    private List<CultureCircleMessage> messages;

    private CultureCircleMessageAdapter adapter;

    private int unreadNum;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x11:
                    // 请求已读消息列表
                    firstPage = false;
                    loadReadMessages();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.activity_new_dynamic_msg_layout);
    }

    @Override
    protected void onViewAction(View v) {
        super.onViewAction(v);
        setTitle("动态");
        initViews(v);
    }

    /**
     * 初始化基础数据
     */
    private void initViews(View v) {
        messages = new ArrayList<CultureCircleMessage>();
        noDataView = (TextView) v.findViewById(R.id.tv_no_data);
        listView = (SmoothListView) v.findViewById(R.id.lv_new_dynamic_msg);
        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(this);
        listView.setRefreshTime(getTime());
        // Whichever callback answers first closes this dialog, on success or failure.
        DialogUtils.showLoadingDialog(mContext, "正在加载...");

        // The extra defaults to 1 when absent, so an intent without it loads new messages first;
        // any other value skips straight to the read list.
        unreadNum = this.getIntent().getIntExtra("unread_num", 1);
        if (unreadNum == 1) {
            loadNewMessages();
        }else {
            loadReadMessages();
        }
    }

    private void loadNewMessages() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/message/getNewMessageList", params, newMessageCallback);
    }

    private void loadReadMessages() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // lastTime is "0" after a refresh and otherwise holds the last_time of the previous page's
        // last item, so each request continues after the previous one.
        params.addBodyParameter("last_time", lastTime);
        params.addBodyParameter("size", "" + pageSize);
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/message/getReadMessageList", params, readMessageCallback);
    }

    /**
     * Static, so the flag is shared by every instance of this activity. While it is true, further
     * pull-to-refresh gestures are ignored until the 2-second timer clears it.
     */
    private static boolean isRefreshing = false;

    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            firstPage = true;
            isRefreshing = true;
            lastTime = "0";
            loadReadMessages();
            // The refresh indicator stops on a fixed 2-second timer, not when the response
            // arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    listView.setRefreshTime("刚刚");
                    isRefreshing = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onLoadMore() {
        // lastTime is kept, so the request continues after the last item already shown.
        firstPage = false;
        loadReadMessages();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.stopLoadMore();
            }
        }, 2000);
    }

    private RequestCallBack<String> newMessageCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String strMsg) {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.string_info_timeout));
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;

            // When this check returns false, only the dialog is closed and the body is not parsed.
            boolean isInvalidSession = LoginSessionHandler.handleResponseWithToast(mContext, result, true);
            if(!isInvalidSession){
                DialogUtils.dismissLoadingDialog();
                return;
            }

            NewDynamicMsgBean bean = null;

            try {
                Gson gson = new Gson();
                bean = gson.fromJson(result, NewDynamicMsgBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // A parse failure, a status other than 1 or an empty list only closes the loading dialog.
            DialogUtils.dismissLoadingDialog();
            if (bean != null && bean.getStatus() == 1 && (AppUtils.isNotEmptyList(bean.getData()))) {
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                DialogUtils.dismissLoadingDialog();
                // Load-more stays off while only new messages are shown; read messages reach the
                // list through the handler instead.
                listView.setLoadMoreEnable(false);

                messages = bean.getData();
                CultureCircleMessage msg = new CultureCircleMessage();
                // A marker entry with push_type "99" is appended after the new messages. The read
                // callback removes it from the end of messages again when read messages arrive.
                msg.push_type = "99";
                messages.add(msg);

                adapter = new CultureCircleMessageAdapter(messages, mContext, handler);
                listView.setAdapter(adapter);
            }
        }
    };

    private RequestCallBack<String> readMessageCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String strMsg) {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.string_info_timeout));
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;

            boolean isInvalidSession = LoginSessionHandler.handleResponseWithToast(mContext, result, true);
            if(!isInvalidSession){
                DialogUtils.dismissLoadingDialog();
                return;
            }

            NewDynamicMsgBean bean = null;
            try {
                Gson gson = new Gson();
                bean = gson.fromJson(result, NewDynamicMsgBean.class);
            } catch (JsonSyntaxException e) {
                DialogUtils.dismissLoadingDialog();
                e.printStackTrace();
            }

            DialogUtils.dismissLoadingDialog();
            if (bean != null && bean.getStatus() == 1) {
                // On an empty list, a first page hides the list and shows the no-data text, while
                // a later page only turns load-more off.
                if(AppUtils.isNotEmptyList(bean.getData())){

                    listView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    DialogUtils.dismissLoadingDialog();
                    listView.setLoadMoreEnable(true);

                    List<CultureCircleMessage> msgs = bean.getData();

                    // Fewer than pageSize items, for example 7 of 10, means the end was reached,
                    // so load-more is turned off; exactly 10 keeps it on for another request.
                    if (msgs.size() < pageSize) {
                        listView.setLoadMoreEnable(false);
                    }else {
                        listView.setLoadMoreEnable(true);
                    }
                    // The cursor for the next page is the last_time of this response's last item.
                    lastTime = bean.getData().get(msgs.size()-1).last_time;

                    // 删除最后一个提示type
                    if (AppUtils.isNotEmptyList(messages)) {
                        if ("99".equals(messages.get(messages.size()-1).push_type)) {
                            messages.remove(messages.size()-1);
                        }
                    }

                    // Only the first page (initial load or refresh) gets a new adapter. Later
                    // pages, and the read list opened below the new messages, are appended to
                    // the existing one.
                    if (firstPage) {
                        adapter = new CultureCircleMessageAdapter(msgs, mContext, handler);
                        listView.setAdapter(adapter);
                    }else {
                        adapter.appendItems(msgs);
                    }
                }else if(firstPage){
                    DialogUtils.dismissLoadingDialog();
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }else{
                    listView.setLoadMoreEnable(false);
                }
            }
        }
    };

    /**
     * Paging cursor sent as last_time; onRefresh resets it to "0".
     */
    private String lastTime = "0";

    private int  pageSize = 10;

    /**
     * True for the initial load and for refresh, so the response builds a new adapter. False for
     * load-more and the handler path, so the response is appended.
     */
    private boolean firstPage = true;
}
