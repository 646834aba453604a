/*
 * Shows the post-purchase screen for an order and lets the user leave it toward the order detail,
 * a store page or a goods web page. onCreate reads the order id from the launching intent and the
 * pay type from preferences, then measures the screen width. onViewAction binds the views, shows a
 * loading dialog and posts a signed request for the order's purchase info. The response callback
 * fills the commodity card and the goods grid, and replaces orderId and shopId with the server's
 * values. The look-order button, the title's left action and the hardware back key share one exit
 * rule: pay type "3" opens the order detail and clears the stored pay type, while any other value
 * posts a reload event and finishes.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.items.GoodsAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.stage_v3.commoidty.Commoidty;
import com.sydetro.caifu.bean.stage_v3.commoidty.CommoidtyBean;
import com.sydetro.caifu.bean.stage_v3.commoidty.CommoidtyInfo;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.actmall.ActCommoidtyDetail;
import com.sydetro.caifu.ui.mall.ShoppingMallActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class PaySuccessActivity_V3 extends BaseActivity implements
		View.OnClickListener {

	private Activity activity;
	/**
	 * One Intent is reused by every navigation here, so extras put on it for the order detail are
	 * still on it if it is later sent to the mall screen.
	 */
	private Intent intent = new Intent();
	private TextView lookOrderView;
	private TextView intoStageView;
	private HttpUtils http;

	private String orderId;
	private String payType;
	private String shopId;

	private MyGridView gridView;
	private GoodsAdapter adapter;
	private ImageView commodityImage;
	private TextView brandNameView;
	private TextView buyNumView;
	private TextView specNameView;
	ImageView rewardIcon;
	TextView addSign;
	TextView symbolText;
	TextView rewardNum;
	TextView moneyText;
	private LinearLayout goodsListLayout;
	
	/**
	 * Measured in onCreate and passed to GoodsAdapter when the grid is filled.
	 */
	private int screenWidth;

	/**
	 * Every path through this callback ends by dismissing the loading dialog shown in
	 * onViewAction. Failure also toasts the library's message.
	 */
	private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The byte-order mark is stripped before the session check and the Gson parse, which
			// read the same cleaned string.
			info.result = AppUtils.stripBom(info.result);
			final String result = info.result;

			// When the session handler returns false, nothing is parsed and the screen keeps its
			// layout defaults.
			if (!LoginSessionHandler.handleResponseWithToast(activity, result,
					true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			final Gson gson = new Gson();

			CommoidtyBean bean;
			try {
				// Malformed JSON shows a generic error toast and leaves every view untouched.
				bean = gson.fromJson(result, CommoidtyBean.class);
			} catch (JsonSyntaxException e) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showToast(activity, getString(R.string.string_info_exception));
				return;
			}
			// Any status other than 1 skips all view updates and only dismisses the dialog.
			if (bean.getStatus() == 1) {
				final Commoidty commoidty = bean.data;
				if (commoidty.info != null) {
					final CommoidtyInfo commodityInfo = commoidty.info;
					// These overwrite the fields. shopId stays null until here, so tapping into
					// the store before the response arrives passes null.
					shopId = commodityInfo.sid;
					orderId = commodityInfo.id;
					final String price_totals = commodityInfo.price_totals;
					final String score_totals = commodityInfo.score_totals;
					// Show the reward part, the price part or both, depending on which totals are non-zero
					if(!"0".equals(price_totals)&&"0".equals(score_totals)){
						rewardIcon.setVisibility(View.GONE);
						rewardNum.setVisibility(View.GONE);
						addSign.setVisibility(View.GONE);
						symbolText.setVisibility(View.VISIBLE);
						moneyText.setVisibility(View.VISIBLE);
					}else if(!"0".equals(price_totals) && !"0".equals(score_totals)){
						rewardIcon.setVisibility(View.VISIBLE);
						rewardNum.setVisibility(View.VISIBLE);
						addSign.setVisibility(View.VISIBLE);
						symbolText.setVisibility(View.VISIBLE);
						moneyText.setVisibility(View.VISIBLE);
					}else if("0".equals(price_totals) && !"0".equals(score_totals)){
						rewardIcon.setVisibility(View.VISIBLE);
						rewardNum.setVisibility(View.VISIBLE);
						addSign.setVisibility(View.GONE);
						symbolText.setVisibility(View.GONE);
						moneyText.setVisibility(View.GONE);
					}
					
					// The texts are set even when their views were just hidden, so a "0" total is
					// still written into its hidden view.
					if (!TextUtils.isEmpty(price_totals)) {
						moneyText.setText(price_totals);
					}
					if (!TextUtils.isEmpty(score_totals)) {
						rewardNum.setText(score_totals);
					}
					if (!TextUtils.isEmpty(commodityInfo.cover)) {
						AppUtils.loadImage(commodityInfo.cover, commodityImage, activity);
					}
					if (!TextUtils.isEmpty(commodityInfo.name)) {
						brandNameView.setText(commodityInfo.name);
					}
					// spec_info is optional in the response. Without it, or with an empty spec
					// name, the spec line keeps its layout text.
					if (commodityInfo.spec_info != null) {
						if (!TextUtils.isEmpty(commodityInfo.spec_info.getSpec_name())) {
							specNameView.setText("规格：" + commodityInfo.spec_info.getSpec_name());
						}
					}
					if (!TextUtils.isEmpty(commodityInfo.num)) {
						buyNumView.setText("x" + commodityInfo.num);

					}
				}
				// The grid gets an adapter only for a non-empty list. Otherwise it has none and
				// item clicks cannot fire.
				if (AppUtils.isNotEmptyList(commoidty.list)) {
					adapter = new GoodsAdapter(commoidty.list,
							activity,screenWidth);
					gridView.setAdapter(adapter);
				}
			}
			
			DialogUtils.dismissLoadingDialog();

		}
	};

	/**
	 * Must run before the views are bound. orderId from the intent is the request key, and payType
	 * decides every exit path.
	 */
	private void loadArguments() {
		orderId = getIntent().getStringExtra("orderId");
		payType = PreferencesUtils.getString(activity,
				AppConstants.commodityStatusKey);
	}

	/**
	 * Also creates the HttpUtils instance that requestGoodsInfo needs, so this must run before the
	 * request is sent.
	 */
	private void initViews(View content) {
		http = new HttpUtils();

		lookOrderView = (TextView) content.findViewById(R.id.tv_look_order);
		lookOrderView.setOnClickListener(this);

		intoStageView = (TextView) content.findViewById(R.id.tv_into_stage);
		intoStageView.setOnClickListener(this);

		commodityImage = (ImageView) content.findViewById(R.id.iv_commodity);
		brandNameView = (TextView) content.findViewById(R.id.tv_brands_name);
		buyNumView = (TextView) content.findViewById(R.id.tv_buy_num);
		specNameView = (TextView) content.findViewById(R.id.tv_spec_name);
		rewardIcon=(ImageView) content.findViewById(R.id.iv_reward);
		rewardNum=(TextView) content.findViewById(R.id.tv_reward_num);
		addSign=(TextView) content.findViewById(R.id.tv_add);
		symbolText=(TextView)content.findViewById(R.id.tv_symbol);
		moneyText=(TextView)content.findViewById(R.id.tv_money);
		
		gridView = (MyGridView) content.findViewById(R.id.commidty_listview);
		gridView.setOnItemClickListener(itemClickListener);

		goodsListLayout = (LinearLayout) content
				.findViewById(R.id.ll_go_goods_list);
		goodsListLayout.setOnClickListener(this);

	}

	/**
	 * Posts the order id, after the signer has added its parameters, and the reply goes to
	 * requestCallback.
	 */
	private void requestGoodsInfo() {
		final RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", orderId);
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://shop.example/stagegoods/getGoodsBuyInfo",
				params, requestCallback);
	}

	/**
	 * Removes the pay-type key from the "caifu_config" preferences. commit writes synchronously
	 * before the activity finishes.
	 */
	private void clearPayType() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"caifu_config", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(AppConstants.commodityStatusKey);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With pay type "3", the detail screen opens using the server order id and type "2". Any
		// other type posts RELOAD_COMMOIDTY_DETAIL on the main thread so a listening screen can
		// refresh, and this one just finishes.
		case R.id.tv_look_order:
			if ("3".equals(payType)) {
				intent.putExtra(AppConstants.commodityKey, orderId);
				intent.putExtra(AppConstants.commodityTypeKey, "2");
				intent.setClass(activity, ActCommoidtyDetail.class);
				startActivity(intent);

				clearPayType();
				finish();
			} else {
				TopicMessage message = new TopicMessage();
				message.setType(TopicType.RELOAD_COMMOIDTY_DETAIL);
				TopicBus.getInstance().postToMainThread(message);
				finish();
			}
			break;
		case R.id.tv_into_stage:
			IntentNavigator.openStageHomeInto(activity, shopId);
			break;
		// Opens the mall screen with the shared Intent. It does not finish, so back returns here.
		case R.id.ll_go_goods_list:
			intent.setClass(activity, ShoppingMallActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		loadArguments();
		setContentField(R.layout.pay_success_activity_v3);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
	}

	/**
	 * The back key is consumed (returns true) and follows the same branch as the look-order
	 * button. Every other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("3".equals(payType)) {
				intent.putExtra(AppConstants.commodityKey, orderId);
				intent.putExtra(AppConstants.commodityTypeKey, "2");
				intent.setClass(activity, ActCommoidtyDetail.class);
				startActivity(intent);

				clearPayType();
				finish();
			} else {
				TopicMessage message = new TopicMessage();
				message.setType(TopicType.RELOAD_COMMOIDTY_DETAIL);
				TopicBus.getInstance().postToMainThread(message);
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		// The title's left action repeats the look-order and back logic, so all three exits behave
		// alike.
		setTitleAndLeftAction("购买成功", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("3".equals(payType)) {
					intent.putExtra(AppConstants.commodityKey, orderId);
					intent.putExtra(AppConstants.commodityTypeKey, "2");
					intent.setClass(activity, ActCommoidtyDetail.class);
					startActivity(intent);

					clearPayType();
					finish();
				} else {
					TopicMessage message = new TopicMessage();
					message.setType(TopicType.RELOAD_COMMOIDTY_DETAIL);
					TopicBus.getInstance().postToMainThread(message);
					finish();
				}
			}
		});
		// Views are bound before the dialog and the request, because the callback writes into
		// them.
		initViews(contentView);
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		requestGoodsInfo();
	}

	/**
	 * The cast assumes every item in the grid's adapter is a GoodsInfo. The tapped item's id and
	 * url go into a WebParams with type "12", which is opened as a web page.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final GoodsInfo info = (GoodsInfo) parent.getAdapter().getItem(
					position);
			final WebParams param = new WebParams();
			param.id = info.id;
			param.url = info.url;
			param.isActivity = true;
			param.type = "12";
			IntentNavigator.openWebPage(activity, param);
		}
	};

}
