/*
 * Collects and publishes one post of five kinds, chosen by an intent extra, showing only the form
 * fields that kind uses. Pictures chosen in a selector arrive by broadcast: the cover is kept as a
 * local path, and content pictures become ImageSpans over <local>path</local> markers in the text.
 * Submitting validates the fields into one shared ReqRelayPut and splits the content into text and
 * paths. It then uploads strictly in sequence, the cover first and each content picture after,
 * with every reply starting the next. When all keys are back, sendEvent swaps each marker for its
 * key, wraps text in <p> tags and posts the request.
 */
package com.sydetro.caifu.ui.relay;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.bean.relay.LabelType;
import com.sydetro.caifu.bean.relay.ReqRelayPut;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.common.SweetAlert.SweetAlertDialog;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.common.atta.Bimp;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenuListView;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.BusinessParams;
import com.sydetro.caifu.util.DateFormatUtils;
import com.sydetro.caifu.util.DateUtil;
import com.sydetro.caifu.util.DialogUtil;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.ImageUtil;
import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.CheckBox;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TimePicker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.relay.RespLabelType;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenu;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenuCreator;
import com.sydetro.caifu.common.swipemenulistview.SwipeMenuItem;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.LoginSessionHandler;
import java.io.IOException;
import java.util.Locale;
import com.sydetro.caifu.util.FinishingCallback;
import com.sydetro.caifu.util.ExitDialogListener;
import com.sydetro.caifu.util.LengthLimitWatcher;
import com.sydetro.caifu.util.EmojiInsertListener;

/**
 * 发布活动，可以发布活动 / 推广 / 培训 / 商品 / 投票等
 */
public class RelayPutActivity extends BaseFragmentActivity {

	/**
	 * Shown when the upload chain starts in checkAndSubmit. Dismissed by failUpload on any upload
	 * failure, or by AddEventCallback once the publish request replies.
	 */
	SweetAlertDialog progressDialog;

	/**
	 * Created once in onCreate and filled step by step: map coordinates from result 12, checked
	 * fields in checkAndSubmit, the cover key in UploadCallback2, and content and image keys in
	 * sendEvent. Values set during an earlier failed attempt stay on it.
	 */
	ReqRelayPut request;

	/**
	 * Built on first use by showEmojiPopup and reused for every later showing.
	 */
	private PopupWindow emojiPopup;
	private EmojiPagerAdapter emojiAdapter;
	private ViewPager emojiPager;

	/**
	 * Holds one dot per emoji page; updatePageIndicator rebuilds it whole each time.
	 */
	private LinearLayout pointsLayout;
	private LinearLayout inputLayout;
	private ButtonIcon expressionButton;
	ButtonIcon photoButton;
	private CheckBox suggestCheckBox;

	private ImageSpan imageSpan;
	private SpannableString spannableContent;
	/**
	 * Text parts of the content, rebuilt on each submit by splitContentImages. sendEvent only
	 * checks whether it is empty to decide on <p> wrapping.
	 */
	private ArrayList<String> textSegments;
	/**
	 * Local picture paths from the content markers, in the order they appear. uploadIndex walks
	 * this list and uploadedUrls fills in the same order, so index i of both refers to one
	 * picture.
	 */
	ArrayList<String> imagePaths;

	/**
	 * Activity types from the server, set by EventTypeCallback. labelNames holds their names at
	 * the same indexes, so selectedTypeIndex picks from both.
	 */
	ArrayList<LabelType> labelTypes;
	/**
	 * Backing list of the vote option rows. It only fixes how many rows exist: the typed option
	 * texts are read back from the row views at submit time, not from here.
	 */
	ArrayList<String> voteItems;

	String[] labelNames;

	/**
	 * 当前类型，1活动、2推广、3培训、4商品、5投票
	 */
	int relayType;

	String reservedText;

	int reservedValue1;
	int reservedValue2;
	int reservedValue3;

	/**
	 * 已选标签(活动类型)的下标
	 */
	int selectedTypeIndex = -1;

	private int pendingIndex = -1;

	/**
	 * Index into imagePaths of the next content picture to upload. It is reset to 0 when the cover
	 * upload succeeds and incremented by SpareCallback after each picture succeeds.
	 */
	int uploadIndex = 0;

	/**
	 * Keys returned for content pictures, appended in upload order; the cover key is not kept
	 * here.
	 */
	ArrayList<String> uploadedUrls = new ArrayList<String>();

	/**
	 * Local file of the cover, set by ImageSelectReceiver or by result code 2. Submitting is
	 * refused while it is empty, and confirmExit counts it as unsaved input.
	 */
	private String coverPath;

	/**
	 * Shared by every request of this screen. Created in onCreate before the views are set up,
	 * because type 1 already sends a request during setup.
	 */
	private HttpUtils httpUtils;

	/********************************************
	 * 投票相关
	 ********************************************/
	SwipeMenuListView voteListView;
	/**
	 * Adapter over voteItems with one edit field per row; created only for type 5.
	 */
	ArrayAdapter<String> voteAdapter;

	/**
	 * Decides vote_type on submit: checked gives 1, otherwise 2.
	 */
	private RadioButton singleChoiceRadio;
	private RadioButton multiChoiceRadio;
	private ButtonFloat addVoteButton;

	/**
	 * Outer scroll view, scrolled to the bottom after an option is added.
	 */
	ScrollView voteScrollView;

	/********************************************
	 ** 控件视图 **
	 ********************************************/

	protected ActionBar actionBar;
	/**
	 * Displays the picked activity type; only type 1 gives it a click listener that opens the
	 * chooser.
	 */
	CommonEditText activityTypeEdit;

	LinearLayout coverLayout;
	private ImageView coverImage;
	CommonEditText titleEdit;
	MaterialEditText contentEdit;

	private LinearLayout addressLayout;
	private RelativeLayout mapAddressLayout;
	private EditText addressEdit;
	private TextView addressTitleText;
	private TextView addressHintText;
	private ImageView addressIcon;

	/**
	 * Filled by showDateTime as year-month-day hour:minute:00 text. checkAndSubmit checks that
	 * format only while the field is visible.
	 */
	CommonEditText startTimeEdit;
	CommonEditText endTimeEdit;
	private CommonEditText priceEdit;
	private RelativeLayout voteLayout;

	/********************************************
	 ** 活动时间相关 **
	 ********************************************/

	int startYear;
	/**
	 * Months here run 1 to 12: StartDateListener stores the picker's zero-based month plus one,
	 * and TimeClickListener subtracts one again when it reopens the picker. A zero in any of the
	 * five start fields marks the start as unset in setupViewsForType.
	 */
	int startMonth;
	int startDay;
	int startHour;
	int startMinute;

	/**
	 * End counterparts of the start fields, with the same month range and the same
	 * zero-means-unset check.
	 */
	int endYear;
	int endMonth;
	int endDay;
	int endHour;
	int endMinute;

	/********************************************
	 ** 广播相关服务 **
	 ********************************************/

	BroadcastReceiver imageSelectReceiver = new ImageSelectReceiver(this);

	/********************************************
	 ** 回调函数 **
	 ********************************************/

