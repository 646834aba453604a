/*
 * Shows a paged feed of posts under a header with the user's cover image, avatar, nickname and
 * level icon. Pages come from signed POST requests whose JSON is parsed with Gson and appended
 * through DynamicListAdapter2. The cursor lastTime, the backing list dynamicList and the flag
 * isFeed tie the loading paths together: onRefresh resets the cursor to "0", listCallBack clears
 * the list for that first page, and each accepted page moves the cursor to its last item's
 * last_time. TopicBus messages, a login broadcast and runtime permission results edit the list,
 * header and popups in place. onCreate must run before the view methods, because they all use
 * activity, httpUtils and dataCache.
 */
package com.sydetro.caifu.fragment.newhome;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.dynamic.DynamicListAdapter2;
import com.sydetro.caifu.bean.culturearea.CultureareaBean;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.message.GetNumNew;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.bean.personal.UpdateIconBean;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.MultipleImgUtil;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.ui.found.dynamiclist.DynamicSetBackGroundActivity;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.message.NewDynamicMsgActivity;
import com.sydetro.caifu.ui.personal.mood.MoodDraftboxActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.CacheUtils;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 入口 ：文化圈
 */
@SuppressLint("InflateParams")
public class CultureCircleFragment extends BaseListFragment implements View.OnClickListener, TopicListener, XListView.IXListViewListener {

    /**
     * 成员变量
     */
    private Activity activity;
    /**
     * Inflated in onCreateView; initView looks up its child views from it.
     */
    private View rootView;
    private XListView listView;
    private LinearLayout noDataLayout;
    private HttpUtils httpUtils;
    private LinearLayout headNormalLayout, headNoDataLayout;
    /**
     * Header values that initUserInfo reads from preferences. A successful page response also
     * overwrites uid with the server's user id.
     */
    private String uid = "", nickname = "", idType = "", homeCover = "";
    /**
     * Backing list of the adapter. After each accepted page this field holds the list that
     * appendDynamics returns, so topic handlers and local-post methods must edit this field and
     * then notify the adapter.
     */
    private List<Dynamic> dynamicList = new ArrayList<Dynamic>();
    private DynamicListAdapter2 adapter;
    /**
     * Created by startTimer when resuming with a token, and cancelled and cleared in onPause, so
     * at most one timer runs while the fragment is visible.
     */
    private Timer timer;
    /**
     * Sent as the "size" body parameter. addLocalDynamic also compares the list length against it.
     */
    private int pageSize = 10;
    /**
     * Paging cursor sent as "last". "0" asks for the first page; after each accepted page it
     * becomes the last item's last_time. It is also half of the page cache key, token + lastTime.
     */
    private String lastTime = "0";
    private ImageView coverImage, headImage, identityImage;
    private TextView nickNameText;
    private RelativeLayout localMoodLayout;
    private RelativeLayout messageLayout;
    private ImageView messageHuluImage;
    private TextView messageNumText;
    private DataCache dataCache;
    /**
     * Built once on first use. showFirstDynamicDialog resets its content and listeners on every
     * call.
     */
    private Dialog firstDynamicDialog = null;

    /**
     * Runs on the looper of the thread that built the fragment. Message 1, sent by the timer every
     * 10 seconds, clears isRefresh.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isRefresh = false;
                    break;
            }
        }
    };
    /**
     * Non-null once registered in onCreate; registerLoginReceiver checks it so the receiver is
     * never registered twice.
     */
    private LoginBroadcastReceiver loginReceiver;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out this
     * fragment's request.
     */
    private final int permissionRequestCode = 100;

    /**
     * Set by the cover chooser callback before checkPermission. 3 opens the camera-enabled picker,
     * 2 opens the single cover picker, and any other value does nothing once permissions are
     * granted.
     */
    private int permissionType = 0;

