/*
 * Renders seller-side order rows from SellFmCommoidtyBean entries, reusing each row's views
 * through a ViewHolder kept in the view tag. Which price, reward and button controls show depends
 * on the goods type and on the tab status fixed at construction; order_status refines the controls
 * only in tab 1. Click handlers either open order, shipping or logistics screens through
 * IntentNavigator or post a removal topic on TopicBus. appendData grows the same list the rows are
 * drawn from.
 */
package com.sydetro.caifu.ui.actpay.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.mallbean.SellFmCommoidtyBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

/**
 * tabStatus is fixed for each adapter and decides the row controls for every position.
 */
public class OrderItemAdapter extends BaseListAdapter<SellFmCommoidtyBean> {
	/**数据所在标签*/
	int tabStatus;
	
	TopicMessage message;
	Intent intent;
	
	public OrderItemAdapter(List<SellFmCommoidtyBean> list, Context context, int status){
		super(list, context);
		tabStatus = status;
		
		if (intent == null) {
			intent = new Intent();
		}
		
		if (message == null) {
			message = new TopicMessage();
		}
	}
	
	/**
	 * 追加数据
	 */
	public List<SellFmCommoidtyBean> appendData(List<SellFmCommoidtyBean> result) {
    // Adds to the same list the adapter renders and returns that list; the caller still has to
    // call notifyDataSetChanged for the new rows to appear.
    list.addAll(result);
    return list;
	}

