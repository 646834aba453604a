/*
 * Lets the user edit and save one existing relay item of one of five kinds: event, promotion,
 * training, goods or vote. onCreate reads the kind and id from the intent, initViews shapes the
 * form for that kind, and loadEvent fetches the item, which EventLoadCallback hands to
 * populateRelay to fill the form. Edits come back from child screens through onActivityResult, and
 * the cover comes back through a local broadcast. The "完成" menu item runs submitRelay, which
 * validates the form into a fresh ReqRelayPut and starts a callback chain: an optional cover
 * upload, then each local picture of the content one at a time, then updateEvent. The chain shares
 * state through activity fields: request, uploadIndex, uploadedImages, content and
 * originalContent.
 */
package com.sydetro.caifu.ui.relay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.relay.VoteResultAdapter;
import com.sydetro.caifu.bean.relay.LabelType;
import com.sydetro.caifu.bean.relay.RelayAct;
import com.sydetro.caifu.bean.relay.RelayActAttr;
import com.sydetro.caifu.bean.relay.ReqRelayPut;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.common.SweetAlert.SweetAlertDialog;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.BusinessParams;
import com.sydetro.caifu.util.DialogUtil;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.ImageUtil;
import com.sydetro.caifu.widget.MyListView;
import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.CheckBox;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.widget.DatePicker;
import android.widget.TimePicker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.relay.RespLabelType;
import com.sydetro.caifu.bean.relay.RespRelayAct;
import com.sydetro.caifu.common.atta.Bimp;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import java.util.Locale;
import com.sydetro.caifu.util.FinishingCallback;
import com.sydetro.caifu.util.LengthLimitWatcher;

/**
 * The listeners and callbacks are static nested classes that each hold a reference to this
 * activity and call its package-private fields and methods directly, so those members must stay
 * visible to them.
 */
public class RelayEditActivity extends BaseFragmentActivity {

    // 上下文对象
    Context                         context;
    // 变更名
    private TextView                changeNameText;
    // 状态按钮
    ButtonFlat                      closeButton;

    // 活动/预定/培训/投票/商品 附加属性
    private String                  mtid;                 // 标签id
    /**
     * EventLoadCallback sets this from the loaded item before populateRelay runs, and
     * populateRelay copies it into startTimeEdit only when it is non-empty.
     */
    String                          startTime;            // 开始时间
    /**
     * Has the same source and the same use as startTime, for endTimeEdit.
     */
    private String                  endTime;              // 截止时间
    private String                  price;                // 价格
    /**
     * Set only by parseAttrs from a vote_type attribute, where Integer.parseInt throws
     * NumberFormatException on a non-numeric value.
     */
    private int                     voteType;             // 投票类型
    /**
     * Runs parallel to voteCounts, so entry i of each describes the same option. Both lists exist
     * only after initViews ran with type 5. For other types they stay null, and populateRelay
     * skips the vote list.
     */
    ArrayList<String>               voteNames;            // 投票名称

    ArrayList<Integer>              voteCounts;           // 投票数目

    /**
     * Copied from the loaded item. The requests sent from this screen use relayItemId instead.
     */
    String                          relayId;              // 接力Id

    /**
     * Read in populateRelay and toggled by ButtonClickListener. submitRelay sends "1" only when
     * this equals "1", and "0" for anything else, null included.
     */
    String                          isClose;              // 是否关闭 0正常 1关闭

    /**
     * Comes from the Relay_item_id extra. It is the id sent by loadEvent, deleteEvent and
     * submitRelay.
     */
    private String                  relayItemId;        // 作为查询参数的id
    // 标签类型
    ArrayList<LabelType>            labelTypes;
    // 类型列表名称，供对话框选择
    String[]                        typeNames;
    // 选中的类型索引，按名称查找
    int                             selectedTypeIndex     = -1;

    /**
     * Holds the loaded item's type id, kept only when its type name was not found in typeNames at
     * load time. submitRelay sends it for type 1 when selectedTypeIndex is -1.
     */
    private String                  typeId = "";

    // 接力操作类对象
    ReqRelayPut                     request               = new ReqRelayPut();

    // 进度view
    SweetAlertDialog                progressDialog;

    // 步骤布局
    private LinearLayout            threeStepLayout;

    // 文章类型
    CommonEditText                  actTypeEdit;
    /**
     * Display only: populateRelay writes the add time into it, and submitRelay does not read it
     * back.
     */
    private CommonEditText          actTimeEdit;
    // 标题
    CommonEditText                  titleEdit;
    // 封面
    private ImageView               coverImage;
    /**
     * This is the tap target for picking a cover. oldCoverPath below holds the loaded cover in the
     * form toRelativePath gives. newCoverPath holds a picked or cropped local file, or the old
     * path once the cover download has succeeded.
     */
    LinearLayout                    coverLayout;
    // 旧图片路径
    String                          oldCoverPath;
    // 新图片路径
    String                          newCoverPath;
    // 内容
    private CommonEditText          detailEdit;
    // 地址
    private LinearLayout            addressLayout;
    TextView                        addressHintText;
    // 活动地址、培训地址、商品位置
    private TextView                addressTitleText;
    // 活动地址、培训地址、商品位置的地图section
    private LinearLayout            detailAddressLayout;
    /**
     * Coordinates are kept as strings and stay empty until loaded or picked on the map.
     * submitRelay rejects types 1, 3 and 4 while lat is empty, but it does not check lng.
     */
    String                          lat = "";
    String                          lng = "";
    // 地址列表图标
    private ImageView               addressIcon;
    // 活动时间
    private LinearLayout            startEndLayout;
    CommonEditText                  startTimeEdit;
    CommonEditText                  endTimeEdit;
    // 开始和结束时间的设置
    int                             startYear;
    int                             startMonth;
    int                             startDay;
    int                             startHour;
    int                             startMinute;
    int                             endYear;
    int                             endMonth;
    int                             endDay;
    int                             endHour;
    int                             endMinute;
    int                             currentYear;
    int                             currentMonth;
    int                             currentDay;

    // 推荐
    private CheckBox                recommendCheckBox;

    // 结果（投票）
    private LinearLayout            resultLayout;
    private MyListView              voteResultList;

    // 价格
    private CommonEditText          priceEdit;

    // 全文发布
    private CommonEditText          allEdit;
    private int                     checkedTypeIndex      = -1;
    // 删除按钮
    private ButtonFlat              deleteButton;

    // 编辑状态
    int                             relayEditType         = 0;        // 初始状态为0

    private TextView                readNumText;
    private LinearLayout            changeLayout;
    private TextView                changeNumText;
    private TextView                likeNumText;
    private TextView                commentNumText;
    // 正文解析部分
    String                          content;              // 编辑内容

    /**
     * A snapshot of content as loaded, null until the load succeeds. submitRelay and
     * uploadNextOrUpdate compare content against it, and when the two match no content pictures
     * are uploaded.
     */
    String                          originalContent;      // 原始内容

    /**
     * Filled by splitContent. updateEvent only checks whether it is non-empty.
     */
    private ArrayList<String>       textParts;            // txt部分

    /**
     * Holds the paths found between <local> and </local> in content, in order of appearance.
     * splitContent rebuilds it on each submit, and it is null before the first one.
     */
    ArrayList<String>               localImagePaths;     // 本地图片

    /**
     * Holds the keys returned by the upload service, appended in the order of localImagePaths, so
     * index i of both lists refers to the same picture. Cleared at the start of each submit and
     * again after a cover upload.
     */
    ArrayList<String>               uploadedImages        = new ArrayList<String>();

    /**
     * The index in localImagePaths of the next picture to upload. LocalImageUploadCallback
     * advances it after each success.
     */
    int                             uploadIndex           = 0;

