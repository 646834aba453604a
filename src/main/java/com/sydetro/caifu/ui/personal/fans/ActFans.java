/*
 * A screen listing a user's new fans and a second list of AngleV2 entries inside one
 * pull-to-refresh scroll view. On start it shows a loading dialog, renders any cached first page,
 * then requests the current page. fansCallBack caches a page-1 reply and passes every accepted
 * reply to showFansList, which fills or extends both adapters and decides whether load-more stays
 * on. onRefresh and onLoadMore change pageNumber before the request, which tells showFansList
 * whether to replace or append. Separately, TopicBus messages supply a fan id and a group id, and
 * a third message sends both to move that fan into the group.
 */
package com.sydetro.caifu.ui.personal.fans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.personal.AngleV2;
import com.sydetro.caifu.bean.personal.Fans;
import com.sydetro.caifu.bean.personal.FansAndAngleBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.personal.FansActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ActFans extends BaseActivity implements View.OnClickListener, TopicListener, XListView.IXListViewListener, XScrollView.IXScrollViewListener {
    private Activity activity;

    private XScrollView scrollView;//最外层的scrollview
    private View angleView;//粉丝和天使布局
    private XListView fansListView;
    private XListView angleListView;
    private List<Fans> fansList;
    private List<AngleV2> angleList;
    private FansAdapter fansAdapter;//粉丝
    private AngleAdapter angleAdapter;//天使
    private HttpUtils httpUtils;
    private RelativeLayout emptyFansLayout;//上无更多粉丝
    private RelativeLayout fansMoreLayout;//查看更多粉丝的布局
    private TextView newFansCountView;//新粉丝几个

    private DataCache cache;
    /**
     * The key is combined with the login token, so each logged-in account reads and writes its own
     * cached reply.
     */
    private String cacheKey;

    /**
     * Both are set from TopicBus messages and kept until replaced; moveFansToGroup sends whatever
     * values are current.
     */
    private String fansUserId;
    private String groupId;

    /**
     * A value of 1 makes the next reply replace the lists; higher values make showFansList append.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * One instance is reused for every row tap; its uid, nick_name and avatar are overwritten
     * before each openPersonHome call.
     */
    private DynamicUser selectedUser = new DynamicUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        httpUtils = new HttpUtils();
        fansList = new ArrayList<>();
        angleList = new ArrayList<>();
        cache = DataCache.getInstance(activity);
        cacheKey = getClass().getName();
        // The listener is registered here and removed in onDestroy, so topic messages reach this
        // screen for its whole lifetime.
        TopicBus.getInstance().addListener(this);
        setContentField(R.layout.act_fans_angle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        setTitleAndLeftAction("新粉丝", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews(view);
        DialogUtils.showLoadingDialog(activity, "正在加载...");
        // The cached copy is drawn before the request returns. showFansList closes the loading
        // dialog, so a cache hit hides it early, and the network reply later replaces the lists
        // because pageNumber is still 1.
        loadCachedFans();
        loadNewFans();
    }

    private void initViews(View view) {
        scrollView = (XScrollView) view.findViewById(R.id.mFansScrollView);

        angleView = LayoutInflater.from(activity).inflate(R.layout.act_fans_angle_list, null);
        fansListView = (XListView) angleView.findViewById(R.id.mFansListView);
        angleListView = (XListView) angleView.findViewById(R.id.mAngleListView);

        fansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Fans fans = (Fans) arg0.getAdapter().getItem(position);
                String uid = fans.uid;

                // A row without a uid shows an error toast instead of opening the profile.
                if (!StringUtils.isEmpty(uid)) {

                    selectedUser.uid = uid;
                    selectedUser.nick_name = fans.nick_name;
                    selectedUser.avatar = fans.avatar;
                    DynamicActions.openPersonHome(selectedUser, mContext);

                } else {
                    ToastUtils.show(mContext, getResources().getString(R.string.string_info_exception));
                }

            }

        });

        angleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the fans list, but the data is read through AngleV2 getters.
                AngleV2 fans = (AngleV2) parent.getAdapter().getItem(position);
                String uid = fans.getUid();

                if (!StringUtils.isEmpty(uid)) {
                    selectedUser.uid = uid;
                    selectedUser.nick_name = fans.getNick_name();
                    selectedUser.avatar = fans.getAvatar();

                    DynamicActions.openPersonHome(selectedUser, mContext);

                } else {
                    ToastUtils.show(mContext, getResources().getString(R.string.string_info_exception));
                }
            }
        });

        emptyFansLayout = (RelativeLayout) angleView.findViewById(R.id.more);
        fansMoreLayout = (RelativeLayout) angleView.findViewById(R.id.rl_more);
        newFansCountView = (TextView) angleView.findViewById(R.id.newFans);

        emptyFansLayout.setOnClickListener(this);
        fansMoreLayout.setOnClickListener(this);

        //scrollView的子View是fansListView和angleListView
        fansListView.setPullRefreshEnable(false);
        fansListView.setXListViewListener(this);
        fansListView.setPullLoadEnable(false);
        fansListView.setAutoLoadEnable(false);
        fansListView.setRefreshTime(getTime());

        angleListView.setPullRefreshEnable(false);
        angleListView.setXListViewListener(this);
        angleListView.setPullLoadEnable(false);
        angleListView.setAutoLoadEnable(false);
        angleListView.setRefreshTime(getTime());

        // Only the outer scroll view pulls to refresh and loads more. The inner lists have both
        // turned off, so onRefresh and onLoadMore are driven from here.
        scrollView.setView(angleView);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(this);
        scrollView.setPullLoadEnable(true);
        scrollView.setAutoLoadEnable(true);
        scrollView.setRefreshTime(getTime());

    }

    private void loadNewFans() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", String.valueOf(pageNumber));
        params.addBodyParameter("size", String.valueOf(pageSize));

        RequestSigner.signParams(params);
        // The page and size in the body select which slice comes back, and fansCallBack handles
        // the reply.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/user/newFans", params, fansCallBack);
    }

    void loadCachedFans() {
        // An empty or missing cache entry leaves the screen as it is.
        String data = cache.get(CaifuApp.getInstance().getToken() + cacheKey);
        if (!StringUtils.isEmpty(data)) {
            showFansList(data);
        }

    }

    private RequestCallBack<String> fansCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String body = responseInfo.result;

            boolean success = LoginSessionHandler.handleResponseWithToast(mContext, body, true);
            // A rejected reply turns off load-more on both inner lists and closes the dialog; the
            // cache and lists are left untouched.
            if (!success) {
                fansListView.setPullLoadEnable(false);
                angleListView.setPullLoadEnable(false);
                DialogUtils.dismissLoadingDialog();
                return;
            }

            // cached for two days (in seconds)
            if (pageNumber == 1) {
                cache.put(CaifuApp.getInstance().getToken() + cacheKey, body, 172800);
            }
            // Renders the body; a first page is cached just before, so a later start shows this
            // exact result.
            showFansList(body);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network error only closes the dialog; the lists stay as they were, and pageNumber
            // keeps any value set by onLoadMore.
            DialogUtils.dismissLoadingDialog();
        }
    };

    protected void showFansList(String body) {
        FansAndAngleBean response = null;
        try {
            response = new Gson().fromJson(body, FansAndAngleBean.class);
            //如果返回的json字符串是空，这里取值肯定就空指针了，不过这种情况不应该有
        } catch (JsonParseException e) {
            e.printStackTrace();
            DialogUtils.dismissLoadingDialog();
            return;
        }

        DialogUtils.dismissLoadingDialog();
        // Both fields are replaced by this reply's lists, so after a later page they hold only the
        // new slice, not every row on screen.
        fansList = response.getData().getFans_list();
        angleList = response.getData().getAngel_list();

        if (fansList.size() > 0) {
            // The label counts only this reply's fans; for example, 3 fans put (3) after the label
            // text.
            newFansCountView.setText("新粉丝(" + fansList.size() + ")");
        } else {
            newFansCountView.setText("新粉丝");
        }

        // A full page of 10 entries, matching pageSize, turns load-more on; a reply with 7 entries
        // turns it off.
        if (angleList.size() >= 10) {
            scrollView.setPullLoadEnable(true);
        } else if (angleList.size() < 10) {
            scrollView.setPullLoadEnable(false);
        }

        // Fans never page, so load-more stays off in both branches; only the see-more row and the
        // empty-state row swap visibility.
        if (fansList.size() > 0) {
            fansListView.setPullLoadEnable(false);
            fansMoreLayout.setVisibility(View.VISIBLE);
            emptyFansLayout.setVisibility(View.GONE);
        } else {
            fansListView.setPullLoadEnable(false);
            fansMoreLayout.setVisibility(View.GONE);
            emptyFansLayout.setVisibility(View.VISIBLE);
        }

        // Page 1 builds fresh adapters and drops earlier rows. Later pages append to the existing
        // adapters, so those must already exist from an earlier page-1 reply.
        if (pageNumber == 1) {
            fansAdapter = new FansAdapter(fansList, mContext);
            fansListView.setAdapter(fansAdapter);

            angleAdapter = new AngleAdapter(angleList, mContext);
            angleListView.setAdapter(angleAdapter);
        } else {
            if (angleList.size() >= 10) {
                scrollView.setPullLoadEnable(true);
            } else if (angleList.size() < 10) {
                scrollView.setPullLoadEnable(false);
                // Fewer than 10 entries on a later page means the end was reached, so a toast says
                // everything is loaded.
                ToastUtils.show(activity, "已全部加载");
            }

            fansAdapter.appendItems(fansList);
            fansAdapter.notifyDataSetChanged();

            angleAdapter.appendItems(angleList);
            angleAdapter.notifyDataSetChanged();
        }

        // Both inner lists have their heights refitted after every change of data.
        AppUtils.fitListViewHeight(fansListView);
        AppUtils.fitListViewHeight(angleListView);

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply replace the lists and rewrite the cache.
        pageNumber = 1;
        loadNewFans();
        // onLoad turns load-more off at once, and only showFansList turns it back on after a full
        // page arrives.
        onLoad(scrollView);

    }

    @Override
    public void onLoad(XScrollView v) {
        // Load-more stays off until showFansList sees a full page; super.onLoad then runs.
        v.setPullLoadEnable(false);
        super.onLoad(v);
    }

    @Override
    public void onLoadMore() {
        // The page number moves before the request, for example from 1 to 2, so the reply is
        // appended and not cached.
        pageNumber += 1;
        // This empties the fans list kept from the last reply before the next page is requested.
        if (fansList.size() > 0) {
            fansList.clear();
        }
        loadNewFans();
        onLoad(scrollView);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Both the empty-state row and the see-more row open FansActivity.
        switch (v.getId()) {
            case R.id.more:
                intent.setClass(activity, FansActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_more:
                intent.setClass(activity, FansActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {
        TopicType type = message.getType();

        // FANS_USER_ID and SEND_GROUP_ID only store their tag, and FANS_GROUP_INTO sends the
        // request with whatever is stored. The first two must therefore arrive before it, and
        // other types are ignored.
        if (type == TopicType.FANS_USER_ID) {
            fansUserId = message.getTag();

        } else if (type == TopicType.SEND_GROUP_ID) {
            groupId = message.getTag();

        } else if (type == TopicType.FANS_GROUP_INTO) {
            moveFansToGroup();
        }

    }

    protected void moveFansToGroup() {
        RequestParams params = new RequestParams();

        // Empty values are left out of the request rather than sent blank.
        if (!StringUtils.isEmpty(fansUserId)) {
            params.addBodyParameter("f_uid", fansUserId);
        }

        if (!StringUtils.isEmpty(groupId)) {
            params.addBodyParameter("group_id", groupId);
        }


        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/follow/modifyGroupFollow", params, groupCallBack);
    }

    private RequestCallBack<String> groupCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String body = responseInfo.result;

            boolean success = LoginSessionHandler.handleResponseWithToast(mContext, body, true);
            if (!success) {
                return;
            }

            try {
                RespString status = new Gson().fromJson(body, RespString.class);
                // Status 1 shows the message as a toast only when it is non-empty; any other
                // status shows it unconditionally. Parse errors are only printed.
                if (status.getStatus() == 1) {
                    String message = status.getMessage();

                    if (!StringUtils.isEmpty(message)) {
                        ToastUtils.show(mContext, message);
                    }

                } else {
                    ToastUtils.show(mContext, status.getMessage());
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }

    };
}