	private RequestCallBack<String> eventTypeCallback = new EventTypeCallback(
			this);
	/**
	 * Cover upload reply, the first step of the chain; SpareCallback handles each content picture
	 * after it.
	 */
	private RequestCallBack<String> uploadCallback = new UploadCallback2(this);
	RequestCallBack<String> spareCallback = new SpareCallback(this);
	private RequestCallBack<String> addEventCallback = new AddEventCallback(
			this);

	private TextWatcher titleWatcher = new TitleTextWatcher3(this);

	/**
	 * Reached through TimeClickListener after the date picker. Each date listener then opens a
	 * time picker whose result goes to the matching time listener, which writes the field.
	 */
	CalendarDatePickerDialog.OnDateSetListener startDateListener = new StartDateListener(
			this);
	CalendarDatePickerDialog.OnDateSetListener endDateListener = new EndDateListener(
			this);
	RadialTimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeListener(
			this);
	RadialTimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeListener(
			this);

	/********************************************
	 ** 点击事件 **
	 ********************************************/

	private View.OnClickListener expressionClickListener = new ExpressionClickListener3(
			this);
	private View.OnClickListener typeClickListener = new TypeClickListener(this);
	private View.OnClickListener addVoteClickListener = new AddVoteClickListener(
			this);
	private View.OnClickListener mapClickListener = new MapClickListener(this);
	private View.OnClickListener timeClickListener = new TimeClickListener(this);
	private View.OnClickListener photoClickListener = new PhotoClickListener3(
			this);
	private View.OnClickListener coverClickListener = new CoverClickListener2(
			this);

