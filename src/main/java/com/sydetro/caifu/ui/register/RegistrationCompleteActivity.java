/*
 * Runs the last registration step, where the user picks an avatar and a nickname and then submits
 * the whole registration. The RegisterParams object arrives in the launching intent already
 * holding phone, password and country, and this screen fills in nick_name and avatar. Tapping the
 * icon area checks storage and camera permissions, opens the image picker (request 0), then the
 * cropper (request 2). The cropped bitmap is saved to a file, and handler message 1 uploads it;
 * the upload callback writes the server's value into registerParams.avatar. The complete button
 * needs that avatar and a valid nickname, then posts the registration. On success it stores the
 * token and login preferences, broadcasts the login and opens the homepage.
 */
package com.sydetro.caifu.ui.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.country.RegisterParams;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.BitmapUtil;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.actcard.RadiusImageView;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class RegistrationCompleteActivity extends BaseActivity implements View.OnClickListener {

    //核心全局变量
    private Activity activity;
    private HttpUtils httpUtils;
    /**
     * Shared by every step on this screen; it is sent field by field in submitRegistration and
     * handed back to the previous screen on back.
     */
    private RegisterParams registerParams;

    //可视化组件
    private LinearLayout iconLayout;
    private RadiusImageView avatarView;
    private EditText nickNameInput;
    private TextView agreementView;
    private Button completeButton;

    //加载返回值
    private String avatarPath;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 上传头像
                    if (!TextUtils.isEmpty(avatarPath))
                        uploadAvatar(avatarPath);
                    break;
                case 2:
                    avatarView.invalidate();
                    // Loads the server-side avatar value, not a local path, so a value restored
                    // from the intent can be shown.
                    AppUtils.loadImage(registerParams.avatar, avatarView, activity);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The launching intent must carry extras with a "register_params" entry, or this cast and
        // every later use of registerParams fails.
        registerParams = (RegisterParams) getIntent().getExtras().get("register_params");
        setContentField(R.layout.registration_complete_activity);
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);

        // On back, a confirm dialog warns that a new verification code will be needed. On confirm,
        // the trimmed nickname and the current avatar are posted on TopicBus as a SEND_PAHT_NAME
        // message (avatar as tag, nickname as label) before finishing, so the earlier screen can
        // keep them. Cancel does nothing.
        setTitleAndLeftAction("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showAttentionDialog(RegistrationCompleteActivity.this, "返回后将要重新获取验证码，确定返回？", "确定", "取消");

                DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirmClick() {
                        registerParams.nick_name = nickNameInput.getText().toString().trim();
                        TopicMessage msg = new TopicMessage();
                        msg.setType(TopicType.SEND_PAHT_NAME);
                        msg.setTag(registerParams.avatar);
                        msg.setLabel(registerParams.nick_name);
                        TopicBus.getInstance().postToMainThread(msg);
                        finish();
                    }

                    @Override
                    public void onCancleClick() {

                    }
                });
            }
        });
        initViews(view);
    }

    private void initViews(View view) {
        // Used only by submitRegistration; uploadAvatar builds its own instance.
        httpUtils = new HttpUtils();

        iconLayout = (LinearLayout) view.findViewById(R.id.rgt_layout_icon);
        iconLayout.setOnClickListener(this);

        avatarView = (RadiusImageView) view.findViewById(R.id.rgt_iv_heads);
        avatarView.setType(RadiusImageView.TYPE_ELLIPSE);
        avatarView.setRoundRadius(45);

        nickNameInput = (EditText) view.findViewById(R.id.rgt_et_name);

        agreementView = (TextView) view.findViewById(R.id.tv_id_terms);
        setAgreementText(agreementView);

        completeButton = (Button) view.findViewById(R.id.btn_id_complete);
        completeButton.setOnClickListener(this);

        // Pre-fills values carried in from an earlier visit so the user does not retype them.
        if (!TextUtils.isEmpty(registerParams.nick_name)) {
            nickNameInput.setText(registerParams.nick_name);
        }
        if (!TextUtils.isEmpty(registerParams.avatar)) {
            // Goes through handler message 2, the same path used to show a restored avatar.
            handler.sendEmptyMessage(2);
        }
    }

    private void setAgreementText(TextView textView) {
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder();
        agreementBuilder.append("注册表示同意");
        agreementBuilder.append("《用户服务条款》");
        // The span covers only the bracketed title: the prefix is 6 characters and the title 8, so
        // characters [6, 14) are clickable.
        agreementBuilder.setSpan(new ClickableAgreementSpan(0), "注册表示同意".length(),
                "注册表示同意".length() + "《用户服务条款》".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, and the
        // link would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(agreementBuilder);
    }
    private class ClickableAgreementSpan extends ClickableSpan {

        /**
         * The pos argument is ignored; every instance opens the same agreement page.
         */
        public ClickableAgreementSpan(int pos) {
        }
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            // mContext comes from BaseActivity.
            intent.setClass(mContext, WebActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("web_title", "注册协议");
            intent.putExtra("web_url", "https://i.app.example/common/userServiceClause");

            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so ClickableSpan's default underline and link color are not
            // applied; only this color is used.
            ds.setColor(getResources().getColor(R.color.navigationbar_bg));
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //上传头像
            case R.id.rgt_layout_icon:
                requestStoragePermissions();
                break;
            // When no avatar has been uploaded, validateInput(0, empty) always toasts and returns
            // true, so registration cannot go ahead until the upload callback has set
            // registerParams.avatar. The nickname is then checked, and the trimmed text is stored
            // before submitting.
            case R.id.btn_id_complete:
                //注册并登录
                if (TextUtils.isEmpty(registerParams.avatar)) {
                    // 注册头像判断
                    if (validateInput(0, registerParams.avatar))
                        break;
                }
                // 注册昵称判断
                if (validateInput(1, nickNameInput.getText().toString().trim()))
                    break;
                // 注册
                registerParams.nick_name = nickNameInput.getText().toString().trim();
                submitRegistration();
                break;
        }
    }


    //图片选择与上传Start
    /**
     * 判断用户输入，不合法时提示并返回true
     */
    private boolean validateInput(int type, String content) {
        // Starts as invalid, and only the paths that pass every check set it false. A type other
        // than 0 or 1 therefore also returns true.
        boolean invalid = true;
        switch (type) {
            case 0:
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show(activity, "请上传头像");
                    break;
                }
                invalid = false;
                break;
            case 1:
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show(activity,
                            activity.getResources().getString(R.string.input_right_nick_name));
                    break;
                }
                // Allowed length is 2 to 8 characters inclusive: "ab" passes this check, while "a"
                // or a nine-character name fails.
                if (content.length() > 8 || content.length() < 2) {
                    ToastUtils.show(activity,
                            activity.getResources().getString(R.string.input_right_nick_name));
                    break;
                }
                // Names for which AppUtils.isLettersOnly returns true are rejected with the same
                // toast.
                if (AppUtils.isLettersOnly(content)) {
                    ToastUtils.show(activity,
                            activity.getResources().getString(R.string.input_right_nick_name));
                    break;
                }
                invalid = false;
                break;
        }
        return invalid;
    }

    //1权限检测及图片选择
    private final int permissionRequestCode = 100;
    private void requestStoragePermissions() {
        // Below Android M, permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any of the three is missing, all three are requested together. The array order
            // (write, camera, read) decides the grantResults indices read later.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                openImagePicker();
            }
        } else {
            openImagePicker();
        }
    }
    private void openImagePicker() {
        SelectImageParams param = new SelectImageParams();
        param.type = 0;
        param.isShow = true;
        param.isGetVideo = false;
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("intent_selectimage", param);
        // Request code 0 is handled in onActivityResult, which forwards the pick to the cropper.
        startActivityForResult(intent, 0);
    }
    //2处理权限请求结果
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                // Indices 0, 1 and 2 follow the request array order: write storage, camera, read
                // storage.
                if (grantResults.length >= 1) {
                    boolean getWriteExternalStoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;//写入存储权限
                    boolean getWriteCameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;//相机权限
                    boolean getWriteVisitImagePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;//读取存储权限

                    // The picker opens only when all three are granted; any denial sends the user
                    // to the settings prompt instead.
                    if (!getWriteExternalStoragePermission
                            || !getWriteCameraPermission
                            || !getWriteVisitImagePermission) {
                        showPermissionSettingsDialog();
                    } else {
                        openImagePicker();
                    }
                }
                break;
        }
    }

    private void showPermissionSettingsDialog() {
        DialogUtils.showAttentionDialog(activity, "请您在设置中打开才府，开启拍摄和录像权限", "设置", "取消");
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {
            @Override
            public void onConfirmClick() {
                // Opens the general system settings screen, where the user must find the app's
                // permissions by hand.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    //3处理图片选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from the picker or cropper is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Only the first selected path is used. It goes to ImageCropActivity under
                    // request code 2.
                    if (data.hasExtra("selectimage_result")) {
                        @SuppressWarnings("unchecked")
                        List<String> paths = data.getStringArrayListExtra("selectimage_result");
                        if (paths != null && paths.size() > 0) {
                            Intent intent = new Intent(activity, ImageCropActivity.class);
                            intent.putExtra("image_original_path", paths.get(0));
                            startActivityForResult(intent, 2);
                        }
                    }
                    break;
                case 2:
                    if (data == null)
                        return;
                    if (data.hasExtra("image_crop_path")) {
                        String imagePath = data.getStringExtra("image_crop_path");
                        // The cropped file is decoded and re-saved into the user directory under a
                        // name made from the current time in milliseconds. The crop directory is
                        // deleted after a successful registration, so this copy survives that
                        // cleanup.
                        Bitmap bitmap = BitmapUtil.loadLocalBitmap(imagePath);
                        // Shows the cropped image at once from its local path, while the upload
                        // runs in the background.
                        AppUtils.loadImage(imagePath, avatarView, this);
                        // 保存头像图片路径
                        avatarPath = FileUtil.saveBitmapToFile(bitmap,
                                FileUtil.getUserDir(), String.valueOf(System.currentTimeMillis()));

                        // Starts the upload through the handler, which reads avatarPath.
                        handler.sendEmptyMessage(1);
                    }
                    break;
            }
        }
    };



    //图片选择与上传End

    //提交注册信息Start
    //注册部分
    private void submitRegistration() {
        // Maps RegisterParams fields to the server's form names; intro is always sent empty.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_name", registerParams.phone);
        params.addBodyParameter("nick_name", registerParams.nick_name);
        params.addBodyParameter("pwd", registerParams.pass_word);
        params.addBodyParameter("avatar", registerParams.avatar);
        params.addBodyParameter("reg_country_code", registerParams.country_code);
        params.addBodyParameter("intro", "");
        // Signing happens once every body field is in place and before the request is sent.
        RequestSigner.signParams(params);
        // Asynchronous; the outcome arrives in registerCallback.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/reg/mobile", params, registerCallback);
    }
    /**
     * 注册
     */
    private RequestCallBack<String> registerCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            // Every failure, whatever its cause, shows the timeout message.
            ToastUtils.show(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The BOM is stripped before validation and JSON parsing, and the cleaned text is
            // written back into the response.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String data = responseInfo.result;
            // 响应校验
            if (!LoginSessionHandler.handleResponseWithToast(activity, data, true))
                return;
            Gson gson = new Gson();
            RespString respBean;
            try {
                respBean = gson.fromJson(data, RespString.class);
            } catch (JsonSyntaxException e) {
                // A body that is not valid JSON is dropped without a message.
                return;
            }

            // 注册成功
            if (respBean != null && respBean.getStatus() == 1) {
                PreferencesUtils.putString(getApplicationContext(),
                        "preferences/token", respBean.getData());
                PreferencesUtils.putLong(getApplicationContext(), "preferences/time",
                        System.currentTimeMillis());
                // Broadcasts the login action with userlogin=1 so receivers elsewhere can react to
                // the new session.
                Intent it = new Intent("com.sydetro.caifu.action.userlogin");
                it.putExtra("userlogin", 1);
                activity.sendBroadcast(it);
                activity.startActivity(new Intent(activity, HomepageActivity.class));
                // Records the mobile login mode, country, phone and password under the last-login
                // keys.
                PreferencesUtils.putString(activity, "login_by_mobile", "login_by_mobile");
                PreferencesUtils.putString(activity, "login_mobile_country_code", registerParams.country_code);
                PreferencesUtils.putString(activity, "login_mobile_country_name", registerParams.country_name);
                PreferencesUtils.putString(activity, "login_input_last_name", registerParams.phone);
                PreferencesUtils.putString(activity, "login_input_last_pwd", registerParams.pass_word);
                // 清理相机与裁切图片目录
                FileUtil.deleteRecursively(FileUtil.getCameraDir());
                FileUtil.deleteRecursively(FileUtil.getCropDir());

                // The homepage has already been started, so finishing removes this screen from the
                // back stack.
                finish();
            } else if (respBean != null) {
                // Any other status shows the server's message; a null parse result shows nothing.
                ToastUtils.show(activity, respBean.getMessage());
            }
        }
    };

    // 上传头像
    private void uploadAvatar(String imagePath) {

        RequestParams params = new RequestParams();
        // The image goes as a multipart file part named "Filedata".
        params.addBodyParameter("Filedata", new File(imagePath));
        // A separate local instance, independent of the field used for registration.
        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/common/upload", params, uploadCallback);
    }
    // 上传头像回调
    private RequestCallBack<String> uploadCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            ToastUtils.show(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String data = responseInfo.result;
            // 响应校验
            if (!LoginSessionHandler.handleResponseWithToast(activity, data, true))
                return;
            Gson gson = new Gson();
            RespString respBean;
            try {
                respBean = gson.fromJson(data, RespString.class);
            } catch (JsonSyntaxException e) {
                return;
            }

            // 成功
            if (respBean.getStatus() == 1) {
                // The returned data replaces registerParams.avatar, which lets the complete
                // button's avatar check pass. Any other status leaves the avatar unchanged and
                // shows nothing.
                registerParams.avatar = respBean.getData();
            }
        }
    };

    //提交注册信息End
}
