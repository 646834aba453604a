/*
 * Collects a relay's business details (intro, phone, shop hours, a cover image and optional grid
 * photos) and submits them as a chain of uploads. submitRelay checks the fields in order, then
 * posts the cover to the upload endpoint. CoverUploadCallback stores the cover's key and starts
 * uploading the grid photos one at a time through UploadCallback; once every photo is up,
 * postRelay sends the assembled ReqFinishRelay to the modifyBusiness endpoint. The submitting flag
 * blocks a second submission while the chain runs and is cleared on each failure and on the final
 * reply. The cover comes from crop results in onActivityResult or from the ImageSelectedReceiver
 * broadcast, and EventBus messages can clear it or refresh the photo grid.
 */
package com.sydetro.caifu.ui.relay;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.relay.ReqFinishRelay;
import com.sydetro.caifu.event.EventMessage;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.common.atta.PhotoGridView;
import com.sydetro.caifu.util.BusinessParams;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.ImageUtil;
import com.gc.materialdesign.views.ButtonFlat;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import android.content.Context;
import android.graphics.BitmapFactory;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.FinishingCallback;

public class ApplyRelayFinishActivity extends BaseActivity {
    /**
     * 名片
     */
    private MaterialEditText signEditText;
    /**
     * 电话
     */
    private CommonEditText phoneEditText;
    /**
     * 时间
     */
    private CommonEditText timeEditText;

    /**
     * 完成按钮
     */
    private ButtonFlat finishButton;
    /**
     * 照片
     */
    ImageView photoView;

    /**
     * Null or empty means there is no cover yet, and submitRelay refuses to start until it is set;
     * the crop result and the selection broadcast set it, and an EventBus message clears it to "".
     */
    String coverPath; // 封面路径
    PhotoGridView coverGrid;
    /**
     * A copy of the grid's photo paths, taken when the cover upload succeeds, so later changes in
     * the grid do not alter an upload already in progress.
     */
    ArrayList<String> photoPaths;

    /**
     * Rebuilt on each submitRelay call and filled in by the callbacks as upload keys arrive;
     * postRelay sends it.
     */
    ReqFinishRelay request; // 传机对象

    /**
     * Index into photoPaths of the photo now uploading; UploadCallback advances it after each
     * stored key.
     */
    int uploadIndex = 0;

    /**
     * True from a valid submit until the chain ends in success or any failure; while it is true,
     * taps on the finish button do nothing.
     */
    boolean submitting = false;

    private View.OnClickListener photoClickListener = new PhotoClickListener(this);

    BroadcastReceiver imageSelectedReceiver = new ImageSelectedReceiver(this);
       
    private View.OnClickListener finishClickListener = new FinishClickListener(this);
    
    private RequestCallBack<String> modifyCallback = new ModifyCallback(this);

    /**
     * Validation stops at the first empty field, in the order intro, phone, shop hours, cover, and
     * shows the matching message. Only when all four pass is the flag raised and the cover upload
     * started.
     */
    final void submitRelay() {
        if (submitting) {
            return;
        }
        request = new ReqFinishRelay();
        String token = CaifuApp.getInstance().getToken();
        request.setToken(token);
        String intro = signEditText.getText().toString();
        if (StringUtils.isEmpty(intro)) {
            ToastUtils.show(this, getString(R.string.relay_apply_finish_bus_info_warning));
        } else {
            request.setIntro(intro);
            String tel = phoneEditText.getEditText().getText().toString();
            if (StringUtils.isEmpty(tel)) {
                ToastUtils.show(this, getString(R.string.relay_apply_finish_tel));
            } else {
                request.setTel(tel);
                String shopTime = timeEditText.getEditText().getText().toString();
                if (StringUtils.isEmpty(shopTime)) {
                    ToastUtils.show(this, getString(R.string.relay_apply_finish_time));
                } else {
                    request.setShop_hours(shopTime);
                    if (StringUtils.isEmpty(coverPath)) {
                        ToastUtils.show(this, getString(R.string.relay_apply_finish_front_cover));
                    } else {
                        submitting = true;
                        uploadCover(coverPath);
                    }
                }

            }
        }
    }

    private RequestCallBack<String> uploadCallback = new UploadCallback(this);

