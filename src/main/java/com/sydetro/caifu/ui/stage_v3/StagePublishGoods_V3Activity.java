/*
 * Runs the first step of publishing a stage goods item: the user fills in a cover image, a
 * category, a start time, a spec list and an address, and all of it is gathered into one shared
 * StageGoodsParams_v3. Each choice opens a child screen or a network-backed picker, and
 * onActivityResult writes the result back by request code: 91 for image pick, 2 for crop, 17 for
 * specs, 92 for address, 94 for category and 95 for the content step. When the intent carries
 * "gid", the existing goods is fetched and fillFromEdit fills the form, which turns the flow into
 * an edit. publishGoods checks every field and then hands goodsParams to
 * StageEditContent_V3Activity.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.common.GoodsTypeBean;
import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.StageEditContentParams;
import com.sydetro.caifu.bean.params.StageGoodsParams_v3;
import com.sydetro.caifu.bean.register.AddressBean;
import com.sydetro.caifu.bean.stage_v3.GoodsEdit;
import com.sydetro.caifu.bean.stage_v3.GoodsEditBean;
import com.sydetro.caifu.common.CityPop_2Activity;
import com.sydetro.caifu.common.GoodsTypePopActivity;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.StringHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StagePublishGoods_V3Activity extends BaseFragmentActivity {

	private Activity activity;
	
	/* params */
	private StageGoodsParams_v3 goodsParams;
	
	/**
	 * Shared client for the detail load and the category load; loadAddressList creates its own
	 * client instead.
	 */
	private HttpUtils httpUtils;
	
	private ImageView coverImage;
	/**
	 * Either a local path from the crop screen or the cover string from loaded goods data;
	 * publishGoods copies it into goodsParams.cover.
	 */
	private String coverPath;
	
	private LinearLayout goodsTypeLayout;
	private TextView goodsTypeText;
	/**
	 * Second-level category id from the category picker; it is kept across picks, so a result
	 * without "second_id" reuses the previous value.
	 */
	private String secondTypeId;
	
	private String cityId;
	
	private LinearLayout timeStartLayout;
	private TextView timeStartText;
	
	// 规格
	private LinearLayout goodsSpecLayout;
	private TextView goodsSpecStatus;
	/**
	 * After a spec result or an edit load this is the same list object as goodsParams.spec_info,
	 * and it is sent back to the spec screen as its starting data.
	 */
	private ArrayList<GoodsSpecInfo> goodsSpecs;

	private LinearLayout locateLayout;
	private TextView locateText;
	
	private Button releaseButton;
	
	// 自定义时间选择dialog
	private Dialog pickerDialog;
	
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button cancelButton;
	private Button okButton;
	
	// 选择时间
	private String selectedTime;
	
	private GoodsEditBean goodsEditBean;
	private String goodsId;
	
	private TextView pictureTipText;
	
	private String fromH5Goods; //从h5跳过来的标识
	
	/**
	 * Handles the response for editing existing goods; the form is filled only when the session
	 * check passes, parsing succeeds, data is present and status equals 1.
	 */
	private RequestCallBack<String> loadCallback = new RequestCallBack<String>() {
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
			DialogUtils.dismissLoadingDialog();
			
			DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
			
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> resp) {
			
			// The BOM is stripped before parsing so Gson sees plain JSON.
			resp.result = AppUtils.stripBom(resp.result);

			String info = resp.result;
			
			DialogUtils.dismissLoadingDialog();
			
			boolean isNormalRequest = true;
			// The session handler decides whether the response may be processed and shows its own
			// toast when it may not.
			if(LoginSessionHandler.handleResponseWithToast(activity, info, isNormalRequest)) {
				
				try {
					Gson gson = new Gson();
					goodsEditBean = gson.fromJson(info, GoodsEditBean.class);
				} catch (JsonSyntaxException exception) {
					DialogUtils.showToast(activity, getString(R.string.string_info_exception));
				}
				// A JSON error leaves goodsEditBean at its previous value, which is usually null,
				// so no form fill happens.
				if(goodsEditBean != null && goodsEditBean.data != null && (goodsEditBean.getStatus() == 1)) {
					
					// 填充页面
					fillFromEdit(goodsEditBean.data);
					
				} else {
					if(goodsEditBean != null) {
						DialogUtils.showToast(activity, goodsEditBean.getMessage());
					}
				}
			}
		}
	};
	
	/**
	 * Walks the picker's view tree depth-first, descending only into LinearLayout children; the
	 * first nested LinearLayout that yields any NumberPicker ends the search at once, while
	 * NumberPickers that are direct children of one group are all collected.
	 */
	private List<NumberPicker> findNumberPickers(ViewGroup group) {
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		if (group != null) {
			View child = null;
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				child = group.getChildAt(i);

				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPickers((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				}

			}
		}
		return npList;
	}
	
	/**
	 * Looks up the form views, wires their click listeners and marks the params as type "1"; it
	 * needs goodsParams to exist already.
	 */
	private void bindViews(View view) {
		coverImage = (ImageView) view.findViewById(R.id.v3_id_iv_icon);
		coverImage.setOnClickListener(viewClickListener);
		
		goodsTypeLayout = (LinearLayout) view.findViewById(R.id.v3_id_layout_goods_type);
		goodsTypeText = (TextView) view.findViewById(R.id.v3_id_tv_goods_type);
		goodsTypeLayout.setOnClickListener(viewClickListener);
		
		timeStartLayout = (LinearLayout) view.findViewById(R.id.id_layout_time_start);
		timeStartText = (TextView) view.findViewById(R.id.v3_id_tv_time_start);
		// The start-time row gets its own listener, which opens the bottom date/time dialog.
		timeStartLayout.setOnClickListener(new TimeStartClickListener());
		
		goodsSpecLayout = (LinearLayout) view.findViewById(R.id.id_layout_goods_spec);
		goodsSpecStatus = (TextView)view.findViewById(R.id.tv_spec_status);
		goodsSpecLayout.setOnClickListener(viewClickListener);
		
		locateLayout = (LinearLayout) view.findViewById(R.id.v3_id_layout_locate);
		locateText = (TextView) view.findViewById(R.id.v3_id_tv_locate);
		locateLayout.setOnClickListener(locateClickListener);
		
		releaseButton = (Button) view.findViewById(R.id.v3_id_btn_release);
		releaseButton.setOnClickListener(viewClickListener);
		
		// type is set here and never changed by this activity.
		goodsParams.type = "1";
		
		// 默认提示
		pictureTipText = (TextView) view.findViewById(R.id.tv_default_add_picture_tip);
	}
	
	/**
	 * Makes the wheels inside a DatePicker or TimePicker narrower so the date and time pickers fit
	 * side by side in the bottom dialog.
	 */
	private void styleNumberPickers(FrameLayout dateTimePicker) {
		List<NumberPicker> numberPickers = findNumberPickers((ViewGroup) dateTimePicker);
		for (NumberPicker picker : numberPickers) {
			styleNumberPicker(picker);
		}
	}
	
	private void styleNumberPicker(NumberPicker picker) {
		// Each wheel is fixed at 45dp wide with 5dp margins left and right; the height stays at
		// wrap_content.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 45.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setMargins(AppUtils.dpToPx(activity, 5.0F), 0, AppUtils.dpToPx(activity, 5.0F), 0);
		picker.setLayoutParams(p);
	}
	
	// 编辑时调用
	private void fillFromEdit(GoodsEdit data) {
		pictureTipText.setVisibility(View.GONE);
		
		// isEdit = 2 together with the server id marks these params as an update of existing
		// goods.
		goodsParams.isEdit = 2;
		goodsParams.id = data.id;
		goodsParams.name = data.name;
		goodsParams.intro = data.intro;
		
		coverPath = data.cover;
		
		// Empty cover values keep the default image, but coverPath is still overwritten with the
		// empty value, so publishGoods will ask for a cover.
		if(!StringUtils.isEmpty(data.cover)) {
			AppUtils.loadImage(data.cover, coverImage, activity);
		}
				
		goodsParams.cate_id = data.cate_id;
		
		if(!StringUtils.isEmpty(data.type_name)) goodsTypeText.setText(data.type_name);

		goodsParams.start_time = data.start_time;
		
		// The text view shows the loaded start time; publishGoods later reads the time back from
		// this view rather than from the params.
		if(!StringUtils.isEmpty(data.start_time)) timeStartText.setText(data.start_time);
		
		goodsParams.city_id = data.city;
		
		if(!TextUtils.isEmpty(data.address_name)) locateText.setText(data.address_name);

		// Specs are only taken over when the server sends a non-empty list, otherwise the status
		// text keeps its unset state.
		if(data.spec_info != null && data.spec_info.size() > 0) {
			
			goodsSpecs = data.spec_info;
			
			// 填充数据
			goodsParams.spec_info = goodsSpecs;
			goodsSpecStatus.setText("已设置");
		}		
	}
	
	/**
	 * true means cancel and leaves the shown time unchanged; false formats the current picker
	 * values and shows them.
	 */
	private void applyDateSelection(boolean options) {
		if (options) // cancel clicked
		{
		} else {
			selectedTime = formatPickedTime();

			timeStartText.setText(selectedTime);
		}
	}

	/**
	 * Each dialog button passes its cancel flag to applyDateSelection, and the dialog is then
	 * dismissed whichever button was clicked.
	 */
	private class DateDialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			boolean options = false;
			switch (v.getId()) {
			
			case R.id.repair_date_sel_cancel:
				options = true;
				applyDateSelection(options);
				break;
				
			case R.id.repair_date_sel_ok:
				options = false;
				applyDateSelection(options);
				break;
			default:
				break;
			}

			if(pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
		}
	}
	
	private class TimeStartClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The current text is passed along, but showDateTimePicker only stores it in
			// selectedTime and does not preset the pickers from it.
			String selectedDateAndTime = timeStartText.getText().toString();
			showDateTimePicker(selectedDateAndTime);
		}
	}
	
	
	/**
	 * Runs from onCreate; with a "gid" extra it starts the edit load, and the H5 marker is kept to
	 * be forwarded to the next step.
	 */
	private void loadIntentData() {
		if(getIntent().hasExtra("gid")) {
			goodsId = getIntent().getStringExtra("gid");
			loadGoodsDetail(goodsId);
		}
		fromH5Goods = getIntent().getStringExtra("from_h5_goods");
	}
	
	/**
	 * Posts the goods id as a signed body parameter; loadCallback receives the reply on success or
	 * failure.
	 */
	private void loadGoodsDetail(String goodsId) {

		DialogUtils.showLoadingDialog(activity, "正在加载……");
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", goodsId);
		
		RequestSigner.signParams(params);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/stagegoods/getInfo", params, loadCallback);
	}
	
	/**
	 * Builds "yyyy-MM-dd HH:mm" from the pickers, zero-padding each part below 10; DatePicker
	 * months are 0-based, so month index 2 becomes "03", and hour 7 with minute 5 becomes "07:05".
	 */
	private String formatPickedTime() {
		return (datePicker.getYear() 
				+ "-" 
				+ (datePicker.getMonth() + 1 < 10 ? ("0" + (datePicker.getMonth() + 1)) : (datePicker.getMonth() + 1))
				+ "-" 
				+ (datePicker.getDayOfMonth() < 10 ? ("0" + datePicker.getDayOfMonth()) : datePicker.getDayOfMonth())
				+ " " 
				+ (timePicker.getCurrentHour() < 10 ? ("0" + timePicker.getCurrentHour()) : timePicker.getCurrentHour()) 
				+ ":" 
				+ (timePicker.getCurrentMinute() < 10 ? ("0" + timePicker.getCurrentMinute()) : timePicker.getCurrentMinute()));
	}
	
	
	/**
	 * Checks cover, category, start time, specs and address in that order; the first missing one
	 * shows a toast and stops, and only when all pass is the content step started with request
	 * code 95.
	 */
	private void publishGoods() {
		if(StringUtils.isEmpty(coverPath)) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.text_please_set_goods_cover));
			return;
		} else {
			goodsParams.cover = coverPath;
		}
		
		if(StringUtils.isEmpty(goodsParams.cate_id)) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.text_please_set_goods_type));
			return;
		}
		
		// The start time is taken from the visible text, so a time picked in the dialog or loaded
		// for editing both count.
		String upTime = timeStartText.getText().toString();
		if(StringUtils.isEmpty(upTime) ) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.text_please_set_goods_up_time));
			return;
		} else {
			goodsParams.start_time = upTime;
		}

		if(!AppUtils.isNotEmptyList(goodsParams.spec_info)) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.text_please_set_goods_spec));
			return;
		} else {
			// 校验
			if(!StringHelper.validateSpecs(activity, goodsParams.spec_info)) {
				return;
			}
		}
		
		// Both a shown address and a city id are needed; an address text without a city id gets
		// the separate error message.
		if(TextUtils.isEmpty(locateText.getText())) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.text_please_set_address));
			return;
		}
		
		if(TextUtils.isEmpty(goodsParams.city_id)) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.text_please_set_address_error));
			return;
		}
		
		Intent intent = new Intent(activity, StageEditContent_V3Activity.class);
		// The whole params object goes in as an extra, so later edits to goodsParams here are not
		// seen by the next screen until it is started again.
		intent.putExtra("goods_next_intent", goodsParams);
		intent.putExtra("from_h5_goods", fromH5Goods);
		startActivityForResult(intent, 95);
	}
	
	private View.OnClickListener locateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 隐藏输入法
			AppUtils.hideKeyboardIfActive(activity);
			
			switch(v.getId()) {
			case R.id.v3_id_layout_locate:
				// Request code 92 brings the picked address back through onActivityResult.
				loadAddressList(92);
				break;
			default:
				break;
			}
			
		}
	};
	
	// 确认退出
	public void confirmExit() {
		// Leaves without asking only when type, category, cover, address text and start time are
		// all empty; otherwise a confirm dialog appears and finish runs only on confirm.
		if(StringUtils.isEmpty(goodsParams.type) && StringUtils.isEmpty(goodsParams.cate_id) && StringUtils.isEmpty(coverPath) 
				&& StringUtils.isEmpty(locateText.getText()) && StringUtils.isEmpty(timeStartText.getText())) {
			finish();
		} else {
			DialogUtils.showAttentionDialog(activity, "您的内容还未发布，确定退出吗？", "确定", "取消");
			// The callback is registered after the dialog is shown and decides what its buttons
			// do.
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {
				@Override
				public void onConfirmClick() {
					StagePublishGoods_V3Activity.this.finish();
				}
				
				@Override
				public void onCancleClick() {
					
				}
			});
		}
	}
	
	/*************************
	 * 自定义dialog设置显示位置
	 ***********************/
	private class BottomDialog extends Dialog {

		public BottomDialog(Context context) {
			super(context, R.style.MyDialogStyleBottom);
		}
		
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// 删除封面图
		if(FileUtils.isFileExist(coverPath)) {
			FileUtil.deleteRecursively(coverPath);
		}
	}
	
	/***********************
	 * 获取省市区数据
	 ********************/
	public void loadAddressList(final int requestCode) {
		
		DialogUtils.showLoadingDialog(activity, "加载中……");
		
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("type", "1");
		
		RequestSigner.signParams(params);
		
		utils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/common/getAddress", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				
				resp.result = AppUtils.stripBom(resp.result);
				
				String info = resp.result;
				DialogUtils.dismissLoadingDialog();
				
				try {

					Gson gson = new Gson();
					AddressBean addressBean = gson.fromJson(info, AddressBean.class);
					
					if(addressBean != null && addressBean.getStatus() == 1) {
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("intent_address", addressBean);
						
						AppUtils.startActivityForResultWithExtras(activity, CityPop_2Activity.class, bundle, requestCode);
						
					} else {
						ToastUtils.show(activity, activity.getString(R.string.string_info_exception));
					}
					
				} catch (JsonSyntaxException e) {
					ToastUtils.show(activity, activity.getString(R.string.string_info_exception));
				}
			}
		});
	}
	
	/**************************
	 * 获取商品分类 数据
	 *****************************/
	public void loadGoodsTypes(final Activity activity, final int requestCode) {
		
		DialogUtils.showLoadingDialog(activity, "加载中……");
		
		RequestParams params = new RequestParams();
		
		RequestSigner.signParams(params);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/stagegoods/getGoodsCate", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, activity.getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				
				resp.result = AppUtils.stripBom(resp.result);
				
				String info = resp.result;
				DialogUtils.dismissLoadingDialog();
				
				try {

					Gson gson = new Gson();
					GoodsTypeBean goodsTypeBean = gson.fromJson(info, GoodsTypeBean.class);
					
					if(goodsTypeBean != null && goodsTypeBean.getStatus() == 1) {
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("intent_goodstype", goodsTypeBean);
						
						AppUtils.startActivityForResultWithExtras(activity, GoodsTypePopActivity.class, bundle, requestCode);
						
					} else {
						ToastUtils.show(activity, activity.getString(R.string.string_info_exception));
					}
					
				} catch (JsonSyntaxException e) {
					ToastUtils.show(activity, activity.getString(R.string.string_info_exception));
				}
			}
		});
	}
	
	/*****************
	 * 显示底部的日期和时间选择对话框
	 ********************/
	public void showDateTimePicker(String selectedDateAndTime) {
	    
	    // 创建自定义dialog
	    pickerDialog = new BottomDialog(activity);

		pickerDialog.setContentView(R.layout.dialog_date_time_picker_layout);

		Window window = pickerDialog.getWindow();
		
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.MyDialogStyleBottom);
		
		pickerDialog.setCanceledOnTouchOutside(true);
		pickerDialog.show();
		
		// 设置window宽高
	    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		datePicker = (DatePicker) pickerDialog.findViewById(R.id.date_picker);
		timePicker = (TimePicker) pickerDialog.findViewById(R.id.time_picker);
		cancelButton = (Button) pickerDialog.findViewById(R.id.repair_date_sel_cancel);
		okButton = (Button) pickerDialog.findViewById(R.id.repair_date_sel_ok);
		
		datePicker.setCalendarViewShown(false);
		timePicker.setIs24HourView(true);
		// Only the hour is preset to the current hour; the date and minute keep the pickers' own
		// initial values.
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); 
		timePicker.setCurrentHour(currentHour);  
		
		styleNumberPickers(datePicker);
		styleNumberPickers(timePicker);
		
		cancelButton.setOnClickListener(new DateDialogClickListener());
		okButton.setOnClickListener(new DateDialogClickListener());

		// selectedTime holds the earlier text, or "" when none was shown.
		if(TextUtils.isEmpty(selectedDateAndTime)) {
			selectedTime = "";
		} else {
			selectedTime = selectedDateAndTime;
		}
	}

	
	/**
	 * Shared click handler for the cover image, category row, spec row and release button,
	 * dispatched on view id.
	 */
	private View.OnClickListener viewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			
			case R.id.v3_id_iv_icon:
				// 隐藏输入法
				AppUtils.hideKeyboardIfActive(activity);
				// Cover picking goes on from here; startSelectPics below opens the image selector.
				getPermissionss();
				break;
				
			case R.id.v3_id_layout_goods_type:
				// 商品分类
				loadGoodsTypes(activity, 94);
				break;
				
			case R.id.id_layout_goods_spec:
				// Existing specs are sent along only when non-empty, so the spec screen starts
				// from what was set before.
				Intent intent = new Intent();
				intent.setClass(mContext, PublishGoodsSetSpecActivity.class);
				if(AppUtils.isNotEmptyList(goodsSpecs)){
					intent.putExtra("goods_spec_list", goodsSpecs);
				}
				startActivityForResult(intent, 17);
				break;
				
			case R.id.v3_id_btn_release: //决定
				publishGoods();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resurlt) {
		super.onActivityResult(requestCode, resultCode, resurlt);

		// Results are used only when RESULT_OK; a cancelled child screen leaves every field as it
		// was.
		if(resultCode == Activity.RESULT_OK) {
			
			switch(requestCode) {
			
			// Crop result: the cropped file becomes the cover and the hint text is hidden.
			case 2:
				if(resurlt != null && resurlt.hasExtra("image_crop_path")) {
					coverPath = resurlt.getStringExtra("image_crop_path");
					
					AppUtils.loadImage(coverPath, coverImage, activity);	
					
					// 隐藏帮助文字
					pictureTipText.setVisibility(View.GONE);
				}
				break;
				
			// Only the first selected image is cropped, and its result comes back as request code
			// 2.
			case 91:
				if (resurlt.hasExtra("selectimage_result")) {
					
					List<String> picList = resurlt.getStringArrayListExtra("selectimage_result");
					
					if(picList != null && picList.size() > 0) {
						
						Intent intent = new Intent(activity, ImageCropActivity.class);
						intent.putExtra("image_original_path", picList.get(0));
						startActivityForResult(intent, 2);
					}
				}
				break;
			
			case 17:// 商品规格
				if (resurlt.hasExtra("goods_spec_list")) {
					goodsSpecs = new ArrayList<GoodsSpecInfo>();
							
					// The returned list replaces goodsSpecs, but goodsParams.spec_info is updated
					// only when the list is non-empty, while the status text shows "set" in either
					// case.
					goodsSpecs = (ArrayList<GoodsSpecInfo>) resurlt.getExtras().getSerializable(
							"goods_spec_list");
					if(AppUtils.isNotEmptyList(goodsSpecs)){
						goodsParams.spec_info = goodsSpecs;
					}
					goodsSpecStatus.setText("已设置");
					goodsSpecStatus.setTextColor(Color.parseColor("#000000"));
				}
				break;
			
			case 92: // 地址
				
				if(resurlt != null) {
					
					String area = "";
					
					if(resurlt.hasExtra("address_string")) {
						area = resurlt.getStringExtra("address_string");
					}
					
					// Without a "city_id" extra, the city id is cleared, so the city-id check in
					// publishGoods asks for the address again.
					if(resurlt.hasExtra("city_id")) {
						cityId = resurlt.getStringExtra("city_id");
					} else {
						cityId = null;
					}

					// An empty city id is stored as null, so publishGoods shows its address error.
					if(!StringUtils.isEmpty(cityId)) {
						goodsParams.city_id = cityId;
					} else {
						goodsParams.city_id = null;
					}
					
					// An empty address string keeps the previous address text, even though the
					// city id may have changed.
					if(!StringUtils.isEmpty(area)) {
						locateText.setText(area);
					}
				}
				break;

			case 94:// 选择商品分类
				if (resurlt.hasExtra("second_id")) {
					secondTypeId = resurlt.getExtras().getString("second_id");
				}
				if (resurlt.hasExtra("type_name")) {
					String typeName = resurlt.getExtras().getString("type_name");
					goodsTypeText.setText(typeName);
				}
				
				// The category is updated only when an id is present, so an empty pick keeps the
				// earlier category.
				if(!TextUtils.isEmpty(secondTypeId)) {
					goodsParams.cate_id = secondTypeId;
				}
				break;
				
			// The content step returns its title and body so the params keep them if publishing is
			// started again; a result without "intent_publish" closes this screen too.
			case 95:
				
				if(resurlt.hasExtra("intent_publish")) {
					StageEditContentParams publishParams = (StageEditContentParams) resurlt.getExtras().getSerializable("intent_publish");
					if(publishParams != null) {
						goodsParams.name = publishParams.edit_title;
						goodsParams.intro = publishParams.edit_content;
					}
				} else {
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// activity is assigned twice, with the same value both times.
		activity = this;
		// The params, the client and the spec list are created before the layout is set and before
		// loadIntentData, because binding and the edit load write into them.
		goodsParams = new StageGoodsParams_v3();
		httpUtils = new HttpUtils();
		goodsSpecs = new ArrayList<GoodsSpecInfo>();
		activity = this;
		
		setContentField(R.layout.activity_stage_publish_goods_layout);
		
		loadIntentData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press goes to confirmExit and is consumed; key repeats go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
		super.onViewAction(view);

		bindViews(view);
		
		setTitleAndLeftAction("填写信息", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmExit();
			}
		});
	}

	@Override
	protected void startSelectPics() {
		super.startSelectPics();
		SelectImageParams selectImageParams = new SelectImageParams();
		selectImageParams.type = 0;
		selectImageParams.isShow = true;
		selectImageParams.isGetVideo = false;
		
		
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra("intent_selectimage", selectImageParams);
		startActivityForResult(intent, 91);
	}

}
