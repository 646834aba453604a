/*
 * Collects everything needed to publish a service item into one ServiceParams_v3 object: category,
 * cover image, area, map position, detailed address, price type, sessions, registration options
 * and promotion. onCreate creates that object and the HTTP client, loads the category list, and
 * reads the intent; an "eid" extra switches to edit mode, where the server's detail response is
 * copied into the form by fillFromEdit. Each picker opens another screen, and onActivityResult
 * matches the result to its request code (1, 2 and 10–14) before writing into the shared fields.
 * goNextStep validates the form in a fixed order and only then hands params to the content-editing
 * screen.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.ServiceParams_v3;
import com.sydetro.caifu.bean.params.StageActRegOptParams;
import com.sydetro.caifu.bean.params.StageEditContentParams;
import com.sydetro.caifu.bean.relay.LabelType;
import com.sydetro.caifu.bean.relay.RelayActOption;
import com.sydetro.caifu.bean.relay.RespLabelType;
import com.sydetro.caifu.bean.stage_v3.ServiceEdit;
import com.sydetro.caifu.bean.stage_v3.ServiceEditBean;
import com.sydetro.caifu.bean.stage_v3.ServicePlayBean;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.ui.stage.StagePublishRegOptionsActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DecimalInputFilter;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Form state lives in the view fields plus params; coverUrl, playList, agioMode and eventId are
 * kept beside params and only copied into it by goNextStep or the result handlers.
 */
public class StagePublishService_V3Activity extends BaseActivity {
	// 序号1展览
	private LinearLayout exhibitionLayout;
	private TextView exhibitionText;
	private ImageView exhibitionIcon;

	// 序号2演出
	private LinearLayout showLayout;
	private TextView showText;
	private ImageView showIcon;

	// 序号3活动
	private LinearLayout activitiesLayout;
	private TextView activitiesText;
	private ImageView activitiesIcon;

	// 序号4培训
	private LinearLayout trainLayout;
	private TextView trainText;
	private ImageView trainIcon;

	// 活动封面
	private ImageView coverImage;
	/**
	 * Local path of the cropped cover, or the server cover URL in edit mode; finish deletes it
	 * when it names an existing file.
	 */
	private String coverUrl;

	// 活动分类 -仅限（活动）
	private LinearLayout actTypeLayout;
	private TextView actTypeText;
	/**
	 * labelTypes and typeNames are filled together in typesCallback in the same order, so a dialog
	 * index picks the same entry in both.
	 */
	private ArrayList<LabelType> labelTypes;
	private String[] typeNames;
	/**
	 * Stays -1 until a category is picked from the dialog; the chosen id itself is kept in
	 * params.metid.
	 */
	private int selectedTypeIndex = -1;

	// 详细信息
	// 定位
	private LinearLayout locateLayout;
	private TextView locateText;
	/**
	 * Filled from the area picker result; only townId is copied into params.
	 */
	private String provinceId;
	private String cityId;
	private String townId;
	// 地图地址
	private LinearLayout addressLayout;
	private ImageView mapIcon;
	/**
	 * A value of 0.0 means no map position yet; the address listener forwards coordinates to the
	 * map only when both are non-zero.
	 */
	private double latitude;
	private double longitude;
	private EditText addressEdit;

	// 收费模式
	private LinearLayout freePriceLayout;
	private ImageView freePriceIcon;
	private TextView freePriceText;
	// 付费
	private LinearLayout payPriceLayout;
	private ImageView payPriceIcon;
	private TextView payPriceText;
	// 价格说明
	private TextView priceInfoText;

	// 举办场次
	private ArrayList<ServicePlayBean> playList;
	private LinearLayout playLayout;
	private TextView playText;

	// 报名相关-仅限免费
	private LinearLayout regOptionsLayout;
	private TextView regOptionsText;

	// 优惠
	private LinearLayout promotionLayout;
	// 无优惠
	private LinearLayout noDiscountLayout;
	private ImageView noDiscountIcon;
	private TextView noDiscountText;
	// 满减
	private LinearLayout fullReduceLayout;
	private ImageView fullReduceIcon;
	private TextView fullReduceText;
	// 折扣
	private LinearLayout discountLayout;
	private ImageView discountIcon;
	private TextView discountText;
	// 相关输入框（只针对某项操作）
	private EditText fullAmountEdit;
	private EditText reduceAmountEdit;
	private EditText discountEdit;
	// 满减，折扣输入区
	private LinearLayout fullReduceInputs;
	private LinearLayout discountInputs;

	// 封装提交的参数
	private ServiceParams_v3 params;
	// 报名选项
	private List<RelayActOption> regOptions;
	private List<RelayActOption> selectedRegOptions;
	/**
	 * Promotion mode: 0 none, 1 spend-and-reduce, 2 discount; -1 until bindViews selects 0.
	 * clearAgioMode reads it to remove the old highlight before a new mode is set.
	 */
	private int agioMode = -1;
	/**
	 * Forwarded to the content screen as fromH5 + "", so a missing extra arrives there as the text
	 * "null".
	 */
	private String fromH5;
	private HttpUtils httpUtils;
	/**
	 * Non-empty only in edit mode; it locks the price type and sends edittype "2" to the
	 * registration options screen.
	 */
	private String eventId;

	private Button nextButton;
	private TextView coverHintText;
	private TextView addressLabel;
	// 上下文
	private Activity activity;

