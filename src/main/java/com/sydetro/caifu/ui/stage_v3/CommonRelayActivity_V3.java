/*
 * Collects and validates the details of a stage record (name, category, phone, region, detailed
 * address, coordinates, intro and tags) and posts them to the server as a new record or as an
 * update. onCreate reads the intent extras and starts the category fetch. onViewAction binds the
 * widgets and, when a status extra is present, loads the existing record, whose callback prefills
 * the form and keeps the server category and coordinates. The map, region and tag screens return
 * through onActivityResult with request codes 102, 101 and 18, and they update latitude/lng,
 * townId and tags/tagArr. The submit button validates the fields in a fixed order, then calls
 * updateStage when status is "2" and addStage otherwise; on success submitCallback posts a finish
 * topic and opens MyStageV3Activity.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.newversion.UpDataMessage;
import com.sydetro.caifu.bean.params.LabelParams;
import com.sydetro.caifu.bean.params.ServiceParams;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.bean.relay.CultureCate;
import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.sydetro.caifu.bean.relay.RespCultureCate;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FullWidthConverter;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.homepage.WebActivity;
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
 * One screen serves both creating and editing a stage; the intent extras "status" and "sid" decide
 * which mode it is in.
 */
public class CommonRelayActivity_V3 extends BaseActivity implements
        View.OnClickListener {

    private Activity activity;
    private HttpUtils httpUtils;
    /**
     * Null or empty means create mode. Any non-empty value makes initViews load the existing
     * record, "2" alone routes the submit to updateStage, and submitCallback uses emptiness to
     * pick which finish topic it posts.
     */
    private String status;// 身份选择

    private EditText nameEdit;// 名称
    private RelativeLayout choseStageLayout;// 驿站分类布局
    private TextView choseStageText;// 驿站分类
    private EditText phoneEdit;// 电话
    private RelativeLayout labelLayout;// 驿站标签布局
    private LinearLayout introLayout;// 简介布局
    private SolveEdittext summaryEdit;// 简介
    private Button agreeButton;
    /**
     * Starts empty. It is replaced by the loaded record's tags when that list is non-empty, or by
     * the tag screen's result, and it is cleared when a category that differs from the tags'
     * category is picked.
     */
    private ArrayList<RelaySortLeft> tags;// 标签集合
    private TextView provisionText;
    private String stageName;// 驿站名称
    private String cultureCateName;// 驿站所属分类

    /**
     * Filled only when a record is loaded: the loaded tag ids joined with '&'.
     */
    private String selectedTagIds;// 已选中的标签ids
    /**
     * Scratch buffer for the tag screen result; onActivityResult empties it after each use, so
     * every result starts from nothing.
     */
    private StringBuffer tagIdBuffer;
    private TextView tagLabelText;// 标签name
    private ArrayList<CultureCate> cultureCates;// 分类
    /**
     * Stays null until the category response is parsed. Entries sit at the same indices as
     * cultureCates, so a dialog index maps straight to a category.
     */
    private String[] cateNames = null;
    /**
     * -1 makes the dialog open with no item checked; after a pick it holds that index.
     */
    private int selectedIndex = -1;
    private String inputName;
    private String inputIntro;
    private String inputMobile;
    /**
     * Set either by the category dialog or by the loaded record. It is required before the tag
     * screen can open and before submitting.
     */
    private String cateId;
    /**
     * Mirrors the agreement checkbox and starts as true; the submit handler refuses to continue
     * while it is false.
     */
    private boolean agreed = true;
    private CheckBox agreeCheckBox;
    private String stageId;
    /**
     * onActivityResult matches the literal 18, so this value and that case must stay equal.
     */
    private final int labelRequestCode = 18;
    /**
     * Collects the loaded record's tag ids, each followed by '&', before the trailing '&' is cut
     * off into selectedTagIds.
     */
    private StringBuffer tagIdsBuffer;
    private StringBuffer tagContentBuffer;

    private LinearLayout locateLayout;// 定位布局
    private LinearLayout addressLayout;// 定位地址布局
    private TextView locateText;// 定位地址
    private EditText addressEdit;// 引导地址

    /**
     * Must be non-empty to submit. It comes from the loaded record or from the region picker.
     */
    private String townId;// 市镇id
    /**
     * 0.0 in latitude or lng means no map point has been picked; the map intent and updateStage
     * both test for that value.
     */
    private double latitude;
    private double lng;

    /**
     * Receives string copies of the picked coordinates and town id from onActivityResult.
     */
    private ServiceParams serviceParams = new ServiceParams();
    private ImageView mapImage;

    private String tagArr;
    private String addressString = "";

    private TextView reasonText;
    private RelativeLayout reasonLayout;
    private TextView captionText;
    /**
     * Opened in WebActivity when the statement link in provisionText is tapped.
     */
    private String statementUrl = "https://i.stations.example/common/stageStatement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDatas runs first because getStageCates needs the HttpUtils instance it creates.
        super.onCreate(savedInstanceState);
        initDatas();
        setContentField(R.layout.common_relay_activity);
        getStageCates();// 获取驿站分类
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        setTitle("填写信息");
        initViews(view);
    }

    /**
     * Reads the mode extras and creates the buffers, list and labelParams; the click and result
     * handlers use these without null checks.
     */
    private void initDatas() {
        activity = this;
        httpUtils = new HttpUtils();
        status = getIntent().getStringExtra("status");
        stageId = getIntent().getStringExtra("sid");
        tagIdBuffer = new StringBuffer();
        tagIdsBuffer = new StringBuffer();
        tagContentBuffer = new StringBuffer();
        tags = new ArrayList<RelaySortLeft>();
        labelParams = new LabelParams();
    }

    /**
     * Looks up and wires every widget. getStageInfo is started only at the end, after every widget
     * its callback writes to has been assigned.
     */
    private void initViews(View view) {
        nameEdit = (EditText) view.findViewById(R.id.nick_name);
        nameEdit.setTextColor(getResources().getColor(R.color.text_bg));
        nameEdit.addTextChangedListener(nameWatcher);
        provisionText = (TextView) view.findViewById(R.id.tv_provision);
        setTvProvision(provisionText);
        choseStageLayout = (RelativeLayout) view
                .findViewById(R.id.ll_chose_stage);
        choseStageLayout.setOnClickListener(this);
        phoneEdit = (EditText) view.findViewById(R.id.ed_pehone_number);
        phoneEdit.setTextColor(getResources().getColor(R.color.text_bg));
        tagLabelText = (TextView) view.findViewById(R.id.stage_tv_style_lable);
        introLayout = (LinearLayout) view.findViewById(R.id.ll_introduction);
        introLayout.setOnClickListener(this);
        summaryEdit = (SolveEdittext) view.findViewById(R.id.ed_summary);
        summaryEdit.setTextColor(getResources().getColor(R.color.text_bg));

        summaryEdit.addTextChangedListener(summaryWatcher);

        choseStageText = (TextView) view.findViewById(R.id.chose_stage);

        labelLayout = (RelativeLayout) view.findViewById(R.id.ll_stage_lable);
        labelLayout.setOnClickListener(this);
        agreeButton = (Button) view.findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);

        // 定位
        locateLayout = (LinearLayout) view.findViewById(R.id.id_layout_locate);
        locateLayout.setOnClickListener(this);
        addressLayout = (LinearLayout) view
                .findViewById(R.id.id_layout_address);
        // Hidden until a region is chosen or a loaded record supplies one.
        addressLayout.setVisibility(View.GONE);
        mapImage = (ImageView) view.findViewById(R.id.id_iv_map);
        mapImage.setOnClickListener(this);
        locateText = (TextView) view.findViewById(R.id.id_tv_locate);
        addressEdit = (EditText) view.findViewById(R.id.id_et_address);

        reasonText = (TextView) view.findViewById(R.id.tv_reason);
        captionText = (TextView) view.findViewById(R.id.tv_caption);
        reasonLayout = (RelativeLayout) view.findViewById(R.id.rl_reason);

        agreeCheckBox = (CheckBox) view.findViewById(R.id.check_status);
        agreeCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button,
                            boolean ischeck) {
                        // Only the agreed flag and the backgrounds change; the button stays
                        // clickable, and its handler shows the statement toast while unchecked.
                        if (ischeck) {
                            agreed = true;
                            agreeButton
                                    .setBackgroundResource(R.drawable.act_btn_shape_radius);
                            agreeCheckBox
                                    .setBackgroundResource(R.drawable.selected);
                        } else {
                            agreed = false;
                            agreeButton
                                    .setBackgroundResource(R.drawable.act_btn_shape_radius_gray);
                            agreeCheckBox
                                    .setBackgroundResource(R.drawable.no_selected);
                        }
                    }
                });
        if (!StringUtils.isEmpty(status)) {
            // 获取驿站信息
            getStageInfo();
        }
    }

    /**
     * Builds "同意" followed by the statement string and makes only the statement part clickable.
     * With a statement of length n, the span covers offsets 2 to 2+n, because "同意" has length 2.
     */
    private void setTvProvision(TextView textView) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String string = activity.getResources().getString(
                R.string.text_open_stage_statement);
        spannableStringBuilder.append("同意");
        spannableStringBuilder.append(string);
        spannableStringBuilder.setSpan(new StatementSpan(), "同意".length(),
                "同意".length() + string.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    /**
     * Opens the statement page in WebActivity with type "1" and a loading title; the link is drawn
     * in the navigation bar color.
     */
    private class StatementSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {

            Intent intent = new Intent();
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("web_title", "加载中...");
            intent.putExtra("web_url", statementUrl);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link styling, including the underline, is not
            // applied; only this color is.
            ds.setColor(getResources().getColor(R.color.navigationbar_bg));
        }

    }

    /**
     * Carries the request to the tag screen. type_cate records the category the tags were last
     * chosen for, and the category dialog compares against it.
     */
    LabelParams labelParams;

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id: map picker, region picker, submit, category dialog,
        // intro area and tag screen.
        switch (v.getId()) {
            case R.id.id_iv_map:
                AppUtils.hideKeyboardIfActive(activity);
                Intent mapIntent = new Intent();
                mapIntent.setClass(activity, AddressOverlayActivity.class);
                // The typed detailed address wins over the region text. For example, with an empty
                // address field and a region shown, the region text is sent as detail_address.
                String address = null;
                if (!StringUtils.isEmpty(addressEdit.getText())) {
                    address = addressEdit.getText().toString();
                } else if (!StringUtils.isEmpty(locateText.getText())) {
                    address = locateText.getText().toString();
                }
                if (!StringUtils.isEmpty(address)) {
                    mapIntent.putExtra("detail_address", address);
                }
                // Coordinates are passed only when both are non-zero, that is, only once a point
                // has been picked.
                if ((0.0 != latitude) && (0.0 != lng)) {
                    mapIntent.putExtra("lat", latitude);
                    mapIntent.putExtra("lng", lng);
                }
                mapIntent.putExtra("detail_address_flag", "1");
                // The result comes back as request code 102 in onActivityResult.
                startActivityForResult(mapIntent, 102);
                break;

            case R.id.id_layout_locate: // 进入地图
                // The region result comes back as request code 101 in onActivityResult.
                AppUtils.fetchAddressForResult(activity, 101);
                break;

            case R.id.btn_agree:
                AppUtils.hideKeyboardIfActive(this);
                // Checks run in order: agreement, name, phone, town, detailed address, intro,
                // tags, category. The first failure shows its toast and stops. For example, a
                // valid name with a 10-digit phone stops at the phone check, and the town is never
                // looked at.
                if (!agreed) {
                    ToastUtils
                            .show(activity,
                                    activity.getResources().getString(
                                            R.string.text_please_open_stage_statement));
                    return;
                }
                inputName = nameEdit.getText().toString();
                inputIntro = summaryEdit.getText().toString();
                inputMobile = phoneEdit.getText().toString();
                if (isInputInvalid(1, inputName))
                    return;
                if (isInputInvalid(2, inputMobile))
                    return;
                if (TextUtils.isEmpty(townId)) {
                    ToastUtils.show(activity, "请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                    ToastUtils.show(activity, "请选择详细地址");
                    return;
                }
                if (isInputInvalid(3, inputIntro))
                    return;
                // Missing tags are detected by the placeholder label text, which is restored
                // whenever tags are cleared or an empty tag result arrives.
                if (tagLabelText.getText().equals("最多添加6个")) {
                    ToastUtils.show(activity, "请添加驿站标签");
                    return;
                }
                if (StringUtils.isEmpty(cateId)) {
                    ToastUtils.show(activity, "请选择驿站分类");
                    return;
                }
                // Only "2" updates; create mode and any other status value create a new record.
                if (!StringUtils.isEmpty(status) && status.equals("2")) {// 去更新驿站
                    // 提交更新驿站
                    updateStage();
                } else {
                    // 提交添加驿站
                    addStage();
                }
                break;

            case R.id.ll_chose_stage:// 选择驿站分类
                // Shows cateNames with the current selectedIndex checked; the pick's index is used
                // both for the text and for cultureCates.
                DialogUtils.showSingleChoiceDialog(activity, getResources().getString(R.string.relay_apply_type_title), cateNames,
                        selectedIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                                choseStageText.setText(cateNames[which]);
                                cateId = cultureCates.get(which).getId();
                                // type_cate is only set once the label screen has been opened;
                                // until then the tags are those loaded with the stage, of
                                // serverCateId. A pick of a category other than the tags' one
                                // clears them and forces tags to be chosen again.
                                String tagCate = labelParams.type_cate != null ? labelParams.type_cate : serverCateId;
                                if (tagCate != null && !cateId.equals(tagCate)) {
                                    if (tags != null && tags.size() > 0) {
                                        tags.clear();
                                    }
                                    tagLabelText.setText("最多添加6个");
                                }
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.ll_introduction:// 点击简介区域
                // Tapping anywhere in the intro area makes the summary field focusable so it can
                // be edited.
                summaryEdit.setFocusable(true);
                summaryEdit.setFocusableInTouchMode(true);
                break;
            case R.id.ll_stage_lable://选择驿站标签
                // The tag screen is scoped to a category, so one must be chosen first.
                if (StringUtils.isEmpty(cateId)) {
                    ToastUtils.show(activity, "请先选择驿站分类");
                    return;
                }
                Intent intent = new Intent(activity, PersonInfoLabelActivity.class);
                labelParams.type = "2";
                labelParams.type_cate = cateId;
                // The current tags are passed along so the tag screen can start from the existing
                // selection; its result comes back as labelRequestCode.
                labelParams.listTags = tags;
                intent.putExtra("labelParams", labelParams);

                startActivityForResult(intent, labelRequestCode);
                break;
        }
    }

    /**
     * 校验输入，不合法时提示并返回true
     */
    private boolean isInputInvalid(int type, String text) {
        // Shows a toast and returns true for the first rule the text breaks. Type 1 is the name (2
        // to 10 chars, all Chinese by AppUtils.isAllChinese), type 2 is the phone (exactly 11
        // chars, accepted by AppUtils.isMobileNumber) and type 3 is the intro (10 to 3000 chars).
        // Any other type returns false. For example, "ab" passes the length check but fails the
        // Chinese check.
        boolean isNull = false;
        switch (type) {
            case 1://驿站名称
                if (StringUtils.isEmpty(text)) {
                    ToastUtils.show(activity, "请输入驿站名称");
                    isNull = true;
                } else if (text.length() > 10 || text.length() < 2) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请输入2~10个中文字作为驿站名称", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    isNull = true;
                } else if (!AppUtils.isAllChinese(text)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请输入2~10个中文字作为驿站名称", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    isNull = true;
                }
                break;
            case 2://电话号码
                if (StringUtils.isEmpty(text)) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone));
                    isNull = true;
                } else if (text.length() != 11) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone_length));
                    isNull = true;
                } else if (!AppUtils.isMobileNumber(text)) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone_form));
                    isNull = true;
                }
                break;
            case 3://简介
                if (StringUtils.isEmpty(text)) {
                    ToastUtils.show(activity, "请输入驿站简介");
                    isNull = true;
                } else if (text.length() > 3000 || text.length() < 10) {
                    ToastUtils.show(activity, "请输入10~3000字作为驿站简介");
                    isNull = true;
                }
                break;
        }
        return isNull;
    }

    /**
     * Only warns with a toast on each edit once the name exceeds 10 chars; it blocks nothing, and
     * submit enforces the limit. onTextChanged stores the text that afterTextChanged then
     * measures.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        CharSequence text;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            text = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (text.length() > 10) {
                ToastUtils.show(
                        activity,
                        getResources().getString(
                                R.string.register_text_name_warning_text));
            }
        }
    };

    /**
     * Same warn-only pattern as nameWatcher, with a limit of 3000 chars for the intro.
     */
    private TextWatcher summaryWatcher = new TextWatcher() {
        CharSequence text;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            text = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (text.length() > 3000) {
                ToastUtils.show(
                        activity,
                        getResources().getString(
                                R.string.register_text_name_warning_max_text));
            }
        }
    };

    /**
     * 获取驿站信息
     */
    private void getStageInfo() {
        // Asks for the record by sid with type "1"; signing happens after every body parameter has
        // been added, as in every request here.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("sid", stageId);
        requestParams.addBodyParameter("type", "1");
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stations.example/stage/getUpdateInfo",
                requestParams, stageInfoCallback);
    }

    /**
     * 获取驿站信息回调处理
     */
    private RequestCallBack<String> stageInfoCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String s) {
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> res) {
            res.result = AppUtils.stripBom(res.result);
            final String result = res.result;
            if (StringUtils.isEmpty(result)) {
                return;
            }
            UpDataMessage bean = new Gson().fromJson(result,
                    UpDataMessage.class);
            // Any status other than 1 shows the server message and leaves the form as it is.
            if (bean != null && bean.getStatus() != 1) {
                DialogUtils.showToast(activity, bean.getMessage());
                return;
            }
            // A non-empty reason shows the reason row and hides the caption; otherwise the reason
            // text is hidden and the caption shown.
            if (!TextUtils.isEmpty(bean.getData().reason)) {
                reasonLayout.setVisibility(View.VISIBLE);
                reasonText.setText(bean.getData().reason);
                captionText.setVisibility(View.GONE);
            } else {
                reasonText.setVisibility(View.GONE);
                captionText.setVisibility(View.VISIBLE);
            }
            // Kept apart from cateId so the category dialog can tell whether the loaded tags
            // belong to a newly picked category before the tag screen has been opened.
            serverCateId = bean.getData().getCate_id();
            serverIntro = bean.getData().getIntro();
            ArrayList<RelaySortLeft> mtags = bean.getData().getStage_tag();
            // An empty server list leaves the empty list from initDatas in place.
            if (mtags.size() > 0) {
                tags = mtags;
            }
            //获取驿站数据之后
            stageName = bean.getData().getName();
            // Seeding cateId lets the user submit or open the tag screen without picking the
            // category again.
            cateId = serverCateId;
            cultureCateName = bean.getData().getCulture_cate_name();

            if (!StringUtils.isEmpty(serverIntro)) {
                summaryEdit.setText(serverIntro);
            }
            if (!StringUtils.isEmpty(stageName)) {
                nameEdit.setText(stageName);
            }
            if (!StringUtils.isEmpty(cultureCateName)) {
                choseStageText.setText(cultureCateName);
            }
            String phone = bean.getData().getMobile();
            if (!StringUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
            }
            String address;
            // Region names are joined with spaces, e.g. province "A", city "B" and town "C" give
            // "A B C".
            address = bean.getData().province_name + " " + bean.getData().city_name + " " + bean.getData().town_name;
            locateText.setText(address);
            // The detailed address row is shown because the record already has a region.
            addressLayout.setVisibility(View.VISIBLE);
            addressEdit.setText(bean.getData().stage_address);
            townId = bean.getData().town;
            // Stored as strings; updateStage sends them when no new map point has been picked.
            serverLat = bean.getData().lat;
            serverLng = bean.getData().lng;
            // Ids are joined and the last '&' is cut: ids 5 and 9 give "5&9&", which becomes
            // "5&9". That string becomes both selectedTagIds and tagArr.
            if (mtags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    String tagId = mtags.get(i).getId();
                    tagIdsBuffer.append(tagId + "&");
                    String tagName = mtags.get(i).getContent();
                    tagContentBuffer.append(tagName + "、");
                }
                String buffer = tagIdsBuffer.toString();
                if (!StringUtils.isEmpty(buffer)) {
                    selectedTagIds = buffer.substring(0, buffer.lastIndexOf("&"));
                    tagArr = selectedTagIds;
                }
                // The label shows the count, e.g. two tags give "已选择2个", which also clears the
                // placeholder that the submit check looks for.
                tagLabelText.setText("已选择" + mtags.size() + "个");
            }
        }
    };
    /**
     * 获取驿站分类回调
     */
    private RequestCallBack<String> cultureCallback = new RequestCallBack<String>() {
        // Failures only toast. Malformed JSON returns silently, and in both cases cateNames stays
        // null.
        @Override
        public void onFailure(HttpException exception, String msg) {
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> res) {
            res.result = AppUtils.stripBom(res.result);
            if (!StringUtils.isEmpty(res.result)) {
                RespCultureCate bean;
                try {
                    bean = new Gson().fromJson(res.result, RespCultureCate.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (bean != null && bean.getStatus() != 1) {
                    DialogUtils.showToast(activity, bean.getMessage());
                    return;
                }
                parseList(bean);
            }
        }

    };

    /**
     * 解析bean
     */
    private void parseList(RespCultureCate bean) {
        // Builds cateNames in the same order as cultureCates so dialog indices line up with
        // category ids.
        cultureCates = bean.getData();
        cateNames = new String[cultureCates.size()];
        for (int i = 0; i < cultureCates.size(); i++) {
            cateNames[i] = cultureCates.get(i).getName();
        }
    }


    /**
     * 获取驿站分类
     */
    private void getStageCates() {
        // The request carries no body parameters besides what signing adds.
        RequestParams requestParams = new RequestParams();
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stations.example/stage/getCultureCate",
                requestParams, cultureCallback);
    }

    /**
     * 创建驿站
     */
    private void addStage() {
        // intro goes through FullWidthConverter.toHalfWidth, and agree and permission are always
        // "1". town_id and address are sent only when non-empty. lat and lng are always sent,
        // because "" + a double is never empty, so with nothing picked they go out as "0.0".
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("cate_id", cateId);
        requestParams.addBodyParameter("name", inputName);
        requestParams.addBodyParameter("intro", FullWidthConverter.toHalfWidth(inputIntro));
        requestParams.addBodyParameter("tag_arr", tagArr);
        requestParams.addBodyParameter("mobile", inputMobile);
        requestParams.addBodyParameter("agree", "1");// 同意协议
        requestParams.addBodyParameter("permission", "1");//隐私权限默认都是1
        if (!TextUtils.isEmpty(townId)) {
            requestParams.addBodyParameter("town_id", townId);
        }
        if (!TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            requestParams.addBodyParameter("address", addressEdit.getText().toString().trim());
        }
        if (!TextUtils.isEmpty("" + latitude)) {
            requestParams.addBodyParameter("lat", "" + latitude);
        }
        if (!TextUtils.isEmpty("" + lng)) {
            requestParams.addBodyParameter("lng", "" + lng);
        }
        requestParams.addBodyParameter("type", "1");
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stations.example/stage/addStage",
                requestParams, submitCallback);
    }

    /**
     * 提交更新驿站
     */
    private void updateStage() {
        // Same body as addStage plus sid. A coordinate still at 0.0 falls back to the value from
        // the loaded record; for example, with no map pick, lat comes from serverLat.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("sid", stageId);
        requestParams.addBodyParameter("cate_id", cateId);
        requestParams.addBodyParameter("name", inputName);
        requestParams.addBodyParameter("intro", FullWidthConverter.toHalfWidth(inputIntro));
        requestParams.addBodyParameter("tag_arr", tagArr);
        requestParams.addBodyParameter("mobile", inputMobile);
        requestParams.addBodyParameter("agree", "1");// 同意协议
        requestParams.addBodyParameter("permission", "1");//隐私权限默认都是1
        if (!TextUtils.isEmpty(townId)) {
            requestParams.addBodyParameter("town_id", townId);
        }
        if (!TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            requestParams.addBodyParameter("address", addressEdit.getText().toString().trim());
        }
        if (0.0 != latitude) {
            requestParams.addBodyParameter("lat", "" + latitude);
        } else {
            requestParams.addBodyParameter("lat", serverLat);
        }
        if (0.0 != lng) {
            requestParams.addBodyParameter("lng", "" + lng);
        } else {
            requestParams.addBodyParameter("lng", serverLng);
        }
        requestParams.addBodyParameter("type", "1");
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.stations.example/stage/updateStage",
                requestParams, submitCallback);
    }

    /**
     * 提交更新 回调
     */
    private RequestCallBack<String> submitCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String s) {
            ToastUtils.show(activity,
                    getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> res) {
            res.result = AppUtils.stripBom(res.result);
            // When LoginSessionHandler.handleResponseWithToast returns false, the loading dialog
            // is dismissed and nothing else happens.
            boolean reslut = LoginSessionHandler.handleResponseWithToast(activity,
                    res.result, true);
            if (!reslut) {
                DialogUtils.dismissLoadingDialog();
                return;
            }
            Gson gson = new Gson();
            RespString stageListBean;
            try {
                stageListBean = gson.fromJson(res.result,
                        RespString.class);
            } catch (Exception e) {
                return;
            }
            // Only status 1 counts as success; any other status leaves the user on the form.
            if (stageListBean.getStatus() == 1) {
                ToastUtils.show(activity, "提交成功，请等待审核");
                // Edit mode posts FINISH_StageV3_ACTIVITY and create mode posts
                // FINISH_CREAT_ACTIVITY, both delivered on the main thread through TopicBus.
                if (!TextUtils.isEmpty(status)) {
                    //已存在情况下返回的
                    TopicMessage mTopicMessage = new TopicMessage();
                    mTopicMessage.setType(TopicType.FINISH_StageV3_ACTIVITY);
                    TopicBus.getInstance().postToMainThread(mTopicMessage);
                } else {
                    TopicMessage message = new TopicMessage();
                    message.setType(TopicType.FINISH_CREAT_ACTIVITY);
                    TopicBus.getInstance().postToMainThread(message);
                }
                //跳转到"我的驿站"页
                String strUid = PreferencesUtils.getString(activity, "uid");
                StageMyParams stageParams = new StageMyParams();
                stageParams.isSelf = true;
                stageParams.uid = strUid;
                Intent intent = new Intent(activity, MyStageV3Activity.class);
                intent.putExtra("page_type", 0);
                intent.putExtra("stage_params", stageParams);
                startActivity(intent);
                CommonRelayActivity_V3.this.finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (resultCode) {
                case RESULT_OK:
                    switch (requestCode) {
                        // The map result: coordinates default to 0.0 when absent, and
                        // serviceParams is updated only when both are non-zero.
                        case 102:
                            if (data != null) {
                                String addr = data.getStringExtra("addrStr");
                                latitude = data.getDoubleExtra("mLat", 0.0);
                                lng = data.getDoubleExtra("mLng", 0.0);
                                String strLat = latitude + "";
                                String strLng = lng + "";
                                // The string form of a double is never empty, so the test comes
                                // down to "0.0" on either side.
                                if (!StringUtils.isEmpty(strLat) && !strLat.equals("0.0") && !StringUtils.isEmpty(strLng) && !strLng.equals("0.0")) {
                                    serviceParams.lat = strLat;
                                    serviceParams.lng = strLng;
                                } else {
                                    ToastUtils.show(activity, "获取经纬度失败，请稍后重试!");
                                }
                                // A missing address leaves the field unchanged even if coordinates
                                // were taken; otherwise the field becomes editable, gets the text
                                // and puts the cursor at its end.
                                if (StringUtils.isEmpty(addr)) {
                                    ToastUtils.show(activity, "获取地址失败，请稍后重试!");
                                    return;
                                } else {
                                    addressEdit.setFocusable(true);
                                    addressEdit.setFocusableInTouchMode(true);
                                    addressEdit.setText(addr);
                                    addressEdit.setSelection(addr.length());
                                }
                            }
                            break;
                        // The region result: once a region was already shown, serverLat and
                        // serverLng become "0.0" here, so updateStage sends "0.0" until a new map
                        // point is picked.
                        case 101:
                            // 获取地址识别码回调
                            if (data != null) {

                                // Once a region was shown before, a new region discards the
                                // coordinates picked or stored for the old one.
                                if (!TextUtils.isEmpty(locateText.getText())) {
                                    latitude = 0.0;
                                    lng = 0.0;
                                    serverLat = "" + latitude;
                                    serverLng = "" + lng;
                                }
                                if (data.hasExtra("address_string")) {
                                    addressString = data.getStringExtra("address_string");
                                    locateText.setText(addressString);
                                }
                                //加载详细地址
                                if (data.hasExtra("town_id")) {
                                    townId = data.getStringExtra("town_id");
                                    // lastTownId starts as "", so the first region result always
                                    // clears the detailed address; choosing the same town again
                                    // keeps it.
                                    if (!lastTownId.equals(townId)) {
                                        addressEdit.setText("");
                                        lastTownId = townId;
                                    }
                                    if (!TextUtils.isEmpty(townId)) {
                                        serviceParams.town_id = townId;
                                    }
                                }
                                // The detailed address row appears once any region result arrives.
                                addressLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // The tag result: ids are joined with '&' into tagArr, e.g. ids 3 and 7
                        // give "3&7". An empty list restores the placeholder and sets tagArr to
                        // null. The buffer is emptied afterwards so the next result does not carry
                        // old ids.
                        case 18:
                            tags = (ArrayList<RelaySortLeft>) data.getExtras().get("tags");
                            if (tags != null) {
                                for (int i = 0; i < tags.size(); i++) {
                                    String tagId = tags.get(i).getId();
                                    tagIdBuffer.append(tagId + "&");
                                }
                                String buffer = tagIdBuffer.toString();
                                tagLabelText.setText(tags.isEmpty() ? "最多添加6个" : "已选择" + tags.size() + "个");
                                if (!StringUtils.isEmpty(buffer)) {
                                    tagArr = buffer.substring(0, buffer.lastIndexOf("&"));
                                } else {
                                    tagArr = null;
                                }
                                tagIdBuffer.setLength(0);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Only the region result updates it; loading a record sets townId but not this, so the first
     * region pick after a load clears the loaded detailed address.
     */
    private String lastTownId = "";
    /**
     * Category, intro and coordinates as loaded from the existing record; they stay null in create
     * mode.
     */
    private String serverCateId;
    private String serverIntro;
    private String serverLat;
    private String serverLng;
}
