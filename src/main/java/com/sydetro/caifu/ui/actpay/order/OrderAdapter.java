/*
 * Adapts a list of goods orders for one order tab: each row shows the order number, goods,
 * quantity, spec, stage name and price or reward, and its status text and buttons depend on the
 * adapter's tab type, the order status and the goods type. Every button gets a new listener on
 * each bind that carries that row's id and position. Delay and confirm-receipt clicks ask for
 * confirmation in a dialog and then post to the server; the row that was clicked is kept in the
 * shared delayButton and sendPosition fields until the reply arrives. Pay and delete clicks post
 * TopicBus messages for the hosting screen to handle.
 */
package com.sydetro.caifu.ui.actpay.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.mallbean.FmCommoidtyBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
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

import java.util.List;

public class OrderAdapter extends BaseListAdapter<FmCommoidtyBean> {

    private Context context;
    private Intent intent;
    /**
     * Fixed for the adapter's lifetime; the binding code recognises 1 (awaiting payment), 2
     * (awaiting shipping), 6 (shipped) and 7 (completed).
     */
    private int tabType; // 当前选项卡类型
    private HttpUtils httpUtils;
    /**
     * Set to the button of the most recent delay click; delayCallback greys it out when the server
     * accepts the delay.
     */
    private TextView delayButton;
    /**
     * Set when a receipt confirmation is sent, and saved under "send_position" when the server
     * confirms it.
     */
    private int sendPosition; // 被点击的 item 位置

    public OrderAdapter(List<FmCommoidtyBean> list, Context context, int tabType) {
        super(list, context);
        this.context = context;
        this.tabType = tabType;
        if (intent == null) {
            intent = new Intent();
        }
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
    }

    /**
     * Adds the items to the backing list in place and returns that same list; no view refresh is
     * triggered here.
     */
    public List<FmCommoidtyBean> appendItems(List<FmCommoidtyBean> datas) {
        list.addAll(datas);
        return list;
    }

    /**
     * Stored in each inflated row's tag so recycled rows skip the view lookups.
     */
    class ViewHolder {
        TextView titleView; // 商品名称
        ImageView icon; // 商品图片
        TextView orderNumView; // 订单号
        TextView statusView; // 订单状态
        TextView numView; // 数量
        TextView stageNameView; // 平台名称

        ImageView rewardIcon; // 奖励图标
        TextView rewardNumView; // 奖励数量
        TextView addView; // '+'
        TextView symbolView; // 货币符号

        TextView moneyView; // 价格
        TextView lookButton; // 查看物流
        TextView delayButton; // 延长收货时间
        TextView confirmButton; // 确认收货
        LinearLayout operatingLayout; // 查看物流 延长收货 确认收货所在布局
        LinearLayout payNowLayout; // 去支付按钮所在布局
        TextView payNowButton; // 去支付
        TextView specView; // 商品规格
    }

