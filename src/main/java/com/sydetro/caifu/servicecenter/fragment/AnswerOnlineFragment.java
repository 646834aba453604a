/*
 * Shows a vertical list that opens with two fixed rows, the first built from the saved nickname,
 * followed by one row per staff entry fetched from the server. onViewCreated wires the
 * RecyclerView, then loadData resets the shared items list and, when online, requestCustomList
 * posts a signed request. A reply that parses is cached per user id, and one that does not is
 * replaced by the cached copy before fillItems appends rows and pushes the list to the adapter.
 * Tapping a staff row sends a user without a token to login; otherwise it records the chosen uid
 * and opens a private chat.
 */
package com.sydetro.caifu.servicecenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.CaifuGuanjiaBean;
import com.sydetro.caifu.bean.servicepeiple.AOnLineShowBean;
import com.sydetro.caifu.bean.servicepeiple.CustomListBean;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.servicecenter.adapter.ServiceCenterAdapter;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class AnswerOnlineFragment extends Fragment {

    /**
     * Captured in onCreate and used as the context for views, toasts and preferences; it is null
     * before then.
     */
    private Activity activity;

    /**
     * Created lazily by getHttpUtils and reused for each list request.
     */
    private HttpUtils httpUtils;

    private RecyclerView recyclerView;

    private ServiceCenterAdapter adapter;

    /**
     * Shared row list: loadData rebuilds its two leading rows and fillItems appends after them, so
     * the order of those calls fixes the row order.
     */
    private List<AOnLineShowBean> items;

    private ServiceCenterAdapter.OnCustomClickListener adapterListener = new ServiceCenterAdapter.OnCustomClickListener() {
        @Override
        public void onCustomClick(CustomListBean.CustomInfo customInfo) {
            // An empty token means no session, so the tap leads to the login screen and no chat
            // opens.
            if(TextUtils.isEmpty(CaifuApp.getInstance().getToken())){
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                // The uid goes to preferences and into a saved record before the chat opens; if
                // saveOrUpdate throws, goChat is not reached.
                PreferencesUtils.putString(getActivity(), "serviceuid", customInfo.uid);
                CaifuGuanjiaBean cgb = new CaifuGuanjiaBean();
                cgb.uid = customInfo.uid;
                try {
                    CaifuApp.getDbUtils().saveOrUpdate(cgb);
                    ChatActivity.goChat(activity, customInfo.uid, customInfo.nick_name, Conversation.ConversationType.PRIVATE);
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_answer_online, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
        loadData();
    }

    public void initRecyclerView(View root) {
        recyclerView = (RecyclerView)root.findViewById(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ServiceCenterAdapter(activity, adapterListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing while items is null, so the adapter keeps whatever it showed before.
     */
    private void notifyAdapter() {
        if(items != null){
            adapter.setItems(items);
        }
    }

    /**
     * Appends rather than replaces, relying on loadData having cleared items and added the two
     * leading rows. Null entries are skipped. A null bean or null data still refreshes the
     * adapter, which then shows the leading rows alone.
     */
    private void fillItems(CustomListBean customListBean) {
        if(customListBean != null && customListBean.data != null){
            if(items == null){
                items = new ArrayList<AOnLineShowBean>();
            }
            for(CustomListBean.CustomInfo customInfo : customListBean.data){
                if(customInfo != null){
                    items.add(new AOnLineShowBean(3, customInfo));
                }
            }
            notifyAdapter();
        } else {
            notifyAdapter();
        }
    }

    /**
     * Reads the last good response stored under the per-user key. Returns null when nothing is
     * stored or the stored text no longer parses.
     */
    private CustomListBean loadCachedCustomList(){
        String key = "cash_custom_getCustom" + PreferencesUtils.getString(activity, "uid");
        String response = PreferencesUtils.getString(activity, key);
        if(!TextUtils.isEmpty(response)){
            CustomListBean customListBean;
            try {
                customListBean = new Gson().fromJson(response, CustomListBean.class);
            } catch (Exception e) {
                customListBean = null;
                e.printStackTrace();
            }
            return customListBean;
        }
        return null;
    }

    /**
     * The request carries only the signing parameters. On failure only a timeout toast is shown
     * and the leading rows are pushed; the cache is not read.
     */
    private void requestCustomList(){
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        HttpUtils httpUtils = getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/custom/getCustom", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtils.showToast(activity, activity.getString(R.string.string_info_timeout));
                notifyAdapter();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // stripBom runs before anything else reads the text, so both parsing and the
                // cached copy use the stripped body.
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                String jsonText = responseInfo.result;
                // When the session check returns false, the response is dropped and the adapter is
                // not refreshed.
                if(!LoginSessionHandler.handleResponseWithToast(activity, jsonText, false)) return;
                String key = "cash_custom_getCustom"
                        + PreferencesUtils.getString(activity, "uid");
                // The raw text is cached only after it parses, so the fallback below reads back
                // the last good response.
                CustomListBean result;
                try {
                    Gson gson = new Gson();
                    result = gson.fromJson(jsonText, CustomListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                if(result == null){
                    result = loadCachedCustomList();
                } else {
                    PreferencesUtils.putString(activity, key, jsonText);
                }
                fillItems(result);
            }
        });
    }

    private HttpUtils getHttpUtils(){
        if(httpUtils == null){
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    /**
     * Called from onViewCreated. items is cleared first, so a repeated call does not stack a
     * second pair of leading rows or keep old staff rows. Offline, the adapter gets just the two
     * leading rows and no request is sent.
     */
    public void loadData() {
        if(items == null){
            items = new ArrayList<AOnLineShowBean>();
        }
        items.clear();
        String nick_name = PreferencesUtils.getString(CaifuApp.getInstance(), "nickname");
        items.add(new AOnLineShowBean(1, nick_name));
        items.add(new AOnLineShowBean(2, "选择小管家"));
        if(NetworkUtils.isConnected(activity)){
            requestCustomList();
        } else {
            notifyAdapter();
        }
    }
}
