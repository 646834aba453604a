/*
 * Loads, edits and saves one stage's profile. onCreate copies the sid and type from the launching
 * intent into stageParams and then loadStageData fetches the profile, which fillStageData writes
 * into the widgets bound by initViews and back into stageParams. Edits come from pickers started
 * for result and are applied in onActivityResult by request code. A save runs submitForm
 * validation, an optional icon upload, then handler message 2 into prepareUpload, which uploads
 * images one index at a time through uploadCallback before submitStage posts the whole form.
 * stageParams is the state every step reads and writes, and the type values "1" and "2" pick which
 * fields are shown, checked and sent.
 */
package com.sydetro.caifu.ui.stage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.stage.StageImageAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.params.LabelParams;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.StageSetImgParams;
import com.sydetro.caifu.bean.params.StageSettingParams;
import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.sydetro.caifu.bean.stagev2.StageSetting;
import com.sydetro.caifu.bean.stagev2.StageSettingBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.ui.personal.PersonInfoLabelActivity;
import com.sydetro.caifu.ui.personal.UpdateSignActivity;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.switchbtn.SwitchButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen built on BaseActivity: the content layout is set through setContentField and the inflated
 * view arrives in onViewAction, where initViews binds every widget used by the callbacks below.
 */
public class StageSettingActivity extends BaseActivity {

    /**
     * Alias for this, so the anonymous callbacks and the handler can pass a Context without
     * writing StageSettingActivity.this.
     */
    private Activity activity;
    /**
     * Client shared by the profile load, the icon and photo uploads and the final save;
     * updateCover builds its own instead.
     */
    private HttpUtils httpUtils;

    private LinearLayout layoutRoot;

    /**
     * Read from the intent by readIntentParams and never changed afterwards; fillStageData copies
     * it into stageParams.sid, so the server reply cannot overwrite it.
     */
    private String stageSid;
    /**
     * Local path of the cropped head image, set by request code 2; when it is non-empty,
     * submitForm uploads it before anything else is saved.
     */
    private String iconPath;
    /**
     * Type from the intent; "1" selects the mobile field and "2" selects photos, business phone,
     * hours, region, address and coordinates, in initViews, fillStageData, submitForm and
     * submitStage alike.
     */
    private String stageType;

    private LinearLayout layoutHeadView;
    private ImageView ivHead;

    private EditText etName;
    private TextView tvType;

    private LinearLayout layoutSummary;
    private TextView tvSummary;

    private LinearLayout layoutPhoto;
    private MyGridView gridPhoto;
    private ImageView ivAddImage;
    /**
     * Scratch list rebuilt from imageParams every time the picture viewer is opened, so its
     * indexes line up with the grid positions.
     */
    private ArrayList<String> imagePaths;
    private StageImageAdapter imageAdapter;
    /**
     * Data behind the photo grid adapter. Entries with type "1" came from the server and hold a
     * remote path; entries with type "2" are local files added through addLocalImage that still
     * need uploading during a save.
     */
    List<StageSetImgParams> imageParams;
    private LinearLayout layoutPhotoNoData;

    private LinearLayout layoutBusinessPhone;
    private EditText etBusinessPhone;

    private LinearLayout layoutHours;
    private EditText etHours;

    private LinearLayout layoutLocate;
    private TextView tvLocate;

    private LinearLayout layoutAddress;
    private ImageView ivMapIcon;
    private EditText etAddress;

    private LinearLayout layoutPhone;
    private EditText etPhone;

    private LinearLayout layoutLabel;
    private TextView tvLabel;

    private Button btnFinish;
    private SwitchButton switchPosts;

    /**
     * Request object shared by loading, the pickers, validation and the upload chain; its cover
     * field ends up as the "&"-joined list of image paths sent to the server.
     */
    StageSettingParams stageParams;

    /**
     * Adding is refused in handler message 0 once imageParams already holds this many entries.
     */
    private int maxImageCount = 4;

    /**
     * Coordinates returned by the map screen; 0.0 means unset, and the map screen receives them
     * only when both are non-zero.
     */
    private double latitude;
    private double longitude;
    /**
     * Category id taken from the loaded profile and handed to the label picker so it can offer
     * matching tags.
     */
    private String cateId;

    /**
     * Index in imageParams of the upload currently in flight; prepareUpload sets it and
     * uploadCallback advances it by one after each success.
     */
    int coverIndex = 0;

    /**
     * Current tags; filled from the server in fillStageData and replaced by the label picker
     * result (request 104).
     */
    List<RelaySortLeft> tagList;

