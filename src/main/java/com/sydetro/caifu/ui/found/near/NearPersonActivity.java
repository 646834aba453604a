/*
 * Shows a paged, pull-to-refresh list of nearby users. When the view is set up, it uploads the
 * app's last known location, converted by AppUtils.bdToGcjCoordinate, and fetches the first page
 * of nearby users only after that upload returns usable JSON. Later pages and refreshes come
 * through the XListView listener callbacks. One shared callback parses every page response,
 * building a new adapter for page 1 and appending through the adapter otherwise. Topic bus events,
 * registered in onCreate and removed in onDestroy, either refresh the list or update the relation
 * of the user last tapped.
 */
package com.sydetro.caifu.ui.found.near;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.found.NearPersonAdapter;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.found.FoundNearPersonBean;
import com.sydetro.caifu.bean.homepage.UserPush;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人
 */
public class NearPersonActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TopicListener, XListView.IXListViewListener {

    private XListView listView;
    private HttpUtils httpUtils;
    private NearPersonAdapter adapter;
    private List<UserPush> persons;
    /**
     * Index into persons of the last tapped row, already shifted for the list header; the
     * follow-update topic uses it to pick the entry to change.
     */
    private int selectedPosition;
    boolean locationUploaded = false;
    /**
     * One-based page number sent with each request; the response callback reads it when a reply
     * arrives to decide whether to replace or append.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);

        initView(view);
        setTitleWithTitleAction("附近的",
                new MyTitleRefreshListener("near_person"), -1, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, -1, null, null);
    }

    private void initView(View view) {

        persons = new ArrayList<UserPush>();

        httpUtils = new HttpUtils();

        listView = (XListView) view.findViewById(R.id.near_person_lv);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        listView.setOnItemClickListener(this);
        // Reset to 1 so the first fetch, started from the upload callback, builds a fresh adapter.
        page = 1;
        // The first page is not requested directly here; without a token or a cached location, the
        // list stays empty until the user pulls to refresh.
        uploadLocation();
        onLoad(listView);

    }

    private void loadNearPersons() {

        RequestParams params = new RequestParams();

        // Without a token no request is sent, so responseCallback never runs for this call.
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {

            params.addBodyParameter("page", String.valueOf(page));
            params.addBodyParameter("size", String.valueOf(pageSize));
            // Signing comes after page and size are added, so both are already in the params when
            // they are signed.
            RequestSigner.signParams(params);

            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/find/vicinityUser", params,
                    responseCallback);

        }
    }

    /**
     * Shared by every page request; it reads the page field when the response arrives, not the
     * value the request was sent with.
     */
    private RequestCallBack<String> responseCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.showToast(NearPersonActivity.this.mContext,
                    NearPersonActivity.this.mContext
                            .getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> result) {
            // The BOM is stripped before the text reaches LoginSessionHandler and Gson.
            result.result = AppUtils.stripBom(result.result);
            String resultMsg = result.result;

            if (LoginSessionHandler.handleResponse(NearPersonActivity.this.mContext, resultMsg)) {
                FoundNearPersonBean bean;
                try {
                    bean = new Gson().fromJson(resultMsg,
                            FoundNearPersonBean.class);
                } catch (JsonSyntaxException e) {
                    // A body that is not valid JSON is dropped silently, and the list keeps its
                    // current rows.
                    return;
                }

                // Status 1 counts as success; any other status from a parsed bean shows the
                // server's message instead.
                if (bean != null && bean.getStatus() == 1) {
                    if (page == 1 && persons != null && persons.size() > 0) {
                        persons.clear();
                    }

                    // For page 1, persons becomes the new page's list. For later pages, it holds
                    // only the new rows until the adapter's appendPersons result replaces it, so
                    // persons stays in step with what the adapter shows, which onItemClick indexes
                    // into.
                    persons = bean.getData();
                    AppUtils.setListPullLoadEnable(listView, persons);
                    if (page == 1) {
                        adapter = new NearPersonAdapter(persons,
                                NearPersonActivity.this.mContext);
                        listView.setAdapter(adapter);
                    } else {

                        persons = adapter.appendPersons(persons);
                        adapter.notifyDataSetChanged();
                    }
                } else if (bean != null) {
                    DialogUtils.showToast(mContext, bean.getMessage());
                }
            } else {
                // When the session handler rejects the response, load-more is turned off.
                listView.setPullLoadEnable(false);
            }
        }
    };

    public void uploadLocation() {
        BDLocation lastLocation = CaifuApp.getInstance().getLocation();

        // Both a token and a cached location are needed; otherwise only a location-failure toast
        // is shown and nothing is fetched.
        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())
                || lastLocation == null) {
            ToastUtils.show(mContext, "定位失败，请检查网络后重试!");
            return;
        }

        RequestParams requestParams = new RequestParams();
        // Longitude is passed before latitude; the converted point's fields are sent as decimal
        // strings.
        LatLng userPosition = AppUtils.bdToGcjCoordinate(lastLocation.getLongitude(), lastLocation.getLatitude());
        requestParams.addBodyParameter("lng", userPosition.longitude + "");
        requestParams.addBodyParameter("lat", userPosition.latitude + "");
        RequestSigner.signParams(requestParams);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/common/setUserCoordinate", requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(mContext, "定位失败，请检查网络后重试!");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String response = responseInfo.result;

                        // Only a non-empty body that AppUtils accepts as JSON goes on to the
                        // nearby-user fetch.
                        if (!StringUtils.isEmpty(response)
                                && AppUtils.isValidJson(response)) {

                            try {
                                JSONObject jsonObject = new
                                        JSONObject(responseInfo.result);

                                // The value is discarded, but getInt throws when status is missing
                                // or not an integer. So the fetch runs for any integer status,
                                // including non-success values, and is skipped otherwise.
                                jsonObject.getInt("status");
                                locationUploaded = true;
                                loadNearPersons();
                            } catch (JSONException e) {
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so topic events reach this activity only while
        // it exists.
        TopicBus.getInstance().addListener(this);
        setContentField(R.layout.activity_found_near_person);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracts one to turn a list view position into a persons index; for example, the first
        // data row arrives as position 1 and maps to persons.get(0).
        selectedPosition = position - 1;
        UserPush userPush = persons.get(position - 1);
        // Rows without a uid are ignored, but selectedPosition has already been updated.
        if (!StringUtils.isEmpty(persons.get(position - 1).getUid())) {
            DynamicUser user = new DynamicUser();
            user.uid = userPush.getUid();
            user.avatar = userPush.getAvatar();
            user.nick_name = userPush.getNick_name();
            DynamicActions.openPersonHomeWithFlag(user, this, 2);// 附近的人flag:2
        }

    }

    @Override
    public void onTopicTrigger(TopicMessage event) {

        if (event.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_NEAR_PERSON) {
            // stackFromBottom is forced to true and then set back to false before the refresh
            // runs.
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);
            onRefresh();
        } else if (event.getType() == TopicType.NOTICE_NEARFRAGMENT_UPDATE_follow) {
            String relation = event.getTag();
            if (relation != null) {
                // The tag carries the new relation string, written to the row tapped last; a null
                // tag skips the change but the adapter still redraws.
                persons.get(selectedPosition).setRelation(relation);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before requesting it; a failed request leaves page advanced.
        page +=1;
        loadNearPersons();
        onLoad(listView);
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the callback clear persons and rebuild the adapter.
        page = 1;
        loadNearPersons();
        onLoad(listView);
    }
}
