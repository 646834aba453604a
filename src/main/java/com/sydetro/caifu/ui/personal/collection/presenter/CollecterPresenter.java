/*
 * Loads the user's collection list and builds its category filter for a CollecterView.
 * uploadMessage sends a signed POST built from the view's size, type and last-time values, but
 * only while a login token exists. collectCallBack then closes the loading dialog, lets
 * LoginSessionHandler check the body, parses it, and passes the data or a failure back to the
 * view. setupFilter puts five fixed filter entries into field lists and hands them to the given
 * FilterPopup as a single page. The view is held for the presenter's lifetime and is the state
 * shared between the request and its callback.
 */
package com.sydetro.caifu.ui.personal.collection.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.plaza.MyCollecterBean;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.ui.personal.collection.dialog.CollecterView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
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

import java.util.ArrayList;
import java.util.List;

public class CollecterPresenter extends Object implements CollecterPresenterView {

    private CollecterView view;

    public CollecterPresenter(CollecterView view) {
        this.view = view;
    }

    @Override
    public void uploadMessage() {
        String token = CaifuApp.getInstance().getToken();
        // With no token, nothing is sent and no callback runs, so the view gets neither data nor
        // onLoadFailed.
        if (!StringUtils.isEmpty(token)) {
            RequestParams params = new RequestParams();
            // Int values become strings by being concatenated with an empty string.
            params.addBodyParameter("size", "" + view.getSize());
            params.addBodyParameter("type", "" + view.getCollectionType());
            params.addBodyParameter("last_time", view.getLastTime());

            RequestSigner.signParams(params);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/center/getMyCollectList", params, collectCallBack);
        }
    }

    /**
     * These are per-page lists that initPagesWithFooter reads side by side, and index 0 of each
     * belongs to the one filter page built here. Each setupFilter call appends to them, so a
     * second call would add another five entries and a second page.
     */
    List<FilterCustomBean> filterItems = new ArrayList<FilterCustomBean>();
    List<View> filterViews = new ArrayList<View>();
    List<Integer> filterItemCounts = new ArrayList<Integer>();
    List<TextView> titleViews = new ArrayList<TextView>();
    List<ImageView> arrowViews = new ArrayList<ImageView>();
    FilterSingLelevelView filterView;

    @Override
    public void setupFilter(FilterSingLelevelView.SingleItemClickCallback callback, FilterPopup filterPopup, TextView titleView,
                            ImageView arrowView) {
        FilterCustomBean allItem = new FilterCustomBean();
        allItem.name = "全部收藏";
        allItem.isSelect = "2";
        filterItems.add(allItem);

        FilterCustomBean moodItem = new FilterCustomBean();
        moodItem.name = "心境";
        moodItem.isSelect = "2";
        filterItems.add(moodItem);

        FilterCustomBean postItem = new FilterCustomBean();
        postItem.name = "帖子";
        postItem.isSelect = "2";
        filterItems.add(postItem);

        FilterCustomBean goodsItem = new FilterCustomBean();
        goodsItem.name = "商品";
        goodsItem.isSelect = "2";
        filterItems.add(goodsItem);

        FilterCustomBean serviceItem = new FilterCustomBean();
        serviceItem.name = "服务";
        serviceItem.isSelect = "2";
        filterItems.add(serviceItem);

        // The single-level view gets the full five-entry list and reports taps through the
        // caller's callback.
        filterView = new FilterSingLelevelView(view.getActivity(), filterItems);
        filterView.setOnSelectListener(callback);
        filterViews.add(filterView);

        titleViews.add(titleView);
        arrowViews.add(arrowView);

        // This records 5 as the entry count of the page.
        filterItemCounts.add(filterItems.size());

        filterPopup.setSelectedTextColor(R.color.white);//文本选中的颜色
        // This runs last, once all four page lists hold their matching element.
        filterPopup.initPagesWithFooter(view.getActivity(), filterViews, titleViews, arrowViews,
                filterItemCounts, true, true);
    }

    @Override
    public void onFilterSelected(String typeName, String type) { }

    RequestCallBack<String> collectCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The BOM is removed before anything reads the body, so the session check and Gson
            // both see the cleaned text.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String body = responseInfo.result;

            // The loading dialog is closed first, so it disappears on every outcome, including a
            // rejected session.
            DialogUtils.dismissLoadingDialog();

            // A false result ends handling here, and the view is not told.
            boolean success = LoginSessionHandler.handleResponseWithToast(view.getActivity(), body, true);
            if (!success) {

                return;
            }

            try {
                MyCollecterBean resp = new Gson().fromJson(body, MyCollecterBean.class);
                // Status 1 means success, and the data list goes to the view. Any other status
                // shows the server's message as a toast; concatenation turns a null message into
                // the text "null". A null bean, which Gson returns for an empty body, counts as a
                // load failure.
                if (resp != null && resp.getStatus() == 1) {
                    if (view != null) {
                        view.showCollecters(resp.getData());
                    }
                } else if (resp != null) {
                    ToastUtils.show(view.getActivity(), "" + resp.getMessage());
                } else if (view != null) {
                    view.onLoadFailed();
                }
            } catch (JsonParseException e) {
                if (view != null) {
                    view.onLoadFailed();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network error closes the loading dialog and reports failure, the same as a reply
            // that cannot be parsed.
            DialogUtils.dismissLoadingDialog();
            if (view != null) {
                view.onLoadFailed();
            }
        }

    };


}