    @Override
    public View initView(int position, View view, ViewGroup group) {
        final ViewHolder holder;
        final FmCommoidtyBean item = list.get(position);

        if (view == null) {
            view = inflater.inflate(R.layout.fm_commoidty_item, group, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tv_order_title);
            holder.icon = (ImageView) view.findViewById(R.id.iv_order_icon);
            holder.orderNumView = (TextView) view.findViewById(R.id.tv_order_number);
            holder.statusView = (TextView) view.findViewById(R.id.tv_order_status);
            holder.numView = (TextView) view.findViewById(R.id.tv_order_num);
            holder.stageNameView = (TextView) view.findViewById(R.id.tv_stage_name);

            // 奖励相关
            holder.rewardIcon = (ImageView) view.findViewById(R.id.iv_reward);
            holder.rewardNumView = (TextView) view.findViewById(R.id.tv_reward_num);
            holder.addView = (TextView) view.findViewById(R.id.tv_add);  // '+'
            holder.symbolView = (TextView) view.findViewById(R.id.tv_symbol);
            holder.moneyView = (TextView) view.findViewById(R.id.tv_money);

            // 查看物流 延长收货 确认收货
            holder.operatingLayout = (LinearLayout) view.findViewById(R.id.ll_operating);
            holder.lookButton = (TextView) view.findViewById(R.id.btn_look);
            holder.delayButton = (TextView) view.findViewById(R.id.btn_delay);
            holder.confirmButton = (TextView) view.findViewById(R.id.btn_confirm);

            // '去支付' 按钮
            holder.payNowLayout = (LinearLayout) view.findViewById(R.id.ll_go_pay_now);
            holder.payNowButton = (TextView) view.findViewById(R.id.tv_go_pay_now);

            holder.specView = (TextView) view.findViewById(R.id.tv_order_spec);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 复用视图时重新从 item 中取数据
        String orderId = item.order_id;
        if (!StringUtils.isEmpty(orderId)) {
            holder.orderNumView.setText("订单号: " + orderId);
        }
        // goods_info and stage_info are dereferenced without a null check, so every item needs
        // both.
        String cover = item.goods_info.cover;
        if (!StringUtils.isEmpty(cover)) {
            AppUtils.loadImage(cover, holder.icon, context);
        }
        String title = item.goods_info.name;
        if (!StringUtils.isEmpty(title)) {
            holder.titleView.setText(title);
        }
        String goodsNum = item.num;
        if (!StringUtils.isEmpty(goodsNum)) {
            holder.numView.setText("数量：" + goodsNum);
        }

        // 设置按钮显示情况
        String tabType = this.tabType + "";
        String orderStatus = item.order_status;

        // 默认隐藏去支付布局，等具体选项卡来显示
        holder.payNowLayout.setVisibility(View.GONE);

        // Only this tab shows the pay layout: order status "1" makes its button a pay button with
        // a "待付款" status, and status "5" makes it a delete button with an "已失效" status.
        if ("1".equals(tabType)) {
            holder.payNowLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(orderStatus)) {
                if ("1".equals(orderStatus)) {
                    holder.payNowButton.setText("去支付");
                    holder.payNowButton.setTextColor(ContextCompat.getColor(context, R.color.btn_back_ground));
                    holder.payNowButton.setBackgroundResource(R.drawable.fm_go_pay_now_item);
                    holder.statusView.setText("待付款");
                    holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.btn_back_ground));
                } else if ("5".equals(orderStatus)) {
                    holder.payNowButton.setText("删除");
                    holder.payNowButton.setTextColor(ContextCompat.getColor(context,R.color.dynamic_text_color_more_black));
                    holder.payNowButton.setBackgroundResource(R.drawable.fm_delete_item);
                    holder.statusView.setText("已失效");
                    holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.dynamic_text_color_more_black));
                }
            }
            holder.operatingLayout.setVisibility(View.GONE);
        } else if ("2".equals(tabType)) {
            holder.statusView.setText("待发货");
            holder.operatingLayout.setVisibility(View.GONE);
        } else if ("6".equals(tabType)) {
            holder.statusView.setText("已发货");
            holder.operatingLayout.setVisibility(View.VISIBLE);
        } else if ("7".equals(tabType)) {
            holder.statusView.setText("已完成");
            holder.operatingLayout.setVisibility(View.VISIBLE);

            // 该状态下没有确认收货
            holder.lookButton.setVisibility(View.VISIBLE);
            holder.delayButton.setVisibility(View.GONE);
            holder.confirmButton.setVisibility(View.GONE);
        }

        String spec = item.spec_name;
        if (!TextUtils.isEmpty(spec)) {
            holder.specView.setText(spec);
        } else {
            holder.specView.setText("");
        }

        String name = item.stage_info.name;
        if (!TextUtils.isEmpty(name)) {
            holder.stageNameView.setText(name);
        }
        String rewardNum = item.score_totals;
        if (!TextUtils.isEmpty(rewardNum)) {
            holder.rewardNumView.setText(rewardNum);
        }

        String money = item.price_totals;
        if (!TextUtils.isEmpty(money)) {
            holder.moneyView.setText(money);
        }

        final String type = item.goods_info.type;
        if (!TextUtils.isEmpty(type)) {
            if ("1".equals(type)) {
                // 价格
                holder.rewardIcon.setVisibility(View.GONE);
                holder.rewardNumView.setVisibility(View.GONE);
                holder.addView.setVisibility(View.GONE);
                holder.symbolView.setVisibility(View.VISIBLE);
                holder.moneyView.setVisibility(View.VISIBLE);
            } else if ("2".equals(type)) {
                // 奖励+价格
                holder.rewardIcon.setVisibility(View.VISIBLE);
                holder.rewardNumView.setVisibility(View.VISIBLE);
                holder.addView.setVisibility(View.VISIBLE);
                holder.symbolView.setVisibility(View.VISIBLE);
                holder.moneyView.setVisibility(View.VISIBLE);
            } else if ("3".equals(type)) {
                // 奖励
                holder.rewardIcon.setVisibility(View.VISIBLE);
                holder.rewardNumView.setVisibility(View.VISIBLE);
                holder.addView.setVisibility(View.GONE);
                holder.symbolView.setVisibility(View.GONE);
                holder.moneyView.setVisibility(View.GONE);
            }
        }

        // Opens the logistics page with the goods cover and courier image when the order has a
        // courier image, and otherwise opens it by the item id.
        holder.lookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String courier_img = item.courier_img;
                String cover = item.goods_info.cover;
                if (!StringUtils.isEmpty(item.courier_img)) {
                    IntentNavigator.openCheckLogistics(context, cover, courier_img);
                } else {
                    IntentNavigator.openCheckLogisticsByOrder(context, item.id);
                }
            }
        });

        // A new listener per bind ties the button to the item it currently shows, so a recycled
        // row never acts on its previous item.
        holder.delayButton.setOnClickListener(new DelayOrderListener(holder.delayButton, item.id));

        // is_defer "0" enables the delay button; "1" disables it with the same grey style
        // delayCallback applies after a successful delay.
        String isDelay = item.is_defer;
        if (!TextUtils.isEmpty(isDelay)) {
            if ("0".equals(isDelay)) {
                holder.delayButton.setClickable(true);
                holder.delayButton.setTextColor(ContextCompat.getColor(context, R.color.pop_text_color));
                holder.delayButton.setBackgroundResource(R.drawable.submit_radius_white);
            }else if ("1".equals(isDelay)){
                holder.delayButton.setClickable(false);
                holder.delayButton.setTextColor(ContextCompat.getColor(context, R.color.dynamic_text_color_grey));
                holder.delayButton.setBackgroundResource(R.drawable.submit_radius_gray_delay);
            }
        }
        holder.confirmButton.setOnClickListener(new ConfirmReceiptListener(item.id, position));

        // Receives the tab type as the string built above and the raw order status, which it
        // checks again on click.
        holder.payNowButton.setOnClickListener(new OrderActionListener(item.id, item.order_id,
                tabType, orderStatus, holder.payNowButton, position, item.score_totals, item.price_totals));

        return view;
    }

    /**
     * 延长收货时间的监听事件
     */
    private class DelayOrderListener implements View.OnClickListener {

        String id; // 商品id
        TextView delayButton; // 延长收货 TextView

        DelayOrderListener(TextView delayButton, String id) {
            this.delayButton = delayButton;
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            // Saved before the dialog opens so delayCallback knows which button to grey out when
            // the reply comes back.
            OrderAdapter.this.delayButton = delayButton;
            DialogUtils.showAttentionDialog(context, "每笔订单只能延长一次", "", "");
            // The callback is registered after the dialog is shown; the request is only sent when
            // the user confirms.
            DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                @Override
                public void onConfirmClick() {
                    requestDelay(id);
                }

                @Override
                public void onCancleClick() {
                }
            });

        }
    }

    /**
     * 确认收货的监听事件
     */
    private class ConfirmReceiptListener implements View.OnClickListener {

        String goodsId; // 商品id
        int position; // 被点击的 item 位置

        ConfirmReceiptListener(String goodsId, int position) {
            this.goodsId = goodsId;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            DialogUtils.showAttentionDialog(context, "是否确认收货?", "", "");
            DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                @Override
                public void onConfirmClick() {
                    // The position is only recorded on confirm, so cancelling leaves the last
                    // value in place.
                    OrderAdapter.this.sendPosition = position;
                    confirmReceipt(goodsId);
                }

                @Override
                public void onCancleClick() {
                }
            });
        }
    }

    /**
     * 对待付款选项卡中的订单进行操作（去支付，删除）
     */
    private class OrderActionListener implements View.OnClickListener {
        String goodsId; // 商品 id
        String orderId; // 订单 id
        String tabType; // 选项卡类型 1-待付款 2-待发货 6-已发货 7-已完成
        String orderStatus; // 订单状态 1-待付款 5-已失效
        TextView payButton; // 点击的支付按钮
        int position; // 展示 item 的 position
        String scoreTotals;
        String priceTotals;

        OrderActionListener(String goodsId, String orderId, String tabType, String orderStatus, TextView payButton, int position, String scoreTotals, String priceTotals) {
            this.orderId = orderId;
            this.tabType = tabType;
            this.orderStatus = orderStatus;
            this.payButton = payButton;
            this.position = position;
            this.goodsId = goodsId;
            this.scoreTotals = scoreTotals;
            this.priceTotals = priceTotals;
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored outside tab 1 or when the order status is empty.
            if ("1".equals(tabType) && !StringUtils.isEmpty(orderStatus)) {
                if ("1".equals(orderStatus)) {
                    // 去支付
                    TopicMessage message = new TopicMessage();
                    message.setType(TopicType.SEND_COMMOIDTY_DATA);
                    message.setTag(scoreTotals);
                    message.setLabel(priceTotals);
                    message.setPayload(orderId);
                    TopicBus.getInstance().postToMainThread(message);
                } else if ("5".equals(orderStatus)) {
                    // 删除
                    TopicMessage message = new TopicMessage();
                    message.setType(TopicType.SEND_COMMOIDTY_POISITION);
                    message.setPayload(position);
                    message.setData(goodsId);
                    TopicBus.getInstance().postToMainThread(message);
                }
            }
        }
    }

    /**
     * 向服务器确认收货
     */
    private void confirmReceipt(String id) {
        // Posts the item id to the take-time endpoint through the adapter's shared HttpUtils; the
        // reply goes to receiveCallback.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        RequestSigner.signParams(params);
        String url = "https://app.example/stagegoods/setTakeTime";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, receiveCallback);
    }

    /**
     * Network failures, rejected sessions, unparseable replies and non-1 statuses end quietly
     * here; the user gets no feedback.
     */
    private RequestCallBack<String> receiveCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String arg1) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String result = info.result;
            boolean isLegal = LoginSessionHandler.handleResponseWithToast(context, result, true);
            if (!isLegal) {
                return;
            }
            RespString data;
            try {
                data = new Gson().fromJson(result, RespString.class);
            } catch (JsonSyntaxException e) {
                return;
            }
            if (data != null && data.getStatus() == 1) {
                // The position is written before either message is posted, so a handler reading
                // "send_position" sees this row.
                PreferencesUtils.putInt(context, "send_position", sendPosition);
                TopicMessage message = new TopicMessage();
                message.setType(TopicType.REFRESH_COMPLETE);
                TopicBus.getInstance().postToMainThread(message);
                TopicMessage removeMessage = new TopicMessage();
                removeMessage.setType(TopicType.REMOVE_COMMOIDTY_ITEM);
                TopicBus.getInstance().postToMainThread(removeMessage);
                ToastUtils.show(context, "收货成功");
            }
        }
    };

    /**
     * 向服务器请求延长收货
     */
    private void requestDelay(String id) {
        // Posts the item id to the defer endpoint; the reply goes to delayCallback, which updates
        // the button saved in delayButton.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        RequestSigner.signParams(params);
        String url = "https://app.example/stagegoods/setDefer";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, delayCallback);
    }

    private RequestCallBack<String> delayCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String arg1) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String result = info.result;
            boolean isLegal = LoginSessionHandler.handleResponseWithToast(context, result, true);
            if (!isLegal) {
                return;
            }
            RespString data;
            try {
                data = new Gson().fromJson(result, RespString.class);
            } catch (JsonSyntaxException e) {
                return;
            }
            if (data != null && data.getStatus() == 1) {
                ToastUtils.show(context, "延长收货成功");
                // Matches the disabled is_defer "1" styling, so the row looks the same before and
                // after the list reloads.
                delayButton.setClickable(false);
                delayButton.setTextColor(ContextCompat.getColor(context, R.color.dynamic_text_color_grey));
                delayButton.setBackgroundResource(R.drawable.submit_radius_gray_delay);
            }
        }
    };
}
