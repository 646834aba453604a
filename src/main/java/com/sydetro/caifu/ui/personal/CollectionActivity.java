/*
 * Shows the user's saved items as a paged, pull-to-refresh list loaded by signed POST requests,
 * and lets them open, remove or return an item. Pull-to-refresh sets page to 1 and load-more
 * increments it; both go through loadCollects, and the one shared callback then either replaces
 * the list or appends to it through the adapter. A long press asks for confirmation, then
 * cancelCollect sends a delete request and drops the item locally on success. A tap either hands
 * the item back to the calling screen (when started with a "sendCollect" extra) or opens a detail
 * screen chosen by feed_type. The activity registers with TopicBus in onCreate and unregisters in
 * onDestroy, so a double-click topic can trigger a reload.
 */
package com.sydetro.caifu.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.image.CollectAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.Collect;
import com.sydetro.caifu.bean.personal.CollectionBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.dynamic.MoodDetailActivity;
import com.sydetro.caifu.dynamic.SharedDynamicDetailActivity;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.ui.album.AlbumPhotoDetailActivity;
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

/**
 * 功能描述：我的收藏.
 */

public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, TopicListener,
        XListView.IXListViewListener {

    private HttpUtils httpUtils;
    private XListView listView;
    private CollectAdapter adapter;
    /**
     * Items the click handlers index into; after a later page loads it becomes the combined list
     * returned by the adapter, not just the last page.
     */
    private List<Collect> collects;
    private LinearLayout progressWheel;

    private Activity activity;

    /**
     * One-based page number, read by loadCallback when the response arrives, so it must still
     * describe the request in flight.
     */
    private int page = 1;
    private int pageSize = 10;
    // 是否是收藏求助页面，还是直接调整到我的收藏
    private boolean pickMode = false;

    /**
     * Shared by refresh and load-more; whether to replace or append is decided only by the current
     * value of page.
     */
    RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
            // A failed first page shows the empty image; a failed later page steps page back so
            // the next load-more asks for the same page again, e.g. page 3 fails, page becomes 2,
            // and the retry sends 3.
            if (page == 1){
                findViewById(R.id._img_no_data).setVisibility(View.VISIBLE);
            } else {
                page = page - 1;
            }
            progressWheel.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // 去除BOM
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;

            // When LoginSessionHandler.handleResponse returns false, the else branch below treats
            // it as nothing to show and turns off pull-loading.
            if (LoginSessionHandler.handleResponse(activity, result)) {

                Gson gson = new Gson();
                CollectionBean collectBean;
                try {
                    // Malformed JSON shows a toast and hides the spinner, but leaves page
                    // unchanged.
                    collectBean = gson.fromJson(result, CollectionBean.class);
                } catch (JsonSyntaxException e) {
                    ToastUtils.show(activity, "加载失败,请稍后重试!");
                    progressWheel.setVisibility(View.GONE);
                    return;
                }

                if (collectBean != null && collectBean.getStatus() == 1) {
                    // 如果是刷新，先清空list对象
                    if (page == 1 && collects != null && collects.size() > 0) {
                        collects.clear();
                    }

                    // At this point collects holds only the newly received page; for later pages
                    // the next branch swaps in the adapter's merged list.
                    collects = collectBean.getData();
                    AppUtils.setListPullLoadEnable(listView, collects);

                    if (page == 1) {
                        // An empty first page hides the list and shows the empty image, but an
                        // adapter is still attached so later loads have one to add to.
                        if (collects.size() == 0) {
                            listView.setVisibility(View.GONE);
                            findViewById(R.id._img_no_data).setVisibility(View.VISIBLE);
                        }
                        adapter = new CollectAdapter(collects, activity);
                        listView.setAdapter(adapter);
                    } else {
                        collects = adapter.addCollects(collects);
                        adapter.notifyDataSetChanged();
                    }
                } else if (collectBean != null) {
                    DialogUtils.showToast(activity, collectBean.getMessage());
                }
            } else {
                if (page == 1){
                    ToastUtils.show(activity, "您还没有收藏过内容哦！");
                    listView.setVisibility(View.GONE);
                    findViewById(R.id._img_no_data).setVisibility(View.VISIBLE);
                }
                listView.setPullLoadEnable(false);
            }

            // 隐藏加载mask
            progressWheel.setVisibility(View.GONE);
        }
    };

    private void loadCollects() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("size", pageSize + "");
        // Signing comes last so it sees page and size already in params.
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.collection-service.example/center/getCollectList",
                params, loadCallback);
    }

    void initViews(View view) {

        // The list and HTTP client are created here, before any load or click can use them.
        collects = new ArrayList<>();
        httpUtils = new HttpUtils();

        listView = (XListView) view.findViewById(R.id.collection_listview);
        progressWheel = (LinearLayout) view.findViewById(R.id.collection_progresswheel);

        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        listView.setOnItemClickListener(this);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long itemId) {
                // Position 0 is the list header, so the first item arrives as position 1 and maps
                // to index 0.
                final Collect collect = collects.get(position - 1);

                DialogUtils.showAttentionDialog(activity, "取消收藏", "", "");
                // The callback is set after the dialog is shown; only confirming sends the delete
                // request, and cancelling does nothing.
                DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                    @Override
                    public void onConfirmClick() {
                        cancelCollect(collect);
                    }

                    @Override
                    public void onCancleClick() {
                    }
                });

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param collect 要取消的收藏项
     */
    public void cancelCollect(Collect collect) {
        RequestParams params = new RequestParams();
        // The server identifies the saved item by both its id and its feed_type.
        params.addBodyParameter("id", collect.id);
        params.addBodyParameter("type", collect.feed_type);
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.collection-service.example/feed/delCollect", params,
                new RequestCallBack<String>(collect) {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request only shows a toast; the list is left as it was.
                ToastUtils.show(activity, "取消失败,请检查网络后重试!");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 去除BOM
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                String result = responseInfo.result;

                Collect userTag = (Collect) this.getUserTag();

                if (LoginSessionHandler.handleResponse(activity, result)) {
                    Gson gson = new Gson();
                    RespString respString = gson.fromJson(responseInfo.result, RespString.class);

                    // Only status 1 changes the list; any other status is ignored without a
                    // message.
                    if (respString.getStatus() == 1) {
                        // 同时刷新列表信息
                        collects.remove(userTag);
                        adapter.notifyDataSetChanged();

                        // Removing the last item hides the list and shows the empty image,
                        // matching an empty first page.
                        if (!AppUtils.isNotEmptyList(collects)) {
                            listView.setVisibility(View.GONE);
                            findViewById(R.id._img_no_data).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The switch has only a default branch, so nothing beyond the superclass handling
            // happens.
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set first because the callbacks and dialogs use it.
        activity = this;
        TopicBus.getInstance().addListener(this);
        setContentField(R.layout.activity_personal_collection);

        // listView must already be assigned by initViews, run from onViewAction, or this call
        // throws NullPointerException.
        listView.autoRefresh();

        // Only the presence of the extra matters, not its value; it is set before any tap can
        // reach onItemClick.
        if (getIntent() != null && getIntent().hasExtra("sendCollect")) {
            pickMode = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addListener call in onCreate so the bus no longer calls this finished
        // activity.
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        // In pick mode the tapped item is returned to the caller under "sendCollect" with
        // RESULT_OK, and this screen closes.
        if (pickMode) {
            Collect collect = collects.get(position - 1);
            Intent intent = new Intent();
            intent.putExtra("sendCollect", collect);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // 加了头后，items都会下移
            String id = collects.get(position - 1).id;
            String feed_type = collects.get(position - 1).feed_type;

            // Feed types 4, 10, 3 and 12 open the item's url as a web page, flagged as coming from
            // the saved list.
            if (feed_type.equals("4") || feed_type.equals("10") || feed_type.equals("3") || feed_type.equals("12")) {
                WebParams webParams = new WebParams();
                webParams.url = collects.get(position - 1).url;
                webParams.id = id;
                webParams.type = feed_type;
                webParams.isActivity = true;
                webParams.isCollect = true;

                IntentNavigator.openWebPage(activity, webParams);
            } else if (feed_type.equals("1")) {
                // Type 1 opens MoodDetailActivity with a Dynamic carrying only the id and type.
                Dynamic doDynamic = new Dynamic();
                doDynamic.id = id;
                doDynamic.feed_type = "1";
                Intent intent = new Intent(activity, MoodDetailActivity.class);
                intent.putExtra("doDynamic", doDynamic);
                startActivity(intent);
            } else if (feed_type.equals("2")) {
                // Type 2 builds a minimal AlbumPhoto with is_like "0" and an empty uid, and opens
                // the photo detail screen through startNewTaskWithExtras.
                AlbumPhoto albumPhoto = new AlbumPhoto();
                albumPhoto.id = id;
                albumPhoto.nick_name = collects.get(position - 1).nick_name;
                albumPhoto.is_like = "0";
                albumPhoto.uid = "";

                Bundle bundle = new Bundle();
                bundle.putSerializable("albumPhoto", albumPhoto);
                AppUtils.startNewTaskWithExtras(activity, AlbumPhotoDetailActivity.class, bundle);
            } else if (feed_type.equals("9")) {
                // 分享列表的收藏跳转
                Dynamic dynamic = new Dynamic();
                dynamic.id = id;
                dynamic.feed_type = "9";

                Intent intent = new Intent(activity, SharedDynamicDetailActivity.class);
                intent.putExtra("doDynamic", dynamic);
                startActivity(intent);
            } else {
                // Any other feed type only shows a toast naming the item's type_name.
                ToastUtils.show(activity, "手机版暂时不支持" + collects.get(position - 1).type_name + ",请到电脑上查看!");
            }
        }

    }

    @Override
    public void onLoadMore() {
        // page is raised before the request; loadCallback lowers it again if the request fails.
        page = page + 1;
        loadCollects();
        // onLoad runs as soon as the request is queued, without waiting for the response.
        onLoad(listView);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes loadCallback replace the list instead of appending.
        page = 1;
        loadCollects();
        onLoad(listView);
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {
        // Every other topic type is ignored.
        if (message.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_MY_COLLECT) {
            if (!listView.isStackFromBottom()){
                listView.setStackFromBottom(true);
            }
            // The double-click topic switches stack-from-bottom on and then back off, so the list
            // ends stacked from the top as before, and then reloads the list.
            listView.setStackFromBottom(false);
            listView.autoRefresh();
        }
    }

    @Override
    protected void onViewAction(View contentView) {
        super.onViewAction(contentView);
        // initViews runs here with the inflated content view, before onCreate calls
        // listView.autoRefresh.
        initViews(contentView);
        setTitleWithTitleAction(getResources().getString(R.string.actionbar_collection),
                new MyTitleRefreshListener("my_collect"), -1, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, -1, null, null);
    }

}
