/*
 * Shows a paged list of nearby users, fetched only after the device's position has been posted.
 * loadData runs once the view exists, the fragment is visible and nothing has loaded yet.
 * uploadLocation then sends the cached location, and only a JSON reply with an integer status
 * field goes on to loadNearbyUsers. Every page request shares nearbyUsersCallback, which reads the
 * current page to decide between replacing userList (page 1) and appending to it, then notifies
 * the adapter that wraps that same list. Pull-to-refresh, load-more and TopicBus messages change
 * page or the clicked row's relation and reuse this path.
 */
package com.sydetro.caifu.ui.findfriends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.found.NearPersonAdapter;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.found.FoundNearPersonBean;
import com.sydetro.caifu.bean.homepage.UserPush;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人
 *
 */
public class NearPersonFragment extends LazyLoadFragment implements
        AdapterView.OnItemClickListener, TopicListener, XListView.IXListViewListener {

    private XListView listView;
    /**
     * Set to true once the coordinate upload returns a JSON reply with an integer status field.
     */
    boolean locationSent = false;
    private HttpUtils http;
    /**
     * The list passed to NearPersonAdapter in initViews; callbacks change it in place and then
     * call notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<UserPush> userList;
    private NearPersonAdapter adapter;
    /**
     * 1-based. Page 1 makes the callback clear the list before adding rows; any higher page
     * appends.
     */
    private int page = 1;

    private int pageSize = 10;

    /**
     * Set in onCreateView, reset in initViews and set at the end of nearbyUsersCallback.onSuccess.
     * Together with visible, these flags keep loadData from posting the location more than once
     * per view.
     */
    private boolean viewCreated;
    private boolean dataLoaded;

    /**
     * One callback for every page request. It checks page when the reply arrives, not when the
     * request was sent.
     */
    private RequestCallBack<String> nearbyUsersCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            // When the fragment has no activity the toast is skipped, but the loading dialog is
            // still dismissed.
            if (getActivity() != null)
                DialogUtils.showToast(getActivity(), getActivity().getString(
                        R.string.string_info_timeout));
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            responseInfo.result = AppUtils.stripBom(responseInfo.result);

            String result = responseInfo.result;
            boolean isLoginSuccess = LoginSessionHandler.handleResponse(
                    getActivity(), result);
            // A failed session check disables load-more, and on page 1 it clears the list so the
            // empty view shows.
            if (!isLoginSuccess) {
                listView.setPullLoadEnable(false);
                if (page == 1) {
                    if (userList != null && userList.size() > 0)
                        userList.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            } else {
                FoundNearPersonBean bean;
                try {
                    bean = new Gson().fromJson(result,
                            FoundNearPersonBean.class);
                } catch (JsonSyntaxException e) {
                    // A parse error returns before dataLoaded is set, so a later loadData can
                    // start the location upload again.
                    DialogUtils.dismissLoadingDialog();
                    return;
                }
                if (bean != null && bean.getStatus() == 1) {
                    // Example: a refresh replaces the rows, while page 2 with 10 results grows a
                    // 10-row list to 20.
                    if (page == 1) {
                        if (userList != null && userList.size() > 0)
                            userList.clear();
                    }
                    userList.addAll(bean.getData());
                    // Gets the whole accumulated list, not just this page's rows.
                    AppUtils.setListPullLoadEnable(listView, userList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (bean != null) {
                    DialogUtils.showToast(getActivity(), bean.getMessage());
                }
                DialogUtils.dismissLoadingDialog();
            }
            // Set after every reply that reaches this point, including a failed session check or a
            // status other than 1, so the upload is not repeated.
            dataLoaded = true;
        }
    };

    @Override
    protected void loadData() {
        // All three conditions must hold: the view is inflated, visible is true and no reply has
        // been handled yet.
        if (viewCreated && visible && !dataLoaded) {
            uploadLocation();
        }
    }

    /**
     * 设置视图
     */
    private void initViews(View view) {
        userList = new ArrayList<>();

        http = new HttpUtils();
        this.listView = (XListView) view
                .findViewById(R.id.near_person_lv);
        // The empty view shows the no_data image and hides its text.
        view.findViewById(R.id.share_default_tv).setVisibility(View.INVISIBLE);
        ((ImageView) view.findViewById(R.id.share_default_img))
                .setImageResource(R.drawable.no_data);
        // 没有数据则显示的空view
        listView.setEmptyView(view.findViewById(R.id.share_default_rl));
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getCurrentTime());
        listView.setOnItemClickListener(this);
        // Resetting page and dataLoaded here lets a newly created view load from the first page
        // again.
        page = 1;
        dataLoaded = false;
        userList = new ArrayList<UserPush>();
        adapter = new NearPersonAdapter(userList,
                getActivity());
        listView.setAdapter(adapter);
        loadData();
        // Runs right after loadData has started, before any reply. It turns load-more off until
        // the callback re-enables it through setListPullLoadEnable.
        onLoadComplete(listView);
    }

    private void loadNearbyUsers() {
        RequestParams params = new RequestParams();
        // Without a token no request is sent, and the list keeps its current rows.
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            params.addBodyParameter("type", "1");
            params.addBodyParameter("page", String.valueOf(page));
            params.addBodyParameter("size", String.valueOf(pageSize));
            RequestSigner.signParams(params);
            http.send(HttpRequest.HttpMethod.POST, "https://api.example/find/vicinityUser",
                    params, nearbyUsersCallback);
        }
    }

    /**
     * Stops the header and footer indicators and turns load-more off. Callers invoke it right
     * after sending a request, not when the reply arrives.
     */
    public void onLoadComplete(XListView listView) {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(getCurrentTime());
    }

    public String getCurrentTime() {
        // Month-day hour:minute in Locale.CHINA, used for the "last refreshed" label.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return sDateFormat.format(new java.util.Date());
    }

    public void uploadLocation() {
        // Each path below dismisses this dialog: the early return, onFailure and the end of
        // onSuccess.
        DialogUtils.showLoadingDialog(getActivity(), "");
        BDLocation location = CaifuApp.getInstance().getLocation();
        // Needs both a login token and a cached location; without either, only the failure toast
        // is shown.
        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()) || location == null) {
            ToastUtils.show(getActivity(), "定位失败，请检查网络后重试!");
            DialogUtils.dismissLoadingDialog();
            return;
        }
        RequestCallBack<String> callback = new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException ex, String error) {
                if (getActivity() != null)
                    ToastUtils.show(getActivity(), "定位失败，请检查网络后重试!");
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                response.result = AppUtils.stripBom(response.result);

                String result = response.result;

                if (!StringUtils.isEmpty(result)) {
                    if (AppUtils.isValidJson(result)) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response.result);
                            // The value is read but never compared. A missing or non-integer
                            // status throws JSONException and skips loadNearbyUsers, while any
                            // integer, success or not, lets the request go ahead.
                            json.getInt("status");

                            locationSent = true;
                            loadNearbyUsers();
                        } catch (JSONException e) {
                            DialogUtils.dismissLoadingDialog();
                        }
                    }
                }
                // Runs even after loadNearbyUsers has been sent, so the dialog closes before the
                // nearby-users reply arrives.
                DialogUtils.dismissLoadingDialog();
            }
        };
        RequestParams params = new RequestParams();

        // AppUtils.bdToGcjCoordinate takes longitude first, then latitude; the result is sent as
        // two string fields.
        LatLng lng = AppUtils.bdToGcjCoordinate(location.getLongitude(),
                location.getLatitude());

        params.addBodyParameter("lng", "" + lng.longitude);
        params.addBodyParameter("lat", "" + lng.latitude);
        RequestSigner.signParams(params);
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/common/setUserCoordinate", params,
                callback);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the bus stops delivering messages to this
        // fragment once it is destroyed.
        TopicBus.getInstance().addListener(this);
        userList = new ArrayList<>();

        http = new HttpUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before inflating, so the first loadData call from initViews passes this check.
        viewCreated = true;
        return inflater.inflate(R.layout.activity_found_near_person, container,
                false);
    }

    @Override
    public void onDestroy() {
        TopicBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    private int selectedIndex;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 列表中的位置为listview中的位置减去一个listview头部
        position = position - 1;
        // Stored so that a later NOTICE_NEARFRAGMENT_UPDATE_follow message updates this user; for
        // example, ListView position 3 becomes index 2. It stays 0 until a row is clicked.
        selectedIndex = position;
        UserPush userPush = userList.get(position);
        // Rows with an empty uid ignore the click; otherwise the user is opened with flag 2.
        if (!StringUtils.isEmpty(userList.get(position).getUid())) {
            DynamicUser user = new DynamicUser();
            user.uid = userPush.getUid();
            user.avatar = userPush.getAvatar();
            user.nick_name = userPush.getNick_name();

            DynamicActions.openPersonHomeWithFlag(user, getActivity(), 2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    @Override
    public void onTopicTrigger(TopicMessage msg) {
        if (msg.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_NEAR_PERSON) {
            // The flag always ends up false. Forcing it to true first guarantees that the later
            // setStackFromBottom(false) call changes its value before the refresh.
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);
            onRefresh();
        } else if (msg.getType() == TopicType.NOTICE_NEARFRAGMENT_UPDATE_follow) {
            String relation = msg.getTag();
            // The message tag carries the new relation. A null tag leaves the row unchanged, but
            // the adapter is still notified.
            if (relation != null)
                userList.get(selectedIndex).setRelation(relation);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else if (msg.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_NEARFRIEND) {
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);
            onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before sending, so the callback sees page above 1 and appends the rows.
        page++;
        loadNearbyUsers();
        onLoadComplete(listView);
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the callback clear the old rows before adding the reply's rows.
        page = 1;
        loadNearbyUsers();
        onLoadComplete(listView);
    }
}
