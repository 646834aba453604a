/*
 * Lists system notices in a pull-to-refresh XListView, requested by page number with pageSize 10
 * and type 3. onCreate applies the unreadCount extra to MessageService's unread total, then asks
 * the list to refresh automatically. Load-more advances page before requesting, and the callback
 * steps page back on failure so a retry asks for the same page. Page 1 builds a new adapter, while
 * later pages go through the existing adapter. The loading layout is hidden 1.5 seconds after any
 * response that parses.
 */
package com.sydetro.caifu.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.SystemMessageAdapter;
import com.sydetro.caifu.bean.message.MessageNotice;
import com.sydetro.caifu.bean.message.MessageNoticesBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.message_v2.MessageService;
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

public class SystemMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener {

    private HttpUtils httpUtils;

    /**
     * Public and static, so the value read from the last intent stays visible across instances.
     * onRefresh sets it to 0 once the list already has rows.
     */
    public static int unreadCount = 0;

    private XListView listView;

    private SystemMessageAdapter adapter;

    private List<MessageNotice> notices;

    private int page = 1;
    private int pageSize = 10;
    private Context context;

    /**
     * 加载过渡页面
     */
    private LinearLayout progressLayout;
    /**
     * Hides the progress layout on what 1, which is sent 1.5 seconds after a parsed response.
     */
    private Handler hideHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                progressLayout.setVisibility(View.GONE);
            }
        }

    };

    public void initUnreadCount() {
        // Nothing is subtracted without the extra, and unreadCount then keeps its previous static
        // value.
        if (getIntent() != null && getIntent().hasExtra("unreadCount")) {
            unreadCount = getIntent().getIntExtra("unreadCount", 0);
            MessageService.subtractUnread(unreadCount);
        }
    }

    RequestCallBack<String> noticeCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            ToastUtils.show(context, "获取系统消息列表失败！请检查网络后重试");
            // Undoes the increment from onLoadMore. For example, a failed request for page 3
            // leaves page at 2, so the next load-more asks for 3 again; page is never reduced
            // below 1.
            if (page > 1) {
                page--;
            }

        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String strResponse = responseInfo.result;
            // An empty body or a JSON error returns before the progress layout is scheduled to
            // hide.
            if (StringUtils.isEmpty(strResponse)){
                return;
            }
            MessageNoticesBean noticesBean = null;
            try {
                noticesBean = new Gson().fromJson(strResponse, MessageNoticesBean.class);
            } catch (JsonSyntaxException e) {
                Log.e("e", "JsonSyntaxException------------->" + e.getMessage());
                return;
            }

            // On page 1 the old rows are cleared before the status check, even when the response
            // then reports failure.
            if (page == 1&&notices!=null) {
                notices.clear();
            }
            if (noticesBean == null || noticesBean.getStatus()!=1) {
                ToastUtils.show(context, "获取系统消息列表失败！请检查网络后重试");
                if (page > 1) {
                    page--;
                }
            }else {
                notices = noticesBean.getData().list;
                // A null list or fewer than pageSize rows turns pull-to-load off; exactly 10 rows
                // leave it on.
                if (notices==null||notices.size()<pageSize) {
                    listView.setPullLoadEnable(false);
                }else {
                    listView.setPullLoadEnable(true);
                }
                if (page==1) {
                    adapter = new SystemMessageAdapter(notices,SystemMessageActivity.this);
                    listView.setAdapter(adapter);
                }else {
                    // Later pages go to the existing adapter, and whatever addMessages returns
                    // becomes notices.
                    notices = adapter.addMessages(notices);
                    adapter.notifyDataSetChanged();
                }
            }

            hideHandler.sendEmptyMessageDelayed(1,1500);

        }
    };

    void requestNotices(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("size",String.valueOf(pageSize));
        params.addBodyParameter("type","3");
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST,"https://i.app.example/message/notice",params,noticeCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentField(R.layout.activity_system_message);

        initUnreadCount();

        // listView is assigned only in onViewAction, which must therefore have run by this call.
        listView.autoRefresh();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter stays null until a page-1 response succeeds.
        if (adapter!=null) {
            adapter.clean();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onViewAction(View v) {
        super.onViewAction(v);
        setTitle("系统通知");
        notices = new ArrayList<MessageNotice>();

        httpUtils = new HttpUtils();

        progressLayout = (LinearLayout) v.findViewById(R.id.msg_progresswheel);
        listView = (XListView) v.findViewById(R.id.msg_listview);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);

        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onLoadMore() {
        page++;
        requestNotices();
        onLoad(listView);
    }

    @Override
    public void onRefresh() {
        //列表已有数据时，重置计数
        if (listView!=null&&listView.getCount()>0) {
            unreadCount = 0;
        }
        // Refresh restarts from page 1, so the callback clears notices and builds a new adapter.
        page = 1;
        requestNotices();
        onLoad(listView);
    }
}