    /**
     * A shared client for the load, type, cover-download and update requests. uploadFile and
     * deleteEvent each create their own client.
     */
    private HttpUtils               httpUtils;
    /**
     * The loading indicator for the item load. populateRelay hides it on success, and every
     * failure path of EventLoadCallback hides it too.
     */
    private LinearLayout            linearLayout_progresswheel;              

    /** 本界面的接收器。 */
    BroadcastReceiver               _broadcastReceiver    = new ImageSelectedReceiver(this);
    /**
     * 加载类型回调
     */
    private RequestCallBack<String> _typeCallback         = new TypeLoadCallback(this);

    // 所有点击事件
    private View.OnClickListener    _allClickListener     = new AllClickListener(this);

    // 类选择点击事件
    private View.OnClickListener    _selectClickListener  = new SelectClickListener(this);

    // 开始时间监听
    CalendarDatePickerDialog.OnDateSetListener startDateListener = new startDateSetListener(this);

    // 结束时间监听
    CalendarDatePickerDialog.OnDateSetListener endDateListener = new endDateSetListener(this);

    // 开始时间监听
    RadialTimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeSetListener(this);

    // 结束时间监听
    RadialTimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(this);

    // 封面点击事件
    private View.OnClickListener    _coverClickListener   = new CoverClickListener(this);

    // 内容点击事件
    private View.OnClickListener    _detailClickListener  = new DetailClickListener(this);

    /**
     * Uses the same limit of 30 as titleEdit.setMaxCharacters in initViews.
     */
    private TextWatcher             _titleWatcher         = new TitleTextWatcher2(this);

    // 点击地图选择
    private View.OnClickListener    _addressClickListener = new AddressClickListener(this);

    /**
     * Shared by the start and end fields. DateClickListener tells them apart by comparing the
     * clicked view with startTimeEdit.
     */
    private View.OnClickListener    _dateClickListener    = new DateClickListener(this);

    // 按钮点击事件
    private android.view.View.OnClickListener _buttonClickListener = new ButtonClickListener(this);

    // 删除接力返回
    private RequestCallBack<String> _deleteCallback       = new DeleteEventCallback(this);

    // 更新接力返回回调
    private RequestCallBack<String> _updateCallback       = new UpdateEventCallback(this);

    // 上传封面回调
    private RequestCallBack<String> _coverUploadCallback  = new CoverUploadCallback(this);

    // 上传本地图片文件的回调
    RequestCallBack<String>         localImageCallback    = new LocalImageUploadCallback(this);

    /**
     * 活动加载回调
     */
    private RequestCallBack<String> _eventCallback        = new EventLoadCallback(this);

