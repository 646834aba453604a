/*
 * Runs a keyword search over share-event listings with paging and two filter dropdowns, and keeps
 * a tag list of past search words. On creation it requests the stored keyword history and the
 * filter options. History tags, the keyboard send action, dropdown choices, pull-to-refresh and
 * load-more all lead to search, which posts the keyword with the current typeId, sortId and page,
 * and searchCallback fills the list. Switching between history, results and the empty notice is
 * mostly done by messages to handler, and emptying the search box resets both filters.
 */
package com.sydetro.caifu.ui.search.search_popularize.search_share_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.SharePrizeAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.filter.FilterBean;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.filter.LevelFirstData;
import com.sydetro.caifu.bean.filter.LevelSecondData;
import com.sydetro.caifu.bean.search.HisHotData;
import com.sydetro.caifu.bean.search.SearchHot;
import com.sydetro.caifu.bean.search.SearchHotBean;
import com.sydetro.caifu.bean.search.search_share.SearchActsShareResp;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.common.flowlayout.FlowLayout;
import com.sydetro.caifu.common.flowlayout.TagAdapter;
import com.sydetro.caifu.common.flowlayout.TagFlowLayout;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
import com.sydetro.caifu.widget.SearchEditText;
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
 * 抢赏金联盟 分享活动
 */
public class SearchActsShareActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, SearchEditText.OnEditClearListener {

    /**
     * 当前Activity
     */
    private Activity activity;

    /**
     * 搜索框
     */
    private SearchEditText searchEditText;

    /**
     * 取消按钮控件
     */
    private TextView cancelView;

    /**
     * 历史标签
     */
    private LinearLayout historyTab;
    /**
     * historyParent wraps the whole history area and is shown or hidden by the handler states.
     * historyTab holds only the tag section inside it and is hidden when no history remains.
     */
    private LinearLayout historyParent;
    /**
     * Doubles as the clear-history button; updateHistoryTip switches its text and whether it
     * reacts to taps.
     */
    private TextView clearHistoryView;
    private TagFlowLayout historyFlow;

    /**
     * 活动列表
     */
    private XListView listView;

    /**
     * 空白背景
     */
    private LinearLayout noActsParent;

    /**
     * 商品列表标签
     */
    private LinearLayout goodsTab;
    private LinearLayout filterAllLayout;
    private TextView filterAllTitle;
    private ImageView filterAllIcon;
    private LinearLayout filterSortLayout;
    private TextView filterSortTitle;
    private ImageView sortIconView;
    /**
     * Default tab captions are read from the layout in initViews, so handler case 2 can restore
     * them after a dropdown choice has renamed the tabs.
     */
    private CharSequence filterAllDefaultTitle;
    private CharSequence filterSortDefaultTitle;
    /**
     * These five lists run in parallel by index: 0 is the all-conditions tab and 1 the sort tab.
     * handleFilterResponse appends one view and one count per tab. When a level has no data it
     * adds an empty placeholder view with count 0, so the indexes stay aligned with the titles,
     * icons and layouts added in initViews.
     */
    List<View> filterViews = new ArrayList<View>();
    List<TextView> filterTitles = new ArrayList<TextView>();
    List<ImageView> filterIcons = new ArrayList<ImageView>();
    List<LinearLayout> filterLayouts = new ArrayList<LinearLayout>();
    List<Integer> filterCounts = new ArrayList<Integer>();
    /**
     * Dropdown entries built from the server filter data. Level one items carry customtype "1" and
     * level two items carry customtype "2", which is how filterItemClickCallback tells them apart.
     */
    List<FilterCustomBean> levelOneItems = new ArrayList<FilterCustomBean>();
    List<FilterCustomBean> levelTwoItems = new ArrayList<FilterCustomBean>();

    /**
     * 所有条件
     */
    FilterSingLelevelView levelOneFilter;

    /**
     * 所有排序
     */
    FilterSingLelevelView levelTwoFilter;

