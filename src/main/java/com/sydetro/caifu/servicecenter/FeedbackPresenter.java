/*
 * Validates and sends a user feedback message with an optional set of images. submit reads the
 * text from the view. With no images it posts at once. Otherwise it uploads the images one at a
 * time through ImageUploader, which calls onUrlSelected with each returned URL. Once every image
 * has a URL, the list is turned into JSON and posted with the text and the chosen type. The fields
 * content, feedbackType, imageIndex and uploadedImages carry this state across the asynchronous
 * callbacks, and the success dialog's button resets them.
 */
package com.sydetro.caifu.servicecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.servicecenter.callback.OnUrlSelectedListener;
import com.sydetro.caifu.servicecenter.callback.ServiceCenterDataSource;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.StringHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter implements OptionSelectListener, OnUrlSelectedListener {

    /**
     * Supplies the input text and the image list, and is told which tab to select and when to
     * refresh.
     */
    private ServiceCenterDataSource view;

    private Activity activity;

    /**
     * Type sent with the feedback, set to 1, 2 or 3 by onOptionSelected; it starts at 1 and goes
     * back to 1 after a successful submission.
     */
    private int feedbackType = 1;

    private ImageUploader uploader;

    /**
     * Position in view.getBanners() of the image being uploaded; onUrlSelected increments it
     * before starting the next upload.
     */
    private int imageIndex = 0;

    /**
     * URLs returned by the upload service, in image order, because each upload starts only after
     * the previous one has returned.
     */
    List<String> uploadedImages = new ArrayList<String>();

    /**
     * Text captured by submit and kept so onUrlSelected can send it once the last image upload
     * finishes.
     */
    String content;

    public FeedbackPresenter(Activity activity, ServiceCenterDataSource view) {
        this.activity = activity;
        this.view = view;

        // The presenter registers itself as the uploader's listener, so each finished upload
        // re-enters onUrlSelected.
        this.uploader = new ImageUploader(this.activity, this);
    }

    /**
     * Posts the feedback as a signed form body. Concatenating with an empty string turns each
     * value into text, so in the no-image path, where imgJson is null, the string null is sent.
     */
    private void submitFeedback(String content, int type, String imgJson) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("content", "" + content);
        params.addBodyParameter("email", "");
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("img_json", "" + imgJson);

        RequestSigner.signParams(params);

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/center/addAdvice", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Closes the loading dialog that submit opened, on both failure and success.
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, "提交失败！请检查网络后重试！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                responseInfo.result = AppUtils.stripBom(responseInfo.result);

                String result = responseInfo.result;
                DialogUtils.dismissLoadingDialog();
                // The success dialog appears only when LoginSessionHandler.handleResponseWithToast
                // returns true for this body.
                if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                    showSuccessDialog();
                }
            }

        });
    }

    /**
     * Checks the text, then either posts it or starts the image chain; the loading dialog opens
     * right after the request or first upload starts, and the callbacks close it.
     */
    private void submit() {
        content = view.getInputContent();
        if (StringHelper.isBlank(content)) {
            ToastUtils.show(activity, "反馈内容不能为空");
            return;
        }

        // Bounds are inclusive: a 4-character text is rejected, while 5 and 150 characters pass.
        if (content.length() < 5 || content.length() > 150) {
            ToastUtils.show(activity, "请填写5-150字的反馈内容");
            return;
        }

        if (view.getBanners() == null || view.getBanners().size() == 0) {// no images
            submitFeedback(content, feedbackType, null);
            DialogUtils.showLoadingDialog(activity, "正在提交");
        } else {
            // Resetting before the first upload keeps URLs left over from an earlier chain that
            // stopped partway out of this submission.
            imageIndex = 0;
            uploadedImages.clear();
            // Only the first image is uploaded here; onUrlSelected starts each following one.
            uploader.uploadImage(view.getBanners().get(0).img);
            DialogUtils.showLoadingDialog(activity, "正在提交");
        }
    }

    /**
     * Because every key is consumed, and outside touches are disabled below, the dialog's button
     * is the only way to close it.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        // 拦截所有按键，返回键不能关闭对话框
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return true;
        }
    };
    /**
     * Shows a modal confirmation whose button clears the feedback state and refreshes the view, so
     * the next submission starts at type 1 with no content or image URLs.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(activity, R.style.alert_dialog);
        dialog.setOnKeyListener(keyListener);
        dialog.setContentView(R.layout.show_dialog_carmral);

        Button btn = (Button) dialog.findViewById(R.id.is_ok_knowon);
        btn.setText("确定");

        TextView title = (TextView) dialog.findViewById(R.id.title_id);
        title.setText("您的反馈已收到，感谢您的参与！");

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                feedbackType = 1;
                imageIndex = 0;
                if(uploadedImages != null){
                    uploadedImages.clear();
                }
                content = null;
                if(view != null){
                    view.refresh();;
                }
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // 设置显示动画
        window.setWindowAnimations(R.style.my_dialog_style);

        // 点击外面不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The send id submits. ganjueyiban sets type 2 and tab 1, woyaotucao sets type 3 and tab 2,
     * and zhideyizan sets type 1 and tab 0. Any other id is ignored.
     */
    @Override
    public void onOptionSelected(int optionId) {
        switch (optionId) {
            case R.id.btn_add_income://发送
                submit();
                break;
            case R.id.ganjueyiban://感觉一般
                feedbackType = 2;
                if (view != null) {
                    view.selectTab(1);
                }
                break;
            case R.id.woyaotucao://我要吐槽
                feedbackType = 3;
                if (view != null) {
                    view.selectTab(2);
                }
                break;
            case R.id.zhideyizan://值得一赞
                feedbackType = 1;
                if (view != null) {
                    view.selectTab(0);
                }
                break;
        }
    }

    /**
     * Called once per finished upload. Example with three images: the first URL makes imageIndex
     * 1, so image 1 uploads; the second makes it 2, so image 2 uploads; the third makes it 3,
     * equal to the size, so the three URLs are sent as a JSON array.
     */
    @Override
    public void onUrlSelected(String url) {
        imageIndex++;
        uploadedImages.add(url);

        if (imageIndex < view.getBanners().size()) {
            uploader.uploadImage(view.getBanners().get(imageIndex).img);
            return;
        }

        String imgJson = new Gson().toJson(uploadedImages);
        submitFeedback(content, feedbackType, imgJson);
    }

}