	/**
	 * Looks up every view, attaches the listeners and sets the defaults of paid price and no
	 * promotion. It writes params.price_type, so initParams must already have run.
	 */
	private void bindViews() {
		// 展览
		exhibitionLayout = (LinearLayout) findViewById(R.id.v3_id_rl_exhibition);
		exhibitionText = (TextView) findViewById(R.id.v3_id_tv_exhibition);
		exhibitionIcon = (ImageView) findViewById(R.id.v3_id_iv_exhibition);
		exhibitionLayout.setOnClickListener(typeTabClickListener);

		// 演出
		showLayout = (LinearLayout) findViewById(R.id.v3_id_rl_show);
		showText = (TextView) findViewById(R.id.v3_id_tv_show);
		showIcon = (ImageView) findViewById(R.id.v3_id_iv_show);
		showLayout.setOnClickListener(typeTabClickListener);

		// 活动
		activitiesLayout = (LinearLayout) findViewById(R.id.v3_id_rl_activities);
		activitiesText = (TextView) findViewById(R.id.v3_id_tv_activities);
		activitiesIcon = (ImageView) findViewById(R.id.v3_id_iv_activities);
		activitiesLayout.setOnClickListener(typeTabClickListener);

		// 培训
		trainLayout = (LinearLayout) findViewById(R.id.v3_id_rl_train);
		trainText = (TextView) findViewById(R.id.v3_id_tv_train);
		trainIcon = (ImageView) findViewById(R.id.v3_id_iv_train);
		trainLayout.setOnClickListener(typeTabClickListener);

		// 封面
		coverImage = (ImageView) findViewById(R.id.v3_id_iv_cover);
		coverImage.setOnClickListener(coverClickListener);
		// 活动分类
		actTypeLayout = (LinearLayout) findViewById(R.id.v3_id_layout_act_type);
		actTypeText = (TextView) findViewById(R.id.v3_id_tv_act_type);
		actTypeLayout.setOnClickListener(actTypeClickListener);
		// 地点定位
		locateLayout = (LinearLayout) findViewById(R.id.v3_id_layout_locate);
		locateText = (TextView) findViewById(R.id.v3_id_tv_locate);
		locateLayout.setOnClickListener(addressClickListener);
		// 详细地址
		addressLayout = (LinearLayout) findViewById(R.id.v3_id_layout_address);
		addressLayout.setOnClickListener(addressClickListener);
		addressEdit = (EditText) findViewById(R.id.v3_id_et_address);
		// At bind time the field is empty, so tapping it opens the map; once an address is set,
		// the listener is removed so the text can be edited.
		if (TextUtils.isEmpty(addressEdit.getText().toString())) {
			addressEdit.setOnClickListener(addressClickListener);
		} else {
			addressEdit.setOnClickListener(null);
		}
		mapIcon = (ImageView) findViewById(R.id.v3_id_iv_map);
		mapIcon.setOnClickListener(addressClickListener);
		// 活动价格
		freePriceLayout = (LinearLayout) findViewById(R.id.v3_ll_price_free);
		freePriceIcon = (ImageView) findViewById(R.id.v3_iv_price_free);
		freePriceText = (TextView) findViewById(R.id.v3_tv_price_free);
		freePriceLayout.setOnClickListener(priceClickListener);
		payPriceLayout = (LinearLayout) findViewById(R.id.v3_ll_price_pay);
		payPriceIcon = (ImageView) findViewById(R.id.v3_iv_price_pay);
		payPriceText = (TextView) findViewById(R.id.v3_tv_price_pay);
		payPriceLayout.setOnClickListener(priceClickListener);
		// Paid is preselected: the tick and the blue text mark it, and params.price_type "2" makes
		// the session picker usable without a tap.
		payPriceIcon.setImageResource(R.drawable.icon_circle_tick);
		payPriceText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
		params.price_type = "2";
		priceInfoText = (TextView) findViewById(R.id.v3_id_tv_price_info);
		// 举办场次
		playLayout = (LinearLayout) findViewById(R.id.v3_id_ll_play);
		playText = (TextView) findViewById(R.id.v3_id_tv_play);
		playLayout.setOnClickListener(playClickListener);
		// 活动报名
		regOptionsLayout = (LinearLayout) findViewById(R.id.v3_id_ll_regoptions);
		regOptionsText = (TextView) findViewById(R.id.v3_tv_regopt_content);
		regOptionsLayout.setOnClickListener(regOptClickListener);
		// 优惠计划
		promotionLayout = (LinearLayout) findViewById(R.id.v3_id_ll_promotion);
		// ->无优惠
		noDiscountLayout = (LinearLayout) findViewById(R.id.v3_id_ll_mode_no);
		noDiscountIcon = (ImageView) findViewById(R.id.v3_id_iv_mode_no);
		noDiscountText = (TextView) findViewById(R.id.v3_id_tv_mode_no);
		noDiscountLayout.setOnClickListener(agioModeClickListener);
		// 默认无优惠
		noDiscountIcon.setImageResource(R.drawable.icon_circle_tick);
		noDiscountText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
		// Matches the ticked "no promotion" row, so the first mode tap clears this highlight
		// through clearAgioMode.
		agioMode = 0;
		// ->满减
		fullReduceLayout = (LinearLayout) findViewById(R.id.v3_id_ll_mode_fullreduction);
		fullReduceIcon = (ImageView) findViewById(R.id.v3_id_iv_mode_fullreduction);
		fullReduceText = (TextView) findViewById(R.id.v3_id_tv_mode_fullreduction);
		fullReduceLayout.setOnClickListener(agioModeClickListener);
		// ->折扣
		discountLayout = (LinearLayout) findViewById(R.id.v3_id_ll_mode_discount);
		discountIcon = (ImageView) findViewById(R.id.v3_id_iv_mode_discount);
		discountText = (TextView) findViewById(R.id.v3_id_tv_mode_discount);
		discountLayout.setOnClickListener(agioModeClickListener);
		// -->输入区
		discountInputs = (LinearLayout) findViewById(R.id.v3_ll_discount);
		fullReduceInputs = (LinearLayout) findViewById(R.id.v3_ll_fullreduction);
		fullAmountEdit = (EditText) findViewById(R.id.v3_id_et_full);
		reduceAmountEdit = (EditText) findViewById(R.id.v3_id_et_reduce);
		discountEdit = (EditText) findViewById(R.id.v3_id_et_discount);
		// Amount fields and the discount field get separate DecimalInputFilter instances built
		// with different limit arguments.
		InputFilter[] filters = { new DecimalInputFilter(999999) };
		InputFilter[] filters2 = { new DecimalInputFilter(99) };
		fullAmountEdit.setFilters(filters);
		reduceAmountEdit.setFilters(filters);
		discountEdit.setFilters(filters2);

		nextButton = (Button) findViewById(R.id.v3_id_bt_next);
		nextButton.setOnClickListener(nextClickListener);
		coverHintText = (TextView) findViewById(R.id.tv_default);
		addressLabel = (TextView) findViewById(R.id.tv_activity_address);
		// Neutral label until a category tab sets a category-specific one.
		addressLabel.setText("地址");
	}

	/**
	 * 列表拼接分隔符：type为1用“、”，否则用“&”，最后一项无分隔符
	 */
	private String separatorFor(int type, int listSize, int index) {
		// Joins items by position: for a list of 3, indexes 0 and 1 get the separator and index 2
		// gets none, giving "a、b、c" for type 1 and "3&5&9" for any other type.
		if (type == 1) {
			return listSize - 1 == index ? "" : "、";
		} else {
			return listSize - 1 == index ? "" : "&";
		}
	}

