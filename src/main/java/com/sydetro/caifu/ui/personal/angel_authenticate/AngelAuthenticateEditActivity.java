/*
 * Runs the form for applying for angel certification, or reapplying with a rejected application's
 * data passed in the "angel_info" extra: name, phone, ID number, a short info text, one cropped
 * real-life photo and up to five proof photos. Submitting is a chain of callbacks: optionally
 * upload the cropped real photo, then upload each local proof photo one by one, join the resulting
 * URLs with commas, and POST the whole form. Photos come from the shared image selector, the
 * system camera and the crop screen, routed back through onActivityResult by request code 2, 11 or
 * 100. The fields selectMode and pemissionTypes must be set before a picker opens, because the
 * result handlers branch on them.
 */
package com.sydetro.caifu.ui.personal.angel_authenticate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.image.DynamicImageAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.personal.AngelAuthenticate;
import com.sydetro.caifu.bean.personal.UpdateIconBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.ShowPOPIm;
import com.sydetro.caifu.common.imageselector.utils.FileUtils;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 天使认证
 * 天使认证信息填写
 */
public class AngelAuthenticateEditActivity extends BaseActivity implements View.OnClickListener, TopicListener {

    // 天使认证失败理由
    private LinearLayout failedReasonLayout;
    private TextView failedReasonText;
    // 信息输入框
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText idNoEdit;
    private EditText infoEdit;
    // 真实形象照片
    private ImageView realPicView;
    /**
     * Server URL of the real photo. It is filled from the prefill data or the upload callback, and
     * cleared when a new crop arrives so that an older URL is not sent with the new picture.
     */
    private String realPhotoUrl;
    // 证明材料照片
    private MyGridView photoGrid;
    private DynamicImageAdapter photoAdapter;
    /**
     * Proof photos in grid order; each entry's img holds a local path or, once uploaded, a server
     * URL. The adapter and the upload chain both index into this list.
     */
    private List<DynamicImg> imageList = new ArrayList<DynamicImg>();
    /**
     * 0 means the real photo is being picked, which leads to single selection and cropping; 1
     * means proof photos for the grid, which allows camera or multiple selection.
     */
    private int selectMode;
    /**
     * 图片上传
     */
    private List<String> uploadedPaths = new ArrayList<String>();
    /**
     * Position in imageList of the proof photo currently uploading; -1 until a submit starts the
     * chain, then reset to 0 on each submit.
     */
    private int uploadIndex = -1;

    private Activity activity;

    // 上一页填充信息
    private AngelAuthenticate angelInfo;

    // 表单数据
    private String realName;
    private String phone;
    private String idCard;
    private String info;
    /**
     * Comma-joined proof photo URLs, built by joinIdPhotos only after every photo has a URL; still
     * null before the first complete upload round.
     */
    private String idPhotos;

    // 最大照片数量
    private final int maxPhotos = 5;

    /**
     * This handler is handed to the grid adapter in setupAdapter; codes 0 and 1 carry the grid
     * position in arg1, while 3 refreshes the grid after photos are added.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 点击照片
                    selectMode = 1;
                    onPhotoSlotClick(msg.arg1);
                    break;
                case 1:
                    // 删除照片
                    final int index = msg.arg1;
                    // The bounds check guards against a position that no longer exists by the time
                    // the message is handled.
                    if (index < imageList.size()) {
                        DialogUtils.showAttentionDialog(activity, "确定删除图片?", "", "");
                        DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                            @Override
                            public void onConfirmClick() {
                                // Only files whose path contains "caifu" are deleted from disk,
                                // before the entry is removed; other paths and server URLs are
                                // just dropped from the list.
                                if (imageList.get(index).img.contains("caifu"))
                                    FileUtil.deleteFile2(imageList.get(index).img);
                                imageList.remove(index);
                                photoAdapter.setImages(imageList);
                            }

                            @Override
                            public void onCancleClick() {
                            }
                        });
                    }
                    break;
                case 3:
                    // 更新照片列表
                    photoAdapter.setImages(imageList);
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    // 图片可能已经损坏
                    ToastUtils.show(activity, "图片可能已经损坏请重新选择!");
                    break;
            }
        }
    };

    // 真实形象照片剪切标志
    private boolean cropped = false;
    /**
     * Output path of the crop screen. onClick uploads it only when it lies under the app's caifu
     * storage folder.
     */
    private String cropPath; // 真实形象照片剪切完成后的临时存放路径
    /**
     * Target file the camera writes into; it is read back in the request-100 branch of
     * onActivityResult.
     */
    private File tempCameraFile; // 拍照生成的临时文件

