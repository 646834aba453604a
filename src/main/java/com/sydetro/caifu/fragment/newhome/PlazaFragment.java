/*
 * Shows the plaza feed of dynamics as a paged, pull-to-refresh list fetched with signed POST
 * requests and falls back to a token-keyed disk cache when the network is down. onCreateView must
 * run initView before the first loadMoodSquare, because initView creates the HttpUtils instance
 * and the adapter. lastId is the paging cursor: refresh resets it to "0", and each accepted page
 * moves it to that page's last id. Topic-bus messages and a login broadcast drive refreshes,
 * comment and dynamic removal, rewards, group follows, red-dot events and a 30dp pop-up that shows
 * how many new items arrived.
 */
package com.sydetro.caifu.fragment.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.plaza.PlazaBean;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.adapter.dynamic.DynamicListAdapter2;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: PlazaFragment.java
 * @Description: 广场
 */
@SuppressLint("InflateParams")
public class PlazaFragment extends BaseListFragment implements View.OnClickListener,
        TopicListener, XListView.IXListViewListener {
    private Activity hostActivity;
    private View rootView;
    private XListView listView;
    private HttpUtils httpUtils;
    private DynamicListAdapter2 adapter;
    private LinearLayout loadingLayout;
    private LinearLayout noDataLayout;
    private LoginBroadcastReceiver loginReceiver;
    private DataCache dataCache;
    private String cacheKey;
    private PopupWindow popupWindow;
    private List<Dynamic> dynamics = new ArrayList<>();
    /**
     * Refreshed from preferences in initView, onResume and onHiddenChanged, and defaults to the
     * empty string.
     */
    private String uid = "";
    /**
     * Set by a FANS_USER_ID topic and sent as f_uid by requestGroupFollow.
     */
    private String followUid; // 关注的时候数据
    /**
     * Set by a SEND_GROUP_ID topic and sent as group_id by requestGroupFollow.
     */
    private String groupId;

    /**
     * Compared with "0" or "" before the last unix time is saved; nothing shown here changes it
     * from "0".
     */
    String firstPageFlag = "0";
    /**
     * "0" means the first page: onSuccess clears the list when this is "0", and each page whose
     * items are appended moves it to that page's last id.
     */
    private String lastId = "0";// 动态列表上次请求的id号
    /**
     * Unix time of the first item in the list, kept as a string and saved to preferences after a
     * successful load.
     */
    String lastUnixTime = "0";

    /**
     * Registered with the host activity in registerLoginReceiver and unregistered in onDestroy.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Statuses 1 and 2 both show the loading layout and refresh from the first page, and
            // any other status is ignored.
            if (intent.getAction().equals("com.sydetro.caifu.action.userlogin")) {
                Bundle bundle = intent.getExtras();
                int userLoginStatus = bundle.getInt("userlogin");
                if (userLoginStatus == 1) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    onRefresh();// 调用刷新方法，可以返回缓存或者刷新列表
                }
                else if (userLoginStatus == 2) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    onRefresh();// 调用刷新方法，可以返回缓存或者刷新列表
                }
            }
        }
    }

    /**
     * Runs for 3000 ms with 10 ms ticks that do nothing, and on finishing it closes the
     * new-dynamic pop-up started in showNewDynamicPopup.
     */
    CountDownTimer dismissTimer = new CountDownTimer(3000, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            popupWindow.dismiss();
        }
    };

    /**
     * 创建圆形的Drawable
     */
    private Drawable createOvalDrawable() {
        // Oval shape filled with the transparent colour, used as the pop-up background.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        Paint paint = shapeDrawable.getPaint();
        // 填充颜色
        paint.setColor(ContextCompat.getColor(hostActivity, R.color.transparent));

        return shapeDrawable;
    }

    private String getUid() {
        // Reads the uid from app-wide preferences with "" as the default, so the saved time key
        // for a logged-out user is just the suffix.
        return PreferencesUtils.getString(CaifuApp.getInstance(), "uid", "");
    }

    /**
     * 刷新状态
     */
    private boolean refreshing = false;
    /**
     * 广场红点通知的事件
     */
    private TopicMessage redDotEvent = new TopicMessage();

    /**
     * 显示更新条数的pop
     */
    public void showNewDynamicPopup(final int newCount, View viewBelow) {
        // Does nothing while a pop-up is still showing or when there is no anchor view, so calls
        // made during the 3-second display never stack.
        if (popupWindow == null || !popupWindow.isShowing()) {
            if (viewBelow != null) {
                // 获取自定义布局文件pop_top_new_dynamic_num_layout.xml的视图
                View popupWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_top_new_dynamic_num_layout, null);

                // Pop-up height is 30dp turned into pixels for this screen, and its width matches
                // the parent.
                int height = AppUtils.dpToPx(getActivity(), 30.0F);

                // 创建PopupWindow实例，宽度MATCH_PARENT，高度30dp
                popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);

                // 设置动画效果
                popupWindow.setAnimationStyle(R.style.AnimTopFade);

                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                // 透明背景
                popupWindow.setBackgroundDrawable(createOvalDrawable());
                popupWindow.update();
                // 设置PopupWindow外部区域不可触摸
                popupWindow.setOutsideTouchable(false);

                // 计算viewBelow在屏幕中的位置
                int[] location = new int[2];
                // The pop-up is placed at the anchor's top-left screen position, which makes it
                // cover the top edge of the list.
                viewBelow.getLocationOnScreen(location);
                // 显示PopupWindow
                popupWindow.showAtLocation(viewBelow, Gravity.NO_GRAVITY, location[0], location[1]);

                // 更新提示数量
                TextView tv_update_number = (TextView) popupWindow_view.findViewById(R.id.tv_update_number);
                // For example, a count of 5 shows "已更新5条".
                tv_update_number.setText("已更新" + newCount + "条");

                // 把新条目的数量清零
                PreferencesUtils.putInt(hostActivity, AppConstants.dynamicNewMoodCountKey, 0);

                // The timer closes the pop-up after 3 seconds.
                dismissTimer.start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        dataCache = DataCache.getInstance(hostActivity);
        cacheKey = "PlazaFragment";
        // Registration lets onTopicTrigger receive bus messages, and onDestroy removes it.
        TopicBus.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_plaza_layout, container, false);
        initView();

        // Starts the first page load. It must come after initView, which creates httpUtils and the
        // adapter.
        loadMoodSquare();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null guard in registerLoginReceiver means the receiver is registered only once,
        // however often the fragment resumes.
        registerLoginReceiver();
        uid = PreferencesUtils.getString(activity, "uid");
        if (!StringUtils.isEmpty(uid)) {
            // Clears the stored new-item count when the list is empty or the count is positive.
            // Unlike onHiddenChanged, it does not refresh here.
            if (!AppUtils.isNotEmptyList(dynamics) || (PreferencesUtils.getInt(hostActivity, AppConstants.dynamicNewMoodCountKey, 0) > 0)) {
                // 把新条目的数量清零
                PreferencesUtils.putInt(hostActivity, AppConstants.dynamicNewMoodCountKey, 0);
            }
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resets the cursor so the request asks for the first page and onSuccess clears the old
        // items.
        lastId = "0";

        // 刷新状态置为true
        refreshing = true;

        // 更新的条数
        int newCount = PreferencesUtils.getInt(hostActivity, AppConstants.dynamicNewMoodCountKey);
        // The pop-up is shown only when the stored count is positive and newDynamicNumFlag is "0",
        // which is set from NOTIFY_PALZA_DISPLAY_NEW_DYNAMIC_NUM topics.
        if (newCount > 0 && !StringUtils.isEmpty(newDynamicNumFlag) && "0".equals(newDynamicNumFlag) && refreshing) {
            showNewDynamicPopup(newCount, listView);
        }

        loadMoodSquare();

        Intent intent = new Intent("com.sydetro.caifu.new.msg.count");
        // After each refresh, broadcasts the "com.sydetro.caifu.new.msg.count" action.
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        if (AppUtils.isNetworkConnected(hostActivity)) {
            // Uses the current lastId, so it fetches the page after the last one accepted. When
            // offline it only shows the timeout toast.
            loadMoodSquare();
        } else {
            ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.string_info_timeout));
        }
    }

    /**
     * 请求广场动态列表
     */
    public void loadMoodSquare() {
        RequestParams requestParams = new RequestParams();
        // Asks for 10 items after the last_id cursor, and the parameters are signed only after
        // both are added.
        requestParams.addBodyParameter("size", String.valueOf(10));
        requestParams.addBodyParameter("last_id", lastId);
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/mood/moodSquare", requestParams, moodSquareCallback);
    }

    /**
     * 广场动态列表请求回调
     */
    RequestCallBack<String> moodSquareCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.string_info_timeout));
            loadingLayout.setVisibility(View.GONE);

            // Falls back to the cache only when the device is offline. A server or timeout failure
            // while online leaves the list as it is.
            if (!AppUtils.isNetworkConnected(hostActivity)) {
                loadCachedDynamics();
            }
            setListViewStatus(listView);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The byte-order mark is stripped first so Gson and the session check see plain JSON.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;
            loadingLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            // When the session handler rejects the response, paging is switched off and nothing is
            // parsed.
            if (!LoginSessionHandler.handleResponseWithToast(hostActivity, result, true)) {
                listView.setPullLoadEnable(false);
                return;
            }
            PlazaBean plazaBean;
            try {
                plazaBean = new Gson().fromJson(result, PlazaBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                setListViewStatus(listView);
                return;
            }
            if (plazaBean != null && plazaBean.getStatus() == 1) {
                List<Dynamic> dynamicslist = plazaBean.getData();

                // 刷新时清空旧数据
                if (!TextUtils.isEmpty(lastId) && lastId.equals("0") && AppUtils.isNotEmptyList(dynamics)) {
                    dynamics.clear();
                }

                if (dynamicslist != null && dynamicslist.size() > 0) {

                    TopicMessage topicMessage = new TopicMessage();
                    topicMessage.setType(TopicType.NOTIFY_HIDE_PLAZA_TITLE_RED_POINT);
                    // A hide-red-point message is posted for every page that has items.
                    TopicBus.getInstance().postToMainThread(topicMessage);

                    // If the page's last id equals the current cursor, the same page came back
                    // again, so it is neither cached nor appended.
                    if (!dynamicslist.get(dynamicslist.size() - 1).id.equals(lastId)) {
                        // 缓存两天
                        if (!TextUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                            // The raw response is cached for 172800 seconds (48 × 3600, two days)
                            // under the token plus "PlazaFragment", or under "PlazaFragment" alone
                            // when there is no token. loadCachedDynamics reads the same key.
                            dataCache.put(CaifuApp.getInstance().getToken() + cacheKey, result, 172800);
                        } else {
                            dataCache.put(cacheKey, result, 172800);
                        }
                        boolean contains = false;
                        // If any item in the page already equals an item in the list, the whole
                        // page is skipped and the cursor stays put. This stops duplicates when a
                        // page overlaps what is shown.
                        for (int i = 0; i < dynamicslist.size(); i++) {
                            if (dynamics != null && dynamics.contains(dynamicslist.get(i))) {
                                contains = true;
                            }
                        }

                        if (!contains) {
                            adapter.addDynamics(dynamicslist);
                            // Moves the cursor forward. For example, a page ending in id "57"
                            // makes the next load send last_id=57.
                            lastId = dynamicslist.get(dynamicslist.size() - 1).id;
                        }
                    }
                    // The newest item is at index 0, and its unix_time becomes lastUnixTime.
                    if (dynamics.get(0) != null && dynamics.get(0).unix_time != null) {
                        lastUnixTime = dynamics.get(0).unix_time + "";
                    }
                    // When no new items are counted, another hide-red-point message is posted, and
                    // then the count is cleared either way.
                    if (PreferencesUtils.getInt(hostActivity, AppConstants.dynamicNewMoodCountKey, 0) > 0) {
                    } else {
                        TopicMessage topicMessage_dismissAllPoint = new TopicMessage();
                        topicMessage_dismissAllPoint.setType(TopicType.NOTIFY_HIDE_PLAZA_TITLE_RED_POINT);
                        TopicBus.getInstance().postToMainThread(topicMessage_dismissAllPoint);
                    }
                    // 把新条目的数量清零
                    PreferencesUtils.putInt(hostActivity, AppConstants.dynamicNewMoodCountKey, 0);

                    // isAdded is checked so getActivity is not used after the fragment has left
                    // its activity. The time is stored per user under uid plus dynamicLastTimeKey.
                    if (isAdded()) {
                        if ("0".equals(firstPageFlag) || "".equals(firstPageFlag)) {
                            PreferencesUtils.putString(getActivity(), getUid() + AppConstants.dynamicLastTimeKey, lastUnixTime);
                        }
                    }
                }
            } else {
                // A non-1 status or a null bean turns off paging.
                listView.setPullLoadEnable(false);
            }
            setListViewStatus(listView);
        }
    };

    /**
     * 读取缓存的动态列表
     */
    public void loadCachedDynamics() {
        String result;
        // Uses the same key rule as the cache write in onSuccess, so a logged-in user reads their
        // own token-prefixed entry.
        if (!TextUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            result = dataCache.get(CaifuApp.getInstance().getToken() + cacheKey);
        } else {
            result = dataCache.get(cacheKey);
        }
        // A missing or invalid cached JSON string shows the no-data layout together with the
        // timeout toast.
        if (result != null && AppUtils.isValidJson(result)) {
            PlazaBean plazaBean;
            try {
                plazaBean = new Gson().fromJson(result, PlazaBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }
            if (plazaBean != null && plazaBean.getStatus() == 1) {
                noDataLayout.setVisibility(View.GONE);
                List<Dynamic> dynamicslist = plazaBean.getData();
                if (dynamicslist != null && dynamicslist.size() > 0) {
                    // Runs the same repeat-page and overlap checks as onSuccess, but swaps the
                    // list reference for the one appendDynamics returns instead of clearing it
                    // first.
                    if (!dynamicslist.get(dynamicslist.size() - 1).id.equals(lastId)) {
                        boolean contains = false;
                        for (int i = 0; i < dynamicslist.size(); i++) {
                            if (dynamics != null && dynamics.contains(dynamicslist.get(i))) {
                                contains = true;
                            }
                        }

                        if (!contains) {
                            dynamics = adapter.appendDynamics(dynamicslist);
                            lastId = dynamicslist.get(dynamicslist.size() - 1).id;
                        }
                    }
                    if (dynamics.get(0) != null && dynamics.get(0).unix_time != null) {
                        lastUnixTime = dynamics.get(0).unix_time + "";
                    }
                }
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.string_info_timeout));
        }
    }

    public void initView() {
        // HttpUtils is created here, so loadMoodSquare and requestGroupFollow must not run before
        // initView.
        httpUtils = new HttpUtils();
        uid = PreferencesUtils.getString(activity, "uid");
        listView = (XListView) rootView.findViewById(R.id.mood_listview);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.message_progresswheel);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);

        // Enables pull-to-refresh, pull-to-load and automatic loading at the bottom, all routed to
        // this fragment's onRefresh and onLoadMore.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());

        // The adapter is built on the same dynamics list object that the topic handlers change
        // before calling notifyDataSetChanged.
        adapter = new DynamicListAdapter2(dynamics, -1, hostActivity);
        listView.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible with a logged-in uid, it refreshes only if the list is
        // empty or new items are counted, and clears the count first.
        if (!hidden) {
            if (getActivity() != null) {
                uid = PreferencesUtils.getString(getActivity(), "uid");
            }
            if (!StringUtils.isEmpty(uid)) {
                if (!AppUtils.isNotEmptyList(dynamics) || (PreferencesUtils.getInt(hostActivity, AppConstants.dynamicNewMoodCountKey, 0) > 0)) {
                    // 把新条目的数量清零
                    PreferencesUtils.putInt(hostActivity, AppConstants.dynamicNewMoodCountKey, 0);

                    onRefresh();
                }
            }
        }
    }

    /**
     * 注册登录广播接收者
     */
    void registerLoginReceiver() {
        // The null check keeps the receiver from being registered more than once from the repeated
        // onResume calls.
        if (loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sydetro.caifu.action.userlogin");
            hostActivity.registerReceiver(loginReceiver, filter);
        }
    }

    private RequestCallBack<String> followCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {

        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;
            if (!LoginSessionHandler.handleResponseWithToast(hostActivity, result, true)) {
                return;
            }
            RespString mBean;
            try {
                mBean = new Gson().fromJson(result, RespString.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }
            if (mBean == null) {
                return;
            }
            // Status 1 shows the server message only when it is non-empty, while any other status
            // shows it unconditionally.
            if (mBean.getStatus() == 1) {
                if (!StringUtils.isEmpty(mBean.getMessage())) {
                    ToastUtils.show(hostActivity, mBean.getMessage());
                }
            } else {
                ToastUtils.show(hostActivity, mBean.getMessage());
            }
        }

    };

    /**
     * Needs FANS_USER_ID and SEND_GROUP_ID topics to arrive before FANS_GROUP_PLAZZ_INTO, and
     * leaves out each parameter that is still empty.
     */
    protected void requestGroupFollow() {
        RequestParams requestParams = new RequestParams();
        if (!StringUtils.isEmpty(followUid)) {
            requestParams.addBodyParameter("f_uid", followUid);
        }
        if (!StringUtils.isEmpty(groupId)) {
            requestParams.addBodyParameter("group_id", groupId);
        }
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/follow/modifyGroupFollow", requestParams, followCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending pop-up dismissal so it cannot fire after the fragment is gone.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        if (loginReceiver != null) {
            hostActivity.unregisterReceiver(loginReceiver);
        }
        // Pairs with the addListener call in onCreate.
        TopicBus.getInstance().removeListener(this);
    }

    /**
     * 滚动到顶部并刷新
     */
    private void scrollToTopAndRefresh() {
        if (listView != null) {
            // Calls autoRefresh on the list 100 ms later, after the layout change below has taken
            // effect.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.autoRefresh();
                }
            }, 100);

            // Setting stackFromBottom to true and then to false makes the list lay out again from
            // the top.
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);
        }
        // Refreshes from the first page right away, without waiting for the delayed autoRefresh.
        onRefresh();
    }

    /**
     * 显示标题红点
     */
    private void showTitleRedPoint() {
        // Asks the title bar to show the plaza red point.
        TopicMessage topicMessage = new TopicMessage();
        topicMessage.setType(TopicType.NOTIFY_DISPLAY_PLAZA_TITLE_RED_POINT);
        TopicBus.getInstance().postToMainThread(topicMessage);
    }

    /**
     * 有新动态表示：控制popupWindow是否显示
     */
    private String newDynamicNumFlag = "0";

    @Override
    public void onTopicTrigger(TopicMessage topicMessage) {
        if (topicMessage.getType() == TopicType.DELETE_COMMENT_PLAZA) {
            // The payload is the comment's index and the data is the dynamic's index, both boxed
            // as Integer.
            int posi = (Integer) topicMessage.getPayload();
            int posiOfDynamic = (Integer) topicMessage.getData();
            if (AppUtils.isNotEmptyList(dynamics)) {
                if (AppUtils.isNotEmptyList(dynamics.get(posiOfDynamic).comment_list)) {
                    dynamics.get(posiOfDynamic).comment_list.remove(posi);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (topicMessage.getType() == TopicType.FANS_USER_ID) { // 关注的数据
            followUid = topicMessage.getTag();
        } else if (topicMessage.getType() == TopicType.SEND_GROUP_ID) {
            groupId = topicMessage.getTag();
        } else if (topicMessage.getType() == TopicType.FANS_GROUP_PLAZZ_INTO) {
            requestGroupFollow();
        } else if (topicMessage.getType() == TopicType.REWARD_FLAG_PLAZA) {
            String id = topicMessage.getTag();
            int position = (Integer) topicMessage.getPayload();
            if (!StringUtils.isEmpty(id)) {
                // Rewards an item only when its position is inside the current list; otherwise it
                // reloads the list from the first page.
                if (dynamics != null && dynamics.size() > position) {
                    DynamicHelper.addRewardWithCallback(id, position, dynamics, adapter, hostActivity);
                } else {
                    onRefresh();
                }
            }

        } else if (topicMessage.getType() == TopicType.DELETE_DYNAMIC_ON_PLAZA) {
            String sdId = topicMessage.getTag();
            for (int i = 0; i < dynamics.size(); i++) {
                if (sdId.equals(dynamics.get(i).id)) {
                    dynamics.remove(dynamics.get(i));
                    // Moves the index back after a removal so the item that shifts into slot i is
                    // checked too. For example, with ids [a, b, b] and "b" deleted, both b entries
                    // are removed.
                    i--;
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (topicMessage.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_SQUARE) {
            scrollToTopAndRefresh();
        } else if (topicMessage.getType() == TopicType.MYDYN_DYN_STATUS && "3".equals(topicMessage.getLabel())) {
            // 后台发出的心境已发布（状态3）：刷新广场，让它出现在首页切换到的这一页
            onRefresh();
        } else if (topicMessage.getType() == TopicType.NOTIFY_PALZA_DISPLAY_NEW_DYNAMIC_NUM) {
            // The tag becomes the flag that controls the pop-up: "0" lets onRefresh show it, and
            // "1" makes NOTIFY_PLAZA_SET_NEW_DYNAMIC_NUM show the title red point.
            newDynamicNumFlag = topicMessage.getTag();
        } else if (topicMessage.getType() == TopicType.NOTIFY_NO_DISPLAY_UPDATE_DYNAMIC_NUMS) {
            // 是否显示更新条数标志
            String showPop_UpdateNum = topicMessage.getTag();
            // Closes an open pop-up only when the tag is exactly "0".
            if (!StringUtils.isEmpty(showPop_UpdateNum) && "0".equals(showPop_UpdateNum) && (popupWindow != null && popupWindow.isShowing())) {
                popupWindow.dismiss();
            }
        } else if (topicMessage.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_SQUARE_BOTTOM) {
            // A double tap at the bottom scrolls up and refreshes only when the flag is "0".
            if (!StringUtils.isEmpty(newDynamicNumFlag) && "0".equals(newDynamicNumFlag)) {
                // 双击显示更新标记直接刷新
                scrollToTopAndRefresh();
            }
        } else if (topicMessage.getType() == TopicType.NOTIFY_PLAZA_SET_NEW_DYNAMIC_NUM) {
            // Clears the refreshing state. For any non-empty flag it posts the square red icon
            // using the one shared redDotEvent instance, and "1" also shows the title red point.
            refreshing = false;
            if (!StringUtils.isEmpty(newDynamicNumFlag)) {
                // 如果有红点需要显示
                if ("1".equals(newDynamicNumFlag)) {
                    showTitleRedPoint();
                }
                // 在广场中显示红点
                redDotEvent.setType(TopicType.SQUARE_NEW_DYNAMIC_RED_ICON);
                TopicBus.getInstance().postToMainThread(redDotEvent);
            }

        }
    }

    @Override
    public void onClick(View v) {
    }
}