	/**
	 * 清除mode
	 */
	private void clearAgioMode(int mode) {
		// Resets only the row for the given mode; -1 or any other value changes nothing.
		switch (mode) {
		case 0:
			noDiscountIcon.setImageResource(R.drawable.icon_circle_no_selected);
			noDiscountText.setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			fullReduceIcon.setImageResource(R.drawable.icon_circle_no_selected);
			fullReduceText.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			discountIcon.setImageResource(R.drawable.icon_circle_no_selected);
			discountText.setTextColor(getResources().getColor(R.color.black));
			break;
		default:
			break;
		}
	}

	/**
	 * 填充修改内容
	 * 
	 * @param serviceParams
	 */
	private void fillFromEdit(ServiceEdit serviceParams) {
		// Copies an existing item into the form and into params, and marks params.isEdit as 2 so
		// the session picker and the content-screen result know this is an edit.
		coverHintText.setVisibility(View.GONE);
		priceInfoText.setVisibility(View.VISIBLE);
		// isEdit 2 later decides whether a RESULT_OK is sent back to the caller when the content
		// screen ends without data.
		params.isEdit = 2;
		eventId = serviceParams.id;
		params.id = eventId;

		coverUrl = serviceParams.cover;

		String title = serviceParams.title;
		if (!StringUtils.isEmpty(title)) {
			params.title = title;
		}

		String content = serviceParams.content;
		if (!StringUtils.isEmpty(content)) {
			params.content = content;
		}

		// 获取服务类型
		params.type = serviceParams.type;
		// Codes "6" and "8" both light the exhibition tab, but only "8" also sets the address
		// label; tapping the exhibition tab always writes "8".
		switch (params.type) {
		case "6": // 展览
			exhibitionIcon.setImageResource(R.drawable.ic_pub_exhibition_up);
			exhibitionText.setTextColor(getResources().getColor(R.color.tv_zhanlan_textcolor));
			break;
		case "7": // 演出
			showIcon.setImageResource(R.drawable.ic_pub_show_up);
			showText.setTextColor(getResources().getColor(R.color.tv_yanchu_textcolor));
			break;
		case "1": // 活动
			activitiesIcon.setImageResource(R.drawable.ic_pub_activities_up);
			activitiesText.setTextColor(getResources().getColor(R.color.tv_jiangzuo_textcolor));
			actTypeLayout.setVisibility(View.VISIBLE);
			params.metid = serviceParams.type_code;
			if (!TextUtils.isEmpty(serviceParams.type_name)) {
				actTypeText.setText(serviceParams.type_name);
			}
			addressLabel.setText("活动地址");// 地址-label
			break;
		case "3": // 培训
			trainIcon.setImageResource(R.drawable.ic_pub_train_up);
			trainText.setTextColor(getResources().getColor(R.color.tv_status_color));
			addressLabel.setText("培训地址");// 地址-label
			break;
		case "8": // 展览
			exhibitionIcon.setImageResource(R.drawable.ic_pub_exhibition_up);
			exhibitionText.setTextColor(getResources().getColor(R.color.tv_zhanlan_textcolor));
			addressLabel.setText("展演地址");// 地址-label
			break;
		default:
			break;
		}
		// The cover is shown at a fixed 384×279 pixel size with 30-pixel top and bottom margins,
		// the same as after a fresh crop.
		coverUrl = serviceParams.cover;
		if (!TextUtils.isEmpty(coverUrl)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(384, 279);
			layoutParams.setMargins(0, 30, 0, 30);
			coverImage.setLayoutParams(layoutParams);
			AppUtils.loadImage(coverUrl, coverImage, activity);
		}
		// 活动地区
		params.town_id = serviceParams.town;
		String address_name = serviceParams.address_name;
		if (!StringUtils.isEmpty(address_name)) {
			locateText.setText(address_name);
		}
		// 详细地址
		String address = serviceParams.address;
		// The detailed-address row is shown and filled when the area name is non-empty; otherwise
		// tapping the field opens the map.
		if (!StringUtils.isEmpty(address_name)) {
			addressEdit.setOnClickListener(null);
			addressLayout.setVisibility(View.VISIBLE);
			addressEdit.setText(address);
		} else {
			addressEdit.setOnClickListener(addressClickListener);
		}
		// 经纬度
		if (!StringUtils.isEmpty(serviceParams.lat) && !StringUtils.isEmpty(serviceParams.lng)) {
			// Coordinates are taken only when both are present, which is what goNextStep requires;
			// the latitude and longitude fields are not updated here.
			params.lat = serviceParams.lat;
			params.lng = serviceParams.lng;
		}
		// 收费模式
		params.price_type = serviceParams.price_type;
		// Mirrors the price listener: free shows registration options and hides promotions, paid
		// does the reverse.
		switch (serviceParams.price_type) {
		case "1": // 免费
			regOptionsLayout.setVisibility(View.VISIBLE);
			promotionLayout.setVisibility(View.GONE);
			payPriceIcon.setImageResource(R.drawable.icon_circle_no_selected);
			payPriceText.setTextColor(getResources().getColor(R.color.black));
			freePriceIcon.setImageResource(R.drawable.icon_circle_tick);
			freePriceText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
			break;
		case "2": // 付费
			regOptionsLayout.setVisibility(View.GONE);
			promotionLayout.setVisibility(View.VISIBLE);
			freePriceIcon.setImageResource(R.drawable.icon_circle_no_selected);
			freePriceText.setTextColor(getResources().getColor(R.color.black));
			payPriceIcon.setImageResource(R.drawable.icon_circle_tick);
			payPriceText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
			break;
		default:
			break;
		}
		// 举办场次
		if (serviceParams.fields_info != null && serviceParams.fields_info.size() > 0) {
			// The session list is kept as objects for the picker and also serialized to JSON in
			// fields_info, which is what gets submitted.
			playList = serviceParams.fields_info;
			// 所有计划json化保存到一个字段中
			Gson gson = new Gson();
			params.fields_info = gson.toJson(playList);
			playText.setText("已设置");
		}
		// 优惠计划
		String agio = serviceParams.agio;
		// agio uses the format built by goNextStep: mode digit, then values joined by "&", such as
		// "1&200&30" or "2&8.5".
		if (!StringUtils.isEmpty(agio)) {
			// 优惠计划类型
			String charAt = (String) agio.subSequence(0, 1);
			// Clears the default highlight before agioMode is overwritten; after the assignment
			// the old mode could no longer be un-highlighted.
			clearAgioMode(agioMode);
			agioMode = Integer.valueOf(charAt);
			// 拆分优惠具体设置内容
			String[] agioBodys = agio.split("&");
			// Split on "&": "1&200&30" gives ["1","200","30"]; "2&8.5" gives ["2","8.5"].
			switch (agioMode) {
			case 0:// 无优惠
				fullReduceInputs.setVisibility(View.GONE);
				discountInputs.setVisibility(View.GONE);
				noDiscountIcon.setImageResource(R.drawable.icon_circle_tick);
				noDiscountText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
				break;
			case 1:// 满减
				fullReduceInputs.setVisibility(View.VISIBLE);
				discountInputs.setVisibility(View.GONE);
				fullReduceIcon.setImageResource(R.drawable.icon_circle_tick);
				fullReduceText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
				// 显示值
				String fullCount = agioBodys[1];// 满多少
				// Full amount is the second piece ("200"), and the reduction is the text after the
				// last "&" ("30").
				fullAmountEdit.setText(fullCount);
				int index = agio.lastIndexOf("&");
				if (index != -1) {
					String reduceCount = agio.substring(index + 1);// 减多少
					reduceAmountEdit.setText(reduceCount);
				}
				break;
			case 2:// 折扣
				fullReduceInputs.setVisibility(View.GONE);
				discountInputs.setVisibility(View.VISIBLE);
				discountIcon.setImageResource(R.drawable.icon_circle_tick);
				discountText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
				// 显示值
				String discount = agioBodys[1];// 折扣数
				discountEdit.setText(discount);
				break;
			default:
				break;
			}
		}
		// 活动报名选项
		if ("1".equals(serviceParams.price_type)) {
			// Only free items carry registration options; the ids and must-flags are joined with
			// "&", so options with oids 3 and 5 give poids "3&5".
			regOptions = serviceParams.partake_option;
			StringBuffer selectedOptionNames = new StringBuffer();
			StringBuffer selectedOptionIds = new StringBuffer();
			StringBuffer optionIsMustFlag = new StringBuffer();
			// 默认已选
			selectedOptionNames.append("姓名、");
			selectedOptionNames.append("手机号、");
			// 其他参与选项
			if (AppUtils.isNotEmptyList(regOptions)) {
				for (int i = 0; i < regOptions.size(); i++) {
					selectedOptionNames.append(regOptions.get(i).name + separatorFor(1, regOptions.size(), i));
					selectedOptionIds.append(regOptions.get(i).oid + separatorFor(2, regOptions.size(), i));
					optionIsMustFlag.append(regOptions.get(i).must + separatorFor(2, regOptions.size(), i));
				}
				// poids and pomust are written only when the server sent at least one option.
				params.poids = selectedOptionIds.toString();
				params.pomust = optionIsMustFlag.toString();
			}
			regOptionsText.setText("已设置");
		}
	}

