/*
 * Collects static helpers used across the app's screens: starting activities, hiding the soft
 * keyboard, unit conversion, image loading through the GlideCacheUtils wrapper, regex validators,
 * and turning server text with mentions, links, emoticons and hashtags into clickable spans. A
 * group picker keeps its state in static fields: showGroupSelectDialog stores the context, topic
 * type and cache, shows the cached list, then refreshes it over HTTP through groupListCallback,
 * while the create-group dialog sends a new name through addGroupCallback and then refetches. On
 * the rich-text path, parseWebLinks and parseAtPersons must run before buildLinkedText, because
 * they fill the static clickWebs and atPersons lists whose offsets the linkers turn into spans.
 * The two click-throttle checks share one lastClickTime.
 */
package com.sydetro.caifu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.baidu.mapapi.model.LatLng;
import com.baselibs.glide.GlideCacheUtils;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.bean.found.AtPerson;
import com.sydetro.caifu.bean.found.ClickWeb;
import com.sydetro.caifu.bean.groupbean.MyGroup;
import com.sydetro.caifu.bean.groupbean.MyGroupList;
import com.sydetro.caifu.bean.message.UnreadMsg;
import com.sydetro.caifu.bean.register.AddressBean;
import com.sydetro.caifu.common.CityPopActivity;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.listener.ChatTextLinkListener;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.rong.utils.RongCloudEvent;
import com.sydetro.caifu.ui.group.GroupAdapter;
import com.sydetro.caifu.widget.BadgeView;
import com.sydetro.caifu.widget.CenterImageSpan;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.CollapsibleTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
@SuppressLint({"SimpleDateFormat", "NewApi"})
public class AppUtils {
    // Group list currently shown in the picker; parseGroupList replaces it wholesale on each
    // cached or fresh response.
    public static List<MyGroup> groups = new ArrayList<>();
    // Rebuilt only when the parsed list is non-empty, so an empty response leaves the previous
    // adapter on screen.
    public static GroupAdapter groupAdapter;
    // One shared event object reused for every confirm: its type is overwritten with session
    // before each post, so every receiver gets this same instance.
    public static TopicMessage groupSelection = new TopicMessage();
    // Picker dialog; showGroupSelectDialog builds a new one only when none exists or the previous
    // one is no longer showing, so a second call does not stack dialogs.
    static Dialog groupDialog;
    // Create-group dialog, replaced on each showCreateGroupDialog call; addGroupCallback and
    // createGroupClickListener dismiss whichever one is current.
    static Dialog editDialog;
    // Context from the most recent showGroupSelectDialog call; the callbacks below show toasts and
    // build adapters with it, so it must be set before any group request is sent.
    public static Context context;
    // Input of the current create-group dialog, set by showCreateGroupDialog and read by
    // createGroupClickListener.
    public static EditText nameEditText;
    // Topic type of the open picker; it is part of the cache key and is copied onto groupSelection
    // on confirm.
    public static TopicType session;
    public static DataCache cacheManager;
    // Time of the last accepted click, shared by isDoubleClick and isOperationTooFrequent, so a
    // click accepted by one also throttles the other.
    private static long lastClickTime;
    // Field and context the shared emoji watcher acts on; watchEmojiInput overwrites both, so
    // restores and toasts go to the most recently registered field.
    private static EditText watchedEdit;
    private static Context watchedContext;
    // Mention and link positions filled by parseAtPersons and parseWebLinks and read by
    // linkifyAtPersons and linkifyWebLinks; each parse replaces its list, so the linkers use
    // whatever text was parsed last.
    private static ArrayList<AtPerson> atPersons;
    private static ArrayList<ClickWeb> clickWebs;
    // Set just before the watcher rewrites the field itself, so the nested change callbacks skip
    // their checks; the next onTextChanged clears it.
    private static boolean suppressWatcher;
    // Field contents captured before each edit, restored when a blocked character is typed.
    private static String lastText;
    // One client shared by addGroup and fetchGroupList.
    public static HttpUtils httpUtils = new HttpUtils();

    // Handles the create-group reply: malformed JSON is logged and ignored, failures are silent,
    // and a status of 1 shows the server message, closes the name dialog and reloads the list so
    // the new group appears.
    private static RequestCallBack<String> addGroupCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            // Removes a leading byte order mark so the body starts at the JSON itself.
            arg0.result = stripBom(arg0.result);
            String result = arg0.result;
            // Parsing goes ahead only when handleResponseWithToast returns true for this body.
            if (LoginSessionHandler.handleResponseWithToast(context, result, true)) {
                RespString list;
                try {
                    list = new Gson().fromJson(result, RespString.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                if (list.getStatus() == 1) {
                    ToastUtils.show(context, list.getMessage());
                    if (editDialog.isShowing() && editDialog != null) {
                        editDialog.dismiss();
                    }
                    fetchGroupList();
                }
            }
        }
    };

