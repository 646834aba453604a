/*
 * Shows the detail of one wallet ledger entry, and the integer infoType decides everything about
 * it: the layout onCreate inflates through setContentLayout, the views initViews finds in
 * onViewAction, and the binder that fills them when the presenter answers through onOrderLoaded.
 * Kinds 1 to 3 each have their own layout and binding: withdrawals are bound inline, goods by
 * bindGoodsOrder and activity tickets by bindActivityOrder. Kinds 4 and 5 share one layout and
 * bindShareOrder, and differ only in two row titles. Order matters: the layout must be set before
 * views are found, and views must be found before a loaded order is bound. A loading dialog opened
 * in onViewAction is closed at the end of onOrderLoaded.
 */
package com.sydetro.caifu.ui.purse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.bean.mypures.PuresOrderBean;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.ui.actmall.ActSellCommoidtyDetail;
import com.sydetro.caifu.ui.actpay.myselldetail.ActDealDone;
import com.sydetro.caifu.ui.purse.presenter.SerialDetailApi;
import com.sydetro.caifu.ui.purse.presenter.SerialDetailPresenter;
import com.sydetro.caifu.ui.purse.view.OrderView;
import com.lidroid.xutils.HttpUtils;

public class MyPurseDetailActivity extends BaseActivity implements OrderView {

	/**
	 * Entry kind from the launching intent, 0 when absent; it stays fixed for the activity's life
	 * and every switch below reads it, so a value outside 1 to 5 inflates no layout and binds
	 * nothing.
	 */
	private int infoType;
	/**
	 * Order id from the intent extra "id"; when it is null no detail request is sent.
	 */
	private String orderId;
	private HttpUtils httpUtils;
	private SerialDetailApi presenter;

	private TextView titleView;
	private TextView statusView;
	private TextView moneyView;
	/**
	 * Last loaded order; it is null until onOrderLoaded runs, so the two detail-link click
	 * handlers do nothing before then.
	 */
	private PuresOrderBean orderBean;

	// 提现部分
	private TextView incomeMoneyView;
	private TextView incomeOutMoneyView;
	/**
	 * Fee row, hidden for account type "1" withdrawals and shown for type "2".
	 */
	private LinearLayout feeLayout;
	private TextView incomeTimeView;// 添加时间
	private TextView incomeNameView;// 提现方式
	private TextView incomeNumberView;// 订单号

	private LinearLayout cancelBecauseLayout;// 取消订单的原因
	private TextView cancelReasonView;

	// 商品交易订单
	private LinearLayout goodsCommissionLayout;// 是否有分享收益
	private TextView goodsMoneyView;// 商品金额
	private TextView payTypeView; // 付款方式
	private TextView goodsOutMoneyView;
	private TextView goodsNameView;// 商品名称
	private TextView goodsTimeView;// 完结时间
	private TextView goodsNumberView;// 订单号
	private TextView gotoGoodsDetailView;
	private TextView goodsShareNameView;

	// 活动购票订单
	private LinearLayout activityCommissionLayout;
	private TextView activityMoneyView;
	private TextView activityPayTypeView;
	private TextView activityOutMoneyView;
	private TextView activityNameView;
	private TextView activityTimeView;
	private TextView activityNumberView;
	private TextView gotoActiveDetailView;
	private TextView activityShareNameView;

	// 分享有奖
	private TextView shareMoneyView;
	private TextView shareOutMoneyView;
	private TextView shareNameView;
	private TextView shareRateView;
	private TextView shareTimeView;
	private TextView shareNumberView;
	private TextView activeMoneyTitleView;
	private TextView nameTitleView;