    /**
     * @描述：初始化各个View
     * @返回：void
     * @param relayEditType 编辑类型
     */
    private void initViews(int relayEditType) {

        // 进度条
        linearLayout_progresswheel = (LinearLayout) findViewById(R.id.linearlayout_progresswheel);
        // 阅读数目
        readNumText = (TextView) findViewById(R.id.tv_readnum);
        // 评论
        commentNumText = (TextView) findViewById(R.id.tv_commentnum);
        // 点赞
        likeNumText = (TextView) findViewById(R.id.tv_likenum);

        /**
         * 变更
         */
        // 变更
        changeLayout = (LinearLayout) findViewById(R.id.ll_change);
        // 变更数
        changeNumText = (TextView) findViewById(R.id.tv_changenum);
        // 变更名
        changeNameText = (TextView) findViewById(R.id.tv_changename);

        // 底部步骤布局
        threeStepLayout = (LinearLayout) findViewById(R.id.linearlayout_three);
        // 活动类型 文章类型
        actTypeEdit = (CommonEditText) findViewById(R.id.commonEditText_act_type);
        actTimeEdit = (CommonEditText) findViewById(R.id.commonEditText_act_time);
        // 封面图
        coverLayout = (LinearLayout) findViewById(R.id.layout_relay_edit_cover);
        coverImage = (ImageView) findViewById(R.id.imageView_cover);
        // Opens the photo selector. The chosen cover returns through the broadcast receiver
        // registered in onCreate, not through onActivityResult.
        coverLayout.setOnClickListener(_coverClickListener);
        // 标题
        titleEdit = (CommonEditText) findViewById(R.id.commonEditText_act_title);
        // 内容
        detailEdit = (CommonEditText) findViewById(R.id.commonEditText_act_detail);

        // Tapping the summary field opens the full content editor, as allEdit does, instead of
        // editing the summary in place.
        detailEdit.setOnClickListener(_detailClickListener);
        // 限制标题字数
        titleEdit.getEditText().addTextChangedListener(_titleWatcher);
        titleEdit.setMaxCharacters(30);

        /**
         * 地址
         */
        addressLayout = (LinearLayout) findViewById(R.id.layout_edit_address);
        addressHintText = (TextView) findViewById(R.id.edit_hint_address);
        addressTitleText = (TextView) findViewById(R.id.edit_title_address);
        detailAddressLayout = (LinearLayout) findViewById(R.id.ll_detail_addr);
        // Hidden for every type, and nothing in this screen shows it again.
        detailAddressLayout.setVisibility(View.GONE);
        addressIcon = (ImageView) findViewById(R.id.edit_address_icon);
        addressIcon.setOnClickListener(_addressClickListener);
        // The hint text and the map icon both open the map picker.
        addressHintText.setOnClickListener(new AddressHintClickListener(this));

        /**
         * 时间
         */
        startEndLayout = (LinearLayout) findViewById(R.id.layout_relay_edit_start_end);
        startTimeEdit = (CommonEditText) findViewById(R.id.commonEditText_act_start);
        // Both time fields use one listener; see DateClickListener.
        startTimeEdit.setOnClickListener(_dateClickListener);
        endTimeEdit = (CommonEditText) findViewById(R.id.commonEditText_act_end);
        endTimeEdit.setOnClickListener(_dateClickListener);

        // 推荐
        recommendCheckBox = (CheckBox) findViewById(R.id.checkBox_suggest);

        // 投票结果
        resultLayout = (LinearLayout) findViewById(R.id.commonEditText_act_result);
        voteResultList = (MyListView) findViewById(R.id.vote_results);

        // 价格
        priceEdit = (CommonEditText) findViewById(R.id.commonEditText_edit_price);

        // 全文
        allEdit = (CommonEditText) findViewById(R.id.commonEditText_act_all);
        allEdit.setOnClickListener(_allClickListener);

        // 关闭
        closeButton = (ButtonFlat) findViewById(R.id.button_close);

        closeButton.getTextView().setText(R.string.relay_center_manage_edit_close);
        closeButton.getTextView().setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
        closeButton.setOnClickListener(_buttonClickListener);

        // 删除
        deleteButton = (ButtonFlat) findViewById(R.id.button_del);
        deleteButton.getTextView().setText(R.string.relay_center_manage_edit_del);
        deleteButton.getTextView().setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
        deleteButton.setOnClickListener(_buttonClickListener);

        // Each case hides the fields its type does not use and relabels the close and delete
        // buttons. The same type value later picks the checks that submitRelay runs.
        switch (relayEditType) {
            case 1: // 活动
                // 活动地址
                addressTitleText.setText("活动地址");
                // 报名和投票标签
                closeButton.getTextView().setText("关闭报名");
                deleteButton.getTextView().setText("删除活动");

                changeNameText.setText(R.string.relay_center_manage_edit_enrollment);

                // 不需要投票结果
                resultLayout.setVisibility(View.GONE);

                // Only the event type gets a type chooser; the other four types hide actTypeEdit.
                actTypeEdit.setOnClickListener(new ActTypeClickListener(this));
                break;
            case 2: // 推广
                // 没有状态按钮
                closeButton.setVisibility(View.GONE);
                deleteButton.getTextView().setText("删除推广");
                threeStepLayout.setVisibility(View.GONE);

                // Hiding the time layout skips submitRelay's start-time check, and submitRelay's
                // switch has no case for type 2. So a promotion requires only a title, a cover and
                // content.
                actTypeEdit.setVisibility(View.GONE);
                // 活动地址
                addressLayout.setVisibility(View.GONE);
                // 活动时间（开始时间和结束时间）
                startEndLayout.setVisibility(View.GONE);
                // 投票结果
                resultLayout.setVisibility(View.GONE);
                // 价格
                priceEdit.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);

                break;
            case 3: // 培训
                // 地址
                addressTitleText.setText("培训地址");
                // 时间截止
                closeButton.getTextView().setText("关闭培训");
                deleteButton.getTextView().setText("删除培训");

                changeNameText.setText(R.string.relay_center_manage_edit_enrollment);

                actTypeEdit.setVisibility(View.GONE);
                // 投票结果
                resultLayout.setVisibility(View.GONE);

                break;
            case 4: // 商品
                // 地址
                addressTitleText.setText("商品位置");
                closeButton.getTextView().setText("关闭商品");
                deleteButton.getTextView().setText("删除商品");

                changeNameText.setText(R.string.relay_center_manage_edit_reserve);
                actTypeEdit.setVisibility(View.GONE);
                startEndLayout.setVisibility(View.GONE);
                // 投票结果
                resultLayout.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space the change counter takes in the
                // layout.
                changeLayout.setVisibility(View.INVISIBLE);
                break;
            case 5: // 投票
                // 时间截止
                closeButton.getTextView().setText("关闭投票");
                deleteButton.getTextView().setText("删除投票");
                changeNameText.setText(R.string.relay_center_manage_edit_vote);

                actTypeEdit.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
                // Only the start field is hidden, so the end field serves as the vote deadline.
                // submitRelay skips its start-time check because startTimeEdit is not visible.
                startTimeEdit.setVisibility(View.GONE);
                // 价格
                priceEdit.setVisibility(View.GONE);

                // 初始化投票结果数组
                voteNames = new ArrayList<String>();

                // These lists exist only for the vote type. parseAttrs and populateRelay rely on
                // them being non-null here.
                voteCounts = new ArrayList<Integer>();
                break;
        }
    }

    /**
     * @描述：填充活动
     * @返回：void
     */
    private void populateRelay(RelayAct mRelay) {

        // 设置活动Id
        relayId = mRelay.getId();
        // 阅读数目
        String readNumStr = mRelay.getView_num();
        // Each counter keeps its layout text when the server value is empty.
        if (!StringUtils.isEmpty(readNumStr)) {
            readNumText.setText(readNumStr);
        }
        // 评论数目
        String commentNumStr = mRelay.getComment_num();
        if (!StringUtils.isEmpty(commentNumStr)) {
            commentNumText.setText(commentNumStr);
        }
        // 点赞数目
        String likeNumStr = mRelay.getLike_num();
        if (!StringUtils.isEmpty(likeNumStr)) {
            likeNumText.setText(likeNumStr);
        }
        // The partake count goes to the change counter, which initViews labels per type.
        String changeStrNum = mRelay.getPartake_num();
        if (!StringUtils.isEmpty(changeStrNum)) {
            changeNumText.setText(changeStrNum);
        }

        // 下载封面
        downloadCover(mRelay.getCover());
        // 保存封面路径
        if (!StringUtils.isEmpty(mRelay.getCover())) {
            Log.e("mOldDirCover", "mOldDirCover==" + mRelay.getCover());
            // The cover is kept in relative form. submitRelay sends it when no new cover was
            // picked, and CoverDownloadCallback copies it into newCoverPath. downloadCover above
            // starts the download before this assignment, and the callback reads the field only
            // when the reply arrives.
            oldCoverPath = toRelativePath(mRelay.getCover());
        }

        String address = mRelay.getevent_address();
        // 封面图，时间、名称、简介、活动类型等
        ActivityUtil.displayImage(mRelay.getCover(), coverImage, context);

        // 地址
        if (!StringUtils.isEmpty(address)) {
            // lat and lng are taken only together with a non-empty address. Otherwise they stay
            // empty, and submitRelay asks for a map pick for types 1, 3 and 4.
            addressHintText.setText(address);
            lat = mRelay.getLat();
            lng = mRelay.getLng();
        }

        // 添加时间
        String createTime = mRelay.getAdd_time();
        if (!StringUtils.isEmpty(createTime)) {
            actTimeEdit.getTextView().setText(createTime);
        }
        // 名称
        String title = mRelay.getTitle();
        if (!StringUtils.isEmpty(title)) {
            titleEdit.getEditText().setText(title);
        }
        // 简介
        String summary = mRelay.getSummary();
        if (!StringUtils.isEmpty(summary)) {
            // A summary longer than 15 characters is cut to its first 14. A 20-character summary
            // shows characters 0 to 13, while one of exactly 15 characters shows in full.
            if (summary.length() > 15) {
                String _summaryStr = summary.substring(0, 14);
                detailEdit.getEditText().setText(_summaryStr);
            }
            else {
                Log.i("RelayEditActivity", "_summaryStr--->" + summary);
                detailEdit.getEditText().setText(summary);
            }
        }

        // EventLoadCallback set startTime and endTime just before this call.
        if (!StringUtils.isEmpty(startTime)) {
            startTimeEdit.getEditText().setText(startTime);
        }
        // 截止日期
        if (!StringUtils.isEmpty(endTime)) {
            Log.i("RelayEditActivity", "mEndTime-----1------->" + endTime);
            endTimeEdit.getEditText().setText(endTime);
        }
        Log.i("RelayEditActivity", "mEndTime-----2------->" + endTime);

        // Only "1" checks the box. An empty value leaves the box as the layout set it.
        String is_recommend = mRelay.getIs_recommend();
        if (!StringUtils.isEmpty(is_recommend)) {
            if ("1".equals(is_recommend)) {
                recommendCheckBox.setChecked(true);
            }
            else {
                recommendCheckBox.setChecked(false);
            }
        }
        if (!StringUtils.isEmpty(price)) {
            priceEdit.getEditText().setText(price);
        }
        // 是否激活
        isClose = mRelay.getIs_close();
        // The close button shows the action a tap will take: with isClose "1" it offers to reopen,
        // otherwise it offers to close.
        switch (relayEditType) {
            case 1: // 活动
                // 获取活动类型
                loadTypes();
                if (!StringUtils.isEmpty(isClose)) {
                    if ("1".equals(isClose)) {
                        closeButton.setText("开始报名");
                    }
                    else {
                        closeButton.setText("关闭报名");
                    }
                }
                // 活动类型
                String typeName = mRelay.getType_info().getName();
                // loadTypes above only sends its request, so typeNames is usually still null here
                // and indexOfType returns -1. The item's typeId is then kept, and TypeLoadCallback
                // later matches the shown name against the loaded list.
                if (!StringUtils.isEmpty(typeName)) {
                    actTypeEdit.getTextView().setText(typeName);
                    // 活动类型
                    selectedTypeIndex = indexOfType(typeName);
                    // 找到对应类型时显示列表中的名称
                    if (selectedTypeIndex != -1) {
                        // When the name is found, the list's own spelling is shown, and
                        // submitRelay will send the id of that list entry.
                        actTypeEdit.getTextView().setText(typeNames[selectedTypeIndex]);
                    }
                    else {
                        // 获取当前的活动类型Id
                        typeId = mRelay.getType_info().getId();
                    }
                }
                break;
            case 3:// 培训
                if (!StringUtils.isEmpty(isClose)) {
                    if ("1".equals(isClose)) {
                        closeButton.setText("开始报名");
                    }
                    else {
                        closeButton.setText("关闭报名");
                    }
                }
                break;
            case 4:// 商品
                if (!StringUtils.isEmpty(isClose)) {
                    if ("1".equals(isClose)) {
                        closeButton.setText("开始商品");
                    }
                    else {
                        closeButton.setText("关闭商品");
                    }
                }
                break;
            case 5:// 投票
                if (!StringUtils.isEmpty(isClose)) {
                    if ("1".equals(isClose)) {
                        closeButton.setText("开始投票");
                    }
                    else {
                        closeButton.setText("关闭投票");
                    }
                }
                // 获取投票结果
                if (voteNames != null && !voteNames.isEmpty()) {
                    // The adapter gets the two parallel lists. They are shown only when at least
                    // one option name exists.
                    VoteResultAdapter voteResultAdapter = new VoteResultAdapter(voteNames, voteCounts, this);
                    voteResultList.setAdapter(voteResultAdapter);
                }
                break;
            default:

                break;
        }
        // On success the indicator is hidden only here, after every field is filled.
        linearLayout_progresswheel.setVisibility(View.GONE);
    }

    /**
     * @描述：上传
     * @返回：void
     * @param uploadPath 上传文件路径
     */
    final void uploadFile(String uploadPath, RequestCallBack<String> callback) {
        // Sends one file as the multipart field Filedata, using a new client per call. The
        // callback passed in decides the next step of the upload chain.
        com.lidroid.xutils.http.RequestParams _uploadParams = new com.lidroid.xutils.http.RequestParams();

        _uploadParams.addBodyParameter("Filedata", new File(uploadPath));
        // 3、发送请求
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, "http://api.service.example/common/upload", _uploadParams, callback);
    }

    /**
     * @描述：属性解析
     * @返回：void
     * @param attrs
     */
    private void parseAttrs(ArrayList<RelayActAttr> attrs) {
        // Copies the known attribute names into fields and ignores unknown ones. A later duplicate
        // overwrites an earlier one, except vote_name, which appends a name and its count as a
        // pair.
        if (attrs != null && !attrs.isEmpty()) {
            for (RelayActAttr attr : attrs) {
                if ("mtid".equals(attr.getAttr_name())) {
                    mtid = attr.getAttr_value();
                }
                else if ("start_time".equals(attr.getAttr_name())) {
                    startTime = attr.getAttr_value();
                }
                else if ("end_time".equals(attr.getAttr_name())) {
                    endTime = attr.getAttr_value();
                }
                else if ("price".equals(attr.getAttr_name())) {
                    price = attr.getAttr_value();
                }
                else if ("vote_type".equals(attr.getAttr_name())) {
                    voteType = Integer.parseInt(attr.getAttr_value());
                }
                else if ("vote_name".equals(attr.getAttr_name())) {
                    // Each vote_name adds to both lists, so they keep the same length. getNum must
                    // hold a decimal integer, or parseInt throws.
                    voteNames.add(attr.getAttr_value());
                    voteCounts.add(Integer.parseInt(attr.getNum()));
                }
            }
        }
    }

    /**
     * @描述：活动类型
     * @返回：int
     * @param type 活动类型
     * @return
     */
    private int indexOfType(String type) {
        // A null or empty typeNames means the types have not loaded yet, which is reported as not
        // found.
        if (typeNames == null || typeNames.length == 0) {
            return -1;
        }
        for (int i = 0; i < typeNames.length; i++) {
            // The match is exact and case-sensitive. When names repeat, the first equal name wins.
            if (type.equals(typeNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Saves the cover under the download directory, named by ImageUtil.getFileName from the URL.
     * finish deletes that directory.
     */
    private void downloadCover(String urlCover) {
        String downloadDir = FileUtil.getDownloadDir();
        String tempPath = downloadDir + ImageUtil.getFileName(urlCover);
        // The file name comes from the URL, so this check refuses names whose .. or separators
        // would resolve outside downloadDir. In that case nothing is downloaded.
        if (!isInsideDir(downloadDir, tempPath)) {
            return;
        }
        httpUtils.download(urlCover, tempPath, new CoverDownloadCallback(this));
    }

    /**
     * Resolves both paths canonically and requires the target to start with the base plus a
     * separator. So /data/dl2 does not pass for the base /data/dl, and neither does the base
     * itself. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @描述：加载活动
     * @返回：void
     */
    private void loadEvent() {
        // Only the token and relayItemId are sent. The reply goes to EventLoadCallback, which
        // fills the form.
        com.lidroid.xutils.http.RequestParams _requestParams = new com.lidroid.xutils.http.RequestParams();
        // CaiFuApp里有当前登录用户的实例。
        _requestParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
        // 获取当前的活动Id
        _requestParams.addBodyParameter("id", relayItemId);
        httpUtils.send(HttpMethod.POST, "http://api.service.example/event/getEvent", _requestParams, _eventCallback);
    }

    /**
     * @描述：加载活动类型
     * @返回：void
     */
    private void loadTypes() {
        // Called from populateRelay for type 1 only. TypeLoadCallback fills labelTypes and
        // typeNames from the reply, and a failure leaves them null.
        com.lidroid.xutils.http.RequestParams _requestParams = new com.lidroid.xutils.http.RequestParams();
        _requestParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
        httpUtils.send(HttpMethod.POST, "http://api.service.example/event/getType", _requestParams, _typeCallback);
    }

    /**
     * @描述：提交转发
     * @返回：void
     */
    private void submitRelay() {
        // A fresh request is built on each call, so fields set by an earlier attempt that stopped
        // at a check are not sent.
        request = new ReqRelayPut();
        // 设置活动Id
        request.setId(relayItemId);
        // 设置token
        request.setToken(CaifuApp.getInstance().getToken());
        // 设置活动类型
        request.setType(String.valueOf(relayEditType));
        // 设置文章标题
        String title = titleEdit.getEditText().getText().toString();

        // Each failed check shows a toast and returns before progressDialog is assigned.
        // ButtonClickListener relies on this to undo its isClose toggle.
        if (StringUtils.isEmpty(title)) {
            ToastUtils.show(context, this.getResources().getString(R.string.relay_put_act_title_hint));
            return;
        }
        else {
            request.setTitle(title);
        }

        // 封面必须填写
        if (StringUtils.isEmpty(newCoverPath) && StringUtils.isEmpty(oldCoverPath)) {
            // Either a newly chosen cover or the loaded one satisfies this rule.
            ToastUtils.show(context, this.getResources().getString(R.string.relay_put_cover_warning));
            return;
        }
        // 内容必须填写
        if (StringUtils.isEmpty(content)) {
            // content is the loaded text or the editor's result. It is null when the load never
            // succeeded, and StringUtils.isEmpty treats null as empty.
            ToastUtils.show(context, this.getResources().getString(R.string.relay_put_act_content_hint));
            return;
        }
        // 设置状态
        if ("1".equals(isClose)) {
            request.setIs_close("1");
        }
        else {
            request.setIs_close("0");
        }
        // 设置是否推荐
        if (recommendCheckBox.isChecked()) {
            request.setIs_recommend("1");
        }
        else {
            request.setIs_recommend("0");
        }

        // 地址、截止时间、价格
        String editAddress = addressHintText.getText().toString();
        String editEnd = endTimeEdit.getEditText().getText().toString();
        String editPrice = priceEdit.getEditText().getText().toString();

        // The start time is required only when both its layout and its field are visible. Types 2
        // and 4 hide the layout and type 5 hides the field, so only types 1 and 3 reach this
        // check.
        if (startEndLayout.getVisibility() == View.VISIBLE && startTimeEdit.getVisibility() == View.VISIBLE) {
            if (StringUtils.isEmpty(startTimeEdit.getEditText().getText().toString())) {
                ToastUtils.show(context, this.getResources().getString(R.string.relay_center_manage_edit_start_warning));
                return;
            }
            else {
                request.setStart_time(startTimeEdit.getEditText().getText().toString());
            }
        }

        // Runs the type-specific checks. Type 2 and unknown types fall to default and add nothing.
        switch (relayEditType) {
            case 1: // 活动：1、活动地址，2、报名截止时间，3、类型，4、费用
                // 地址是必要的
                if (StringUtils.isEmpty(editAddress)) {
                    ToastUtils.show(context, this.getResources().getString(R.string.relay_put_address_warning));
                    return;
                }
                else {
                    request.setAddress(editAddress);
                }
                // 经纬度信息判定
                if (StringUtils.isEmpty(lat)) {
                    // An address typed without a map pick still fails here while lat is empty.
                    ToastUtils.show(context, this.getResources().getString(R.string.relay_apply_address_location_latlng));
                    return;
                }
                else {
                    request.setLat(lat);
                    request.setLng(lng);
                }
                // 结束时间必要的
                if (StringUtils.isEmpty(editEnd)) {
                    ToastUtils.show(context,
                            this.getResources().getString(R.string.relay_center_manage_edit_end_warning));
                    return;
                }
                else {
                    request.setEnd_time(editEnd);
                }
                // The price is optional and is sent only when typed.
                if (!StringUtils.isEmpty(editPrice)) {
                    request.setPrice(editPrice);
                }
                // 点选择设置时
                if (selectedTypeIndex != -1) {
                    // selectedTypeIndex also indexes labelTypes, because typeNames was built from
                    // labelTypes in the same order. A blank id leaves metid unset.
                    String _typeId = labelTypes.get(selectedTypeIndex).getId();
                    if (!StringUtils.isBlank(_typeId)) {
                        request.setMetid(_typeId);
                    }
                }
                // 没点选择设置时
                else {
                    // 获取当前的typeId
                    request.setMetid(typeId);
                }
                break;
            // Training uses the same checks as an event but sends no type id.
            case 3:// 培训1、培训地址，2、开课时间
                // 地址是必要的
                if (StringUtils.isEmpty(editAddress)) {
                    ToastUtils.show(context, this.getResources().getString(R.string.relay_put_address_warning));
                    return;
                }
                else {
                    request.setAddress(editAddress);
                }
                // 经纬度信息判定
                if (StringUtils.isEmpty(lat)) {
                    ToastUtils.show(context, this.getResources().getString(R.string.relay_apply_address_location_latlng));
                    return;
                }
                else {
                    request.setLat(lat);
                    request.setLng(lng);
                }
                // 结束时间必要的
                if (StringUtils.isEmpty(editEnd)) {
                    ToastUtils.show(context,
                            this.getResources().getString(R.string.relay_center_manage_edit_end_warning));
                    return;
                }
                else {
                    request.setEnd_time(editEnd);
                }
                if (!StringUtils.isEmpty(editPrice)) {
                    request.setPrice(editPrice);
                }
                break;
            // Goods need only a located address. The price and time fields are not sent for this
            // type.
            case 4:// 商品1、商品位置
                // 地址是必要的
                if (StringUtils.isEmpty(editAddress)) {
                    ToastUtils.show(context, this.getResources().getString(R.string.relay_put_address_warning));
                    return;
                }
                else {
                    request.setAddress(editAddress);
                }
                // 经纬度信息判定
                if (StringUtils.isEmpty(lat)) {
                    ToastUtils.show(context, this.getResources().getString(R.string.relay_apply_address_location_latlng));
                    return;
                }
                else {
                    request.setLat(lat);
                    request.setLng(lng);
                }
                break;
            // A vote needs only its end time.
            case 5:// 投票1、截止时间
                // 结束时间必要的
                if (StringUtils.isEmpty(editEnd)) {
                    ToastUtils.show(context,
                            this.getResources().getString(R.string.relay_center_manage_edit_end_warning));
                    return;
                }
                else {
                    request.setEnd_time(editEnd);
                }
                break;
            default:

                break;
        }

        // 进度框显示
        progressDialog = DialogUtil.showProgress(this);

        // 切割
        splitContent();
        // 图片从头上传：上次保存失败时留下的序号和地址不再对应
        uploadIndex = 0;
        // After this reset the cover decides the route. With the same cover and unchanged content,
        // the item is saved at once. With the same cover and edited content, the first local
        // picture is uploaded and LocalImageUploadCallback carries on. With a new cover, the cover
        // is uploaded first and CoverUploadCallback starts the picture chain.
        uploadedImages.clear();
        // 判断封面是否己更改，如果己更改，上传封面，否则继续上传内容中的图片
        if (!StringUtils.isEmpty(newCoverPath)) {
            // 判断新旧路径是否一致，一致就不用上传
            if (newCoverPath.equals(oldCoverPath)) {
                // 设置封面路径
                request.setCover(newCoverPath);
                // originalContent was set by EventLoadCallback. An unchanged body needs no picture
                // uploads.
                if (originalContent.equals(content)) {
                    updateEvent();
                }
                else {
                    // 上传文件
                    if (localImagePaths.size() > 0) {
                        // Only the first picture is sent here. LocalImageUploadCallback then
                        // uploads the rest one at a time through uploadNextOrUpdate.
                        uploadFile(localImagePaths.get(uploadIndex), localImageCallback);
                    }
                    else {
                        updateEvent();
                    }
                }
            }

            else {
                // 上传文件
                uploadFile(newCoverPath, _coverUploadCallback);
            }
        }
        // 否则沿用旧封面
        else {
            // 设置封面路径
            request.setCover(oldCoverPath);
            // With no new cover, the loaded cover in toRelativePath's form is sent back. The
            // content then follows the same two routes as above.
            if (originalContent.equals(content)) {
                updateEvent();
            }
            else {
                // 上传文件
                if (localImagePaths.size() > 0) {
                    uploadFile(localImagePaths.get(uploadIndex), localImageCallback);
                }
                else {
                    updateEvent();
                }
            }
        }

    }

    // 切割
    private void splitContent() {
        // Both lists are rebuilt from content on each call. content must be non-null, which
        // submitRelay has already checked.
        textParts = new ArrayList<String>();
        localImagePaths = new ArrayList<String>();
        // a1<local>1.png</local>a2<local>2.png</local>a3
        String pattern1 = "\\<\\/local\\>";
        String pattern2 = "\\<local\\>";
        // Tracing the example above: splitting on </local> gives a1<local>1.png, a2<local>2.png
        // and a3. Splitting each of those on <local> gives the pairs [a1, 1.png], [a2, 2.png] and
        // [a3]. So textParts becomes a1, a2, a3, and localImagePaths becomes 1.png, 2.png.
        String[] parts1 = content.split(pattern1);
        for (String item : parts1) {
            // A piece that starts with <local> splits into an empty text and a path, and the empty
            // text is skipped. String.split also drops trailing empty strings, so content ending
            // in </local> adds no empty tail.
            String[] parts2 = item.split(pattern2);
            if (parts2.length == 2) { // 包含本地图片
                if (!StringUtils.isEmpty(parts2[0])) {
                    textParts.add(parts2[0]);
                }
                // 上传本地图片
                if (!StringUtils.isEmpty(parts2[1])) {
                    localImagePaths.add(parts2[1]);
                }
            }
            else { // 末尾全为文本
                // Pieces with no <local> tag, or with more than one, land here, and only the text
                // before the first tag is kept.
                if (!StringUtils.isEmpty(parts2[0])) {
                    textParts.add(parts2[0]);
                }
            }
        }
    }

    // 把绝对路径转成相对路径
    public String toRelativePath(String absolutePath) {
        if (absolutePath.contains("?")) {
            int start = absolutePath.indexOf("/", 8);
            int end = absolutePath.indexOf("?");
            return absolutePath.substring(start + 1, end);
        }
        else {
            // Without a query string, only the part from the last slash onward is kept, slash
            // included. For example, a/b/f.png gives /f.png.
            int start = absolutePath.lastIndexOf("/");
            return absolutePath.substring(start, absolutePath.length());
        }
    }

    /**
     * @描述：删除接力
     * @返回：void
     */
    protected void deleteEvent() {
        // 1、设置请求参数
        RequestParams params = new RequestParams();
        // CaiFuApp里有当前登录用户的实例。
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        // 设置活动ID
        params.addBodyParameter("id", relayItemId);
        // 3、发送请求
        HttpUtils httpUtils = new HttpUtils();
        // No progress dialog is shown. DeleteEventCallback reports the result with the messages it
        // passes to FinishingCallback.
        httpUtils.send(HttpMethod.POST, "http://api.service.example/event/delEvent", params, _deleteCallback);
    }

    /**
     * @描述：更新接力
     * @返回：void
     */
    protected void updateEvent() {
        // 文本部分加段落标签，本地图片替换为上传后的地址
        String body = content;
        // Wrapping is applied to the whole body while it still holds the <local> tags, before they
        // are swapped for keys.
        if (textParts.size() > 0) {
            body = RelayPutActivity.wrapTextParagraphs(body);
        }
        if (localImagePaths.size() > 0) {
            for (int i = 0; i < localImagePaths.size(); i++) {
                // Assumes uploadedImages holds one key per local path, in the same order. Each
                // <local>path</local> is replaced by the key at the same index.
                body = body.replace("<local>" + localImagePaths.get(i) + "</local>", uploadedImages.get(i));
            }
        }
        // 设置内容
        request.setContent(body);
        // Keys are joined with &. Keys k1 and k2 build &k1&k2, and substring(1) then drops the
        // leading & to leave k1&k2.
        String imgs = "";
        if (uploadedImages.size() > 0) {
            for (int i = 0; i < uploadedImages.size(); i++) {
                imgs += ("&" + uploadedImages.get(i));
            }
        }
        if (!StringUtils.isEmpty(imgs)) {
            request.setImg(imgs.substring(1));
        }

        // BusinessParams turns the request bean into form fields. A null result sends nothing.
        RequestParams params = BusinessParams.toRequestParams(request);

        if (params != null) {
            // 3、发送请求
            httpUtils.send(HttpMethod.POST, "http://api.service.example/event/updateEvent", params, _updateCallback);
        }
    }

    // 删除照片
    @Override
    public void finish() {
        // Removes the cover files that downloadCover saved, on every path that calls finish.
        FileUtil.deleteDir(FileUtil.getDownloadDir());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and super is called only for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照回调
                case 1:
                    // 生成剪切图片
                    if (AttaUtil.imageUri != null) {
                        // Request 1 is the camera. The captured image is handed to
                        // AttaUtil.resizeImage, and request 2 below reads a cropped bitmap from
                        // the data extra.
                        AttaUtil.resizeImage(this, AttaUtil.imageUri);
                    }
                    break;
                // 生成的剪切图片
                case 2:
                    // 这里用裁剪后的图片
                    Bitmap bitmap = data.getParcelableExtra("data");
                    // 保存裁剪后的图片路径
                    String imgName = "user_relay_icon";
                    // The cropped bitmap is saved under a fixed name in the save directory.
                    // newCoverPath then differs from oldCoverPath, so submitRelay uploads it.
                    String dir = FileUtil.getSaveDir();
                    // 获得新的封面路径
                    newCoverPath = FileUtil.saveBitmap(bitmap, dir, imgName);
                    coverImage.setImageBitmap(bitmap);
                    FileUtil.deleteDir(FileUtil.getCaptureDir());
                    break;
                // 内容编辑回调
                case 100:
                    // 接受数据
                    content = data.getStringExtra("Edit_Content");
                    Log.i("RelayEditActivity", "修改后的 mContent------------>" + content);
                    break;
                // 地图选址回调
                case 12:
                    if (data != null) {
                        String addrStr = data.getStringExtra("addrStr");
                        double mLat = data.getDoubleExtra("mLat", 0);
                        double mLng = data.getDoubleExtra("mLng", 0);

                        // A missing latitude extra reads as 0, which prints as 0.0. So an exact
                        // 0.0 latitude counts as a failed pick, and the old location is kept.
                        if (StringUtils.isEmpty(addrStr) || StringUtils.isEmpty(mLat + "") || (mLat + "").equals("0.0")) {
                            ToastUtils.show(context, "获取地址失败，请检查网络后重试!");
                        }
                        else {
                            // Coordinates are stored as strings, so a pick of 31.5 becomes "31.5".
                            lat = mLat + "";
                            lng = mLng + "";
                            addressHintText.setText(addrStr);
                        }
                    }
                    break;
                // 地址编辑回调
                case 13:
                    if (data != null) {
                        // 接受数据
                        String addStr = data.getStringExtra("content");
                        // Request 13 replaces only the address text; lat and lng keep their
                        // previous values.
                        addressHintText.setText(addStr);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relay_edit_activity);
        // 接收广播-->封面部分
        IntentFilter ifilter = new IntentFilter("lNc_imageSelectedAction");

        // Android 13 added the exported flag. With RECEIVER_NOT_EXPORTED the receiver gets only
        // this app's broadcasts of the selected-image action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(_broadcastReceiver, ifilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(_broadcastReceiver, ifilter);
        }
        context = this;
        // The client is created before loadEvent, which sends through it. Relay_Edit_type must be
        // a decimal string, since Integer.parseInt throws NumberFormatException for null or any
        // other text.
        httpUtils = new HttpUtils();
        // 获取父View传过来的活动类型
        relayEditType = Integer.parseInt(getIntent().getStringExtra("Relay_Edit_type"));
        // 获取父View传过来的item的id
        relayItemId = getIntent().getStringExtra("Relay_item_id");
        this.setTitle(getIntent().getStringExtra("Relay_Edit_title"));
        // The views are set up before the load so that the callback can fill them.
        initViews(relayEditType);
        // 加载当前活动
        loadEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onMenuItemSelected routes to submitRelay.
        menu.add(0, 1, 0, "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate.
        unregisterReceiver(_broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The keyboard is hidden for every menu item before the item is handled.
        ActivityUtil.hideSoftInput(this);
        switch (item.getItemId()) {
            case 1:
                // 设置接力
                submitRelay();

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

	/**
	 * Writes the picked start or end value into its field as year-month-day hour:minute:00.
	 * Locale.CHINA keeps ASCII digits, and %02d pads, so month 3, hour 9 and minute 5 print as 03,
	 * 09 and 05.
	 */
	final void showDateTime(boolean start) {
		if (start) {
			startTimeEdit.getEditText().setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00",
					startYear, startMonth, startDay, startHour, startMinute));
		} else {
			endTimeEdit.getEditText().setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00",
					endYear, endMonth, endDay, endHour, endMinute));
		}
	}

	/**
	 * Ends a failed upload: it closes the dialog that submitRelay showed, if any, and shows the
	 * message when it is non-empty.
	 */
	final void stopProgress(String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (!StringUtils.isEmpty(message)) {
			ToastUtils.show(this, message);
		}
	}

	/** Uploads the next local picture of the content, or saves once all are up. */
	final void uploadNextOrUpdate() {
		// Continues only while pictures remain and the content was edited. With three pictures,
		// the calls upload indexes 0, 1 and 2, and the fourth call finds uploadIndex equal to the
		// size and saves. Before the first split, localImagePaths is null and the update runs
		// directly.
		if (localImagePaths != null && uploadIndex < localImagePaths.size() && !originalContent.equals(content)) {
			uploadFile(localImagePaths.get(uploadIndex), localImageCallback);
		} else {
			updateEvent();
		}
	}

	final void openAddressPicker() {
		Intent intent = new Intent(this, AddressOverlayActivity.class);
		intent.putExtra("detail_address", addressHintText.getText().toString());
		// Coordinates are passed only when both are known.
		if (!StringUtils.isEmpty(lat) && !StringUtils.isEmpty(lng)) {
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
		}
		// Request code 12 is handled in onActivityResult.
		startActivityForResult(intent, 12);
	}

	final void openContentEditor() {
		Intent intent = new Intent(this, RelayEditContentActivity.class);
		// Null content goes out as an empty string. The edited text comes back under request 100.
		intent.putExtra("Relay_Edit_Content", content == null ? "" : content);
		startActivityForResult(intent, 100);
	}

	final void chooseType() {
		// Types load only after the item, and only for type 1. Until TypeLoadCallback fills
		// typeNames, the chooser just shows a toast.
		if (typeNames == null || typeNames.length == 0) {
			ToastUtils.show(this, "正在获取活动类型，请稍候");
			return;
		}
		// selectedTypeIndex preselects the current entry; -1 preselects none.
		new AlertDialog.Builder(this).setTitle("活动类型")
				.setSingleChoiceItems(typeNames, selectedTypeIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index is kept for submitRelay, which looks up the type id in
						// labelTypes.
						selectedTypeIndex = which;
						actTypeEdit.getTextView().setText(typeNames[which]);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Opens the type chooser. SelectClickListener below behaves the same.
	 */
	static class ActTypeClickListener implements View.OnClickListener {
		final RelayEditActivity host;
		ActTypeClickListener(RelayEditActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			host.chooseType();
		}
	}

	/**
	 * Behaves exactly as its parent and only adds a separate name.
	 */
	static class SelectClickListener extends ActTypeClickListener {
		SelectClickListener(RelayEditActivity host) { super(host); }
	}

	static class AddressClickListener implements View.OnClickListener {
		final RelayEditActivity host;
		AddressClickListener(RelayEditActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			host.openAddressPicker();
		}
	}

	/**
	 * Behaves exactly as AddressClickListener.
	 */
	static class AddressHintClickListener extends AddressClickListener {
		AddressHintClickListener(RelayEditActivity host) { super(host); }
	}

	/** "全文": the whole content in the editor. */
	static class AllClickListener implements View.OnClickListener {
		final RelayEditActivity host;
		AllClickListener(RelayEditActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			host.openContentEditor();
		}
	}

	/**
	 * Behaves exactly as AllClickListener.
	 */
	static class DetailClickListener extends AllClickListener {
		DetailClickListener(RelayEditActivity host) { super(host); }
	}

	/** Close (or reopen) and delete. */
	static class ButtonClickListener implements View.OnClickListener {
		final RelayEditActivity host;
		ButtonClickListener(RelayEditActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Delete asks for confirmation first, and cancelling does nothing.
			if (v.getId() == R.id.button_del) {
				new AlertDialog.Builder(host).setTitle("温馨提示").setMessage("确定删除？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								host.deleteEvent();
							}
						}).setNegativeButton("取消", null).show();
			} else if (v.getId() == R.id.button_close) {
				// The toggle is applied before submitRelay so the request carries the new state.
				String previousClose = host.isClose;
				SweetAlertDialog previousDialog = host.progressDialog;
				host.isClose = "1".equals(host.isClose) ? "0" : "1";
				host.submitRelay();
				// submitRelay assigns progressDialog only after all checks pass, so an unchanged
				// reference means it stopped at a check and the toggle is undone. For example,
				// isClose "0" becomes "1", an empty title stops the submit, and isClose goes back
				// to "0".
				if (host.progressDialog == previousDialog) {
					host.isClose = previousClose;
				}
			}
		}
	}

	/** A new cover from the photo selector. */
	static class CoverClickListener implements View.OnClickListener {
		final RelayEditActivity host;
		CoverClickListener(RelayEditActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			ActivityUtil.hideSoftInput(host);
			Intent intent = new Intent(host, PhotoSelectorActivity.class);
			intent.putExtra("lNc_currentPosition", 0);
			intent.putExtra("lNc_intentFromMark", 4);
			intent.putExtra("lNc_maxImageCount", 1);
			// The selector is started without a request code. The selection returns as a broadcast
			// to ImageSelectedReceiver.
			host.startActivity(intent);
		}
	}

	/**
	 * Handles the broadcast registered in onCreate.
	 */
	static class ImageSelectedReceiver extends BroadcastReceiver {
		final RelayEditActivity host;
		ImageSelectedReceiver(RelayEditActivity host) { this.host = host; }
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first path is used, and a missing or empty list is ignored.
			ArrayList<String> images = intent.getStringArrayListExtra("lNc_selectedImages");
			if (images == null || images.isEmpty()) {
				return;
			}
			try {
				// The path is stored before the thumbnail is decoded. So a decode failure still
				// leaves the new path as the cover to upload.
				host.newCoverPath = images.get(0);
				host.coverImage.setImageBitmap(Bimp.revitionThumbSize(images.get(0)));
			} catch (IOException e) {
				ToastUtils.show(host, "获取图片失败");
			}
		}
	}

	/** The current cover, saved to a file: it stands as the unchanged cover. */
	static class CoverDownloadCallback extends RequestCallBack<File> {
		final RelayEditActivity host;
		CoverDownloadCallback(RelayEditActivity host) { this.host = host; }
		/**
		 * A failed download keeps whatever displayImage showed and leaves newCoverPath unchanged.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
		}
		@Override
		public void onSuccess(ResponseInfo<File> info) {
			if (info.result == null) {
				return;
			}
			// Marks the cover as unchanged: newCoverPath then equals oldCoverPath, and submitRelay
			// sends the old path instead of uploading. A cover the user has already picked is
			// kept.
			if (StringUtils.isEmpty(host.newCoverPath)) {
				host.newCoverPath = host.oldCoverPath;
			}
			// If decoding fails, the current image stays.
			Bitmap bitmap = BitmapFactory.decodeFile(info.result.getPath());
			if (bitmap != null) {
				host.coverImage.setImageBitmap(bitmap);
			}
		}
	}

	static class CoverUploadCallback extends RequestCallBack<String> {
		final RelayEditActivity host;
		CoverUploadCallback(RelayEditActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.stopProgress("封面上传失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// A null key means the reply gave no usable upload key, and the submit stops with a
			// toast.
			String key = RelayPutActivity.parseUploadKey(host, info.result);
			if (key == null) {
				host.stopProgress("封面上传失败，请检查网络后重试!");
				return;
			}
			host.request.setCover(key);
			// Reset again here because this starts the picture chain. uploadNextOrUpdate then
			// uploads the pictures, or saves directly when the content is unchanged.
			host.uploadIndex = 0;
			host.uploadedImages.clear();
			host.uploadNextOrUpdate();
		}
	}

	static class LocalImageUploadCallback extends RequestCallBack<String> {
		final RelayEditActivity host;
		LocalImageUploadCallback(RelayEditActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.stopProgress("图片上传失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String key = RelayPutActivity.parseUploadKey(host, info.result);
			if (key == null) {
				host.stopProgress("图片上传失败，请检查网络后重试!");
				return;
			}
			// The key is added before the index moves on, which keeps uploadedImages aligned with
			// localImagePaths. A failure stops the chain, and the next submit restarts from the
			// first picture.
			host.uploadedImages.add(key);
			host.uploadIndex++;
			host.uploadNextOrUpdate();
		}
	}

	static class UpdateEventCallback extends FinishingCallback {
		final RelayEditActivity host;
		UpdateEventCallback(RelayEditActivity host) {
			super(host, "修改成功", "保存失败，请检查网络后重试!");
			this.host = host;
		}
		@Override
		protected void onReply() {
			// Closes the dialog that submitRelay opened, once the update reply arrives.
			if (host.progressDialog != null) {
				host.progressDialog.dismiss();
			}
		}
	}

	/**
	 * Shares the base of the update callback with delete messages. There is no dialog to close
	 * here.
	 */
	static class DeleteEventCallback extends FinishingCallback {
		DeleteEventCallback(RelayEditActivity host) { super(host, "删除成功", "删除失败，请检查网络后重试!"); }
	}

	/** Reply of event/getEvent: the item being edited. */
	static class EventLoadCallback extends RequestCallBack<String> {
		final RelayEditActivity host;
		EventLoadCallback(RelayEditActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.linearLayout_progresswheel.setVisibility(View.GONE);
			ToastUtils.show(host, "加载失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The BOM is stripped before the session check and the JSON parsing.
			String json = AppUtils.stripBom(info.result);
			// A false result ends the load, and only the loading indicator is hidden.
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				host.linearLayout_progresswheel.setVisibility(View.GONE);
				return;
			}
			RespRelayAct resp;
			try {
				resp = new Gson().fromJson(json, RespRelayAct.class);
			} catch (JsonParseException e) {
				resp = null;
			}
			// Malformed JSON, a status other than 1 or missing data all end the load the same way,
			// with no message.
			if (resp == null || resp.getStatus() != 1 || resp.getData() == null) {
				host.linearLayout_progresswheel.setVisibility(View.GONE);
				return;
			}
			RelayAct act = resp.getData();
			// A null body is stored as empty, so content is non-null once the load succeeds.
			host.content = act.content == null ? "" : act.content;
			// Copied before any editing. Later comparisons with content decide whether picture
			// uploads are needed.
			host.originalContent = host.content;
			// Set before populateRelay, which reads these fields.
			host.startTime = act.start_time;
			host.endTime = act.end_time;
			host.populateRelay(act);
		}
	}

	/** Reply of event/getType. */
	static class TypeLoadCallback extends RequestCallBack<String> {
		final RelayEditActivity host;
		TypeLoadCallback(RelayEditActivity host) { this.host = host; }
		/**
		 * Failures leave typeNames null, so chooseType keeps showing its wait toast.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponse(host, json, false)) {
				return;
			}
			RespLabelType resp;
			try {
				resp = new Gson().fromJson(json, RespLabelType.class);
			} catch (JsonParseException e) {
				return;
			}
			if (resp == null || resp.getStatus() != 1 || resp.getData() == null) {
				return;
			}
			host.labelTypes = resp.getData();
			// typeNames is built in the order of labelTypes, so one index serves both.
			host.typeNames = new String[host.labelTypes.size()];
			for (int i = 0; i < host.labelTypes.size(); i++) {
				host.typeNames[i] = host.labelTypes.get(i).getName();
			}
			// Re-matches the name that populateRelay displayed, which usually ran before this
			// reply. An unmatched name gives -1, so submitRelay falls back to typeId.
			String current = host.actTypeEdit.getTextView().getText().toString();
			if (!StringUtils.isEmpty(current)) {
				host.selectedTypeIndex = host.indexOfType(current);
			}
		}
	}

	/**
	 * Passes LengthLimitWatcher a limit of 30 together with the toast text.
	 */
	static class TitleTextWatcher2 extends LengthLimitWatcher {
		TitleTextWatcher2(RelayEditActivity host) { super(host, 30, "标题不能超过30个字!"); }
	}

	/** Start or end field: a date, then a time; each goes through the host's listener. */
	static class DateClickListener implements View.OnClickListener {
		final RelayEditActivity host;
		DateClickListener(RelayEditActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// The start field is recognised by identity, and any other view is treated as the end
			// field.
			final boolean start = v == host.startTimeEdit;
			java.util.Calendar now = java.util.Calendar.getInstance();
			int year = start ? host.startYear : host.endYear;
			int month = start ? host.startMonth : host.endMonth;
			int day = start ? host.startDay : host.endDay;
			// Year 0 means never picked, so the dialog opens on today. Calendar's 0-based month is
			// shifted to 1-based to match the fields.
			if (year == 0) {
				year = now.get(java.util.Calendar.YEAR);
				month = now.get(java.util.Calendar.MONTH) + 1;
				day = now.get(java.util.Calendar.DAY_OF_MONTH);
			}
			// The month - 1 below converts back to the 0-based month that DatePickerDialog
			// expects.
			new DatePickerDialog(host, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int y, int m, int d) {
					if (start) {
						// The platform picker's result is forwarded with a null dialog to the
						// shared listener, which stores it and opens the time picker.
						host.startDateListener.onDateSet(null, y, m, d);
					} else {
						host.endDateListener.onDateSet(null, y, m, d);
					}
				}
			}, year, month - 1, day).show();
		}
	}

	static class startDateSetListener implements CalendarDatePickerDialog.OnDateSetListener {
		final RelayEditActivity host;
		startDateSetListener(RelayEditActivity host) { this.host = host; }
		@Override
		public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
			host.startYear = year;
			// monthOfYear is 0-based, so March arrives as 2 and is stored as 3.
			host.startMonth = monthOfYear + 1;
			host.startDay = dayOfMonth;
			// Opens in 24-hour mode on the last picked time, which is 00:00 the first time because
			// the fields start at 0. The result is forwarded with a null dialog to
			// startTimeListener.
			new TimePickerDialog(host, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					host.startTimeListener.onTimeSet(null, hourOfDay, minute);
				}
			}, host.startHour, host.startMinute, true).show();
		}
	}

	/**
	 * Mirrors startDateSetListener for the end fields, forwarding to endTimeListener.
	 */
	static class endDateSetListener implements CalendarDatePickerDialog.OnDateSetListener {
		final RelayEditActivity host;
		endDateSetListener(RelayEditActivity host) { this.host = host; }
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
	 * Completes the start value and writes the whole date and time into startTimeEdit.
	 */
	static class StartTimeSetListener implements RadialTimePickerDialog.OnTimeSetListener {
		final RelayEditActivity host;
		StartTimeSetListener(RelayEditActivity host) { this.host = host; }
		@Override
		public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
			host.startHour = hourOfDay;
			host.startMinute = minute;
			host.showDateTime(true);
		}
	}

	/**
	 * Completes the end value and writes it into endTimeEdit, mirroring StartTimeSetListener.
	 */
	static class EndTimeSetListener implements RadialTimePickerDialog.OnTimeSetListener {
		final RelayEditActivity host;
		EndTimeSetListener(RelayEditActivity host) { this.host = host; }
		@Override
		public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
			host.endHour = hourOfDay;
			host.endMinute = minute;
			host.showDateTime(false);
		}
	}
}
