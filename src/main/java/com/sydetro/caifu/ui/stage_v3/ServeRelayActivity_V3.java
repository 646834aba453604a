/*
 * Collects a stage's details on one Android screen, checks them, and passes a StageParams to
 * ServeRelayNextActivity for the next step. On create it registers on TopicBus and requests the
 * category list. When a "status" extra is present it also requests the stage's current data and
 * prefills the fields. The region picker (103), map (104) and tag picker (18) report back through
 * onActivityResult, which writes into both the fields and the shared stageParams. On submit,
 * validation runs in a fixed order and fillStageParams copies the checked values into stageParams
 * before it is serialized into the next intent.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.LabelParams;
import com.sydetro.caifu.bean.relay.CultureCate;
import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.sydetro.caifu.bean.relay.RespCultureCate;
import com.sydetro.caifu.bean.stage_v3.StageParams;
import com.sydetro.caifu.bean.stage_v3.UpDataMessageServe;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.FullWidthConverter;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.XmlCharValidator;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.ui.personal.PersonInfoLabelActivity;
import com.sydetro.caifu.ui.stage_v3.edittext.SolveEdittext;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * Serves as the click listener for every clickable view set up in initView, and as a TopicBus
 * listener so other screens can close it.
 */
public class ServeRelayActivity_V3 extends BaseActivity implements View.OnClickListener, TopicListener {
	/**
	 * Holds this instance so the anonymous callbacks and dialog listeners can use it as the
	 * Context for toasts, dialogs and intents.
	 */
	private Activity activity;

	/**
	 * One client sends both the category request and the update-info request.
	 */
	private HttpUtils httpUtils;

	private TextView reasonText;
	private RelativeLayout reasonLayout;
	private TextView captionText;

	// 驿站名称先校验后提交
	private EditText nameEdit;// 服务名称
	// 记住键盘表情输入前的内容
	private boolean nameRevert;
	/**
	 * Text saved in beforeTextChanged while no revert is running; filterEmoji restores it when an
	 * invalid two-char insert is found.
	 */
	private String lastName;
	private SolveEdittext summaryEdit;// 驿站简介
	// 记住键盘表情输入前的内容
	private boolean introRevert;
	private String lastIntro;
	private RelativeLayout stageChooser;// 选择分类
	private TextView stageChoiceText;
	/**
	 * Stays null until the category response is parsed by applyCultures; the chooser dialog is
	 * built from whatever this holds at click time.
	 */
	private String[] cateNames = null;
	// 当前选择驿站分类的位置
	private int selectedCateIndex = -1;
	/**
	 * Category id from the update-info response; it decides whether a new category choice clears
	 * the tags.
	 */
	private String serverCateId;// 服务端返回的分类id
	private EditText mobileEdit;// 服务电话
	private RelativeLayout tagLayout;// 默认标签
	private TextView styleLabel;
	private LinearLayout introLayout;

	private LinearLayout addressLayout;// 详细地址
	private LinearLayout locateLayout;// 所有地址
	private TextView locateText;
	private EditText addressEdit;// 详细地址
	/**
	 * Starts empty, so the first region result with a non-empty town counts as a change and clears
	 * the detailed address.
	 */
	private String prevTownId = "";
	private String addressString = "";
	/**
	 * Zero means no coordinates yet; the map intent passes them only when both are non-zero.
	 */
	private double lng = 0d, lat = 0d;

	private EditText workRangeEdit;// 经营范围
	private EditText workPhoneEdit;// 营业电话
	private EditText workTimeEdit;// 营业时间
	private ImageView mapIcon;

	private Button agreeButton;// 提交

	private String stageId;// 驿站编号
	private String status;// 驿站状态

