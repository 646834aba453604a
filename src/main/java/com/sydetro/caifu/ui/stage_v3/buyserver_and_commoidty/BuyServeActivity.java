/*
 * Runs the service order screen. Once the view is built, it posts the event id to fetch the
 * event's sessions and price tiers. When there is only one session or one tier, it picks it
 * automatically; otherwise it prepares bottom dialogs, and the user's choices come back as
 * TopicBus messages handled in onTopicTrigger. Quantity changes from the minus and plus icons and
 * from typing all go through one Handler, which checks the stock, per-user and 20-ticket limits
 * and rewrites the pay-button total, passing discounted totals to applyAgio. The fields showTime,
 * priceMark, priceId, fieldId, stockNum, agioType, agioPrice and totalPrice hold the current
 * selection; submitOrder sends them, and a status-1 reply opens ActConfirmSubmission with an
 * OrderDetail and finishes this screen.
 */
package com.sydetro.caifu.ui.stage_v3.buyserver_and_commoidty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.OrderDetail;
import com.sydetro.caifu.bean.orderbean.ReferOrder;
import com.sydetro.caifu.bean.stage_v3.servebean.Tickets;
import com.sydetro.caifu.bean.stage_v3.servebean.TicketsBean;
import com.sydetro.caifu.bean.stage_v3.servebean.TicketsInfo;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.actpay.ActConfirmSubmission;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * (服务下单页面)
 *
 *
 */
public class BuyServeActivity extends BaseActivity implements OnClickListener, TopicListener {
	/** 屏幕高度 */
	private int screenHeight;
	/** 选择场次layout */
	private RelativeLayout screeningsLayout;
	/** 票价类型layout */
	private LinearLayout priceTypeLayout;
	/** ticket信息列表 */
	private List<TicketsInfo> ticketsInfoList = new ArrayList<TicketsInfo>();
	/**
	 * Set to this in onCreate before any other setup, and used as the Context for toasts, dialogs
	 * and list adapters.
	 */
	private Activity activity;
	private ListView screeningsListView;
	private ListView priceListView;
	/**
	 * Built once by showScreeningsDialog, which is only called when the event has more than one
	 * session; while it is null, tapping the session row does nothing.
	 */
	private Dialog screeningsDialog;
	/**
	 * Replaced by a new Dialog on every showPriceDialog call, so it always lists the tiers of the
	 * most recently chosen session.
	 */
	private Dialog priceDialog;
	private TextView closeText2;
	private TextView closeText;
	/**
	 * Created in initViews; requestEventInfo and submitOrder both send through it, which is why
	 * onViewAction calls initViews first.
	 */
	private HttpUtils httpUtils;
	/** 活动id号 */
	private String eventId;
	/** 优惠价格 */
	private String agioPrice;
	/** 票面类型id号 */
	private String priceId;
	/** 场次id */
	private String fieldId;
	/** 库存数量 */
	private String stockNum;
	/** 单人限购数量 */
	private String maxBuyPerUser;
	/** 活动优惠Info */
	private String agioInfo;
	/** 活动优惠 */
	private String agioType;
	/** 选择的下拉焦点 */
	private int selectedIndex = 0;
	/** 活动标题 */
	private String ticketTitle;
	/** 购买数量 */
	private int buyNum = 1;
	/** 特殊优惠信息 */
	private TextView specialPriceView;
	/** 选择场次文本框 */
	private TextView screeningsText;
	/** 票卷类型文本框 */
	private TextView typeNameText;
	/** 服务价格 */
	private TextView servePriceText;
	/** 货币符号 */
	private TextView symbolText;
	/** 库存文本 */
	private TextView stockNumText;
	/** 手机号编辑文本框 */
	private EditText phoneNumEdit;
	/** 购买数量编辑文本框 */
	private EditText buyNumEdit;
	/** 减号 */
	private ImageView reduceImage;
	/** 加号 */
	private ImageView increaseImage;
	/** 场次下拉 */
	private ImageView arrowImage;
	/** 票面类型下拉 */
	private ImageView arrowImage2;
	/** 支付按钮 */
	private Button payButton;
	/** 活动 */
	private OrderDetail orderDetail = new OrderDetail();
	/** 购买数量 */
	private float buyCount;
	/** 总钱数 */
	private String totalPrice;
	/** 活动场次 */
	private String showTime;
	/** 票面类型 */
	private String priceMark;
	/** 票价Linear */
	private LinearLayout priceLayout;
	/** 请求参数sp */
	private String sourceTag;