	@Override
	public View initView(int position, View view, ViewGroup parent) {// 绑定数据的方法
		ViewHolder holder;
    // A view is inflated only when there is none to recycle; a recycled view brings back its
    // holder from the tag.
    if (view == null) {
    	view = inflater.inflate(R.layout.fm_sell_commoidty_item, parent, false);
    	holder = new ViewHolder();
    	holder.titleText = (TextView) view.findViewById(R.id.tv_order_title);
    	holder.coverImage = (ImageView) view.findViewById(R.id.iv_order_icon);
    	
    	holder.orderNumber = (TextView) view.findViewById(R.id.tv_order_number);
    	holder.statusText = (TextView) view.findViewById(R.id.tv_order_status);
    	holder.quantityText = (TextView) view.findViewById(R.id.tv_order_num);
    	
    	holder.rewardIcon = (ImageView) view.findViewById(R.id.iv_reward);
    	holder.rewardNum = (TextView) view.findViewById(R.id.tv_reward_num);
    	holder.addText = (TextView) view.findViewById(R.id.tv_add);
    	holder.symbolText = (TextView) view.findViewById(R.id.tv_symbol);
    	holder.moneyText = (TextView) view.findViewById(R.id.tv_money);
    	holder.buyerName = (TextView) view.findViewById(R.id.tv_buy_user_name);
    	
    	holder.payLayout = (LinearLayout) view.findViewById(R.id.ll_go_pay_now);
    	holder.payButton = (TextView) view.findViewById(R.id.tv_go_pay_now);
    	
    	holder.operatingLayout = (LinearLayout) view.findViewById(R.id.ll_operating);
    	holder.modifyLogisticsText = (TextView) view.findViewById(R.id.tv_modify_logistics);
    	holder.lookLogisticsText = (TextView) view.findViewById(R.id.tv_look_logistics);
    	holder.specText = (TextView) view.findViewById(R.id.tv_order_spec);
    	
    	view.setTag(holder);
    } else {
    	holder = (ViewHolder)view.getTag();
    }
    
    // Each listener below is set again on every bind and captures final copies of this row's
    // values, so a recycled view acts for the row it now shows.
    final SellFmCommoidtyBean bean = list.get(position);
    //订单号
    final String orderId = bean.order_id;
    if (!StringUtils.isEmpty(orderId)) {
    	holder.orderNumber.setText("订单号: " + orderId);
    }
    
    //加载图片
    String cover = bean.goods_info.cover;
    // goods_info is read with no null check here and for the title, type and logistics cover, so
    // every bean must carry it.
    if (!StringUtils.isEmpty(cover)) {
    	AppUtils.loadImage(cover, holder.coverImage, mContext);
    }
    
    //添加标题
    String title = bean.goods_info.name;
    if (!StringUtils.isEmpty(title)) {
    	holder.titleText.setText(title);
    }
    
    //数量
    String num = bean.num;
    if(!StringUtils.isEmpty(num)) {
    	holder.quantityText.setText("数量:" + num);
    }
    
    //粮票数
    String amount = bean.score_totals;
    if (!TextUtils.isEmpty(amount)) {
    	holder.rewardNum.setText(amount);
    }
    
    //价钱
    String money = bean.price_totals;
    if (!TextUtils.isEmpty(money)) {
    	holder.moneyText.setText(money);
    }
    
    //订单所属的类型
		String typeStr = bean.goods_info.type;
		if (!TextUtils.isEmpty(typeStr)) {
			// Type 1 shows only the money, type 2 shows the reward and the money together, and
			// type 3 shows only the reward. Any other type, or an empty one, keeps the
			// visibilities the recycled view already had.
			if ("1".equals(typeStr)) {
				holder.rewardIcon.setVisibility(View.GONE);
		    holder.rewardNum.setVisibility(View.GONE);
		    holder.addText.setVisibility(View.GONE);
		    holder.symbolText.setVisibility(View.VISIBLE);
		    holder.moneyText.setVisibility(View.VISIBLE);
			} else if ("2".equals(typeStr)) {
				holder.rewardIcon.setVisibility(View.VISIBLE);
		    holder.rewardNum.setVisibility(View.VISIBLE);
		    holder.addText.setVisibility(View.VISIBLE);
		    holder.symbolText.setVisibility(View.VISIBLE);
		    holder.moneyText.setVisibility(View.VISIBLE);
			} else if("3".equals(typeStr)) {
				holder.rewardIcon.setVisibility(View.VISIBLE);
		    holder.rewardNum.setVisibility(View.VISIBLE);
		    holder.addText.setVisibility(View.GONE);
		    holder.symbolText.setVisibility(View.GONE);
		    holder.moneyText.setVisibility(View.GONE);
			}
		}
		
		//商品的规格
		String specName = bean.spec_name;
		// The spec text is set in both branches, so an empty spec still overwrites the text from
		// an earlier row.
		if (!TextUtils.isEmpty(specName)) {
			holder.specText.setText("规格：" + specName);
		} else {
			holder.specText.setText("规格：");
		}
		
		//添加买家的昵称
		if (bean.user_info != null) {
			// Rows with no user_info, or with an empty nick name, skip the buyer line.
			if (!TextUtils.isEmpty(bean.user_info.nick_name)) {
				holder.buyerName.setText("买家：" + bean.user_info.nick_name);
			}
		}
		
		//mall状态
		final String tabStatusStr = tabStatus + "";
		final String order_status = bean.order_status;
		// The tab is compared as a string against 1, 2, 6 and 7; any other tab leaves both button
		// layouts as they were.
		if ("1".equals(tabStatusStr)) {
			holder.operatingLayout.setVisibility(View.GONE);
			//订单状态
			if (!StringUtils.isEmpty(order_status)) {
				// In tab 1 only order statuses 1 and 5 change the row. For example, status 5 shows
				// the pay layout with its button relabelled as delete.
				if ("1".equals(order_status)) { //待付款
					holder.payLayout.setVisibility(View.GONE);
				  holder.statusText.setText("待付款");
				  holder.statusText.setTextColor(mContext.getResources().getColor(R.color.btn_back_ground));
				} else if ("5".equals(order_status)) { //已失效
					holder.payLayout.setVisibility(View.VISIBLE);
					holder.statusText.setText("已失效");
					holder.statusText.setTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_more_black));
					holder.payButton.setText("删除");
					holder.payButton.setTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_more_black));
					holder.payButton.setBackground(mContext.getResources().getDrawable(R.drawable.fm_delete_item));
				}
			}
		} else if ("2".equals(tabStatusStr)) { //待发货
			// Tab 2 shows the pay button relabelled for shipping, and its click opens the ship
			// screen by order id.
			holder.operatingLayout.setVisibility(View.GONE);
			holder.payLayout.setVisibility(View.VISIBLE);
			holder.statusText.setText("待发货");
			holder.payButton.setText("去发货");
			holder.payButton.setTextColor(mContext.getResources().getColor(R.color.btn_back_ground));
		} else if ("6".equals(tabStatusStr)) { //已发货
			// Tabs 6 and 7 swap the pay layout for the logistics layout with its modify and view
			// links.
			holder.payLayout.setVisibility(View.GONE);
			holder.operatingLayout.setVisibility(View.VISIBLE);
			holder.statusText.setText("已发货");
		} else if ("7".equals(tabStatusStr)) { //已完成
			holder.payLayout.setVisibility(View.GONE);
			holder.operatingLayout.setVisibility(View.VISIBLE);
			holder.statusText.setText("已完成");
		}
		
		//发货后修改物流
		final String courierImg = bean.courier_img;
		final String cover1 = bean.goods_info.cover;
		final String id = bean.id;
		final String logisticsNumber = bean.logistics_number;
		final String logisticsCompany = bean.logistics_company;
		final String logisticsType = bean.logistics_type;
		final String logisticsTel = bean.logistics_tel;
    // Modify opens the ship screen with the order id, the stored courier image and the logistics
    // company, number, type and phone.
    holder.modifyLogisticsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentNavigator.openSellOutGoods(mContext,
						orderId, courierImg, logisticsCompany, logisticsNumber, logisticsType, logisticsTel);
			}
    });
    
    //查看物流信息
    holder.lookLogisticsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A courier image is used first; without one the logistics are looked up by the
				// bean's id, and with neither the click does nothing.
				if (!StringUtils.isEmpty(courierImg)) {
					//跳转
					IntentNavigator.openCheckLogistics(mContext, cover1, courierImg);
				} else if (!StringUtils.isEmpty(id)){
					//跳转去获取物流信息
					IntentNavigator.openCheckLogisticsByOrder(mContext, id);
				}
			}
    });
    
    //去发货或删除
    holder.payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//销售中的删除操作
				if ("1".equals(tabStatusStr) && "5".equals(order_status)) {
					TopicMessage topic = new TopicMessage();
					topic.setType(TopicType.NOTIFY_ROMOVE_COMMOIDTY_ORDER_ITEM);
					topic.setData(position);
					topic.setExtra(bean.id);
					TopicBus.getInstance().postToMainThread(topic);
				} else {
				  //去发货
					IntentNavigator.openSellOutGoodsByOrder(mContext, orderId);
				}
			}
    });
		return view;
	}

	/**
	 * Built once for each inflated row and stored in the view's tag, so recycled views skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView titleText;
		ImageView coverImage;
		TextView orderNumber;
		TextView statusText; //订单状态
		TextView quantityText; //数量
		ImageView rewardIcon;
		TextView rewardNum;
		TextView addText;
		TextView symbolText;
		TextView moneyText;
		TextView buyerName; //买家的名称
		LinearLayout payLayout; //立即付款
		TextView payButton;
		LinearLayout operatingLayout; //修改物流

  	TextView modifyLogisticsText; //修改物流信息
  	TextView lookLogisticsText; //查看物流信息
  	
  	TextView specText; //商品的规格
	}
}