    // Handles the group-list reply: the raw body is cached under token plus session, so the next
    // opening of the picker can show it at once through loadCachedGroupList, then parsed into the
    // list view; failures are silent and leave the cached list on screen.
    public static RequestCallBack<String> groupListCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = stripBom(arg0.result);
            String result = arg0.result;
            if (LoginSessionHandler.handleResponseWithToast(context, result, true)) {
                // 缓存两天（秒）
                cacheManager.put(CaifuApp.getInstance().getToken() + session, result, 172800);
                parseGroupList(result);
            }
        }
    };

    // Parses a group-list body into groups and binds a new GroupAdapter to groupListView;
    // malformed JSON is logged and changes nothing. groupListView must already be assigned, which
    // showGroupSelectDialog does before loading the cache or fetching.
    protected static void parseGroupList(String content) {
        MyGroupList list;
        try {
            list = new Gson().fromJson(content, MyGroupList.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        groups = list.getData();
        if (AppUtils.isNotEmptyList(groups)) {
            groupAdapter = new GroupAdapter(groups, context, 0);
            groupListView.setAdapter(groupAdapter);
        }
    }

    // Shows the body cached for this token and type, if any, before the network reply arrives; the
    // key is built the same way groupListCallback writes it.
    static void loadCachedGroupList(TopicType type) {
        String cached = cacheManager.getAsString(CaifuApp.getInstance().getToken() + type);
        if (!StringUtils.isEmpty(cached)) {
            parseGroupList(cached);
        }
    }

    // Confirm handler of the create-group dialog. The trimmed name must be 1 to 8 characters: "
    // ab  " is sent as "ab", while "   " is rejected as empty. On success the keyboard is hidden,
    // the dialog closes and addGroup sends the name.
    public static View.OnClickListener createGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String str = nameEditText.getText().toString().trim();
            // The cursor goes to the trimmed length, which is not the end of the field when the
            // text has surrounding spaces.
            nameEditText.setSelection(str.length());
            if (StringUtils.isEmpty(str)) {
                ToastUtils.show(context, "名称不能为空");
            } else if (str.length() > 8 || str.length() < 1) {
                ToastUtils.show(context, "请输入1-8个字符");
            } else {
                AppUtils.hideKeyboardForField(context, nameEditText);
                editDialog.dismiss();
                addGroup(str);
            }
        }
    };

    // Rejects two-character insertions that XmlCharValidator flags, which covers characters stored
    // as a surrogate pair such as keyboard emoji, by restoring the text captured in
    // beforeTextChanged. Only inserts of exactly two characters are checked, so a longer paste is
    // not inspected.
    static TextWatcher emojiBlockWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!suppressWatcher) {
                lastText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!suppressWatcher) {
                // count is the number of characters just inserted at start, so the checked
                // substring is exactly the new input.
                if (count == 2) {
                    String checkedString = s.toString().substring(start, start + 2);
                    if (!XmlCharValidator.hasValidXmlChar(checkedString)) {
                        // setText below fires this watcher again; the flag makes that nested pass
                        // skip both checks, and the else branch clears it so the next real edit is
                        // checked.
                        suppressWatcher = true;
                        watchedEdit.setText(lastText);
                        watchedEdit.invalidate();
                        // The cursor is moved to the end after the restore; an empty or
                        // one-character field keeps the position setText left.
                        if (watchedEdit.getText().length() > 1) {
                            Selection.setSelection(watchedEdit.getText(), watchedEdit.getText().length());
                        }
                        ToastUtils.show(watchedContext, "不支持键盘表情输入");
                    }
                }
            } else {
                suppressWatcher = false;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // Opens the group picker for a topic type, first storing context, type and cache in the static
    // fields the callbacks read. When a picker is already showing, only those fields are updated
    // and no new dialog is built. The list is filled twice: first from the cache, then from the
    // server.
    @SuppressLint("InflateParams")
    public static void showGroupSelectDialog(Context mcontext, TopicType type) {
        session = type;
        context = mcontext;
        cacheManager = DataCache.getInstance(context);
        if (groupDialog == null || !groupDialog.isShowing()) {
            View groupView = LayoutInflater.from(context).inflate(
                    R.layout.select_group, null);
            groupDialog = new Dialog(context, R.style.pop_dialog);
            Window window = groupDialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.style.my_dialog_style);
            }
            groupDialog.setContentView(groupView);
            groupDialog.show();
            // Touches outside do not close the picker; only its buttons do.
            groupDialog.setCanceledOnTouchOutside(false);
            Button confirm = (Button) groupView.findViewById(R.id.confirm);
            // Must be assigned before loadCachedGroupList, whose parse binds the adapter to this
            // view.
            groupListView = (ListView) groupView.findViewById(R.id.group_list);
            Button cancel = (Button) groupView.findViewById(R.id.cancel);
            LinearLayout creatGroup = (LinearLayout) groupView.findViewById(R.id.creat_group);
            loadCachedGroupList(session);
            fetchGroupList();
            // Each button gets its own listener; GroupDialogListener dispatches on the view id.
            cancel.setOnClickListener(new GroupDialogListener(context));
            confirm.setOnClickListener(new GroupDialogListener(context));
            creatGroup.setOnClickListener(new GroupDialogListener(context));
        }
    }

    // Set by showGroupSelectDialog; parseGroupList binds adapters to it.
    public static ListView groupListView;

    // Removes one leading U+FEFF byte order mark. Null and empty input come back unchanged, and
    // only the first character is checked, so a string starting with two marks keeps one.
    public static final String stripBom(String string) {
        if (!StringUtils.isEmpty(string) && string.startsWith("\uFEFF")) {
            string = string.substring(1);
        }
        return string;
    }

    /**
     * 以新任务方式启动一个Activity
     *
     * @param context 当前的context对象
     * @param cls     所跳转类的class对象
     */
    public static void startNewTask(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        // FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context such as the
        // application, where startActivity otherwise throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 以新任务方式启动一个Activity,并传递参数
     *
     * @param context 当前的context对象
     * @param cls     所跳转类的class对象
     * @param extras  activity传参Bundle对象
     */
    public static void startNewTaskWithExtras(Context context, Class<?> cls,
                                              Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Null extras are skipped and the intent then carries none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResultWithExtras(Activity activity,
                                                        Class<?> cls,
                                                        Bundle extras, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        // Always added, and added before the bundle, so a bundle key "isService" overwrites this
        // value.
        intent.putExtra("isService", "1");
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Hides the keyboard attached to the window that holds field.
    public static void hideKeyboardForField(Context context, EditText field) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    // 根据未读消息更新本地保存的时间和数量
    public static void saveUnreadState(Context context, UnreadMsg data, String time, String num) {
        // time and num are preference keys. An empty server time clears both. A new time replaces
        // both. The same time only lowers the stored count: stored 5 and server 3 writes 3, while
        // server 7 keeps 5. data.num must parse as an int, or parseInt throws
        // NumberFormatException.
        if (StringUtils.isEmpty(data.last_time)) {
            PreferencesUtils.putString(context,
                    time, "");
            PreferencesUtils.putInt(context, num, 0);
        } else {
            String NewLastTime = PreferencesUtils.getString(
                    context, time);
            if (!data.last_time.equals(NewLastTime)) {
                PreferencesUtils.putInt(context, num,
                        Integer.parseInt(data.num));
                PreferencesUtils.putString(context, time, data.last_time);
            } else if (Integer.parseInt(data.num) <= PreferencesUtils.getInt(
                    context, num, 0)) {
                PreferencesUtils.putInt(context, num,
                        Integer.parseInt(data.num));
                PreferencesUtils.putString(context, time, data.last_time);
            }
        }
    }

    // Runs GlideDownloadTask on a new thread; results reach the caller through
    // glideDownLoadListener.
    public static void downloadImage(Context context, String arrayUrl, IGlideDownLoadListener glideDownLoadListener) {
        if (StringUtils.isEmpty(arrayUrl))
            return;
        // The two halves differ only in the scheme tested and no string starts with both, so the
        // test reduces to: no "/" and no "?". A bare name such as "a.jpg" is expanded by
        // toFullImageUrl; full URLs and local paths pass unchanged.
        if (!arrayUrl.startsWith("http:") && !arrayUrl.contains("/")
                && !arrayUrl.contains("?")
                || !arrayUrl.startsWith("https:") && !arrayUrl.contains("/")
                && !arrayUrl.contains("?")) {
            arrayUrl = toFullImageUrl(arrayUrl);
        }
        new Thread(new GlideDownloadTask(context, arrayUrl, glideDownLoadListener)).start();
    }

    // Same as downloadImage, except the task is built with true and isLongPic.
    public static void downloadImageWithFlag(Context context, String arrayUrl, IGlideDownLoadListener glideDownLoadListener, boolean isLongPic) {
        if (StringUtils.isEmpty(arrayUrl))
            return;
        if (!arrayUrl.startsWith("http:") && !arrayUrl.contains("/")
                && !arrayUrl.contains("?")
                || !arrayUrl.startsWith("https:") && !arrayUrl.contains("/")
                && !arrayUrl.contains("?")) {
            arrayUrl = toFullImageUrl(arrayUrl);
        }
        new Thread(new GlideDownloadTask(context, arrayUrl, glideDownLoadListener, true, isLongPic)).start();
    }

    public static void loadImage(String arrayUrl, ImageView iv, Context context) {
        loadImageWithError(arrayUrl, iv, context, R.drawable.iv_error);
    }

    // Routes on the shape of arrayUrl: empty shows errorReId; a scheme-less string containing "/"
    // and no "?" is a local path, shown only when the file exists; any other scheme-less string is
    // a bare name expanded by toFullImageUrl; full URLs go straight to the loaders. Strings
    // containing ".gif" use the GIF loader.
    public static void loadImageWithError(String arrayUrl, ImageView iv, Context context, int errorReId) {
        if (StringUtils.isEmpty(arrayUrl)) {
            iv.setImageResource(errorReId);
            return;
        }
        if (!arrayUrl.startsWith("https:") && !arrayUrl.startsWith("http:")) {
            if (arrayUrl.contains("/") && !arrayUrl.contains("?")) {
                File file = new File(arrayUrl);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    GlideCacheUtils.loadUri(context, uri, iv, errorReId);
                } else {
                    iv.setImageResource(errorReId);
                }
            } else {
                arrayUrl = toFullImageUrl(arrayUrl);
                if (arrayUrl.contains(".gif")) {
                    GlideCacheUtils.loadGif(context, arrayUrl, iv, errorReId);
                } else {
                    GlideCacheUtils.loadUrl(context, arrayUrl, iv, errorReId);
                }
            }
        } else {
            try {
                // URLs containing "Array" get a fixed placeholder set as the background; the image
                // content itself is not changed here.
                if (arrayUrl.contains("Array")) {
                    iv.setBackgroundResource(R.drawable.default_icon_hulu);
                } else if (arrayUrl.contains(".gif")) {
                    GlideCacheUtils.loadGif(context, arrayUrl, iv, errorReId);
                } else {
                    GlideCacheUtils.loadUrl(context, arrayUrl, iv, errorReId);
                }
            } catch (Exception e) {
                iv.setImageResource(errorReId);
            }

        }
    }

    public static void loadImageWithSize(String arrayUrl, ImageView iv, Context context, int sizex, int sizey) {
        loadImageWithSizeAndError(arrayUrl, iv, context, R.drawable.iv_error, sizex, sizey);
    }

    // Same routing as loadImageWithError, but static images are requested at sizex by sizey; GIFs
    // are loaded without a size.
    public static void loadImageWithSizeAndError(String arrayUrl, ImageView iv, Context context, int errorReId, int sizex, int sizey) {
        if (StringUtils.isEmpty(arrayUrl)) {
            iv.setImageResource(errorReId);
            return;
        }
        if (!arrayUrl.startsWith("https:") && !arrayUrl.startsWith("http:")) {
            if (arrayUrl.contains("/") && !arrayUrl.contains("?")) {
                File file = new File(arrayUrl);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    GlideCacheUtils.loadUriSized(context, uri, iv, errorReId, sizex, sizey);
                } else {
                    iv.setImageResource(errorReId);
                }
            } else {
                arrayUrl = toFullImageUrl(arrayUrl);
                if (arrayUrl.contains(".gif")) {
                    GlideCacheUtils.loadGif(context, arrayUrl, iv, errorReId);
                } else {
                    GlideCacheUtils.loadUrlSized(context, arrayUrl, iv, errorReId, sizex, sizey);
                }
            }
        } else {
            try {
                if (arrayUrl.contains("Array")) {
                    iv.setBackgroundResource(R.drawable.default_icon_hulu);
                } else if (arrayUrl.contains(".gif")) {
                    GlideCacheUtils.loadGif(context, arrayUrl, iv, errorReId);
                } else {
                    GlideCacheUtils.loadUrlSized(context, arrayUrl, iv, errorReId, sizex, sizey);
                }
            } catch (Exception e) {
                iv.setImageResource(errorReId);
            }

        }
    }

    // For the logged-in user, whose uid is stored under "uid", a local file saved under
    // "user_icon" wins, then the URL under "user_icon_url"; for anyone else the avatar argument is
    // used. Every path ends in loadCoverImage or the default cover.
    public static void loadAvatar(String uid, ImageView iv, Context context, String avatar) {
        String myUid = PreferencesUtils
                .getString(context, "uid");
        if (!StringUtils.isEmpty(myUid) && myUid.equals(uid)) {
            String localAvatar = PreferencesUtils.getString(
                    CaifuApp.getInstance(), "user_icon", "");
            if (FileUtil.isExistingFile(localAvatar)) {
                loadCoverImage(localAvatar, iv, context);
            } else {
                localAvatar = PreferencesUtils
                        .getString(context, "user_icon_url");
                if (!StringUtils.isEmpty(localAvatar)) {
                    loadCoverImage(localAvatar, iv, context);
                } else {
                    iv.setImageResource(R.drawable.icon_default_cover);
                }
            }
        } else {
            if (!StringUtils.isEmpty(avatar)) {
                loadCoverImage(avatar, iv, context);
            } else {
                iv.setImageResource(R.drawable.icon_default_cover);
            }
        }
    }

    // Cover variant of the loader: the default cover replaces the error image, there is no GIF
    // branch, and "Array" URLs load the placeholder through the cover loader instead of as a
    // background.
    public static void loadCoverImage(String arrayUrl, ImageView iv, Context context) {
        if (TextUtils.isEmpty(arrayUrl)) {
            iv.setImageResource(R.drawable.icon_default_cover);
            return;
        }
        if (!arrayUrl.startsWith("https:") && !arrayUrl.startsWith("http:")) {
            if (arrayUrl.contains("/") && !arrayUrl.contains("?")) {
                File file = new File(arrayUrl);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    GlideCacheUtils.loadCoverUri(context, uri, iv, R.drawable.icon_default_cover);
                } else {
                    iv.setImageResource(R.drawable.icon_default_cover);
                }
            } else {
                arrayUrl = toFullImageUrl(arrayUrl);
                GlideCacheUtils.loadCoverUrl(context, arrayUrl, iv, R.drawable.icon_default_cover);
            }
        } else {
            try {
                if (arrayUrl.contains("Array")) {
                    GlideCacheUtils.loadCoverResource(context, R.drawable.default_icon_hulu, iv, R.drawable.icon_default_cover);
                } else {
                    GlideCacheUtils.loadCoverUrl(context, arrayUrl, iv, R.drawable.icon_default_cover);
                }
            } catch (Exception e) {
                iv.setImageResource(R.drawable.icon_default_cover);
            }

        }
    }

    // Same source choice as loadAvatar, but it loads through loadImage and falls back to iv_error.
    public static void loadAvatarOrError(String uid, ImageView iv, Context context, String avatar) {
        String myUid = PreferencesUtils
                .getString(context, "uid");
        if (!StringUtils.isEmpty(myUid) && myUid.equals(uid)) {
            String localAvatar = PreferencesUtils.getString(
                    CaifuApp.getInstance(), "user_icon", "");
            if (FileUtil.isExistingFile(localAvatar)) {
                loadImage(localAvatar, iv, context);
            } else {
                localAvatar = PreferencesUtils
                        .getString(context, "user_icon_url");
                if (!StringUtils.isEmpty(localAvatar)) {
                    loadImage(localAvatar, iv, context);
                } else {
                    iv.setImageResource(R.drawable.iv_error);
                }
            }
        } else {
            if (!StringUtils.isEmpty(avatar)) {
                loadImage(avatar, iv, context);
            } else {
                iv.setImageResource(R.drawable.iv_error);
            }
        }
    }

    // Decodes with RGB_565, two bytes per pixel instead of four for ARGB_8888, halving memory at
    // the cost of alpha. Returns null when the file cannot be opened; decodeStream also returns
    // null for data it cannot decode.
    static Bitmap decodeLocalBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        Bitmap bitMap = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return bitMap;
        }
        bitMap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitMap;
    }

    // A fully transparent oval, usable as an invisible placeholder drawable.
    public static Drawable createOvalDrawable() {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(Color.TRANSPARENT);
        return oval;
    }

    // Two-digit month, day, hour and minute in local time, with no year.
    public static String currentShortDateTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date());
    }

    // Seventeen digits from year down to millisecond with no separators; saveQrCodeScreenshot uses
    // it in file names, and two calls in the same millisecond return the same value.
    public static String currentTimestamp() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return df.format(date);
    }

    // 订单有效期为15分钟
    public static String getOrderCountdown(Activity activity, String orderTime) {
        // Returns the time left before the deadline as "mm分ss秒", or "0" with a toast once it has
        // passed. Example: an order placed 5 min 30 s ago leaves 900000 - 330000 = 570000 ms,
        // shown as "09分30秒". An unparsable orderTime leaves the calendar at now, which gives close
        // to the full fifteen minutes.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        String formateTime = "";
        // 900000 ms is fifteen minutes; elapsed time exactly equal to it falls to the final else
        // and also returns "0", without a toast.
        if (currentTime - calendar.getTimeInMillis() > 900000L) {
            ToastUtils.show(activity, "该订单已失效");
            formateTime = "0";
        } else if (currentTime - calendar.getTimeInMillis() < 900000L) {
            // Formatting a Date built from a duration reads only its minute and second fields,
            // which is enough for values of at most fifteen minutes.
            Date d = new Date(900000L - (currentTime - calendar.getTimeInMillis()));//计算还有多久过期
            SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
            formateTime = sdf.format(d);
        } else {
            formateTime = "0";
        }
        return formateTime;
    }

    // 订单有效期为15分钟
    public static String getOrderCountdownWithHint(Context context, String orderTime) {
        // Same computation as getOrderCountdown, taking any Context and showing a longer expiry
        // toast.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(orderTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        String formateTime = "";
        if (currentTime - calendar.getTimeInMillis() > 900000L) {
            ToastUtils.show(context, "该订单已失效,请重新购买");
            formateTime = "0";
        } else if (currentTime - calendar.getTimeInMillis() < 900000L) {
            Date d = new Date(900000L - (currentTime - calendar.getTimeInMillis()));//计算还有多久过期
            SimpleDateFormat sdf = new SimpleDateFormat("mm分ss秒");
            formateTime = sdf.format(d);
        } else {
            formateTime = "0";
        }
        return formateTime;
    }

    // 列表分隔符：最后一项为空，否则按类型返回“、”或“&”
    public static String getSeparator(int type, int count, int index) {
        // For count 3, indices 0 and 1 get a separator and index 2 gets "", so three names read
        // "a、b、c" or "a&b&c".
        if (type == 1) {
            return count - 1 == index ? "" : "、";
        }
        return count - 1 == index ? "" : "&";
    }

    public static void watchEmojiInput(EditText edit, Context context) {
        // Registers the shared emojiBlockWatcher and points it at this field; since the watcher
        // restores watchedEdit, it acts on one field at a time.
        watchedContext = context;
        watchedEdit = edit;
        edit.addTextChangedListener(emojiBlockWatcher);
    }

    // 补全图片地址
    public static String toFullImageUrl(String arrayUrl) {
        // Empty input gives "". Strings already on the image or public host, or under the app's
        // folder on external storage, come back unchanged; anything else gets the image host base
        // prefixed, so "a/b.jpg" becomes that base plus "a/b.jpg".
        if (TextUtils.isEmpty(arrayUrl)) {
            return "";
        }
        String imgUrl = "https://img.app.example/" + arrayUrl;
        if (arrayUrl.contains("img.app.example") || arrayUrl.contains("pub.app.example")
                || arrayUrl.contains("/storage/emulated/0/caifu/")) {
            return arrayUrl;
        }
        return imgUrl;
    }

    public static void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus; HIDE_NOT_ALWAYS does not close a keyboard that was
        // opened with SHOW_FORCED.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboardIfActive(Activity activity) {
        InputMethodManager manager
                = (InputMethodManager)
                activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Like hideSoftKeyboard, but also requires the manager to be active and the focused view
        // to have a window token.
        if (manager.isActive()) {
            if (activity.getCurrentFocus() != null) {
                IBinder binder = activity.getCurrentFocus().getWindowToken();
                if (binder != null) {
                    manager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    public static void hideKeyboardAndFinish(final Activity activity) {
        // Hides the keyboard, then finishes the activity 200 ms later so the keyboard closes
        // first. The Handler binds to the calling thread's looper, so call this on the main
        // thread.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                activity.finish();
            }
        };
        handler.postDelayed(runnable, 200);
    }

    // Captures the activity's decor view as it is drawn and saves it as a JPEG under caifu/photo,
    // then registers it with the gallery and shows its path.
    public static void saveQrCodeScreenshot(Activity activity, WindowManager manager) {
        Display display = manager.getDefaultDisplay();

        Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.RGB_565);

        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        // The bitmap from createBitmap is replaced here, so only the drawing cache is written.
        bitmap = view.getDrawingCache();

        // 判断SDCard是否存在
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File appDir = null;
        // App-private storage is used only when external storage is not mounted and is removable;
        // every other case writes to the external storage root.
        if (!sdCardExist && Environment.isExternalStorageRemovable()) { // 没有SD卡
            appDir = new File(activity.getFilesDir(), "/caifu/photo/");
        } else {
            appDir = new File(Environment.getExternalStorageDirectory(), "/caifu/photo/");
        }
        // 如果不存在文件夹则创建
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = "caifu_qrcode_" + AppUtils.currentTimestamp() + ".jpg";
        File dir = new File(appDir, fileName);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(dir);
            // Quality 100; JPEG has no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write returns before the gallery insert and the toast.
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Adds a copy to the media store and then asks the media scanner to index the file, so
            // it shows up in gallery apps.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    dir.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dir.getAbsolutePath())));
        ToastUtils.show(activity, "电子票截图已保存至：" + dir.getAbsolutePath());
    }

    public static void setLocalMoodBadge(Activity activity, TextView badgeView, boolean isWhite, int unReadNum) {
        // Zero or less hides the badge. Counts of 10 or more get the wider background used for two
        // or more digits, and isWhite picks the blue instead of the gray variant.
        if (unReadNum > 0) {
            badgeView.setVisibility(View.VISIBLE);
            if (unReadNum >= 10) {
                if (isWhite) {
                    badgeView.setBackground(activity.getResources().getDrawable(R.drawable.bg_localmood_bule));
                } else {
                    badgeView.setBackground(activity.getResources().getDrawable(R.drawable.bg_localmood_gray));
                }
            } else {
                if (isWhite) {
                    badgeView.setBackground(activity.getResources().getDrawable(R.drawable.bg_localmood_bule_min));
                } else {
                    badgeView.setBackground(activity.getResources().getDrawable(R.drawable.bg_localmood_gray_min));
                }
            }
            badgeView.setText(unReadNum + "");
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    // 根据活动类型标签设置对应的图标
    public static void setStageTagSpan(Activity activity, SpannableString string, String tag, int start, int end) {
        // Maps a two-letter tag to its icon span over start to end; any other tag, including "",
        // gets the "other" icon. tag must be non-null because equals is called on it.
        if (tag.equals("zy")) {
            string.setSpan(new CenterImageSpan(activity, R.drawable.icon_stage_tag_act_show), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (tag.equals("yc")) {
            string.setSpan(new CenterImageSpan(activity, R.drawable.icon_stage_tag_act_pre), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (tag.equals("px")) {
            string.setSpan(new CenterImageSpan(activity, R.drawable.icon_stage_tag_trans), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (tag.equals("jz")) {
            string.setSpan(new CenterImageSpan(activity, R.drawable.icon_stage_tag_act_jz), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (tag.equals("hy")) {
            string.setSpan(new CenterImageSpan(activity, R.drawable.icon_stage_tag_act_meet), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (tag.equals("pj")) {
            string.setSpan(new CenterImageSpan(activity, R.drawable.icon_stage_tag_act_tasting), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (tag.equals("yj")) {
            string.setSpan(new CenterImageSpan(activity, R.drawable.icon_stage_tag_act_yaji), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            string.setSpan(new CenterImageSpan(activity, R.drawable.icon_stage_tag_act_other), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: density 2.75 and 16 dp give 44.0 + 0.5, so 44; 16.2 dp
        // gives 44.55 + 0.5, so 45.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fpixels = metrics.density * dp;
        return (int) (fpixels + 0.5f);
    }

    public static int dipToPx(Context context, int dp) {
        // Truncates instead of rounding: density 1.5 and 3 dp give 4.5, kept as 4 here, where
        // dpToPx returns 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int pxToDp(Context context, float px) {
        // Density 2.75 and 45 px give 16.36 + 0.5, so 16 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static int dpToPxApp(float dp) {
        // Same rounding as dpToPx, but uses the application context, so callers need no context.
        return (int) (dp
                * CaifuApp.getAppContext()
                .getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting: scale 3.3 and 14 sp give 46.2 +
        // 0.5, so 46.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels of the default display, read through the deprecated Display.getWidth.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    // 通过反射替换WebView配置回调中持有的WindowManager
    public static void setConfigCallbackWindowManager(WindowManager windowManager) {
        // Follows the type of WebView's field mWebViewCore, then the type of its mBrowserFrame,
        // then the static sConfigCallback, and if that object exists sets its mWindowManager. When
        // any field is absent the reflection throws, the exception is only logged, and nothing
        // changes.
        try {
            Field configField = WebView.class.getDeclaredField("mWebViewCore").getType()
                    .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
            configField.setAccessible(true);
            Object configCallback = configField.get(null);
            if (configCallback != null) {
                Field managerField = configField.getType().getDeclaredField("mWindowManager");
                managerField.setAccessible(true);
                managerField.set(configCallback, windowManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //动态设置listview的高度
    public static void fitListViewHeight(ListView listView) {
        // Sets the list view's height to every row's measured height plus the dividers, so it
        // shows all rows without scrolling of its own. measure(0, 0) measures each row
        // unconstrained. Example: three 100 px rows and 2 px dividers give 300 + 2 * 2 = 304.
        // Without an adapter nothing changes.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 判断字符串中是否包含英文字母
     *
     * @param string 要判断的字符串
     * @return 包含英文字母为true，否则为false
     */
    public static boolean containsLetter(String string) {
        // Only ASCII letters count; (?i) lets the class also match A to Z, and Chinese characters
        // never match.
        Pattern pattern = Pattern.compile("(?i)[a-z]");
        Matcher matcher = pattern.matcher(string);

        return matcher.find();
    }

    /**
     * 判断字符串中是否包含英文字母（本站链接除外）
     *
     * @param string 要判断的字符串
     * @return 包含英文字母且不是本站链接为true，否则为false
     */
    public static boolean containsLetterOutsideSite(String string) {
        Pattern pattern = Pattern.compile("(?i)[a-z]");
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            // A string that holds an http or https scheme and the site's domain counts as
            // letter-free, even if it has other letters too.
            if (string.contains("app.example") && (string.contains("http://") || string.contains("https://"))) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否全为字母
     *
     * @param string 要判断的字符串
     * @return 全为字母为true，否则为false
     */
    public static boolean isLettersOnly(String string) {
        // Requires at least one character, so "" returns false.
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher matcher = pattern.matcher(string);

        return matcher.matches();
    }


    /**
     * 判断字符串中是否全是中文
     */
    public static boolean isAllChinese(String string) {
        // Only U+4E00 to U+9FA5 counts, so Chinese punctuation fails; "" returns true because the
        // loop runs zero times.
        String regex = "[\u4e00-\u9fa5]";  //匹配中文
        Pattern pattern = Pattern.compile(regex);
        char[] chars = string.toCharArray();    //转换字符数组

        for (char string_char : chars) {
            Matcher matcher = pattern.matcher(String.valueOf(string_char));

            if (!matcher.matches()) {
                return false;  //如果有一个字不匹配即说明不全为中文
            }
        }
        return true;  //全在匹配中文通过
    }


    /**
     * 正则表达式，仅支持数字
     */
    public static boolean isDigitsOnly(String string) {
        // The "*" allows an empty match, so "" returns true.
        String regex = "[0-9]*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    public static boolean isLandlineOrMobile(String phone) {

        // Two alternatives: an optional 0, then 1 and ten digits, such as "13812345678"; or an
        // optional area code of 0 plus 10, 2x or three digits, an optional hyphen, and a 7 or 8
        // digit local number not starting with 0, such as "010-12345678" or "5551234".
        Pattern pattern = Pattern.compile("^(0?1[0-9]{10})$|^((0(10|2[0-9]|[3-9][0-9]{2}))?-?[1-9][0-9]{6,7})$"); // 验证固话和手机号
        Matcher matcher = pattern.matcher(phone);

        return matcher.matches();
    }

    public static boolean isPhoneNumber(String phone) {

        // Same pattern as isLandlineOrMobile.
        Pattern pattern = Pattern.compile("^(0?1[0-9]{10})$|^((0(10|2[0-9]|[3-9][0-9]{2}))?-?[1-9][0-9]{6,7})$"); // 验证固话和手机号
        Matcher matcher = pattern.matcher(phone);

        return matcher.matches();
    }

    /**
     * 判断是否是手机号
     */
    public static boolean isMobileNumber(String phone) { // 验证手机号
        // Eleven characters: 1, one character from the class, then nine digits; "13812345678"
        // matches and "12812345678" does not.
        Pattern pattern = Pattern.compile("^1[3|4|5|7|8][0-9]\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public static boolean isHttpUrl(String url) {
        Pattern pattern = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    /**
     * 返回是否点击过于频繁（500毫秒内）
     *
     * @return 是否点击过快；
     */
    public static boolean isDoubleClick() {
        // True for a click less than 500 ms after the last accepted one. Only accepted clicks move
        // lastClickTime, so taps every 300 ms are accepted every second tap (0 yes, 300 no, 600
        // yes). A delta of zero or less counts as not fast and resets the time.
        boolean isFastClick;
        long now = System.currentTimeMillis();
        long deltaTime = now - lastClickTime;
        if (0 < deltaTime && deltaTime < 500) {
            isFastClick = true;
        } else {
            isFastClick = false;
            lastClickTime = now;
        }
        return isFastClick;
    }

    /**
     * 返回是否点击过于频繁；
     *
     * @param millisecond 间隔时间；
     * @param toastTips   是否显示toast提示语
     * @return 是否点击过快；
     */
    public static boolean isOperationTooFrequent(Context context, int millisecond, boolean toastTips) {
        // Same rule as isDoubleClick with a caller-chosen window; the optional toast shows
        // string_operatefre with duration argument 1.
        boolean isFastClick;
        long now = System.currentTimeMillis();
        long deltaTime = now - lastClickTime;
        if (0 < deltaTime && deltaTime < millisecond) {
            isFastClick = true;
            if (toastTips)
                ToastUtils.show(context, context.getResources().getString(R.string.string_operatefre), 1);
        } else {
            isFastClick = false;
            lastClickTime = now;
        }
        return isFastClick;
    }

    /**
     * 利用正则表达式取得字符串中两个字符串之间值
     *
     * @param specialStr 源字符串
     * @param startStr   介于之间的开头字符
     * @param endStr     介于之间的结尾字符
     * @return 两个字符串之间的值（有多处匹配时取最后一处）
     */
    public static String extractBetween(String specialStr, String startStr, String endStr) {
        // startStr and endStr are regex fragments, not literal text, so characters such as "." or
        // "[" need escaping, and the middle must be one or more word characters. Example:
        // ("id=5;id=7;", "id=", ";") returns "7"; no match returns null.
        String result = null;
        String regex = startStr + "(\\w+)" + endStr;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(specialStr);
        while (matcher.find()) {
            result = matcher.group(1);
        }
        return result;
    }

    /**
     * 请求地址数据，成功后打开城市选择页
     *
     * @param activity   当前activity
     * @param requesCode 请求码
     */
    public static void fetchAddressForResult(Activity activity, int requesCode) {
        // Shows a loading dialog, then posts a signed request for address data. Every outcome
        // dismisses the dialog; with status 1 the parsed AddressBean is passed under
        // "intent_address" to CityPopActivity, opened for result with requesCode.
        DialogUtils.showLoadingDialog(activity, "加载中……");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/common/getAddress", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        DialogUtils.dismissLoadingDialog();
                        ToastUtils.show(activity,
                                activity.getString(R.string.string_info_timeout));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        arg0.result = stripBom(arg0.result);
                        String result = arg0.result;
                        AddressBean addressBean;
                        try {
                            addressBean = new Gson().fromJson(result, AddressBean.class);
                        } catch (JsonSyntaxException e) {
                            DialogUtils.dismissLoadingDialog();
                            ToastUtils.show(activity,
                                    activity.getString(R.string.string_info_exception));
                            return;
                        }

                        // A null bean, which Gson returns for an empty body, is handled like any
                        // non-1 status.
                        if (addressBean != null && addressBean.getStatus() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("intent_address", addressBean);
                            startActivityForResultWithExtras(activity,
                                    CityPopActivity.class, bundle, requesCode);
                            DialogUtils.dismissLoadingDialog();
                        } else {
                            DialogUtils.dismissLoadingDialog();
                            ToastUtils.show(activity,
                                    activity.getString(R.string.string_info_exception));
                        }

                    }
                });
    }

    /**
     * 支持http，ftp，https；识别携带端口号的形式。网址替换为“点击链接进入”，并记录其位置
     */
    static String parseWebLinks(String needParseStr) {

        // Matches http, ftp or https URLs with a host name or dotted IPv4 address, optional
        // ":port" parts and an optional path. In the first pass each match is replaced by the
        // six-character label "点击链接进入".
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(needParseStr);

        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "点击链接进入");
        }
        matcher.appendTail(sb);

        clickWebs = new ArrayList<ClickWeb>();// 创建自定义链接

        String cleanText = cleanMentionMarkup(needParseStr);
        Matcher urlMatcher = pattern.matcher(cleanText);

        while (urlMatcher.find()) {
            String url = urlMatcher.group();
            ClickWeb clickWeb = new ClickWeb();
            clickWeb.start = urlMatcher.start();
            clickWeb.webWrl = url;
            if (isNotEmptyList(clickWebs)) {
                int extraLenght = 0;
                for (ClickWeb earlier : clickWebs) {
                    extraLenght = (earlier.webWrl.length() - "点击链接进入".length()) + extraLenght;
                }
                clickWeb.start -= extraLenght;
            }
            clickWebs.add(clickWeb);
        }
        // clickWebs now holds one entry per URL in order of appearance.
        return sb.toString();
    }

    // Builds the measuring copy for parseWebLinks: each "[name]" that Emoticon.findByName knows
    // becomes "?", each "@uid/nickname@" becomes "@nickname", and unknown bracket names stay as
    // they are.
    private static String cleanMentionMarkup(String text) {
        Pattern aPattern = Pattern
                .compile("@[0-9]+/([\u4e00-\u9fa5]|[0-9])+@");
        Matcher aMatcher = aPattern.matcher(text);

        Pattern emoPattern = Pattern.compile("(\\[[\u4e00-\u9fa5]+\\])");
        Matcher emoMatcher = emoPattern.matcher(text);

        while (emoMatcher.find()) {
            String temp = emoMatcher.group();
            // 判断是否合法
            if (Emoticon.findByName(temp.replace("[", "")
                    .replace("]", "")) != null) {
                text = text.replace(temp, "?");
            }
        }
        while (aMatcher.find()) {
            String temp = aMatcher.group();
            String nickname = temp.substring(temp.indexOf("/") + 1,
                    temp.length() - 1);
            text = text.replaceFirst(temp, "@" + nickname);
        }
        return text;
    }

    /**
     * 将“@uid/昵称@”替换为“@昵称”，并记录被@的人及其位置
     */
    static String parseAtPersons(String needParseStr) {

        // Rewrites each "@uid/nickname@" to "@nickname" in the returned text and records uid,
        // nickname and start in atPersons. Example: "hi @12/小明@" gives "hi @小明" with uid "12",
        // nickname "小明" and start 3.
        String copyStr = needParseStr;
        String regex = "@[0-9]+/([\u4e00-\u9fa5]|[0-9])+@";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(copyStr);

        atPersons = new ArrayList<AtPerson>();// 创建自定义链接

        Pattern emoPattern = Pattern.compile("(\\[[\u4e00-\u9fa5]+\\])");
        Matcher emoMatcher = emoPattern.matcher(copyStr);

        // Known emoticons become "?" in the copy only, so offsets count each as one character
        // while the returned text keeps the brackets.
        while (emoMatcher.find()) {
            String temp = emoMatcher.group();
            // 判断是否合法
            if (Emoticon.findByName(temp.replace("[", "")
                    .replace("]", "")) != null) {
                copyStr = copyStr.replace(temp, "?");
            }
        }

        while (matcher.find()) {

            String mention = matcher.group();
            AtPerson at = new AtPerson();
            int slash = mention.indexOf("/");
            String uid = mention.substring(1, slash);
            String nickname = mention.substring(slash + 1, mention.length() - 1);
            // indexOf finds the first remaining occurrence; earlier mentions are already shortened
            // in copyStr, so the offset is in final-text coordinates.
            int start = copyStr.indexOf(mention);
            at.uid = uid;
            at.nickname = nickname;
            at.start = start;

            // replaceFirst treats mention as a regex. The mention pattern only lets digits, "/",
            // "@" and CJK characters through, and none of these are regex metacharacters here.
            copyStr = copyStr.replaceFirst(mention, "@" + nickname);
            needParseStr = needParseStr.replaceFirst(mention, "@" + nickname);
            atPersons.add(at);
        }
        return needParseStr;
    }

    static String replaceUidTags(String needParseStr) {
        // Turns "<uid>12/小明</uid>" into "@12/小明@", the form parseAtPersons recognises; bodies
        // other than digits, a slash and CJK or digits are left untouched.
        String regex = "<uid>[0-9]+/([\u4e00-\u9fa5]|[0-9])+</uid>";
        Pattern pattern = Pattern.compile(regex);
        Matcher mathcer = pattern.matcher(needParseStr);

        StringBuffer sb = new StringBuffer();

        while (mathcer.find()) {
            String uidTag = mathcer.group();
            // appendReplacement treats "$" and "\" specially, but the replacement holds only
            // digits, "/", "@" and CJK characters, so it is inserted literally.
            mathcer.appendReplacement(sb, uidTag.replace("<uid>", "@").replace
                    ("</uid>", "@"));
        }
        mathcer.appendTail(sb);
        return sb.toString();
    }

    // 带网址链接的文本加载
    static SpannableString buildRichText(TextView textView, String serverStr, Context context, String fontSize) {
        // Tags become mentions, HTML is decoded to plain text, links are replaced, mentions
        // shortened, emoticons drawn at the line height for fontSize, and clickable spans added.
        // The result is returned, not set on textView, so the caller must set it; the touch
        // listener reads whatever text the view holds.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        serverStr = Html.fromHtml(replaceUidTags(serverStr)).toString();

        SpannableString string = null;

        String str = parseAtPersons(parseWebLinks(serverStr));
        Spanned sp = null;
        // Unknown fontSize values use Emoticon.parseHtml without a size; a null fontSize throws,
        // because a switch on a String calls hashCode.
        switch (fontSize) {
            case "font_small":
                sp = Emoticon.parseHtmlSized(str, context, getTextHeight(context.getResources().getDimension(R.dimen.font_small)));
                break;
            case "font_msmall":
                sp = Emoticon.parseHtmlSized(str, context, getTextHeight(context.getResources().getDimension(R.dimen.font_msmall)));
                break;
            case "font_xsmall":
                sp = Emoticon.parseHtmlSized(str, context, getTextHeight(context.getResources().getDimension(R.dimen.font_xsmall)));
                break;
            case "font_normal":
                sp = Emoticon.parseHtmlSized(str, context, getTextHeight(context.getResources().getDimension(R.dimen.font_normal)));
                break;
            case "font_medium":
                sp = Emoticon.parseHtmlSized(str, context, getTextHeight(context.getResources().getDimension(R.dimen.font_medium)));
                break;
            case "font_medium_big":
                sp = Emoticon.parseHtmlSized(str, context, getTextHeight(context.getResources().getDimension(R.dimen.font_medium_big)));
                break;
            default:
                sp = Emoticon.parseHtml(str, context);
                break;
        }
        string = buildLinkedText(context, sp);
        // Maps a touch to a character offset and fires the first ClickableSpan there. DOWN and UP
        // on a link are both consumed and only UP clicks; touches elsewhere return false so the
        // view's own handling continues.
        textView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CharSequence text = ((TextView) v).getText();
                Spannable stext = Spannable.Factory.getInstance().newSpannable(
                        text);
                TextView widget = (TextView) v;
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    if (widget != null) {
                        // Converts view coordinates into layout coordinates by removing padding
                        // and adding scroll.
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();

                        x += widget.getScrollX();
                        y += widget.getScrollY();
                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        // getSpans(off, off) returns spans covering or touching off; where spans
                        // overlap, such as a number inside a link label, links[0] wins.
                        ClickableSpan[] links = stext.getSpans(off, off,
                                ClickableSpan.class);

                        if (links.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                links[0].onClick(widget);
                            }
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        return string;
    }

    /**
     * 为文本中的@人、电话、手机号、邮箱和网址添加点击事件
     */
    public static SpannableString buildLinkedText(Context context, Spanned sp) {
        // Applies every linker to a copy of sp. Mention and link spans come from the static lists,
        // so parseAtPersons and parseWebLinks must have run on the same text first; phones,
        // mobiles and emails are found by regex here.
        SpannableString string = new SpannableString(sp);

        linkifyAtPersons(string, context);

        // 给字符串中的号码添加监听事件，添加到拨号界面
        linkifyPhoneNumbers(string, context);
        linkifyMobileNumbers(string, context);

        // 给字符串中的邮箱添加监听事件
        linkifyEmails(string, context);

        // 给字符串中的网址添加监听事件
        linkifyWebLinks(string, context);

        return string;
    }

    private static void linkifyMobileNumbers(SpannableString string,
                                             Context context) {
        // Unanchored, so an eleven-digit run inside a longer number also matches; the listener
        // gets type 0, as landlines do.
        Pattern mobilePattern = Pattern.compile("1[3|4|5|7|8][0-9]\\d{8}");
        Matcher mobileMatcher = mobilePattern.matcher(string);
        while (mobileMatcher.find()) {
            String matchedStr = mobileMatcher.group();

            ChatTextLinkListener listener = new ChatTextLinkListener(matchedStr,
                    0, context);
            int phoneNUmLenght = mobileMatcher.start() + matchedStr.length();

            string.setSpan(listener, mobileMatcher.start(), phoneNUmLenght,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static void linkifyPhoneNumbers(SpannableString string,
                                            Context context) {
        // 给字符串中的号码添加监听事件，添加到拨号界面
        Pattern landlinePhonePattern = Pattern
                .compile("(\\d{3}-\\d{8}|\\d{4}-\\d{7})");
        // Landlines as three digits, a hyphen and eight digits, or four digits, a hyphen and seven
        // digits, such as "010-12345678" or "0755-1234567".
        Matcher phoneMatcher = landlinePhonePattern.matcher(string);
        while (phoneMatcher.find()) {
            String matchedStr = phoneMatcher.group();

            ChatTextLinkListener listener = new ChatTextLinkListener(matchedStr,
                    0, context);
            int phoneNUmLenght = phoneMatcher.start() + matchedStr.length();

            string.setSpan(listener, phoneMatcher.start(), phoneNUmLenght,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static void linkifyEmails(SpannableString string, Context context) {
        Pattern emailMatcher = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = emailMatcher.matcher(string);
        while (matcher.find()) {
            String matchedStr = matcher.group();
            ChatTextLinkListener listener = new ChatTextLinkListener(matchedStr,
                    1, context);
            int phoneNUmLenght = matcher.start() + matchedStr.length();

            string.setSpan(listener, matcher.start(), phoneNUmLenght,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    // 为替换后的“点击链接进入”文字添加对应网址的点击事件
    private static void linkifyWebLinks(SpannableString string,
                                        Context context) {
        // Spans the "点击链接进入" labels at the offsets parseWebLinks recorded, with type 2; an entry
        // whose label would run past the end of the text is skipped instead of throwing.
        int stringLength = string.length();
        if (isNotEmptyList(clickWebs)) {
            for (ClickWeb webLink : clickWebs) {
                ChatTextLinkListener listener = new ChatTextLinkListener(
                        webLink.webWrl, 2, context);
                int endIndex = webLink.start
                        + "点击链接进入".length();
                if (webLink.start < stringLength && endIndex <= stringLength) {
                    string.setSpan(listener, webLink.start, endIndex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    public static void linkifyText(String needAddLider, Context context, TextView textView) {
        // Lighter linker for fixed text: landlines of the form "021-" plus eight digits,
        // optionally prefixed "86-", emails, and two fixed site address prefixes; unlike
        // buildLinkedText it sets the text itself.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString string = new SpannableString(needAddLider);
        // 给字符串中的号码添加监听事件，添加到拨号界面
        Pattern landlinePhonePattern = Pattern.compile("(021-\\d{8}|86-021-\\d{8})");
        Matcher phoneMatcher = landlinePhonePattern.matcher(string);
        while (phoneMatcher.find()) {
            String matchedStr = phoneMatcher.group();

            ChatTextLinkListener listener = new ChatTextLinkListener(matchedStr, 0, context);
            int phoneNUmLenght = phoneMatcher.start() + matchedStr.length();

            string.setSpan(listener, phoneMatcher.start(), phoneNUmLenght, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // 给字符串中的邮箱添加监听事件
        linkifyEmails(string, context);

        // 给字符串中的网址添加监听事件
        Pattern pattern = Pattern.compile("(http://www.app.example|http://sns.app.example)");
        Matcher matcher = pattern.matcher(string);
        while (matcher.find()) {
            String matchedStr = matcher.group();
            ChatTextLinkListener listener = new ChatTextLinkListener(matchedStr, 2, context);
            int phoneNUmLenght = matcher.start() + matchedStr.length();

            string.setSpan(listener, matcher.start(), phoneNUmLenght, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(string);
    }

    public static void linkifyHashtags(SpannableString string, String source, Context context, View textView, Handler handler) {
        // Pairs the n-th "#…#" match in source with the n-th in string, linking string's position
        // with source's text as type 4; the pairing relies on both holding the same hashtags in
        // the same order. The body excludes "#", "|" and ".", so "#a.b#" is not a tag.
        Pattern sourcePattern = Pattern.compile("#([^\\#|.]+)#");
        Matcher sourceMatcher = sourcePattern.matcher(source);

        Pattern p = Pattern.compile("#([^\\#|.]+)#");
        Matcher m = p.matcher(string);

        while (sourceMatcher.find() && m.find()) {
            String sourceMatcherStr = sourceMatcher.group();
            String matchedStr = m.group();
            // A pair whose source match contains U+FFFC, the object replacement character, gets no
            // span but still advances both matchers.
            if (!sourceMatcherStr.contains("\uFFFC")) {
                ChatTextLinkListener listener = new ChatTextLinkListener(sourceMatcherStr, 4, context, handler);
                int phoneNUmLenght = m.start() + matchedStr.length();

                string.setSpan(listener, m.start(), phoneNUmLenght, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void linkifyAtPersons(SpannableString string, Context context) {
        if (isNotEmptyList(atPersons)) {
            for (AtPerson person : atPersons) {

                ChatTextLinkListener listener = new ChatTextLinkListener(
                        person.nickname, 3, context, person.uid);

                // For "@小明" at start 3 the span covers 3 to 6, the "@" plus the nickname.
                int endIndex = person.start
                        + person.nickname.length() + 1;
                try {
                    string.setSpan(listener, person.start, endIndex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getTextHeight(float textSize) {
        // Height of one line at textSize: descent minus the negative ascent, rounded up; ascent
        // -37.1 and descent 9.8 give 46.9, so 47 px. The rich-text methods pass it as the emoticon
        // size.
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static LatLng bdToGcjCoordinate(double bd_lon, double bd_lat) {

        double z = 0, theta = 0, gg_lng, gg_lat;

        double x_pi = Math.PI * 3000.0 / 180.0;

        double gcj_lat;

        double gcj_lng;
        // Shifts the input by fixed offsets, takes radius and angle with small sine and cosine
        // corrections, and converts back to x and y. Both results are rounded half up to six
        // decimals; LatLng takes latitude first, the reverse of the argument order.
        double x_temp = bd_lon - 0.0065;
        double y_temp = bd_lat - 0.006;

        z = Math.sqrt(x_temp * x_temp + y_temp * y_temp)
                - 0.00002 * Math.sin(y_temp * x_pi);

        theta = Math.atan2(y_temp, x_temp) - 0.000003 * Math.cos(x_temp * x_pi);

        gg_lng = z * Math.cos(theta);

        gg_lat = z * Math.sin(theta);
        BigDecimal lon = new BigDecimal(gg_lng);
        gcj_lng = lon.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();

        BigDecimal lat = new BigDecimal(gg_lat);
        gcj_lat = lat.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        return new LatLng(gcj_lat, gcj_lng);
    }

    public static String getTextBeforeSpiritFlag(Context context, String apiTalk) {
        // Text before the first "spirit_flag"; null when apiTalk is empty or lacks the marker.
        // "abcspirit_flagxyz" gives "abc", and getTextAfterSpiritFlag gives "xyz".
        String talk = null;
        if (!StringUtils.isEmpty(apiTalk)) {
            if (apiTalk.contains("spirit_flag")) {
                talk = apiTalk.substring(0, apiTalk.indexOf("spirit_flag"));
            }
        }
        return talk;
    }

    public static String getTextAfterSpiritFlag(Context context, String apiTalk) {
        // Text after the first marker; a marker at the very end gives "".
        String talk = null;
        if (!StringUtils.isEmpty(apiTalk)) {
            if (apiTalk.contains("spirit_flag")) {
                talk = apiTalk.substring(apiTalk.indexOf("spirit_flag") + "spirit_flag".length(), apiTalk.length());
            }
        }
        return talk;
    }

    public static String nullToEmpty(String str) {
        // Null, "" and "null" in any case, such as "NULL", give ""; other strings come back
        // unchanged.
        return TextUtils.isEmpty(str) || "null".equals(str.toLowerCase()) ? "" : str;
    }

    /**
     * 提取“sid”与“stage_name”之间的内容
     *
     * @param needParseStr 需要处理的字符串
     */
    public static String extractStageName(String needParseStr) {

        // The greedy group runs from the first "sid" to the last "stage_name" on a line, and "."
        // stops at line breaks, so across lines the last line's match wins. "sid=12&stage_name=x"
        // gives "=12&"; no match gives null.
        String regex = "sid(.*)stage_name";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(needParseStr);
        String stagName = null;
        while (matcher.find()) {
            stagName = matcher.group(1);
        }
        return stagName;
    }

    /**
     * 精确到2位小数
     */
    @SuppressLint("UseValueOf")
    public static String formatDecimal(String arrayStr) {
        // Rounds to at most two decimals and drops trailing zeros: "3.14159" becomes "3.14" and
        // "2.50" becomes "2.5". DecimalFormat rounds HALF_EVEN by default. Empty or null gives
        // "0", and text that is not a number comes back unchanged.
        if (!StringUtils.isEmpty(arrayStr)) {
            if ("0".equals(arrayStr)) {
                arrayStr = "0";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                try {
                    arrayStr = decimalFormat.format(new Double(arrayStr));
                } catch (Exception e) {
                }
            }
        } else {
            arrayStr = "0";
        }
        return arrayStr;
    }

    /**
     * 判断金额是否合法，正则表达式 ^(([1-9]\d{0,9})|0)(\.\d{1,2})?$
     */
    public static boolean isValidAmount(String strAmount) {
        // Integer part 0 or one to ten digits without a leading zero, with an optional one or two
        // decimals: "0.5" and "12.34" pass, "01", "1." and "1.234" fail.
        Pattern AmountPattern = Pattern
                .compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher matcher = AmountPattern.matcher(strAmount);
        return matcher.matches();
    }

    /**
     * 解析时间形式为"yyyy-MM-dd HH:mm:ss"的字符串，返回多少毫秒
     */
    public static long parseDateTimeMillis(String needParseStr) {
        // Unparsable input returns the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        try {
            d = sdf.parse(needParseStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        // Checks at most 40 running services and compares each full class name; on newer platform
        // versions getRunningServices lists only the caller's own services.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(40);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString()
                    .equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static boolean isValidJson(String json) {
        // Only a JSON object counts, so "[1,2]" and "" fail; a leading byte order mark is stripped
        // first.
        json = stripBom(json);
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public static int getJsonStatus(String json) {
        // -1 when json does not parse as an object or "status" is missing or not an integer; no
        // byte order mark is stripped here.
        int status = -1;
        try {
            JSONObject obj = new JSONObject(json);
            status = obj.getInt("status");
        } catch (JSONException e) {

        }
        return status;
    }

    public static String maskPhoneNumber(String number) {
        // Keeps the first three and last four characters and stars the rest: "13812345678" gives
        // "138****5678". Empty or null gives "". Fewer than four characters makes substring throw;
        // from four to seven the kept parts overlap and no stars are added.
        int len = 0;
        String start = "";
        String end = "";
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(number)) {
            len = number.length();
            start = number.substring(0, 3);
            end = number.substring(number.length() - 4, number.length());
            for (int i = 0; i < len - 7; i++) {
                sb.append("*");
            }
        }
        return start + sb + end;
    }

    public static boolean isShareDataValid(ShareData share) {
        if (share != null && share.id != null) {
            return true;
        }
        return false;
    }

    /**
     * 检查密码合法
     */
    public static boolean isValidPassword(Context context, String password) {
        // Five to 25 ASCII letters or digits, not all letters: "abc12" and "12345" pass, "abcde"
        // and "ab_12" fail.
        Pattern pswPattern = Pattern.compile("^[A-Za-z0-9]{5,25}$");
        Pattern pattern = Pattern.compile("^[a-zA-Z]*$");
        Matcher m = pattern.matcher(password);
        if (!pswPattern.matcher(password).matches() || m.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isAllSameChar(String arrayStr) {
        // Null throws IllegalArgumentException; "" and single characters count as all the same.
        if (arrayStr == null)
            throw new IllegalArgumentException("Input string should not be null.");
        if (arrayStr.length() < 2)
            return true;
        char first = arrayStr.charAt(0);
        for (int i = 1; i < arrayStr.length(); i++) {
            if (arrayStr.charAt(i) != first) {
                return false;
            }
        }
        return true;
    }

    /**
     * 统一String的换行方式为LF
     */
    public static String normalizeNewlines(String str) {
        // Each "\r" becomes "\n", so "\r\n" turns into a blank line, then runs of three or more
        // newlines are cut to two: "a\r\nb" gives "a\n\nb", and "a\n\n\n\nb" gives "a\n\nb".
        if (str.contains("\r")) {
            str = str.replaceAll("\r", "\n");
        }
        if (str.contains("\n")) {
            str = str.replaceAll("\n\n+", "\n\n");
        }
        return str;
    }

    public static boolean isNotEmptyList(List<?> arrayList) {
        // True only for a non-null list with at least one element.
        if (arrayList != null && arrayList.size() > 0 && !arrayList.isEmpty()) {
            return true;
        }
        return false;
    }

    public static String fixXmlTags(String inputString) {
        // The XML declaration is first rewritten without its outer brackets so they survive
        // escaping, and restored at the end; only attribute-free tags of letters and digits are
        // collected, so tags with attributes end up escaped.
        List<String> tags = new ArrayList<String>();
        String str = inputString.replace("<?xml", "?xml").replace(
                "\"UTF-8\"?>", "\"UTF-8\"?");
        String regex = "<([a-zA-Z0-9]+)>";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        while (m.find()) {
            tags.add(m.group(1));
        }
        for (int i = 0; i < tags.size(); i++) {
            // Tags written without attributes are swapped for "^^", "##/" and "~~/" markers, every
            // remaining "<" and ">" is escaped, and the markers are turned back into tags.
            // Example: "<b>1<2</b>" becomes "<b>1&lt;2</b>". Input that already contains those
            // marker sequences is also turned into brackets.
            str = str.replaceAll("<" + tags.get(i) + ">", "^^" + tags.get(i) + "~~/")
                    .replaceAll("</" + tags.get(i) + ">", "##/" + tags.get(i)
                            + "~~/");
        }
        str = str.replaceAll("<", "&lt;").replace(">", "&gt;").replace("^^",
                "<").replace("~~/", ">").replace("##/", "</").replace("?xml",
                "<?xml").replace("\"UTF-8\"?", "\"UTF-8\"?>");
        return str;
    }

    /**
     * 判断当前网络是否可用
     *
     * @param context
     * @return 1、如果网络状态不可用，返回false
     * 2、如果网络可用，则返回true
     */
    public static boolean isNetworkConnected(Context context) {
        // True when any network reports CONNECTED; a null manager or null list gives false.
        // getAllNetworkInfo is deprecated on newer platform versions.
        ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
        if (netInfo != null) {
            for (NetworkInfo info : netInfo) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Resources getDefaultResources(Context context) {
        // Resets the context's Resources to a default Configuration in place and returns the same
        // object, so later lookups through it elsewhere also see defaults such as a font scale of
        // 1.
        Resources resources = context.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,
                resources.getDisplayMetrics());
        return resources;
    }


    /**
     * add group
     *
     * @param name
     */
    public static void addGroup(String name) {
        // An empty name is left out of the request. The reply goes to addGroupCallback, which
        // needs context and editDialog already set.
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(name)) {
            params.addBodyParameter("name", name);
        }
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/follow/addGroup", params, addGroupCallback);
    }

    public static void fetchGroupList() {
        // The reply goes to groupListCallback, which needs context, session, cacheManager and
        // groupListView set by showGroupSelectDialog.
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/follow/getGroupList", params, AppUtils.groupListCallback);
    }

    // 更新未读消息数
    public static void updateBadgeCount(final Activity activity, final BadgeView badge, final TextView badgeView) {
        // Reads the count stored under AppConstants.emptyStringThree and treats negatives as zero;
        // badgeView is hidden in both branches, and only badge shows the number.
        int count = PreferencesUtils.getInt(activity, AppConstants.emptyStringThree, 0);
        if (count < 0) count = 0;
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
            badge.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.GONE);
            badge.setVisibility(View.VISIBLE);
            badge.setBadgeCount(count);
        }
    }

    public static void updateRongUnreadBadge(final BadgeView inboxBadge) {
        // Adds the notice count from preferences, the unread count delivered in msg.what, and
        // AppConstants.tabIndex, each clamped at zero: 2 + 3 + 0 shows 5. The Handler binds to the
        // calling thread's looper, so the badge is updated on that thread.
        RongCloudEvent.getInstance().updateRongUnreadCount(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int noticeUnread = PreferencesUtils.getInt(CaifuApp.getInstance(), AppConstants.emptyStringOne, 0);
                int tabIndex = AppConstants.tabIndex;
                int rongUnread = msg == null ? 0 : msg.what;
                if (noticeUnread < 0) {
                    noticeUnread = 0;
                }
                if (rongUnread < 0) {
                    rongUnread = 0;
                }
                if (tabIndex < 0) {
                    tabIndex = 0;
                }
                int unreadCount = noticeUnread + rongUnread + tabIndex;
                if (unreadCount <= 0) {
                    inboxBadge.setVisibility(View.GONE);
                } else {
                    inboxBadge.setVisibility(View.VISIBLE);
                    inboxBadge.setBadgeCount(unreadCount);
                }
            }
        });
    }


    /**
     * 在listview加载更多前,根据返回的数据判断是否继续上拉加载,
     */
    public static void setListPullLoadEnable(XListView lv, List<?> arrayList) {
        // Pull-to-load stays on only while the last page returned items; an empty or null page
        // turns it off.
        if (isNotEmptyList(arrayList))
            lv.setPullLoadEnable(true);
        else
            lv.setPullLoadEnable(false);
    }

    /**
     * 在listview加载更多前,根据返回的数据判断是否继续上拉加载,
     */
    public static void setScrollPullLoadEnable(XScrollView lv, List<?> arrayList) {
        // Same rule for XScrollView.
        if (isNotEmptyList(arrayList))
            lv.setPullLoadEnable(true);
        else
            lv.setPullLoadEnable(false);
    }

    public static void setRichTextCollapsible(CollapsibleTextView contentTxt, String comment, final Context context, String fontSize) {
        // Like buildRichText, but HTML markup is kept, newlines become "<br>", hashtags are linked
        // when "#" occurs, and the text is set on contentTxt here.
        String msgBuilder = formatRichText(comment);
        Spanned display = null;
        switch (fontSize) {
            case "font_small":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_small)));
                break;
            case "font_msmall":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_msmall)));
                break;
            case "font_xsmall":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_xsmall)));
                break;
            case "font_normal":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_normal)));
                break;
            case "font_medium":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_medium)));
                break;
            case "font_medium_big":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_medium_big)));
                break;
            default:
                display = Emoticon.parseHtml(msgBuilder, context);
                break;
        }
        SpannableString sp = buildLinkedText(context, display);
        // Hashtag spans pair matches in msgBuilder with matches in sp by order; no handler is
        // passed.
        if (msgBuilder.contains("#"))
            linkifyHashtags(sp, msgBuilder, context, contentTxt, null);// 亮色
        contentTxt.setText(sp);
        contentTxt.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CharSequence text = ((TextView) v).getText();
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                TextView widget = (TextView) v;
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    // Top padding is subtracted only when positive; the rest of the touch mapping
                    // matches buildRichText.
                    if (widget.getTotalPaddingTop() > 0) {
                        y -= widget.getTotalPaddingTop();
                    }
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] links = stext.getSpans(off, off, ClickableSpan.class);

                    if (links.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            links[0].onClick(widget);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static void setRichText(TextView contentTxt, String text, final Context context, String fontSize) {
        // Same as setRichTextCollapsible, for a plain TextView.
        String msgBuilder = formatRichText(text);
        Spanned display = null;
        switch (fontSize) {
            case "font_small":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_small)));
                break;
            case "font_msmall":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_msmall)));
                break;
            case "font_xsmall":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_xsmall)));
                break;
            case "font_normal":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_normal)));
                break;
            case "font_medium":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_medium)));
                break;
            case "font_medium_big":
                display = Emoticon.parseHtmlSized(msgBuilder, context, getTextHeight(context.getResources().getDimension(R.dimen.font_medium_big)));
                break;
            default:
                display = Emoticon.parseHtml(msgBuilder, context);
                break;
        }
        SpannableString sp = buildLinkedText(context, display);//显示span，分类型
        if (msgBuilder.contains("#"))
            linkifyHashtags(sp, msgBuilder, context, contentTxt, null);// 亮色
        contentTxt.setText(sp);
        contentTxt.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CharSequence text = ((TextView) v).getText();
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                TextView widget = (TextView) v;
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= widget.getTotalPaddingLeft();
                    if (widget.getTotalPaddingTop() > 0) {
                        y -= widget.getTotalPaddingTop();
                    }
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] links = stext.getSpans(off, off, ClickableSpan.class);

                    if (links.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            links[0].onClick(widget);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static String formatRichText(String msgBuilder) {
        // Order matters: uid tags become mentions before parseAtPersons, and parseWebLinks runs
        // before parseAtPersons, so mention offsets are measured with link labels in place while
        // link offsets were measured with mentions shortened, and both land in final-text
        // coordinates. Empty or null input comes back unchanged.
        if (!StringUtils.isEmpty(msgBuilder)) {
            msgBuilder = replaceUidTags(msgBuilder);
            msgBuilder = parseWebLinks(msgBuilder);
            msgBuilder = parseAtPersons(msgBuilder);
            if (!StringUtils.isEmpty(msgBuilder)) {
                msgBuilder = normalizeNewlines(msgBuilder);//统一换行格式
                if (msgBuilder.contains("\n")) {
                    // Html parsing ignores raw newlines, so each is written as "<br>" to survive
                    // as a line break.
                    msgBuilder = msgBuilder.replace("\n", "<br>");
                } else if (msgBuilder.contains("\r")) {
                    msgBuilder = msgBuilder.replace("\r", "<br>");
                }
            }
        }
        return msgBuilder;
    }

    // Routes the picker's buttons: cancel closes it, creat_group opens the name dialog capped at 8
    // characters, and confirm closes it and posts groupSelection, tagged with session, on the main
    // thread.
    public static class GroupDialogListener implements View.OnClickListener {

        private Context context;

        public GroupDialogListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    if (groupDialog.isShowing() && groupDialog != null) {
                        groupDialog.dismiss();
                    }
                    break;
                case R.id.creat_group:
                    showCreateGroupDialog("", "新建分组", createGroupClickListener, 8, context);
                    break;
                case R.id.confirm:
                    if (groupDialog.isShowing() && groupDialog != null) {
                        groupDialog.dismiss();
                    }
                    AppUtils.groupSelection.setType(session);
                    TopicBus.getInstance().postToMainThread(AppUtils.groupSelection);
                    break;
                default:
                    break;
            }
        }
    }

    // Builds a fresh name dialog on each call and stores it and its input in editDialog and
    // nameEditText, which the confirm listener reads. The input starts with oldName, with the
    // cursor at its end, so oldName must be non-null; cancel only dismisses.
    public static void showCreateGroupDialog(final String oldName, String title, View.OnClickListener listener, final int maxInputLength, Context context) {
        editDialog = new Dialog(
                context, R.style.pop_dialog);
        editDialog.setContentView(R.layout.alert_dialog_edit_creat_group);
        Window window = editDialog.getWindow();
        window.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.my_dialog_style);
        editDialog.setCanceledOnTouchOutside(true);
        editDialog.show();

        TextView tv_title = (TextView) editDialog.findViewById(R.id.title_text);
        Button cancelBtn = (Button) editDialog.findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) editDialog.findViewById(R.id.confirm_btn);
        ClearEditText list_name_field = (ClearEditText) editDialog
                .findViewById(R.id.et_input);
        nameEditText = list_name_field.getEditText();
        nameEditText.setText(oldName);
        nameEditText.setSelection(oldName.length());
        // The filter stops typing and pastes at maxInputLength characters;
        // createGroupClickListener still checks the trimmed length.
        nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
        // Hooks the shared emoji watcher to this input, retargeting it from any earlier field.
        watchEmojiInput(nameEditText, context);
        tv_title.setText(title);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(listener);
    }

}
