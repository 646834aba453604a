/*
 * Shows a user's follow list with paging. For the signed-in user's own list, the list can also be
 * narrowed to one follow group chosen from a drop-down popup. Two modes share one XListView and
 * one FansAdapter: loadAttentionList fills fansList through fansCallback, and loadGroupFans fills
 * attentionList through attentionCallback. The attentionLoaded flag records which mode is active,
 * and refresh and load-more call the matching loader. TopicBus messages, received between onCreate
 * and onDestroy, trigger refreshes, group changes and moving a followed user into a group.
 */
package com.sydetro.caifu.ui.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.follow.FollowGroupAdapter;
import com.sydetro.caifu.adapter.image.FansAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.groupbean.MyGroup;
import com.sydetro.caifu.bean.groupbean.MyGroupList;
import com.sydetro.caifu.bean.personal.Fans;
import com.sydetro.caifu.bean.personal.FansBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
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
 * 描述：关注、粉丝列表
 */
@SuppressLint("HandlerLeak")
public class MyConcernActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, TopicListener,
        XListView.IXListViewListener {

    /**
     * Pull-to-refresh list that shows whichever of fansList or attentionList is current; click
     * positions from it are offset by one when indexing those lists.
     */
    private XListView listView;
    /**
     * Rows of the full follow list fetched by loadAttentionList; page 1 replaces it, and later
     * pages take the list returned by addFans.
     */
    private List<Fans> fansList;
    /**
     * Rows of the selected group's follow list, filled by attentionCallback in the same way.
     */
    private List<Fans> attentionList;
    /**
     * Recreated on each page-1 result of either mode, so it is bound to whichever list was loaded
     * last.
     */
    private FansAdapter fansAdapter;
    private ImageView noDataImage;
    private LinearLayout noDataLayout;// 没有任何数据提示布局
    private HttpUtils httpUtils;
    /**
     * 1-based page sent as the page parameter; refresh and mode switches set it back to 1, and
     * onLoadMore increments it before requesting.
     */
    private int pageIndex = 1;// 页数
    /**
     * Rows requested per page; a first group page shorter than this disables load-more.
     */
    private int pageSize = 10;
    private String userId;// 传过来的UID
    /**
     * True only when the user_id extra matches the stored uid; it decides whether the title opens
     * the group popup and how empty results are shown.
     */
    private boolean isSelf = false;//是否本人
    /**
     * Mode flag: true after any group-list response, false after showAllFollows; it picks the list
     * used by the loaders, the handler and item clicks.
     */
    private boolean attentionLoaded = false;

    private ListView groupListView;// 分组列表
    private List<MyGroup> groupList;// 分组列表数据
    private Button allGroupButton;// 全部
    private Button editGroupButton;// 编辑
    private FollowGroupAdapter groupAdapter; // 分组列表适配器
    private PopupWindow groupPopup;// 分组弹出框
    /**
     * Group whose members are shown in group mode; it is sent as group_id and keeps its value when
     * a chosen group has an empty id.
     */
    private String currentGroupId;// 当前分组
    private String currentGroupName;// 当前分组名字
    private Activity activity;
    
    /**
     * Taps counted toward a title double-tap; the count is reset when the first tap is more than
     * 300 ms old.
     */
    private int tapCount;// 点击的次数
    private long firstTapTime;// 第一次点击的时间
    private long secondTapTime;// 第二次点击的时间

    // 消息
    private TopicMessage topicEvent = new TopicMessage();

    /**
     * Set from a FOLLOW_USER_ID message and sent as f_uid by moveFollowToGroup, so that message
     * must arrive before FANS_GROUP_INTO.
     */
    private String followUid;//我的关注中关注用户的id
    /**
     * Set from a SEND_GROUP_ID message and sent as group_id by moveFollowToGroup.
     */
    private String targetGroupId;//修改分组时选中的分组ID

    /**
     * Handles message 1, which the list callbacks post 1.5 s after a response. On page 1 it hides
     * the loading dialog and shows the no-data layout only if the current mode's list is empty. On
     * later pages it only dismisses the dialog.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DialogUtils.dismissLoadingDialog();
                    if (pageIndex == 1) {
                        if (attentionLoaded) {
                            if (!AppUtils.isNotEmptyList(attentionList)) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (!AppUtils.isNotEmptyList(fansList)) {
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取分组列表
     */
    private RequestCallBack<String> groupListCallback = new RequestCallBack<String>() {

        // A failure only toasts a timeout; the popup's list is left as it was.
        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.showToast(getApplicationContext(),
                    getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            // Strips a byte-order mark before parsing, as every callback here does, and writes the
            // stripped text back into the response.
            response.result = AppUtils.stripBom(response.result);
            String resultString = response.result;
            // Parsing only happens when LoginSessionHandler accepts the response; otherwise the
            // callback does nothing more.
            if (LoginSessionHandler.handleResponseWithToast(mContext, resultString, true)) {
                MyGroupList myGroupList;
                try {
                    myGroupList = new Gson().fromJson(resultString, MyGroupList.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                // Replaces the list that groupItemClickListener indexes by row position, so the
                // field and the bound adapter must stay in step.
                groupList = myGroupList.getData();
                // 绑定分组数据
                if (AppUtils.isNotEmptyList(groupList)) {
                    groupAdapter = new FollowGroupAdapter(groupList, mContext);
                    groupListView.setAdapter(groupAdapter);
                }

                // Height depends on the measured rows, so it is set after the adapter is bound.
                if (groupAdapter != null) {
                    adjustListHeight(groupAdapter, groupListView);
                }
            }
        }

    };


    /**
     * 修改关注的分组
     */

    private RequestCallBack<String> modifyGroupCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.showToast(getApplicationContext(),
                    getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            response.result = AppUtils.stripBom(response.result);
            String resultString = response.result;
            if (LoginSessionHandler.handleResponseWithToast(activity, resultString, true)) {
                RespString status;
                try {
                    status = new Gson().fromJson(resultString, RespString.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                // Status 1 toasts the server message only when it has text; any other status
                // toasts it regardless.
                if (status.getStatus() == 1) {
                    if (!StringUtils.isEmpty(status.getMessage())) {
                        ToastUtils.show(activity, status.getMessage());
                    }
                } else {
                    ToastUtils.show(activity, status.getMessage());
                }
            }
        }

    };


    /**
     * Handles one page of the full follow list requested by loadAttentionList.
     */
    RequestCallBack<String> fansCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(getApplicationContext(), getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;
            DialogUtils.dismissLoadingDialog();
            // If LoginSessionHandler rejects the response, page 1 hides the list and shows the
            // no-data layout, using a default contact image when viewing someone else. On later
            // pages, load-more is only disabled.
            if (LoginSessionHandler.handleResponse(MyConcernActivity.this, result)) {
                FansBean fansBean;
                try {
                    // A JSON syntax error returns silently, so no delayed no-data check is posted
                    // for that response.
                    fansBean = new Gson().fromJson(result, FansBean.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                if (fansBean == null || fansBean.getStatus() != 1) {
                    if (fansBean != null) {
                        DialogUtils.showToast(getApplicationContext(), fansBean.getMessage());
                    }
                } else {
                    // Page 1 empties the old rows before the new page replaces the list.
                    if (pageIndex == 1 && fansList != null && fansList.size() > 0) {
                        fansList.clear();
                    }
                    List<Fans> list = fansBean.getData();
                    if (AppUtils.isNotEmptyList(list)) {
                        AppUtils.setListPullLoadEnable(listView, list);
                        // Page 1 binds a new adapter to the new list. Later pages append through
                        // addFans and keep its returned list as fansList, so item clicks index the
                        // same rows the adapter shows.
                        if (pageIndex == 1) {
                            fansList = list;
                            fansAdapter = new FansAdapter(fansList, mContext, 3);
                            listView.setAdapter(fansAdapter);
                        } else {
                            fansList = fansAdapter.addFans(list);
                            fansAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page shows only the image for the user's own list, and
                        // otherwise the whole no-data layout with the generic image. The delayed
                        // message below can still switch the layout on page 1.
                        if (isSelf) {
                            noDataImage.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataImage.setImageResource(R.drawable.no_data);
                        }
                    }
                }

                // 等1.5秒后去设置
                uiHandler.sendEmptyMessageDelayed(1, 1500);
            } else {
                if (pageIndex == 1) {
                    if (isSelf) {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataImage.setEnabled(false);
                        noDataImage.setImageResource(R.drawable.contact_nodata_default);
                    }
                } else {
                    listView.setPullLoadEnable(false);
                }
            }
        }
    };

    /**
     * 获取分组的关注列表
     */
    RequestCallBack<String> attentionCallback = new RequestCallBack<String>() {

        // A failure only hides the loading dialog and toasts; the list keeps its current rows and
        // no no-data check is scheduled.
        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(getApplicationContext(), getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;
            DialogUtils.dismissLoadingDialog();
            // Set before the response is checked, so even a rejected or error response leaves the
            // activity in group mode.
            attentionLoaded = true;
            if (LoginSessionHandler.handleResponse(MyConcernActivity.this, result)) {

                FansBean fansBean;
                try {
                    fansBean = new Gson().fromJson(result, FansBean.class);
                } catch (JsonSyntaxException e) {
                    return;
                }

                if (fansBean == null || fansBean.getStatus() != 1) {
                    if (fansBean != null) {
                        DialogUtils.showToast(getApplicationContext(), fansBean.getMessage());
                    }
                } else {
                    DialogUtils.dismissLoadingDialog();
                    // 如果是第一页 且attentionList.size()>0 把之前的清空
                    if (pageIndex == 1 && attentionList != null && attentionList.size() > 0) {
                        attentionList.clear();
                    }

                    List<Fans> list = fansBean.getData();
                    if (AppUtils.isNotEmptyList(list)) {
                        AppUtils.setListPullLoadEnable(listView, list);
                        if (pageIndex == 1) {
                            // A short first page, for example 7 rows against pageSize 10, disables
                            // load-more because no further page exists. This runs after
                            // setListPullLoadEnable, so its setting is the one that stays.
                            if (list.size() < pageSize) {
                                listView.setPullLoadEnable(false);
                            }
                            // 第一次加载
                            attentionList = list;
                            fansAdapter = new FansAdapter(attentionList, mContext, 3);
                            listView.setAdapter(fansAdapter);
                            fansAdapter.setFans(attentionList);
                        } else {
                            attentionList = fansAdapter.addFans(list);
                            fansAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (isSelf) {
                            noDataImage.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noDataImage.setImageResource(R.drawable.no_data);
                        }
                    } // 绑定关注数据

                }
            } else {
                // For a rejected response, page 1 shows the no-data layout, and the line after the
                // dialog dismissal disables load-more in every case.
                if (pageIndex == 1) {
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    listView.setPullLoadEnable(false);
                }
                DialogUtils.dismissLoadingDialog();
                listView.setPullLoadEnable(false);
            }
            // 等1.5秒后去设置
            uiHandler.sendEmptyMessageDelayed(1, 1500);

        }
    };


    /**
     * Registers with TopicBus, which onDestroy undoes, and builds the content. The activity field
     * is assigned first because the view setup uses it for dialogs and popups. autoRefresh then
     * starts the first load and needs listView to have been found by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        TopicBus.getInstance().addListener(this);
        setContentField(R.layout.activity_personal_myfollow);
        listView.autoRefresh();
    }

    /**
     * Creates the HTTP client and the empty lists, and shows a loading dialog that a list callback
     * later dismisses. It then finds the no-data views and the list, and wires the list's refresh,
     * load-more and item-click listeners to this activity.
     */
    void initView(View v) {
        // 初始化数据
        groupList = new ArrayList<MyGroup>();
        // 1.找控件的id
        httpUtils = new HttpUtils();
        fansList = new ArrayList<Fans>();
        attentionList = new ArrayList<Fans>();
        DialogUtils.showLoadingDialog(activity, null);
        noDataLayout = (LinearLayout) v.findViewById(R.id.ll_follow_nodata);
        noDataImage = (ImageView) v.findViewById(R.id.iv_follow_nodata);
        noDataImage.setOnClickListener(this);
        listView = (XListView) v.findViewById(R.id.follew_listview);

        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        listView.setOnItemClickListener(this);
    }


    /**
     * Restarts at page 1 in the current mode; group mode drops its rows first. onLoad runs right
     * after the request is sent, not when it returns.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (attentionLoaded) {
            if (AppUtils.isNotEmptyList(attentionList)) {
                attentionList.clear();
            }
            loadGroupFans(currentGroupId);
        } else {
            loadAttentionList();
        }
        onLoad(listView);

    }

    /**
     * Advances the page, for example from 2 to 3 so the request carries page=3 and size=10, and
     * fetches it in the current mode, whose callback appends the rows.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        if (attentionLoaded) {
            loadGroupFans(currentGroupId);
        } else {
            loadAttentionList();
        }
        onLoad(listView);// 停止拉动刷新

    }

    /**
     * 读取传入的用户并判断是否本人
     */
    public void initData() {
        // 1.初始化传递过来的数据
        userId = getIntent().getStringExtra("user_id");
        // isSelf needs both a non-empty user_id extra and a matching non-empty stored uid; with an
        // empty extra, isSelf keeps its default false.
        String uid = PreferencesUtils.getString(this, "uid");
        if (!StringUtils.isEmpty(userId)) {
            if (userId.equals(uid) && !StringUtils.isEmpty(uid)) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        }

    }


    /**
     * 设置分组列表的高度
     *
     * @param adapter
     * @param listView
     */
    private void adjustListHeight(FollowGroupAdapter adapter, ListView listView) {
        // Sums the heights of all group rows, each measured unconstrained (measure(0, 0) passes
        // UNSPECIFIED specs), and uses that sum. With 10 or more groups the height is capped at
        // 60% of the screen instead, for example 1152 px on a 1920 px screen; 4 rows of 120 px
        // give 480 px.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int count = adapter.getCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, listView);
            v.measure(0, 0);
            total += v.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The cap depends on the row count, not on the summed height.
        if (count >= 10) {
            params.height = (int) (height * 0.6);
        } else {
            params.height = total;
        }

        listView.setLayoutParams(params);

    }

    /**
     * 设置标题
     *
     * @param groupName
     */
    private void setupTitle(String groupName) {
        // The title text comes from currentGroupName, defaulting to 关注 when empty, so callers set
        // that field first; the groupName parameter is not read.
        if (StringUtils.isEmpty(currentGroupName)) {
            currentGroupName = "关注";
        }

        // Only the user's own list gets a touchable title that opens the group popup; other users
        // get a plain title whose back action finishes the activity.
        if (isSelf) {
            setFollowTitleWithTitleListener(currentGroupName,
                    new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Each touch-down toggles the popup. An open popup is
                                    // dismissed; otherwise a new popup is built, its group list is
                                    // requested, and it drops below the title.
                                    if (groupPopup != null
                                            && groupPopup.isShowing()) {
                                        groupPopup.dismiss();
                                    } else {
                                        showGroupPopup();
                                        loadGroupList();
                                        groupPopup.showAsDropDown(v, 0, 0);
                                    }

                                    // A tap at 1000 ms sets the count to 1. A tap at 1200 ms makes
                                    // it 2, and since it is 200 ms after the first (under 300), it
                                    // posts the scroll-to-top topic that this activity also
                                    // receives. A tap at 1600 ms is over 300 ms after the first,
                                    // so it starts a new count.
                                    if (firstTapTime != 0 && System.currentTimeMillis() - firstTapTime > 300) {
                                        tapCount = 0;
                                    }
                                    tapCount++;
                                    if (tapCount == 1) {
                                        firstTapTime = System.currentTimeMillis();
                                    } else if (tapCount == 2) {
                                        secondTapTime = System.currentTimeMillis();
                                        if (secondTapTime - firstTapTime < 300) {
                                            // 发送双击事件
                                            topicEvent
                                                    .setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_MY_FOLLOW_LIST);
                                            TopicBus.getInstance().postToMainThread(topicEvent);
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    v.performClick();
                                    break;

                                default:
                                    break;
                            }
                            return false;
                        }
                    });

        } else {
            setTitleWithTitleAction("关注", new MyTitleRefreshListener("my_follow_list"),
                    -1, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }

                    }, -1, null, null);
        }
    }


    /**
     * The no-data image opens GuesslikeActivity. The popup's 全部 button returns to the full list,
     * and 编辑 opens group editing and closes the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_follow_nodata: // 获取提示
                startActivity(new Intent(activity, GuesslikeActivity.class));
                break;
            case R.id.btn_group_all: // 展示全部关注
                showAllFollows();
                break;
            case R.id.btn_group_edit: // 分组编辑页面
                startActivity(new Intent(activity, EditFollowGroupActivity.class));
                if (groupPopup != null && groupPopup.isShowing()) {
                    groupPopup.dismiss();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Switches to the clicked group: it retitles, clears the shown rows and reloads page 1 of that
     * group. The loading dialog shown here is dismissed by attentionCallback.
     */
    private AdapterView.OnItemClickListener groupItemClickListener = new AdapterView.OnItemClickListener() { // 分组item点击事件

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // The row position indexes groupList directly, since no header row is added to the
            // popup list.
            MyGroup group = groupList.get(arg2);
            DialogUtils.showLoadingDialog(activity, null);
            // An empty id or name keeps the previous value, so an id-less group reloads the
            // previously selected group and an unnamed one keeps the old title.
            if (!StringUtils.isEmpty(group.getId())) {
                currentGroupId = group.getId();
            }

            if (!StringUtils.isEmpty(group.getName())) {
                currentGroupName = group.getName();
                setupTitle(currentGroupName);
            }

            if (AppUtils.isNotEmptyList(fansList)) {
                fansList.clear();
            }

            if (fansAdapter != null) {
                fansAdapter.clean();
            }

            // If no group id has ever been set, no request is sent, but the popup is still
            // dismissed.
            if (!StringUtils.isEmpty(currentGroupId)) {
                if (AppUtils.isNotEmptyList(fansList)) {
                    fansList.clear();
                }

                if (fansAdapter != null) {
                    fansAdapter.clean();
                }

                pageIndex = 1;
                loadGroupFans(currentGroupId);
            }

            groupPopup.dismiss();
        }

    };


    /**
     * 获取我分组列表
     */
    protected void loadGroupList() {
        // Requests the user's groups with only the signParams parameters. groupListCallback binds
        // the result to groupListView, which showGroupPopup creates, so the title handler calls
        // showGroupPopup first.
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/follow/getGroupList", params, groupListCallback);
    }

    /**
     * 加载分组关注
     */
    void loadGroupFans(String groupID) {
        // Makes the list visible and hides the no-data layout before each request, undoing an
        // earlier empty or rejected result.
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }

        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }

        RequestParams params = new RequestParams();
        // group_id is omitted when empty, so the request then carries only page, size and the
        // signParams parameters.
        if (!StringUtils.isEmpty(groupID)) {
            params.addBodyParameter("group_id", groupID);
        }
        params.addBodyParameter("page", String.valueOf(pageIndex));
        params.addBodyParameter("size", String.valueOf(pageSize));
        // signParams is applied after all other body parameters are added, in every request here.
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/follow/getGroupUserById", params, attentionCallback);
    }



    /**
     * 加载关注列表
     */
    void loadAttentionList() {
        // Applies the same visibility reset as loadGroupFans, then requests one page of the full
        // list for userId, the user passed in the intent.
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", userId);
        params.addBodyParameter("page", String.valueOf(pageIndex));
        params.addBodyParameter("size", String.valueOf(pageSize));
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/center/getAttList", params, fansCallback);
    }

    /**
     * 展示全部关注
     */
    private void showAllFollows() {
        // Leaves group mode: it clears the group rows, resets the title and adapter, reloads page
        // 1 of the full list, and closes the popup if one exists.
        attentionLoaded = false;
        if (AppUtils.isNotEmptyList(attentionList)) {
            attentionList.clear();
        }
        currentGroupName = "关注";
        setupTitle(currentGroupName);

        if (fansAdapter != null) {
            fansAdapter.clean();
        }
        pageIndex = 1;
        loadAttentionList();
        if (groupPopup != null) {
            groupPopup.dismiss();
        }

    }

    /**
     * 刷新当前
     */
    private void refreshCurrent() {
        // Empties both lists and reloads page 1 of whichever mode is active, for topics that
        // report follow data changed elsewhere.
        pageIndex = 1;
        if (AppUtils.isNotEmptyList(attentionList)) {
            attentionList.clear();
        }
        if (AppUtils.isNotEmptyList(fansList)) {
            fansList.clear();
        }
        if (attentionLoaded) {
            loadGroupFans(currentGroupId);
            return;
        }
        loadAttentionList();

    }

    /**
     * 描述：弹出列表
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public void showGroupPopup() {
        // 创建一个PopuWidow对象
        DisplayMetrics display = new DisplayMetrics();
        // Builds a new full-screen, focusable popup from the display size on every call, and
        // rebinds groupListView and both buttons to the freshly inflated layout. The transparent
        // background is set so that touches outside the popup can dismiss it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        final int w = display.widthPixels;
        final int h = display.heightPixels;
        View view = getLayoutInflater().inflate(R.layout.listview_follow_popupwindow, null, false);
        groupPopup = new PopupWindow(view, w, h, true);
        // 点击外部消失
        groupPopup.setOutsideTouchable(true);
        // 设置可以点击
        groupPopup.setTouchable(true);
        // 设置可以获取焦点
        groupPopup.setFocusable(true);
        // 设置透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        groupPopup.setBackgroundDrawable(dw);
        groupPopup.update();

        groupListView = (ListView) view.findViewById(R.id.lv_follow_group);
        allGroupButton = (Button) view.findViewById(R.id.btn_group_all);
        editGroupButton = (Button) view.findViewById(R.id.btn_group_edit);

        groupListView.setOnItemClickListener(groupItemClickListener);
        allGroupButton.setOnClickListener(this);
        editGroupButton.setOnClickListener(this);
        // 点击任意的popup消失
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // Any touch on the popup content dismisses it and clears the field, so the next
                // title touch builds a new popup.
                if (groupPopup != null && groupPopup.isShowing()) {
                    groupPopup.dismiss();
                    groupPopup = null;
                }
                return false;
            }

        });

    }

    /**
     * Clears the adapter and unregisters from TopicBus, matching the addListener in onCreate, so
     * no further topics reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fansAdapter != null) {
            fansAdapter.clean();
        }
        // 解除注册
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Row positions are one ahead of list indexes, so position 1 opens element 0 of the
        // current mode's list. A row without a uid shows an error toast instead of opening the
        // profile.
        if (attentionLoaded) {
            if (!StringUtils.isEmpty(attentionList.get(position - 1).getUid())) {
                DynamicUser person = new DynamicUser();
                person.uid = attentionList.get(position - 1).getUid();
                person.nick_name = attentionList.get(position - 1).getNick_name();
                person.avatar = attentionList.get(position - 1).getAvatar();
                DynamicActions.openPersonHome(person, this);
            } else {
                ToastUtils.show(getApplicationContext(), getResources()
                        .getString(R.string.intent_errorinfo));
            }
        } else {
            if (!StringUtils.isEmpty(fansList.get(position - 1).getUid())) {
                DynamicUser person = new DynamicUser();
                person.uid = fansList.get(position - 1).getUid();
                person.nick_name = fansList.get(position - 1).getNick_name();
                person.avatar = fansList.get(position - 1).getAvatar();
                DynamicActions.openPersonHome(person, this);
            } else {
                ToastUtils.show(getApplicationContext(), getResources()
                        .getString(R.string.intent_errorinfo));
            }
        }

    }


    @Override
    public void onTopicTrigger(TopicMessage message) {
        // FOLLOW_USER_ID and SEND_GROUP_ID only store values, and FANS_GROUP_INTO then sends them.
        // Both must arrive first, or the request lacks those parameters.
        if (message.getType() == TopicType.FOLLOW_USER_ID) {
            // 关注用户的id
            followUid = message.getTag();
        } else if (message.getType() == TopicType.SEND_GROUP_ID) {
            // 修改分组选中的分组id
            targetGroupId = message.getTag();
        } else if (message.getType() == TopicType.FANS_GROUP_INTO) {
            moveFollowToGroup();
        } else if (message.getType() == TopicType.UPDATE_FOLLOW_GROUP) { // 编辑分组后返回
            // After group editing, the group list is requested again and the view returns to the
            // full list.
            loadGroupList();
            showAllFollows();
        } else if (message.getType() == TopicType.REMARK_FOLLOW_REFRESH) {
            refreshCurrent();
        } else if (message.getType() == TopicType.ADD_GROUP_FOLLOW_REFRESH) {
            refreshCurrent();
        } else if (message.getType() == TopicType.GUESS_LIKE_LIST_GROUP_FOLLOW_REFRESH) {
            refreshCurrent();
        } else if (message.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_MY_FOLLOW_LIST) {
            // Moves stackFromBottom through true so it ends at false, then starts a refresh the
            // same way onCreate does.
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);
            listView.autoRefresh();
        } else if (message.getType() == TopicType.REFRESH_FOLLOW_GROUP) {
            showAllFollows();
        }
    }

    /**
     * 移动到某个分组
     */
    protected void moveFollowToGroup() {
        // f_uid and group_id are each added only when set; modifyGroupCallback reports the
        // server's message.
        RequestParams params = new RequestParams();

        if (!StringUtils.isEmpty(followUid)) {
            params.addBodyParameter("f_uid", followUid);
        }


        if (!StringUtils.isEmpty(targetGroupId)) {
            params.addBodyParameter("group_id", targetGroupId);
        }
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/follow/modifyGroupFollow", params, modifyGroupCallback);
    }


    /**
     * initData runs first, so isSelf is known when setupTitle picks the title style and userId is
     * set before any list request.
     */
    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        initData();
        initView(view);
        setupTitle("关注");
    }

}