    /**
     * 下拉视图
     */
    private FilterPopup filterController;
    /**
     * Index of the dropdown last opened from a tab. It stays -1 until a tab whose view exists is
     * clicked, and it keeps its previous value when the clicked tab has no view.
     */
    private int selectedFilter = -1;
    /**
     * list页码
     */
    private int page = 1;
    /**
     * typeId and sortId start from the launching intent and are then replaced by dropdown choices;
     * handler case 2 resets both to empty strings.
     */
    private String typeId;
    private String sortId;

    /**
     * 活动列表适配器
     */
    private SharePrizeAdapter prizeAdapter;
    /**
     * The same list object is handed to prizeAdapter, and searchCallback reassigns it to whatever
     * appendItems returns.
     */
    private List<SharePrizeBean> prizeList;

    /**
     * keyword is the last searched term and is reused by refresh, load-more and filter changes.
     * uid is read from preferences in onViewAction and is sent only with the clear-history
     * request.
     */
    private String keyword, uid;
    private HttpUtils httpUtils;

    /**
     * Local copy of the history words that backs historyAdapter; addHistory caps it at 10 entries.
     */
    private List<HisHotData> historyList;
    private TagAdapter<HisHotData> historyAdapter;

    /**
     * Launches this screen; the extra keys "typeId" and "sort_id" must match the ones read in
     * readIntentExtras.
     */
    public static void start(Context context, String typeId, String sortId) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActsShareActivity.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("sort_id", sortId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        getTitleView().setVisibility(View.GONE);
        setContentField(R.layout.activity_search_acts_share_layout);
        // Both requests go through httpUtils and their callbacks update views, so they depend on
        // the fields that initViews sets up.
        loadHotKeywords();
        loadCommissionCondition();
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        // Extras are read before initViews, so typeId and sortId already hold the launch values
        // before any search can run.
        readIntentExtras();
        initViews(view);
        uid = PreferencesUtils.getString(activity, "uid");
    }

