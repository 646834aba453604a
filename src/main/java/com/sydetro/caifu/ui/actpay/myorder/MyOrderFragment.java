/*
 * Shows one tab of the user's orders, filtered by an order status, in a pull-to-refresh list that
 * loads ten orders per page. requestOrderList posts the current pageIndex, pageSize and
 * orderStatus, and the shared callback parses the reply. It then either shows the empty view or
 * passes the orders to the handler, which replaces the adapter for page 1 and appends for later
 * pages. onRefresh resets to page 1 and onLoadMore advances pageIndex, which a failed request
 * steps back, so pageIndex must still match the page in flight when its reply arrives. Topic
 * messages remove a deleted order or refresh the awaiting-payment tab, and a row click opens a
 * detail screen chosen by the tab or the order's status.
 */
package com.sydetro.caifu.ui.actpay.myorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.MyOrder;
import com.sydetro.caifu.bean.orderbean.OrderBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.actpay.mybuydetail.ActPayMoneyDetail;
import com.sydetro.caifu.ui.actpay.mybuydetail.ActRefundSuccess;
import com.sydetro.caifu.ui.actpay.mybuydetail.ActWaitPay;
import com.sydetro.caifu.ui.actpay.order.BuyOrderAdapter;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 买类型订单列表
 */
public class MyOrderFragment extends BaseFragment implements TopicListener, XListView.IXListViewListener {
    private XListView listView;
    private BuyOrderAdapter adapter;

    /**
     * One Intent is created per view and reused for every row click, so extras and the target
     * class from an earlier click stay on it unless overwritten.
     */
    private Intent intent;
    private ImageView noDataImage;
    private TextView noDataText;

    private HttpUtils httpUtils;

    /**
     * Read when a request is built and again when its reply arrives, to pick the first-page or
     * append path.
     */
    private int pageIndex = 1;// 页面索引,从1开始
    private int pageSize = 10;// 每页返回10条数据
    /**
     * Set through the one-argument constructor, which also keeps it in the arguments. The framework
     * recreates fragments with the no-argument one, and onCreate reads it back from them.
     */
    private int orderStatus = 0;// 订单类型: 0表示所有订单，1=待付款，2=已付款，3=退款订单

    /**
     * Starts empty and is replaced by the handler. After an append it holds the combined list
     * returned by the adapter, which the topic handler indexes into.
     */
    private List<MyOrder> orders = new ArrayList<MyOrder>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // First page: a new adapter is built over the received list, dropping any rows
                // shown before.
                case 1:
                    listView.setVisibility(View.VISIBLE);
                    orders = (List<MyOrder>) msg.obj;
                    adapter = new BuyOrderAdapter(orders, getActivity(), orderStatus);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    listView.setVisibility(View.VISIBLE);
                    orders = (List<MyOrder>) msg.obj;
                    // The page is handed to the existing adapter, so this path needs case 1 to
                    // have run first.
                    orders = adapter.appendOrders(orders);
                    // msg.obj is still only the new page here, so a page of 7 orders with pageSize
                    // 10 turns load-more off, while a full page of 10 leaves it on.
                    listView.setPullLoadEnable(msg.obj != null && ((List<MyOrder>) msg.obj).size() >= pageSize);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    // Fragment所需的默认无参构造方法
    public MyOrderFragment() {
    }

    // 赋予orderStatus值的构造方法
    public MyOrderFragment(int orderStatus) {
        this.orderStatus = orderStatus;
        // Under the key order_list_type, which onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putInt("order_list_type", orderStatus);
        setArguments(bundle);
    }