	/**
	 * Looks up every form view, wires its listeners and limits, seeds unset start and end times
	 * with the current time, then hides the fields this kind does not use. It branches on the
	 * field relayType rather than on the type argument, so relayType must be set before the call,
	 * as onCreate does.
	 */
	private void setupViewsForType(int type) {
		resetState();

		findViewById(R.id.layout_original).setVisibility(View.GONE);

		inputLayout = (LinearLayout) findViewById(R.id.layout_input);
		coverImage = (ImageView) findViewById(R.id.imageView_cover);
		coverLayout = (LinearLayout) findViewById(R.id.layout_relay_edit_cover);
		coverLayout.setOnClickListener(coverClickListener);
		titleEdit = (CommonEditText) findViewById(R.id.commonEditText_put_title);
		// The watcher limits the title to 30 characters while typing; checkAndSubmit also cuts it
		// to 30.
		titleEdit.getEditText().addTextChangedListener(titleWatcher);
		// 设置标题输入框的长度
		titleEdit.setMaxCharacters(30);

		contentEdit = (MaterialEditText) findViewById(R.id.edittext_put_content);
		expressionButton = (ButtonIcon) findViewById(R.id.buttonIcon_put_expression);
		expressionButton.setOnClickListener(expressionClickListener);
		photoButton = (ButtonIcon) findViewById(R.id.buttonIcon_put_photo);
		photoButton.setOnClickListener(photoClickListener);
		addressLayout = (LinearLayout) findViewById(R.id.layout_relay_edit_address);
		mapAddressLayout = (RelativeLayout) findViewById(R.id.rl_map_address);
		mapAddressLayout.setOnClickListener(mapClickListener);
		addressEdit = (EditText) findViewById(R.id.et_putaddress);
		addressTitleText = (TextView) findViewById(R.id.edit_title_address);
		addressIcon = (ImageView) findViewById(R.id.edit_address_icon);
		addressHintText = (TextView) findViewById(R.id.edit_hint_address);
		activityTypeEdit = (CommonEditText) findViewById(R.id.commonEditText_act_type);
		startTimeEdit = (CommonEditText) findViewById(R.id.commonEditText_act_start);
		startTimeEdit.setOnClickListener(timeClickListener);
		// 日期时间输入类型
		startTimeEdit.setInputType(InputType.TYPE_CLASS_DATETIME);
		endTimeEdit = (CommonEditText) findViewById(R.id.commonEditText_act_end);
		endTimeEdit.setOnClickListener(timeClickListener);
		// 日期时间输入类型
		endTimeEdit.setInputType(InputType.TYPE_CLASS_DATETIME);
		priceEdit = (CommonEditText) findViewById(R.id.commonEditText_put_price);
		// 价格只允许输入数字，也可以为小数类型
		priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// 设置价格输入框的长度
		priceEdit.setMaxCharacters(12);
		priceEdit.setMaxLength(12);
		voteLayout = (RelativeLayout) findViewById(R.id.layout_relay_put_vote);
		suggestCheckBox = (CheckBox) findViewById(R.id.checkBox_suggest);

		// Any zero among the five start parts replaces all five with the current time. Since int
		// fields start at 0, the first setup always starts at now.
		if (startYear == 0 || startMonth == 0 || startDay == 0 || startHour == 0
				|| startMinute == 0) {
			startYear = DateUtil.getYear(new Date());
			startMonth = DateUtil.getMonth(new Date());
			startDay = DateUtil.getDay(new Date());
			startHour = DateUtil.getHour(new Date());
			startMinute = DateUtil.getMinute(new Date());
		}

		if (endYear == 0 || endMonth == 0 || endDay == 0 || endHour == 0
				|| endMinute == 0) {
			endYear = DateUtil.getYear(new Date());
			endMonth = DateUtil.getMonth(new Date());
			endDay = DateUtil.getDay(new Date());
			endHour = DateUtil.getHour(new Date());
			endMinute = DateUtil.getMinute(new Date());
		}

		// Type 1 keeps every field but the vote block and loads the types. Type 2 keeps only
		// title, content and cover. Type 3 hides type and vote. Type 4 hides type, both times and
		// vote and renames the address. Type 5 hides type, start, price and address, keeping end
		// time and the vote list. Any other value keeps every field.
		switch (relayType) {
		case 1:
			setTitle(R.string.relay_center_activity);
			// 获取活动类型
			requestEventTypes();
			// 隐藏投票选项
			voteLayout.setVisibility(View.GONE);
			titleEdit.getEditText().setHint("请输入活动主题");
			contentEdit.setHint("活动详情");
			activityTypeEdit.setOnClickListener(typeClickListener);
			break;
		case 2:
			setTitle(R.string.relay_center_spread);
			titleEdit.getEditText().setHint("请输入推广主题");
			contentEdit.setHint("推广详情");
			// 隐藏活动类型
			activityTypeEdit.setVisibility(View.GONE);
			// 隐藏地址选项
			addressLayout.setVisibility(View.GONE);
			// 隐藏价格
			priceEdit.setVisibility(View.GONE);
			// 隐藏开始时间
			startTimeEdit.setVisibility(View.GONE);
			// 隐藏结束时间
			endTimeEdit.setVisibility(View.GONE);
			// 隐藏投票
			voteLayout.setVisibility(View.GONE);
			break;
		case 3:
			setTitle(R.string.relay_center_train);
			titleEdit.getEditText().setHint("请输入培训主题");
			contentEdit.setHint("培训详情");
			voteLayout.setVisibility(View.GONE);
			activityTypeEdit.setVisibility(View.GONE);
			break;
		case 4:
			setTitle(R.string.relay_center_goods);
			titleEdit.getEditText().setHint("商品名称");
			contentEdit.setHint("商品详情");
			addressTitleText.setText("商品位置");
			activityTypeEdit.setVisibility(View.GONE);
			startTimeEdit.setVisibility(View.GONE);
			endTimeEdit.setVisibility(View.GONE);
			voteLayout.setVisibility(View.GONE);
			break;
		case 5:
			setTitle(R.string.relay_center_vote);
			titleEdit.getEditText().setHint("请输入投票主题");
			contentEdit.setHint("投票详情");
			// 隐藏活动类型
			activityTypeEdit.setVisibility(View.GONE);
			startTimeEdit.setVisibility(View.GONE);
			priceEdit.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);

			voteScrollView = (ScrollView) findViewById(R.id.scrollview);
			singleChoiceRadio = (RadioButton) findViewById(R.id.radio_s);
			multiChoiceRadio = (RadioButton) findViewById(R.id.radio_m);
			addVoteButton = (ButtonFloat) findViewById(R.id.buttonFloat);
			addVoteButton.setOnClickListener(addVoteClickListener);
			voteListView = (SwipeMenuListView) findViewById(R.id.listView_vote);

			// 默认添加两个选项
			voteItems = new ArrayList<String>();
			// Two blank rows to start with; VoteMenuItemClickListener refuses to go below two.
			voteItems.add("");
			voteItems.add("");

			// 投票选项适配器
			voteAdapter = new ArrayAdapter<String>(this,
					R.layout.activity_relay_put_vote_item, R.id.edittext_vote_item,
					voteItems);
			voteListView.setAdapter(voteAdapter);

			// 设置动态计算ListView的高度
			AppUtils.fitListViewHeight(voteListView);

			// 创建滑动菜单
			VoteMenuCreator creator = new VoteMenuCreator(this);

			// 添加选中事件监听
			voteListView.setOnItemSelectedListener(new VoteItemSelectListener(this));

			// Every row gets the single delete item built by VoteMenuCreator.
			voteListView.setMenuCreator(creator);

			// 监听菜单项点击事件
			voteListView.setOnMenuItemClickListener(new VoteMenuItemClickListener(
					this));
			break;

		default:
			break;
		}
	}

	/**
	 * 插入用户选择的图片
	 * 
	 * @param bitmap
	 */
	private void insertImageSpan(Bitmap bitmap, String imgPath) {
		// The span covers the whole <local>path</local> text, so the field shows the thumbnail
		// while its text still holds the marker. splitContentImages and sendEvent later find and
		// replace that marker. A null bitmap inserts nothing and only shows a toast.
		if (bitmap != null) {
			// 用<local>标签标记图片路径
			String imgString = "<local>" + imgPath + "</local>";
			imageSpan = new ImageSpan(this, bitmap);
			spannableContent = new SpannableString(imgString);
			spannableContent.setSpan(imageSpan, 0, imgString.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// getSelectionStart gives -1 when the field has no selection. That case and a cursor
			// at the very end both append; any other cursor inserts at its place.
			int cursorIndex = contentEdit.getSelectionStart();
			Editable editable = contentEdit.getEditableText();
			if (cursorIndex < 0 || cursorIndex >= editable.length()) {
				editable.append(spannableContent);
			} else {
				editable.insert(cursorIndex, spannableContent);
			}

		} else {
			ToastUtils.show(this, "获取图片失败");
		}
	}

	/**
	 * 上传某一文件
	 * 
	 * @param path
	 *            文件路径
	 * @param callback
	 *            回调函数
	 */
	private void uploadFile(String path, RequestCallBack<String> callback) {
		// Sends the file as a multipart POST under the field name Filedata. The callback decides
		// what happens next, so each upload in the chain starts only from the previous one's
		// reply.
		RequestParams params = new RequestParams();
		params.addBodyParameter("Filedata", new File(path));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://i.server.example/common/upload",
				params, callback);
	}

	/**
	 * Converts with the screen density and truncates: at density 2.0, 88 dip becomes 176 px; at
	 * 1.5 it becomes 132.
	 */
	final int dipToPx(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, getResources().getDisplayMetrics());
	}

	/**
	 * Rebuilds the dots from scratch, one per adapter page, so emojiAdapter and pointsLayout must
	 * already be set. The page at idx gets R.drawable.point and every other page
	 * R.drawable.point_selected. The margins are raw pixels, not dip.
	 */
	final void updatePageIndicator(int idx) {
		LinearLayout.LayoutParams params;
		ImageView imageView;
		int pageCount = emojiAdapter.getCount();
		pointsLayout.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			imageView = new ImageView(this);
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.topMargin = 5;
			params.bottomMargin = 5;
			if (idx == i) {
				imageView.setImageResource(R.drawable.point);
			} else {
				imageView.setImageResource(R.drawable.point_selected);
			}
			imageView.setLayoutParams(params);
			pointsLayout.addView(imageView);
		}

	}

	/**
	 * 设置顶部action
	 */
	private void initActionBar() {
		// The logo serves as the back control with the home button enabled; the up arrow is turned
		// off so only the logo shows.
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.navigationbar_bg)));
		// 设置返回图标
		actionBar.setLogo(R.drawable.actionbar_back_icon);
		actionBar.setHomeButtonEnabled(true);
		// 不显示向上箭头
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * 获取活动类型
	 */
	private void requestEventTypes() {

		// Posts the session token; the reply goes to EventTypeCallback, which fills labelTypes and
		// labelNames. Called during setup for type 1, and again by TypeClickListener while no
		// names are loaded.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://i.server.example/event/getType", params, eventTypeCallback);
	}

	/**
	 * 判断是否符合发送条件，并向服务器发送数据
	 */
	private void checkAndSubmit() {
		// Checks run in a fixed order, and the first failure shows a toast and returns, leaving
		// the request partly filled. The cover is required for every type, before any
		// type-specific check. Only when everything passes does the upload chain start, ending in
		// sendEvent.
		request.setToken(CaifuApp.getInstance().getToken());
		request.setType(String.valueOf(relayType));
		if (StringUtils.isEmpty(coverPath)) {
			ToastUtils.show(this,
					getResources().getString(R.string.relay_put_cover_warning));
			return;
		}

		// 设置活动主题
		String title = titleEdit.getEditText().getText().toString();
		// The illegal-character check runs on the full title, before it is cut to 30 characters.
		boolean isIllegal = ActivityUtil.hasIllegalChars(title);
		if (isIllegal) {
			ToastUtils
					.show(this, getResources().getString(
							R.string.relay_put_act_title_hint_warning_illegal));
			return;
		}
		// Example: a 35-character title is sent as its first 30 characters.
		if (title.length() > 30) {
			title = title.substring(0, 30);
		}
		request.setTitle(title);

		// 设置活动内容
		String contentString = contentEdit.getText().toString().trim();

		// The suggest box is read for every type and sent as 1 or 0.
		if (suggestCheckBox.isChecked()) {
			request.setIs_recommend("1");
		} else {
			request.setIs_recommend("0");
		}
		// Every type needs title and content. Beyond that, type 1 needs address, map point,
		// activity type, start, end and price. Type 2 needs nothing more. Type 3 needs the same as
		// type 1 without the activity type. Type 4 needs address, map point and price. Type 5
		// needs vote options and an end time.
		switch (relayType) {
		case 1:
			if (StringUtils.isEmpty(title)) {
				ToastUtils.show(this, "活动主题不能为空!");
				return;
			}
			if (StringUtils.isEmpty(contentString)) {
				ToastUtils.show(this, "活动详情不能为空！");
				return;
			}

			String address = addressEdit.getText().toString();
			if (StringUtils.isEmpty(address)) {
				ToastUtils.show(this,
						getResources().getString(
								R.string.relay_put_address_warning));
				return;
			}
			request.setAddress(address);

			// Latitude and longitude are set on the request only by the map result, request code
			// 12. Typing an address without picking it on the map stops here.
			if (StringUtils.isEmpty(request.getLat().toString())
					|| StringUtils.isEmpty(request.getLng().toString())) {
				ToastUtils.show(this, getResources().getString(
						R.string.relay_edit_vote_item_lng));
				return;
			}

			if (selectedTypeIndex == -1) {
				ToastUtils
						.show(this,
								getResources()
										.getString(
												R.string.relay_put_act_type_warning));
				return;
			}
			// selectedTypeIndex indexes labelTypes, whose order matches the labelNames shown in
			// the chooser.
			String metid = labelTypes.get(selectedTypeIndex).getId();
			request.setMetid(metid);

			// 开始时间
			String startTimeString = startTimeEdit.getEditText().getText()
					.toString();
			if (StringUtils.isEmpty(startTimeString)) {
				ToastUtils
						.show(this,
								getResources()
										.getString(
												R.string.relay_center_manage_edit_start_warning));
				return;
			}
			request.setStart_time(startTimeString);

			// 结束时间
			String endTimeString = endTimeEdit.getEditText().getText()
					.toString();
			if (StringUtils.isEmpty(endTimeString)) {
				ToastUtils.show(this,
						getResources().getString(
								R.string.relay_center_manage_edit_end_warning));
				return;
			}
			request.setEnd_time(endTimeString);

			// 价格
			String priceString = priceEdit.getEditText().getText().toString();
			if (StringUtils.isEmpty(priceString)) {
				ToastUtils.show(this,
						getResources().getString(
								R.string.relay_center_manage_edit_price));
				return;
			}
			request.setPrice(priceString);

			break;
		case 2:
			if (StringUtils.isEmpty(title)) {
				ToastUtils.show(this, "推广主题不能为空!");
				return;
			}
			if (StringUtils.isEmpty(contentString)) {
				ToastUtils.show(this, "推广详情不能为空！");
				return;
			}
			break;
		case 3:
			if (StringUtils.isEmpty(title)) {
				ToastUtils.show(this, "培训主题不能为空!");
				return;
			}
			if (StringUtils.isEmpty(contentString)) {
				ToastUtils.show(this, "培训详情不能为空！");
				return;
			}

			String address2 = addressEdit.getText().toString();
			if (StringUtils.isEmpty(address2)) {
				ToastUtils.show(this,
						getResources().getString(
								R.string.relay_put_address_warning));
				return;
			}
			request.setAddress(address2);

			if (StringUtils.isEmpty(request.getLat().toString())
					|| StringUtils.isEmpty(request.getLng().toString())) {
				ToastUtils.show(this, getResources().getString(
						R.string.relay_edit_vote_item_lng));
				return;
			}

			// 开始时间
			String startTimeString2 = startTimeEdit.getEditText().getText()
					.toString();
			if (StringUtils.isEmpty(startTimeString2)) {
				ToastUtils
						.show(this,
								getResources()
										.getString(
												R.string.relay_center_manage_edit_start_warning));
				return;
			}
			request.setStart_time(startTimeString2);

			// 结束时间
			String endTimeString2 = endTimeEdit.getEditText().getText()
					.toString();
			if (StringUtils.isEmpty(endTimeString2)) {
				ToastUtils.show(this,
						getResources().getString(
								R.string.relay_center_manage_edit_end_warning));
				return;
			}
			request.setEnd_time(endTimeString2);

			// 价格
			String priceString2 = priceEdit.getEditText().getText().toString();
			if (StringUtils.isEmpty(priceString2)) {
				ToastUtils.show(this,
						getResources().getString(
								R.string.relay_center_manage_edit_price));
				return;
			}
			request.setPrice(priceString2);
			break;
		case 4:
			if (StringUtils.isEmpty(title)) {
				ToastUtils.show(this, "商品名称不能为空!");
				return;
			}
			if (StringUtils.isEmpty(contentString)) {
				ToastUtils.show(this, "商品详情不能为空！");
				return;
			}

			String address3 = addressEdit.getText().toString();
			if (StringUtils.isEmpty(address3)) {
				ToastUtils.show(this,
						getResources().getString(
								R.string.relay_put_address_warning));
				return;
			}
			request.setAddress(address3);

			if (StringUtils.isEmpty(request.getLat().toString())
					|| StringUtils.isEmpty(request.getLng().toString())) {
				ToastUtils.show(this, getResources().getString(
						R.string.relay_edit_vote_item_lng));
				return;
			}

			// 价格
			String priceString3 = priceEdit.getEditText().getText().toString();
			if (StringUtils.isEmpty(priceString3)) {
				ToastUtils.show(this,
						getResources().getString(
								R.string.relay_center_manage_edit_price));
				return;
			}
			request.setPrice(priceString3);
			break;
		case 5:
			if (StringUtils.isEmpty(title)) {
				ToastUtils.show(this, "投票主题不能为空!");
				return;
			}
			if (StringUtils.isEmpty(contentString)) {
				ToastUtils.show(this, "投票详情不能为空！");
				return;
			}
			// 单选或者多选
			if (singleChoiceRadio.isChecked()) {
				request.setVote_type("1");
			} else {
				request.setVote_type("2");
			}

			// 获取所有的投票项目
			if (voteItems != null && !voteItems.isEmpty()) {
				String itemString = "";
				// Option texts are read from the row views by position, because typing does not
				// change voteItems, and blank options are skipped. Example: rows A, empty and B
				// give &A&B, sent as A&B after the leading & is cut.
				for (int i = 0; i < voteItems.size(); i++) {
					View view = voteListView.getChildAt(i);
					MaterialEditText voteItemEditText = (MaterialEditText) view
							.findViewById(R.id.edittext_vote_item);
					String editString = voteItemEditText.getText().toString()
							.trim();
					if (!StringUtils.isEmpty(editString)) {
						itemString += "&" + editString;
					}
				}
				// All rows blank leaves the string empty and stops here.
				if (StringUtils.isEmpty(itemString)) {
					ToastUtils
							.show(this,
									getResources().getString(
											R.string.relay_put_vote_input));
					return;
				}
				request.setVote_name(itemString.substring(1));

				// 结束时间
				String endTimeString3 = endTimeEdit.getEditText().getText()
						.toString();
				if (StringUtils.isEmpty(endTimeString3)) {
					ToastUtils.show(
							this,
							getResources().getString(
									R.string.relay_center_manage_edit_end_warning));
					return;
				}
				request.setEnd_time(endTimeString3);
			} else {
				ToastUtils.show(this,
						getResources().getString(R.string.relay_put_vote_input));
				return;
			}
			break;

		default:
			break;
		}

		// 有开始时间时，检测时间格式是否正确
		if (startTimeEdit.getVisibility() == View.VISIBLE
				&& !DateFormatUtils.isDateTime(startTimeEdit.getEditText().getText()
						.toString())) {
			// Reached when the visible start text fails DateFormatUtils.isDateTime. Types 2, 4 and
			// 5 hide the start field and skip this check; types 2 and 4 also skip the end check.
			ToastUtils.show(this, "开始时间格式必须是 年-月-日 时:分:秒");
			return;
		}

		// 有结束时间时，检测时间格式是否正确
		if (endTimeEdit.getVisibility() == View.VISIBLE
				&& !DateFormatUtils.isDateTime(endTimeEdit.getEditText().getText()
						.toString())) {
			ToastUtils.show(this, "结束时间格式必须是 年-月-日 时:分:秒");
			return;
		}

		// 所有检测均已通过，准备开始上传图片
		// 把内容切分为文字和图片
		splitContentImages();

		// splitContentImages has just filled imagePaths, which the chain walks after the cover.
		// The dialog stays up through every upload and the publish request until failUpload or
		// AddEventCallback dismisses it.
		progressDialog = DialogUtil.showProgress(this);
		// 上传封面图
		uploadFile(coverPath, uploadCallback);
	}

	/**
	 * 将已经选择的图片从输入框内容中分离出来
	 */
	private void splitContentImages() {
		// Splits on </local> first, then each piece on <local>; a piece with exactly one marker
		// yields the text before it and the path after it. Example: ab<local>x.jpg</local>cd gives
		// pieces ab<local>x.jpg and cd, so textSegments is ab, cd and imagePaths is x.jpg. The
		// default split drops trailing empty pieces, and empty text is not kept.
		textSegments = new ArrayList<String>();
		imagePaths = new ArrayList<String>();
		// Reads the same trimmed text that sendEvent reads later, so the paths found here match
		// the markers it replaces.
		String content = contentEdit.getText().toString().trim();
		String[] segments = content.split("\\<\\/local\\>");
		for (String s : segments) {
			// 存在图片的片段
			String[] pics = s.split("\\<local\\>");
			if (pics.length == 2) {
				// 文字
				if (!StringUtils.isEmpty(pics[0])) {
					textSegments.add(pics[0]);
				}
				// 图片路径
				if (!StringUtils.isEmpty(pics[1])) {
					imagePaths.add(pics[1]);
				}
			} else {
				// 文字
				if (!StringUtils.isEmpty(pics[0])) {
					textSegments.add(pics[0]);
				}
			}
		}
	}

	/**
	 * Leaves at once when the form fields, content and cover are all empty; otherwise it asks
	 * first, and ConfirmExitListener and CancelExitListener handle the two buttons.
	 */
	@Override
	public void confirmExit() {
		super.confirmExit();
		// 检测是否属于未编辑完状态
		if (StringUtils.isEmpty(titleEdit.getEditText().getText())
				&& StringUtils.isEmpty(contentEdit.getText())
				&& StringUtils.isEmpty(coverPath)
				&& StringUtils.isEmpty(addressEdit.getText())
				&& StringUtils.isEmpty(startTimeEdit.getEditText().getText())
				&& StringUtils.isEmpty(endTimeEdit.getEditText().getText())
				&& StringUtils.isEmpty(priceEdit.getEditText().getText())) {
			finish();
		} else {
			// 弹出确认框
			DialogUtil.showConfirm(this, "温馨提示", "您有未完成内容，确定退出？", "确定",
					"重新编辑", new ConfirmExitListener(this),
					new CancelExitListener(this), true);
		}

	}

	/**
	 * 发布活动 / 推广
	 */
	protected void sendEvent() {
		// 所有待上传的图片都已经发送完毕，下面把原有的图片路径替换为刚刚获得的URL
		uploadIndex = 0;
		// Reached from uploadNextOrSend once uploadIndex has passed the last picture, so
		// uploadedUrls holds one key per imagePaths entry, in the same order. Example:
		// ab<local>x.jpg</local>cd with key K becomes <p>ab</p><local>x.jpg</local><p>cd</p> after
		// wrapping, then <p>ab</p>K<p>cd</p>.
		String contentString = contentEdit.getText().toString().trim();
		// 给文字片段添加P标签
		if (textSegments.size() > 0) {
			contentString = wrapTextParagraphs(contentString);

		}
		// Replacement matches the exact marker text, so wrapping must leave markers whole, as
		// wrapTextParagraphs does. Content made only of pictures has no text segments: it skips
		// wrapping, but its markers are still replaced.
		if (imagePaths.size() > 0) {
			for (int i = 0; i < imagePaths.size(); i++) {
				contentString = contentString.replace("<local>"
						+ imagePaths.get(i) + "</local>", uploadedUrls.get(i));
			}
		}
		// 设置内容
		request.setContent(contentString);
		// 设置图片链接
		String imgString = "";
		// Keys are joined with & and the leading & is cut, so keys K1 and K2 give K1&K2. The cover
		// key was already set by UploadCallback2 and is not in this list.
		if (uploadedUrls.size() > 0) {
			for (int i = 0; i < uploadedUrls.size(); i++) {
				imgString += "&" + uploadedUrls.get(i);
			}

		}
		if (!StringUtils.isEmpty(imgString)) {
			request.setImg(imgString.substring(1));
		}
		// BusinessParams turns the request into form fields; a null result sends nothing.
		RequestParams params = BusinessParams.toRequestParams(request);

		if (params != null) {
			Log.i("RelayPutActivity", "申请参数 mReq---------->" + request.toString());
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://i.server.example/event/addEvent", params, addEventCallback);
		}
	}

	/**
	 * 显示内置的表情集合
	 */
	public void showEmojiPopup() {
		// The popup is focusable and dismisses on outside touches. A background drawable is set
		// because PopupWindow on older Android versions only reacts to outside touches when it has
		// one.
		if (emojiPopup == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.pop_qq_biaoqing, null);
			emojiPager = (ViewPager) contentView.findViewById(R.id.emoji_list);
			pointsLayout = (LinearLayout) contentView
					.findViewById(R.id.points_view);
			emojiPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			emojiPopup.setAnimationStyle(R.style.AnimBottom);
			emojiPopup.setTouchable(true);
			emojiPopup.setFocusable(true);
			emojiPopup.setBackgroundDrawable(new BitmapDrawable());
			emojiPopup.setOutsideTouchable(true);
			emojiPopup.update();
		}
		// setupEmojiPager runs on every showing, so the pager gets a fresh adapter each time and
		// the dots restart from the current page.
		emojiPopup.showAtLocation(inputLayout, Gravity.BOTTOM, 0, 0);
		setupEmojiPager();
	}

	/**
	 * 加载内置表情集合
	 */
	public void setupEmojiPager() {
		// The adapter must exist before updatePageIndicator counts its pages. EmojiItemListener
		// takes contentEdit at this moment, so the views must already be set up.
		emojiAdapter = new EmojiPagerAdapter(this, new EmojiItemListener(
				this));
		emojiPager.setAdapter(emojiAdapter);
		emojiPager.setOnPageChangeListener(new EmojiPageChangeListener3(
				this));
		// 更新指示器
		updatePageIndicator(emojiPager.getCurrentItem());
	}

	@Override
	public void finish() {
		// Every exit that goes through finish first deletes FileUtil.getOriginalDir, including the
		// direct path in confirmExit.
		String origPath = FileUtil.getOriginalDir();
		FileUtil.deleteFile(origPath);
		super.finish();
	}

	/**
	 * 图片选择完成后的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 结果码不等于取消时候
		if (resultCode == RESULT_OK) {
			// Code 0 puts a camera picture into the content, code 1 hands a picture to
			// AttaUtil.resizeImage, code 2 uses the returned bitmap as the cover, and code 12 is
			// the map pick. super is called only for RESULT_OK results.
			switch (requestCode) {
			case 0:
				if (AttaUtil.imageUri != null) {
					// Inserts a 100 by 100 thumbnail, but the marker holds the path string
					// returned by ImageUtil.compressImage, so that file is what gets uploaded. The
					// temp folder is emptied afterwards.
					String realPath = ImageUtil.getRealPath(
							RelayPutActivity.this, AttaUtil.imageUri);
					Bitmap bm = Bimp.loadBitmap(realPath, true);
					String fileImage = ImageUtil.compressImage(bm);
					// 显示预览图
					insertImageSpan(ThumbnailUtils.extractThumbnail(bm, 100, 100),
							fileImage);
					FileUtil.deleteFile(FileUtil.getTempDir());
				}
				break;

			case 1:
				if (AttaUtil.imageUri != null) {
					AttaUtil.resizeImage(RelayPutActivity.this, AttaUtil.imageUri);
				}
				break;

			case 2:
				// Saves the bitmap from the data extra as the cover file and uses the saved path
				// as coverPath.
				Bitmap bitmap = intent.getParcelableExtra("data");
				String path = FileUtil.saveBitmap(bitmap, FileUtil.getIconDir(),
						"user_relay_icon");
				coverPath = path;
				coverImage.setImageBitmap(bitmap);
				// 删除缓存图
				FileUtil.deleteFile(FileUtil.getTempDir());
				break;
			case 12:
				if (intent != null) {
					String addressString = intent.getStringExtra("addrStr");
					// Missing coordinates default to 0, which becomes the text 0.0. A 0.0 latitude
					// or an empty address counts as a failed pick and leaves the request
					// unchanged.
					double lat = intent.getDoubleExtra("mLat", 0);
					double lng = intent.getDoubleExtra("mLng", 0);
					String latS = lat + "";
					String lngS = lng + "";
					if (!StringUtils.isEmpty(addressString)
							&& !StringUtils.isEmpty(latS) && !latS.equals("0.0")) {
						// Coordinates are stored as text on the request; MapClickListener passes
						// them back to the map on the next visit.
						request.setLat(latS);
						request.setLng(lngS);
						addressEdit.setText(addressString);
						addressIcon
								.setImageResource(R.drawable.relay_manage_center_edit_address_icon_finish);
						addressHintText.setText("已选择");
					} else {
						ToastUtils.show(RelayPutActivity.this,
								"获取地址失败，请检查网络后重试!");
					}
				}
				break;

			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_put);
		// The receiver stays registered until onDestroy, so selector broadcasts reach this screen
		// for its whole life.
		IntentFilter filter = new IntentFilter();
		filter.addAction("lNc_imageSelectedAction");
		// From API 33 the flag form is used, which marks the receiver as not exported so
		// broadcasts from other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(imageSelectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageSelectReceiver, filter);
		}

		initActionBar();

		// The HTTP helper and request must exist before setupViewsForType, since type 1 sends a
		// request and later steps write into the request.
		httpUtils = new HttpUtils();
		request = new ReqRelayPut();
		// 获取活动类型
		relayType = getIntent().getIntExtra("Relay_Edit_type", 1);
		// relayType defaults to 1 when the extra is missing; setupViewsForType reads it from the
		// field.
		setupViewsForType(relayType);

		resetState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST + 0 is the id that onMenuItemSelected answers with checkAndSubmit.
		menu.add(Menu.NONE, Menu.FIRST + 0, 0, R.string.relay_put_menu)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(imageSelectReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The keyboard is hidden for every item; only the publish item runs checkAndSubmit, and
		// all items then go on to super.
		ActivityUtil.hideSoftInput(RelayPutActivity.this);
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
			checkAndSubmit();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Wraps each text part of content in <p> tags; its <local> image tags stay as they are. */
	public static String wrapTextParagraphs(String content) {
		// The -1 limit keeps trailing empty pieces, so content ending in a picture gets its
		// closing tag back: <local>a</local> splits into <local>a and an empty piece, giving
		// <local>a</local> with no <p>. Example: ab<local>x</local>cd becomes
		// <p>ab</p><local>x</local><p>cd</p>.
		String[] segments = content.split("\\<\\/local\\>", -1);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < segments.length; i++) {
			String[] pics = segments[i].split("\\<local\\>", -1);
			if (!StringUtils.isEmpty(pics[0])) {
				builder.append("<p>").append(pics[0]).append("</p>");
			}
			for (int j = 1; j < pics.length; j++) {
				builder.append("<local>").append(pics[j]);
			}
			// Every piece but the last was followed by </local> in the input.
			if (i < segments.length - 1) {
				builder.append("</local>");
			}
		}
		return builder.toString();
	}

	/** Reads the uploaded key of a common/upload reply, or null. */
	static String parseUploadKey(Context context, String result) {
		// Strips a byte-order mark, then lets LoginSessionHandler.handleResponseWithToast judge
		// the reply. A false there, a JSON parse error, a status other than 1 or empty data all
		// give null, which both upload callbacks treat as a failed upload.
		String json = AppUtils.stripBom(result);
		if (!LoginSessionHandler.handleResponseWithToast(context, json, true)) {
			return null;
		}
		try {
			RespString resp = new Gson().fromJson(json, RespString.class);
			if (resp != null && resp.getStatus() == 1 && !StringUtils.isEmpty(resp.getData())) {
				return resp.getData();
			}
		} catch (JsonParseException e) {
			return null;
		}
		return null;
	}

	/** Formats the chosen start or end as 年-月-日 时:分:秒 into its field. */
	final void showDateTime(boolean start) {
		// Fields are zero-padded and the seconds are fixed at 00: month 3, day 7, hour 9 and
		// minute 5 appear as -03-07 09:05:00 after the four-digit year. The fixed locale keeps the
		// digits independent of the device locale.
		if (start) {
			startTimeEdit.getEditText().setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00",
					startYear, startMonth, startDay, startHour, startMinute));
		} else {
			endTimeEdit.getEditText().setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00",
					endYear, endMonth, endDay, endHour, endMinute));
		}
	}

	/**
	 * Ends the chain wherever it stopped by dismissing the dialog and showing a toast. Keys
	 * already gathered stay, but the next submit uploads the cover again, and that success clears
	 * them and restarts at index 0.
	 */
	final void failUpload() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		ToastUtils.show(this, "图片上传失败，请检查网络后重试!");
	}

	/** Publishes once every content picture is uploaded, else uploads the next one. */
	final void uploadNextOrSend() {
		// Example with two content pictures: the cover reply calls this at index 0, which uploads
		// picture 0. That reply moves to index 1 and uploads picture 1. The next reply moves to
		// index 2, equal to the size, so sendEvent runs. A null imagePaths goes straight to
		// sendEvent.
		if (imagePaths != null && uploadIndex < imagePaths.size()) {
			uploadFile(imagePaths.get(uploadIndex), spareCallback);
		} else {
			sendEvent();
		}
	}

	/** Reply of common/upload for the cover. */
	static class UploadCallback2 extends RequestCallBack<String> {
		final RelayPutActivity host;
		UploadCallback2(RelayPutActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.failUpload();
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The key becomes the request's cover. Index and key list are reset here, at the start
			// of each chain, so keys from an earlier failed attempt are not reused.
			String key = parseUploadKey(host, info.result);
			if (key == null) {
				host.failUpload();
				return;
			}
			host.request.setCover(key);
			host.uploadIndex = 0;
			host.uploadedUrls.clear();
			host.uploadNextOrSend();
		}
	}

	/** Reply of common/upload for one picture of the content. */
	static class SpareCallback extends RequestCallBack<String> {
		final RelayPutActivity host;
		SpareCallback(RelayPutActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.failUpload();
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String key = parseUploadKey(host, info.result);
			if (key == null) {
				host.failUpload();
				return;
			}
			// The key is appended before the index moves on, keeping uploadedUrls in imagePaths
			// order.
			host.uploadedUrls.add(key);
			host.uploadIndex++;
			host.uploadNextOrSend();
		}
	}

	/** Reply of event/addEvent. */
	static class AddEventCallback extends FinishingCallback {
		final RelayPutActivity host;
		AddEventCallback(RelayPutActivity host) {
			// The two texts go to FinishingCallback as the success and failure messages; onReply
			// only closes the progress dialog left open by checkAndSubmit.
			super(host, "发布成功", "发布失败，请检查网络后重试!");
			this.host = host;
		}
		@Override
		protected void onReply() {
			if (host.progressDialog != null) {
				host.progressDialog.dismiss();
			}
		}
	}

	/** Reply of event/getType: the activity types to choose from. */
	static class EventTypeCallback extends RequestCallBack<String> {
		final RelayPutActivity host;
		EventTypeCallback(RelayPutActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "获取活动类型失败，请检查网络!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String json = AppUtils.stripBom(info.result);
			// A false from LoginSessionHandler.handleResponse ends handling here with no toast of
			// this class's own.
			if (!LoginSessionHandler.handleResponse(host, json, false)) {
				return;
			}
			RespLabelType resp;
			try {
				resp = new Gson().fromJson(json, RespLabelType.class);
			} catch (JsonParseException e) {
				ToastUtils.show(host, "获取活动类型失败!");
				return;
			}
			// The status must be 1 and data present; otherwise the lists loaded earlier stay as
			// they were.
			if (resp == null || resp.getStatus() != 1 || resp.getData() == null) {
				ToastUtils.show(host, "获取活动类型失败!");
				return;
			}
			// labelNames is rebuilt to match labelTypes index for index. The chooser shows
			// labelNames, and checkAndSubmit reads labelTypes at the same index.
			host.labelTypes = resp.getData();
			host.labelNames = new String[host.labelTypes.size()];
			for (int i = 0; i < host.labelTypes.size(); i++) {
				host.labelNames[i] = host.labelTypes.get(i).getName();
			}
		}
	}

	/** The title field keeps to 30 characters. */
	static class TitleTextWatcher3 extends LengthLimitWatcher {
		TitleTextWatcher3(RelayPutActivity host) { super(host, 30, "标题不能超过30个字!"); }
	}

	/**
	 * Stores the date with the month moved from zero-based to 1 to 12, then opens a 24-hour
	 * TimePickerDialog preset to the stored start time. Its choice is forwarded to
	 * startTimeListener with a null dialog, which writes the field.
	 */
	static class StartDateListener implements CalendarDatePickerDialog.OnDateSetListener {
		final RelayPutActivity host;
		StartDateListener(RelayPutActivity host) { this.host = host; }
		@Override
		public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
			host.startYear = year;
			host.startMonth = monthOfYear + 1;
			host.startDay = dayOfMonth;
			new TimePickerDialog(host, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					host.startTimeListener.onTimeSet(null, hourOfDay, minute);
				}
			}, host.startHour, host.startMinute, true).show();
		}
	}

	/**
	 * Same flow as StartDateListener, for the end fields, ending in endTimeListener.
	 */
	static class EndDateListener implements CalendarDatePickerDialog.OnDateSetListener {
		final RelayPutActivity host;
		EndDateListener(RelayPutActivity host) { this.host = host; }
		@Override
		public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
			host.endYear = year;
			host.endMonth = monthOfYear + 1;
			host.endDay = dayOfMonth;
			new TimePickerDialog(host, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					host.endTimeListener.onTimeSet(null, hourOfDay, minute);
				}
			}, host.endHour, host.endMinute, true).show();
		}
	}

	/**
	 * Last step of picking a start: stores hour and minute and writes the formatted text. It is
	 * called with a null dialog from the picker opened in StartDateListener, and the dialog
	 * argument is not used.
	 */
	static class StartTimeListener implements RadialTimePickerDialog.OnTimeSetListener {
		final RelayPutActivity host;
		StartTimeListener(RelayPutActivity host) { this.host = host; }
		@Override
		public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
			host.startHour = hourOfDay;
			host.startMinute = minute;
			host.showDateTime(true);
		}
	}

	/**
	 * End counterpart, called from the time picker opened in EndDateListener.
	 */
	static class EndTimeListener implements RadialTimePickerDialog.OnTimeSetListener {
		final RelayPutActivity host;
		EndTimeListener(RelayPutActivity host) { this.host = host; }
		@Override
		public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
			host.endHour = hourOfDay;
			host.endMinute = minute;
			host.showDateTime(false);
		}
	}

	/** Start or end field: a date, then a time; each goes through the host's listener. */
	static class TimeClickListener implements View.OnClickListener {
		final RelayPutActivity host;
		TimeClickListener(RelayPutActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Both time fields share this listener, so the identity of the clicked view decides
			// between start and end.
			final boolean start = v == host.startTimeEdit;
			int year = start ? host.startYear : host.endYear;
			int month = start ? host.startMonth : host.endMonth;
			// The stored month is 1 to 12 and DatePickerDialog takes 0 to 11, hence month - 1
			// below. The picked month comes back zero-based, and the date listener adds one again.
			int day = start ? host.startDay : host.endDay;
			new DatePickerDialog(host, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int y, int m, int d) {
					if (start) {
						host.startDateListener.onDateSet(null, y, m, d);
					} else {
						host.endDateListener.onDateSet(null, y, m, d);
					}
				}
			}, year, month - 1, day).show();
		}
	}

	/** Picks the activity type from the loaded list. */
	static class TypeClickListener implements View.OnClickListener {
		final RelayPutActivity host;
		TypeClickListener(RelayPutActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Until EventTypeCallback has filled labelNames, a tap sends the type request again
			// instead of opening the chooser.
			if (host.labelNames == null || host.labelNames.length == 0) {
				host.requestEventTypes();
				ToastUtils.show(host, "正在获取活动类型，请稍候");
				return;
			}
			new AlertDialog.Builder(host).setTitle("活动类型")
					.setSingleChoiceItems(host.labelNames, host.selectedTypeIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen index is kept for checkAndSubmit and preselected on the
							// next opening; the initial -1 leaves nothing checked.
							host.selectedTypeIndex = which;
							host.activityTypeEdit.getEditText().setText(host.labelNames[which]);
							dialog.dismiss();
						}
					}).show();
		}
	}

	/** Adds an empty vote option. */
	static class AddVoteClickListener implements View.OnClickListener {
		final RelayPutActivity host;
		AddVoteClickListener(RelayPutActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// A blank row is added and the list height refitted to the new row count. The scroll
			// is posted so it runs on a later pass of the main thread, after this change.
			host.voteItems.add("");
			host.voteAdapter.notifyDataSetChanged();
			AppUtils.fitListViewHeight(host.voteListView);
			host.voteScrollView.post(new Runnable() {
				@Override
				public void run() {
					host.voteScrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		}
	}

	/**
	 * Builds one delete item for every row, 88 dip wide via dipToPx, with a white title on a red
	 * background.
	 */
	static class VoteMenuCreator implements SwipeMenuCreator {
		final RelayPutActivity host;
		VoteMenuCreator(RelayPutActivity host) { this.host = host; }
		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(host);
			deleteItem.setBackground(new ColorDrawable(Color.parseColor("#EA3A42")));
			deleteItem.setWidth(host.dipToPx(88));
			deleteItem.setTitle("删除");
			deleteItem.setTitleSize(18);
			deleteItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(deleteItem);
		}
	}

	/** Removes a vote option; at least two stay. */
	static class VoteMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
		final RelayPutActivity host;
		VoteMenuItemClickListener(RelayPutActivity host) { this.host = host; }
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// Only one menu item exists, so index is not checked. Deletion is refused while two
			// rows or fewer remain: with three rows one can go, leaving two.
			if (host.voteItems.size() <= 2) {
				ToastUtils.show(host, "投票至少需要两个选项");
				return false;
			}
			host.voteItems.remove(position);
			host.voteAdapter.notifyDataSetChanged();
			AppUtils.fitListViewHeight(host.voteListView);
			return false;
		}
	}

	/** Keeps the selected option in view. */
	static class VoteItemSelectListener implements AdapterView.OnItemSelectedListener {
		final RelayPutActivity host;
		VoteItemSelectListener(RelayPutActivity host) { this.host = host; }
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			host.voteListView.setSelection(position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** Opens the map to pick the place of the typed address (result 12). */
	static class MapClickListener implements View.OnClickListener {
		final RelayPutActivity host;
		MapClickListener(RelayPutActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// The typed address is required and passed to the map. Earlier coordinates are passed
			// as well when both are present, and the pick returns through request code 12 in
			// onActivityResult.
			String detailAddress = host.addressEdit.getText().toString();
			if (StringUtils.isEmpty(detailAddress)) {
				ToastUtils.show(host, host.getResources().getString(R.string.relay_put_address_warning));
				return;
			}
			Intent intent = new Intent(host, AddressOverlayActivity.class);
			intent.putExtra("detail_address", detailAddress);
			if (!StringUtils.isEmpty(host.request.getLat()) && !StringUtils.isEmpty(host.request.getLng())) {
				intent.putExtra("lat", host.request.getLat());
				intent.putExtra("lng", host.request.getLng());
			}
			host.startActivityForResult(intent, 12);
		}
	}

	/** Inserts pictures into the content through the photo selector. */
	static class PhotoClickListener3 implements View.OnClickListener {
		final RelayPutActivity host;
		PhotoClickListener3(RelayPutActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			ActivityUtil.hideSoftInput(host);
			Intent intent = new Intent(host, PhotoSelectorActivity.class);
			// Position 1 marks the content; up to 9 picks come back through ImageSelectReceiver,
			// not onActivityResult.
			intent.putExtra("lNc_currentPosition", 1);
			intent.putExtra("lNc_intentFromMark", 4);
			intent.putExtra("lNc_maxImageCount", 9);
			host.startActivity(intent);
		}
	}

	/** Chooses the cover picture: camera (0 then crop) or gallery (position 0). */
	static class CoverClickListener2 implements View.OnClickListener {
		final RelayPutActivity host;
		CoverClickListener2(RelayPutActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			ActivityUtil.hideSoftInput(host);
			Intent intent = new Intent(host, PhotoSelectorActivity.class);
			// Position 0 marks the cover, matching the check in ImageSelectReceiver, and only one
			// picture may be picked.
			intent.putExtra("lNc_currentPosition", 0);
			intent.putExtra("lNc_intentFromMark", 4);
			intent.putExtra("lNc_maxImageCount", 1);
			host.startActivity(intent);
		}
	}

	/** Pictures chosen in the selector: position 0 is the cover, else they go into the content. */
	static class ImageSelectReceiver extends BroadcastReceiver {
		final RelayPutActivity host;
		ImageSelectReceiver(RelayPutActivity host) { this.host = host; }
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<String> images = intent.getStringArrayListExtra("lNc_selectedImages");
			if (images == null || images.isEmpty()) {
				return;
			}
			try {
				// A missing position reads as -1 and so goes to the content branch. For the cover,
				// the selected path itself becomes coverPath. For content, each picture is
				// inserted at the cursor in list order as a 100 by 100 thumbnail.
				if (intent.getIntExtra("lNc_currentPosition", -1) == 0) {
					host.coverPath = images.get(0);
					host.coverImage.setImageBitmap(Bimp.revitionThumbSize(images.get(0)));
				} else {
					for (String path : images) {
						Bitmap bitmap = Bimp.revitionThumbSize(path);
						host.insertImageSpan(ThumbnailUtils.extractThumbnail(bitmap, 100, 100), path);
					}
				}
			} catch (IOException e) {
				// An error reading one picture stops the loop; pictures already inserted stay in
				// the content.
				ToastUtils.show(host, "获取图片失败");
			}
		}
	}

	static class ExpressionClickListener3 implements View.OnClickListener {
		final RelayPutActivity host;
		ExpressionClickListener3(RelayPutActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Hides the keyboard first, then shows the emoji popup anchored at the bottom of
			// inputLayout.
			ActivityUtil.hideSoftInput(host);
			host.showEmojiPopup();
		}
	}

	/** Writes the chosen emoji into the content at the cursor. */
	static class EmojiItemListener extends EmojiInsertListener {
		EmojiItemListener(RelayPutActivity host) { super(host.contentEdit); }
	}

	static class EmojiPageChangeListener3 extends ViewPager.SimpleOnPageChangeListener {
		final RelayPutActivity host;
		EmojiPageChangeListener3(RelayPutActivity host) { this.host = host; }
		@Override
		public void onPageSelected(int position) {
			// Keeps the dots in step with the swiped page.
			host.updatePageIndicator(position);
		}
	}

	/** "确定": leave without publishing. */
	static class ConfirmExitListener extends ExitDialogListener {
		ConfirmExitListener(RelayPutActivity host) { super(host, true); }
	}

	/** "重新编辑": stay. */
	static class CancelExitListener extends ExitDialogListener {
		CancelExitListener(RelayPutActivity host) { super(host, false); }
	}

	/**
	 * 切换活动类型时清空上一类型留下的选择与上传进度
	 */
	private void resetState() {
		// Clears the type choice and the upload progress, so a later submit cannot pair new
		// pictures with keys from an earlier chain. Called from setupViewsForType and again at the
		// end of onCreate.
		selectedTypeIndex = -1;
		pendingIndex = -1;
		uploadIndex = 0;
		uploadedUrls.clear();
	}
}
