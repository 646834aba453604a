/*
 * A form for creating a new album or editing an existing one. The form takes a name, a description
 * capped by a 70-character counter, and one of four visibility codes ("1", "0", "2", "3") chosen
 * by tapping rows. When the intent carries an "album" extra, the fields are prefilled and the
 * title-bar action edits that album; otherwise it creates one. The action validates the name,
 * shows a loading dialog and calls `createAlbum` or `updateAlbum`. Both post the shared fields
 * `albumName`, `intro` and `isPublic`, and on status 1 return the result through `setResult` and
 * finish. `initView` must run before anything that touches the views.
 */
package com.sydetro.caifu.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.XmlCharValidator;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AlbumNewActivity extends BaseActivity implements View.OnClickListener, TopicListener {

    private EditText nameEdit;
    private EditText introEdit;
    private TextView textCountView;
    private ImageView publicCheck;
    private ImageView personalCheck;
    private ImageView guanzhuCheck;
    private ImageView zhijiCheck;
    private LinearLayout publicLayout;
    private LinearLayout personalLayout;
    private LinearLayout guanzhuLayout;
    private LinearLayout zhijiLayout;
    /**
     * Snapshot of the description taken before each user edit, restored when a typed pair of
     * characters is rejected.
     */
    private String lastText;
    /**
     * True only between a programmatic restore and the next `onTextChanged`, so the restore itself
     * is neither checked nor snapshotted.
     */
    private boolean ignoreChange;
    private String albumName = "";
    /**
     * Visibility code sent as "is_public": "1" public, "0" personal, "2" followers only, "3" set
     * by the zhiji row; `updateCheckIcons` turns any other value into "1".
     */
    public String isPublic = "1";
    /**
     * Mirrors the description text after every change and is sent unchanged in both requests.
     */
    public String intro = "";

    private Album album = null;
    private String actionText = "";
    HttpUtils httpUtils = new HttpUtils();

    /**
     * One message instance reused for each refresh notification.
     */
    private TopicMessage topic = new TopicMessage();

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int index, int arg2, int arg3) {
            if (!ignoreChange) {
                // Only insertions of exactly two characters are checked, which is the case for a
                // character outside the Basic Multilingual Plane, stored as a UTF-16 surrogate
                // pair. Pasting any two-character text is checked the same way; longer or shorter
                // insertions pass.
                if (arg3 == 2) {
                    String subStr = charSequence.toString().substring(index, index + 2);
                    if (!XmlCharValidator.hasValidXmlChar(subStr)) {
                        // Set before `setText` because `setText` re-enters the watcher:
                        // `beforeTextChanged` then skips the snapshot, `onTextChanged` clears the
                        // flag, and `afterTextChanged` recounts the restored text.
                        ignoreChange = true;

                        introEdit.setText(lastText);
                        introEdit.invalidate();
                        // Moves the cursor to the end of the restored text, but only when it is
                        // longer than one character.
                        if (introEdit.getText().length() > 1) {
                            Selection.setSelection(introEdit.getText(), introEdit.getText().length());
                        }

                        ToastUtils.show(mContext, "不支持键盘表情输入");
                    }
                }
            } else {
                ignoreChange = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
            // Snapshots only real user edits, so a restore never overwrites the text it is
            // restoring.
            if (!ignoreChange){
                lastText = arg0.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            /**
             * character count change in the edit text
             */
            intro = arg0.toString();
            // The counter shows the characters left, e.g. 65 typed gives "5" and 72 gives "-2".
            // From 70 on, it turns red and a toast warns on every change. The text itself is not
            // trimmed here.
            textCountView.setText((70 - intro.length()) + "");
            if (intro.length() >= 70) {
                ToastUtils.show(mContext, "相册描述不能超过70字!");
                textCountView.setTextColor(getResources().getColor(R.color.red));
            } else {
                textCountView.setTextColor(getResources().getColor(R.color.dynamic_text_color_blue));
            }
        }

    };

    /**
     * Needs `initView` to have run. Setting the description text fires the watcher, so `intro` and
     * the counter follow the prefilled text. An empty name or description leaves that field as it
     * is. A missing or unknown `is_public` falls back to "1" through `updateCheckIcons`.
     */
    public void fillFromAlbum() {
        if (album != null) {
            /**
             * fill the input data from the input album
             */
            if (!StringUtils.isEmpty(album.name)) {
                nameEdit.setText(album.name);
            }
            if (!StringUtils.isEmpty(album.intro)) {
                introEdit.setText(album.intro);
            }
            isPublic = album.is_public;
            updateCheckIcons();
        }
    }

    /**
     * 更新图标及选中项
     */
    public void updateCheckIcons() {
        // All four icons are reset first so exactly one ends up checked; `isPublic` is normalised
        // to "1" when it is not "0", "2" or "3", including null.
        publicCheck
                .setBackgroundResource(R.drawable.album_nocheck);
        personalCheck
                .setBackgroundResource(R.drawable.album_nocheck);
        guanzhuCheck
                .setBackgroundResource(R.drawable.album_nocheck);
        zhijiCheck.setBackgroundResource(R.drawable.album_nocheck);
        if ("0".equals(isPublic)) {
            personalCheck
                    .setBackgroundResource(R.drawable.album_checkblue);
        } else if ("2".equals(isPublic)) {
            guanzhuCheck
                    .setBackgroundResource(R.drawable.album_checkblue);
        } else if ("3".equals(isPublic)) {
            zhijiCheck
                    .setBackgroundResource(R.drawable.album_checkblue);
        } else {
            isPublic = "1";
            publicCheck.setBackgroundResource(R.drawable.album_checkblue);
        }
    }

    /**
     * Sends the name captured by the title action, plus `intro` and `isPublic`. On status 1 it
     * returns the new id from `resp.getData()` with the submitted fields, notifies refresh
     * listeners and closes.
     */
    public void createAlbum() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", albumName);
        params.addBodyParameter("intro", intro);
        params.addBodyParameter("is_public", isPublic);
        // Signed after every field is added, so the signer sees the full parameter set.
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.photoalbum.example/album/add",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogUtils.dismissLoadingDialog();
                        DialogUtils.showToast(mContext, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        info.result = AppUtils.stripBom(info.result);
                        DialogUtils.dismissLoadingDialog();
                        // An empty or non-JSON body only dismisses the dialog; the form stays open
                        // for another try.
                        if (!StringUtils.isEmpty(info.result)
                                && AppUtils.isValidJson(info.result)) {
                            RespString resp = new Gson().fromJson(
                                    info.result, RespString.class);
                            if (resp.getStatus() == 1) {
                                String albumId = resp.getData();
                                Intent intent = new Intent();
                                intent.putExtra("album_id", albumId);
                                intent.putExtra("album_name", albumName);
                                intent.putExtra("intro", intro);
                                intent.putExtra("album_ispublic", isPublic);
                                setResult(Activity.RESULT_OK, intent);
                                ToastUtils.show(mContext, "新建相册成功!");
                                /**
                                 * notify listeners to refresh
                                 */
                                topic.setType(TopicType.TRIGGER_REFRESH);
                                // Posted for the main thread; listeners receive the
                                // `TRIGGER_REFRESH` type.
                                TopicBus.getInstance().postToMainThread(topic);

                                finish();
                            } else {
                                DialogUtils.showToast(mContext,
                                        resp.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * Requires `album` to be non-null, which the title action guarantees by calling this only in
     * edit mode. The album object is changed only after a status-1 reply and returned whole under
     * "updateAlbum". No refresh topic is posted here.
     */
    public void updateAlbum() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", album.id);
        params.addBodyParameter("name", albumName);
        params.addBodyParameter("intro", intro);
        params.addBodyParameter("is_public", isPublic);
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.photoalbum.example/album/modify",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogUtils.dismissLoadingDialog();
                        DialogUtils.showToast(mContext, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        info.result = AppUtils.stripBom(info.result);
                        DialogUtils.dismissLoadingDialog();
                        if (!StringUtils.isEmpty(info.result)
                                && AppUtils.isValidJson(info.result)) {
                            RespString resp = new Gson().fromJson(
                                    info.result, RespString.class);
                            if (resp.getStatus() == 1) {
                                album.name = albumName;
                                album.intro = intro;
                                album.is_public = isPublic;
                                Intent intent = new Intent();
                                intent.putExtra("updateAlbum", album);
                                setResult(Activity.RESULT_OK, intent);
                                ToastUtils.show(mContext, "修改相册成功!");
                                finish();
                            } else {
                                DialogUtils.showToast(mContext,
                                        resp.getMessage());
                            }
                        }
                    }
                });

    }

    public void initView(View view) {
        nameEdit = (EditText) view.findViewById(R.id.et_album_name);
        introEdit = (EditText) view.findViewById(R.id.et_album_content);
        // The watcher is attached before any prefill, so text set by `fillFromAlbum` also updates
        // `intro` and the counter.
        introEdit.addTextChangedListener(textWatcher);

        textCountView = (TextView) view.findViewById(R.id.tv_text_num);

        publicLayout = (LinearLayout) view.findViewById(R.id.ll_public);
        personalLayout = (LinearLayout) view.findViewById(R.id.ll_personal);
        guanzhuLayout = (LinearLayout) view.findViewById(R.id.ll_guanzhu);
        zhijiLayout = (LinearLayout) view.findViewById(R.id.ll_zhiji);

        publicCheck = (ImageView) view.findViewById(R.id.iv_public);
        personalCheck = (ImageView) view.findViewById(R.id.iv_personal);
        guanzhuCheck = (ImageView) view.findViewById(R.id.iv_guanzhu);
        zhijiCheck = (ImageView) view.findViewById(R.id.iv_zhiji);

        publicLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
        guanzhuLayout.setOnClickListener(this);
        zhijiLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row stores its visibility code and then redraws the icons, so the checked icon
        // always matches `isPublic`.
        switch (v.getId()) {
            case R.id.ll_public:
                /**
                 * 公开
                 */
                isPublic = "1";
                updateCheckIcons();
                break;
            case R.id.ll_personal:
                /**
                 * 个人
                 */
                isPublic = "0";
                updateCheckIcons();
                break;
            case R.id.ll_guanzhu:
                /**
                 * 仅关注人可看
                 */
                isPublic = "2";
                updateCheckIcons();
                break;
            case R.id.ll_zhiji:
                isPublic = "3";
                updateCheckIcons();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.activity_album_new);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is removed on both resume and pause; `onTopicTrigger` is empty, so topics
        // do not affect this screen.
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard for the description field before the base class tears the activity
        // down.
        AppUtils.hideKeyboardForField(mContext, introEdit);
        super.onDestroy();
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        initView(view);
        // The "album" extra switches the screen into edit mode; without it `album` stays null and
        // the form creates a new album.
        if (getIntent() != null && getIntent().hasExtra("album")) {
            album = (Album) getIntent().getSerializableExtra("album");
            fillFromAlbum();
        }
        if (album == null) {
            // Right-hand action label: create when no album was passed in, modify otherwise.
            actionText = "新建";
        } else {
            actionText = "修改";
        }
        setTitleAndAllAction("相册", -1, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                },
                -1, actionText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The name is read at tap time. It is rejected when empty or when
                        // `containsLetter` finds a letter, with a toast saying English characters
                        // are not allowed. A valid name shows the loading dialog before the
                        // request, and the request callbacks dismiss it.
                        albumName = nameEdit.getText().toString();
                        if (StringUtils.isEmpty(albumName)) {
                            ToastUtils.show(mContext, "请输入相册名称!");
                        } else if (AppUtils.containsLetter(albumName)) {
                            ToastUtils.show(mContext, "相册名称不能包含英文字符!");
                        } else {
                            if (album == null) {
                                DialogUtils.showLoadingDialog(mContext, mContext
                                        .getResources().getString(
                                                R.string.request_new_album));
                                createAlbum();
                            } else {
                                DialogUtils.showLoadingDialog(mContext, mContext
                                        .getResources().getString(
                                                R.string.request_update_album));
                                updateAlbum();
                            }
                        }
                    }
                });
    }

	/**
	 * Required by `TopicListener`; has no effect.
	 */
	@Override
	public void onTopicTrigger(TopicMessage topic) {
	}
}
