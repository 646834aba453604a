/*
 * Shows merit-value records in a paging pull-to-zoom list whose header holds a total. The list's
 * paging listener sets the loading flag, advances pageIndex and calls loadRecords, which POSTs
 * token, page and size. RecordRequestCallback clears the flag, appends the returned records to
 * meritValues, updates the total and decides whether more pages remain; on a network failure it
 * steps pageIndex back so the same page is asked for again.
 */
package com.sydetro.caifu.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.personal.MeritvalueAdapter;
import com.sydetro.caifu.bean.personal.MeritvalueList;
import com.sydetro.caifu.common.pulltozoomview.PullToZoomListViewExMore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.personal.MeritvalueBean;
import com.sydetro.caifu.common.pulltozoomview.PagingListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import cn.trinea.android.common.util.ToastUtils;

public class MeritvalueActivity extends BaseActivity {
    PullToZoomListViewExMore listView;
    MeritvalueAdapter adapter;
    TextView totalTextView;

    /**
     * Starts at 0 and is advanced before each request, so the first page asked for is 1 (pages
     * are 1-based, as in the app's other lists); each request asks for pageSize records.
     */
    int pageIndex = 0;
    private int pageSize = 10;
    private List<MeritvalueList> meritValues;

    private HttpUtils httpUtils;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fragment_personal_meritvalue);
        httpUtils = new HttpUtils();
        initViews();
    }

    void initViews() {
        setTitle(getResources().getString(R.string.actionbar_Meritvalue));
        meritValues = new ArrayList<MeritvalueList>();

        listView = (PullToZoomListViewExMore) findViewById(R.id.lv_meritvalue);

        adapter = new MeritvalueAdapter(meritValues, context);
        listView.setAdapter(adapter);
        // onCreate sends no request itself; the first page is asked for only through the paging
        // listener, which this flag allows.
        listView.getRootView().setHasMoreItems(true);
        listView.getRootView().setPagingableListener(
                new RecordPagingListener(this));
        this.totalTextView = (TextView) listView.getHeaderView().findViewById(
                R.id.textView_total);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        // Header height is nine twelfths of the screen width, e.g. 1080 px wide gives 810 px tall.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                mScreenWidth, (int) (9.0F * (mScreenWidth / 12.0F)));
        listView.setHeaderLayoutParams(params);
    }

    void loadRecords() {
        RequestParams params = new RequestParams();
        // The token is sent only when non-empty; the request goes out either way.
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        }
        params.addBodyParameter("page", String.valueOf(pageIndex));
        params.addBodyParameter("size", String.valueOf(pageSize));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://i.app.example/center/record", params,
                requestCallback);
    }

    /**
     * Created with the activity and reused for every page request.
     */
    RequestCallBack<String> requestCallback = new RecordRequestCallback(this);

    /** The list asks for the next page of merit records. */
    static class RecordPagingListener implements PagingListView.Pagingable {
        final MeritvalueActivity host;
        RecordPagingListener(MeritvalueActivity host) { this.host = host; }
        @Override
        public void onLoadMoreItems() {
            // The flag is set before pageIndex changes; both callback paths clear it again.
            host.listView.getRootView().setIsLoading(true);
            host.pageIndex++;
            host.loadRecords();
        }
    }

    /** Reply of center/record: a page of records and the total merit value. */
    static class RecordRequestCallback extends RequestCallBack<String> {
        final MeritvalueActivity host;
        RecordRequestCallback(MeritvalueActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            host.listView.getRootView().setIsLoading(false);
            // Undoes the increment from onLoadMoreItems: if page 2 fails, pageIndex returns to 1
            // and the next load asks for page 2 again.
            host.pageIndex--;
            ToastUtils.show(host, "加载失败，请检查网络后重试!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            host.listView.getRootView().setIsLoading(false);
            String json = AppUtils.stripBom(info.result);
            // On false the reply is dropped with the list unchanged; the loading flag was already
            // cleared above.
            if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
                return;
            }
            MeritvalueBean bean;
            try {
                bean = new Gson().fromJson(json, MeritvalueBean.class);
            } catch (JsonParseException e) {
                // Malformed JSON is ignored silently and the list keeps its current paging state.
                return;
            }
            // A status other than 1 or a missing data block stops further paging.
            if (bean == null || bean.getStatus() != 1 || bean.getData() == null) {
                host.listView.getRootView().setHasMoreItems(false);
                return;
            }
            List<MeritvalueList> list = bean.getData().getList();
            if (list != null) {
                host.meritValues.addAll(list);
            }
            // The total is replaced only when the reply carries one and the header has the text
            // view.
            if (host.totalTextView != null && bean.getData().getTotal() != null) {
                host.totalTextView.setText(bean.getData().getTotal());
            }
            // A short page ends paging: with pageSize 10, a reply of 7 records sets hasMoreItems
            // false, while exactly 10 keeps it true, so one more page is asked for and ends paging
            // if it comes back empty.
            host.listView.getRootView().setHasMoreItems(list != null && list.size() >= host.pageSize);
            // Called after the records are added so the adapter redraws with the new rows.
            host.adapter.notifyDataSetChanged();
        }
    }
}