	private String intro;// 简介
	private StringBuffer tagNames;// 标签名数组
	private StringBuffer tagIds;// 标签id数组
	private ArrayList<RelaySortLeft> tags;
	/**
	 * Sent to the tag picker with type, type_cate and the current tags; type_cate remembers which
	 * category the tags were picked for.
	 */
	LabelParams labelParams;
	/**
	 * Scratch buffer for joining picked tag ids; it is emptied after every tag result.
	 */
	private StringBuffer tagIdBuffer;// 选择标签缓存
	private String cateName;// 当前选择的分类
	private String selectedCateId;// 当前驿站分类id
	private String stageName;// 驿站名称
	/**
	 * tagArray holds tag ids joined by '&', for example ids 5 and 9 give "5&9".
	 */
	private String inputName, inputIntro, inputMobile, townId,
			stageAddress, workRange, workPhone, workTime,tagArray,tagIdsJoined;
	private ArrayList<CultureCate> cultures;// 驿站分类
	final private int tagRequestCode = 18;
	/**
	 * Filled in stages by the prefill response, the picker results and fillStageParams, then
	 * serialized to the next screen.
	 */
	private StageParams stageParams = new StageParams();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The detailed-address field is only clickable after a region pick, which makes it
		// non-focusable and gives it this listener. The map is opened with the detailed text if
		// present, otherwise with the region text.
		case R.id.id_et_address:
			AppUtils.hideKeyboardIfActive(activity);
			Intent mapIntent = new Intent();
			mapIntent.setClass(activity, AddressOverlayActivity.class);
			String addressStr1 = null;
			if (!StringUtils.isEmpty(addressEdit.getText().toString())) {
				addressStr1 = addressEdit.getText().toString();
			} else if (!StringUtils.isEmpty(locateText.getText().toString())) {
				addressStr1 = locateText.getText().toString();
			}
			if (!StringUtils.isEmpty(addressStr1)) {
				mapIntent.putExtra("detail_address", addressStr1);
			}
			// Both coordinates must be non-zero; for example lat 0 with lng 121 sends neither, and
			// the map starts without a position.
			if (0.0 != lat && 0.0 != lng) {
				mapIntent.putExtra("lat", lat);
				mapIntent.putExtra("lng", lng);
			}
			mapIntent.putExtra("detail_address_flag", "1");
			// The result comes back as request 104, whose addrStr, mLat and mLng extras are read
			// in onActivityResult.
			startActivityForResult(mapIntent, 104);
			break;

		case R.id.id_layout_locate:
			// The region result returns as request 103 with address_string and town_id extras.
			AppUtils.fetchAddressForResult(activity, 103);
			break;