    /**
     * Created as a field of the activity, so it is bound to the main looper. The image adapter
     * posts message 0 (tap, arg1 = position) and message 1 (delete, arg1 = position); this class
     * posts message 2 to start the photo upload stage of a save.
     */
    @SuppressLint("HandlerLeak")
    final private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // A position equal to the list size is treated as the add action: with 3
                    // images, position 3 opens the picker, while positions 0 to 2 open the viewer.
                    int position = msg.arg1;
                    if (position == imageParams.size()) {
                        if (imageParams.size() >= maxImageCount) {
                            ToastUtils.show(activity, "最多上传十图片！");
                            return;
                        }
                        AppUtils.hideKeyboardIfActive(activity);
                        // Remembers the multi-select intent so the permission callback knows which
                        // picker to open once access is granted.
                        pickMode = 2;
                        checkPermissionsAndPick();
                    } else {
                        // Rebuilt from imageParams so that imagePaths.get(position) is the tapped
                        // image.
                        if (AppUtils.isNotEmptyList(imagePaths)) {
                            imagePaths.clear();
                        }
                        for (StageSetImgParams params : imageParams) {
                            imagePaths.add(params.path);
                        }
                        Intent intent = new Intent(activity, PictureShowActivity.class);
                        intent.putExtra("content", imagePaths.get(position));
                        intent.putStringArrayListExtra("imgList", imagePaths);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    break;
                }
                case 1: {
                    int position = msg.arg1;
                    // Path and type are read before the dialog is shown; the confirm callback uses
                    // these captured values and the same position.
                    String path = imageParams.get(position).path;
                    final String type = imageParams.get(position).type;
                    if (!StringUtils.isEmpty(path)) {
                        // DialogUtils keeps one callback set after the dialog is shown, so the
                        // callback below must be registered each time a delete is asked for.
                        DialogUtils.showAttentionDialog(activity, "确定删除图片?", "", "");
                        DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                            @Override
                            public void onConfirmClick() {
                                // A server image (type "1") is first reported through updateCover
                                // and leaves the list only when that call succeeds; a local image
                                // (type "2") is removed at once.
                                if (type.equals("1")) {
                                    updateCover(path, position);
                                } else {
                                    if (AppUtils.isNotEmptyList(imageParams) && position >= 0) {
                                        removeImage(position);
                                    } else {
                                        ToastUtils.show(activity, "本地图片删除失败 请稍后再试");
                                    }
                                }
                            }

                            @Override
                            public void onCancleClick() {
                            }
                        });
                    }

                    break;
                }
                case 2: {
                    // Reached once the head icon is uploaded, or straight from submitForm when no
                    // new icon was chosen.
                    prepareUpload();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Last step of a save. Status 1 counts as success; any other parsed reply shows the server
     * message, falling back to a generic failure toast.
     */
    private RequestCallBack<String> saveCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            // The BOM is stripped before parsing, since a leading BOM would make the Gson parse
            // fail.
            arg0.result = AppUtils.stripBom(arg0.result);
            DialogUtils.dismissLoadingDialog();
            if (StringUtils.isEmpty(arg0.result)) {
                return;
            }
            RespString resp = null;
            // A parse error leaves resp null and ends in the generic failure toast below.
            try {
                Gson gson = new Gson();
                resp = gson.fromJson(arg0.result, RespString.class);
            } catch (JsonSyntaxException e) {
            }

            if (resp != null && resp.getStatus() == 1) {
                ToastUtils.show(activity, "保存成功");
                // The new icon URL goes back to the caller as the "stageicon" result extra only
                // when an icon is set; other listeners learn of the change through
                // notifyStageChanged before the screen closes.
                if (!TextUtils.isEmpty(stageParams.icon)) {
                    Intent intent = new Intent();
                    intent.putExtra("stageicon", stageParams.icon);
                    setResult(RESULT_OK, intent);
                }
                notifyStageChanged();
                finish();
            } else if (resp != null && !TextUtils.isEmpty(resp.getMessage())) {
                ToastUtils.show(activity, resp.getMessage());
            } else {
                ToastUtils.show(activity, "保存失败");
            }
        }
    };

    /**
     * Handles one photo upload at a time. On success the returned path is appended to
     * stageParams.cover with "&" (cover "u1" plus data "u2" gives "u1&u2"), coverIndex moves to
     * the next index and uploadImageAt either sends that entry or submits the form once the end of
     * the list is passed.
     */
    private RequestCallBack<String> uploadCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, getString(R.string.upload_image_failure));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            // An empty body, a parse error or a non-1 status stops the chain and closes the
            // loading dialog, so nothing is saved.
            if (StringUtils.isEmpty(arg0.result)) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, getString(R.string.upload_image_failure));
                return;
            }
            RespString resp = null;
            try {
                Gson gson =
                        new Gson();
                resp = gson.fromJson(arg0.result, RespString.class);
            } catch (JsonSyntaxException e) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, getString(R.string.upload_image_failure));
                return;
            }
            if (resp != null && resp.getStatus() != 1) {
                ToastUtils.show(activity, resp.getMessage());
                DialogUtils.dismissLoadingDialog();
            } else {
                String cover = null;
                if (StringUtils.isEmpty(stageParams.cover)) {
                    if (resp != null) {
                        cover = resp.getData();
                    }
                } else {
                    if (resp != null) {
                        cover = stageParams.cover + "&" + resp.getData();
                    }
                }
                stageParams.cover = cover;
                coverIndex++;
                uploadImageAt(coverIndex);
            }

        }
    };

    /**
     * Fills the screen after loadStageData; the loading dialog opened there is closed on both
     * outcomes.
     */
    private RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String json = responseInfo.result;
            DialogUtils.dismissLoadingDialog();
            // The body is parsed only when LoginSessionHandler.handleResponseWithToast returns
            // true; otherwise that helper is left to deal with the reply.
            if (LoginSessionHandler.handleResponseWithToast(activity, json, true)) {
                StageSettingBean data = null;
                try {
                    Gson gson = new Gson();
                    data = gson.fromJson(json, StageSettingBean.class);
                } catch (JsonSyntaxException e) {
                    ToastUtils.show(activity,
                            StageSettingActivity.this
                                    .getString(R.string.string_info_exception));
                }
                // A reply without a data object leaves every widget at its layout default.
                if (data != null && data.data != null) {
                    fillStageData(data.data);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, getString(R.string.string_info_timeout));
        }
    };

    /**
     * Maps the switch onto stageParams.authority: checked sends "1", unchecked sends "2".
     * fillStageData also sets the switch from the loaded value.
     */
    private CompoundButton.OnCheckedChangeListener postsCheckListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(
                        CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        stageParams.authority = "1";
                    } else {
                        stageParams.authority = "2";
                    }
                }
            };

    /**
     * Dispatches taps by view id; each picker started here returns through onActivityResult with
     * the request code given.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.id_stage_layout_headview: {
                    AppUtils.hideKeyboardIfActive(activity);
                    // pickMode 1 means a single image that is then cropped and used as the head
                    // icon.
                    pickMode = 1;
                    checkPermissionsAndPick();
                    break;
                }
                case R.id.id_layout_summary: {

                    // The summary editor gets the current text plus type "2" and returns through
                    // request code 103.
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_summary", tvSummary
                            .getText().toString());
                    bundle.putString("intent_summary_type", "2");
                    AppUtils.startActivityForResultWithExtras(activity,
                            UpdateSignActivity.class, bundle, 103);
                    break;
                }
                case R.id.id_setting_iv_addimg: {
                    AppUtils.hideKeyboardIfActive(activity);
                    pickMode = 2;
                    checkPermissionsAndPick();
                    break;
                }

                case R.id.id_layout_locate: {
                    // Opens the region picker; the result arrives as request code 101.
                    AppUtils.fetchAddressForResult(activity, 101);
                    break;
                }
                case R.id.id_setting_bt_finish: {
                    AppUtils.hideKeyboardIfActive(activity);
                    submitForm();
                    break;
                }
                case R.id.id_stage_layout_label: {
                    // The label picker receives the current tags, type "2" and the category id,
                    // and returns the new tags through request code 104.
                    LabelParams labelParams = new LabelParams();
                    Intent intent = new Intent(activity, PersonInfoLabelActivity.class);
                    labelParams.listTags = tagList;
                    labelParams.type = "2";
                    labelParams.type_cate = cateId;
                    intent.putExtra("labelParams", labelParams);
                    startActivityForResult(intent, 104);
                    break;
                }
                case R.id.iv_icon_right_map: {
                    AppUtils.hideKeyboardIfActive(activity);
                    Intent intent = new Intent();
                    intent.setClass(activity, AddressOverlayActivity.class);
                    // The map screen is seeded with the detailed address when one is typed,
                    // otherwise with the region text, and receives no address when both are empty.
                    String address = null;
                    if (!StringUtils.isEmpty(etAddress.getText())) {
                        address = etAddress.getText().toString();
                    } else if (!StringUtils.isEmpty(tvLocate.getText())) {
                        address = tvLocate.getText().toString();
                    }
                    if (!StringUtils.isEmpty(address)) {
                        intent.putExtra("detail_address", address);
                    }
                    // Only a pair of non-zero coordinates is passed, since 0.0 stands for no point
                    // picked yet.
                    if (0.0 != latitude
                            && 0.0 != longitude) {
                        intent.putExtra("lat", latitude);
                        intent.putExtra("lng", longitude);
                    }

                    intent.putExtra("detail_address_flag", "1");

                    startActivityForResult(intent,
                            102);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Binds every widget, attaches the listeners and hides rows by stage type. The lists are
     * created here, so fillStageData and the handler depend on this running first.
     */
    void initViews(View view) {

        // The title bar save action does the same as the finish button: hide the keyboard, then
        // run submitForm.
        setTitleAndRightAction("驿站设置", -1, "保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardIfActive(activity);
                submitForm();
            }
        });

        httpUtils = new HttpUtils();
        imagePaths = new ArrayList<String>();
        imageParams = new ArrayList<StageSetImgParams>();
        tagList = new ArrayList<RelaySortLeft>();

        layoutRoot = (LinearLayout) view.findViewById(R.id.id_layout_settingroot);

        layoutHeadView = (LinearLayout) view.findViewById(R.id.id_stage_layout_headview);
        ivHead = (ImageView) view.findViewById(R.id.id_stage_iv_stagehead);
        layoutHeadView.setOnClickListener(clickListener);

        etName = (EditText) view.findViewById(R.id.id_et_stagename);
        tvType = (TextView) view.findViewById(R.id.id_tv_stagetype);

        layoutSummary = (LinearLayout) view.findViewById(R.id.id_layout_summary);
        tvSummary = (TextView) view.findViewById(R.id.id_tv_stagesummary);
        layoutSummary.setOnClickListener(clickListener);

        layoutPhoto = (LinearLayout) view.findViewById(R.id.id_layout_stage_photo);
        gridPhoto = (MyGridView) view.findViewById(R.id.id_setting_gv_photo);
        // The adapter gets the handler so its cells can post tap and delete messages with their
        // positions.
        imageAdapter = new StageImageAdapter(activity, imageParams, handler);
        gridPhoto.setAdapter(imageAdapter);
        gridPhoto.setFocusable(false);

        /**
         * 图片展示列表(本地图片，网络图片)
         */
        gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the picture viewer on the tapped image; positions at or beyond the list size
            // are ignored here.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (AppUtils.isNotEmptyList(imagePaths)) {
                    imagePaths.clear();
                }

                if (position < imageParams.size()) {
                    for (StageSetImgParams params : imageParams) {
                        imagePaths.add(params.path);
                    }
                    Intent intent = new Intent(activity, PictureShowActivity.class);
                    intent.putExtra("content", imagePaths.get(position));
                    intent.putStringArrayListExtra("imgList", imagePaths);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });
        layoutPhotoNoData = (LinearLayout) view.findViewById(R.id.id_layout_photo_nodata);
        ivAddImage = (ImageView) view.findViewById(R.id.id_setting_iv_addimg);
        ivAddImage.setOnClickListener(clickListener);

        layoutBusinessPhone = (LinearLayout) view.findViewById(R.id.id_stage_layout_BusinessPhone);
        etBusinessPhone = (EditText) view.findViewById(R.id.id_et_BusinessPhone);

        layoutHours = (LinearLayout) view.findViewById(R.id.id_stage_layout_hours);
        etHours = (EditText) view.findViewById(R.id.id_et_hours);

        layoutLocate = (LinearLayout) view.findViewById(R.id.id_layout_locate);
        layoutLocate.setOnClickListener(clickListener);
        tvLocate = (TextView) view.findViewById(R.id.id_tv_locate);

        layoutAddress = (LinearLayout) view.findViewById(R.id.id_layout_address);
        ivMapIcon = (ImageView) view.findViewById(R.id.iv_icon_right_map);
        ivMapIcon.setOnClickListener(clickListener);
        etAddress = (EditText) view.findViewById(R.id.id_et_address);

        layoutPhone = (LinearLayout) view.findViewById(R.id.id_stage_layout_phone);
        etPhone = (EditText) view.findViewById(R.id.id_et_phone);

        layoutLabel = (LinearLayout) view.findViewById(R.id.id_stage_layout_label);
        tvLabel = (TextView) view.findViewById(R.id.id_tv_label);
        layoutLabel.setOnClickListener(clickListener);

        switchPosts = (SwitchButton) view.findViewById(R.id.id_sw_posts);
        switchPosts.setOnCheckedChangeListener(postsCheckListener);

        btnFinish = (Button) view.findViewById(R.id.id_setting_bt_finish);
        btnFinish.setOnClickListener(clickListener);

        // Type "1" hides the photo, business phone, hours, region and address rows; type "2" hides
        // only the personal phone row; any other value leaves every row visible.
        switch (stageParams.type) {
            case "1": {
                layoutPhoto.setVisibility(View.GONE);
                layoutBusinessPhone.setVisibility(View.GONE);
                layoutHours.setVisibility(View.GONE);
                layoutLocate.setVisibility(View.GONE);
                layoutAddress.setVisibility(View.GONE);
                break;
            }
            case "2": {
                layoutPhone.setVisibility(View.GONE);
                break;
            }

        }

    }

    /**
     * Builds the save request from params. type, sid, icon, name, intro, tag_arr and authority are
     * always sent; type "1" adds mobile, and type "2" adds tel, hours, town, address and
     * coordinates, plus cover only when it is non-empty.
     */
    void submitStage(StageSettingParams params) {

        RequestParams rparams = new RequestParams();
        rparams.addBodyParameter("type", params.type);
        rparams.addBodyParameter("sid", params.sid);
        rparams.addBodyParameter("icon", params.icon);
        switch (stageType) {
            case "1":
                rparams.addBodyParameter("mobile", params.mobile);
                break;
            case "2":
                if (!StringUtils.isEmpty(params.cover)) {
                    rparams.addBodyParameter("cover", params.cover);
                }

                rparams.addBodyParameter("tel", params.tel);
                rparams.addBodyParameter("shop_hours", params.shop_hours);
                rparams.addBodyParameter("town_id", params.town_id);
                rparams.addBodyParameter("address", params.address);
                rparams.addBodyParameter("lng", params.lng);
                rparams.addBodyParameter("lat", params.lat);

                break;
        }
        rparams.addBodyParameter("name", params.name);
        rparams.addBodyParameter("intro", params.intro);
        rparams.addBodyParameter("tag_arr", params.tag_arr);
        rparams.addBodyParameter("authority", params.authority);

        // The request is signed after the last body parameter is added and then posted, with
        // saveCallback receiving the reply.
        RequestSigner.signParams(rparams);
        httpUtils.send(HttpMethod.POST,
                "https://i.service.example/stage/updateStageNew", rparams,
                saveCallback);
    }

    /**
     * Copies the loaded profile into the widgets and into stageParams, so that a save with no
     * edits resends the existing values.
     */
    void fillStageData(StageSetting object) {

        if (stageParams == null) {
            stageParams = new StageSettingParams();
        }

        cateId = object.cate_id;

        // The sid comes from the intent, not from the reply.
        stageParams.sid = stageSid;
        if (null != object.town && !StringUtils.isEmpty(object.town.id)) {
            stageParams.town_id = object.town.id;
        }

        // The existing icon URL is kept in stageParams, so a save without a new crop resends it.
        String iconUrl = object.icon;
        if (!StringUtils.isEmpty(iconUrl)) {
            stageParams.icon = iconUrl;
            AppUtils.loadImage(iconUrl, ivHead, activity);
        }
        String name = object.name;
        if (!StringUtils.isEmpty(name)) {
            etName.setText(name);
            etName.setSelection(name.length());
        }
        String type = object.cate_name;
        if (!StringUtils.isEmpty(type)) {
            tvType.setText(type);
        }
        String summary = object.intro;
        if (!StringUtils.isEmpty(summary)) {
            tvSummary.setText(summary);
        } else {
            tvSummary.setText("暂无驿站简介");
        }
        String authority = object.authority;
        // An empty authority leaves both the switch and stageParams.authority as they were.
        if (!StringUtils.isEmpty(authority)) {
            if ("1".equals(authority)) {
                switchPosts.setChecked(true);
                stageParams.authority = "1";
            } else {
                switchPosts.setChecked(false);
                stageParams.authority = "2";
            }
        }

        // Only the fields of the current stage type are filled; type "1" shows its mobile number
        // or a placeholder text.
        switch (stageType) {
            case "1": {
                String phone = object.mobile;
                if (!StringUtils.isEmpty(phone)) {
                    etPhone.setText(phone);
                } else {
                    etPhone.setText("暂无驿站联系方式");
                }
                break;
            }
            case "2": {

                // Server images replace the list and are marked type "1", so prepareUpload puts
                // them into cover and never treats them as local files. The list is left alone
                // when the server sends none.
                if (AppUtils.isNotEmptyList(object.show_img)) {
                    imageParams.clear();
                    for (int i = 0; i < object.show_img.size(); i++) {
                        String path = object.show_img.get(i);
                        StageSetImgParams params = new StageSetImgParams();
                        params.path = path;
                        params.type = "1";
                        imageParams.add(params);
                    }
                }
                // Either the grid or the no-photo row is shown, depending on whether any image is
                // present.
                if (AppUtils.isNotEmptyList(imageParams)) {
                    gridPhoto.setVisibility(View.VISIBLE);
                    imageAdapter.notifyDataSetChanged();
                } else {
                    layoutPhotoNoData.setVisibility(View.VISIBLE);
                }
                String businessPhone = object.tel;
                if (!StringUtils.isEmpty(businessPhone)) {
                    etBusinessPhone.setText(businessPhone);
                } else {
                    etBusinessPhone.setText("暂无驿站营业电话");
                }

                // The literal text "<null>" is removed before the empty check, so a value made
                // only of it shows the placeholder.
                String hours = object.shop_hours.replace("<null>", "");
                if (!StringUtils.isEmpty(hours)) {
                    etHours.setText(hours);
                } else {
                    // The placeholder is drawn in grey, and submitForm rejects this exact text as
                    // missing hours.
                    etHours.setTextColor(activity.getResources().getColor(
                            R.color.dynamic_text_color_grey));
                    etHours.setText("暂无驿站营业时间");
                }
                // The region label is built only when province, city and town are all present,
                // joined by single spaces, for example "A B C".
                if (null != object.province && null != object.city
                        && null != object.town) {

                    String province = object.province.name;
                    String city = object.city.name;
                    String town = object.town.name;

                    String addressText = province + " " + city + " " + town;

                    if (!StringUtils.isEmpty(addressText)) {
                        tvLocate.setText(addressText);
                    }
                }

                String addresss = object.stage_address;
                if (!StringUtils.isEmpty(addresss)) {
                    etAddress.setText(addresss);
                } else {
                    etAddress.setText("暂无驿站地址");
                }
                // Coordinates are taken only as a pair; if either is empty, stageParams keeps
                // whatever it had.
                if (!StringUtils.isEmpty(object.lat)
                        && !StringUtils.isEmpty(object.lng)) {
                    stageParams.lat = object.lat;
                    stageParams.lng = object.lng;
                }
                if (null != object.town && !StringUtils.isEmpty(object.town.id)) {
                    stageParams.town_id = object.town.id;
                }
                break;
            }
        }

        // Tag ids are joined with "&" into tag_arr (ids 5 and 9 give "5&9"), and tag texts with
        // spaces for display; tags with empty text are left out of the display only.
        StringBuilder labelContent = new StringBuilder();
        StringBuilder labelSid = new StringBuilder();

        if (tagList != null && tagList.size() > 0) {
            tagList.clear();
        }
        // The field is replaced by the server list, which may be null; the loop and the
        // placeholder below handle that.
        tagList = object.tag;
        if (tagList != null && tagList.size() > 0) {

            for (int i = 0; i < tagList.size(); i++) {
                String tag = tagList.get(i).content;
                labelSid.append(tagList.get(i).id).append(separator(2, tagList.size(), i));
                if (!TextUtils.isEmpty(tag)) {
                    labelContent.append(tag).append(separator(3, tagList.size(), i));
                }
            }
        }
        if (!StringUtils.isEmpty(labelContent.toString())) {
            tvLabel.setText(labelContent.toString());
        } else {
            tvLabel.setText("暂无驿站标签");
        }
        if (!StringUtils.isEmpty(labelSid.toString())) {
            stageParams.tag_arr = labelSid.toString();
        }
    }

    /**
     * Returns the joiner to put after item index in a list of listCount items: mode 1 gives "、",
     * mode 2 gives "&", mode 3 gives a space, and the last item gets nothing. With 3 items,
     * indexes 0 and 1 get the joiner and index 2 gets "". An unknown mode gives "".
     */
    private String separator(int mode, int listCount, int index) {

        String separator = "";
        switch (mode) {
            case 1: {
                if ((listCount - 1) == index) {
                    separator = "";
                } else {
                    separator = "、";
                }
                break;
            }
            case 2: {
                if ((listCount - 1) == index) {
                    separator = "";
                } else {
                    separator = "&";
                }
                break;
            }
            case 3: {
                if ((listCount - 1) == index) {
                    separator = "";
                } else {
                    separator = " ";
                }
                break;
            }
        }
        return separator;
    }

    /**
     * One step of the upload chain: an index inside the list sends that entry's file as "Filedata"
     * to the upload endpoint, and an index at or past the end submits the form instead. With 3
     * images, the success at index 2 moves coverIndex to 3, which submits.
     */
    void uploadImageAt(int index) {
        if (index < imageParams.size()) {

            RequestParams params = new RequestParams();
            params.addBodyParameter("Filedata", new File(imageParams.get(index).path));
            RequestSigner.signParams(params);
            httpUtils.send(HttpMethod.POST, "https://i.service.example/common/upload",
                    params, uploadCallback);
        } else {
            submitStage(stageParams);
        }

    }

    /**
     * Uploads the cropped head image. On success the returned path becomes stageParams.icon and
     * message 2 continues the save; an empty reply, an empty path or a network failure closes the
     * loading dialog and stops the save.
     */
    void uploadIcon(String path) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", new File(path));
        RequestSigner.signParams(params);
        httpUtils.send(HttpMethod.POST, "https://i.service.example/common/upload", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        DialogUtils.dismissLoadingDialog();
                        ToastUtils.show(activity, getString(R.string.upload_image_failure));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (StringUtils.isEmpty(arg0.result)) {
                            ToastUtils.show(activity, R.string.string_info_exception);
                            DialogUtils.dismissLoadingDialog();
                            return;
                        }
                        RespString resp = null;
                        try {
                            Gson gson =
                                    new Gson();
                            resp = gson.fromJson(arg0.result, RespString.class);
                        } catch (JsonSyntaxException e) {
                            DialogUtils.dismissLoadingDialog();
                            if (null != resp) {
                                ToastUtils.show(
                                        activity,
                                        resp.getMessage());
                            }
                        }
                        // The data field of the reply holds the uploaded file's path; a failed
                        // parse leaves resp null, which ends up in the empty-icon branch.
                        String icon = (resp != null) ? resp.getData() : null;

                        if (StringUtils.isEmpty(icon)) {
                            DialogUtils.dismissLoadingDialog();
                            ToastUtils.show(activity, R.string.string_info_exception);
                            return;
                        }
                        stageParams.icon = icon;
                        // Continues through handler message 2, the same entry point submitForm
                        // uses when no new icon was chosen.
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    /**
     * Reports a server image for deletion by posting its path as "cover", using its own HttpUtils
     * instance. The grid entry at position is removed only after LoginSessionHandler accepts the
     * reply; a network failure leaves the list unchanged and shows nothing.
     */
    public void updateCover(final String cover, final int position) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cover", cover);
        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpMethod.POST,
                "https://i.service.example/stage/updateBusinessCover",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        arg0.result = AppUtils.stripBom(arg0.result);
                        String json = arg0.result;
                        if (LoginSessionHandler.handleResponseWithToast(activity, json, true)) {
                            if (AppUtils.isNotEmptyList(imageParams) && position != -1) {
                                removeImage(position);
                            } else {
                                ToastUtils.show(activity, "网络图片删除失败 请稍后再试");
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }
                });
    }

    /**
     * Requests the profile for stageSid; the loading dialog shown here is closed by loadCallback
     * on success and on failure.
     */
    void loadStageData() {
        DialogUtils.showLoadingDialog(activity, "正在加载驿站资料……");
        RequestParams params = new RequestParams();
        params.addBodyParameter("sid", stageSid);
        RequestSigner.signParams(params);
        httpUtils.send(HttpMethod.POST, "https://i.service.example/stage/stageManage", params,
                loadCallback);
    }

    /**
     * Removes the entry at position, which must be a valid index. When the list becomes empty the
     * grid is hidden and the no-photo row shown instead of refreshing the adapter.
     */
    public void removeImage(int position) {

        imageParams.remove(position);

        if (imageParams.size() > 0) {
            imageAdapter.notifyDataSetChanged();
        } else {
            gridPhoto.setVisibility(View.GONE);
            layoutPhotoNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fixes the rotation and then compresses the picked file, and adds the resulting path as a
     * local (type "2") entry. The adapter is not refreshed here; the caller does that after adding
     * the whole batch.
     */
    public void addLocalImage(String imagePath) {
        imagePath = FileUtil.fixRotationAndSave(imagePath, activity);
        imagePath = FileUtil.compressImage(imagePath, this);
        StageSetImgParams params = new StageSetImgParams();
        params.path = imagePath;
        params.type = "2";
        imageParams.add(params);
    }

    /**
     * Checks the form in a fixed order and stops at the first failed check with a toast: name of 2
     * to 10 characters after trimming, summary of 10 to 3000 characters, then the phone and, for
     * type "2", hours, region, town id, coordinates, address and tags. Each passing value is
     * written into stageParams as it goes.
     */
    void submitForm() {
        if (stageParams == null) {
            stageParams = new StageSettingParams();
        }
        String name = etName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(activity, getString(R.string.stage_perfect_name_hint));
            return;
        } else if (name.length() < 2 || name.length() > 10) {
            ToastUtils.show(activity, getString(R.string.stage_perfect_name_hint_length));
            return;
        }
        stageParams.name = name;

        // The summary is checked without trimming, so surrounding spaces count towards the 10 to
        // 3000 range.
        String summary = tvSummary.getText().toString();
        if (StringUtils.isEmpty(summary)) {
            ToastUtils.show(activity, getString(R.string.stage_perfect_summary_pointe));
            return;
        } else if (summary.length() < 10 || summary.length() > 3000) {
            ToastUtils
                    .show(activity, getString(R.string.stage_perfect_summary_pointe_term));
            return;
        }
        stageParams.intro = summary;

        String phone = null;
        // Both types check the phone with AppUtils.isLandlineOrMobile; type "1" stores it as
        // mobile, type "2" as tel.
        switch (stageType) {
            case "1": {
                phone = etPhone.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(activity, getString(R.string.stage_perfect_phone_hint));
                    return;
                } else if (!AppUtils.isLandlineOrMobile(phone)) {
                    ToastUtils.show(activity,
                            getString(R.string.stage_perfect_phone_hint_info));
                    return;
                }
                stageParams.mobile = phone;
                break;
            }
            case "2": {

                phone = etBusinessPhone.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils
                            .show(activity, getString(R.string.stage_perfect_phone_hint));
                    return;
                } else if (!AppUtils.isLandlineOrMobile(phone)) {
                    ToastUtils.show(activity,
                            getString(R.string.stage_perfect_phone_hint_info));
                    return;
                }
                stageParams.tel = phone;

                String hours = etHours.getText().toString();
                // The grey placeholder set by fillStageData counts as missing hours.
                if (StringUtils.isEmpty(hours) || hours.equals("暂无驿站营业时间")) {
                    ToastUtils
                            .show(activity, getString(R.string.stage_perfect_time_pointe));
                    return;
                }
                stageParams.shop_hours = hours;
                // Having region text is not enough; a town id must also be known, either from the
                // loaded profile or from the region picker.
                if (StringUtils.isEmpty(tvLocate.getText())) {
                    ToastUtils.show(activity,
                            getResources().getString(R.string.relay_edit_locate_address));
                    return;
                } else if (stageParams != null) {
                    if (StringUtils.isEmpty(stageParams.town_id)) {
                        ToastUtils.show(activity, getResources().getString(
                                R.string.relay_edit_locate_address_town_id));
                        return;
                    }
                }

                // Both coordinates are required; they come from the loaded profile or from the map
                // screen (request 102).
                if (StringUtils.isEmpty(stageParams.lat)
                        || StringUtils.isEmpty(stageParams.lng)) {
                    ToastUtils.show(activity,
                            getResources().getString(R.string.relay_edit_vote_item_lng));
                    return;

                }
                String address = etAddress.getText().toString();
                if (StringUtils.isEmpty(address) || address.equals("暂无驿站地址")) {
                    ToastUtils.show(activity, "请填写驿站详细地址");
                    return;
                } else {
                    // Longer addresses are cut rather than rejected: a 120-character address is
                    // saved as its first 100 characters.
                    if (address.length() > 100) {
                        address = address.substring(0, 100);
                    }
                }
                stageParams.address = address;
                // tag_arr must be non-empty, from the loaded tags or the label picker.
                if (TextUtils.isEmpty(stageParams.tag_arr)) {
                    ToastUtils.show(activity,
                            getResources().getString(R.string.relay_edit_tag));
                    return;
                }
                break;
            }
        }

        // This dialog stays open across the icon upload, the photo uploads and the save; each
        // failure path along the chain closes it.
        DialogUtils.showLoadingDialog(activity, "正在保存驿站信息……");

        // Without a newly cropped icon the icon upload is skipped and the chain goes straight to
        // message 2.
        if (StringUtils.isEmpty(iconPath)) {
            handler.sendEmptyMessage(2);
        } else {
            if (StringUtils.isEmpty(iconPath)) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, getString(R.string.stage_perfect_icon_pointe));
            } else {
                uploadIcon(iconPath);
            }
        }
    }

    /**
     * Rebuilds cover from scratch before uploading. Server images (type "1") are joined with "&"
     * in list order, and the first local image's index becomes coverIndex. For [server a, local b,
     * server c] cover is "a&c" and uploading starts at index 1. With no local image, or an empty
     * list, the form is submitted straight away.
     */
    void prepareUpload() {
        if (AppUtils.isNotEmptyList(imageParams)) {
            stageParams.cover = null;
            boolean isLoad = false;
            for (int i = 0; i < imageParams.size(); i++) {
                StageSetImgParams imgParams = imageParams.get(i);
                if (!isLoad && imgParams.type.equals("2")) {
                    isLoad = true;
                    coverIndex = i;
                }
                if (imgParams.type.equals("1")) {
                    String cover = null;
                    if (StringUtils.isEmpty(stageParams.cover)) {
                        cover = imgParams.path;
                    } else {
                        cover = stageParams.cover + "&" + imgParams.path;
                    }
                    stageParams.cover = cover;
                }
            }
            if (isLoad) {
                uploadImageAt(coverIndex);
            } else {
                submitStage(stageParams);
            }
        } else {
            submitStage(stageParams);
        }
    }

    /**
     * Posts a TopicMessage with tag "2" and type NOTIFY_STAGE_HOME_v3 through TopicBus, delivered
     * on the main thread, so screens showing this stage can refresh after a save.
     */
    public void notifyStageChanged() {
        TopicMessage stageMessage = new TopicMessage();
        stageMessage.setTag("2");
        stageMessage.setType(TopicType.NOTIFY_STAGE_HOME_v3);
        TopicBus.getInstance()
                .postToMainThread(stageMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code. 0 and 2 drive the icon
        // crop, 1 adds photos, 101 and 102 set the region and map point, 103 the summary and 104
        // the tags.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: {
                if (data.hasExtra("selectimage_result")) {
                    ArrayList<String> paths = data
                            .getStringArrayListExtra("selectimage_result");
                    if (paths != null && paths.size() > 0) {
                        Intent intent = new Intent(activity, ImageCropActivity.class);
                        // Only the first selected image is sent to the crop screen, whose result
                        // comes back as request code 2.
                        intent.putExtra("image_original_path", paths.get(0));
                        startActivityForResult(intent, 2);
                    }
                }
                break;
            }
            case 1: {
                if (data.hasExtra("selectimage_result")) {
                    ArrayList<String> paths = data
                            .getStringArrayListExtra("selectimage_result");
                    if (paths != null && paths.size() > 0) {
                        // Selected files are added as local entries, and the adapter is refreshed
                        // once after the whole batch.
                        layoutPhotoNoData.setVisibility(View.GONE);
                        gridPhoto.setVisibility(View.VISIBLE);
                        for (int i = 0; i < paths.size(); i++) {
                            addLocalImage(paths.get(i));
                        }
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 2: {
                if (data != null && data.hasExtra("image_crop_path")) {
                    // Setting iconPath is what makes submitForm upload a new icon; the preview is
                    // updated at once.
                    iconPath = data.getStringExtra("image_crop_path");
                    AppUtils.loadImage(iconPath, ivHead, activity);
                }
                break;
            }
            case 101: {
                // Choosing a region while one is already shown discards the remembered map point,
                // so the map screen next opens without the old coordinates.
                if (!TextUtils.isEmpty(tvLocate.getText())) {
                    latitude = 0.0;
                    longitude = 0.0;
                }
                if (data != null) {
                    String address = "";
                    String townId = "";
                    if (data.hasExtra("address_string")) {
                        address = data.getStringExtra("address_string");
                    }
                    if (data.hasExtra("town_id")) {
                        townId = data.getStringExtra("town_id");
                    }
                    // Only non-empty values replace the stored town id and region text.
                    if (!StringUtils.isEmpty(townId)) {
                        stageParams.town_id = townId;
                    }
                    if (!StringUtils.isEmpty(address)) {
                        tvLocate.setText(address);
                    }
                    // The detailed address is cleared and locked against typing until the map
                    // screen returns an address through request code 102, which makes it editable
                    // again.
                    layoutAddress.setVisibility(View.VISIBLE);
                    etAddress.setText("");
                    etAddress.setFocusable(false);
                    etAddress.setFocusableInTouchMode(false);
                }
                break;
            }
            case 102: {
                if (data != null) {
                    String addressString = data.getStringExtra("addrStr");
                    // Missing extras default to 0.0, whose text "0.0" counts as a failed lookup,
                    // so stageParams keeps its previous coordinates.
                    latitude = data.getDoubleExtra("mLat", 0.0);
                    longitude = data.getDoubleExtra("mLng", 0.0);
                    String lat = "" + latitude;
                    String lng = "" + longitude;
                    if (StringUtils.isEmpty(lat) || lat.equals("0.0")
                            || StringUtils.isEmpty(lng) || lng.equals("0.0")) {
                        ToastUtils.show(activity, "获取经纬度失败，请稍后重试!");
                    } else {
                        stageParams.lat = lat;
                        stageParams.lng = lng;
                    }
                    if (StringUtils.isEmpty(addressString)) {
                        ToastUtils.show(activity, "获取地址失败，请稍后重试!");
                    } else {
                        etAddress.setFocusable(true);
                        etAddress.setFocusableInTouchMode(true);
                        etAddress.setText(addressString);
                        etAddress.setSelection(addressString.length());
                    }
                }
                break;
            }
            case 103: {
                if (data != null && data.hasExtra("intent_summary")) {
                    String content = data.getStringExtra("intent_summary");
                    // An empty summary from the editor leaves the current text in place.
                    if (!StringUtils.isEmpty(content)) {
                        tvSummary.setText(content);
                    }
                }
                break;
            }
            case 104: {
                if (data != null && data.hasExtra("tags")) {
                    // The picked tags replace tagList; their texts are joined with "、" for display
                    // and their ids with "&" into tag_arr, for example ids 3 and 7 giving "3&7".
                    tagList = (ArrayList<RelaySortLeft>) data
                            .getSerializableExtra("tags");
                    StringBuilder labelContent = new StringBuilder();
                    StringBuilder labelSid = new StringBuilder();

                    for (int i = 0; i < tagList.size(); i++) {
                        String tag = tagList.get(i).content;
                        labelContent.append(tag).append(separator(1, tagList.size(), i));
                        labelSid.append(tagList.get(i).id)
                                .append(separator(2, tagList.size(), i));
                    }

                    tvLabel.setText(labelContent.toString());
                    stageParams.tag_arr = labelSid.toString();
                }
                break;
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because every callback and helper uses this alias as its
        // Context.
        activity = this;
        // stageParams must exist before readIntentParams writes the sid and type into it;
        // initViews later switches on stageParams.type to hide rows.
        stageParams = new StageSettingParams();
        readIntentParams();
        setContentField(R.layout.activity_stage_setting);
        // Called after the layout is set, so the widgets that loadCallback fills are already
        // bound.
        loadStageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void readIntentParams() {
        // Without the extra, stageSid and stageType stay unset and stageParams keeps no sid or
        // type.
        if (getIntent().hasExtra("intent_stage_status_type")) {
            StageSettingParams params = (StageSettingParams) getIntent().getExtras()
                    .getSerializable("intent_stage_status_type");
            stageSid = params.sid;
            stageType = params.type;
            stageParams.sid = params.sid;
            stageParams.type = params.type;
        }
    }

    /**
     * Request code for the runtime permission request; pickMode records which picker to open
     * afterwards: 1 for the head crop, 2 for the photo list, 0 for none yet.
     */
    private final int permissionRequestCode = 100;
    private int pickMode = 0;

    /**
     * 兼容6.0以上权限获取
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are read in the order the permissions were requested: write storage, camera,
        // read storage. Any denial shows the settings dialog; when all are granted the picker
        // chosen by pickMode opens.
        if (requestCode == permissionRequestCode && grantResults.length >= 1) {
            // 在运行时检测是否存在相应权限
            int permCount = 0;
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {// sd卡
                permCount++;
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {// 照相机
                permCount++;
            }
            if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                permCount++;
            }
            if (permCount == 0) {
                if (pickMode == 2) {
                    pickMultipleImages();
                } else if (pickMode == 1) {
                    pickImageToCrop();
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * On Android 6.0 and later the picker opens only when all three permissions are already
     * granted; otherwise they are requested and onRequestPermissionsResult continues. Earlier
     * versions open the picker directly.
     */
    private void checkPermissionsAndPick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 在运行时检测是否存在相应权限
            if (ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (pickMode == 2) {
                    pickMultipleImages();
                } else if (pickMode == 1) {
                    pickImageToCrop();
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[] {
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.CAMERA,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE },
                        permissionRequestCode);
            }
        } else {
            if (pickMode == 2) {
                pickMultipleImages();
            } else if (pickMode == 1) {
                pickImageToCrop();
            }
        }
    }

    private void showPermissionDialog() {
        // Confirming opens the system settings screen; cancelling does nothing, so the user has to
        // start the pick again after granting access.
        DialogUtils.showAttentionDialog(activity, "请您在设置中打开才府，开启拍摄和录像权限", "设置", "取消");
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {
            @Override
            public void onCancleClick() {
            }

            @Override
            public void onConfirmClick() {
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(settingsIntent);
            }
        });
    }

    /**
     * 选择多张图片
     */
    private void pickMultipleImages() {
        // Opens the image selector for photos, returning through request code 1.
        SelectImageParams imageParams = new SelectImageParams();
        imageParams.type = 0;
        imageParams.isShow = true;
        imageParams.isGetVideo = false;
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("intent_selectimage", imageParams);
        startActivityForResult(intent, 1);
    }

    private void pickImageToCrop() {
        // Opens the same selector with the same options but request code 0, so only the first
        // result is cropped and becomes the icon.
        SelectImageParams imageParams = new SelectImageParams();
        imageParams.type = 0;
        imageParams.isShow = true;
        imageParams.isGetVideo = false;
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("intent_selectimage", imageParams);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onViewAction(View contentView) {
        super.onViewAction(contentView);
        // BaseActivity hands over the inflated content view here, and initViews binds it.
        initViews(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