	/**
	 * Message codes: 0 is a minus tap, 1 a plus tap, 2 a non-empty edit reported by buyNumWatcher,
	 * and 3 a cleared field. Each code is ignored with a prompt until both a session (showTime)
	 * and a price tier (priceMark) are chosen, so the quantity cannot change before a unit price
	 * is known.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (TextUtils.isEmpty(showTime)) {
				ToastUtils.show(activity, "请选择活动场次");
			} else if (TextUtils.isEmpty(priceMark)) {
				ToastUtils.show(activity, "请选择票面类型");
			} else {
				switch (msg.what) {
				/** 减号数量处理 */
				case 0:
					if (!TextUtils.isEmpty(buyNumEdit.getText().toString().trim())) {
						// The new quantity is the typed value minus one, e.g. "3" gives 2; it is
						// stored in the field buyNum, which case 1 shares.
						buyNum = Integer.parseInt(buyNumEdit.getText().toString().trim()) - 1;
						/** 如果购买的数量大于库存 */
						if (TextUtils.isEmpty(stockNum) == false && buyNum > Integer.parseInt(stockNum)) {
							ToastUtils.show(activity, "库存不足");
							buyNumEdit.setText("" + buyNum);
							break;
						} else if (!TextUtils.isEmpty(maxBuyPerUser) && buyNum > Integer.parseInt(maxBuyPerUser)) {
							ToastUtils.show(activity, "您最多可以购买" + maxBuyPerUser + "张");
						}

						/** 如果购买数量大于20 */
						if (buyNum > 20) {
							ToastUtils.show(activity, "单个活动场次您最多可以购买20张");
						}
						/** 设置不能获取焦点 */
						if (buyNum == 1) {
							buyNumEdit.setClickable(false);
						}
					} else {
						break;
					}
					// Decrementing from 1 gives 0, which is refused with a prompt, and the text
					// keeps its old value, so the quantity cannot drop below one this way.
					if (buyNum == 0 || (Float.parseFloat(buyNumEdit.getText().toString().trim()) < 0)) {
						{
							ToastUtils.show(activity, "最少购买一张");
						}
					} else {
						// setText fires buyNumWatcher, which posts message 2 and checks the new
						// text against the limits once more.
						buyNumEdit.setText("" + buyNum);
						if (!TextUtils.isEmpty(agioType)) {
							// Type "4" means no discount, so the total is unit price times
							// quantity, e.g. 25 × 2 = 50. Every other type goes through applyAgio,
							// which writes the pay button itself.
							if ("4".equals(agioType)) {
								totalPrice = AppUtils.formatDecimal(""
										+ Float.parseFloat(servePriceText.getText().toString())
										* Float.parseFloat(buyNumEdit.getText().toString().trim()));
								payButton.setText("前往支付(¥ " + totalPrice + ")");

							} else {
								applyAgio(agioType, agioInfo);
							}
						}
						// Moves the cursor to the end of the rewritten number.
						buyNumEdit.setSelection(buyNumEdit.getText().toString().trim().length());
					}
					break;
				/** 加号数量处理 */
				case 1:

					if (!TextUtils.isEmpty(buyNumEdit.getText().toString().trim())) {
						// Increments the typed value, e.g. "2" gives 3, then checks it against
						// stock first and the per-user limit second.
						buyNum = Integer.parseInt(buyNumEdit.getText().toString().trim()) + 1;
						/** 如果购买的数量大于库存 */
						if (TextUtils.isEmpty(stockNum) == false && buyNum > Integer.parseInt(stockNum)) {
							ToastUtils.show(activity, "库存不足");
							// Over stock, it writes back the previous value (buyNum - 1) and
							// stops, so the plus icon never shows more than the stock.
							buyNumEdit.setText("" + (buyNum - 1));
							break;
						} else if (!TextUtils.isEmpty(maxBuyPerUser) && buyNum > Integer.parseInt(maxBuyPerUser)) {
							// Over the per-user limit, it only warns and leaves the text as it
							// was.
							ToastUtils.show(activity, "您最多可以购买" + maxBuyPerUser + "张");
							break;
						} else {
							buyNumEdit.setText("" + buyNum);
						}
						/** 如果购买数量大于20 */
						if (buyNum > 20) {
							ToastUtils.show(activity, "单个活动场次您最多可以购买20张");
						} else {
							buyNumEdit.setText("" + buyNum);
							if (!TextUtils.isEmpty(agioType)) {
								if ("4".equals(agioType)) {
									totalPrice = AppUtils.formatDecimal(""
											+ Float.parseFloat(servePriceText.getText().toString())
											* Float.parseFloat(buyNumEdit.getText().toString().trim()));
									payButton.setText("前往支付(¥ " + totalPrice + ")");

								} else {
									applyAgio(agioType, agioInfo);
								}
							}
							buyNumEdit.setSelection(buyNumEdit.getText().toString().trim().length());
						}
					}
					break;
				// Uses buyCount, which buyNumWatcher parses just before posting this message. The
				// order of checks is stock, then 20, then the per-user limit; any breach leaves
				// the old total on the button.
				case 2:
					/** 键盘动作处理 */
					if (!TextUtils.isEmpty(buyNumEdit.getText().toString().trim())) {
						if (TextUtils.isEmpty(stockNum) == false && buyCount > Integer.parseInt(stockNum)) {
							ToastUtils.show(activity, "库存数量不足");
						} else if (buyCount > 20) {
							ToastUtils.show(activity, "单个活动场次您最多可以购买20张");
						} else if (!TextUtils.isEmpty(maxBuyPerUser) && buyCount > Integer.parseInt(maxBuyPerUser)) {
							ToastUtils.show(activity, "您最多可以购买" + maxBuyPerUser + "张");
						} else {
							if (!TextUtils.isEmpty(agioType)) {
								if ("4".equals(agioType)) {
									totalPrice = AppUtils.formatDecimal(""
											+ Float.parseFloat(servePriceText.getText().toString())
											* Float.parseFloat(buyNumEdit.getText().toString().trim()));
									payButton.setText("前往支付(¥ " + totalPrice + ")");

								} else {
									applyAgio(agioType, agioInfo);
								}
							}
							buyNumEdit.setSelection(buyNumEdit.getText().toString().trim().length());
						}
					}
					break;
				// For a cleared quantity, it refreshes the discount line and shows a zero total;
				// for types 1 and 2, applyAgio records a zero saving when the quantity is empty.
				case 3:
					if (TextUtils.isEmpty(agioType)) {
						specialPriceView.setText("暂无优惠信息");
					} else {
						applyAgio(agioType, agioInfo);
					}
					if ("".equals(buyNumEdit.getText().toString().trim())) {
						payButton.setText("前往支付(¥ 0)");
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/** 参加活动和查看其场次的信息 */
	RequestCallBack<String> eventInfoCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			TicketsBean ticketsBean = null;
			// The cleaned text is written back into responseInfo.result, because Gson parses that
			// field below rather than the local copy.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			// When the session handler rejects the reply, the only step taken is dismissing the
			// loading dialog.
			if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
				DialogUtils.dismissLoadingDialog();
			} else {
				try {
					ticketsBean = new Gson().fromJson(responseInfo.result, TicketsBean.class);
				} catch (Exception e) {
					// A parse failure shows a toast and leaves the form untouched.
					ToastUtils.show(activity, "数据解析失败");
					return;
				}

				// Only status 1 fills the form; any other status is ignored without a message.
				if (ticketsBean.getStatus() == 1) {
					/** 处理数据 */
					Tickets ticket = ticketsBean.data;
					/** 设置活动标题 */
					ticketTitle = ticket.title;
					if (AppUtils.isNotEmptyList(ticketsBean.data.fields_info)) {
						ticketsInfoList = ticketsBean.data.fields_info;

						/** 如果只有一个场次 */
						if (ticketsBean.data.fields_info.size() == 1) {
							showTime = ticketsBean.data.fields_info.get(0).show_time;
							fieldId = ticketsInfoList.get(0).id;
							priceId = ticketsInfoList.get(0).price_info.get(0).id;
							maxBuyPerUser = ticketsInfoList.get(0).is_add_num;
							/** 获取库存信息 */
							stockNum = ticketsInfoList.get(0).price_info.get(0).stock_num;
							stockNumText.setText("库存:" + stockNum);
							// Keeps the text after the first full-width colon, e.g.
							// "Session：19:30" gives "19:30"; when there is no such colon, indexOf
							// returns -1 and the whole string is kept.
							String time = showTime.substring(showTime.indexOf("：") + 1, showTime.length());
							screeningsText.setText(time);

							/** 选择场次隐藏小箭头 */
							arrowImage.setVisibility(View.GONE);
							/** 显示票价类型dialog */
							showPriceDialog(0);
						} else {
							/** 选择场次显示下拉 */
							arrowImage.setVisibility(View.VISIBLE);
							// Only builds the session dialog; it appears when the session row is
							// tapped.
							showScreeningsDialog();
						}

					}

					// applyAgio gets the discount values as arguments here, because the fields are
					// assigned only after it runs; later recalculations read agioType and agioInfo
					// from the fields.
					if (!TextUtils.isEmpty(ticket.agio)) {
						applyAgio(ticket.agio, ticket.agio_info);
						agioType = ticket.agio;
						agioInfo = ticket.agio_info;
					} else {
						// A missing discount is stored as type "4", so every later total takes the
						// plain price × quantity branch instead of skipping the calculation for an
						// empty agioType.
						agioType = "4";
						specialPriceView.setText("暂无优惠信息");
					}
				}
			}
		}
	};

	/** 下单回调 */
	private RequestCallBack<String> orderCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			// When the session handler rejects the reply, nothing else happens.
			if (!LoginSessionHandler.handleResponseWithToast(mContext, result, true)) {

			} else {
				ReferOrder referOrderBean = null;
				// A parse failure returns without any message.
				try {
					referOrderBean = new Gson().fromJson(responseInfo.result, ReferOrder.class);
				} catch (Exception e) {

					return;
				}

				/** 请求成功跳转确认支付页面 */
				if (referOrderBean != null && 1 == referOrderBean.getStatus()) {
					// On success, orderDetail, which already holds agio_price from applyAgio, gets
					// the quantity, totals, title, order ids and session id. It is passed under
					// AppConstants.orderDataKey, and this activity finishes so the confirmation
					// screen replaces it.
					Intent confirmSubmission = new Intent(activity, ActConfirmSubmission.class);
					Bundle bund = new Bundle();
					/** 购买数量 */
					orderDetail.num = buyNumEdit.getText().toString().trim();

					// The server total is copied only when it is present; otherwise
					// orderDetail.totals keeps its earlier value.
					if (!TextUtils.isEmpty(referOrderBean.getData().getPrice_totals())) {
						orderDetail.totals = referOrderBean.getData().getPrice_totals();
					}
					/** 活动标题 */
					orderDetail.title = ticketTitle;
					/** 订单号 */
					orderDetail.order_id = referOrderBean.getData().getOrder_id();
					orderDetail.id = referOrderBean.getData().getId();
					/** 是否为服务订单 */
					orderDetail.isServe = true;
					/** 场次id */
					orderDetail.fieldId = fieldId;
					bund.putSerializable(AppConstants.orderDataKey, orderDetail);
					confirmSubmission.putExtras(bund);
					startActivity(confirmSubmission);
					BuyServeActivity.this.finish();
				} else if (referOrderBean != null && !StringUtils.isEmpty(referOrderBean.getMessage())) {
					// A status-12 message is shown as a long toast; any other failure message with
					// text is shown as a short one.
					if (12 == referOrderBean.getStatus()) {
						Toast.makeText(activity, referOrderBean.getMessage(), Toast.LENGTH_LONG).show();
					} else {
						ToastUtils.show(activity, referOrderBean.getMessage());
					}
				}
			}
		}
	};

	/**
	 * 读取Intent的Extras数据
	 */
	private void readIntentExtras() {
		// "id" is the event id sent by both requests; "sp" is forwarded unchanged as the sp
		// parameter of the order request.
		eventId = getIntent().getStringExtra("id");
		sourceTag = getIntent().getStringExtra("sp");
	}

	/** 监听哪一个的优惠类型 对数量进行控制 */
	private TextWatcher buyNumWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		// Checks stock first, then the per-user limit, or 20 when no limit is set. Any breach
		// returns before posting, so the total is not refreshed. Empty text makes parseInt throw;
		// that exception is caught, and the code goes on to post message 3.
		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (!TextUtils.isEmpty(stockNum) && (Integer.parseInt(buyNumEdit.getText().toString().trim()) > Integer
				   .parseInt(stockNum))) {
					ToastUtils.show(activity, "库存不足");
					return;
				}

				if (!TextUtils.isEmpty(maxBuyPerUser)) {
					if (Integer.parseInt(buyNumEdit.getText().toString().trim()) > Integer.parseInt(maxBuyPerUser)) {
						ToastUtils.show(activity, "单个活动场次您最多可以购买20张");
						return;
					}
				} else if (Integer.parseInt(buyNumEdit.getText().toString().trim()) > 20) {
					ToastUtils.show(activity, "对不起，一个用户只能购买20张票");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(buyNumEdit.getText().toString().trim())) {
				// Parsed as a float into buyCount, the value message 2 compares against the
				// limits.
				buyCount = Float.parseFloat(buyNumEdit.getText().toString().trim());
				handler.sendEmptyMessage(2);

			} else if ("".equals(buyNumEdit.getText().toString().trim())) {
				handler.sendEmptyMessage(3);
			}
		}
	};

	/**
	 * 显示票价类型dialog
	 * 
	 * @param position
	 */
	private void showPriceDialog(int position) {
		// Rebuilt on every call, because the tier list depends on the session position. The dialog
		// is configured here but not shown; a tap on priceTypeLayout shows it.
		priceDialog = new Dialog(activity, R.style.pop_dialog);
		priceDialog.setContentView(R.layout.dialog_serve_price);
		Window window = priceDialog.getWindow();
		/** 设置Dialog的Window属性 */
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogWindowAnim);

		priceDialog.setCanceledOnTouchOutside(true);		
		/** 票价类型不少于5个时高度为屏幕的2/5 */
		if (AppUtils.isNotEmptyList(ticketsInfoList.get(position).price_info)
				&& ticketsInfoList.get(position).price_info.size() >= 5) {

			// Five or more tiers cap the height at two-fifths of the screen, e.g. 1920 px gives
			// 768 px; fewer tiers wrap their content.
			window.setLayout(LayoutParams.MATCH_PARENT, screenHeight * 2 / 5);
		} else {

			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		
		// Besides filling the list, this also updates the main form for the chosen session.
		setupPriceList(position);

	}

	/**
	 * inits the views
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		httpUtils = new HttpUtils();
		/** 获取屏幕的高度 */
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Cached so both dialogs can apply the two-fifths height rule.
		screenHeight = dm.heightPixels;

		/** 场次下拉小箭头 */
		arrowImage = (ImageView) view.findViewById(R.id.iv_arrow);
		/** 票面下拉小箭头 */
		arrowImage2 = (ImageView) view.findViewById(R.id.iv_arrow2);
		/** 选择场次的Layout */
		screeningsLayout = (RelativeLayout) view.findViewById(R.id.rl_choose_screenings);
		screeningsLayout.setOnClickListener(this);
		/** 票价layout */
		priceTypeLayout = (LinearLayout) view.findViewById(R.id.rl_price_type);
		priceTypeLayout.setOnClickListener(this);
		/** 特殊票价 */
		specialPriceView = (TextView) view.findViewById(R.id.tv_special_price);
		/** 场次文本 */
		screeningsText = (TextView) view.findViewById(R.id.tv_screenings);

		/** 票卷类型文本 */
		typeNameText = (TextView) view.findViewById(R.id.tv_type_name);
		/** 服务价格文本 */
		servePriceText = (TextView) view.findViewById(R.id.tv_serve_price);
		/** 货币符号文本 */
		symbolText = (TextView) view.findViewById(R.id.tv_symbol);
		/** 库存数量文本 */
		stockNumText = (TextView) view.findViewById(R.id.tv_stock_num);
		/** 减号图标 */
		reduceImage = (ImageView) view.findViewById(R.id.iv_reduce);
		/** 加号图标 */
		increaseImage = (ImageView) view.findViewById(R.id.iv_increase);
		/** 购买数量编辑文本 */
		buyNumEdit = (EditText) view.findViewById(R.id.et_buy_num);
		/** 添加buyNumEdit监听 */
		buyNumEdit.addTextChangedListener(buyNumWatcher);
		reduceImage.setOnClickListener(this);
		increaseImage.setOnClickListener(this);
		/** 手机号 */
		phoneNumEdit = (EditText) view.findViewById(R.id.et_phone_num);
		/** 支付按钮 */
		payButton = (Button) view.findViewById(R.id.btn_pay_money);
		payButton.setOnClickListener(this);
		priceLayout = (LinearLayout) view.findViewById(R.id.id_ll_price);
	}

	/**
	 * 优惠计算方式使用
	 * 
	 * @param agioType
	 *            优惠类型 1;2;3;4
	 * @param agio
	 *            优惠信息 文字
	 */
	private void applyAgio(String agioType, String agio) {
		/* 获取优惠价格 */
		agioPrice = agioType.substring(agioType.lastIndexOf("&") + 1, agioType.length());
		// agioType holds a rule code and amounts separated by "&"; agioPrice first defaults to the
		// text after the last "&". The local buyNum here is the quantity text and hides the int
		// field of the same name.
		String buyNum = buyNumEdit.getText().toString().trim();
		String price = servePriceText.getText().toString();
		// Type 1 is spend-and-save, e.g. "1&100&20" with threshold 100 and saving 20. At price 30
		// and quantity 4, 120 ≥ 100, so the total is 100; at quantity 3, 90 < 100, so the saving
		// becomes 0 and the total is 90.
		if (agioType.startsWith("1")) {
			/* 满价格 减少价格 */
			String fullAmount = agioType.substring(agioType.indexOf("&") + 1, agioType.lastIndexOf("&"));
			/* 判断满的条件是否满足 */
			if (TextUtils.isEmpty(price) || "".equals(buyNum)) {
				// When the price or quantity is missing, both branches record a zero saving and
				// leave the button as it is.
				if ("".equals(buyNumEdit.getText().toString().trim())) {
					agioPrice = "0";
				} else {
					agioPrice = "0";
				}
			} else {
				float buyNum2 = Float.parseFloat(price);
				try {
					buyNum2 = Float.parseFloat(buyNum);
					if (Float.parseFloat(AppUtils.formatDecimal("" + Float.parseFloat(price) * buyNum2)) >= Float
					   .parseFloat(AppUtils.formatDecimal("" + Float.parseFloat(fullAmount)))) {
						/* 计算优惠后的价格 */
						totalPrice = AppUtils.formatDecimal("" + (buyNum2 * Float.parseFloat(price) - Float
						   .parseFloat(agioPrice)));
						payButton.setText("前往支付(¥ " + totalPrice + ")");
					} else {
						agioPrice = "0";
						/** 不在满价格之内直接支付总额 */
						totalPrice = AppUtils.formatDecimal("" + buyNum2 * Float.parseFloat(price));
						payButton.setText("前往支付(¥ " + totalPrice + ")");
					}
				} catch (Exception e) {
					// Numbers that cannot be parsed make the pay button unclickable.
					payButton.setClickable(false);
				}
			}
		} else if (agioType.startsWith("2")) {
			/* 折扣 */
			String discountPrice = agioType.substring(agioType.indexOf("&") + 1);
			try {
				if (TextUtils.isEmpty(price) || "".equals(buyNum)) {
					agioPrice = "0";
				} else {
					// Type 2 is a percentage paid, e.g. "2&80". At price 50 and quantity 2, sum is
					// 100, youhui is 80, the recorded saving is 100 − 80 = 20, and the total is
					// 80.
					float buyMum = Float.parseFloat(buyNum);
					float sum = buyMum * Float.parseFloat(price);
					/* 折后价格 */
					float youhui = Float.parseFloat(discountPrice) * sum / 100;

					agioPrice = "" + (sum - youhui);
					/* 优惠后计算总价 */
					totalPrice = AppUtils.formatDecimal("" + sum * Float.parseFloat(discountPrice) / 100);
					payButton.setText("前往支付(¥ " + totalPrice + ")");
				}
			} catch (Exception e) {
				payButton.setClickable(false);
			}
		} else if (agioType.startsWith("3")) {
			/* 立减 */
			agioPrice = agioType.substring(agioType.indexOf("&") + 1);
			/* 减少优惠总价 */
			if (!TextUtils.isEmpty(price) && !"".equals(buyNum)) {
				// Type 3 is a flat saving, e.g. "3&15": at price 20 and quantity 2 the total is 40
				// − 15 = 25. With an empty price or quantity, only agioPrice is set and the button
				// is not changed.
				totalPrice = AppUtils.formatDecimal(""
				   + (Float.parseFloat(buyNum) * Float.parseFloat(price) - Float.parseFloat(agioPrice)));
				payButton.setText("前往支付(¥ " + totalPrice + ")");
			}
		} else if (agioType.startsWith("4")) {
			/* 无优惠 */
			return;
		}

		/* 优惠的订单价格 */
		orderDetail.agio_price = agioPrice;
		// Type "4" has already returned, so only the other rule codes reach this point; the saving
		// stored in orderDetail.agio_price goes to the confirmation screen.
		String price3 = AppUtils.formatDecimal(agioPrice);
		String title = agio + "(已优惠" + AppUtils.formatDecimal(agioPrice) + "元)";
		SpannableStringBuilder textBuilder = new SpannableStringBuilder(title);
		// The colour span starts at the character after "(" and ends just before ")", so it covers
		// the saved-amount phrase; its offsets depend on the fixed prefix and suffix built into
		// title.
		ForegroundColorSpan statusSpan = new ForegroundColorSpan(getResources().getColor(R.color.tv_price_color));
		textBuilder.setSpan(statusSpan, agio.length() + 1, agio.length() + 2 + price3.length() + 3,
		   Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		specialPriceView.setText(textBuilder);
	}

	/**
	 * 请求详情活动
	 */
	private void requestEventInfo() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("id", eventId);
		// Signing runs after the id parameter is added, so the id is present when the request is
		// signed.
		RequestSigner.signParams(requestParams);
		httpUtils.send(HttpMethod.POST, "https://api.events.example/event/getInfo", requestParams, eventInfoCallback);
	}

	/** 票价类型的適配 */
	private void setupPriceList(int position) {
		// Both dialog layouts use the id screenings_listview for their list.
		priceListView = (ListView)priceDialog.findViewById(R.id.screenings_listview);
		closeText2 = (TextView)priceDialog.findViewById(R.id.tv_close2);
		closeText2.setOnClickListener(this);
		priceListView.setAdapter(new PriceAdapter(ticketsInfoList.get(position).price_info, activity, position));
		// With more than one tier, the selection is reset until a SEND_SCREENINGS_PRICE message
		// arrives: priceMark is emptied, which blocks the Handler, the price is hidden and the
		// button shows zero. With a single tier, that tier is selected automatically.
		if (AppUtils.isNotEmptyList(ticketsInfoList.get(position).price_info)
		   && ticketsInfoList.get(position).price_info.size() > 1) {
			payButton.setText("前往支付(¥ 0)");
			priceMark = "";
			/* 显示票面类型小箭头 */
			arrowImage2.setVisibility(View.VISIBLE);
			servePriceText.setVisibility(View.GONE);
			symbolText.setVisibility(View.GONE);
			priceTypeLayout.setClickable(true);
			typeNameText.setText("请选择票面类型");
			servePriceText.setText("");
			stockNumText.setText("");
		} else {
			/* 票面类型信息都显示 */
			arrowImage2.setVisibility(View.GONE);
			servePriceText.setVisibility(View.VISIBLE);
			symbolText.setVisibility(View.VISIBLE);
			priceTypeLayout.setClickable(false);
			typeNameText.setText(ticketsInfoList.get(position).price_info.get(0).price_mark);
			servePriceText.setText(ticketsInfoList.get(position).price_info.get(0).price);
			priceMark = ticketsInfoList.get(position).price_info.get(0).price_mark;
			/* 获取票价类型id */
			priceId = ticketsInfoList.get(position).price_info.get(0).id;
			/* 票面类型的库存信息  */
			stockNum = ticketsInfoList.get(position).price_info.get(0).stock_num;
			stockNumText.setText("库存:" + stockNum);
			/* 显示票价 */
			priceLayout.setVisibility(View.VISIBLE);
			// A parse failure, such as an empty quantity, is ignored and the button keeps its
			// text.
			try {
				totalPrice = AppUtils.formatDecimal(""
				   + (Float.parseFloat(servePriceText.getText().toString()) * Float.parseFloat(buyNumEdit.getText()
				      .toString().trim())));
				payButton.setText("前往支付(¥ " + totalPrice + ")");
			} catch (Exception e) {
			}

			// A discount rule replaces the plain total just written with applyAgio's result.
			if (!TextUtils.isEmpty(agioType)) {
				if ("4".equals(agioType)) {
					if (!TextUtils.isEmpty(buyNumEdit.getText().toString().trim())) {
						totalPrice = AppUtils.formatDecimal(""
						   + Float.parseFloat(servePriceText.getText().toString())
						   * Float.parseFloat(buyNumEdit.getText().toString().trim()));
						payButton.setText("前往支付(¥ " + totalPrice + ")");
					}
				} else {
					applyAgio(agioType, agioInfo);
				}
			}
		}
	}

	/**
	 * 支付按钮 提交订单处理
	 */
	private void submitOrder() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("id", eventId);
		// The unit price sent is the text currently shown in servePriceText.
		requestParams.addBodyParameter("unit_price", servePriceText.getText().toString());
		String phoneNum = phoneNumEdit.getText().toString().trim();
		// The phone number must be non-empty and exactly 11 characters; no other format check is
		// made, and on failure nothing is sent.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtils.show(activity, "请填写您的手机号码");
		} else if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() != 11) {
			ToastUtils.show(activity, "请填写正确的手机号码");
		} else {

			requestParams.addBodyParameter("phone", phoneNumEdit.getText().toString().trim());
			requestParams.addBodyParameter("num", buyNumEdit.getText().toString().trim());
			/* 总价格 */
			if (!TextUtils.isEmpty(totalPrice)) {
				requestParams.addBodyParameter("totals", totalPrice);
			}
			/* 票面类型id */
			if (!StringUtils.isEmpty(priceId)) {
				requestParams.addBodyParameter("price_id", priceId);
			}
			/* 场次id */
			if (!StringUtils.isEmpty(fieldId)) {
				requestParams.addBodyParameter("f_id", fieldId);
			}

			/* 存在优惠信息 */
			if (!StringUtils.isEmpty(agioType)) {

				// is_agio is "1" for every type except "4"; when agioType is empty, both is_agio
				// and agio_price are sent as zero.
				if ("4".equals(agioType)) {
					requestParams.addBodyParameter("is_agio", "0");
				} else {
					requestParams.addBodyParameter("is_agio", "1");
				}

				requestParams.addBodyParameter("agio_price", agioPrice);
			} else {
				requestParams.addBodyParameter("is_agio", "0");
				requestParams.addBodyParameter("agio_price", "0");
			}
			requestParams.addBodyParameter("sp", sourceTag);
			// Signed after every body parameter has been added.
			RequestSigner.signParams(requestParams);
			httpUtils.send(HttpMethod.POST, "https://api.events.example/event/addOrder", requestParams,
			   orderCallback);

		}
	}

	/**
	 * 显示场次适配
	 */
	private void showScreeningsDialog() {
		// Built at most once per activity; later calls do nothing.
		if (screeningsDialog == null) {
			screeningsDialog = new Dialog(activity, R.style.pop_dialog);
			screeningsDialog.setContentView(R.layout.dialog_serve_screenings);
			/* 获取dialog的window */
			Window window = screeningsDialog.getWindow();

			window.setGravity(Gravity.BOTTOM);

			window.setWindowAnimations(R.style.dialogWindowAnim);
			/* screeningsDialog点击空白区取消dialog */
			screeningsDialog.setCanceledOnTouchOutside(true);

			/* 不少于5个場次时高度为屏幕的2/5 */
			if (ticketsInfoList.size() >= 5) {
				window.setLayout(LayoutParams.MATCH_PARENT, screenHeight * 2 / 5);
			} else {
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			setupScreeningsList();
		}
	}

	/** 确定dialog的适配 */
	private void setupScreeningsList() {

		screeningsListView = (ListView) screeningsDialog.findViewById(R.id.screenings_listview);
		closeText = (TextView) screeningsDialog.findViewById(R.id.tv_close);
		closeText.setOnClickListener(this);
		
		screeningsListView.setAdapter(new ScreeningTimeAdapter(ticketsInfoList, activity));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_money: // 支付按钮
			// Paying requires a chosen session and a displayed price; submitOrder then checks the
			// phone number.
			if (TextUtils.isEmpty(showTime)) {
				ToastUtils.show(activity, "请选择活动场次");
			} else if (TextUtils.isEmpty(servePriceText.getText().toString())) {
				ToastUtils.show(activity, "请选择票面类型");
			} else {
				submitOrder();
			}
			break;
		case R.id.rl_choose_screenings: // 选择场次
			// The dialog exists only when the event returned more than one session.
			if (screeningsDialog != null) {
				screeningsDialog.show();
			}
			break;
		case R.id.rl_price_type: // 票价类型
			if (TextUtils.isEmpty(showTime)) {
				ToastUtils.show(activity, "请先选择活动场次");
			} else {
				// The price dialog can only be opened from here, and only after a session is
				// chosen.
				if (priceDialog != null) {

					priceDialog.show();
				}
			}
			break;
		case R.id.iv_reduce: // 购买数量减号
			handler.sendEmptyMessage(0);
			break;
		case R.id.iv_increase: // 购买数量加号
			handler.sendEmptyMessage(1);
			break;
		case R.id.tv_close2: // 关闭票价类型
			if (priceDialog != null) {
				priceDialog.dismiss();
			}
			break;
		case R.id.tv_close: // 关闭选择场次
			if (screeningsDialog != null) {
				screeningsDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before readIntentExtras and the view setup, which both use it.
		activity = this;
		readIntentExtras();
		// Registered here and removed in onDestroy, so topic messages reach only a live screen.
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.buy_tickets_server);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		// SEND_CHOOSE_SCREENINGS carries the show time in tag, the per-user limit in label, the
		// session index in payload and the session id in source.
		if (message.getType() == TopicType.SEND_CHOOSE_SCREENINGS) {
			/* 选择场次 */
			showTime = message.getTag();
			maxBuyPerUser = message.getLabel();
			String time = showTime.substring(showTime.indexOf("：") + 1, showTime.length());
			screeningsText.setText(time);
			selectedIndex = (Integer) message.getPayload();
			/* 获取场次id */
			fieldId = message.getSource();
			// The price dialog is rebuilt for the chosen index only while the session dialog
			// exists, which holds whenever a session was picked from it.
			if (screeningsDialog != null) {
				screeningsDialog.dismiss();
				showPriceDialog(selectedIndex);
			}
		} else if (message.getType() == TopicType.SEND_SCREENINGS_PRICE) {
			// 场次票面   票面文本加入、库存数量、服务价格等操作
			String price = message.getTag();
			priceMark = message.getLabel();
			stockNum = message.getSource();
			/** 获取选中的票券id */
			priceId = message.getExtra();
			/** 显示服务价格 */
			if (!TextUtils.isEmpty(price)) {
				servePriceText.setText(price);
				servePriceText.setVisibility(View.VISIBLE);
				symbolText.setVisibility(View.VISIBLE);
			}
			/** 显示票卷类型 */
			if (!TextUtils.isEmpty(priceMark)) {
				typeNameText.setText(priceMark);
			} else {
				// An empty tier name shows a generic label instead.
				typeNameText.setText("票价");
			}
			/** 显示库存 */
			if (!TextUtils.isEmpty(stockNum)) {
				stockNumText.setText("库存:" + stockNum);
			}
			/** 显示票价 */
			priceLayout.setVisibility(View.VISIBLE);
			// Recomputes the total for the new unit price with the current quantity, using the
			// same plain-or-discount split as the Handler.
			if (!TextUtils.isEmpty(agioType)) {
				/** 没有折扣属性 */
				if ("4".equals(agioType)) {
					/** 直接在购买数量显示的状态获取 */
					if (!TextUtils.isEmpty(buyNumEdit.getText().toString().trim())) {
						totalPrice = AppUtils.formatDecimal(""
						   + Float.parseFloat(servePriceText.getText().toString())
						   * Float.parseFloat(buyNumEdit.getText().toString().trim()));
						payButton.setText("前往支付(¥ " + totalPrice + ")");
					}
				} else {
					/** 存在配置折扣属性的购买数量 */
					applyAgio(agioType, agioInfo);
				}
			}
			if (priceDialog != null) {
				priceDialog.dismiss();
			}
		}
	}

	@Override
	protected void onViewAction(View view) {
		// initViews must run before requestEventInfo, because the request uses httpUtils and its
		// callback writes into the views.
		super.onViewAction(view);
		setTitle("报名");
		initViews(view);
		requestEventInfo();
	}
}