    private RequestCallBack<String> callback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException arg0, String arg1) {
            // On failure the loading dialog is closed and a later page is stepped back. The list
            // and empty view stay as they were.
            DialogUtils.dismissLoadingDialog();
            // Only a page after the first is stepped back, so after a failed load of page 3 the
            // next load-more asks for page 3 again.
            if (pageIndex > 1) {
                pageIndex--;
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            // The BOM is removed before Gson sees the text. The cleaned text is also written back
            // into the response.
            arg0.result = AppUtils.stripBom(arg0.result);
            String jsonString = arg0.result;
            // When this returns false, nothing else in this method runs.
            boolean result = LoginSessionHandler.handleResponseWithToast(activity, jsonString, true);
            if (result) {// 返回成功
                OrderBean orderBean = null;
                try {
                    Gson gson = new Gson();
                    orderBean = gson.fromJson(jsonString, OrderBean.class);
                } catch (JsonSyntaxException e) {
                    // A reply that is not valid JSON changes no views and does not step pageIndex
                    // back.
                    return;
                }
                // pageIndex is read when the reply arrives, not when the request was sent.
                if (pageIndex == 1) {// 第一次解析
                    // On page 1, a reply whose status is not 1 leaves the list and the empty view
                    // as they were.
                    if (orderBean != null && orderBean.getStatus() == 1) {
                        if (AppUtils.isNotEmptyList(orderBean.getData())) {
                            listView.setVisibility(View.VISIBLE);
                            listView.setPullLoadEnable(true);
                            noDataImage.setVisibility(View.GONE);
                            noDataText.setVisibility(View.GONE);

                            // Fewer than pageSize orders means the server has no more. For
                            // example, 4 orders turn load-more off at once.
                            if (orderBean.getData().size() < pageSize) {
                                listView.setPullLoadEnable(false);
                                noDataImage.setVisibility(View.GONE);
                                noDataText.setVisibility(View.GONE);
                            }
                            Message message = new Message();
                            message.what = 1;
                            message.obj = orderBean.getData();
                            handler.sendMessage(message);
                        } else {
                            // An empty first page hides the list and shows the empty image and
                            // text instead.
                            listView.setVisibility(View.GONE);
                            listView.setPullLoadEnable(false);
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText("您还没有相关订单");
                            noDataImage.setVisibility(View.VISIBLE);
                            noDataImage.setImageResource(R.drawable.icon_sell_no_data);
                        }
                    }
                } else {// 非第一次解析
                    // Later pages go to the handler even when their data is empty or null. The
                    // handler's size check then turns load-more off.
                    if (orderBean != null && orderBean.getStatus() == 1) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = orderBean.getData();
                        handler.sendMessage(message);
                    }
                }
            }
        }
    };

    /**
     * requestActivity(往服务器发送请求)
     */
    private void requestOrderList() {
        // The page number, the page size and the tab's status are sent as text, and the signed
        // copy is what gets posted.
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", String.valueOf(pageIndex));// 页面索引
        params.addBodyParameter("size", String.valueOf(pageSize));// 每页返回10条数据
        params.addBodyParameter("order_status", orderStatus + "");// 订单类型
        RequestParams signParams = RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/event/getMyOrderList", signParams, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderStatus keeps its field value. A bundle lacking the key gives 0
        // from getInt, which is the all-orders tab.
        if (getArguments() != null) {
            orderStatus = getArguments().getInt("order_list_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh HttpUtils and Intent are made each time the view is built.
        httpUtils = new HttpUtils();
        intent = new Intent();
        // 注册Topic
        TopicBus.getInstance().addListener(this);
        View view = inflater.inflate(R.layout.fm_myorder_listview, container, false);

        noDataImage = (ImageView) view.findViewById(R.id.iv_no_data);
        noDataText = (TextView) view.findViewById(R.id.tv_default_text);
        // The list must be set up here before requestOrderList, since the callback writes to these
        // views.
        listView = (XListView) view.findViewById(R.id.lv_my_order_list_view);

        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getCurrentTime());
        listView.autoRefresh();
        listView.setOnItemClickListener(itemClickListener);

        // The first page is requested straight away with pageIndex at its current value.
        requestOrderList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册Topic
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    public void onLoadMore() {
        // Until a first page has built the adapter, a load-more request is turned into a refresh.
        if (adapter == null) {
            onRefresh();
            return;
        }
        pageIndex++;
        requestOrderList();
        // Called as soon as the request is sent, without waiting for the reply.
        finishListRefresh(listView);
    }

    @Override
    public void onRefresh() {
        // 刷新当前页重新请求数据pageIndex设置成第一页
        pageIndex = 1;
        // Empties the held list at once; the reply takes the first-page path and replaces the
        // adapter.
        if (AppUtils.isNotEmptyList(orders)) {
            orders.clear();
        }
        // pageIndex is already 1, so the reply takes the first-page path.
        requestOrderList();
        finishListRefresh(listView);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {
        TopicType topicType = message.getType();
        if (topicType == TopicType.SEND_SERVE_POISITION) {
            // The payload must be an Integer index into orders. Another type fails the cast. Every
            // tab hears it, so only a list whose row there is the deleted order (data) drops it.
            int currentPostion = (Integer) message.getPayload();
            if (AppUtils.isNotEmptyList(orders) && currentPostion < orders.size()
                    && String.valueOf(message.getData()).equals(orders.get(currentPostion).id)) {
                orders.remove(currentPostion);
                adapter.notifyDataSetChanged();
            }
            // Only the empty image follows the list here. The empty text and the list's visibility
            // are left as they were.
            if (AppUtils.isNotEmptyList(orders)) {
                noDataImage.setVisibility(View.GONE);
            } else {
                noDataImage.setVisibility(View.VISIBLE);
            }
        } else if (topicType == TopicType.NOTIFY_H5_RELOAD_WHEN_ACT_SIGN_UP_SUCCESS) {
            // Only the awaiting-payment tab (orderStatus 1) reloads on this topic. Every other tab
            // ignores it.
            int currentPosition = this.orderStatus;
            switch (currentPosition) {// orderStatus值
                case 0:
                    break;
                case 1:// 表示待付款的页面
                    onRefresh();
                    break;
                case 2:
                    break;// 表示已付款的页面
                case 3:
                    break;// 表示退款成功
                default:
                    break;
            }

        }
    }

    /**
     * 列表监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The clicked item is cast to MyOrder, and a null item opens nothing.
            MyOrder myOrder = (MyOrder) parent.getAdapter().getItem(pos);
            if (myOrder != null) {
                String orderid = myOrder.id;
                // The same Intent is reused for every click, so an empty id removes the id put by
                // an earlier click.
                if (StringUtils.isEmpty(orderid)) {
                    intent.removeExtra(AppConstants.orderIdKey);
                } else {
                    intent.putExtra(AppConstants.orderIdKey, orderid);
                }

                // For an order_status other than 1, 2, 3 or 5 on the all-orders tab, no class is
                // set here and the one from an earlier click is used.
                switch (orderStatus) {
                    // On the all-orders tab, each row's own order_status picks the screen, so rows
                    // in one list can open different screens.
                    case 0:// 处理全部订单的跳转事件
                        String status = myOrder.order_status;
                        if (StringUtils.isEmpty(status)) {
                        } else {
                            if ("1".equals(status)) {// 待付款的页面
                                intent.setClass(activity, ActWaitPay.class);
                            } else if ("2".equals(status)) {// 已付款的页面
                                intent.setClass(activity, ActPayMoneyDetail.class);
                            } else if ("3".equals(status)) {// 退款的页面
                                intent.setClass(activity, ActRefundSuccess.class);
                            } else if ("5".equals(status)) {
                                // Sent as text, one less than the clicked position. A click at
                                // position 4 sends "3".
                                intent.putExtra("delete_pos", pos - 1 + "");
                                intent.setClass(activity, ActPayMoneyDetail.class);
                            }
                        }
                        break;
                    case 1:// 待付款的页面
                        intent.setClass(activity, ActWaitPay.class);
                        break;
                    case 2:// 已付款的页面
                        intent.setClass(activity, ActPayMoneyDetail.class);
                        break;
                    case 3:// 退款的页面
                        intent.setClass(activity, ActRefundSuccess.class);
                        break;
                    default:
                        break;
                }
                // The Intent carries whatever class and extras it holds by now, including ones
                // left from earlier clicks.
                activity.startActivity(intent);
            }
        }

    };

}