    /**
     * 提交资料回调
     */
    private RequestCallBack<String> submitCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        // Final step of the submit chain, reached from submitAuth. When LoginSessionHandler
        // reports the response as not usable, the collected URLs are cleared so a later submit
        // starts empty. Otherwise the reply is parsed as RespString, and status 1 counts as
        // success.
        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                // 清除已上传的图片
                if (AppUtils.isNotEmptyList(uploadedPaths))
                    uploadedPaths.clear();
                DialogUtils.dismissLoadingDialog();
            } else {
                // 解析响应数据
                RespString rs = null;
                try {
                    rs = new Gson().fromJson(result, RespString.class);
                } catch (JsonSyntaxException e) {
                    DialogUtils.dismissLoadingDialog();
                    e.printStackTrace();
                }
                // 处理提交结果
                if (rs != null && rs.getStatus() == 1) {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(activity, rs.getMessage());
                    // On success the screen closes and a refresh message is posted on the main
                    // thread, so that listeners of NOTIFY_PERSON_HOME_REFRESH_DATA can reload.
                    finish();
                    TopicMessage topicMessage = new TopicMessage();
                    topicMessage.setType(TopicType.NOTIFY_PERSON_HOME_REFRESH_DATA);
                    TopicBus.getInstance().postToMainThread(topicMessage);
                } else {
                    DialogUtils.dismissLoadingDialog();
                    if (rs != null && !TextUtils.isEmpty(rs.getMessage()))
                        ToastUtils.show(activity, rs.getMessage());
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registered here and removed in onDestroy, so the bus holds this listener only while the
        // activity exists.
        TopicBus.getInstance().addListener(this);
        setContentField(R.layout.activity_angel_authenticate_edit_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicBus.getInstance().removeListener(this);
    }

    /**
     * 天使认证填写页面
     */
    @Override
    protected void onViewAction(View root) {
        super.onViewAction(root);
        setTitleAndLeftAction(activity.getResources().getString(R.string.text_angel_authenticate_title), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                confirmExit();
            }
        });
        // May be null for a first application; fillForm treats non-null data as a rejected earlier
        // application and prefills the form from it.
        angelInfo = (AngelAuthenticate) getIntent().getSerializableExtra("angel_info");
        initViews(root);
        setupAdapter();
    }

    /**
     * Ignores every result that is not RESULT_OK. Code 2 is the crop screen, 11 the image selector
     * and 100 the camera; codes 11 and 100 then branch on selectMode to either crop a single
     * picture or append to the proof grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 2:
                // 从剪切图片返回的数据
                if (data != null && data.hasExtra("image_crop_path")) {
                    // Marks that a new real photo has to be uploaded on submit; the stale server
                    // URL is blanked and the crop is previewed locally.
                    cropped = true;
                    cropPath = data.getStringExtra("image_crop_path");
                    realPhotoUrl = "";
                    AppUtils.loadImage(cropPath, realPicView, activity);
                }
                break;
            case 11:
                if (data.hasExtra("selectimage_result")) {
                    List<String> paths = data.getStringArrayListExtra("selectimage_result");
                    if (paths.size() > 0) {
                        // With selectMode 0 only the first chosen path is used and sent on to crop
                        // under request code 2, which lands back in the case above.
                        if (selectMode == 0) {
                            // 从本地单选图片
                            Intent intent = new Intent(activity,
                                    ImageCropActivity.class);
                            intent.putExtra("image_original_path", paths.get(0));
                            startActivityForResult(intent, 2);
                        } else {
                            // 从本地多选照片
                            for (int index = 0; index < paths.size(); index++) {
                                DynamicImg img = new DynamicImg();
                                img.img = paths.get(index);
                                imageList.add(img);
                                // The grid refresh message is sent once, after the last path has
                                // been appended, instead of once per path.
                                if (index == paths.size() - 1)
                                    handler.sendEmptyMessage(3);
                            }
                        }
                    }
                }
                break;
            case 100:
                // 相机返回，发送通知媒体库扫描相机图片
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempCameraFile)));
                String path = FileUtil.compressAndSave(tempCameraFile.getAbsolutePath(), AngelAuthenticateEditActivity.this);
                if (selectMode == 0) {
                    // 真实形象照片，进入剪切
                    Intent intent = new Intent(activity,
                            ImageCropActivity.class);
                    intent.putExtra("image_original_path", path);
                    startActivityForResult(intent, 2);
                } else {
                    DynamicImg img = new DynamicImg();
                    img.img = path;
                    imageList.add(img);
                    handler.sendEmptyMessage(3);
                }
                break;
        }
    }

    /**
     * Reads all four inputs on every click, trimming all but info. Only the real-photo view and
     * the submit button are wired to this listener.
     */
    @Override
    public void onClick(View view) {
        AppUtils.hideKeyboardIfActive(activity);
        // 表单信息
        String _realName = nameEdit.getText().toString().trim();
        String _phone = phoneEdit.getText().toString().trim();
        String _idCard = idNoEdit.getText().toString().trim();
        String _info = infoEdit.getText().toString();
        switch (view.getId()) {
            case R.id.iv_real_pic:
                // 真实形象照片选择
                selectMode = 0;
                getPermissionss();
                break;
            case R.id.btn_submit:
                // 信息校验
                if (validateField(_realName, 0)) return;
                if (validateField(_phone, 1)) return;
                if (validateField(_idCard, 2)) return;
                if (validateField(_info, 3)) return;
                realName = _realName;
                phone = _phone;
                idCard = _idCard;
                info = _info;
                // Cleared so that URLs left from a failed attempt are not counted again; the size
                // comparison at the end of the upload chain depends on this.
                uploadedPaths.clear();
                DialogUtils.showLoadingDialog(mContext, "正在提交...");
                // 提交认证信息
                if (cropped) {
                    // A new crop is uploaded first, and its callback then starts the proof photo
                    // chain.
                    if (!TextUtils.isEmpty(cropPath) && cropPath.contains("/storage/emulated/0/caifu/")) {
                        // 剪切后的真实形象照片上传
                        uploadRealPic(new File(cropPath));
                    } else {
                        ToastUtils.show(activity, "上传真实形象照片失败，请重新选择上传");
                        DialogUtils.dismissLoadingDialog();
                    }
                } else {
                    // Without a new crop, a prefilled realPhotoUrl is enough and the chain starts
                    // at proof photo 0 directly.
                    if (TextUtils.isEmpty(realPhotoUrl) && TextUtils.isEmpty(cropPath)) {
                        ToastUtils.show(activity, "请上传真实形象照片");
                        DialogUtils.dismissLoadingDialog();
                        return;
                    }
                    uploadIndex = 0;
                    uploadNextPhoto();
                }
                break;
        }
    }

    /**
     * 真实形象照片上传
     */
    private void uploadRealPic(File path) {
        // Sends the file as multipart field "Filedata" after RequestSigner signs the params; the
        // reply goes to realPicUploadCallback.
        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", path);
        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/common/upload", params, realPicUploadCallback);
    }

    /**
     * Expects an UpdateIconBean whose data holds the uploaded URL. On status 1 with a URL it
     * stores realPhotoUrl and starts the proof photo chain at index 0.
     */
    private RequestCallBack<String> realPicUploadCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            if (StringUtils.isEmpty(result)) {
                // 上传失败
                DialogUtils.dismissLoadingDialog();
                return;
            }
            UpdateIconBean data;
            try {
                data = new Gson().fromJson(result, UpdateIconBean.class);
            } catch (JsonSyntaxException e) {
                DialogUtils.dismissLoadingDialog();
                return;
            }
            if (data != null) {
                if (data.getStatus() == 1) {
                    if (!StringUtils.isEmpty(data.getData())) {
                        // 上传成功
                        realPhotoUrl = data.getData();
                        uploadIndex = 0;
                        uploadNextPhoto();
                    }
                } else {
                    // 上传失败
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(activity, data.getMessage());
                }
            }
        }
    };

    /**
     * 表单校验
     */
    private boolean validateField(String content, int index) {
        // Index 0 to 3 selects the rule for name, phone, ID number and info. Returns true, after a
        // toast, when the field is invalid.
        switch (index) {
            case 0:
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.text_angel_authenticate_real_name_tip));
                    return true;
                }
                // Name must be 2 to 10 characters; a two-character name has length 2 and passes.
                if (content.length() > 10
                        || content.length() < 2) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.text_angel_authenticate_real_name_length_tip));
                    return true;
                }
                break;
            case 1:
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.text_angel_authenticate_phone_tip));
                    return true;
                }
                // Phone must be exactly 11 characters; only the length is checked, not the
                // content.
                if (content.length() != 11) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.text_angel_authenticate_phone_length_tip));
                    return true;
                }
                break;
            case 2:
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.text_angel_authenticate_id_input_tip));
                    return true;
                }
                // ID number must be 10 to 40 characters long.
                if (content.length() > 40 || content.length() < 10) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.text_angel_authenticate_id_no_tip));
                    return true;
                }
                break;
            case 3:
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.text_angel_authenticate_info_tip));
                    return true;
                }
                // Info is not trimmed, so spaces count toward the 30-character limit and a text of
                // only spaces is not empty.
                if (content.length() > 30) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.text_angel_authenticate_info_length_tip));
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 初始化照片选择网格
     */
    private void setupAdapter() {
        // Builds a new adapter over the current imageList; fillForm calls this again after it may
        // have replaced the list with a sublist.
        photoAdapter = new DynamicImageAdapter(this, imageList, handler);
        photoAdapter.setMaxCount(maxPhotos);
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.setImages(imageList);
    }

    /**
     * A position equal to imageList.size() is the add slot after the last photo; any smaller
     * position previews that photo.
     */
    private void onPhotoSlotClick(int position) {
        if (position == imageList.size()) {
            if (imageList.size() >= maxPhotos) {
                ToastUtils.show(this, "最多选择"
                        + maxPhotos + "张图片！");
            } else {
                // The popup lists camera, album and cancel; its callback maps position 1 to
                // pemissionTypes 1 (camera) and 2 to 2 (album). Each then requests permissions,
                // and startSelectPics acts on the choice.
                List<String> photos = new ArrayList<String>();
                photos.add("拍照");
                photos.add("从相册中选择");
                photos.add("取消");
                ShowPOPIm show = new ShowPOPIm(this,
                        new ShowPOPIm.OnCLickListener() {

                            @Override
                            public void onClick(int position) {
                                if (position
                                        == 1) {
                                    pemissionTypes = 1;
                                    getPermissionss();
                                } else if (position
                                        == 2) {
                                    pemissionTypes = 2;
                                    getPermissionss();
                                }
                            }
                        });
                show.showPop(photos, photoGrid, false).setTextColor(Color.parseColor("#4386c7"), 0);
            }
        } else {
            // Opens the full-screen viewer with the tapped photo plus the paths of all photos in
            // grid order.
            DynamicImg img = imageList.get(position);
            Intent intent = new Intent(this, PictureShowActivity.class);
            intent.putExtra("content", img.img);
            ArrayList<String> imgList = new ArrayList<String>();
            for (DynamicImg _img : imageList) {
                imgList.add(_img.img);
            }
            intent.putStringArrayListExtra("imgList", imgList);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 证明照片上传
     */
    private void uploadIdPhoto(File path) {
        // Same multipart upload as uploadRealPic, but the reply goes to idPhotoUploadCallback,
        // which continues the chain.
        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", path);
        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/common/upload", params, idPhotoUploadCallback);
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        // 动态计算照片宽高
        int slotWidth = (CaifuApp.screenWidth
                - AppUtils.dpToPx(mContext, 3 * 5) * 2
                - AppUtils.dpToPx(mContext, 4 * 5) * 2
                - AppUtils.dpToPx(mContext, 5 * 2) * 2
                - AppUtils.dpToPx(mContext, 5 * 2)) / 3;
        // Slot width is the screen width minus 100dp of paddings, split into three; with those
        // paddings at 300 px on a 1080 px screen, each slot is 260 px square. The real photo view
        // uses this square size.
        LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(slotWidth, slotWidth);
        // banner
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CaifuApp.screenWidth * 497 / 1242);
        ImageView bannerImage = (ImageView) view.findViewById(R.id.iv_angel_banner);
        bannerImage.setLayoutParams(bannerLayoutParams);

        failedReasonLayout = (LinearLayout) view.findViewById(R.id.ll_angel_authenticate_failed_reason);
        failedReasonText = (TextView) view.findViewById(R.id.tv_angel_authenticate_failed_reason);
        // 优势
        LinearLayout advantageLayout = (LinearLayout) view.findViewById(R.id.ll_authenticate_advantage);
        LinearLayout.LayoutParams advantageLayoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The banner height is screenWidth * 497 / 1242, which gives 432 px on a 1080 px screen.
        // The advantage block's top margin is that height minus 24dp, so it starts 24dp above the
        // banner's bottom edge.
        advantageLayoutParams.setMargins(AppUtils.dpToPx(mContext, 15),
                CaifuApp.screenWidth * 497 / 1242 - AppUtils.dpToPx(mContext, 24),
                AppUtils.dpToPx(mContext, 15), 0);
        advantageLayoutParams.gravity = Gravity.CENTER;
        advantageLayout.setLayoutParams(advantageLayoutParams);
        // 表单
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        idNoEdit = (EditText) view.findViewById(R.id.et_id_no);
        infoEdit = (EditText) view.findViewById(R.id.et_info);
        // 真实形象照片
        realPicView = (ImageView) view.findViewById(R.id.iv_real_pic);
        realPicView.setLayoutParams(photoLayoutParams);
        // 提交
        Button submitButton = (Button) view.findViewById(R.id.btn_submit);

        failedReasonLayout.setVisibility(View.GONE);

        // Looked up on the activity rather than on root, unlike the other views.
        photoGrid = (MyGridView) findViewById(R.id.gv_prove_img);
        realPicView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Runs after all views are bound, because it writes into the edit texts and the
        // failed-reason views.
        fillForm();
    }

    /**
     * 填充上页表单信息
     */
    private void fillForm() {
        // The failed-reason text is the check-failed tip followed by the stored remark.
        if (angelInfo != null) {
            failedReasonLayout.setVisibility(View.VISIBLE);
            String content = activity.getResources().getString(R.string.text_angel_authenticate_check_failed_tip) + angelInfo.getRemark();
            failedReasonText.setText(content);
            nameEdit.setText(angelInfo.getReal_name());
            phoneEdit.setText(angelInfo.getPhone());
            idNoEdit.setText(angelInfo.getId_card());
            infoEdit.setText(angelInfo.getInfo());
            // 真实形象照片
            AppUtils.loadImage(angelInfo.getReal_photo(), realPicView, activity);
            // 证明材料
            if (!TextUtils.isEmpty(angelInfo.getId_photos())) {
                // id_photos is a comma-separated string; "u1,u2" becomes two grid entries, and a
                // value with no comma becomes one.
                if (angelInfo.getId_photos().contains(",")) {
                    String[] ids = angelInfo.getId_photos().split(",");
                    for (String id : ids) {
                        DynamicImg img = new DynamicImg();
                        img.img = id;
                        imageList.add(img);
                    }
                } else {
                    DynamicImg img = new DynamicImg();
                    img.img = angelInfo.getId_photos();
                    imageList.add(img);
                }
            }
            // 确保图片不超过5张
            if (imageList.size() > 5)
                imageList = imageList.subList(0, 5);
            // The fields are copied from the prefill so that realPhotoUrl lets a resubmit skip
            // cropping.
            setupAdapter();
            realName = angelInfo.getReal_name();
            phone = angelInfo.getPhone();
            idCard = angelInfo.getId_card();
            info = angelInfo.getInfo();
            realPhotoUrl = angelInfo.getReal_photo();
        } else {
            failedReasonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交天使认证表单
     */
    private void submitAuth() {
        // Sends the fields saved by onClick plus the real photo URL and the joined proof URLs,
        // signed by RequestSigner.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("real_name", realName);
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("id_card", idCard);
        requestParams.addBodyParameter("info", info);
        requestParams.addBodyParameter("real_photo", realPhotoUrl); // 真实形象照片url
        // joinIdPhotos leaves a trailing comma, so "u1,u2," is cut at its last comma to "u1,u2".
        if (idPhotos.endsWith(","))
            idPhotos = idPhotos.substring(0, idPhotos.lastIndexOf(","));
        requestParams.addBodyParameter("id_photos", idPhotos);
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/certification/addAngel", requestParams, submitCallback);
    }

    /**
     * 返回确认弹窗
     */
    public void confirmExit() {
        // 存在未保存信息,弹框确认
        if (hasUnsavedInput()) {
            // Shows the leave-confirmation dialog only when hasUnsavedInput finds data; its
            // confirm button finishes the activity.
            DialogUtils.showCustomAttentionDialog(activity, "温馨提示",
                    "确认离开此页面吗？离开后修改内容将不被保存。",
                    "继续填写", "离开");
            DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                @Override
                public void onConfirmClick() {
                    finish();
                }

                @Override
                public void onCancleClick() {
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 判断是否存在未保存数据
     */
    private boolean hasUnsavedInput() {
        // True if any trimmed input, the real photo URL or the joined proof URLs is non-empty, so
        // a prefilled form always asks before leaving.
        return !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || !TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                || !TextUtils.isEmpty(idNoEdit.getText().toString().trim())
                || !TextUtils.isEmpty(infoEdit.getText().toString().trim())
                || !TextUtils.isEmpty(realPhotoUrl) || !TextUtils.isEmpty(idPhotos);
    }

    /**
     * 证明照片回调
     */
    private RequestCallBack<String> idPhotoUploadCallback = new RequestCallBack<String>() {

        // Any network failure ends the chain with the loading dialog dismissed; later photos are
        // not tried.
        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        // Parses UpdateIconBean; status 1 with a URL counts as one uploaded photo.
        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            if (StringUtils.isEmpty(result)) {
                // 上传失败
                DialogUtils.dismissLoadingDialog();
                return;
            }
            UpdateIconBean data;
            try {
                data = new Gson().fromJson(result, UpdateIconBean.class);
            } catch (JsonSyntaxException e) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, "身份证明照片上传失败，请重新上传");
                return;
            }
            if (data != null) {
                if (data.getStatus() == 1) {
                    if (!StringUtils.isEmpty(data.getData())) {
                        // 存放线上url
                        uploadedPaths.add(data.getData());
                        // The entry's path is replaced with its URL, so a retry after a later
                        // failure sends that entry as an existing URL instead of uploading it
                        // again.
                        if (-1 != uploadIndex)
                            imageList.get(uploadIndex).img = data.getData();
                    }
                    // Not yet at the last index means move on and recurse; at the last index the
                    // end check is done here, because the chain stops rather than calling
                    // uploadNextPhoto again.
                    if (uploadIndex < imageList.size() - 1) {
                        uploadIndex++;
                        uploadNextPhoto();
                    } else {
                        // 图片上传结束
                        if (AppUtils.isNotEmptyList(imageList) && AppUtils.isNotEmptyList(uploadedPaths)
                                && imageList.size() == uploadedPaths.size()) {
                            // Joining happens only when every photo produced a URL; a status-1
                            // reply with empty data adds nothing, so the sizes differ and the user
                            // is asked to upload again.
                            joinIdPhotos();
                        } else {
                            DialogUtils.dismissLoadingDialog();
                            ToastUtils.show(activity, "身份证明照片上传失败，请重新上传");
                        }
                    }
                } else {
                    // 上传失败
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(activity, "身份证明照片上传失败，请重新上传");
                }
            }
        }
    };

    /**
     * Uploads the proof photos one at a time, starting at uploadIndex and continuing through the
     * upload callback. A path under the app's caifu storage folder, or any other existing local
     * file, gets uploaded. Anything else is taken as an already uploaded URL and appended as is, so
     * uploadedPaths keeps the same order as imageList.
     */
    private void uploadNextPhoto() {
        // Reaching this branch means the index has run past the list, or the list is empty. An
        // empty list shows the upload prompt and ends the submit.
        if (!AppUtils.isNotEmptyList(imageList) || !(uploadIndex < imageList.size())) {
            // 图片上传结束
            if (AppUtils.isNotEmptyList(imageList) && AppUtils.isNotEmptyList(uploadedPaths)) {
                if (imageList.size() == uploadedPaths.size()) {
                    joinIdPhotos();
                } else {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(mContext, "身份证明照片上传失败，请重新上传");
                }
            } else {
                if (imageList.size() == 0)
                    ToastUtils.show(mContext, "请上传身份证明照片");
                DialogUtils.dismissLoadingDialog();
            }
            return;
        }
        if (imageList.get(uploadIndex).img.contains("/storage/emulated/0/caifu/")
                || new File(imageList.get(uploadIndex).img).exists())
            uploadIdPhoto(new File(imageList.get(uploadIndex).img));
        else {
            // For imageList [local a.jpg, URL u2]: index 0 uploads and its callback adds u1, then
            // index 1 appends u2 here, and index 2 ends with 2 URLs for 2 photos.
            uploadedPaths.add(imageList.get(uploadIndex).img);
            uploadIndex++;
            uploadNextPhoto();
        }
    }

    /**
     * Builds "u1,u2," with a comma after each URL; submitAuth removes the last comma before
     * sending.
     */
    private void joinIdPhotos() {
        if (AppUtils.isNotEmptyList(uploadedPaths)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int k = 0; k < uploadedPaths.size(); k++) {
                stringBuilder.append(uploadedPaths.get(k)).append(",");
            }
            idPhotos = stringBuilder.toString();
            if (TextUtils.isEmpty(idPhotos)) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, "请上传身份证明照片");
            } else {
                // 所有图片上传成功后提交表单
                submitAuth();
            }
        } else {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(activity, "请上传身份证明照片");
        }
    }

    /**
     * Shows a toast instead of opening a camera when no app handles ACTION_IMAGE_CAPTURE, or when
     * the temp file could not be created.
     */
    private void openCamera() {
        // 调用系统相机
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // On IOException tempCameraFile keeps its previous value; the exists check below
                // decides whether to go on.
                tempCameraFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tempCameraFile != null && tempCameraFile.exists()) {
                // The camera writes its full-size picture into the temp file, which request 100
                // then reads back.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCameraFile));
                startActivityForResult(takePictureIntent,
                        100);
            } else {
                android.widget.Toast.makeText(
                        this,
                        R.string.mis_error_image_not_exist,
                        android.widget.Toast.LENGTH_SHORT
                ).show();
            }
        } else {
            android.widget.Toast.makeText(
                    this,
                    R.string.mis_msg_no_camera,
                    android.widget.Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Runs after the base class hook and branches on selectMode. For the real photo it always
     * opens the single-picture selector, while for proof photos pemissionTypes chooses between
     * camera and multiple selection.
     */
    @Override
    protected void startSelectPics() {
        super.startSelectPics();
        if (selectMode == 0) {
            // 从本地单选图片
            SelectImageParams selectparams = new SelectImageParams();
            selectparams.type = 0;
            selectparams.isShow = true;
            selectparams.isGetVideo = false;
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("intent_selectimage", selectparams);
            startActivityForResult(intent, 11);
        } else {
            if (pemissionTypes == 1) {
                // 从相机获取照片
                openCamera();
            } else if (pemissionTypes == 2) {
                // 从本地多选照片
                SelectImageParams selectparams = new SelectImageParams();
                selectparams.type = 1;
                // Only the free slots can be chosen; with 3 photos already in the grid, max is 5 -
                // 3 = 2.
                selectparams.max = maxPhotos - imageList.size();
                selectparams.isShow = false;
                selectparams.isGetVideo = false;
                Intent intent = new Intent(AngelAuthenticateEditActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra("intent_selectimage", selectparams);
                startActivityForResult(intent, 11);
            }
        }
    }

    /**
     * Required by TopicListener; every message reaching this listener is ignored.
     */
    @Override
    public void onTopicTrigger(TopicMessage topicMessage) {
    }
}
