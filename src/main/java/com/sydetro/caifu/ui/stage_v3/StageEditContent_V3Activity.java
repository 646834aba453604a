/*
 * Lets the user edit the title and rich description of an event or a goods listing, upload the
 * pictures it holds, and then publish it or request a preview. In the description EditText, local
 * pictures are kept as <local>path</local> text covered by ImageSpan thumbnails. Existing content
 * has its p tags stripped and its pictures reloaded on a worker thread, which drives the views
 * through handler messages. Submitting validates the input and then runs a fixed chain: the cover
 * upload when needed, each local picture in order through imageCallback, and finally publishEvent
 * or publishGoods, which swap the tags for uploaded URLs and post the form. For goods, spec images
 * upload in parallel under a counter, and publishGoods waits until that counter reaches zero; the
 * server reply then goes to eventCallback or goodsCallback, which open a preview, open a share
 * page, or close with a result.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.orderbean.RespPublish;
import com.sydetro.caifu.bean.orderbean.RespPublishBean;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.ServiceParams_v3;
import com.sydetro.caifu.bean.params.StageEditContentParams;
import com.sydetro.caifu.bean.params.StageGoodsParams_v3;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.ui.relay.RelayPutActivity;
import com.sydetro.caifu.util.FileUploader;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.BitmapUtil;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 活动/商品详情编辑页
 * 
 */
public class StageEditContent_V3Activity extends BaseActivity{
    /**
     * Set to this in onCreate; the anonymous listeners, callbacks and handler use it as their
     * Context.
     */
    private StageEditContent_V3Activity activity;
    /**
     * True while the current request came from the Preview button. The title-bar buttons set it
     * before submit, publishEvent and publishGoods read it to pick the preview endpoint, the
     * response callbacks read it to open the preview instead of finishing, and every response
     * resets it.
     */
    private boolean isPreview = false;


    /**
     * Event form read from the "service_next_intent" extra; submit sets its title, and the upload
     * chain overwrites cover, content and img before publishEvent sends it.
     */
    private ServiceParams_v3 eventParams;
    /**
     * Goods form read from the "goods_next_intent" extra; name, cover, intro, intro_img and the
     * spec images are replaced during submit and the upload chain.
     */
    private StageGoodsParams_v3 goodsParams;
    /**
     * Stays 0 when neither extra is given; every switch on it then takes its default branch, while
     * the back handling treats it as goods.
     */
    private int stageType; // 1:活动，2:商品
    private String initialTitle; // 传入的标题
    /**
     * processContentInBackground later rewrites this without p tags, and every index taken from it
     * afterwards refers to that rewritten string.
     */
    private String initialContent; // 传入的详情内容

    private EditText titleView;
    private EditText contentView;
    private ImageView selectImageView;

    /**
     * Holds the span of the most recently picked picture only; each insertImage call replaces it.
     */
    private ImageSpan imageSpan;
    private SpannableString insertSpannable;
    /**
     * Built on the loading thread and placed in the editor only through handler messages 1 and 3,
     * so later spans reach the screen only after message 3 re-sets the text.
     */
    private SpannableString contentSpannable;

    /**
     * One xUtils client, created in onCreate, that carries the file uploads and the publish and
     * preview posts.
     */
    private HttpUtils httpUtils;

    /**
     * Compared against "from_h5" (and fromH5Goods against "from_h5_goods") after a successful
     * update, to post a reload topic.
     */
    private String fromH5;
    private String fromH5Goods;

    /**
     * Whole <local>…</local> tags found by extractLocalTags, in the same order as the paths it
     * returns; insertLocalImage searches this list.
     */
    private ArrayList<String> localTags;
    /**
     * Whole img tags found in the text; insertDownloadedImage matches downloaded file names
     * against them to find where each picture belongs.
     */
    private ArrayList<String> imgTags;
    /**
     * Rebuilt by parseContent on each submit; publishing only checks whether it is non-empty
     * before wrapping the text.
     */
    private ArrayList<String> textParts;
    /**
     * Rebuilt by parseContent on each submit; its order is the upload order, so position i here
     * pairs with position i in uploadedUrls.
     */
    private ArrayList<String> localImagePaths;
    /**
     * Filled by imageCallback in upload order and cleared at the start of each submit, which keeps
     * uploadedUrls.get(i) the URL for localImagePaths.get(i).
     */
    private ArrayList<String> uploadedUrls = new ArrayList<String>();
    /**
     * Position in localImagePaths of the upload in flight; it is reset to 0 only when publishEvent
     * or publishGoods starts.
     */
    private int uploadIndex = 0;
    /**
     * Spec image uploads not yet completed; it is raised before each upload starts and lowered in
     * its completion, whether the upload succeeded or not.
     */
    private int pendingSpecUploads = 0;
    /**
     * Set when publishGoods is called while spec uploads are pending; the completion that brings
     * the counter to zero clears it and calls publishGoods again.
     */
    private boolean goodsPublishWaiting = false;
    
    /**
     * Uploader used only for spec images; getUploader recreates it if it is null.
     */
    private FileUploader uploader = new FileUploader();