    private void initViews(View view) {
        httpUtils = new HttpUtils();
        filterController = new FilterPopup();
        historyList = new ArrayList<HisHotData>();
        prizeList = new ArrayList<SharePrizeBean>();

        /** 初始化列表*/
        listView = (XListView) view.findViewById(R.id.lv_acts_share);
        initListView();
        prizeAdapter = new SharePrizeAdapter(prizeList, activity);
        listView.setAdapter(prizeAdapter);

        /** 初始空布其提示信息*/
        noActsParent = (LinearLayout) view.findViewById(R.id.ll_no_acts_parent);

        /** 搜索框*/
        searchEditText = (SearchEditText) view.findViewById(R.id.et_search_acts_share);
        searchEditText.setOnEditClearListener(this);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnEditorActionListener(editorActionListener);

        /** 取消按钮*/
        cancelView = (TextView) view.findViewById(R.id.search_tv_cancel);
        cancelView.setOnClickListener(this);

        /** 历史标签*/
        historyParent = (LinearLayout) view.findViewById(R.id.ll_history_search_parent);
        // The history area is visible from the start, so the screen opens on past searches rather
        // than on the empty list.
        historyParent.setVisibility(View.VISIBLE);
        clearHistoryView = (TextView) view.findViewById(R.id.tv_clear_history);
        historyTab = (LinearLayout) view.findViewById(R.id.ll_tab_his);
        historyFlow = (TagFlowLayout) view.findViewById(R.id.flow_history);
        // Tapping a history tag searches that word from page 1 without adding it to history again.
        // Any exception from the lookup is caught and only logged, and the tap is always reported
        // as handled.
        historyFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                try {
                    HisHotData hotData = historyList.get(position);
                    String keyword = hotData.word;
                    SearchActsShareActivity.this.keyword = hotData.word;
                    if (!TextUtils.isEmpty(keyword)) {
                        page = 1;
                        search(keyword);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        /** 列表标签布局*/
        goodsTab = (LinearLayout) view.findViewById(R.id.ll_root_goods_tab);
        // Filter tabs stay hidden until the handler shows them with a search result or the empty
        // state.
        goodsTab.setVisibility(View.GONE);
        filterAllLayout = (LinearLayout) view.findViewById(R.id.id_layout_filter_all);
        filterAllTitle = (TextView) view.findViewById(R.id.id_filter_tv_title_all);
        filterAllIcon = (ImageView) view.findViewById(R.id.id_filter_iv_titleimg_all);
        filterSortLayout = (LinearLayout) view.findViewById(R.id.id_layout_filter_sort);
        filterSortTitle = (TextView) view.findViewById(R.id.id_filter_tv_title_sort);
        sortIconView = (ImageView) view.findViewById(R.id.id_filter_iv_titleimg_sort);
        filterAllDefaultTitle = filterAllTitle.getText();
        filterSortDefaultTitle = filterSortTitle.getText();
        // Both tabs share one listener, which picks the dropdown by view id.
        filterAllLayout.setOnClickListener(filterTabClickListener);
        filterSortLayout.setOnClickListener(filterTabClickListener);
        // This insertion order fixes index 0 as the all tab and index 1 as the sort tab for
        // FilterPopup.
        filterLayouts.add(filterAllLayout);
        filterLayouts.add(filterSortLayout);
        filterTitles.add(filterAllTitle);
        filterTitles.add(filterSortTitle);
        filterIcons.add(filterAllIcon);
        filterIcons.add(sortIconView);
    }

    /**
     * 清除历史记录
     */
    private void clearHistory() {
        // The request body holds a type value and the user id, and it is signed by RequestSigner
        // before sending.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "10");
        params.addBodyParameter("uid", uid);
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/search/clearHistoryKeyword",
                params, clearHistoryCallback);
    }

    /**
     * Only a parsed response with status 1 clears the local history. Any other parsed status only
     * shows the server message, and a parse error is just logged.
     */
    private RequestCallBack<String> clearHistoryCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String s) {
            DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String result = info.result;
            // The session handler, with toast enabled, decides whether the response is processed
            // at all; when it returns false nothing changes.
            if (LoginSessionHandler.handleResponseWithToast(mContext, result,
                    true)) {
                try {
                    RespString bean = new Gson().fromJson(result, RespString.class);
                    if (bean != null && bean.getStatus() == 1) {
                        if (historyList != null) {
                            historyList.clear();
                        }
                        historyTab.setVisibility(View.GONE);
                        updateHistoryTip(1);
                        ToastUtils.show(activity, bean.getMessage());
                    } else if (bean != null) {
                        ToastUtils.show(activity, bean.getMessage());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // 设置删除按钮点击事件

    private View.OnClickListener clearHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearHistory();
        }
    };

    /**
     * Flag 0 turns the label into an active clear button and attaches its listener; any other
     * value shows the no-history text and disables it. clearHistoryCallback and an empty history
     * pass 1, while addHistory and a non-empty history pass 0.
     */
    private void updateHistoryTip(int flag) {
        if (flag == 0) {
            clearHistoryView.setText(activity.getResources().getString(R.string.tip_clear_history_search));
            clearHistoryView.setClickable(true);
            clearHistoryView.setEnabled(true);
            clearHistoryView.postInvalidate();
            clearHistoryView.setOnClickListener(clearHistoryClickListener);
        } else {
            clearHistoryView.setText(activity.getResources().getString(R.string.tip_no_history_search));
            clearHistoryView.setClickable(false);
            clearHistoryView.setEnabled(false);
            clearHistoryView.postInvalidate();
        }
    }

    /**
     * 读取历史搜索热点
     */
    private void loadHotKeywords() {
        // Requests the stored keywords for the keyword type this screen uses; the body is signed
        // before sending.
        RequestParams params = new RequestParams();
        params.addBodyParameter("keywordType", "10");
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/search/getKeywordsByType", params, hotKeywordsCallback);
    }

    /**
     * 加载热门搜索词回调
     */
    private RequestCallBack<String> hotKeywordsCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String s) {
            DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        // Unlike the other callbacks, this one has no session check. An unparseable body returns
        // silently, and only status 1 with data reaches showSearchHot.
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String result = info.result;
            SearchHotBean hot = null;
            try {
                Gson gson = new Gson();
                hot = gson.fromJson(result, SearchHotBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (hot == null) {
                return;
            }
            if (hot.getStatus() == 1 && hot.data != null) {
                showSearchHot(hot.data);
            } else {
                ToastUtils.show(activity, hot.getMessage());
            }
        }
    };

    /**
     * 显示历史搜索词
     */
    private void showSearchHot(SearchHot data) {
        // Only historyKeywords of the response is used. The list is emptied first so that repeated
        // loads do not duplicate tags.
        if (historyList != null) {
            historyList.clear();
        }
        // With no history, the tag section hides and the clear label is disabled, and the rest of
        // the screen is left as it is.
        if ((data.historyKeywords == null || data.historyKeywords.size() <= 0)) {
            historyTab.setVisibility(View.GONE);
            updateHistoryTip(1);
            historyParent.postInvalidate();
            return;
        } else {
            updateHistoryTip(0);
        }
        // Hides the filter tabs and the result list so that the history view takes over.
        goodsTab.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        historyTab.setVisibility(View.VISIBLE);
        historyParent.setVisibility(View.VISIBLE);
        historyList.addAll(data.historyKeywords);
        // A fresh adapter is built on each call over the shared historyList; addHistory then
        // reuses it instead of creating its own.
        historyAdapter = new TagAdapter<HisHotData>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, HisHotData s) {
                TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.activity_search_gridview_item,
                        historyFlow, false);
                tv.setText(s.word);
                return tv;
            }
        };
        historyFlow.setAdapter(historyAdapter);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        /**
         * 正在文字发生变化，但尚未显示新的文字
         */
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        /**
         * 文字更新后
         */
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        // Only an emptied box reacts here: after 100 ms, message 2 resets the filters and returns
        // to the history view. Typing text never searches; a search waits for the editor action.
        @Override
        public void afterTextChanged(Editable editable) {
            if (TextUtils.isEmpty(editable)) {
                handler.sendEmptyMessageDelayed(2, 100);
            }
        }
    };

    /**
     * Returns true for a send action or an Enter key, which consumes it. It returns false
     * otherwise, so other editor actions keep their default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String keyword = searchEditText.getText().toString().trim();
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // 软键盘发送键可能不带按键事件
                switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                    // 1 is KeyEvent.ACTION_UP, so a hardware Enter searches once on release, while
                    // its ACTION_DOWN is consumed without searching. A keyword that is blank after
                    // trimming does nothing.
                    case 1:
                        if (!StringUtils.isEmpty(keyword)) {
                            SearchActsShareActivity.this.keyword = keyword;
                            page = 1;
                            search(keyword);
                            // Only searches started from the keyboard are added to history.
                            addHistory(keyword);
                        }
                        break;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Writes the keyword back into the box and moves the cursor to its end, then posts it with the
     * current typeId, sortId and page. A missing typeId or sortId is sent as an empty string, so
     * both parameters are always present.
     */
    private void search(String keyword) {
        // Setting non-empty text does not fire the reset in searchTextWatcher, which reacts only
        // to empty text.
        searchEditText.setText(keyword);
        searchEditText.setSelection(keyword.length());
        RequestParams params = new RequestParams();
        params.addBodyParameter("keywordType", "10");
        params.addBodyParameter("keyword", keyword);
        if (!StringUtils.isEmpty(typeId)) {
            params.addBodyParameter("typeId", typeId);
        } else {
            params.addBodyParameter("typeId", "");
        }
        if (!StringUtils.isEmpty(sortId)) {
            params.addBodyParameter("sortId", sortId);
        } else {
            params.addBodyParameter("sortId", "");
        }
        // page is read at call time, so callers set it before calling: 1 for a new search, or
        // incremented for load-more.
        params.addBodyParameter("page", page + "");
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/search/getEventShareAllicance", params, searchCallback);
    }


    private void readIntentExtras() {
        typeId = getIntent().getStringExtra("typeId");
        sortId = getIntent().getStringExtra("sort_id");
    }

    /**
     * 加载筛选条件
     */
    void loadCommissionCondition() {
        // Fetches the filter options with a signed but otherwise empty body; the reply builds both
        // dropdowns in handleFilterResponse.
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/event/getCommissionCondition", params, filterCallback);
    }

    /**
     * Routes a dropdown choice by customtype. "1" sets typeId, and a blank type means an empty id.
     * "2" sets sortId only when the item has one, otherwise the earlier sort stays. The tab
     * caption takes the item name if it has one, and the matching popup is dismissed.
     */
    private FilterSingLelevelView.SingleItemClickCallback filterItemClickCallback = new FilterSingLelevelView.SingleItemClickCallback() {
        @Override
        public void onSingleItemClick(FilterCustomBean clickItem) {
            if (clickItem != null) {
                if (clickItem.customtype.equals("1")) {
                    if (!TextUtils.isEmpty(clickItem.name)) {
                        filterAllTitle.setText(clickItem.name);
                    }
                    if (!TextUtils.isEmpty(clickItem.type)) {
                        typeId = clickItem.type;
                    } else {
                        typeId = "";
                    }
                    filterController.dismissPopup(activity, 1);
                } else if (clickItem.customtype.equals("2")) {
                    if (!TextUtils.isEmpty(clickItem.name)) {
                        filterSortTitle.setText(clickItem.name);
                    }
                    if (!TextUtils.isEmpty(clickItem.sort_id)) {
                        sortId = clickItem.sort_id;
                    }
                    filterController.dismissPopup(activity, 2);
                }
                // After either branch, or an item with another customtype, the current keyword is
                // searched again from page 1 with the new filters.
                page = 1;
                search(keyword);
            }
        }
    };

    /**
     * Failure closes the loading dialog and shows the timeout text; success strips a BOM and
     * passes the body on.
     */
    private RequestCallBack<String> filterCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(
                    SearchActsShareActivity.this.activity,
                    SearchActsShareActivity.this.activity.getResources()
                            .getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String json = info.result;
            handleFilterResponse(json);
        }
    };

    /**
     * Parsing happens only when the session handler accepts the response. A syntax error shows the
     * exception toast and leaves filter null.
     */
    private void handleFilterResponse(String json) {
        FilterBean filter = null;
        if (LoginSessionHandler.handleResponse(activity, json)) {
            try {
                Gson gson = new Gson();
                filter = gson.fromJson(json, FilterBean.class);
            } catch (JsonSyntaxException e) {
                ToastUtils.show(
                        activity,
                        activity.getResources().getString(
                                R.string.string_info_exception));
            }
        }
        if (filter != null && filter.data != null) {
            List<LevelFirstData> level_first = filter.data.level_first;
            if (level_first != null && level_first.size() > 0) {
                // A "全部" entry with an empty type is put first, so picking it clears typeId in
                // filterItemClickCallback. Example: if the server sends two types, the dropdown
                // lists three.
                LevelFirstData defaultFirstData = new LevelFirstData();
                defaultFirstData.name = "全部";
                defaultFirstData.type = "";
                level_first.add(0, defaultFirstData);
                for (int i = 0; i < level_first.size(); i++) {
                    LevelFirstData data = level_first.get(i);
                    // Entries with a blank name are skipped, so the dropdown can have fewer items
                    // than level_first.
                    if (!TextUtils.isEmpty(data.name)) {
                        FilterCustomBean bean = new FilterCustomBean();
                        bean.name = data.name;
                        bean.type = data.type;
                        bean.customtype = "1";
                        levelOneItems.add(bean);
                    }
                }
                levelOneFilter = new FilterSingLelevelView(this.activity, levelOneItems);
                levelOneFilter.setOnSelectListener(filterItemClickCallback);
                filterViews.add(levelOneFilter);
                filterCounts.add(levelOneItems.size());
                if (filterLayouts.get(0) != null) {
                    filterLayouts.get(0).setVisibility(View.VISIBLE);
                }
            } else {
                // A placeholder view with count 0 keeps index 1 meaning the sort tab even when
                // there are no conditions.
                View view = new View(activity);
                filterViews.add(view);
                filterCounts.add(0);
            }

            List<LevelSecondData> level_second = filter.data.level_second;
            if (level_second != null && level_second.size() > 0) {
                // Unlike level one, every sort entry is kept, named by its sort text, with no
                // leading default entry.
                for (int i = 0; i < level_second.size(); i++) {
                    LevelSecondData data = level_second.get(i);
                    FilterCustomBean bean = new FilterCustomBean();
                    bean.name = data.sort;
                    bean.sort_id = data.sort_id;
                    bean.customtype = "2";
                    levelTwoItems.add(bean);
                }
                levelTwoFilter = new FilterSingLelevelView(this.activity, levelTwoItems);
                levelTwoFilter.setOnSelectListener(filterItemClickCallback);
                filterViews.add(levelTwoFilter);
                filterCounts.add(levelTwoItems.size());
                if (filterLayouts.get(1) != null) {
                    filterLayouts.get(1).setVisibility(View.VISIBLE);
                }
            } else {
                View view = new View(activity);
                filterViews.add(view);
                filterCounts.add(0);
            }
        }
        // Also runs when the response was rejected or unparsed; FilterPopup then gets empty views
        // and counts next to two titles and two icons.
        filterController.initPagesWithFooter(activity, filterViews, filterTitles, filterIcons, filterCounts, true, false);
    }

    /**
     * Chooses index 0 or 1 only if a dropdown view exists at that index. It then calls
     * dismissPopup and showPopup with that index, anchored on goodsTab.
     */
    private View.OnClickListener filterTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_layout_filter_all:
                    if (filterViews != null && filterViews.size() > 0) {
                        selectedFilter = 0;
                    }
                    break;
                case R.id.id_layout_filter_sort:
                    if (filterViews != null && filterViews.size() > 1) {
                        selectedFilter = 1;
                    }
                    break;
                default:
                    break;
            }
            filterController.dismissPopup(activity, selectedFilter);
            filterController.showPopup(activity, goodsTab, selectedFilter);
        }
    };

    /**
     * prizeList列表
     */
    private void initListView() {
        // Pull refresh, pull load and auto load are all on, and this activity is the listener for
        // onRefresh and onLoadMore.
        listView.setCacheColorHint(getResources().getColor(R.color.bg_gray));
        listView.setAutoLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
    }

    /**
     * Most view switching after a search goes through these message codes: 999 adds the
     * end-of-list item, 888 shows the empty notice, 3 shows results, and 2 resets to the history
     * view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999:
                    // Adds one SharePrizeBean with flag 1 at the end, and skips it when the last
                    // item already has flag 1, so repeated empty pages add no duplicates. It then
                    // stops further pull loads. Nothing happens when the list is empty.
                    if (prizeList != null && prizeList.size() > 0) {
                        if (prizeList.get(prizeList.size() - 1).flag != 1) {
                            SharePrizeBean sharePrizeBean = new SharePrizeBean();
                            sharePrizeBean.flag = 1;
                            prizeList.add(sharePrizeBean);
                        }
                        prizeAdapter.notifyDataSetChanged();
                        listView.setPullLoadEnable(false);
                    }
                    break;
                // Empty result on page 1: hides history and the list, and shows the filter tabs
                // and the no-activity notice.
                case 888:
                    AppUtils.hideKeyboardIfActive(activity);
                    historyParent.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    goodsTab.setVisibility(View.VISIBLE);
                    noActsParent.setVisibility(View.VISIBLE);
                    break;
                // Results present: like 888, but the list is shown and the notice hidden.
                case 3:
                    AppUtils.hideKeyboardIfActive(activity);
                    historyParent.setVisibility(View.GONE);
                    noActsParent.setVisibility(View.GONE);
                    goodsTab.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    break;
                // Sent when the search box is emptied: the filters go back to empty ids and
                // default captions, and the history area returns.
                case 2:
                    typeId = "";
                    sortId = "";
                    filterAllTitle.setText(filterAllDefaultTitle);
                    filterSortTitle.setText(filterSortDefaultTitle);
                    listView.setVisibility(View.GONE);
                    noActsParent.setVisibility(View.GONE);
                    goodsTab.setVisibility(View.GONE);
                    historyParent.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * The reply is parsed before the session check, and the list's loading state is ended on both
     * success and failure.
     */
    RequestCallBack<String> searchCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            onLoad(listView);
            // Rolls back load-more, and page 1 is never lowered. Example: page moved from 2 to 3,
            // the request fails, and page returns to 2.
            if (page > 1) {
                page--;
            }
            DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String json = info.result;
            SearchActsShareResp shareResp = null;
            try {
                Gson gson = new Gson();
                shareResp = gson.fromJson(json, SearchActsShareResp.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            onLoad(listView);
            if (LoginSessionHandler.handleResponse(activity, json)) {
                if (shareResp != null && shareResp.data != null && shareResp.getStatus() == 1) {
                    // A page 1 reply replaces the list, while later pages append. Example: if page
                    // 1 left 20 items and page 2 returns 10, the list holds 30.
                    if (page == 1 && prizeList != null && prizeList.size() > 0) {
                        prizeList.clear();
                    }
                    List<SharePrizeBean> shareActList = shareResp.data.stageEvent;
                    // The pull-load state is set from this page's list before the items are added.
                    AppUtils.setListPullLoadEnable(listView, shareActList);
                    if (shareActList != null && shareActList.size() > 0) {
                        prizeList = prizeAdapter.appendItems(shareActList);
                        // Switching to the results view is posted 100 ms later instead of being
                        // done here.
                        handler.sendEmptyMessageDelayed(3, 100);
                    } else {
                        // No items: page 1 shows the empty notice through 888, and later pages add
                        // the end item through 999.
                        if (page == 1) {
                            /** 清除页面*/
                            handler.sendEmptyMessage(888);
                        } else {
                            handler.sendEmptyMessage(999);
                        }
                    }
                } else {
                    // A status other than 1 shows the server message; an unparsed reply shows
                    // nothing.
                    if(shareResp != null){
                        DialogUtils.showToast(activity, shareResp.getMessage());
                    }
                }
            } else {
                // When the session handler rejects the reply, the same empty or end-of-list state
                // is applied, chosen by page.
                if (page == 1) {
                    handler.sendEmptyMessage(888);
                } else {
                    handler.sendEmptyMessage(999);
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // Restarts from page 1 with the last keyword and the current filters.
        page = 1;
        search(keyword);
        onLoad(listView);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request. A failed load rolls it back.
        page++;
        // Uses the same keyword and filters, so paging continues the last search.
        search(keyword);
        onLoad(listView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel hides the keyboard and closes the screen.
            case R.id.search_tv_cancel:
                AppUtils.hideKeyboardAndFinish(activity);
                break;
        }
    }

    /**
     * 点击清空按钮触发
     */
    @Override
    public void onEditClear() {
        // Same delayed reset as emptying the box by typing.
        handler.sendEmptyMessageDelayed(2, 100);
    }

    /**
     * 添加到历史记录
     */
    private void addHistory(String key) {
        // The tag section is shown even when the word is already present, in which case nothing
        // else changes. A new word goes first, and at 10 entries the last one is dropped first.
        // Example: with 10 tags, a new word "a" removes the last tag and lands at index 0, leaving
        // 10.
        historyTab.setVisibility(View.VISIBLE);
        boolean isContain = false;
        if (historyList != null && historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                if (key.equals(historyList.get(i).word)) {
                    isContain = true;
                    break;
                }
            }
        }
        if (!isContain) {
            if (historyList != null && historyList.size() >= 10) {
                historyList.remove(historyList.size() - 1);
            }
            HisHotData hotKeyword = new HisHotData();
            hotKeyword.word = key;
            historyList.add(0, hotKeyword);
            // The adapter is created here only if showSearchHot never built one, as when the
            // server returned no history.
            if (historyAdapter == null) {
                historyAdapter = new TagAdapter<HisHotData>(historyList) {
                    @Override
                    public View getView(FlowLayout parent, int position, HisHotData s) {
                        TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.activity_search_gridview_item,
                                historyFlow, false);
                        tv.setText(s.word);
                        return tv;
                    }
                };
                historyFlow.setAdapter(historyAdapter);
            }
            // Redraws the tags and turns the clear label back into an active button.
            historyAdapter.notifyDataChanged();
            updateHistoryTip(0);
        }
    }
}