    /**
     * Uploads the photo at index; when index equals the list size it ends the chain by posting the
     * relay. With no grid photos, index 0 goes straight to postRelay with img left null.
     */
    private void uploadPhoto(int index) {
        if (index < this.photoPaths.size()) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("Filedata", new File(this.photoPaths.get(index)));

            HttpUtils hu = new HttpUtils();
            // Each photo is sent alone as the Filedata part, and the next one is requested only
            // from uploadCallback, so photos go up strictly in order.
            hu.send(HttpMethod.POST, "https://api.relay.example/common/upload", params, uploadCallback);
        } else {
            this.postRelay(request);
        }
    }

    /**
     * 上传封面
     * 
     * @param path
     */
    private void uploadCover(String path) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", new File(path));

        HttpUtils hu = new HttpUtils();
        // A fresh CoverUploadCallback handles the reply for each submit.
        hu.send(HttpMethod.POST, "https://api.relay.example/common/upload", params,
                new CoverUploadCallback(this));
    }

    // 供上传回调继续上传下一张照片
    static void uploadNextPhoto(ApplyRelayFinishActivity activity, int index) {
        activity.uploadPhoto(index);
    }

    protected void postRelay(ReqFinishRelay relay) {
        RequestParams params = BusinessParams.buildParams(relay);
        // A null parameter set sends nothing and only releases the flag so the user can try again;
        // no message is shown.
        if (params != null) {
            HttpUtils hu = new HttpUtils();
            hu.send(HttpMethod.POST, "https://api.relay.example/stage/modifyBusiness", params,
                    modifyCallback);
        } else {
            submitting = false;
        }
    }

    @Override
    public void finish() {
        // 删除临时目录
        FileUtil.deleteFile(FileUtil.getTempPath());
        super.finish();
    }

    // 重写onActivityResult，处理不同请求的响应结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, including the superclass call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Requests 0 and 1 read the URI held in AttaUtil.imageUri rather than the
                    // returned intent; request 0 passes it to resizeImage.
                    if (AttaUtil.imageUri != null) {
                        AttaUtil.resizeImage(this, AttaUtil.imageUri);
                    }
                    break;

                case 1:
                    if (AttaUtil.imageUri != null) {
                        // Request 1 resolves the URI to a file path and gives it to the cover grid
                        // as a one-element list, for its thumbnails and its copy on disk.
                        String path = ImageUtil.getPathFromUri(this, AttaUtil.imageUri);
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(path);
                        coverGrid.getThumbList(list);
                        coverGrid.saveToDisk(list);
                        // 删除临时目录
                        FileUtil.deleteFile(FileUtil.getCachePath());
                    }
                    break;

                case 2:
                    // Request 2 carries the bitmap itself in the "data" extra; the path it is
                    // saved under becomes the cover.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    coverPath = FileUtil.saveBitmap(bitmap, FileUtil.getIconDirectory(), "user_relay_icon");
                    photoView.setImageBitmap(bitmap);

                    // 删除临时目录
                    FileUtil.deleteFile(FileUtil.getCachePath());
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.relay_apply_title_perfect);

        setContentView(R.layout.activity_apply_relay_finish);
        // From API 33, a receiver registered at runtime must declare whether it is exported;
        // marking it not exported keeps broadcasts from other apps out.
        IntentFilter filter = new IntentFilter("lNc_imageSelectedAction");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(imageSelectedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(imageSelectedReceiver, filter);
        }
        findViewById(R.id.linearlayout_progresswheel).setVisibility(View.GONE);

        signEditText = (MaterialEditText) findViewById(R.id.edittext_sign);

        phoneEditText = (CommonEditText) findViewById(R.id.commonEditText_phone);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        timeEditText = (CommonEditText) findViewById(R.id.commonEditText_time);

        finishButton = (ButtonFlat) findViewById(R.id.button_bottom_material_design);
        
        finishButton.getTextView().setText(R.string.atta_finish);
        // 字体颜色设置为白色
        finishButton.getTextView().setTextAppearance(ApplyRelayFinishActivity.this, android.R.style.TextAppearance_Medium_Inverse);
        
        finishButton.setOnClickListener(finishClickListener);

        photoView = (ImageView) findViewById(R.id.imageView_photo);
        photoView.setOnClickListener(photoClickListener);

        coverGrid = (PhotoGridView) findViewById(R.id.photo_listview_cover);
        // Flag 1 marks this grid; ImageSelectedReceiver skips broadcasts whose photo_flag is not
        // 0.
        coverGrid.setFlag(1);
        
        // Paired with onDestroy, which unregisters both EventBus and the broadcast receiver.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(imageSelectedReceiver);
        super.onDestroy();
    }

    /**
     * Type 0 with a null or empty list restores the placeholder and clears coverPath, so
     * submitRelay asks for a cover again. Any other type refreshes the photo grid with the
     * message's list.
     */
    public void onEventMainThread(EventMessage msg) {

        if (msg != null) {
            if (msg.getType() == 0) {
                ArrayList<String> tempList = msg.getList();
                if (tempList == null || tempList.isEmpty()) {
                    photoView.setImageResource(R.drawable.apply_relay_finish_cover);
                    coverPath = "";
                }
            } else {
                coverGrid.notifyDataSetChanged(msg.getList());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** The cover: camera or gallery, cropped. */
    static class PhotoClickListener implements View.OnClickListener {
        final ApplyRelayFinishActivity host;
        PhotoClickListener(ApplyRelayFinishActivity host) { this.host = host; }
        @Override
        public void onClick(View v) {
            AttaUtil.showPopClip(host, v);
        }
    }

    /** The cropped cover picked in the gallery (flag 0; the photo grid takes flag 1). */
    static class ImageSelectedReceiver extends BroadcastReceiver {
        final ApplyRelayFinishActivity host;
        ImageSelectedReceiver(ApplyRelayFinishActivity host) { this.host = host; }
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag reads as 0 and is treated as a cover selection.
            if (intent.getIntExtra("photo_flag", 0) != 0) {
                return;
            }
            ArrayList<String> list = intent.getStringArrayListExtra("list");
            if (list == null || list.isEmpty()) {
                return;
            }
            // Only the first path is used; if decoding fails, the path is still kept as the cover
            // while the preview stays unchanged.
            host.coverPath = list.get(0);
            Bitmap bitmap = BitmapFactory.decodeFile(host.coverPath);
            if (bitmap != null) {
                host.photoView.setImageBitmap(bitmap);
            }
        }
    }

    static class FinishClickListener implements View.OnClickListener {
        final ApplyRelayFinishActivity host;
        FinishClickListener(ApplyRelayFinishActivity host) { this.host = host; }
        @Override
        public void onClick(View v) {
            host.submitRelay();
        }
    }

    /** Reply of common/upload for the cover; then the grid's photos go up one by one. */
    static class CoverUploadCallback extends RequestCallBack<String> {
        final ApplyRelayFinishActivity host;
        CoverUploadCallback(ApplyRelayFinishActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            host.submitting = false;
            ToastUtils.show(host, R.string.photo_upload_failed);
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            String key = RelayPutActivity.parseUploadKey(host, info.result);
            if (key == null) {
                host.submitting = false;
                ToastUtils.show(host, R.string.photo_upload_failed);
                return;
            }
            // img starts null so that UploadCallback puts no separator before the first photo key.
            host.request.cover = key;
            host.request.img = null;
            host.photoPaths = new ArrayList<String>(host.coverGrid.getEvent().getListNewDir());
            host.uploadIndex = 0;
            uploadNextPhoto(host, host.uploadIndex);
        }
    }

    static class UploadCallback extends RequestCallBack<String> {
        final ApplyRelayFinishActivity host;
        UploadCallback(ApplyRelayFinishActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            host.submitting = false;
            ToastUtils.show(host, R.string.photo_upload_failed);
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            String key = RelayPutActivity.parseUploadKey(host, info.result);
            if (key == null) {
                host.submitting = false;
                ToastUtils.show(host, R.string.photo_upload_failed);
                return;
            }
            // Keys are joined with "&": keys k1 and then k2 give "k1" and then "k1&k2".
            host.request.img = host.request.img == null ? key : host.request.img + "&" + key;
            host.uploadIndex++;
            // Calling uploadPhoto with the next index either uploads the next photo or, past the
            // last one, posts the relay.
            uploadNextPhoto(host, host.uploadIndex);
        }
    }

    /** Reply of stage/modifyBusiness: the application is complete. */
    static class ModifyCallback extends FinishingCallback {
        final ApplyRelayFinishActivity host;
        ModifyCallback(ApplyRelayFinishActivity host) { super(host, "提交成功", null); this.host = host; }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            host.submitting = false;
            super.onSuccess(info);
        }
        @Override
        public void onFailure(HttpException error, String msg) {
            host.submitting = false;
            // Clearing the flag lets the form be submitted again; a retry builds a new request and
            // uploads the cover again.
            ToastUtils.show(activity, R.string.service_not_available);
        }
    }
}