    /**
     * Created as a field while the activity is built on the main thread, so its messages run
     * there; the loading thread sends codes 1 to 5 because it cannot touch the views itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 shows the stripped content and puts the cursor at its end; the length is
            // valid because initialContent was already rewritten to the same text.
            if (msg.what == 1) {
                contentView.setText(contentSpannable);
                contentView.setSelection(initialContent.length());
            } else if (msg.what == 2) {
                ToastUtils.show(activity, "获取图片失败");
            } else if(msg.what == 3) {
                // Code 3 sets the same spannable again, so a span added after code 1 becomes
                // visible.
                contentView.setText(contentSpannable);
            } else if(msg.what == 4) {
                DialogUtils.showLoadingDialog(activity, "正在加载内容……");
            } else if(msg.what == 5) {
                DialogUtils.dismissLoadingDialog();
            }
        }
    };

    /**
     * Hides the keyboard and then asks for permissions through getPermissionss, which belongs to
     * the base class.
     */
    private View.OnClickListener selectImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.hideKeyboardIfActive(activity);
            getPermissionss();
        }
    };


    /**
     * Takes stageType as type (1 event, 2 goods). It checks that the title is non-empty, has no
     * letter according to AppUtils.containsLetter and is at most 30 characters (a 31-character
     * title is rejected), and that the trimmed content is not blank. It then parses the content
     * and starts the upload chain, whose callbacks end in publishEvent or publishGoods.
     */
    private void submit(int type) {
        AppUtils.hideKeyboardIfActive(activity);

        String title = titleView.getText().toString();
        if (StringUtils.isEmpty(title)) {
            ToastUtils.show(activity, "请输入标题");
        } else if (AppUtils.containsLetter(title)){
            ToastUtils.show(activity, "请输入1-30个中文字符作为标题");
        } else if (title.length() > 30) {
            ToastUtils.show(activity, "请输入1-30个中文字符作为标题");
        } else if (StringUtils.isEmpty(contentView.getText().toString().trim())) {
            if(type == 1) {
                ToastUtils.show(activity, "请填写活动详情");
            } else {
                ToastUtils.show(activity, "请填写商品描述");
            }
        } else {
            // 解析待上传的各个部分
            uploadedUrls.clear();
            // Clearing uploadedUrls just before parsing keeps each URL index aligned with the
            // freshly parsed localImagePaths.
            parseContent();
            switch (type) {
            case 1:
                eventParams.title = title;
                if (isPreview) {
                    DialogUtils.showLoadingDialog(activity, "正在生成预览...");
                } else {
                    DialogUtils.showLoadingDialog(activity, "正在发布活动...");
                }
                // A cover containing "/caifu/" is uploaded first, and coverCallback continues the
                // chain; any other cover value is sent to the server as it is.
                if(eventParams.cover.contains("/caifu/")) {
                    uploadFile(eventParams.cover, coverCallback);
                } else {
                    // 还有本地图片待上传
                    if (localImagePaths.size() > 0) {
                        // The chain starts at uploadIndex, which the last publish left at 0;
                        // imageCallback advances it and uploads the rest one by one.
                        uploadFile(localImagePaths.get(uploadIndex), imageCallback);
                    } else {
                        publishEvent();
                    }
                }
                break;
            case 2:
                // 先上传规格图片
                uploadSpecImages();
                // Spec uploads were already started above, before the picture check below; if that
                // check returns, the uploads still update spec_info, but goodsPublishWaiting stays
                // false, so nothing is published.
                goodsParams.name = title;
                // 判断商品详情的图片数量
                if (goodsParams.isEdit == 1) {
                    // With isEdit 1, only new local pictures count. Otherwise, http pictures
                    // already in the text count too: one existing http picture plus one new local
                    // picture gives 2 and passes.
                    if (localImagePaths != null && localImagePaths.size() < 2) {
                        ToastUtils.show(activity, "请上传最少2张图片的商品描述");
                        return;
                    }
                } else {
                    String content = contentView.getText().toString().trim();
                    int count = 0;
                    // Counts the img tags whose src starts with http in the trimmed text.
                    count = countHttpImages(content);
                    if (count + localImagePaths.size() < 2) {
                        ToastUtils.show(activity, "请上传最少2张图片的商品描述");
                        return;
                    }
                }

                if (isPreview) {
                    DialogUtils.showLoadingDialog(activity, "正在生成预览...");
                } else {
                    DialogUtils.showLoadingDialog(activity, "正在发布商品...");
                }
                // Same cover rule as for events; coverCallback picks the goods branch from
                // stageType.
                if(goodsParams.cover.contains("/caifu/")) {
                    uploadFile(goodsParams.cover, coverCallback);
                } else {
                    if (localImagePaths.size() > 0) {
                        uploadFile(localImagePaths.get(uploadIndex), imageCallback);
                    } else {
                        publishGoods();
                    }
                }
                default:
                    break;
            }
        }
    }


    /**
     * Handles replies to the goods preview, add and update posts. After the BOM is stripped and
     * LoginSessionHandler accepts the body, a preview opens the web page, isEdit 1 parses a
     * RespPublish and opens the share page, and any other isEdit parses a RespString and closes as
     * an edit.
     */
    private RequestCallBack<String> goodsCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            isPreview = false;
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            // The BOM is removed before Gson parses the body.
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            DialogUtils.dismissLoadingDialog();
            // The body is parsed only when this returns true; otherwise the dialog is already gone
            // and only isPreview is reset.
            if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                Gson gson = new Gson();
                try {
                    if (isPreview) {
                        RespPublish respPublish = gson.fromJson(result, RespPublish.class);
                        // Type 1 is goods in openPreview, handlePublishResult and
                        // handleEditResult, the opposite of the numbering in stageType.
                        openPreview(1, respPublish);
                    } else {
                        if (goodsParams.isEdit == 1) {
                            RespPublish respPublish = gson.fromJson(result, RespPublish.class);
                            handlePublishResult(1, respPublish);
                        } else {
                            RespString respString = gson.fromJson(result, RespString.class);
                            handleEditResult(1, respString);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    isPreview = false;
                    ToastUtils.show(activity, R.string.string_info_exception);
                }
            }
            // Reset on every path, so the next tap on Publish or Preview starts from the value
            // that button sets.
            isPreview = false;
        }
    };

    /**
     * Same flow as goodsCallback, but it reads eventParams.isEdit and passes type 2 to the result
     * handlers.
     */
    private RequestCallBack<String> eventCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            isPreview = false;
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            DialogUtils.dismissLoadingDialog();
            if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                Gson gson = new Gson();
                try {
                    if (isPreview) {
                        RespPublish respPublish = gson.fromJson(result, RespPublish.class);
                        openPreview(2, respPublish);
                    } else {
                        if (eventParams.isEdit == 1) {
                            RespPublish respPublish = gson.fromJson(result, RespPublish.class);
                            handlePublishResult(2, respPublish);
                        } else {
                            RespString respString = gson.fromJson(result, RespString.class);
                            handleEditResult(2, respString);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    isPreview = false;
                    ToastUtils.show(activity, R.string.string_info_exception);
                }
            }
            isPreview = false;
        }
    };

    /**
     * Continues the chain after the cover upload. For status 1, it stores the returned data as the
     * cover of the current form, then uploads the first local picture or publishes directly when
     * there is none. A parse error or another status dismisses the dialog and stops the chain.
     */
    private RequestCallBack<String> coverCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            Gson gson = new Gson();
            if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                RespString respString = null;
                try {
                    respString = gson.fromJson(result, RespString.class);
                } catch (JsonSyntaxException e) {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(activity, R.string.string_info_exception);
                    return;
                }

                // A status other than 1 shows the server message and ends the chain here.
                if (respString != null && respString.getStatus() != 1) {
                    DialogUtils.dismissLoadingDialog();
                    DialogUtils.showToast(activity, respString.getMessage());
                } else {
                    switch (stageType) {
                    case 1:
                        eventParams.cover = respString.getData();
                        if (localImagePaths.size() > 0) {
                            uploadFile(localImagePaths.get(uploadIndex), imageCallback);
                        } else {
                            publishEvent();
                        }
                        break;
                    case 2:
                        goodsParams.cover = respString.getData();
                        if (localImagePaths.size() > 0) {
                            uploadFile(localImagePaths.get(uploadIndex), imageCallback);
                        } else {
                            publishGoods();
                        }
                    default:
                        break;
                    }
                }
            }
        }

    };

    /**
     * Drives the one-at-a-time picture uploads. Each success appends the returned URL and advances
     * uploadIndex: with three paths, indexes 0, 1 and 2 are sent, and after the third success the
     * index is 3, equal to the size, so the form is published. A parse error or a bad status
     * dismisses the dialog and stops.
     */
    private RequestCallBack<String> imageCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            Gson gson = new Gson();
            RespString respString;
            try {
                // This reply is not passed through LoginSessionHandler; only the Gson result and
                // the status decide the next step.
                respString = gson.fromJson(arg0.result, RespString.class);
            } catch (JsonSyntaxException e) {
                respString = null;
            }
            if (respString == null) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, R.string.string_info_exception);
            } else if (respString.getStatus() != 1) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showToast(activity, respString.getMessage());
            } else {
                // Appending in success order works because only one upload is in flight at a time.
                uploadedUrls.add(respString.getData());
                uploadIndex++;
                if (uploadIndex < localImagePaths.size()) {
                    uploadFile(localImagePaths.get(uploadIndex), imageCallback);
                } else {
                    switch (stageType) {
                    case 1:
                        publishEvent();
                        break;
                    case 2:
                        publishGoods();
                    default:
                        break;
                    }
                }
            }
        }
    };

    /**
     * @param stageType
     *            报名类型（1 商品类, 2 活动类）
     * @param respString
     */
    private void handleEditResult(int stageType, RespString respString) {
        // Here 1 means goods and 2 means event, as goodsCallback and eventCallback pass them. Only
        // status 1 acts; any other status returns silently, because the dialog was already
        // dismissed by the caller.
        switch (stageType) {
        case 1:
            if (respString != null && 1 == respString.getStatus()) {
                TopicMessage msg = new TopicMessage();
                msg.setType(TopicType.REFRESH_GOODS_LIST);
                TopicBus.getInstance().postToMainThread(msg);

                ToastUtils.show(activity, "修改成功");
                // finish() only schedules the close, so the H5 reload topic below is still posted.
                setResult(RESULT_OK, new Intent(activity, StagePublishGoods_V3Activity.class));
                finish();
                if (!TextUtils.isEmpty(fromH5Goods) && "from_h5_goods".equals(fromH5Goods)) {
                    TopicMessage msg2 = new TopicMessage();
                    msg2.setType(TopicType.NOTIFY_H5_RELOAD_GOODS);
                    TopicBus.getInstance().postToMainThread(msg2);
                }
            }
            break;
        case 2:
            if (respString != null && 1 == respString.getStatus()) {
                ToastUtils.show(activity, "修改成功");
                setResult(RESULT_OK, new Intent(activity, StagePublishService_V3Activity.class));
                finish();
                if (!TextUtils.isEmpty(fromH5) && "from_h5".equals(fromH5)) {
                    TopicMessage msg2 = new TopicMessage();
                    msg2.setType(TopicType.NOTIFY_H5_RELOAD_ACTIVITY);
                    TopicBus.getInstance().postToMainThread(msg2);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * The index is captured so the completion writes the returned URL back into the same spec
     * entry; the file name is the current time in milliseconds plus ".jpg".
     */
    private void uploadSpecImage(final int index, GoodsSpecInfo sp) {
        String fileName = System.currentTimeMillis() + ".jpg";

        getUploader().upload(sp.getSpec_img(), fileName, new UpCompletionHandler() {

            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                // Lowered before the result is checked, so a failed upload still counts as done,
                // and its spec keeps the original image value.
                pendingSpecUploads--;
                if (info.isOK()) {
                    String returnValue = getUploader().getUrlFromResponse(response.toString());

                    goodsParams.spec_info.get(index).setSpec_img(returnValue);
                }

                // Only the completion that empties the counter, while a publish is waiting,
                // triggers publishGoods.
                if (pendingSpecUploads == 0 && goodsPublishWaiting) {
                    goodsPublishWaiting = false;
                    publishGoods();
                }
            }

        });
    }

    /**
     * @param type
     *            报名类型（1 商品类, 2 活动类）
     * @param data
     */
    private void handlePublishResult(int type, RespPublish data) {
        // Used for new items (isEdit 1) after status 1. It opens StagePublishShareActivity with
        // the url and sid from the reply, the title, the cover and the two flags from the reply,
        // then returns RESULT_OK and closes this screen.
        switch (type) {
        case 1:
            if (data != null && 1 == data.getStatus()) {
                String url = data.data.url;
                String sid = data.data.sid;

                Intent i = new Intent(activity, StagePublishShareActivity.class);
                i.putExtra("url", url);
                i.putExtra("sharetype", 12);
                i.putExtra("service_title", goodsParams.name);
                i.putExtra("service_cover", goodsParams.cover);

                // 分享参数
                i.putExtra("sid", sid);
                i.putExtra("is_exend", data.data.getIs_extend());
                i.putExtra("is_agreement", data.data.getIs_sp_agreement());

                startActivity(i);

                
                setResult(RESULT_OK, new Intent(activity, StagePublishGoods_V3Activity.class));
                finish();
            }
            break;
        case 2:
            if (data != null && 1 == data.getStatus()) {
                RespPublishBean publishBean = data.getData();
                String url = publishBean.url;
                String sid = publishBean.sid;

                Intent i = new Intent(activity, StagePublishShareActivity.class);
                i.putExtra("url", url);
                i.putExtra("sid", sid);
                i.putExtra("sharetype", 10);
                i.putExtra("service_title", eventParams.title);
                i.putExtra("service_cover", eventParams.cover);
                i.putExtra("is_exend", data.data.getIs_extend());
                i.putExtra("is_agreement", data.data.getIs_sp_agreement());

                startActivity(i);

                setResult(RESULT_OK, new Intent(activity, StagePublishService_V3Activity.class));
                finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Opens WebPreviewActivty with the form's title only when the reply has status 1 and a
     * non-empty url; this editor stays open so the user can keep editing.
     */
    private void openPreview(int type, RespPublish data) {
        switch (type) {
        case 1:
            if (data != null && 1 == data.getStatus() && data.data != null
                    && !TextUtils.isEmpty(data.data.url)) {
                String url = data.data.url;
                Intent i = new Intent();
                i.setClass(activity, WebPreviewActivty.class);
                i.putExtra("web_title", goodsParams.name);
                i.putExtra("web_url", url);
                startActivity(i);
            }
            break;
        case 2:
            if (data != null && 1 == data.getStatus() && data.data != null
                    && !TextUtils.isEmpty(data.data.url)) {
                String url = data.data.url;
                Intent i = new Intent();
                i.setClass(activity, WebPreviewActivty.class);
                i.putExtra("web_title", eventParams.title);
                i.putExtra("web_url", url);
                startActivity(i);
            }
            break;
        default:
            break;
        }
    }

    /**
     * @param address
     *            图片地址
     */
    private void insertImage(Bitmap bitmap, String address) {
        if (bitmap != null) {
            // The path itself is the tag text, so parseContent can recover it from the plain
            // string. For /sd/a.jpg, the string is "<local>/sd/a.jpg</local>\n" and the span
            // covers characters 0 to 24, leaving the newline as ordinary text.
            String fileName = "<local>" + address + "</local>";

            // 构造ImageSpan
            imageSpan = new ImageSpan(activity, bitmap);
            // 创建一个SpannableString对象，以fileName作为插入的对象
            insertSpannable = new SpannableString(fileName + "\n");
            // 用ImageSpan对象替换标签文字
            insertSpannable.setSpan(imageSpan, 0, fileName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int index = contentView.getSelectionStart();
            Editable editable = contentView.getEditableText();
            // With no cursor (negative index) or a cursor at the end, the picture is appended;
            // otherwise it goes in at the cursor.
            if (index < 0 || index >= editable.length()) {
                editable.append(insertSpannable);
            } else {
                editable.insert(index, insertSpannable);// 光标所在位置插入文字
            }
        } else {
            ToastUtils.show(activity, "获取图片失败");
        }
    }

    /**
     * Sends one file as the multipart field "Filedata", signs the parameters with RequestSigner
     * and posts them; the given callback decides the next step of the chain.
     */
    private void uploadFile(String path, RequestCallBack<String> callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", new File(path));
        params = RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.publisher.example/common/upload", params, callback);
    }

    /**
     * Starts one download per URL at the same time, each with its own client, into the photo
     * directory under the name from BitmapUtil.extractPath. They complete in any order, and each
     * success places its own picture on its own.
     */
    private void downloadImages(ArrayList<String> imgTags) {
        for (String url : imgTags) {
            HttpUtils httpUtils = new HttpUtils();
            String fileName = BitmapUtil.extractPath(url);
            httpUtils.download(url, FileUtil.getPhotoDir() + fileName, new RequestCallBack<File>() {

                @Override
                public void onFailure(HttpException exception, String msg) {
                    DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
                }

                @Override
                public void onSuccess(ResponseInfo<File> info) {
                    File file = info.result;
                    String photoPath = file.getPath();
                    // 插入图片
                    insertDownloadedImage(photoPath);
                }
            });
        }
    }

    /**
     * @param path
     *            插入图片的路径
     */
    private void insertDownloadedImage(String path) {
        // 处理Bitmap
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapUtil.loadLocalBitmap(path), 100, 100);

        // A picture is matched to its img tag by file name: for a path ending in /x/b.jpg, the
        // first tag containing "b.jpg" is used.
        if (bitmap != null) {
            // 构造ImageSpan
            ImageSpan imageSpan = new ImageSpan(activity, bitmap);
            String name = path.substring(path.lastIndexOf("/") + 1);

            // 找到对应的标签
            String tag = null;
            for (int i = 0; i < imgTags.size(); i++) {
                if (imgTags.get(i).contains(name)) {
                    tag = imgTags.get(i);
                    break;
                }
            }

            if (StringUtils.isEmpty(tag)) {
                ToastUtils.show(activity, "获取图片失败");
            } else {
                // indexOf finds the first occurrence only, so a tag repeated in the content gets
                // the image only at its first position. The span goes on the current editor text,
                // which keeps the user's edits.
                Editable editable = contentView.getEditableText();
                int start = editable.toString().indexOf(tag);
                // When the user has deleted the tag before the download finishes, nothing is
                // spanned.
                if (start < 0) return;
                int end = start + tag.length();

                editable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            ToastUtils.show(activity, "获取图片失败");
        }
    }

    /**
     * Creates the uploader lazily in case the field is null.
     */
    private FileUploader getUploader() {
        if (this.uploader == null) {
            this.uploader = new FileUploader();
        }
        return uploader;
    }


    /**
     * The goods extra is read second, so when both extras are present goods wins and stageType
     * ends as 2. An empty title or content leaves the initial field null, and loadInitialContent
     * then skips it.
     */
    public void readIntentExtras() {
        fromH5 = getIntent().getStringExtra("from_h5");
        fromH5Goods = getIntent().getStringExtra("from_h5_goods");
        if (getIntent().hasExtra("service_next_intent")) {
            eventParams = (ServiceParams_v3) getIntent().getSerializableExtra("service_next_intent");
            stageType = 1;
            if (!TextUtils.isEmpty(eventParams.title)) {
                initialTitle = eventParams.title;
            }
            if (!TextUtils.isEmpty(eventParams.content)) {
                initialContent = eventParams.content;
            }
        }
        if (getIntent().hasExtra("goods_next_intent")) {
            goodsParams = (StageGoodsParams_v3) getIntent().getSerializableExtra("goods_next_intent");
            stageType = 2;
            if (!TextUtils.isEmpty(goodsParams.name)) {
                initialTitle = goodsParams.name;
            }
            if (!TextUtils.isEmpty(goodsParams.intro)) {
                initialContent = goodsParams.intro;
            }
        }
    }

    /**
     * stageType must already be set, because it chooses the content hint; the emoji filter is
     * attached to the title only.
     */
    public void bindViews() {
        titleView = (EditText) findViewById(R.id.id_et_edit_title);
        contentView = (EditText) findViewById(R.id.id_et_edit_content);
        
        //过滤表情
        DynamicActions.bindEmojiFilter(titleView, activity);

        switch (stageType) {
        case 1:
            contentView.setHint("请输入丰富的描述，让更多人参与！");
            break;
        case 2:
            contentView.setHint(activity.getResources().getString(R.string.act_please_input_detail_content));
            break;
        default:
            break;
        }

        selectImageView = (ImageView) findViewById(R.id.select_img_v3);
        selectImageView.setOnClickListener(selectImageClick);
    }

    /**
     * Only specs with a non-empty image are counted, and each one is counted before its upload
     * starts.
     */
    private void uploadSpecImages() {
        if (AppUtils.isNotEmptyList(goodsParams.spec_info)) {
            for (int i = 0; i < goodsParams.spec_info.size(); i++) {
                GoodsSpecInfo spec = goodsParams.spec_info.get(i);
                if (spec != null && !TextUtils.isEmpty(goodsParams.spec_info.get(i).getSpec_img())) {
                    pendingSpecUploads++;
                    uploadSpecImage(i, spec);
                }
            }
        }
    }


    /**
     * 解析描述内容中的文字段落和需要上传的图片文件
     */
    private void parseContent() {
        // Splits the trimmed text into text pieces and local picture paths. For
        // "abc<local>/a.jpg</local>def", splitting on the closing tag gives "abc<local>/a.jpg" and
        // "def"; the first piece yields text "abc" and path "/a.jpg", and the second yields text
        // "def".
        textParts = new ArrayList<String>();
        localImagePaths = new ArrayList<String>();
        String content = contentView.getText().toString().trim();
        // String.split drops trailing empty pieces, so text that ends with a closing tag adds no
        // empty piece.
        String[] split = content.split("\\<\\/local\\>");
        for (String string : split) {
            String[] splits = string.split("\\<local\\>");
            // Two parts mean the piece held an opening tag; when the text starts with a tag, part
            // 0 is empty and is skipped, while the path is still kept.
            if (splits.length == 2) {
                if (!StringUtils.isEmpty(splits[0])) {
                    textParts.add(splits[0]);
                }

                if (!StringUtils.isEmpty(splits[1])) {
                    localImagePaths.add(splits[1]);
                }
            } else {
                if (!StringUtils.isEmpty(splits[0])) {
                    textParts.add(splits[0]);
                }
            }
        }
    }

    /**
     * The title is filled at once. The content goes to a new thread because it decodes bitmaps;
     * titleView is assigned only in bindViews, reached from onViewAction, so that must already
     * have run.
     */
    private void loadInitialContent() {
        if (!TextUtils.isEmpty(initialTitle)) {
            titleView.setText(initialTitle);
            titleView.setSelection(initialTitle.length());
        }

        if (!TextUtils.isEmpty(initialContent)) {
            new Thread(new Runnable() {

                public void run() {
                    processContentInBackground();

                }
            }).start();
        }
    }

    private void processContentInBackground() {
        // Shows the loading dialog through the handler, since this runs on the worker thread.
        handler.sendEmptyMessage(4);
        // 处理带过来的内容
        initialContent = initialContent.replaceAll("<p>", "");
        initialContent = initialContent.replaceAll("</p>", "");
        // The spannable is built from the stripped text, so the tag offsets found later in
        // initialContent match the text shown by code 1.
        contentSpannable = new SpannableString(initialContent);

        // 内容
        handler.sendEmptyMessage(1);
        // 提取标签
        ArrayList<String> localImages = extractLocalTags(initialContent);
        // 本地
        if (AppUtils.isNotEmptyList(localImages)) {
            for (String path : localImages) {
                // Each found local picture is spanned on contentSpannable, and insertLocalImage
                // then sends code 3 to refresh the editor.
                insertLocalImage(path);
            }
        }

        // 网络
        ArrayList<String> httpImages = extractHttpImages(initialContent);
        if (AppUtils.isNotEmptyList(httpImages)) {
            // The downloads finish after this method, possibly after code 5, and they span the
            // live editor text rather than contentSpannable.
            downloadImages(httpImages);
        }
        
        handler.sendEmptyMessage(5);
    }

    public ArrayList<String> extractHttpImages(String htmlStr) {
        imgTags = new ArrayList<String>();
        ArrayList<String> images = new ArrayList<String>();
        String img = "";
        Pattern p_image;
        Matcher m_image;
        String regEx_img = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        p_image = Pattern.compile(regEx_img, Pattern.DOTALL);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            img = m_image.group();
            imgTags.add(img);
            Matcher m = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(img);
            while (m.find()) {
                if (m.group(1).startsWith("http")) {
                    images.add(m.group(1));
                }

            }
        }
        return images;
    }

    /**
     * Matches the same way as extractHttpImages and returns only the count, but it adds to imgTags
     * without resetting it first.
     */
    public int countHttpImages(String htmlStr) {
        ArrayList<String> images = new ArrayList<String>();
        String img = "";
        Pattern p_image;
        Matcher m_image;
        String regEx_img = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        p_image = Pattern.compile(regEx_img, Pattern.DOTALL);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            img = m_image.group();
            imgTags.add(img);
            Matcher m = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(img);
            while (m.find()) {
                if (m.group(1).startsWith("http")) {
                    images.add(m.group(1));
                }

            }
        }
        return images.size();
    }

    /**
     * Runs on the loading thread. It decodes a 100×100 thumbnail, finds the first stored tag that
     * contains the path, spans it on contentSpannable and sends code 3; a failed decode or an
     * unmatched tag sends code 2 instead.
     */
    private void insertLocalImage(String address) {
        // 处理Bitmap
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapUtil.loadLocalBitmap(address), 100, 100);

        if (bitmap != null) {
            // 构造ImageSpan
            ImageSpan imageSpan = new ImageSpan(activity, bitmap);

            // 获取标签
            String tag = null;
            for (int i = 0; i < localTags.size(); i++) {
                if (localTags.get(i).contains(address)) {
                    tag = localTags.get(i);
                    break;
                }
            }
            if (StringUtils.isEmpty(tag)) {
                handler.sendEmptyMessage(2);
            } else {
                // indexOf gives the first occurrence, so a picture repeated in the text is spanned
                // only at its first place.
                int start = initialContent.indexOf(tag);

                int end = start + tag.length();
                // 用ImageSpan对象替换标签文字
                contentSpannable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                handler.sendEmptyMessage(3);
            }
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Rebuilds localTags and returns the paths in the same order. Because [^<]+ forbids '<',
     * "<local>/a.jpg</local>" gives the tag and "/a.jpg", and a tag with an empty path is not
     * matched.
     */
    private ArrayList<String> extractLocalTags(String htmlStr) {
        localTags = new ArrayList<String>();
        ArrayList<String> images = new ArrayList<String>();
        Pattern p_image;
        Matcher m_image;
        String regEx_img = "<local>([^<]+)</local>";
        p_image = Pattern.compile(regEx_img, Pattern.DOTALL);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            localTags.add(m_image.group());
            images.add(m_image.group(1));
        }
        return images;
    }

    /**
     * Builds and posts the event form once every upload has finished. uploadIndex is reset for the
     * next submit, the text is wrapped into paragraphs when it holds any text piece, and each
     * local tag is replaced by its uploaded URL.
     */
    protected void publishEvent() {
        uploadIndex = 0;
        String content = contentView.getText().toString().trim();
        // 替换文字
        if (textParts.size() > 0) {
            // Text segments are wrapped in p tags, each once in its place, before local tags are
            // swapped for URLs.
            content = RelayPutActivity.wrapTextParagraphs(content);
        }
        // 替换图片
        if (localImagePaths.size() > 0) {
            for (int i = 0; i < localImagePaths.size(); i++) {
                // Pairs by index: with paths [/a.jpg, /b.jpg] and URLs [u1, u2],
                // <local>/a.jpg</local> becomes u1 and <local>/b.jpg</local> becomes u2, and every
                // copy of a repeated tag is replaced.
                content = content.replace("<local>" + localImagePaths.get(i) + "</local>", uploadedUrls.get(i));
            }
        }

        eventParams.content = content;

        String imgs = "";
        if (uploadedUrls.size() > 0) {
            for (int i = 0; i < uploadedUrls.size(); i++) {
                // With URLs u1 and u2, this builds "&u1&u2", and substring(1) below leaves
                // "u1&u2".
                imgs += "&" + uploadedUrls.get(i);
            }
        }

        if (!StringUtils.isEmpty(imgs)) {
            eventParams.img = imgs.substring(1);
        }

        String url = null;
        RequestParams param = new RequestParams();
        param.addBodyParameter("title", eventParams.title);
        param.addBodyParameter("cover", eventParams.cover);
        param.addBodyParameter("img", eventParams.img);
        param.addBodyParameter("content", eventParams.content);
        param.addBodyParameter("type", eventParams.type);
        param.addBodyParameter("metid", eventParams.metid);
        param.addBodyParameter("address", eventParams.address);
        param.addBodyParameter("town_id", eventParams.town_id);
        param.addBodyParameter("lng", eventParams.lng);
        param.addBodyParameter("lat", eventParams.lat);
        // agio and fields_info are sent only when non-empty, and poids and pomust only when
        // price_type is "1".
        if (!StringUtils.isEmpty(eventParams.agio)) {
            param.addBodyParameter("agio", eventParams.agio);
        }

        param.addBodyParameter("price_type", eventParams.price_type);
        if ("1".equals(eventParams.price_type)) {
            param.addBodyParameter("poids", eventParams.poids);
            param.addBodyParameter("pomust", eventParams.pomust);
        }
        
        // 增加活动自定义字段
        if(!TextUtils.isEmpty(eventParams.fields_info)) {
            param.addBodyParameter("fields_info", eventParams.fields_info);
        }
        
        // A preview goes to the preview endpoint; otherwise isEdit 1 posts to addEvent, and any
        // other value posts to updateEvent with the id.
        if (isPreview) {
            url = "https://i.publisher.example/event/preview";
        } else {
            if (eventParams.isEdit == 1) {
                url = "https://i.publisher.example/event/addEvent";
            } else {
                url = "https://i.publisher.example/event/updateEvent";
                param.addBodyParameter("id", eventParams.id);
            }

        }
        param = RequestSigner.signParams(param);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, param, eventCallback);
    }

    /**
     * Returns early and sets goodsPublishWaiting while spec uploads are pending, so the last spec
     * completion calls it again. After that, it builds the goods content just as publishEvent
     * builds the event content.
     */
    protected void publishGoods() {
        if (pendingSpecUploads > 0) {
            goodsPublishWaiting = true;
            return;
        }
        uploadIndex = 0;
        String content = contentView.getText().toString().trim();
        // 替换文字
        if (textParts.size() > 0) {
            content = RelayPutActivity.wrapTextParagraphs(content);
        }
        // 替换图片
        if (localImagePaths.size() > 0) {
            for (int i = 0; i < localImagePaths.size(); i++) {
                content = content.replace("<local>" + localImagePaths.get(i) + "</local>", uploadedUrls.get(i));
            }
        }
        
        goodsParams.intro = content;

        String imgs = "";
        if (uploadedUrls.size() > 0) {
            for (int i = 0; i < uploadedUrls.size(); i++) {
                imgs += "&" + uploadedUrls.get(i);
            }
        }

        if (!StringUtils.isEmpty(imgs)) {
            goodsParams.intro_img = imgs.substring(1);
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("name", goodsParams.name);
        params.addBodyParameter("cover", goodsParams.cover);
        params.addBodyParameter("intro", goodsParams.intro);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("start_time", goodsParams.start_time);
        params.addBodyParameter("intro_img", goodsParams.intro_img);
        params.addBodyParameter("cate_id", goodsParams.cate_id);
        params.addBodyParameter("city_id", goodsParams.city_id);

        String url = null;
        if (isPreview) {
            url = "https://i.publisher.example/stagegoods/preview";
        } else {
            // isEdit 1 posts to add; any other value posts to update with the goods id.
            if (goodsParams.isEdit == 1) {
                url = "https://i.publisher.example/stagegoods/add";
            } else {
                url = "https://i.publisher.example/stagegoods/update";
                params.addBodyParameter("id", goodsParams.id);
            }
        }

        Gson gson = new Gson();
        // Serialized last, after the spec uploads have written their URLs back into spec_info.
        params.addBodyParameter("spec_info", gson.toJson(goodsParams.spec_info));

        params = RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, goodsCallback);
    }

    @Override
    public void finish() {
        // Hides the keyboard before every close, including the closes from the result handlers.
        AppUtils.hideKeyboardIfActive(activity);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 7, the picker started in startSelectPics, is
        // handled. Each picked path becomes a 100×100 thumbnail inserted at the cursor in list
        // order.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 7: // 多图选择
                if (data.hasExtra("selectimage_result")) {
                    List<String> paths = data.getStringArrayListExtra("selectimage_result");
                    if (paths != null && paths.size() > 0) {
                        Bitmap bitmap;
                        for (int i = 0; i < paths.size(); i++) {
                            String filePath = paths.get(i);
                            // 处理Bitmap
                            bitmap = ThumbnailUtils.extractThumbnail(BitmapUtil.loadLocalBitmap(filePath), 100, 100);
                            insertImage(bitmap, filePath);
                        }
                    }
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

        // activity and httpUtils must exist before anything that uses them; readIntentExtras sets
        // stageType and the initial text before the layout is set and the content is loaded.
        activity = this;
        httpUtils = new HttpUtils();
        readIntentExtras();

        setContentField(R.layout.activity_stage_editcontent_v3);
        loadInitialContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Consumes every back event. Only the first press (ACTION_DOWN with repeat count 0) saves a
     * draft and closes the screen, so repeats and key-up do nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // monitoring button down
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                // A draft result is set only when the title or content has text; it holds the raw
                // editor text, local tags included, and otherwise the screen closes without
                // setting a result.
                if (!TextUtils.isEmpty(titleView.getText().toString()) || !TextUtils.isEmpty(contentView.getText().toString())) {
                    StageEditContentParams params = new StageEditContentParams();
                    params.edit_title = titleView.getText().toString();
                    params.edit_content = contentView.getText().toString();

                    Intent rIntent = null;
                    if (stageType == 1) { // 活动
                        rIntent = new Intent(activity, StagePublishService_V3Activity.class);
                    } else { // 商品
                        rIntent = new Intent(activity, StagePublishGoods_V3Activity.class);
                    }

                    rIntent.putExtra("intent_publish", params);
                    setResult(RESULT_OK, rIntent);
                }

                finish();
            }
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
        // Views are bound here, so titleView and contentView exist only after this runs.
        bindViews();
        String title = "填写详情";
        switch (stageType) {
        case 1:
            title = "活动详情";
            break;
        case 2:
            title = "商品详情";
            break;
        default:
            break;
        }

        // The Back action saves the same draft as the hardware back key. Publish and Preview
        // differ only in the isPreview value they set before calling submit with stageType.
        setTitleAndAllAction(title, -1, "返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(titleView.getText().toString()) || !TextUtils.isEmpty(contentView.getText().toString())) {
                    StageEditContentParams params = new StageEditContentParams();
                    params.edit_title = titleView.getText().toString();
                    params.edit_content = contentView.getText().toString();

                    Intent rIntent = null;
                    if (stageType == 1) { // 活动
                        rIntent = new Intent(activity, StagePublishService_V3Activity.class);
                    } else { // 商品
                        rIntent = new Intent(activity, StagePublishGoods_V3Activity.class);
                    }

                    rIntent.putExtra("intent_publish", params);
                    setResult(RESULT_OK, rIntent);
                }

                finish();
            }
        }, "发布", "预览", new View.OnClickListener() { // 发布

            @Override
            public void onClick(View v) {
                isPreview = false;
                submit(stageType);
            }
        }, new View.OnClickListener() { // 预览

            @Override
            public void onClick(View v) {
                isPreview = true;
                submit(stageType);
            }
        });
    }

    @Override
    protected void startSelectPics() {
        // Opens the multi-image picker for up to 20 pictures; request code 7 must match the case
        // handled in onActivityResult.
        super.startSelectPics();

        SelectImageParams params = new SelectImageParams();
        params.type = 1;
        params.max = 20;
        params.isShow = true;
        params.isGetVideo = false;
        Intent i = new Intent(activity, MultiImageSelectorActivity.class);
        i.putExtra("intent_selectimage", params);

        startActivityForResult(i, 7);
    }
}
