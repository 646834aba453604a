/*
 * Shows a paged, pull-to-refresh list of the rewards given to one dynamic, and opens a giver's
 * home page when a row is tapped. onViewAction sets up the list, reads the dynamic from the intent
 * and starts a refresh. onRefresh and onLoadMore adjust page and call requestRewardList, whose
 * shared callback builds a new adapter for page 1 or appends to the existing one for later pages.
 * A Handler turns message 1 into closing the loading dialog and message 18 into ending the list's
 * loading state.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.RewardListAdapter;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicReward;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.RewardListBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.DynamicActions;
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
 * 功能：打赏列表
 */
public class RewardListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;
    private HttpUtils httpUtils;
    private RewardListAdapter adapter;
    private List<DynamicReward> rewards;
    private Activity activity;
    private Dynamic dynamic;
    /**
     * page is 1-based; onLoadMore increments it before the request and onFailure rolls it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Sent as last_time; it stays "0" until a successful response sets it from the first list
     * item's add_time.
     */
    private String lastTime = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentField(R.layout.activity_reward_list);
    }

    @Override
    protected void onViewAction(View v) {
        super.onViewAction(v);
        setTitle("打赏列表");
        initView(v);
        loadDynamicFromIntent();
        // initView must run first so that httpUtils and the listener exist, and
        // loadDynamicFromIntent must run before the request so that obj_id and type are included.
        listView.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter exists only after a successful page-1 response, hence the null check.
        if (null != adapter)
            adapter.clean();
    }

    public void loadDynamicFromIntent() {
        dynamic = (Dynamic) getIntent().getSerializableExtra(
                "doDynamic");
    }

    void initView(View v) {
        // This loading dialog is closed by handler message 1, which is sent on failure, on a parse
        // error, or 1.5 s after any other response.
        DialogUtils.showLoadingDialog(mContext, "");
        rewards = new ArrayList<DynamicReward>();
        httpUtils = new HttpUtils();
        listView = (XListView) v
                .findViewById(R.id.reward_listview);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        listView.setOnItemClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                DialogUtils.dismissLoadingDialog();
            } else if (msg.what == 18) {
                onLoad(listView);
            }
        }
    };

    /**
     * 请求打赏列表数据
     *
     */
    void requestRewardList() {
        RequestParams params = new RequestParams();
        // Without a dynamic, obj_id and type are omitted and only the paging fields are sent.
        if (null != dynamic) {
            params.addBodyParameter("obj_id", dynamic.id);
            params.addBodyParameter("type", dynamic.feed_type);
        }
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("last_time", lastTime);
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/common/rewardList", params,
                callback);
    }

    RequestCallBack<String> callback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(activity, "获取打赏列表失败！请检查网络后重试");
            // Undoes the increment from onLoadMore so the next load asks for the same page again;
            // page 1 is never lowered.
            if (page > 1) {
                page--;
            }
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String s = responseInfo.result;
            if (LoginSessionHandler.handleResponse(activity, s)) {
                RewardListBean bean = null;
                try {
                    bean = new Gson().fromJson(s, RewardListBean.class);
                } catch (JsonSyntaxException e) {
                    ToastUtils.show(activity, "获取打赏列表失败！请检查网络后重试");
                    handler.sendEmptyMessage(1);
                    return;
                }
                if (null != bean && bean.getStatus() == 1) {
                    if (page == 1 && rewards != null) {
                        rewards.clear();
                    }
                    // rewards briefly holds only the new page; for later pages it is replaced by
                    // appendList's return value, and onItemClick indexes that list.
                    rewards = bean.getData().list;
                    AppUtils.setListPullLoadEnable(listView, rewards);
                    if (page == 1) {
                        adapter = new RewardListAdapter(rewards, activity);
                        listView.setAdapter(adapter);
                    } else {
                        rewards = adapter.appendList(rewards);
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        if (AppUtils.isNotEmptyList(rewards)
                                && rewards.get(0) != null
                                && !TextUtils.isEmpty(rewards.get(0).add_time)) {
                            lastTime = rewards.get(0).add_time;// 设置请求回来的最新时间
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: a first page of 4 items (at least 1 and fewer than pageSize 10)
                    // sends message 18, while an empty or full first page does not.
                    if (1 == page && AppUtils.isNotEmptyList(rewards)// 数据没有铺满屏幕
                            && rewards.size() < pageSize && rewards.size() >= 1) {
                        handler.sendEmptyMessage(18);// 结束下拉
                    }
                } else {
                    ToastUtils.show(activity, "获取打赏列表失败！请检查网络后重试");
                }
            } else {
                // A response rejected by LoginSessionHandler only ends the list's loading state.
                handler.sendEmptyMessage(18);
            }
            handler.sendEmptyMessageDelayed(1, 1500);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions are offset by one from rewards, so position 1 reads rewards.get(0).
        String uid = rewards.get(position - 1).uid;
        if (!StringUtils.isEmpty(uid)) {
            DynamicUser user = new DynamicUser();
            user.uid = uid;
            DynamicActions.openPersonHome(user, activity);
        } else {
            ToastUtils.show(activity,
                    this.getResources().getString(R.string.intent_errorinfo));
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        requestRewardList();
        // onLoad runs right after the request is sent, without waiting for the response.
        onLoad(listView);
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestRewardList();
        onLoad(listView);
    }

}
