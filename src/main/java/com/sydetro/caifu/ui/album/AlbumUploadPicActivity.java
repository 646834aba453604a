/*
 * Lets the user pick up to 30 images, write one caption of under 70 characters and choose a target
 * album, then uploads each image and adds the stored ones to that album. Images come either from
 * the multi-image picker result (request code 11) or from a broadcast carrying a list. Both append
 * to the shared images list that the grid adapter renders, and the adapter reports taps and
 * deletions back through the handler. Upload sends every image that lacks an id. Each callback
 * stamps a server id or "failed" on the matching entry and then calls submitPhotos, which proceeds
 * only once no entry is left without an id. The album, caption and successful ids are then posted
 * together, and the activity finishes with a result.
 */
package com.sydetro.caifu.ui.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.PublishImageAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.bean.album.AlbumList;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.wheel.OnWheelChangedListener;
import com.sydetro.caifu.common.wheel.WheelView;
import com.sydetro.caifu.common.wheel.adapters.AbstractWheelTextAdapter;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.XmlCharValidator;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 相册上传照片
 */
public class AlbumUploadPicActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Albums offered in the wheel, in the order initView adds them: custom albums first, then at
     * most one system album of type "2" at the end. The wheel's indices map straight onto this
     * list.
     */
    public ArrayList<Album> albumList = new ArrayList<Album>();
    /**
     * Mirror of the caption field, updated in afterTextChanged. submitPhotos sends it as each
     * photo's intro.
     */
    private String content = "";
    /**
     * Cap on images. The handler refuses more once it is reached, and startSelectPics asks the
     * picker only for the remaining slots.
     */
    private final int maxCount = 30;
    /**
     * Shared with the grid adapter and both upload callbacks. Each entry's id is empty before
     * upload, then either a server id or the literal "failed".
     */
    private ArrayList<DynamicImg> images = new ArrayList<>();
    private EditText contentEdit;
    private TextView textNumView;
    private PublishImageAdapter imageAdapter;
    private GridView imageGrid;
    private HttpUtils httpUtils = new HttpUtils();
    private TextView albumNameView;
    private RelativeLayout albumSelectLayout;
    private RelativeLayout activityLayout;
    private Dialog wheelDialog;
    private TextView cancelView;
    private TextView confirmView;
    private WheelView albumWheel;
    private AlbumWheelAdapter albumAdapter;
    private String[] albumNames;
    /**
     * The album that uploads go to. pendingAlbum below tracks the wheel's current choice and only
     * becomes this one when confirm is tapped.
     */
    private Album selectedAlbum;
    private Album pendingAlbum;
    private ImageView arrowView;
    private Activity activity;
    /**
     * Keeps onResume from registering the receiver again on every resume.
     */
    private boolean receiverRegistered;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://图片
                    final int position = msg.arg1;
                    // A position equal to the list size is treated as the add tile rather than an
                    // image. For example, with 4 images, position 4 leads to the cap check and the
                    // picker flow.
                    if (position == images.size()) {
                        if (images.size() >= maxCount) {
                            ToastUtils.show(mContext, "最多上传30张！");
                        } else {
                            AppUtils.hideKeyboardForField(mContext, contentEdit);

                            getPermissionss();
                        }
                    } else {
                        // Otherwise opens the viewer with the tapped path plus the paths of all
                        // images, so the viewer gets the whole set.
                        DynamicImg img = images.get(position);

                        Intent intent = new Intent(mContext, PictureShowActivity.class);
                        intent.putExtra("content", img.img);
                        ArrayList<String> imgList = new ArrayList<String>();
                        for (DynamicImg image : images) {
                            imgList.add(image.img);
                        }
                        intent.putStringArrayListExtra("imgList", imgList);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    break;
                case 1:// 图片删除
                    // The position is captured before the dialog so the confirm callback removes
                    // the entry that raised this message.
                    final int position1 = msg.arg1;
                    DialogUtils.showAttentionDialog(mContext, "确定删除图片?", "", "");
                    DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            //删除本地图片
                            if (images.get(position1).img.contains("caifu")) {
                                FileUtil.deleteFile2(images.get(position1).img);
                            }

                            images.remove(position1);

                            // Passes the list back to the adapter so the grid redraws without the
                            // removed entry.
                            imageAdapter.setImages(images);
                        }

                        @Override
                        public void onCancleClick() {

                        }
                    });
                    break;
                // Sent once after a batch of paths is appended, so the grid refreshes once per
                // batch rather than once per image.
                case 3:// 刷新图片列表
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    ToastUtils.show(mContext, "图片可能已经损坏请重新选择!");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the field text from before the latest edit, so a rejected emoji insertion can be
     * undone.
     */
    private String lastText;
    /**
     * Marks the edit made by that undo, so its own callbacks neither overwrite lastText nor check
     * the text again.
     */
    private boolean suppressTextChange;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 表情输入时 count 为 2

            if (!suppressTextChange) {
                // A two-char insertion is treated as a possible emoji, since a surrogate pair is
                // two chars. It is rejected only when the validator returns false for those two
                // chars.
                if (count == 2) {
                    String input = s.toString().substring(start, start + 2);
                    boolean isEmojiInput = !XmlCharValidator.hasValidXmlChar(input);
                    if (isEmojiInput) {//不支持表情输入，获取上次输入内容
                        suppressTextChange = true;
                        // setText re-enters this watcher. beforeTextChanged skips saving, the
                        // nested onTextChanged sees the flag and clears it, and afterTextChanged
                        // recounts the restored text.
                        contentEdit.setText(lastText);
                        contentEdit.invalidate();
                        if (contentEdit.getText().length() > 1) {
                            // Places the cursor after the restored text instead of where setText
                            // leaves it.
                            Selection.setSelection(contentEdit.getText(), contentEdit.getText().length());//使光标在文字末尾位置
                        }
                        ToastUtils.show(mContext, "不支持键盘表情输入");
                    }
                }
            } else {
                // Clears the flag set before the restoring setText, so the next real keystroke is
                // checked again.
                suppressTextChange = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!suppressTextChange) {
                lastText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            content = s.toString();
            // Shows the remaining characters out of 70; for example, 64 characters shows "6". At
            // 70 or more the count turns red and a warning appears, and beyond 70 the number goes
            // negative.
            textNumView.setText(70 - content.length() + "");
            if (content.length() >= 70) {
                ToastUtils.show(mContext, "照片描述不能超过70字!");
                textNumView.setTextColor(getResources().getColor(R.color.red));
            } else {
                textNumView.setTextColor(getResources().getColor(R.color.dynamic_text_color_blue));
            }
        }
    };
    /**
     * Receives image lists sent with the action registered in onResume. Only photo_flag 11 is
     * handled, and each path is appended as a new entry with no id.
     */
    BroadcastReceiver imageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> list = intent.getStringArrayListExtra("list");
            int flagSource = intent.getIntExtra("photo_flag", 0);

            switch (flagSource) {
                case 11://选择照片(多图)
                    if (list.size() > 0) {
                        //多图 加在后面
                        for (int i = 0; i < list.size(); i++) {
                            DynamicImg img = new DynamicImg();
                            img.img = list.get(i);
                            images.add(img);
                            if (i == list.size() - 1) {
                                // Refresh is requested only after the last path of the batch has
                                // been added.
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for callbacks that need the activity itself, such as showing the loading dialog.
        activity = this;

        setContentField(R.layout.activity_album_upload_pic);
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);

        // The title bar's back action goes through confirmExit, and the right-hand action starts
        // the upload.
        setTitleAndAllAction("传照片", -1, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirmExit();
            }
        }, -1, "上传", new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 上传
                // 隐藏键盘
                AppUtils.hideKeyboardForField(mContext, contentEdit);
                // Uploading needs at least one image and a chosen album.
                if (images.size() > 0 && selectedAlbum != null) {
                    DialogUtils.showLoadingDialog(activity, "正在上传图片...");
                    boolean started = false;
                    for (DynamicImg dynamicImg : images) {
                        // Entries that failed earlier are reset so this pass retries them. Entries
                        // that already hold a server id are not sent again.
                        if ("failed".equals(dynamicImg.id)) {
                            dynamicImg.id = null;
                        }
                        if (StringUtils.isEmpty(dynamicImg.id)) {
                            uploadImage(dynamicImg);
                            started = true;
                        }
                    }
                    // If every entry already has a server id, for example after an earlier album
                    // request failed, the album request is sent straight away.
                    if (!started) {
                        submitPhotos();
                    }
                } else {
                    ToastUtils.show(mContext, "没有上传图片!");
                }
            }
        });

        initView(view);
    }

    /**
     * 退出提示
     */
    public void confirmExit() {
        AppUtils.hideSoftKeyboard(this);
        // Finishes directly when there is neither text nor any image; otherwise it asks before
        // discarding.
        if (StringUtils.isEmpty(contentEdit.getText()) && !AppUtils.isNotEmptyList(images)) {
            finish();
        } else {
            DialogUtils.showAttentionDialog(this, "确定取消上传照片？", "确定", "取消");
            DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                @Override
                public void onConfirmClick() {
                    finish();
                }

                @Override
                public void onCancleClick() {

                }
            });
        }
    }

    /**
     * Posts one image file as "Filedata" and signs the params before sending. The entry is passed
     * as the callback's user tag and read back with getUserTag, then matched by path in images, so
     * every entry with the same path gets the same outcome.
     */
    private void uploadImage(final DynamicImg img) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", new File(img.img));
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        RequestCallBack<String> callBack = new RequestCallBack<String>(img) {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                // A byte order mark is stripped before the empty and JSON checks, which could
                // otherwise reject the body.
                arg0.result = AppUtils.stripBom(arg0.result);

                DynamicImg localImg = (DynamicImg) getUserTag();
                if (!StringUtils.isEmpty(arg0.result) && AppUtils.isValidJson(arg0.result)) {
                    RespString str = new Gson().fromJson(arg0.result, RespString.class);
                    // Status 1 means the file was stored, and the data string is its server id.
                    if (str != null && str.getStatus() == 1) {
                        // 向服务器提交照片 id
                        String img = str.getData();
                        if (!StringUtils.isEmpty(img)) {
                            for (DynamicImg dynamicImg : images) {
                                if (dynamicImg.img.equals(localImg.img)) {
                                    dynamicImg.id = img;
                                }
                            }
                        }
                        // Called after every outcome, success or failure, because submitPhotos
                        // decides on its own whether all uploads are done.
                        submitPhotos();
                    } else {
                        // 上传失败的图片
                        for (DynamicImg dynamicImg : images) {
                            if (dynamicImg.img.equals(localImg.img)) {
                                // "failed" gives the entry a non-empty id so submitPhotos stops
                                // waiting on it, while submitPhotos' own filter leaves it out of
                                // img_array.
                                dynamicImg.id = "failed";
                            }
                        }
                        submitPhotos();
                    }
                } else {
                    for (DynamicImg dynamicImg : images) {
                        if (dynamicImg.img.equals(localImg.img)) {
                            dynamicImg.id = "failed";
                        }
                    }
                    submitPhotos();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

                // A network failure is handled the same way as a rejected response.
                DynamicImg localImg = (DynamicImg) getUserTag();
                // 没有上传成功的图片
                for (DynamicImg dynamicImg : images) {
                    if (dynamicImg.img.equals(localImg.img)) {
                        dynamicImg.id = "failed";
                    }
                }
                submitPhotos();
            }
        };

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.albumhost.example/common/upload", params, callBack);
    }

    /**
     * Ids sent in the last album request. Its size becomes the reported count of added photos.
     */
    ArrayList<String> uploadedIds = new ArrayList<String>();

    /**
     * Runs after each upload callback and does nothing until every entry has an id, so only the
     * last callback to land sends the album request. It posts album_id, img_array (a JSON array of
     * ids) and intro_array, which holds one caption per id: the same content for each, or the id
     * itself when content is empty. Example: three images with one failed and caption "trip" give
     * two ids and ["trip","trip"].
     */
    public void submitPhotos() {
        boolean allUploaded = true;
        for (DynamicImg img : images) {
            if (StringUtils.isEmpty(img.id)) {
                allUploaded = false;
            }
        }

        if (allUploaded && selectedAlbum != null) {

            // Rebuilt on each send so a retry does not carry ids over from an earlier one.
            uploadedIds = new ArrayList<String>();

            ArrayList<String> intro = new ArrayList<String>();
            for (DynamicImg img : images) {
                if (!StringUtils.isEmpty(img.id) && !"failed".equals(img.id)) {
                    uploadedIds.add(img.id);
                    // 没有描述时填入图片 id
                    if (StringUtils.isEmpty(content)) {
                        intro.add(img.id);
                    } else {
                        intro.add(content);
                    }
                }
            }

            // If building either array throws, that parameter is simply left out of the request.
            JSONArray array = null;
            JSONArray introArray = null;
            try {
                array = new JSONArray(uploadedIds);
                introArray = new JSONArray(intro);
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestParams param = new RequestParams();
            param.addBodyParameter("album_id", selectedAlbum.id);

            if (array != null) {
                param.addBodyParameter("img_array", array.toString());
            }
            if (introArray != null) {
                param.addBodyParameter("intro_array", introArray.toString());
            }

            RequestSigner.signParams(param);

            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.albumhost.example/album/addPhoto", param, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    DialogUtils.dismissLoadingDialog();
                    DialogUtils.showToast(mContext, arg1);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    arg0.result = AppUtils.stripBom(arg0.result);
                    DialogUtils.dismissLoadingDialog();
                    // The result is set and the activity finishes only when the body is non-empty
                    // valid JSON and the session handler returns true for it. The loading dialog
                    // is closed in every case.
                    if (!StringUtils.isEmpty(arg0.result) && AppUtils.isValidJson(arg0.result) && LoginSessionHandler.handleResponseWithToast(mContext, arg0.result, true)) {

                        Intent intent = new Intent();
                        intent.putExtra("album_id", selectedAlbum.id);
                        // The count is sent as a string, for example "2" for two stored photos.
                        intent.putExtra("album_addnum", uploadedIds.size() + "");
                        setResult(RESULT_OK, intent);
                        ToastUtils.show(mContext, "图片上传成功!");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Binds views, picks the initial album and attaches the grid adapter. The adapter shares the
     * images list and the handler and is given the 30-image cap.
     */
    public void initView(View view) {
        contentEdit = (EditText) view.findViewById(R.id.et_album_content);
        contentEdit.addTextChangedListener(textWatcher);
        textNumView = (TextView) view.findViewById(R.id.tv_text_num);
        albumNameView = (TextView) view.findViewById(R.id.tv_album_name);
        albumSelectLayout = (RelativeLayout) view.findViewById(R.id.rl_album_select);
        albumSelectLayout.setOnClickListener(this);
        activityLayout = (RelativeLayout) view.findViewById(R.id.rl_activity);
        imageGrid = (GridView) view.findViewById(R.id.gv_album_img);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        // -------------- 加载专辑 --------------
        if (getIntent() != null && getIntent().hasExtra("albumList")) {
            AlbumList albums = (AlbumList) getIntent().getSerializableExtra("albumList");
            if (albums != null) {
                // 显示第一个自定义专辑, 有默认相册时显示默认相册
                if (AppUtils.isNotEmptyList(albums.custom)) {
                    albumList.addAll(albums.custom);
                    albumNameView.setText(albums.custom.get(0).name);
                    pendingAlbum = albums.custom.get(0);
                    selectedAlbum = pendingAlbum;
                }
                if (AppUtils.isNotEmptyList(albums.system)) {
                    for (Album album : albums.system) {
                        if ("2".equals(album.type)) {
                            albumList.add(album);
                            albumNameView.setText("默认相册");
                            pendingAlbum = album;
                            selectedAlbum = pendingAlbum;
                            break;
                        }
                    }
                }
            }
        }
        // 仅显示单个专辑
        if (getIntent() != null && getIntent().hasExtra("album")) {
            // An "album" extra fixes the target album and overrides the choice above. The hidden
            // arrow is what onClick checks to keep the wheel from opening.
            selectedAlbum = (Album) getIntent().getSerializableExtra("album");
            albumNameView.setText(selectedAlbum.name);
            // 隐藏专辑选择箭头
            arrowView.setVisibility(View.INVISIBLE);
        }

        imageAdapter = new PublishImageAdapter(mContext, images, handler, maxCount);
        imageAdapter.setItemSize(100);
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_album_select:// 选择专辑
                // The wheel opens only while the arrow is visible and there is at least one album
                // to list.
                if (arrowView.getVisibility() == View.VISIBLE) {
                    AppUtils.hideKeyboardForField(mContext, contentEdit);
                    if (AppUtils.isNotEmptyList(albumList)) {
                        showWheelDialog();
                    }
                }
                break;
            case R.id.tv_cancel:
                dismissWheelDialog();
                break;
            case R.id.tv_confirm:// 确认选择专辑
                dismissWheelDialog();
                // Commits the wheel choice. Cancel leaves selectedAlbum unchanged.
                selectedAlbum = pendingAlbum;
                albumNameView.setText(selectedAlbum.name);
                break;
            default:
                break;
        }
    }

    /**
     * Restyles the adapter's views by their text: the one equal to selectedValue gets 20sp and the
     * dark color, the rest get 18sp. Albums sharing a name would all be highlighted.
     */
    public void highlightWheelItem(String selectedValue, AlbumWheelAdapter adapter) {
        ArrayList<View> testViewList = adapter.getTestViews();
        int count = testViewList.size();

        for (int i = 0; i < count; i++) {
            TextView view = (TextView) testViewList.get(i);
            if (selectedValue.equals(view.getText().toString())) {
                view.setTextColor(getResources().getColor(R.color.dynamic_text_color_more_black));
                view.setTextSize(20);
            } else {
                view.setTextColor(getResources().getColor(R.color.default_wheel_text_color));
                view.setTextSize(18);
            }
        }
    }

    /**
     * Builds the dialog on first use, or after dismissWheelDialog has cleared it, so each fresh
     * build starts at the default position. A dialog closed by the back key or by touching outside
     * is kept and shown again with its wheel where it was left.
     */
    protected void showWheelDialog() {
        if (wheelDialog == null) {
            wheelDialog = new Dialog(this, R.style.pop_dialog);
            wheelDialog.setContentView(R.layout.pop_wheel_selector);

            Window window = wheelDialog.getWindow();
            // set layout parameter of the window
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);

            wheelDialog.setCanceledOnTouchOutside(true);
            wheelDialog.show();

            // The window is made full width and as tall as its content after it is shown.
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 设置宽度

            cancelView = (TextView) wheelDialog.findViewById(R.id.tv_cancel);
            confirmView = (TextView) wheelDialog.findViewById(R.id.tv_confirm);

            albumWheel = (WheelView) wheelDialog.findViewById(R.id.wheel_bottom);// 专辑wheel

            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);

            // ------ 设置专辑 wheel --------
            albumNames = new String[albumList.size()];
            for (int i = 0; i < albumList.size(); i++) {
                albumNames[i] = albumList.get(i).name;
            }
            albumAdapter = new AlbumWheelAdapter(mContext);
            albumWheel.setViewAdapter(albumAdapter);
            albumWheel.setCurrentItem(0);
            // 最后一项为默认相册时默认选中
            if ("2".equals(albumList.get(albumList.size() - 1).type)) {
                albumWheel.setCurrentItem(albumList.size() - 1);
            }
            albumAdapter.setTextSize(18);
            highlightWheelItem(albumNames[albumWheel.getCurrentItem()], albumAdapter);
            pendingAlbum = albumList.get(albumWheel.getCurrentItem());

            albumWheel.addChangingListener(this);

        } else {
            wheelDialog.show();
        }
    }

    /**
     * Dropping the reference makes the next showWheelDialog build a new dialog.
     */
    public void dismissWheelDialog() {
        if (wheelDialog != null) {
            wheelDialog.dismiss();
            wheelDialog = null;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue indexes albumList and albumNames alike. This only updates the pending choice,
        // not selectedAlbum.
        pendingAlbum = albumList.get(newValue);
        albumAdapter.setTextSize(18);
        highlightWheelItem(albumNames[newValue], albumAdapter);
    }

    /**
     * Wheel items are the names in albumNames, which must be filled before the wheel asks for the
     * count.
     */
    private class AlbumWheelAdapter extends AbstractWheelTextAdapter {
        protected AlbumWheelAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return albumNames.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return albumNames[index] + "";
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 is the one startSelectPics uses. The chosen paths come back under
        // "selectimage_result" and are appended like the broadcast ones.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    List<String> mImageList = null;
                    if (data.hasExtra("selectimage_result")) {
                        mImageList = data.getStringArrayListExtra("selectimage_result");
                        if (mImageList != null && mImageList.size() > 0) {
                            for (int i = 0; i < mImageList.size(); i++) {
                                DynamicImg img = new DynamicImg();
                                img.img = mImageList.get(i);
                                images.add(img);
                                if (i == mImageList.size() - 1) {
                                    handler.sendEmptyMessage(3);
                                }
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Only the first down press acts, closing the wheel if it is
        // showing and otherwise going through confirmExit, so repeats and the up event do nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (wheelDialog != null && wheelDialog.isShowing()) {
                    wheelDialog.dismiss();
                } else {
                    confirmExit();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {

        // Deletes the local files whose path contains the same substring checked when a single
        // image is deleted.
        if (AppUtils.isNotEmptyList(images)) {
            for (DynamicImg img : images) {
                if (img.img.contains("caifu")) {
                    FileUtil.deleteFile2(img.img);
                }
            }
        }

        // Nulling the receiver makes this unregister run at most once.
        if (imageReceiver != null) {
            unregisterReceiver(imageReceiver);
            imageReceiver = null;
        }

        AppUtils.hideKeyboardForField(mContext, contentEdit);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter("lNc_imageSelectedAction");
            // From API 33 the flag form is used, registering the receiver as not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(imageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(imageReceiver, filter);
            }
            receiverRegistered = true;
        }
        super.onResume();
    }

    @Override
    protected void startSelectPics() {
        super.startSelectPics();

        SelectImageParams params = new SelectImageParams();
        params.type = MultiImageSelectorActivity.MODE_MULTI;
        params.isShow = true;
        params.max = (maxCount - images.size());
        params.isGetVideo = false;
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("intent_selectimage", params);
        startActivityForResult(intent, 11);
    }
}