	/**
	 * The "eid" extra puts the screen into edit mode and starts the detail request; fromH5 is read
	 * in both modes.
	 */
	private void readIntentExtras() {
		// 修改模式
		if (getIntent().hasExtra("eid")) {
			eventId = getIntent().getStringExtra("eid");
			loadEventDetail(eventId);
		}

		// 是否从其他渠道过来
		fromH5 = getIntent().getStringExtra("from_h5");
	}

	/**
	 * 修改模式获取活动详情
	 * 
	 * @param eventId
	 */
	private void loadEventDetail(String eventId) {
		// The loading dialog is dismissed in eventInfoCallback on both success and failure.
		DialogUtils.showLoadingDialog(activity, "正在加载……");
		// This local params is a RequestParams and shadows the form's params field only inside
		// this method.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", eventId);
		params.addBodyParameter("enterType", "1");
		// Signing happens after every body parameter is added, so the signature covers both id and
		// enterType.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/event/getInfo",
				params, eventInfoCallback);

	}

	private RequestCallBack<String> eventInfoCallback = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The BOM is stripped before anything reads the body, so Gson sees clean JSON.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			DialogUtils.dismissLoadingDialog();
			Gson gson = new Gson();
			// The body is parsed only when LoginSessionHandler accepts it; a JSON error shows a
			// toast and leaves the form unfilled.
			if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
				ServiceEditBean serviceEditBean = null;
				try {
					serviceEditBean = gson.fromJson(result, ServiceEditBean.class);
				} catch (JsonSyntaxException e) {
					DialogUtils.showToast(activity, getString(R.string.string_info_exception));
					serviceEditBean = null;
				}
				// Status 1 fills the form; any other status shows the server message; a null bean
				// does nothing.
				if (serviceEditBean != null && serviceEditBean.getStatus() != 1) {
					DialogUtils.showToast(activity, serviceEditBean.getMessage());
				} else {
					// 填充数据
					if (serviceEditBean != null) {
						fillFromEdit(serviceEditBean.data);
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
		}
	};

	/**
	 * 分类项重置
	 */
	private void resetTypeStyle(String type) {
		// Un-highlights the tab for a category code; "6" and "8" both map to the exhibition tab,
		// and other codes change nothing.
		switch (type) {
		case "6":// 展览
		case "8":// 展览
			exhibitionIcon.setImageResource(R.drawable.ic_pub_exhibition_down);
			exhibitionText.setTextColor(getResources().getColor(R.color.common_view_title_color));
			break;
		case "7": // 演出
			showIcon.setImageResource(R.drawable.ic_pub_show_down);
			showText.setTextColor(getResources().getColor(R.color.common_view_title_color));
			break;
		case "1": // 活动
			activitiesIcon.setImageResource(R.drawable.ic_pub_activities_down);
			activitiesText.setTextColor(getResources().getColor(R.color.common_view_title_color));
			break;
		case "3": // 培训
			trainIcon.setImageResource(R.drawable.ic_pub_train_down);
			trainText.setTextColor(getResources().getColor(R.color.common_view_title_color));
			break;
		default:
			break;
		}
	}

	/**
	 * Must run before bindViews and readIntentExtras, which use params and httpUtils.
	 */
	private void initParams() {
		httpUtils = new HttpUtils();
		labelTypes = new ArrayList<LabelType>();
		params = new ServiceParams_v3();
		playList = new ArrayList<ServicePlayBean>();
	}

	/**
	 * 切换活动类型监听
	 */
	private View.OnClickListener typeTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The previous tab is found from params.type, so only one tab is lit at a time.
			if (!TextUtils.isEmpty(params.type)) {
				resetTypeStyle(params.type);
			}
			switch (v.getId()) {
			case R.id.v3_id_rl_exhibition:
				addressLabel.setText("展演地址");
				exhibitionIcon.setImageResource(R.drawable.ic_pub_exhibition_up);
				exhibitionText.setTextColor(getResources().getColor(R.color.tv_zhanlan_textcolor));
				params.type = "8";
				break;
			case R.id.v3_id_rl_show:
				showIcon.setImageResource(R.drawable.ic_pub_show_up);
				showText.setTextColor(getResources().getColor(R.color.tv_yanchu_textcolor));
				params.type = "7";
				break;
			case R.id.v3_id_rl_activities:
				addressLabel.setText("活动地址");
				activitiesIcon.setImageResource(R.drawable.ic_pub_activities_up);
				activitiesText.setTextColor(getResources().getColor(R.color.tv_jiangzuo_textcolor));
				params.type = "1";
				break;
			case R.id.v3_id_rl_train:
				addressLabel.setText("培训地址");
				trainIcon.setImageResource(R.drawable.ic_pub_train_up);
				trainText.setTextColor(getResources().getColor(R.color.tv_status_color));
				params.type = "3";
				break;
			}
			// The category row is shown only for code "1" (activities); switching to another tab
			// hides it without clearing params.metid.
			if ("1".equals(params.type)) {
				actTypeLayout.setVisibility(View.VISIBLE);
			} else {
				actTypeLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 上传海报监听
	 */
	private View.OnClickListener coverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Image picking continues in startSelectPics, which starts the selector with request
			// code 1; the result chain runs through request codes 1 and 2.
			AppUtils.hideKeyboardIfActive(activity);
			getPermissionss();
		}
	};

	/**
	 * 活动类型选择监听
	 */
	private View.OnClickListener actTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When the list has not arrived yet, a load is started and pendingTypeDialog makes
			// typesCallback open the same dialog once data comes back.
			if (AppUtils.isNotEmptyList(labelTypes)) {
				DialogUtils.showListDialog(activity, R.string.relay_center_manage_edit_type, typeNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selectedTypeIndex = which;
								actTypeText.setText(typeNames[selectedTypeIndex]);
								String actTypeId = labelTypes.get(selectedTypeIndex).getId();
								params.metid = actTypeId;
								dialog.dismiss();
							}
						});
			} else {
				DialogUtils.showLoadingDialog(activity, "正在获取活动类型……");
				pendingTypeDialog = true;
				loadActivityTypes();
			}
		}
	};

	/**
	 * 地址选择监听
	 */
	private View.OnClickListener addressClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.hideKeyboardIfActive(activity);
			// The area row starts the area picker (request 10); the address row, address field and
			// map icon open the map screen (request 11).
			switch (v.getId()) {
			case R.id.v3_id_layout_locate:
				AppUtils.fetchAddressForResult(activity, 10);
				break;
			case R.id.v3_id_layout_address:
			case R.id.v3_id_et_address:
			case R.id.v3_id_iv_map:// 跳转到地图
				Intent intentAddress = new Intent();
				intentAddress.setClass(activity, AddressOverlayActivity.class);
				// The map is seeded with the typed detailed address, or else with the area text,
				// so it opens near the chosen place.
				String address2 = null;
				if (!StringUtils.isEmpty(addressEdit.getText())) {
					address2 = addressEdit.getText().toString();
				} else {
					if (!StringUtils.isEmpty(locateText.getText())) {
						address2 = locateText.getText().toString();
					}
				}
				if (!StringUtils.isEmpty(address2)) {
					addressEdit.setOnClickListener(null);
					intentAddress.putExtra("detail_address", address2);
				} else {
					addressEdit.setOnClickListener(addressClickListener);
				}
				// Coordinates are passed only when both are non-zero, since 0.0 marks a missing
				// position.
				if (0.0 != latitude && 0.0 != longitude) {
					intentAddress.putExtra("lat", latitude);
					intentAddress.putExtra("lng", longitude);
				}
				intentAddress.putExtra("detail_address_flag", "1");
				startActivityForResult(intentAddress, 11);
				break;
			}
		}
	};

	/**
	 * 费用类型选择监听
	 */
	private View.OnClickListener priceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 修改模式下价格模式不能改变
			if (TextUtils.isEmpty(eventId)) {
				// Only in create mode. Sessions set under the old price type are dropped;
				// fields_info keeps its old JSON, but goNextStep checks the emptied playList, so
				// sessions must be set again.
				if (playList != null && playList.size() > 0) {
					playList.clear();
					playText.setText("请选择");
				}
				switch (v.getId()) {
				case R.id.v3_ll_price_free:// 免费
					regOptionsLayout.setVisibility(View.VISIBLE);
					promotionLayout.setVisibility(View.GONE);
					payPriceIcon.setImageResource(R.drawable.icon_circle_no_selected);
					payPriceText.setTextColor(getResources().getColor(R.color.black));
					freePriceIcon.setImageResource(R.drawable.icon_circle_tick);
					freePriceText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
					params.price_type = "1";
					break;
				case R.id.v3_ll_price_pay:// 付费
					regOptionsLayout.setVisibility(View.GONE);
					promotionLayout.setVisibility(View.VISIBLE);
					freePriceIcon.setImageResource(R.drawable.icon_circle_no_selected);
					freePriceText.setTextColor(getResources().getColor(R.color.black));
					payPriceIcon.setImageResource(R.drawable.icon_circle_tick);
					payPriceText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
					params.price_type = "2";
					break;
				}
			}
		}
	};

	/**
	 * 活动场次选择监听
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A price type is needed because the session screen receives it; it is normally set
			// already, by bindViews or fillFromEdit.
			if (TextUtils.isEmpty(params.price_type)) {
				ToastUtils.show(activity, "请设置活动费用类型");
			} else {
				Intent intentPlay = new Intent(activity, ServicePublishPlay_V3Activity.class);
				if (playList != null && playList.size() > 0) {
					intentPlay.putExtra("stage_play_intent", playList);
				}
				intentPlay.putExtra("stage_price_type_intent", params.price_type);
				// Passes the current sessions for re-editing, plus the price type and edit flag,
				// and expects the result under request code 13.
				intentPlay.putExtra("stage_edit_type_intent", params.isEdit);
				startActivityForResult(intentPlay, 13);
			}
		}
	};

	/**
	 * 活动优惠模式选择监听
	 */
	private View.OnClickListener agioModeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clears the old highlight by agioMode, then lights the tapped row and shows only its
			// input area; typed values in hidden inputs are kept.
			promotionLayout.setVisibility(View.VISIBLE);
			// 清空之前选中
			clearAgioMode(agioMode);
			switch (v.getId()) {
			// 无优惠
			case R.id.v3_id_ll_mode_no:
				fullReduceInputs.setVisibility(View.GONE);
				discountInputs.setVisibility(View.GONE);
				noDiscountIcon.setImageResource(R.drawable.icon_circle_tick);
				noDiscountText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
				agioMode = 0;
				break;
			// 满减
			case R.id.v3_id_ll_mode_fullreduction:
				fullReduceInputs.setVisibility(View.VISIBLE);
				discountInputs.setVisibility(View.GONE);
				fullReduceIcon.setImageResource(R.drawable.icon_circle_tick);
				fullReduceText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
				agioMode = 1;
				break;
			// 折扣
			case R.id.v3_id_ll_mode_discount:
				fullReduceInputs.setVisibility(View.GONE);
				discountInputs.setVisibility(View.VISIBLE);
				discountIcon.setImageResource(R.drawable.icon_circle_tick);
				discountText.setTextColor(getResources().getColor(R.color.relay_home_text_color_blue));
				agioMode = 2;
				break;
			}
		}
	};

	/**
	 * 活动报名选项选择监听
	 */
	private View.OnClickListener regOptClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The full option list (which may be null) goes to the options screen so earlier
			// choices can be shown again; the result returns under request code 14.
			Bundle extras = new Bundle();
			extras.putSerializable("editopt", (Serializable) regOptions);
			if (!TextUtils.isEmpty(eventId)) {
				extras.putString("edittype", "2");
			} else {
				extras.putString("edittype", "1");
			}
			AppUtils.startActivityForResultWithExtras(activity,
					StagePublishRegOptionsActivity.class, extras, 14);
		}
	};

	/**
	 * 页面data整理 转跳到编辑主页监听
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			goNextStep();
		}
	};

	private void goNextStep() {
		// The token is read fresh on every attempt. Checks then run in order, and the first
		// failure shows a toast and returns before later fields are written into params.
		params.token = CaifuApp.getInstance().getToken();
		// 活动分类
		if (TextUtils.isEmpty(params.type)) {
			ToastUtils.show(activity, "请选择分类");
			return;
		} else {
			// Only the activities category (code "1") needs a sub-category id in metid.
			if ("1".equals(params.type)) {
				if (TextUtils.isEmpty(params.metid)) {
					ToastUtils.show(activity, getResources().getString(R.string.relay_put_act_type_warning));
					return;
				}
			}
		}
		// 活动封面
		if (StringUtils.isEmpty(coverUrl)) {
			ToastUtils.show(activity, getResources().getString(R.string.relay_put_cover_warning));
			return;
		} else
			params.cover = coverUrl;
		// 活动城市
		if (StringUtils.isEmpty(locateText.getText())) {
			// Both the visible area text and a town id are required; the town id comes from the
			// area picker or edit data.
			ToastUtils.show(activity, getResources().getString(R.string.relay_edit_locate_address));
			return;
		} else if (params != null && StringUtils.isEmpty(params.town_id)) {
			ToastUtils.show(activity, getResources().getString(R.string.relay_edit_locate_address_town_id));
			return;
		}
		// 经纬度
		if (StringUtils.isEmpty(params.lat) || StringUtils.isEmpty(params.lng)) {
			// lat and lng are set only by a valid map result or by edit data.
			ToastUtils.show(activity, getResources().getString(R.string.relay_edit_vote_item_lng));
			return;
		}
		// 详细地址
		String address = addressEdit.getText().toString();
		if (StringUtils.isEmpty(address)) {
			ToastUtils.show(activity, getResources().getString(R.string.relay_put_address_warning));
			return;
		} else
			params.address = address;

		// 活动场次信息
		if (playList == null) {
			// At least one session is required; a price-type change empties the list.
			ToastUtils.show(activity, "请设置场次");
			return;
		} else if (playList != null && playList.size() == 0) {
			ToastUtils.show(activity, "请设置场次");
			return;
		}

		// 优惠 活动收费模式-付费才设置优惠， 收费模式-免费无优惠
		if ("2".equals(params.price_type)) {
			// Promotions apply only to paid items; for free items params.agio is left as it was.
			switch (agioMode) {
			// 无优惠
			case 0:
				params.agio = null;
				break;
			// 满减
			case 1:
				// Example: full "200" and reduce "30" give "1&200&30". Rejected: empty or "0", a
				// leading or trailing dot such as ".5" or "5.", values like "0.00" that parse to
				// zero, and any full amount not above the reduction ("30" and "200").
				String fullCount = fullAmountEdit.getText().toString();
				String reduceCount = reduceAmountEdit.getText().toString();
				if ((StringUtils.isEmpty(fullCount)) || (StringUtils.isEmpty(reduceCount))
						|| ("0".equals(fullCount)) || ("0".equals(reduceCount))) {
					ToastUtils.show(activity, "请输入正确的满减金额");
					return;
				} else if (!StringUtils.isEmpty(fullCount)
						&& !StringUtils.isEmpty(reduceCount)) {
					// 不能以小数点开头或者结尾
					if (fullCount.endsWith(".") || reduceCount.endsWith(".")
							|| fullCount.startsWith(".")
							|| reduceCount.startsWith(".")) {
						ToastUtils.show(activity, "输入的费用不能以小数点开头或者结尾");
						return;
					} else {
						// Safe to parse here: the string is non-empty and has no leading or
						// trailing dot.
						double dfullCount = Double.parseDouble(fullCount);
						double dreduceCount = Double.parseDouble(reduceCount);
						// 不能输入为0
						if ("0".equals(fullCount) || "0".equals(reduceCount)
								|| dfullCount == 0 || dreduceCount == 0) {
							ToastUtils.show(activity, "请输入正确的满减金额");
							return;
						}
						// 满额须大于减额
						if (dfullCount <= dreduceCount) {
							// The full amount must be strictly greater than the reduction, so
							// "100" and "100" is refused.
							ToastUtils.show(activity, "满多少减多少费用不符合规则");
							return;
						} else {
							// 最后字符串拼装
							String agioString = "1" + "&" + fullCount + "&"
									+ reduceCount;
							params.agio = agioString;
						}

					}

				}
				break;
			case 2:
				// Discount checks are textual: empty text, exactly "0", or a leading or trailing
				// dot are refused. "8.5" becomes "2&8.5".
				String discount = discountEdit.getText().toString();
				if (StringUtils.isEmpty(discount)) {
					ToastUtils.show(activity, "请输入正确的折扣");
					return;
				} else if ("0".equals(discount)) {
					ToastUtils.show(activity, "请输入正确的折扣");
					return;
				} else if (discount.endsWith(".") || discount.startsWith(".")) {
					ToastUtils.show(activity, "输入的折扣不能以小数点开头或者结尾");
					return;
				} else {
					// 最后字符串拼装
					String agioString = "2" + "&" + discount;
					params.agio = agioString;
				}
				break;
			default:
				break;
			}
		}

		// 进入活动内容编辑页
		Intent intentSubmit = new Intent(activity, StageEditContent_V3Activity.class);
		// The content screen returns under request code 12, either with edited title and content
		// or without data once publishing ends.
		intentSubmit.putExtra("service_next_intent", params);
		// Concatenation turns a null fromH5 into the string "null".
		intentSubmit.putExtra("from_h5", fromH5 + "");
		startActivityForResult(intentSubmit, 12);
	}

	/**
	 * 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch below runs only for RESULT_OK, so a cancelled child screen leaves the form
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 活动封面裁切
		case 1:
			// Only the first selected image is used; it goes to cropping at a 4:3 ratio, and the
			// crop result returns under request code 2.
			if (data.hasExtra("selectimage_result")) {
				List<String> paths = data.getStringArrayListExtra("selectimage_result");
				if (paths != null && paths.size() > 0) {
					Intent intentCrop = new Intent(activity, ImageCropActivity.class);
					intentCrop.putExtra("image_original_path", paths.get(0));
					// 活动封面裁切规定大小
					intentCrop.putExtra("image_crop_x", 4);
					intentCrop.putExtra("image_crop_y", 3);
					startActivityForResult(intentCrop, 2);
				}
			}
			break;

		// The cropped file becomes the cover and is shown at the same fixed size used in edit
		// mode.
		case 2:
			if (data != null && data
					.hasExtra("image_crop_path")) {
				coverHintText.setVisibility(View.GONE);
				coverUrl = data
						.getStringExtra("image_crop_path");
				AppUtils.loadImage(coverUrl, coverImage, activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(384, 279);
				layoutParams.setMargins(0, 30, 0, 30);
				coverImage.setLayoutParams(layoutParams);
			}
			break;

		// 活动地区
		case 10:
			// A new area makes the old map position invalid, so coordinates are cleared whenever
			// an area was already chosen.
			if (!TextUtils.isEmpty(locateText.getText())) {
				latitude = 0.0;
				longitude = 0.0;
				params.lat = null;
				params.lng = null;
			}
			if (data == null) {
				return;
			}
			String address = "";
			if (data.hasExtra("address_string")) {
				address = data.getStringExtra("address_string");
			}
			if (data.hasExtra("province_id")) {
				provinceId = data.getStringExtra("province_id");
			}
			if (data.hasExtra("city_id")) {
				cityId = data.getStringExtra("city_id");
			}
			// A missing or empty town id leaves params.town_id null, and goNextStep then refuses
			// to continue.
			if (data.hasExtra("town_id")) {
				townId = data.getStringExtra("town_id");
			} else {
				townId = null;
			}

			if (!StringUtils.isEmpty(townId)) {
				params.town_id = townId;
			} else {
				params.town_id = null;
			}
			if (!StringUtils.isEmpty(address)) {
				locateText.setText(address);
			}
			// The detailed address is cleared and made non-focusable, so it must be taken again
			// from the map for the new area.
			addressLayout.setVisibility(View.VISIBLE);
			addressEdit.setText("");
			// Focus stays off until a map result with an address turns it back on.
			addressEdit.setFocusable(false);
			addressEdit.setFocusableInTouchMode(false);
			break;

		// 活动详细地址地图查询结果回调
		case 11: {
			if (data != null) {
				// Absent extras read as 0.0, and the fields take that value too, so a failed
				// lookup also stops coordinates from being forwarded to the map next time.
				String result = data.getStringExtra("addrStr");
				latitude = data.getDoubleExtra("mLat", 0.0);
				longitude = data.getDoubleExtra("mLng", 0.0);
				// 经纬度存入提交参数
				String vlat = latitude + "";

				String vlng = longitude + "";
				// The doubles are turned into text by concatenation: 39.9 becomes "39.9", and a
				// failed 0.0 becomes "0.0", which is refused so params keeps its previous
				// coordinates.
				if (StringUtils.isEmpty(vlat) || vlat.equals("0.0") || StringUtils.isEmpty(vlng) || vlng.equals("0.0")) {
					ToastUtils.show(activity, "获取经纬度失败，请稍后重试!");
				} else {
					params.lat = vlat;
					params.lng = vlng;
				}
				if (StringUtils.isEmpty(result)) {
					ToastUtils.show(activity, "获取地址失败，请稍后重试!");
				} else {
					// A valid address makes the field editable again and puts the cursor at its
					// end.
					addressEdit.setFocusable(true);
					addressEdit.setFocusableInTouchMode(true);
					addressEdit.setText(result);
					addressEdit.setSelection(result.length());
				}
			}
		}
			break;
		// 活动内容填写完毕进入到下个界面
		case 12:
			// With "intent_publish" present, the content screen only hands back its title and
			// content; these are kept so reopening it shows them.
			if (data.hasExtra("intent_publish")) {
				StageEditContentParams eParams = (StageEditContentParams) data.getExtras().getSerializable("intent_publish");
				params.title = eParams.edit_title;
				params.content = eParams.edit_content;
			} else {
				/** 活动内容修改成功返回 */
				if (params.isEdit == 2) {
					// Without that extra, publishing has finished. In edit mode the caller gets
					// RESULT_OK before this screen closes.
					Intent intent = new Intent();
					intent.putExtra("item", "");
					this.setResult(RESULT_OK, intent);
				}
				// Goes through the finish override, which deletes a local cover file.
				finish();
			}
			break;
		// 选择举办场次
		case 13: {
			// The returned list replaces the old one and is serialized again into fields_info.
			if (data.hasExtra("stage_play_intent")) {
				playList = (ArrayList<ServicePlayBean>) data.getExtras()
						.getSerializable("stage_play_intent");
				Gson gson = new Gson();
				String playJson = gson.toJson(playList);
				// 所有计划json化保存到一个字段中
				params.fields_info = playJson;
				playText.setText("已设置");
			}
		}
			break;
		// 选择报名选项
		case 14: {
			StageActRegOptParams requestParams = null;
			StringBuffer selectedOptionNames = new StringBuffer();
			StringBuffer selectedOptionIds = new StringBuffer();
			StringBuffer optionIsMustFlag = new StringBuffer();
			// listAll is kept so the options screen can show every option again; listSelect
			// supplies the submitted ids.
			if (data.hasExtra("params_opt_to_last")) {
				requestParams = (StageActRegOptParams) data.getExtras().getSerializable("params_opt_to_last");
			}
			regOptions = requestParams.listAll;
			selectedRegOptions = requestParams.listSelect;
			// 默认已选
			selectedOptionNames.append("姓名、");
			selectedOptionNames.append("手机号、 ");

			// 其他参与选项
			if (requestParams != null	&& AppUtils.isNotEmptyList(selectedRegOptions)) {
				// Ids and must-flags are joined with the separator from AppUtils.getSeparator in
				// selection order, so both strings line up by position.
				for (int i = 0; i < selectedRegOptions.size(); i++) {
					selectedOptionNames.append(selectedRegOptions.get(i).name
							+ AppUtils.getSeparator(1, selectedRegOptions.size(), i));
					selectedOptionIds.append(selectedRegOptions.get(i).oid
							+ AppUtils.getSeparator(2, selectedRegOptions.size(), i));
					optionIsMustFlag.append(selectedRegOptions.get(i).must
							+ AppUtils.getSeparator(2, selectedRegOptions.size(), i));
				}
			}
			// Written even when nothing extra is selected, and then both are empty strings.
			params.poids = selectedOptionIds.toString();
			params.pomust = optionIsMustFlag.toString();
			regOptionsText.setText("已设置");
		}
			break;
		default:
			break;
		}
	}

	/**
	 * True only while a category-row tap waits for the type list; typesCallback resets it after a
	 * successful load.
	 */
	private boolean pendingTypeDialog = false;

	/**
	 * Sends a signed request with no other parameters; it is called once in onCreate and again
	 * from the category row if the list is still empty.
	 */
	private void loadActivityTypes() {
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/event/getType", params, typesCallback);
	}

	/**
	 * Shared by the onCreate load and the on-demand load, so either success fills labelTypes and
	 * typeNames.
	 */
	private RequestCallBack<String> typesCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String response = responseInfo.result;
			DialogUtils.dismissLoadingDialog();
			// An empty body only dismisses the loading dialog and changes nothing else.
			if (!StringUtils.isEmpty(response)) {
				Gson gson = new Gson();
				RespLabelType respTypes = null;
				try {
					respTypes = gson.fromJson(response, RespLabelType.class);
				} catch (JsonSyntaxException e) {
					respTypes = null;
				}
				// A success replaces labelTypes and rebuilds typeNames from it in the same order.
				if (respTypes != null && respTypes.getStatus() == 1) {
					labelTypes = respTypes.getData();
					typeNames = new String[labelTypes.size()];
					for (int i = 0; i < labelTypes.size(); i++) {
						typeNames[i] = labelTypes.get(i).getName();
					}
					// Opens the dialog only if the user tapped the category row while the list was
					// loading.
					if (pendingTypeDialog) {
						DialogUtils.showListDialog(activity,R.string.relay_center_manage_edit_type,typeNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								selectedTypeIndex = which;
								actTypeText.setText(typeNames[selectedTypeIndex]);
								String actTypeId = labelTypes.get(selectedTypeIndex).getId();
								params.metid = actTypeId;
								dialog.dismiss();
							}
						});
					}
					// On a bad status or a failure this stays as it was, so a pending dialog can
					// still open after a later successful load.
					pendingTypeDialog = false;
				} else {
					if (respTypes != null && !TextUtils.isEmpty(respTypes.getMessage())) {
						DialogUtils.showToast(activity, respTypes.getMessage());
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Dismisses the dialog opened by either the category row or loadEventDetail and shows
			// a timeout message.
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity, getResources().getString(R.string.string_info_timeout));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity must be set first, because the loading dialogs and callbacks use it.
		activity = this;
		initParams();
		// The type list is requested before the intent is read, so in edit mode both requests are
		// in flight at once.
		setContentField(R.layout.activity_publish_service_layout_v3);
		// 获取活动分类
		loadActivityTypes();
		// 读取传递
		readIntentExtras();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 退出修改页面
	 */
	public void confirmExit() {
		// Closes at once only when category, sub-category, cover, area, address and sessions are
		// all empty; the preset price type and promotion mode do not count. Anything else asks for
		// confirmation.
		if (StringUtils.isEmpty(params.type)//项目分类
				&& StringUtils.isEmpty(params.metid)//活动分类
				&& StringUtils.isEmpty(coverUrl)//封面
				&& StringUtils.isEmpty(locateText.getText())//地区
				&& StringUtils.isEmpty(addressEdit.getText())//详细地址
					&& params.fields_info == null) {//场次 
			// 所有值都没填写才可退出
			finish();
			return;
		}
		// The dialog is shown first and its callback is attached right after; confirming finishes,
		// cancelling does nothing.
		DialogUtils.showAttentionDialog(activity,
				"您的内容还未发布，确定退出吗？", "确定",
				"取消");
		DialogUtils.setCallback(new DialogUtils.DialogCallback() {
			@Override
			public void onConfirmClick() {
				StagePublishService_V3Activity.this.finish();
			}
			
			@Override
			public void onCancleClick() {
				
			}
		});
	}

	@Override
	public void finish() {
		// All exits pass through here, including a confirmed exit and a finished publish.
		super.finish();
		// 封面
		if (FileUtils.isFileExist(coverUrl)) {
			// The cover file is removed only when coverUrl names an existing file.
			FileUtil.deleteRecursively(coverUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is intercepted; it is consumed so the confirmation decides
		// whether to close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			/**确认退出设置*/
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onViewAction(View view) {
		// Views are bound here, and the title bar's left button leads to the same exit
		// confirmation as the back key.
		super.onViewAction(view);
		// 绑定控件
		bindViews();
		setTitleAndLeftAction("填写信息",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
	}

	@Override
	protected void startSelectPics() {
		super.startSelectPics();
		// Configures the shared image selector for images only; its result comes back under
		// request code 1 and moves on to cropping.
		SelectImageParams sParams = new SelectImageParams();
		sParams.type = 0;
		sParams.isShow = true;
		sParams.isGetVideo = false;
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra("intent_selectimage", sParams);
		startActivityForResult(intent, 1);
	}
}