	/**
	 * The extra keys "infortype" and "id" must match the ones read back in onCreate, spelling
	 * included.
	 */
	public static void start(Activity activity, int infoType, String orderId) {
		Intent intent = new Intent(activity, MyPurseDetailActivity.class);
		intent.putExtra("infortype", infoType);
		intent.putExtra("id", orderId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("明细详情");

		// Defaults to 0 when the extra is missing, which matches no case in any switch.
		infoType = getIntent().getIntExtra("infortype", 0);
		orderId = getIntent().getStringExtra("id");
		httpUtils = new HttpUtils();
		// Both arguments are this activity, which is the Activity and also the OrderView that
		// receives the result.
		presenter = new SerialDetailPresenter(this, this);

		// The layout is inflated here, before the findViewById calls in onViewAction, which depend
		// on the ids of this kind's layout.
		setContentLayout(infoType);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);

		// These three header views are looked up for every kind, so every layout must contain
		// these ids; all binders write to them.
		moneyView = (TextView) findViewById(R.id.orde_maney);
		statusView = (TextView) findViewById(R.id.order_detail_type);
		titleView = (TextView) findViewById(R.id.order_detail_class);
		initViews(infoType);

		// Shown for every kind; only onOrderLoaded dismisses it.
		DialogUtils.showLoadingDialog(MyPurseDetailActivity.this, "");

		if (orderId != null) {
			presenter.loadSerialDetail(httpUtils, orderId, infoType);
		}
	}