    /**
     * 封装请求数据回调函数,网络请求回调callback
     */
    RequestCallBack<String> listCallBack = new RequestCallBack<String>() {
        // Shared by getList and getFollowList. On failure it reads the cached page only when the
        // device is offline. Every path ends by resetting the list view's refresh and load state
        // through setListViewStatus.
        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.dismissLoadingDialog();
            if (!AppUtils.isNetworkConnected(activity)) {
                loadFromCache();
            }
            setListViewStatus(listView);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The byte-order mark is stripped and written back to the response before the session
            // check and Gson parsing see it.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;
            // When the session handler rejects the response, the method returns before
            // setListViewStatus, so the list's pull state is left as it was.
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                return;
            }
            CultureareaBean tipBean;
            try {
                tipBean = new Gson().fromJson(result, CultureareaBean.class);
            } catch (JsonParseException e) {
                // Unparsable JSON dismisses the loading dialog and resets the list view status
                // before returning.
                DialogUtils.dismissLoadingDialog();
                setListViewStatus(listView);
                return;
            }
            // A missing body or any status other than 1 swaps in the empty layout and turns off
            // load-more until a later page enables it.
            if (null == tipBean || 1 != tipBean.getStatus()) {
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setPullLoadEnable(false);
                DialogUtils.dismissLoadingDialog();
            } else {
                listView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                ArrayList<Dynamic> list = tipBean.getData().list;
                DynamicUser user_info = tipBean.getData().user_info;

                // isFeed "0" marks the state with nothing followed: the header shows the empty
                // layout, later load-more calls go to getFollowList, and the red-point hide
                // message is posted.
                isFeed = tipBean.getData().is_feed;
                String localCoverTemp = PreferencesUtils.getString(activity, "home_cover");
                if (!StringUtils.isEmpty(user_info.home_cover)) {
                    // The query part is cut so that comparisons with the stored cover ignore
                    // changing parameters. For example, "c.jpg?t=5" becomes "c.jpg", which then
                    // matches a stored "c.jpg" and skips reloading.
                    if (user_info.home_cover.contains("?")) {
                        // 去掉问号后的参数
                        user_info.home_cover = user_info.home_cover.substring(0, user_info.home_cover.indexOf("?"));
                    }
                }

                if (!StringUtils.isEmpty(isFeed)) {
                    if ("0".equals(isFeed)) {
                        headNoDataLayout.setVisibility(View.VISIBLE);
                        headNormalLayout.setVisibility(View.GONE);
                        TopicMessage topicMessage = new TopicMessage();
                        topicMessage.setTag(isFeed);
                        topicMessage.setType(TopicType.CULTURE_NO_FOLLOW_DATA_TO_NOTIFY_HIDE_RED_POINT);
                        TopicBus.getInstance().postToMainThread(topicMessage);
                    } else {
                        headNoDataLayout.setVisibility(View.GONE);
                        headNormalLayout.setVisibility(View.VISIBLE);
                    }
                }
                // A non-empty server uid replaces both the stored preference and the field that
                // the avatar click and onResume use.
                if (!StringUtils.isEmpty(user_info.uid)) {
                    PreferencesUtils.putString(activity, "uid", user_info.uid);
                    uid = user_info.uid;
                }
                // Only the first page clears the list, so load-more pages append. The cover image
                // is reloaded and saved only when it differs from the copy saved in preferences.
                if ("0".equals(lastTime)) {
                    if (adapter != null && dynamicList != null) {
                        dynamicList.clear();
                    }

                    if (user_info.home_cover != null && !user_info.home_cover.equals(localCoverTemp)) {
                        AppUtils.loadImage(user_info.home_cover, coverImage, activity);
                        PreferencesUtils.putString(activity, "home_cover", user_info.home_cover);
                    }
                }
                if (AppUtils.isNotEmptyList(list)) {
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // A page whose last item has an empty last_time, or the same last_time as the
                    // current cursor, is treated as already seen. Nothing is cached, appended or
                    // advanced. For example, with lastTime "1500" and a last item of "1500", the
                    // page is dropped.
                    if (StringUtils.isEmpty(list.get(list.size() - 1).last_time)
                            || list.get(list.size() - 1).last_time.equals(lastTime)) {
                    } else {
                        // The raw JSON is cached under the cursor used for this request, before
                        // lastTime advances, so loadFromCache with the same cursor finds it.
                        // 172800 is passed as the lifetime argument.
                        dataCache.put(CaifuApp.getInstance().getToken() + lastTime, result, 172800);

                        // The adapter is created here only if initListView has not created one
                        // yet.
                        if (adapter == null) {
                            adapter = new DynamicListAdapter2(dynamicList, 0, activity);
                        }
                        if (isAdded()) {
                            // On the first page only, and while the fragment is attached, the
                            // newest last_time is stored under uid + lastTimeValueKey. "0" is
                            // stored instead when nothing is followed.
                            if ("0".equals(lastTime) || "".equals(lastTime)) {

                                if (!StringUtils.isEmpty(isFeed)) {
                                    if ("0".equals(isFeed)) {
                                        PreferencesUtils.putString(getActivity(), getUid() + AppConstants.lastTimeValueKey, "0");
                                    } else {
                                        PreferencesUtils.putString(getActivity(), getUid() + AppConstants.lastTimeValueKey, list.get(0).last_time);
                                    }

                                } else {
                                    PreferencesUtils.putString(getActivity(), getUid() + AppConstants.lastTimeValueKey, list.get(0).last_time);

                                }
                                // 这里可以插入本地动态
                                List<Dynamic> dynamics = SendDynamicService.loadLocalDynamics();
                                // Unsent local posts are put ahead of the server items so they
                                // appear at the top of the first page.
                                if (dynamics != null && dynamics.size() > 0) {
                                    list.addAll(0, dynamics);
                                }
                            }
                        }
                        // The field takes the list returned by appendDynamics. The topic handlers
                        // below edit dynamicList and then notify the adapter.
                        dynamicList = adapter.appendDynamics(list);
                        // A fresh first page is scrolled to the top. Load-more pages keep their
                        // position.
                        if ("0".equals(lastTime)) {
                            listView.setSelection(0);
                        }
                        // Advancing the cursor here means the next getList or getFollowList asks
                        // for items older than this page's last one.
                        lastTime = list.get(list.size() - 1).last_time;
                        // 将文化圈动态消息从缓存中移除掉
                        PreferencesUtils.putInt(activity, AppConstants.dynamicNewCountKey, 0);
                        // The unread counter is reset first. The hide message is posted only while
                        // tabIndex is zero or less.
                        if (AppConstants.tabIndex <= 0) {
                            TopicMessage msgTemp = new TopicMessage();
                            msgTemp.setType(TopicType.NOTIFY_HIDE_CULTURE_CIRCLE_RED_POINT);
                            TopicBus.getInstance().postToMainThread(msgTemp);
                        }
                    }
                }
                // Load-more stays on only for pages with more than one item, counting any local
                // posts added above. A page of one item or an empty page turns it off.
                if (AppUtils.isNotEmptyList(list)) {
                    if (list.size() != 1) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    listView.setPullLoadEnable(false);
                }
                DialogUtils.dismissLoadingDialog();
            }
            setListViewStatus(listView);
        }
    };
    /**
     * Created anew by each showNewDynamicPopup call. It is dismissed by popupTimer or by a
     * NOTIFY_NO_DISPLAY_UPDATE_DYNAMIC_NUMS message with tag "0".
     */
    private PopupWindow newDynamicPopup;
    /**
     * Filled in onCreate, before initHeadView uses it to size the empty header.
     */
    private int screenHeight;
    /**
     * Taken from the last page response, or set to "1" when a local post arrives in the empty
     * state. onLoadMore reads it to choose the endpoint.
     */
    private String isFeed;

    /**
     * Only the list, the empty layout and the login button are looked up here. The header views
     * come from initHeadView.
     */
    private void initView() {
        listView = (XListView) rootView.findViewById(R.id.xlistview_culture);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_culture_circle_no_data);
        Button goToLogin = (Button) rootView.findViewById(R.id.btn_go_to_login);
        goToLogin.setOnClickListener(this);
    }

    /**
     * Inflates the header that holds the cover, avatar, local-draft entry and message bar, and
     * wires their click listeners to onClick.
     */
    @SuppressLint("InflateParams")
    private void initHeadView() {
        View headView = LayoutInflater.from(activity).inflate(R.layout.fragment_culture_circle_main_head_view_layout, null);
        headNormalLayout = (LinearLayout) headView.findViewById(R.id.ll_head_view_normal);
        headNoDataLayout = (LinearLayout) headView.findViewById(R.id.ll_head_view_no_data);
        Button goPlazaLook = (Button) headView.findViewById(R.id.btn_go_plaza_look);
        goPlazaLook.setOnClickListener(this);
        // The empty header's height is 56% of the screen. The multiplication comes first so that
        // integer division does not truncate early: a 1920 px screen gives 1920 * 56 / 100 = 1075
        // px.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight * 56 / 100);
        headNoDataLayout.setLayoutParams(layoutParam);
        localMoodLayout = (RelativeLayout) headView.findViewById(R.id.rl_local_mood);
        localMoodLayout.setOnClickListener(this);
        coverImage = (ImageView) headView.findViewById(R.id.iv_culture_bg);
        headImage = (ImageView) headView.findViewById(R.id.iv_culture_head_img);
        identityImage = (ImageView) headView.findViewById(R.id.iv_culture_identity);
        nickNameText = (TextView) headView.findViewById(R.id.tv_self_nick_name);

        messageHuluImage = (ImageView) headView.findViewById(R.id.iv_message_hulu);
        messageLayout = (RelativeLayout) headView.findViewById(R.id.rl_message);
        messageNumText = (TextView) headView.findViewById(R.id.tv_message_num);

        // onCreateView adds this header before initListView calls setAdapter. Older platform
        // versions reject addHeaderView after an adapter is set.
        listView.addHeaderView(headView);
        coverImage.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    /**
     * 头部的封面和头像等信息
     */
    private void initHeadData() {
        // Each header value is applied only when non-empty, so views keep their layout defaults
        // for missing data. The draft entry's visibility follows the stored "isnewlocalmood" flag,
        // which defaults to false.
        if (!StringUtils.isEmpty(homeCover)) {
            AppUtils.loadImage(homeCover, coverImage, activity);
        }
        if (!StringUtils.isEmpty(uid)) {
            AppUtils.loadAvatar(uid, headImage, activity, null);
        }
        if (!StringUtils.isEmpty(idType)) {
            LevelViewHelper.setLevelIcon(idType, identityImage);
        }
        if (!StringUtils.isEmpty(nickname)) {
            nickNameText.setText(nickname);
        }
        if (PreferencesUtils.getBoolean(getActivity(), "isnewlocalmood", false)) {
            localMoodLayout.setVisibility(View.VISIBLE);
        } else {
            localMoodLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new adapter over the current dynamicList and attaches it. The login
     * receiver calls it again after sign-in.
     */
    private void initListView() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        // This replaces any adapter that listCallBack created earlier. Both wrap the same
        // dynamicList object at the time of the call.
        adapter = new DynamicListAdapter2(dynamicList, 0, activity);
        listView.setAdapter(adapter);
    }

    /**
     * 检测当前系统，并且检测权限
     */
    private void checkPermission() {
        // 6.0
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查该权限是否已经获取
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // On API 23 and later, the picker opens only when storage write, camera and
                // storage read are all granted. Otherwise all three are requested together under
                // permissionRequestCode. Earlier versions skip the runtime check.
                if (permissionType == 3) {
                    selectImage(0, 1, 51);
                } else if (permissionType == 2) {
                    selectCoverImage();
                }
            } else {
                // 如果权限没有被授权过，则申请权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            // Without runtime permissions, permissionType alone decides which picker opens.
            if (permissionType == 3) {
                // 低于6.0系统
                selectImage(0, 1, 51);
            } else if (permissionType == 2) {
                selectCoverImage();
            }

        }
    }

    /**
     * 权限提示弹窗（当需要的权限没有打开时，提示用户去设置页面开启权限）
     */
    private void showPermissionDialog() {
        // Confirm opens the system's general settings screen, not this app's page. Cancel does
        // nothing.
        DialogUtils.showAttentionDialog(activity, "请您在设置中打开才府，开启拍摄和录像权限", "设置", "取消");
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {

            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    /**
     * 选择图片（可拍照）
     */
    private void selectImage(int type, int max, int requestCode) {
        // The picker opens with the camera enabled and video off. It is started through the host
        // activity, so the result goes to the activity's onActivityResult with this requestCode,
        // not to this fragment.
        SelectImageParams info = new SelectImageParams();
        info.type = type;
        info.max = max;
        info.isShow = false;
        info.isCarema = true;
        info.isGetVideo = false;
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("intent_selectimage", info);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 这个是文化圈的背景
     */
    private void selectCoverImage() {

        // Single-selection mode with a maximum of 1. It uses the same request code 51 as the
        // camera picker, so the host activity cannot tell the two apart by code.
        SelectImageParams info = new SelectImageParams();
        info.type = MultiImageSelectorActivity.MODE_SINGLE;
        info.max = 1;
        info.isShow = false;
        info.isGetVideo = false;
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("intent_selectimage", info);
        activity.startActivityForResult(intent, 51);
    }

    /**
     * 参数初始化
     */
    private void initUserInfo() {
        // Reads the header values from preferences. initHeadData applies them to the views
        // afterwards.
        uid = PreferencesUtils.getString(activity, "uid");
        nickname = PreferencesUtils.getString(activity, "nickname");
        idType = PreferencesUtils.getString(activity, "idtype");
        homeCover = PreferencesUtils.getString(activity, "home_cover");
    }

    /**
     * 封装自刷新
     */
    private void scrollToTopAndRefresh() {
        // autoRefresh is queued 100 ms later on the list's message queue. The stack-from-bottom
        // flag is set and then cleared, which always leaves it false. onRefresh runs at once, so
        // the request does not wait for the delayed call.
        if (listView != null) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.autoRefresh();
                }
            }, 100);
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);
        }
        onRefresh();
    }

    /**
     * Posts a message asking other listeners to show this feed's red point; this fragment does not
     * handle that type itself.
     */
    private void notifyDisplayRedPoint() {
        TopicMessage topicMessage = new TopicMessage();
        topicMessage.setType(TopicType.NOTIFY_DISPLAY_CULTURE_CIRCLE_RED_POINT);
        TopicBus.getInstance().postToMainThread(topicMessage);
    }

    /**
     * 网络加载列表接口
     */
    public void getList() {
        // With no login token, no request is sent and the list's pull state is not reset. Requests
        // carry the current cursor, are signed, and are answered through listCallBack.
        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("size", String.valueOf(pageSize));
        requestParams.addBodyParameter("last", lastTime);
        // The HTTP cache expiry is set to 10 * 1000 ms for the current request, so a repeat within
        // that time may return a cached response.
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);

        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/feed/getList", requestParams, listCallBack);
    }

    /**
     * 网络加载未关注列表接口
     */
    public void getFollowList() {
        // Same parameters and callback as getList, but sent to the endpoint for users who follow
        // nobody. onLoadMore picks it when isFeed is "0".
        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            return;
        }
        RequestParams requestParams = new RequestParams();

        requestParams.addBodyParameter("last", lastTime);
        requestParams.addBodyParameter("size", String.valueOf(pageSize));
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);

        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/feed/getUnFollow", requestParams, listCallBack);
    }

    /**
     * 从缓存中获取cache加载
     */
    public void loadFromCache() {
        // The key is token + lastTime, matching what listCallBack stored for that cursor. A hit
        // replaces the adapter's content with setDynamics instead of appending. A parse error
        // returns quietly, and a missing or invalid entry shows the timeout toast.
        String pageCacheString = dataCache.get(CaifuApp.getInstance().getToken() + lastTime);
        if (pageCacheString != null && AppUtils.isValidJson(pageCacheString)) {
            CultureareaBean tipBean;
            try {
                tipBean = new Gson().fromJson(pageCacheString, CultureareaBean.class);
            } catch (JsonParseException e) {
                return;
            }
            if (tipBean != null && tipBean.getStatus() == 1) {
                ArrayList<Dynamic> list = tipBean.getData().list;
                if (list != null && list.size() > 0) {
                    // The same last_time rule as the network path: if the cached last item equals
                    // the cursor, the page is treated as the end and the cursor stays put.
                    if (list.get(list.size() - 1).last_time.equals(lastTime)) {
                        // 已经是最后一条纪录
                    } else {
                        adapter.setDynamics(list);
                        lastTime = list.get(list.size() - 1).last_time;
                    }
                }
            }
        } else {
            ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
        }
    }

    /**
     * The first run is immediate and later runs come every 10000 ms. The task runs on the timer's
     * own thread, so it only posts message 1 to the handler and does not touch fields directly.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            }, 0, 10000L);

        }
    }

    /**
     * Listens for the login action broadcast on the host activity. onDestroy unregisters it from
     * the same activity.
     */
    void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sydetro.caifu.action.userlogin");
            activity.registerReceiver(loginReceiver, filter);
        }
    }

    /**
     * Shows a fixed first-post message centered with wrap-content size. Touches outside do not
     * dismiss it; only the confirm button does.
     */
    public void showFirstDynamicDialog() {
        if (firstDynamicDialog == null) {
            firstDynamicDialog = new Dialog(activity, R.style.alert_dialog);
        }
        firstDynamicDialog.setContentView(R.layout.dialog_first_send_dynamic_word);
        Button contBtn = (Button) firstDynamicDialog.findViewById(R.id.btn_confirm);
        TextView first_text = (TextView) firstDynamicDialog.findViewById(R.id.tv_tip);
        first_text.setText("这是您在才府的第一条心境，传承优秀传统文化，感谢有您！");
        contBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstDynamicDialog.dismiss();
            }
        });
        Window window = firstDynamicDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.my_dialog_style);
        }
        firstDynamicDialog.setCanceledOnTouchOutside(false);

        firstDynamicDialog.show();
    }

    /**
     * Cover clicks open the cover chooser with request code 52 and a bundle flag "3". Its
     * permission callback stores the picker type in permissionType before checkPermission uses it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_culture_bg:
                //这里是设置背景
                Bundle bundle = new Bundle();
                bundle.putString("intent_setbg_type_bg", "3");
                MultipleImgUtil.showMultipleAndRecommend(activity, DynamicSetBackGroundActivity.class,
                        "推荐封面", 52, bundle, new MultipleImgUtil.OnPermissioin() {
                    @Override
                    public void setpemission(int permission) {
                        permissionType = permission;
                        checkPermission();
                    }
                });
                break;
            case R.id.rl_local_mood:
                // The draft entry is hidden before the draft box opens, so it stays hidden until a
                // topic or preference flag shows it again.
                localMoodLayout.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), MoodDraftboxActivity.class));
                break;
            case R.id.iv_culture_head_img:
                DynamicActions.openPersonHomeById(uid, activity);
                break;
            // The empty-state button does not navigate here. It posts a message for whatever
            // listens to open the plaza.
            case R.id.btn_go_plaza_look:
                //广场
                TopicMessage topicMessage = new TopicMessage();
                topicMessage.setType(TopicType.CULTURE_CIRCLE_NO_DATA_NOTIFY_GO_PLAZA);
                TopicBus.getInstance().postToMainThread(topicMessage);
                break;
            case R.id.btn_go_to_login:
                Intent login_intent = new Intent();
                login_intent.setClass(activity, LoginActivity.class);
                startActivity(login_intent);
                break;
        }
    }

    /**
     * activity is captured first because dataCache, the login receiver and the screen height all
     * need it. The topic listener is added here and removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        httpUtils = new HttpUtils();
        dataCache = DataCache.getInstance(activity);
        // 注册消息监听
        TopicBus.getInstance().addListener(this);
        // 注册登录广播
        registerLoginReceiver();
        screenHeight = AppUtils.getScreenHeight(activity);
    }

    /**
     * Without a token only the login prompt shows. initListView is not called in that case, so no
     * adapter exists until the login receiver runs. With a token, the loading dialog stays up
     * until listCallBack dismisses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_culture_circle_layout, container, false);
        initView();
        initHeadView();
        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            DialogUtils.showLoadingDialog(activity, "");
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            initUserInfo();
            initHeadData();
            initListView();
            listView.autoRefresh();
        }
        return rootView;
    }

    /**
     * popupTimer is cancelled so its onFinish cannot run after destruction. The receiver and topic
     * listener are released to mirror onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
        }
        TopicBus.getInstance().removeListener(this);
    }

    /**
     * When the fragment becomes visible with a stored uid, it refreshes if the list is empty or
     * new posts are counted. The counter is reset before onRefresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!StringUtils.isEmpty(getUid()) &&
                    (!AppUtils.isNotEmptyList(dynamicList) || PreferencesUtils
                            .getInt(activity, AppConstants.dynamicNewCountKey, 0) > 0)) {
                PreferencesUtils.putInt(activity, AppConstants.dynamicNewCountKey, 0);
                this.onRefresh();
            }
        }
    }

    /**
     * isRefresh is cleared so that a later onRefresh starts from a known state. An empty isFeed
     * falls back to the normal feed.
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        // 更多的时候,从网络获取数据
        if (AppUtils.isNetworkConnected(activity)) {
            if (!StringUtils.isEmpty(isFeed)) {
                if ("0".equals(isFeed)) {
                    getFollowList();
                } else {
                    getList();
                }
            } else {
                getList();
            }
        } else {
            ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
        }
    }

    /**
     * Cancelling and purging the timer stops the 10-second messages. Clearing the field lets
     * startTimer build a new timer in onResume.
     */
    @Override
    public void onPause() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onPause();
    }

    /**
     * Set from NOTIFY_CULTURE_SET_NEW_DYNAMIC_NUM. When it is 0, a zero message count also posts
     * the hide message for the red point.
     */
    private int newDynamicNum = 0;
    /**
     * One message object is reused for every square red-icon post; only its type is set.
     */
    private TopicMessage redIconMessage = new TopicMessage();

    @Override
    public void onRefresh() {
        // 刷新的时候从网络获取数据
        lastTime = "0";
        isRefresh = true;
        int unreadCount = PreferencesUtils.getInt(activity, AppConstants.dynamicNewCountKey);
        if (unreadCount > 0 && !StringUtils.isEmpty(displayNewNumTag) && "1".equals(displayNewNumTag) && isRefresh) {
            showNewDynamicPopup(unreadCount, listView);
        }
        getList();
    }

    /**
     * Grant results follow the order of the request array: write storage, camera, read storage.
     * Any denial opens the settings dialog; all three granted reruns the picker choice made in
     * checkPermission.
     */
    @TargetApi (Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                // 读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
                int cameraResult = grantResults[1];
                // 摄像头权限
                boolean cameraGranted = cameraResult == PackageManager.PERMISSION_GRANTED;
                int readResult = grantResults[2];
                boolean readGranted = readResult == PackageManager.PERMISSION_GRANTED;
                // For example, camera denied with both storage grants gives deniedCount 1, which
                // shows showPermissionDialog instead of opening a picker.
                int deniedCount = 0;
                if (!writeGranted) {
                    deniedCount++;
                }
                if (!cameraGranted) {
                    deniedCount++;
                }
                if (!readGranted) {
                    deniedCount++;
                }
                if (deniedCount == 0) {
                    if (permissionType == 3) {
                        selectImage(0, 1, 51);
                    } else if (permissionType == 2) {
                        selectCoverImage();
                    }
                } else {
                    showPermissionDialog();
                }

            }
        }
    }

    @Override
    public void onResume() {
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            startTimer();
        }
        // The avatar reloads on every resume, using the uid field as it stands at that moment.
        AppUtils.loadAvatar(uid, headImage, activity, null);
        String identity = PreferencesUtils.getString(activity, "idtype");
        if (!StringUtils.isEmpty(identity)) {
            LevelViewHelper.setLevelIcon(identity, identityImage);
        }
        if (!StringUtils.isEmpty(getUid()) &&
                (!AppUtils.isNotEmptyList(dynamicList) || PreferencesUtils
                        .getInt(activity, AppConstants.dynamicNewCountKey, 0) > 0)) {
            // 将文化圈动态从缓存中移出
            PreferencesUtils.putInt(activity, AppConstants.dynamicNewCountKey, 0);
        }
        super.onResume();
    }

    /**
     * 主要用于消息通知,或者发送的广播
     */
    @Override
    public void onTopicTrigger(TopicMessage event) {
        // Each branch matches one TopicType; the rest are ignored. For comment deletion, the
        // payload is the post index and the data is the comment index. An index out of range is
        // caught and printed, and the adapter is still notified.
        if (event.getType() == TopicType.DELETE_COMMENT_CULTURE_CIRCLE) {
            int parentPosition = (Integer) event.getPayload();
            int sub_item_position = (Integer) event.getData();
            try {
                if (AppUtils.isNotEmptyList(dynamicList) &&
                        AppUtils.isNotEmptyList(dynamicList.get(parentPosition).comment_list)) {
                    dynamicList.get(parentPosition).comment_list.remove(sub_item_position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        } else if (event.getType() == TopicType.REWARD_FLAG_CULTURE_CIRCLE) {
            // A valid post index hands the reward update to DynamicHelper with the list and
            // adapter. An index past the end refreshes the whole feed.
            String feed_id = event.getTag();
            int parent_position = (Integer) event.getPayload();
            if (!StringUtils.isEmpty(feed_id)) {
                if (dynamicList != null && dynamicList.size() > parent_position) {
                    DynamicHelper.addRewardWithListener(feed_id, parent_position, dynamicList, adapter, activity);
                } else {
                    onRefresh();
                }
            }
        } else if (event.getType() == TopicType.MYDYN_LOCAL_DYN) {
            // A local post in the empty state first clears the list and switches the header to the
            // normal layout. Only from_type 0 is shown. A post with a primary key replaces or adds
            // by key; one without is always added.
            SendDynamicParams data = (SendDynamicParams) event.getPayload();
            if ("0".equals(isFeed)) {
                dynamicList.clear();
                adapter.notifyDataSetChanged();
                isFeed = "1";
                headNoDataLayout.setVisibility(View.GONE);
                headNormalLayout.setVisibility(View.VISIBLE);
            }
            if (data.from_type == 0) {
                if (data.dynPrimarykey != null) {
                    // 点击更新
                    refreshLocalDynamic(data);
                } else {
                    addLocalDynamic(data);
                }
            }
        } else if (event.getType() == TopicType.LIKE_NUMBER) {
            // The tag carries the post id and the label the new like count. The adapter applies
            // both.
            String id = event.getTag();
            String likeNumber = event.getLabel();
            adapter.setPageInfo(id, likeNumber);
        } else if (event.getType() == TopicType.NOTIFY_SET_CULTURE_CIRCLE_COVER_RECOMMEND_COVER) {
            // The tag is a path that is joined to the image host before loading.
            String url = event.getTag();
            AppUtils.loadImage("https://img.app.example/" + url, coverImage, activity);
        } else if (event.getType() == TopicType.NOTIFY_SET_CULTURE_CIRCLE_COVER_CROP) {
            // The tag is a local cropped file path. It is shown at once and then uploaded;
            // uploadCallBack saves the returned address through updateHomeCover.
            String url = event.getTag();
            AppUtils.loadImage(url, coverImage, activity);
            File cropFile = new File(url);
            uploadCover(cropFile);
        } else if (event.getType() == TopicType.DELETE_DYNAMIC_ON_CULTURE_CIRCLE) {
            String feedID = event.getTag();
            // After a removal, i is stepped back so the element that moved into slot i is checked
            // too, which removes every match. For ids [a, b, b, c] and feedID b: removing at 1
            // gives [a, b, c], i goes back to 0, then 1 matches the second b.
            for (int i = 0; i < dynamicList.size(); i++) {
                if (feedID.equals(dynamicList.get(i).id)) {
                    dynamicList.remove(dynamicList.get(i));
                    i--;
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (event.getType() == TopicType.DELETE_SHARED_DYNAMIC_ON_CULTURE_CIRCLE) {
            // Same removal loop as above, for shared posts.
            String feedID = event.getTag();
            for (int i = 0; i < dynamicList.size(); i++) {
                if (feedID.equals(dynamicList.get(i).id)) {
                    dynamicList.remove(dynamicList.get(i));
                    i--;
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (event.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_CULTRUECIRCLE) {
            scrollToTopAndRefresh();
        } else if (event.getType() == TopicType.NOTICE_CIRCLE_SHOW_DIALOG) {
            showFirstDynamicDialog();
        } else if (event.getType() == TopicType.NOTIFY_CULTURE_CRCLE_DISPLAY_NEW_DYNAMIC_NUM) {
            // displayNewNumTag "1" enables the new-post popup on refresh and square double-click
            // refreshes. Any other non-empty value makes message-count events post the display
            // red-point message.
            hasDisplayNewNum = true;
            displayNewNumTag = event.getTag();
        } else if (event.getType() == TopicType.NOTIFY_DYN_ALUBM) {
            // The tag is parsed as the photo index and the label as the post index; parseInt
            // throws on non-numeric text. Both indexes are bounds-checked before the photo is
            // removed.
            int parentposition = Integer.parseInt(event.getTag());
            int pageNo = Integer.parseInt(event.getLabel());
            if (pageNo < dynamicList.size() && dynamicList.get(pageNo) != null && dynamicList.get(pageNo).photo != null &&
                    dynamicList.get(pageNo).photo.list != null && parentposition < dynamicList.get(pageNo).photo.list.size()) {
                dynamicList.get(pageNo).photo.list.remove(parentposition);
                adapter.notifyDataSetChanged();
            }

        } else if (event.getType() == TopicType.NOTIFY_NO_DISPLAY_UPDATE_DYNAMIC_NUMS) {
            // Only tag "0" dismisses the popup, and only while it is showing.
            if (!StringUtils.isEmpty(event.getTag()) && "0".equals(event.getTag()) && newDynamicPopup != null && newDynamicPopup.isShowing()) {
                newDynamicPopup.dismiss();
            }
        } else if (event.getType() == TopicType.NOTIFY_CULTURE_CIRCLE_COVER_UPDATE) {
            onRefresh();
        } else if (event.getType() == TopicType.MYDYN_DEL_DYN) {
            // The primary key arrives in the time field. Only local status 0 is handled. The first
            // local post whose parsed key matches is removed, then the loop stops.
            long primarykey = event.getTime();
            int localStatus = (Integer) event.getPayload();
            if (localStatus == 0) {
                if (dynamicList != null && dynamicList.size() > 0) {
                    for (int i = 0; i < dynamicList.size(); i++) {
                        Dynamic dynamic = dynamicList.get(i);
                        if (dynamic.dynamicParams != null && !TextUtils.isEmpty(dynamic.dynamicParams.dynPrimarykey)) {
                            String dynPrimarykey = dynamic.dynamicParams.dynPrimarykey;
                            // Long.parseLong throws if a stored dynPrimarykey is not numeric; only
                            // posts marked local are removed here.
                            if (dynamic.isLocalDyn && (Long.parseLong(dynPrimarykey) == primarykey)) {
                                // 删除的是本地发送失败或者正在发送的动态
                                dynamicList.remove(i);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }

        } else if (event.getType() == TopicType.MYDYN_DYN_STATUS) {
            // Source "1" only hides the draft entry. For other sources with status 0, the local
            // post with the same key gets the new localstatus from the label field.
            String source = event.getSource();

            int localStatus = (Integer) event.getPayload();
            if ("1".equals(source)) {
                localMoodLayout.setVisibility(View.GONE);
            }
            if (localStatus == 0 && !source.equals("1")) {
                // 修改后的状态
                String dynPrimarykey = event.getTag();// 动态主键
                String status = event.getLabel();
                String label = event.getExtra();
                Dynamic payload = (Dynamic) event.getData();// 更新后的Dynamic

                if (dynamicList != null && dynamicList.size() > 0 && !TextUtils.isEmpty(dynPrimarykey)) {
                    for (int i = 0; i < dynamicList.size(); i++) {
                        Dynamic dynamic = dynamicList.get(i);
                        if (dynamic.isLocalDyn && dynamic.dynamicParams != null &&
                                !TextUtils.isEmpty(dynamic.dynamicParams.dynPrimarykey)) {
                            if (dynamic.dynamicParams.dynPrimarykey.equals(dynPrimarykey)) {
                                // 修改状态
                                dynamic.localstatus = status;
                                // Status "3" deletes each local image file and then puts the
                                // server copy in place of the local item at the same index.
                                if ("3".equals(status)) {
                                    // 清除本地图片
                                    List<DynamicImg> imgs = dynamic.img;
                                    if (imgs != null && imgs.size() > 0) {
                                        for (DynamicImg img : imgs) {
                                            if (img.img != null && img.img.length() > 0) {
                                                try {
                                                    // A failure to clear one path is swallowed so the
                                                    // remaining images are still cleared.
                                                    CacheUtils.clearPath(img.img);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                    adapter.replaceDynamic(i, payload);
                                }
                                adapter.notifyDataSetChanged();

                                // 如果当前的是失败了，则就显示
                                if ("2".equals(status) && "2".equals(source)) {
                                    localMoodLayout.setVisibility(View.VISIBLE);
                                }
                                if ("2".equals(label)) {
                                    // 不用再显示
                                    localMoodLayout.setVisibility(View.GONE);
                                }

                                if ("2".equals(status)) {
                                    // 网络异常，发送失败
                                    ToastUtils.show(activity, "网络异常，发送失败");
                                }
                                // Only the first post with a matching key is updated.
                                break;
                            }
                        }
                    }
                }

            }
        } else if (event.getType() == TopicType.MYDYN_DYN_ISNEW) {
            // "1" hides the draft entry. "2" keeps it visible while any local post remains;
            // otherwise the stored flag is cleared so initHeadData also keeps it hidden later.
            String isNew = event.getTag();
            switch (isNew) {
                case "1":
                    localMoodLayout.setVisibility(View.GONE);
                    break;
                case "2":
                    boolean hasLocalRemain = false;
                    if (dynamicList != null && dynamicList.size() > 0) {
                        for (int i = 0; i < dynamicList.size(); i++) {
                            Dynamic dynamic = dynamicList.get(i);
                            if (dynamic.isLocalDyn) {
                                hasLocalRemain = true;
                                break;
                            }
                        }
                    }
                    if (hasLocalRemain) {
                        // 还有，则继续显示
                        localMoodLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 没有则隐藏
                        PreferencesUtils.putBoolean(getActivity(), "isnewlocalmood", false);
                        localMoodLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        } else if (event.getType() == TopicType.FOLLOW_SUCCESS_REFRESH_CULTURE_CIRCLE) {
            // Only a feed still on its first page refreshes. After paging, the cursor is left
            // alone.
            if ("0".equals(lastTime)) {
                onRefresh();
            }
        } else if (event.getType() == TopicType.NOTICE_REFRESH_CULTURECIRCLEFRAGMENT) {
            onRefresh();
        } else if (event.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_SQUARE_BOTTOM) {
            // The square's double-click refreshes this feed only when displayNewNumTag is "1".
            if (!StringUtils.isEmpty(displayNewNumTag) && "1".equals(displayNewNumTag)) {
                scrollToTopAndRefresh();
            }
        } else if (event.getType() == TopicType.SET_PERSON_HEAD_ICON) {
            // An empty image address shows the error drawable instead of loading.
            String imgUrl = event.getTag();
            if (!TextUtils.isEmpty(imgUrl)) {
                AppUtils.loadCoverImage(imgUrl, headImage, activity);
            } else {
                headImage.setImageResource(R.drawable.iv_error);
            }
        } else if (event.getType() == TopicType.NOTIFY_NEW_MESSAGE_NUM_DISPLAY) {
            // The message count arrives as text and is parsed with Integer.valueOf, which throws
            // on non-numeric text. A positive count shows the animated message bar; zero hides it.
            GetNumNew newNum = (GetNumNew) event.getPayload();
            if (newNum != null && newNum.message != null && !StringUtils.isEmpty(newNum.message.num)) {
                if (Integer.valueOf(newNum.message.num) > 0) {
                    if (!StringUtils.isEmpty(displayNewNumTag) && !"1".equals(displayNewNumTag)) {
                        notifyDisplayRedPoint();
                    }
                    redIconMessage.setType(TopicType.SQUARE_NEW_DYNAMIC_RED_ICON);
                    TopicBus.getInstance().postToMainThread(redIconMessage);
                    if (!hasDisplayNewNum) {
                        redIconMessage.setType(TopicType.SQUARE_NEW_DYNAMIC_RED_ICON);
                        TopicBus.getInstance().postToMainThread(redIconMessage);
                    }
                    messageLayout.setVisibility(View.VISIBLE);
                    // The animation resource is set as the background. The background is then cast
                    // to AnimationDrawable and started.
                    messageHuluImage.setBackgroundResource(R.anim.anim_hulu);
                    AnimationDrawable animationDrawable = (AnimationDrawable) messageHuluImage.getBackground();
                    animationDrawable.start();

                    // The count shown comes from AppConstants.tabIndex, not from newNum. From 100
                    // upward the text is capped, so 120 shows as "99+" followed by the suffix.
                    if (AppConstants.tabIndex < 100) {
                        messageNumText.setText(AppConstants.tabIndex + "条新信息");
                    } else {
                        messageNumText.setText("99+" + "条新信息");
                    }
                } else {
                    messageLayout.setVisibility(View.GONE);
                    if (newDynamicNum == 0) {
                        TopicMessage msgTemp = new TopicMessage();
                        msgTemp.setType(TopicType.NOTIFY_HIDE_CULTURE_CIRCLE_RED_POINT);
                        TopicBus.getInstance().postToMainThread(msgTemp);
                    }
                }
                // The listener is set again on every count event. unread_num is 1 when tabIndex is
                // positive and 0 otherwise, and the stored "dynamic_unread_num" is reset to 0.
                messageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        if (AppConstants.tabIndex > 0) {
                            intent.putExtra("unread_num", 1);
                        } else {
                            intent.putExtra("unread_num", 0);
                        }
                        intent.setClass(activity, NewDynamicMsgActivity.class);
                        startActivity(intent);
                        // 将红点隐藏掉
                        PreferencesUtils.putInt(activity, "dynamic_unread_num", 0);

                    }
                });
            }
        } else if (event.getType() == TopicType.NOTIFY_CULTURE_SET_NEW_DYNAMIC_NUM) {
            // 设置没有更新时的消息数量
            if (!StringUtils.isEmpty(event.getTag())) {
                // An empty tag keeps the previous count. A non-numeric tag throws from
                // Integer.valueOf.
                newDynamicNum = Integer.valueOf(event.getTag());
            }
            isRefresh = false;
            if (!StringUtils.isEmpty(displayNewNumTag) && !"1".equals(displayNewNumTag)) {
                notifyDisplayRedPoint();
            }
            redIconMessage.setType(TopicType.SQUARE_NEW_DYNAMIC_RED_ICON);
            TopicBus.getInstance().postToMainThread(redIconMessage);
        }
    }

    /**
     * Set true by onRefresh. Cleared by onLoadMore, by each timer message, and by
     * NOTIFY_CULTURE_SET_NEW_DYNAMIC_NUM.
     */
    private boolean isRefresh;

    /**
     * Runs 3000 ms with 10 ms ticks that do nothing, then dismisses the popup. showNewDynamicPopup
     * starts it; onDestroy cancels it.
     */
    CountDownTimer popupTimer = new CountDownTimer(3 * 1000, 10) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            newDynamicPopup.dismiss();

        }
    };
    /**
     * Starts as "0". NOTIFY_CULTURE_CRCLE_DISPLAY_NEW_DYNAMIC_NUM replaces it with that message's
     * tag.
     */
    private String displayNewNumTag = "0";
    /**
     * Set true only by the display-count topic. NOTIFY_NEW_MESSAGE_NUM_DISPLAY reads it.
     */
    private boolean hasDisplayNewNum;
    /**
     * Handles the cover upload. Failure shows the timeout toast. Status 1 with a non-empty data
     * string passes the uploaded address to updateHomeCover; any other status shows the server
     * message.
     */
    private RequestCallBack<String> uploadCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.showToast(activity, getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            if (!StringUtils.isEmpty(responseInfo.result)) {
                UpdateIconBean bean = new Gson().fromJson(responseInfo.result, UpdateIconBean.class);
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        String str = bean.getData();
                        if (!StringUtils.isEmpty(str)) {
                            updateHomeCover(str);
                        }

                    } else {
                        ToastUtils.show(activity, bean.getMessage());
                    }
                }
            }
        }
    };

    /**
     * The file is sent as the "Filedata" body part on its own HttpUtils instance, so the cache
     * expiry set on the shared httpUtils does not apply.
     */
    private void uploadCover(File file) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", file);
        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/common/upload", params, uploadCallBack);
    }

    /**
     * Finds the local post with the same primary key. An edited post is updated in place, a found
     * but unedited post is left alone, and an unknown key is added as a new local post.
     */
    private void refreshLocalDynamic(SendDynamicParams dynamicParams) {
        boolean hasLocal = false;
        String dynPrimarykey = dynamicParams.dynPrimarykey;
        if (dynamicList != null && dynamicList.size() > 0 && !TextUtils.isEmpty(dynPrimarykey)) {
            for (int i = 0; i < dynamicList.size(); i++) {
                Dynamic dynamic = dynamicList.get(i);
                if (dynamic.isLocalDyn && dynamic.dynamicParams != null &&
                        !TextUtils.isEmpty(dynamic.dynamicParams.dynPrimarykey)) {
                    if (dynamic.dynamicParams.dynPrimarykey.equals(dynPrimarykey)) {
                        hasLocal = true;
                        // 上传失败后，点击刷新

                        if (dynamicParams.isEdit) {
                            updateLocalDynamic(dynamic, dynamicParams);
                        }
                        break;
                    }
                }
            }
        }
        if (!hasLocal) {
            addLocalDynamic(dynamicParams);

        }
    }

    /**
     * 更新本地动态
     */
    private void updateLocalDynamic(Dynamic dynamic, SendDynamicParams dynamicParams) {
        // Turns the existing item back into a pending local post (status "1"), timestamped now in
        // Unix seconds. Fields from the params overwrite old values only when present; the user is
        // rebuilt from stored preferences.
        dynamic.isLocalDyn = true;
        dynamic.localstatus = "1";
        dynamic.dynamicParams = dynamicParams;
        dynamic.feed_type = "1";
        dynamic.last_time = DateUtils.nowSecondsUnix() + "";
        String video_name = dynamicParams.videopath;
        if (!TextUtils.isEmpty(video_name)) {
            dynamic.video_name = video_name;
        }
        String cover_name = dynamicParams.video_img;
        if (!TextUtils.isEmpty(cover_name)) {
            dynamic.video_img = cover_name;
        }
        dynamic.is_video = dynamicParams.isVideo;
        // 用户
        DynamicUser user = new DynamicUser();
        String idtype = PreferencesUtils.getString(activity, "idtype");
        if (!TextUtils.isEmpty(idtype)) {
            user.type = idtype;
        }
        String nick_name = PreferencesUtils.getString(activity, "nickname");
        if (!TextUtils.isEmpty(nick_name)) {
            user.nick_name = nick_name;
        }

        String uidtemp = PreferencesUtils.getString(activity, "uid");
        if (!TextUtils.isEmpty(uidtemp)) {
            user.uid = uidtemp;
        }
        dynamic.user = user;
        // 内容
        String content = dynamicParams.content;
        if (!TextUtils.isEmpty(content)) {
            dynamic.content = content;
        }
        // 位置
        String address = dynamicParams.address;
        if (!StringUtils.isEmpty(address)) {
            dynamic.mood_address = address;
        }
        String lat = dynamicParams.lat;
        String lon = dynamicParams.lng;

        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            dynamic.lat = lat;
            dynamic.lng = lon;
        }
        // 图像
        List<DynamicImg> imgs = dynamicParams.allList;
        // Each chosen image path fills both show_img and img. Without images, the post keeps its
        // earlier image list.
        if (imgs != null && imgs.size() > 0) {
            ArrayList<DynamicImg> dynamicImgs = new ArrayList<DynamicImg>();
            for (int i = 0; i < imgs.size(); i++) {
                DynamicImg dynamicImg = new DynamicImg();
                dynamicImg.show_img = imgs.get(i).img;
                dynamicImg.img = imgs.get(i).img;
                dynamicImgs.add(dynamicImg);
            }
            dynamic.img = dynamicImgs;

        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加本地心境
     */
    private void addLocalDynamic(SendDynamicParams dynamicParams) {
        // Builds a pending local post from the send params and the stored user profile, then
        // inserts it at index 0 so it shows first.
        Dynamic dynamic = new Dynamic();
        dynamic.isLocalDyn = true;
        dynamic.localstatus = "1";
        dynamic.dynamicParams = dynamicParams;
        dynamic.feed_type = "1";
        dynamic.last_time = DateUtils.nowSecondsUnix() + "";
        String video_name = dynamicParams.videopath;
        if (!TextUtils.isEmpty(video_name)) {
            dynamic.video_name = video_name;
        }

        String cover_name = dynamicParams.video_img;
        if (!TextUtils.isEmpty(cover_name)) {
            dynamic.video_img = cover_name;
        }
        dynamic.is_video = dynamicParams.isVideo;

        // 用户
        DynamicUser user = new DynamicUser();
        String idtype = PreferencesUtils.getString(activity, "idtype");
        if (!TextUtils.isEmpty(idtype)) {
            user.type = idtype;
        }
        String nick_name = PreferencesUtils.getString(activity, "nickname");
        if (!TextUtils.isEmpty(nick_name)) {
            user.nick_name = nick_name;
        }
        String avatar = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon");
        if (!TextUtils.isEmpty(avatar)) {
            user.avatar = avatar;
        }
        String uidtemp = PreferencesUtils.getString(activity, "uid");
        if (!TextUtils.isEmpty(uidtemp)) {
            user.uid = uidtemp;
        }
        dynamic.user = user;

        // 内容
        String content = dynamicParams.content;
        if (!TextUtils.isEmpty(content)) {
            dynamic.content = content;
        }
        // 位置
        String address = dynamicParams.address;
        if (!StringUtils.isEmpty(address)) {
            dynamic.mood_address = address;
        }

        String lat = dynamicParams.lat;
        String lon = dynamicParams.lng;

        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            dynamic.lat = lat;
            dynamic.lng = lon;
        }

        // 图像
        List<DynamicImg> imgs = dynamicParams.allList;

        if (imgs != null && imgs.size() > 0) {
            ArrayList<DynamicImg> dynamicImgs = new ArrayList<>();
            for (int i = 0; i < imgs.size(); i++) {
                DynamicImg dynamicImg = new DynamicImg();
                dynamicImg.show_img = imgs.get(i).img;
                dynamicImg.img = imgs.get(i).img;
                dynamicImgs.add(dynamicImg);
            }
            dynamic.img = dynamicImgs;

        }

        if (dynamicList != null) {
            dynamicList.add(0, dynamic);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // 列表增加
        if (AppUtils.isNotEmptyList(dynamicList)) {
            // Pull-to-refresh is turned off when the list holds between 2 and pageSize - 1 items.
            // For example, 5 items turn it off, while 1 or 10 leave it as it was.
            if (dynamicList.size() > 1 && dynamicList.size() < pageSize) {
                listView.setPullRefreshEnable(false);
            }
        }
    }

    /**
     * 更新背景
     */
    private void updateHomeCover(String url) {
        // 网络请求参数
        HttpUtils httpUtils = new HttpUtils();
        // type "1" selects the cover field of the profile update. The new address is saved locally
        // as soon as the request is sent, before the server answers.
        RequestParams params = new RequestParams();
        // 这里设置type为1
        params.addBodyParameter("type", "1");
        params.addBodyParameter("home_cover", url);
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/updateBasicInfo", params, updateCoverCallBack);
        PreferencesUtils.putString(activity, "home_cover", url);
    }

    /**
     * Failure is ignored. Success shows a confirmation toast only after the session check passes.
     */
    RequestCallBack<String> updateCoverCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException arg0, String arg1) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            if (!LoginSessionHandler.handleResponse(activity, responseInfo.result)) {
                return;
            }
            ToastUtils.show(activity, "设置背景完成");
        }
    };

    /**
     * 需要更新情况下
     * <p/>
     * 需要弹出
     */
    private void showNewDynamicPopup(int unreadNum, View view) {
        // A popup already showing, or a missing anchor view, makes this a no-op. The popup is 30
        // dp tall and full width, placed at the anchor's top-left screen position.
        if (newDynamicPopup != null && newDynamicPopup.isShowing()) {
            return;
        }
        if (view == null) {
            return;
        }
        View inflate_id = LayoutInflater.from(getActivity()).inflate(R.layout.pop_top_new_dynamic_num_layout, null);
        int popupHeight = AppUtils.dpToPx(getActivity(), 30.0F);
        newDynamicPopup = new PopupWindow(inflate_id, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
        newDynamicPopup.setAnimationStyle(R.style.AnimTopFade);
        newDynamicPopup.setFocusable(true);
        newDynamicPopup.setTouchable(true);
        newDynamicPopup.setBackgroundDrawable(getPopupBackground());

        newDynamicPopup.update();
        newDynamicPopup.setOutsideTouchable(false);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        newDynamicPopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        TextView tv_update_number = (TextView) inflate_id.findViewById(R.id.tv_update_number);
        tv_update_number.setText("我关注的已更新" + unreadNum + "条");
        // The new-post count is reset once the popup is up, so onRefresh and onHiddenChanged do
        // not show it again for the same posts.
        PreferencesUtils.putInt(activity, AppConstants.dynamicNewCountKey, 0);
        // 开启timer
        popupTimer.start();
    }

    /**
     * Reads uid from preferences through the application context each time, defaulting to "". It
     * can differ from the uid field, which server responses overwrite.
     */
    private String getUid() {
        String uid = "";
        uid = PreferencesUtils.getString(CaifuApp.getInstance(), "uid", "");
        return uid;
    }

    /**
     * Gives the popup a fully transparent oval as its background drawable.
     */
    private Drawable getPopupBackground() {
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.getPaint().setColor(
                ContextCompat.getColor(activity, android.R.color.transparent));
        return shape;
    }

    /**
     * Registered on the host activity in onCreate. It reacts only to the login action and reads
     * the integer "userlogin" extra from the broadcast.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sydetro.caifu.action.userlogin")) {
                Bundle bundle = intent.getExtras();
                int loginType = bundle.getInt("userlogin");
                // loginType 2 shows the login prompt. Type 1 reloads the header from preferences
                // and rebuilds the list with a new adapter before refreshing.
                if (loginType == 2) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else if (loginType == 1) {
                    noDataLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    String uid = PreferencesUtils.getString(activity, "uid");
                    if (!StringUtils.isEmpty(uid)) {
                        AppUtils.loadAvatar(uid, headImage, activity, null);
                    }
                    String nickname = PreferencesUtils.getString(activity, "nickname");
                    if (!StringUtils.isEmpty(nickname)) {
                        nickNameText.setText(nickname);
                    }
                    String headIcon = PreferencesUtils.getString(activity, "home_cover");
                    if (!StringUtils.isEmpty(headIcon)) {
                        AppUtils.loadImage(headIcon, coverImage, activity);
                    } else {
                        coverImage.setBackgroundResource(R.drawable.album_personal01);
                    }
                    // initListView builds a new adapter on the existing list before autoRefresh
                    // asks the list view to start a pull refresh.
                    initUserInfo();
                    initHeadData();
                    initListView();
                    listView.autoRefresh();
                }
            }
        }
    }
}