		case R.id.ll_chose_stage://选择分类
			// The dialog preselects selectedCateIndex, which is -1 until a choice is made, so
			// nothing is preselected at first.
			DialogUtils
					.showSingleChoiceDialog(activity, getResources().getString(R.string.relay_apply_type_title), cateNames,
							selectedCateIndex, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							selectedCateIndex = which;
							stageChoiceText.setText(cateNames[which]);
							selectedCateId = cultures.get(which).getId();
							// Tags belong to the category they were picked for: type_cate from the
							// last tag pick, or else the server's category. If the new choice
							// differs, the tags are dropped and the label goes back to its
							// placeholder. Example: the server category is "4" and the user picks
							// "7", so the tags are cleared.
							String tagCate = labelParams.type_cate != null ? labelParams.type_cate : serverCateId;
							if (tagCate != null) {
								if (!selectedCateId.equals(tagCate)) {
									if(tags != null && tags.size() > 0){
										tags.clear();
									}
									// Submit compares against this exact text to detect that no
									// tags are chosen.
									styleLabel.setText("最多添加6个");
								}
							}
							dialog.dismiss();
						}
					});

			break;

		case R.id.ll_stage_lable:// 默认标签
			// A category is required first because it is sent to the tag picker as
			// labelParams.type_cate.
			if(StringUtils.isEmpty(selectedCateId)){
				ToastUtils.show(activity, "请先选择驿站分类");
			}else{
				Intent intent = new Intent(activity, PersonInfoLabelActivity.class);
				labelParams.type = "2";
				labelParams.type_cate = selectedCateId;
				labelParams.listTags = tags;
				intent.putExtra("labelParams", labelParams);
				startActivityForResult(intent, tagRequestCode);
			}
			break;

		case R.id.ll_introduction:// 驿站简介
			// Tapping the intro row makes the summary field focusable so it can take input.
			summaryEdit.setFocusable(true);
			summaryEdit.setFocusableInTouchMode(true);
			break;

		// Same path as a click on the detailed-address field: hide the keyboard, then open the map
		// with the best address text and any known coordinates.
		case R.id.id_iv_map: {
			AppUtils.hideKeyboardIfActive(activity);
			Intent mapIntent1 = new Intent();
			mapIntent1.setClass(activity, AddressOverlayActivity.class);
			String addressStr = null;
			if (!StringUtils.isEmpty(addressEdit.getText().toString())) {
				addressStr = addressEdit.getText().toString();
			} else if (!StringUtils.isEmpty(locateText.getText().toString())) {
				addressStr = locateText.getText().toString();
			}
			if (!StringUtils.isEmpty(addressStr)) {
				mapIntent1.putExtra("detail_address", addressStr);
			}
			if (0.0 != lat && 0.0 != lng) {
				mapIntent1.putExtra("lat", lat);
				mapIntent1.putExtra("lng", lng);
			}
			mapIntent1.putExtra("detail_address_flag", "1");
			startActivityForResult(mapIntent1, 104);
		}
			break;

		case R.id.btn_agree: {// 提交
			AppUtils.hideKeyboardIfActive(this);

			inputName = nameEdit.getText().toString().trim();// 名称
			inputIntro = summaryEdit.getText().toString().trim();// 简介
			inputMobile = mobileEdit.getText().toString().trim();// 服务电话

			// validateInput shows a toast and returns true when input is invalid, so each step
			// goes on only on false. The order is name, category, mobile, intro, tags, region,
			// detailed address, scope, phone, then hours. The first failure leaves the switch
			// through break.
			if (!validateInput(1, inputName)) {
				if (StringUtils.isEmpty(selectedCateId)) {// 驿站分类
					ToastUtils.show(activity, "请选择驿站分类");
					break;
				}

				// The && short-circuits, so the intro is checked only after the mobile passes, and
				// only one toast appears.
				if (!validateInput(2, inputMobile) && !validateInput(3, inputIntro)) {
					// Tag presence is judged by the label text, not by the tags list.
					if (styleLabel.getText().toString().equals("最多添加6个")) {// 标签
						ToastUtils.show(activity, "请添加驿站标签");
						break;
					}
					// townId is set only by a region result or by the prefill response.
					if(TextUtils.isEmpty(townId)){
						ToastUtils.show(activity, "请选择地址");
						break;
					}
					String str = addressEdit.getText().toString().trim();// 详细地址
					if (TextUtils.isEmpty(str)) {
						ToastUtils.show(activity, "请选择详细地址");
						break;
					}
					stageAddress = str;

					str = workRangeEdit.getText().toString().trim();// 经营范围
					if (TextUtils.isEmpty(str)) {
						ToastUtils.show(activity, "请输入经营范围");
						break;
					}
					// The trimmed scope must be 2 to 100 chars; for example a 1-char entry is
					// rejected and a 100-char entry passes.
					if(str.length() < 2 || str.length() > 100){
						ToastUtils.show(activity, "请输入2-100个字以内的经营范围");
						break;
					}
					if (AppUtils.containsLetter(workRangeEdit.getText().toString().trim())) {
						ToastUtils.show(activity, "经营范围不能包含英文字符");
						break;
					}
					workRange = str;

					str = workPhoneEdit.getText().toString().trim();// 营业电话
					if (TextUtils.isEmpty(str)) {
						ToastUtils.show(activity, "请输入营业电话");
						break;
					}
					if (!AppUtils.isPhoneNumber(str)) {
						ToastUtils.show(activity, "请输入正确的营业电话");
						break;
					}
					workPhone = str;

					str = workTimeEdit.getText().toString().trim();// 营业时间
					// Business hours are optional; an empty field is sent as an empty string.
					if (!TextUtils.isEmpty(str)) {
						workTime = str;
					} else {
						workTime = "";
					}
					// Must run before stageParams is serialized, or the intent would carry values
					// from before this submit.
					fillStageParams();
					// For status "2" or "3" the params also carry status and sid; otherwise only
					// the filled params go. Both paths use request code 100, whose result replaces
					// stageParams.
					if(!StringUtils.isEmpty(status) && (status.equals("2") || status.equals("3"))){
						Intent intent = new Intent(activity, ServeRelayNextActivity.class);
						Bundle b = new Bundle();
						stageParams.status = status;
						stageParams.sid = stageId;
						b.putSerializable("STAGE_PARAMS", stageParams);
						intent.putExtras(b);
						activity.startActivityForResult(intent, 100);
					}else{
						Intent intent = new Intent(activity, ServeRelayNextActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("STAGE_PARAMS", stageParams);
						intent.putExtras(b);
						activity.startActivityForResult(intent, 100);
					}
				}
			}
		}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with removeListener in onDestroy.
		TopicBus.getInstance().addListener(this);
		// initView reads activity and status, which initData sets, so initData runs before the
		// layout is set.
		initData();
		setContentField(R.layout.serve_relay_activity);
		// Categories are requested on every open, whether or not a status was given.
		requestCultureCates();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}
	/**
	 * 匹配数据，绑定初始数据
	 */
	private void initData() {
		// The tag buffers and the list are created here, so the append calls in the callbacks
		// never meet a null buffer.
		this.activity = this;
		httpUtils = new HttpUtils();
		// 获取传id
		status = getIntent().getStringExtra("status");
		stageId = getIntent().getStringExtra("sid");
		tagIdBuffer = new StringBuffer();
		tagIds = new StringBuffer();
		tagNames = new StringBuffer();
		tags = new ArrayList<RelaySortLeft>();
		labelParams = new LabelParams();
	}
	/**
	 * 初始化控件
	 * @param view
	 */
	private void initView(View view) {
		// Binds the views and listeners, and with a status present it starts the prefill request.
		reasonText = (TextView) view.findViewById(R.id.tv_reason);
		captionText = (TextView) view.findViewById(R.id.tv_caption);
		reasonLayout = (RelativeLayout) view.findViewById(R.id.rl_reason);
		nameEdit = (EditText) view.findViewById(R.id.et_stage_name);
		nameEdit.setTextColor(ContextCompat.getColor(mContext, R.color.text_bg));
		// Mode 2 sends name edits through the emoji revert and the over-10 warning; mode 3 below
		// does the same for the intro with a 3000 limit.
		nameEdit.addTextChangedListener(new InputWatcher(2));
		stageChooser = (RelativeLayout) view.findViewById(R.id.ll_chose_stage);
		stageChooser.setOnClickListener(this);
		mobileEdit = (EditText) view.findViewById(R.id.ed_pehone_number);
		mobileEdit.setTextColor(ContextCompat.getColor(mContext, R.color.text_bg));
		styleLabel = (TextView) view.findViewById(R.id.stage_tv_style_lable);// 默认标签
		introLayout = (LinearLayout) view.findViewById(R.id.ll_introduction);
		introLayout.setOnClickListener(this);
		summaryEdit = (SolveEdittext) view.findViewById(R.id.ed_summary);
		summaryEdit.setTextColor(ContextCompat.getColor(mContext, R.color.text_bg));
		summaryEdit.addTextChangedListener(new InputWatcher(3));
		stageChoiceText = (TextView) view.findViewById(R.id.chose_stage);
		tagLayout = (RelativeLayout) view.findViewById(R.id.ll_stage_lable);// 默认标签
		tagLayout.setOnClickListener(this);
		locateLayout = (LinearLayout) view.findViewById(R.id.id_layout_locate);
		locateLayout.setOnClickListener(this);
		addressLayout = (LinearLayout) view.findViewById(R.id.id_layout_address);
		// Hidden until a region is picked or the prefill brings a detailed address.
		addressLayout.setVisibility(View.GONE);
		mapIcon = (ImageView) view.findViewById(R.id.id_iv_map);
		mapIcon.setOnClickListener(this);
		locateText = (TextView) view.findViewById(R.id.id_tv_locate);
		addressEdit = (EditText) view.findViewById(R.id.id_et_address);
		// The address, scope and hours fields use the shared emoji filter; name and intro use
		// InputWatcher instead.
		DynamicActions.bindEmojiFilter(addressEdit, activity);
		workRangeEdit = (EditText) view.findViewById(R.id.et_range);
		DynamicActions.bindEmojiFilter(workRangeEdit, activity);
		workPhoneEdit = (EditText) view.findViewById(R.id.et_phone);
		workTimeEdit = (EditText) view.findViewById(R.id.et_time);
		DynamicActions.bindEmojiFilter(workTimeEdit, activity);
		agreeButton = (Button) view.findViewById(R.id.btn_agree);
		agreeButton.setOnClickListener(this);
		if(!StringUtils.isEmpty(status)){
			// For status "3" the category cannot be changed, and requestUpdateInfo sends type "2"
			// instead of "1".
			if("3".equals(status)){
				stageChooser.setClickable(false);
			}
			requestUpdateInfo();
		}
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		this.setTitle("填写信息");
		initView(contentView);
	}

	/**
	 * Only RESULT_OK is handled, so a cancelled sub-screen leaves all state as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case tagRequestCode:// 标签
				// The picker result replaces the whole tags list rather than merging with it.
				tags = (ArrayList<RelaySortLeft>) data.getExtras().get("tags");
				if (tags != null) {
					for (int i = 0; i < tags.size(); i++) {
						String j = tags.get(i).getId();
						// Each id is followed by '&' ("5&9&"), and the last '&' is cut below to
						// give "5&9". An empty list leaves tagArray as it was.
						tagIdBuffer.append(j).append("&");
					}
					String tagIds = tagIdBuffer.toString();
					this.styleLabel.setText("已选择" + tags.size() + "个");
					if (!StringUtils.isEmpty(tagIds)) {
						tagArray = tagIds.substring(0, tagIds.lastIndexOf("&"));
					}
					// Cleared so the next tag result starts from an empty buffer.
					tagIdBuffer.setLength(0);
				}
				break;
				
			case 100://提交返回时回显
				// The next screen returns its edited params under "creat_params", so coming back
				// keeps what was entered there.
				stageParams = (StageParams) data.getExtras().getSerializable("creat_params");
				break;

			case 103:
				if (data != null) {
					// A region was already shown, so the old coordinates are reset to 0 and the
					// map will not reopen at a position from another region.
					if (!TextUtils.isEmpty(locateText.getText().toString())) {
						lat = 0;
						lng = 0;
					}
					if (data.hasExtra("address_string")) {
						addressString = data.getStringExtra("address_string");
						locateText.setText(addressString);
						stageParams.address = addressString;
					}
					if (data.hasExtra("town_id")) {
						townId = data.getStringExtra("town_id");
						// A different town makes the old detailed address invalid, so it is
						// cleared and the new town is remembered.
						if (!prevTownId.equals(townId)) {
							addressEdit.setText("");
							prevTownId = townId;
						}
						if(!TextUtils.isEmpty(townId)){
							stageParams.town_id = townId;
						}
					}
					addressLayout.setVisibility(View.VISIBLE);
					// The detailed address is not typed directly: the field takes no focus, and a
					// click opens the map.
					addressEdit.setFocusable(false);
					addressEdit.setOnClickListener(this);
				}
				break;
			case 104:
				if (data != null) {
					String addrStr = data.getStringExtra("addrStr");
					// A missing extra defaults to 0.0, which the check below treats as failure.
					lat = data.getDoubleExtra("mLat", 0.0d);
					lng = data.getDoubleExtra("mLng", 0.0d);
					String latStr = lat + "";
					String lngStr = lng + "";
					// The check compares strings, so only a value that prints as "0.0" counts as
					// missing; on failure the field stays click-only.
					if (StringUtils.isEmpty(latStr) || latStr.equals("0.0") || StringUtils.isEmpty(lngStr) || lngStr.equals("0.0")) {
						ToastUtils.show(activity, "获取经纬度失败，请稍后重试!");
						addressEdit.setFocusable(false);
						addressEdit.setOnClickListener(this);
					} else {
						stageParams.lat = latStr;
						stageParams.lng = lngStr;
					}
					// Coordinates from this result are already stored even when the address text
					// is missing.
					if (StringUtils.isEmpty(addrStr)) {
						ToastUtils.show(activity, "获取地址失败，请稍后重试!");
						addressEdit.setFocusable(false);
						addressEdit.setOnClickListener(this);
						break;
					}
					// With a map address the field becomes editable, and the cursor goes to the
					// end of the filled text.
					addressEdit.setFocusable(true);
					addressEdit.setFocusableInTouchMode(true);
					addressEdit.setText(addrStr);
					stageAddress = addrStr;
					addressEdit.setSelection(addrStr.length());
					addressEdit.setFocusable(true);
				}

				break;
			}
		}

	}

	/**
	 * Watches one field by mode: 2 for the name and 3 for the intro; other modes do nothing.
	 */
	private class InputWatcher implements TextWatcher {

		private int mode;
		CharSequence beforeNameText, beforeIntroText;

		private InputWatcher(int i) {
			mode = i;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			switch (mode) {
			case 2:
				filterEmoji(s, start, mode, count);
				break;
			case 3:
				filterEmoji(s, start, mode, count);
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			switch (mode) {
			case 2:
				beforeNameText = s;
				// During a revert, the restoring setText fires this again; skipping the save keeps
				// the text from before the rejected insert.
				if (!nameRevert) {
					lastName = s.toString();
				}
				break;
			case 3:
				beforeIntroText = s;
				if (!introRevert) {
					lastIntro = s.toString();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (mode) {
			case 2:
				// Only warns when over 10 or 3000 chars; the text is not cut, and submit does the
				// real length check.
				if (beforeNameText.length() > 10) {
					ToastUtils.show(
							activity,
							getResources().getString(
									R.string.register_text_name_warning_text));
				}
				break;
			case 3:
				if (beforeIntroText.length() > 3000) {
					ToastUtils
					.show(activity,
							getResources()
							.getString(
									R.string.register_text_name_warning_max_text));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the update-info response and prefills the form and stageParams from it.
	 */
	private RequestCallBack<String> stageCallback = new RequestCallBack<String>() {// 获取数据后

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(activity,
					getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Strips the BOM first so Gson can parse the body.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String str = responseInfo.result;
			// Parsing goes on only when this returns true.
			if (LoginSessionHandler.handleResponseWithToast(mContext, str, true)) {
				UpDataMessageServe upDataMessage = null;
				Gson gson = new Gson();
				try {
					upDataMessage = gson.fromJson(str, UpDataMessageServe.class);
				} catch (JsonSyntaxException e) {
					// Malformed JSON is dropped without a message.
					return;
				}
				// A status other than 1 shows the server's message; otherwise the data branch
				// runs, guarded against a null object.
				if (upDataMessage != null && upDataMessage.getStatus() != 1) {
					DialogUtils.showToast(activity,
							upDataMessage.getMessage());
				} else {
					if (upDataMessage != null && upDataMessage.getData() != null) {

						if(!TextUtils.isEmpty(upDataMessage.getData().reason)){
							reasonLayout.setVisibility(View.VISIBLE); 
							reasonText.setText(upDataMessage.getData().reason);
							captionText.setVisibility(View.GONE);
						}else{
							reasonText.setVisibility(View.GONE); 
							captionText.setVisibility(View.VISIBLE);
						}
						serverCateId = upDataMessage.getData().getCate_id();// 当前分类id
						intro = upDataMessage.getData().getIntro();// 简介
						ArrayList<RelaySortLeft> tagList = upDataMessage.getData().stage_tag;
						// The server tags replace the local list only when at least one is
						// returned.
						if(tagList.size() > 0){
							tags = tagList;
						}
						stageName = upDataMessage.getData().getName();// 名称
						// Using the server category as the current choice lets the tag picker and
						// submit work without choosing again.
						selectedCateId = serverCateId;
						cateName = upDataMessage.getData().culture_cate_name;
						if (!StringUtils.isEmpty(intro)) {
							summaryEdit.setText(intro);
						}
						if (!StringUtils.isEmpty(stageName)) {
							nameEdit.setText(stageName);
						}
						if (!StringUtils.isEmpty(cateName)) {
							stageChoiceText.setText(cateName);
						}
						String phone = upDataMessage.getData().getMobile();
						if (!StringUtils.isEmpty(phone)) {
							mobileEdit.setText(phone);
						}
						// The region line joins province, city and town with spaces, for example
						// "P C T".
						String province = upDataMessage.getData().province_name + " ";
						String city = upDataMessage.getData().city_name + " ";
						String county = upDataMessage.getData().town_name;
						String address_detail = upDataMessage.getData().stage_address;
						stageParams.address = province + city + county;
						stageParams.stage_address = address_detail;
						locateText.setText(province + city + county);// 地区
						if(!TextUtils.isEmpty(address_detail)){
							addressLayout.setVisibility(View.VISIBLE);
							addressEdit.setText(address_detail);
						}

						// Setting townId here lets the region check on submit pass without a new
						// pick.
						if(!TextUtils.isEmpty(upDataMessage.getData().town)){
							stageParams.town_id = upDataMessage.getData().town;
							townId = upDataMessage.getData().town;
						}
						if(!TextUtils.isEmpty(upDataMessage.getData().lat)){
							stageParams.lat = upDataMessage.getData().lat;
							lat = Double.valueOf(upDataMessage.getData().lat);
						}
						if(!TextUtils.isEmpty(upDataMessage.getData().lng)){
							stageParams.lng = upDataMessage.getData().lng;
							lng = Double.valueOf(upDataMessage.getData().lng);
						}
						stageParams.permission = upDataMessage.getData().permission;
						if(!TextUtils.isEmpty(upDataMessage.getData().service_type)){
							stageParams.service_type = upDataMessage.getData().service_type;
						}else{
							// Falls back to "2" when the server sends no service type.
							stageParams.service_type = "2";
						}
						if(!TextUtils.isEmpty(upDataMessage.getData().license_img)){
							stageParams.license_img = upDataMessage.getData().license_img;
						}
						if(!TextUtils.isEmpty(upDataMessage.getData().identity_img)){
							stageParams.identity_img = upDataMessage.getData().identity_img;
						}
						if(!TextUtils.isEmpty(upDataMessage.getData().business_scope)){
							stageParams.business_scope = upDataMessage.getData().business_scope;
							workRangeEdit.setText(upDataMessage.getData().business_scope);
						}
						if(!TextUtils.isEmpty(upDataMessage.getData().tel)){
							stageParams.tel = upDataMessage.getData().tel;
							workPhoneEdit.setText(upDataMessage.getData().tel);
						}
						stageParams.shop_hours = upDataMessage.getData().shop_hours;
						workTimeEdit.setText(upDataMessage.getData().shop_hours);
						// Builds "5&9&" in tagIds and "a、b、" in tagNames from the server tags;
						// only the ids get their trailing separator cut.
						if(tagList.size() > 0){
							for (int i = 0; i < tags.size(); i++) {
								String j = tagList.get(i).getId();
								tagIds.append(j).append("&");

								String k = tagList.get(i).getContent();
								tagNames.append(k).append("、");
							}

							// This local shadows the field, so the field is reached through the
							// outer-class reference.
							String tagIds = ServeRelayActivity_V3.this.tagIds.toString();
							if (!StringUtils.isEmpty(tagIds)) {
								tagIdsJoined = tagIds.substring(0, tagIds.lastIndexOf("&"));
								tagArray = tagIdsJoined;
							}
							styleLabel.setText("已选择" + tagList.size() + "个");
						}
					}
				}
			}
		}
	};

	/**
	 * Handles the category list response that feeds the chooser dialog.
	 */
	private RequestCallBack<String> cateCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(activity,
					getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			// An empty body leaves the categories unloaded and cateNames null.
			if (!StringUtils.isEmpty(responseInfo.result)) {
				Gson gson = new Gson();
				RespCultureCate respCultureCate = null;
				try {
					respCultureCate = gson.fromJson(
							responseInfo.result, RespCultureCate.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				if (respCultureCate != null
						&& respCultureCate.getStatus() != 1) {
					DialogUtils.showToast(activity, respCultureCate.getMessage());
				} else {
					applyCultures(respCultureCate);// 填充驿站分类
				}
			}
		}
	};

	/**
	 * 获取数据后更新界面
	 * 
	 * @param respCultureCate
	 */
	private void applyCultures(RespCultureCate respCultureCate) {
		// cateNames is built parallel to cultures, so dialog index i maps to cultures.get(i) in
		// the chooser handler.
		cultures = respCultureCate.getData();
		cateNames = new String[cultures.size()];
		for (int i = 0; i < cultures.size(); i++) {
			cateNames[i] = cultures.get(i).getName();
		}
	}

	/**
	 * Sends a signed POST with no other parameters.
	 */
	private void requestCultureCates() {
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.stage.example/stage/getCultureCate",
				params, cateCallback);

	}
	/**
	 * Sends the stage id with type "2" for status "3" and "1" for any other status, then signs the
	 * request.
	 */
	private void requestUpdateInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", stageId);
		if("3".equals(status)){
			params.addBodyParameter("type", "2");
		}else{
			params.addBodyParameter("type", "1");
		}

		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.stage.example/stage/getUpdateInfo",
				params, stageCallback);

	}


	/**
	 * 输入键盘表情时恢复为输入前的内容
	 */
	private void filterEmoji(CharSequence s, int start, int mode, int count) {
		// A two-char insert, such as a surrogate pair, is tested with hasValidXmlChar. On failure
		// the revert flag is set and the saved text is restored. Because setText re-triggers the
		// watcher, the else branch clears the flag on that nested call, so the next real edit is
		// checked again.
		if (2 == mode) {
			if (!nameRevert) {
				if (count == 2) {
					if (!XmlCharValidator.hasValidXmlChar(s.toString()
							.substring(start, start + 2))) {
						nameRevert = true;
						nameEdit.setText(lastName);
						nameEdit.invalidate();
						// The cursor moves to the end only when the restored text is longer than
						// one char.
						if (nameEdit.getText().toString().length() > 1) {
							Selection.setSelection(nameEdit.getText(), nameEdit
									.getText().toString().length());
						}
						ToastUtils.show(activity, "不支持键盘表情输入");
					}
				}
			} else {
				nameRevert = false;
			}
		} else if (3 == mode) {
			if (!introRevert) {
				if (count == 2) {
					if (!XmlCharValidator.hasValidXmlChar(s.toString()
							.substring(start, start + 2))) {
						introRevert = true;
						summaryEdit.setText(lastIntro);
						summaryEdit.invalidate();
						if (summaryEdit.getText().toString().length() > 1) {
							Selection.setSelection(summaryEdit.getText(),
									summaryEdit.getText().toString().length());
						}
						ToastUtils.show(activity, "不支持键盘表情输入");
					}
				}
			} else {
				introRevert = false;
			}
		}
	}

	/** 验证输入是否有误 */
	private boolean validateInput(int mode, String s) {
		// Returns true after a toast when s is invalid, and false when it is valid or the mode is
		// unknown. Mode 1 needs 2 to 10 chars, all Chinese; mode 2 needs 11 chars that pass
		// isMobileNumber; mode 3 needs 10 to 3000 chars.
		switch (mode) {
		case 1:// 名称

			if (StringUtils.isEmpty(s)) {
				ToastUtils.show(activity, "请输入驿站名称");
				return true;
			} else if (s.length() > 10 || s.length() < 2) {
				Toast toast = Toast.makeText(activity, "请输入2~10个中文字作为驿站名称", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return true;
			} else if (!AppUtils.isAllChinese(s)) {
				Toast toast = Toast.makeText(activity, "请输入2~10个中文字作为驿站名称", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return true;
			}

			break;
		case 2:
			if (StringUtils.isEmpty(s)) {
				ToastUtils.show(activity,
						getResources().getString(R.string.register_text_phone));
				return true;
			} else if (s.length() != 11) {
				ToastUtils.show(
						activity,
						getResources().getString(
								R.string.register_text_phone_length));
				return true;
			} else if (!AppUtils.isMobileNumber(s)) {
				ToastUtils.show(activity,
						getResources()
						.getString(R.string.register_text_phone_form));
				return true;
			}
			break;
		case 3:// 简介

			if (StringUtils.isEmpty(s)) {
				ToastUtils.show(activity, "请输入驿站简介");
				return true;
			} else if (s.length() > 3000 || s.length() < 10) {
				ToastUtils.show(activity, "请输入10~3000字作为驿站简介");
				return true;
			}

			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * The first topic posts FINISH_STAGE_HOME_ACTIVITY before finishing; the second posts
	 * FINISH_SERVE_CREAT_ACTIVITY and FINISH_StageV3_ACTIVITY, then finishes.
	 */
	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		if (topicMessage.getType() == TopicType.FINISH_SERVE_RELAY_ACTIVITY) {
			TopicMessage message = new TopicMessage();
			message.setType(TopicType.FINISH_STAGE_HOME_ACTIVITY);
			TopicBus.getInstance().postToMainThread(message);
			finish();
		}else if(topicMessage.getType() == TopicType.FINISH_SERVE_RELAY_ACTIVITY2){
			TopicMessage message = new TopicMessage();  
			message.setType(TopicType.FINISH_SERVE_CREAT_ACTIVITY);  
			TopicBus.getInstance().postToMainThread(message); 
			TopicMessage message2 = new TopicMessage();  
			message2.setType(TopicType.FINISH_StageV3_ACTIVITY);  
			TopicBus.getInstance().postToMainThread(message2); 
			finish();
		}
	}

	/**
	 * 更新数据后数据的传送
	 */
	private void fillStageParams() {
		// Overwrites these stageParams fields with the values checked on submit; fields set
		// elsewhere, such as lat, lng and images, stay as they were.
		stageParams.cate_id = selectedCateId;// 类型
		stageParams.name = inputName;// 名称
		// The intro is converted to half-width before sending; the other text values go unchanged.
		stageParams.intro = FullWidthConverter.toHalfWidth(inputIntro);// 简介
		stageParams.tag_arr = tagArray;// 标签
		stageParams.mobile = inputMobile;// 手机号
		stageParams.town_id = townId;// 区分id
		stageParams.stage_address = stageAddress;// 地址
		stageParams.work_range = workRange;// 经营范围
		stageParams.work_phone = workPhone;// 营业电话
		stageParams.work_time = workTime;// 营业时间
	}
}