	/**
	 * 初始化view
	 * 
	 * @param type
	 */
	private void initViews(final int type) {
		// Each case looks up only the views in its own kind's layout, and the fields for other
		// kinds stay null, so each binder must touch only its own kind's fields.
		switch (type) {
		case 1:// 提现部分
			incomeMoneyView = (TextView) findViewById(R.id.order_detaile_income_money);
			incomeOutMoneyView = (TextView) findViewById(R.id.order_detaile_income_out_money);
			incomeTimeView = (TextView) findViewById(R.id.order_detaile_income_time);
			incomeNameView = (TextView) findViewById(R.id.order_detaile_income_name);
			incomeNumberView = (TextView) findViewById(R.id.order_detail_income_number);
			cancelReasonView = (TextView) findViewById(R.id.order_income_cancel_because);
			cancelBecauseLayout = (LinearLayout) findViewById(R.id.cancel_because_ll);
			feeLayout = (LinearLayout) findViewById(R.id.shouxufei_id);
			// The rejection-reason row starts hidden; onOrderLoaded shows it only for status "2".
			cancelBecauseLayout.setVisibility(View.GONE);
			break;
		case 2: // 商品交易订单
			goodsMoneyView = (TextView) findViewById(R.id.order_detaile_goods_money);
			goodsCommissionLayout = (LinearLayout) findViewById(R.id.is_goods_commission_ll);
			payTypeView = (TextView) findViewById(R.id.order_detail_pay_fangshi);
			goodsOutMoneyView = (TextView) findViewById(R.id.order_detaile_goods_out_money);
			goodsNameView = (TextView) findViewById(R.id.order_detaile_goods_name);
			goodsTimeView = (TextView) findViewById(R.id.order_goods_ok_time);
			goodsNumberView = (TextView) findViewById(R.id.order_detail_goods_number);
			gotoGoodsDetailView = (TextView) findViewById(R.id.goto_goods_detail);
			goodsShareNameView = (TextView) findViewById(R.id.order_detaile_goods_share_name);

			gotoGoodsDetailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (orderBean != null) {
						if (type == 2) {
							Intent intent = new Intent(
									MyPurseDetailActivity.this,
									ActSellCommoidtyDetail.class);
							// The key id is attached only when it is non-empty, while the order
							// status is always passed as the commodity type.
							if (!TextUtils.isEmpty(orderBean.order_key_id)) {
								intent.putExtra(AppConstants.commodityKey,
										orderBean.order_key_id);
							}
							intent.putExtra(AppConstants.commodityTypeKey,
									orderBean.status);

							startActivity(intent);
						}
					}
				}
			});
			break;
		case 3: // 活动购票订单
			activityCommissionLayout = (LinearLayout) findViewById(R.id.is_commision_acti_ll);
			activityMoneyView = (TextView) findViewById(R.id.order_detaile_activite_money);
			activityPayTypeView = (TextView) findViewById(R.id.order_detail_activite_pay_fangshi);
			activityOutMoneyView = (TextView) findViewById(R.id.order_detaile_active_out_money);
			activityNameView = (TextView) findViewById(R.id.order_detaile_activity_name);
			activityTimeView = (TextView) findViewById(R.id.order_active_ok_time);
			activityNumberView = (TextView) findViewById(R.id.order_detail_active_number);
			gotoActiveDetailView = (TextView) findViewById(R.id.goto_active_detail);
			activityShareNameView = (TextView) findViewById(R.id.order_detaile_active_share_name);

			gotoActiveDetailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (orderBean != null) {
						Intent intent = new Intent(MyPurseDetailActivity.this,
								ActDealDone.class);
						// The order key id is passed to the deal screen only when it is non-empty;
						// otherwise the screen opens without it.
						if (!StringUtils.isEmpty(orderBean.order_key_id)) {
							intent.putExtra(AppConstants.orderIdKey,
									orderBean.order_key_id);
						}
						startActivity(intent);
					}
				}
			});

			break;
		// Both share kinds use one layout, and only the two row titles differ: goods labels for 4,
		// activity labels for 5.
		case 4:
		case 5:
			shareMoneyView = (TextView) findViewById(R.id.order_detaile_share_money);
			shareOutMoneyView = (TextView) findViewById(R.id.order_detaile_share_out_money);
			shareNameView = (TextView) findViewById(R.id.order_detaile_share_name);
			shareRateView = (TextView) findViewById(R.id.order_detail_sdare_bilie);
			shareTimeView = (TextView) findViewById(R.id.order_share_ok_time);
			shareNumberView = (TextView) findViewById(R.id.order_detail_share_number);
			activeMoneyTitleView = (TextView) findViewById(R.id.order_detail_activemoney_title);
			nameTitleView = (TextView) findViewById(R.id.textView);
			if (type == 4) {
				activeMoneyTitleView.setText("商品金额");
				nameTitleView.setText("商品名称");
			} else if (type == 5) {
				activeMoneyTitleView.setText("活动金额");
				nameTitleView.setText("活动名称");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * @Title: bindGoodsOrder
	 * @Description: 订单为商品订单
	 * @param orderBean
	 * @return: void
	 */
	private void bindGoodsOrder(PuresOrderBean orderBean) {
		titleView.setText("商品收入");
		goodsMoneyView.setText(orderBean.getMoney()+"元");
		// Pay type "1" picks the first label; anything else, null included, shows the second.
		if (orderBean.getPay_type() != null
				&& orderBean.getPay_type().equals("1")) {
			payTypeView.setText("支付宝");
		} else {
			payTypeView.setText("微信");
		}
		
		// A charge of exactly "0.00" is shown bare and any other string gets a minus sign, so
		// "1.50" shows as "-1.50元"; the commission below follows the same rule.
		if("0.00".equals(orderBean.getService_charge())){
		goodsOutMoneyView.setText(orderBean.getService_charge() + "元");
		}else{
			goodsOutMoneyView.setText("-" + orderBean.getService_charge() + "元");
		}
		goodsNameView.setText("" + orderBean.getSerial_name());

		goodsTimeView.setText("" + orderBean.getAdd_time());

		goodsNumberView.setText("" + orderBean.getSerial_number());
		// Net total with a plus sign; status "5" below overwrites it without the sign and in grey.
		moneyView.setText("+" + orderBean.getFact_totals());
		
		if("0.00".equals(orderBean.getCommission())){
			goodsShareNameView.setText(orderBean.getCommission() + "元");
		}else{
			goodsShareNameView.setText("-" + orderBean.getCommission() + "元");	
		}
		
		// Status "5" greys the header, "7" means success, and "2" and "6" both mean awaiting
		// receipt; any other value leaves the layout's status text as it is.
		if (orderBean.getStatus() != null && orderBean.getStatus().equals("5")) {
			statusView.setText("交易失效");
			statusView.setTextColor(Color.parseColor("#666666"));

			moneyView.setText("" + orderBean.getFact_totals());
			moneyView.setTextColor(Color.parseColor("#666666"));
		}  else if (orderBean.getStatus() != null && orderBean.getStatus().equals("7")) {
		    statusView.setText("交易成功");
		}else if(orderBean.getStatus() != null && orderBean.getStatus().equals("2")){
			statusView.setText("等待确认收货");
		}else if(orderBean.getStatus() != null && orderBean.getStatus().equals("6")){
			statusView.setText("等待确认收货");
		}
		// Only exactly "0" hides the commission row; null or any other value shows it.
		if ("0".equals(orderBean.getIs_commission())) {
			goodsCommissionLayout.setVisibility(View.GONE);
		} else {
			goodsCommissionLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Title: bindActivityOrder
	 * @Description: 订单为活动购票订单
	 * @param orderBean
	 * @return: void
	 */
	private void bindActivityOrder(PuresOrderBean orderBean) {
		titleView.setText("活动收入");
		// The pay-type, fee and commission rules here match bindGoodsOrder.
		moneyView.setText("+" + orderBean.getFact_totals());

		activityMoneyView.setText(orderBean.getMoney() + "元");
		if (orderBean.getPay_type() != null
				&& orderBean.getPay_type().equals("1")) {
			activityPayTypeView.setText("支付宝");
		} else {
			activityPayTypeView.setText("微信");
		}
		if("0.00".equals(orderBean.getService_charge())){
			activityOutMoneyView.setText(orderBean.getService_charge() + "元");
			}else{
				activityOutMoneyView.setText("-" + orderBean.getService_charge() + "元");
			}
		activityNameView.setText("" + orderBean.getSerial_name());

		activityTimeView.setText(orderBean.getAdd_time());

		activityNumberView.setText("" + orderBean.getSerial_number());
		if("0.00".equals(orderBean.getCommission())){
			activityShareNameView.setText(orderBean.getCommission() + "元");	
		}else{
			activityShareNameView.setText("-" + orderBean.getCommission() + "元");	
		}

		// Here "1" means awaiting payment and "2" means success, unlike goods orders, where "2"
		// means awaiting receipt.
		if (orderBean.getStatus() != null && orderBean.getStatus().equals("5")) {
			statusView.setText("交易失效");
			statusView.setTextColor(Color.parseColor("#666666"));

			moneyView.setText("" + orderBean.getFact_totals());
			moneyView.setTextColor(Color.parseColor("#666666"));
		} else if (orderBean.getStatus() != null && orderBean.getStatus().equals("1")) {
			statusView.setText("待付款");
		} else if (orderBean.getStatus() != null && orderBean.getStatus().equals("2")) {
			statusView.setText("交易成功");
		}
		if ("0".equals(orderBean.getIs_commission())) {
			activityCommissionLayout.setVisibility(View.GONE);
		} else {
			activityCommissionLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Title: bindShareOrder
	 * @Description: 订单为分享
	 * @param orderBean
	 * @return: void
	 */
	private void bindShareOrder(PuresOrderBean orderBean) {
		titleView.setText("分享有奖");
		// The header amount is the commission, not the net total used by the other kinds.
		moneyView.setText("+" + orderBean.getCommission());

		shareMoneyView.setText(orderBean.getMoney()+"元");
		shareNameView.setText(""+orderBean.getSerial_name());
		// The rate string is shown as given, with no unit appended.
		shareRateView.setText(orderBean.getCommission_rate());
		shareTimeView.setText(orderBean.getAdd_time());
		shareNumberView.setText(orderBean.getSerial_number());

		if (orderBean.getStatus() != null && orderBean.getStatus().equals("5")) {
			statusView.setText("交易失效");
			statusView.setTextColor(Color.parseColor("#666666"));

			moneyView.setText("" + orderBean.getCommission());
			moneyView.setTextColor(Color.parseColor("#666666"));
		}else if(orderBean.getStatus()!=null&&orderBean.getStatus().equals("7")&&orderBean.getInfo_type()!=null &&orderBean.getInfo_type().equals("4")){
			statusView.setText("交易成功");
		}else if(orderBean.getStatus()!=null&&orderBean.getStatus().equals("2")&&orderBean.getInfo_type()!=null &&orderBean.getInfo_type().equals("5")){//活动分享领款
			statusView.setText("交易成功");
		}else if(orderBean.getStatus()!=null&&orderBean.getStatus().equals("2")&&orderBean.getInfo_type()!=null &&orderBean.getInfo_type().equals("4")){
			statusView.setText("等待确认收货");
		}else if(orderBean.getStatus()!=null&&orderBean.getStatus().equals("1")&&orderBean.getInfo_type()!=null &&orderBean.getInfo_type().equals("5")){//活动分享领款
			statusView.setText("待付款");
		}
	}

	/**
	 * Maps the kind to its layout: kinds 4 and 5 share one, and other values set none.
	 */
	public void setContentLayout(int type) {
		switch (type) {
		case 1:
			setContentField(R.layout.activity_order_income_layout);
			break;
		case 2:
			setContentField(R.layout.activity_order_goods_layout);
			break;

		case 3:
			setContentField(R.layout.activity_order_detail_active_layout);
			break;
		case 4:
		case 5:
			setContentField(R.layout.activity_mypuresdetails_layout);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOrderLoaded(final PuresOrderBean orderBean) {
		// Stored before binding so the detail-link click handlers can read it later.
		this.orderBean = orderBean;
		switch (infoType) {
		case 1:
			titleView.setText("提现");
			incomeMoneyView.setText(orderBean.getMoney() + "元");
			// The withdrawal fee uses the same "0.00" rule as the binders' service charges.
			if("0.00".equals(orderBean.getPoundage())){
				incomeOutMoneyView.setText(orderBean.getPoundage() + "元");
			}else{
			incomeOutMoneyView.setText("-" + orderBean.getPoundage() + "元");
			}
			// Withdrawals show the net total with a minus sign.
			moneyView.setText("-" + orderBean.getFact_totals());
			incomeTimeView.setText(orderBean.getAdd_time());
			String accounNo = null;
			// Spaces are stripped first so the slices below count only characters, e.g. "6222 0200
			// 1234" becomes "622202001234".
			if(orderBean.getAccount_number()!=null&&orderBean.getAccount_number().length()>0){
				accounNo =	orderBean.getAccount_number().trim().replace(" ","");
			}
			// Type "1" shows the first four characters, and only when the account is longer than
			// four; it also hides the fee row.
			if(orderBean.getType()!=null&&"1".equals(orderBean.getType())){
				if(accounNo!=null&&accounNo.length()>4){
					
				incomeNameView.setText("支付宝" + "(" + accounNo.substring(0, 4)+ ")");
				}
				feeLayout.setVisibility(View.GONE);
			}
		
			if(orderBean.getType()!=null&&"2".equals(orderBean.getType())){//银行卡
				if(accounNo!=null&&accounNo.length()>0){
					
				// Type "2" shows the last four characters; Math.max keeps the start at 0 for
				// accounts shorter than four, so "123" shows as "(123)". The fee row is shown.
				incomeNameView.setText("银行卡" + "(" + accounNo.substring(Math.max(0, accounNo.length()-4))	+ ")");
				}
				feeLayout.setVisibility(View.VISIBLE);
			}
			// The colour and the reason row are reset first because only status "2" changes them
			// below.
			statusView.setTextColor(getResources().getColor(R.color.black));
			cancelBecauseLayout.setVisibility(View.GONE);
			if (orderBean.getStatus() != null
					&& orderBean.getStatus().equals("0")) {
				statusView.setText("待审核");
			} else if (orderBean.getStatus() != null
					&& orderBean.getStatus().equals("1")) {
				statusView.setText("交易成功");
			} else if (orderBean.getStatus() != null
					&& orderBean.getStatus().equals("2")) {
				// A rejected withdrawal drops the minus signs from both the total and the fee,
				// greys them, and reveals the rejection reason.
				moneyView.setText("" + orderBean.getFact_totals());
				moneyView.setTextColor(Color.parseColor("#666666"));

				statusView.setText("审核未通过");
				statusView.setTextColor(Color.parseColor("#666666"));
				cancelReasonView.setText(orderBean.getReason());
				incomeOutMoneyView.setText(orderBean.getPoundage()+ "元");
				cancelBecauseLayout.setVisibility(View.VISIBLE);
			}

			incomeNumberView.setText(orderBean.getSerial_number());

			break;
		case 2:

			bindGoodsOrder(orderBean);
			break;
		case 3:

			bindActivityOrder(orderBean);
			break;
		case 4:
		case 5:

			bindShareOrder(orderBean);
			break;
		default:
			break;
		}

		// Dismissed after binding for every kind, including unknown kinds that bind nothing.
		DialogUtils.dismissLoadingDialog();
	}

}
