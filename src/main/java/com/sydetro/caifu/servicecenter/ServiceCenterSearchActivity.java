/*
 * Search screen that shows hot keywords and recent search history as tag clouds, and runs a search
 * when a tag is tapped or the keyboard's send or Enter key is pressed. HotKeywordPresenter loads
 * the keywords and reports back through the KeywordView methods showKeywords and showMessage. A
 * search puts the term in the box and either creates a SearchResultFragment or reuses the current
 * one. A Handler then swaps between the keyword panel and the result container after a short
 * delay. Local history is capped at ten entries, newest first.
 */
package com.sydetro.caifu.servicecenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.search.HisHotData;
import com.sydetro.caifu.common.flowlayout.FlowLayout;
import com.sydetro.caifu.common.flowlayout.TagAdapter;
import com.sydetro.caifu.common.flowlayout.TagFlowLayout;
import com.sydetro.caifu.servicecenter.fragment.SearchResultFragment;
import com.sydetro.caifu.servicecenter.widget.HotKeywordPresenter;
import com.sydetro.caifu.servicecenter.widget.KeywordView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.FragmentSwitcher;
import com.sydetro.caifu.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词搜索
 **/
public class ServiceCenterSearchActivity extends BaseFragmentActivity implements KeywordView, SearchEditText.OnEditClearListener {

    private SearchEditText searchEditText;
    private TagFlowLayout hisFlowLayout;
    private TagFlowLayout hotFlowLayout;
    private TagAdapter<HisHotData> historyAdapter;

    /**
     * Both lists are created once in initData and then cleared and refilled in place, so the tag
     * click handlers always index into the same list objects.
     */
    private List<HisHotData> historyList, hotList;
    private TextView clearHistoryView;
    private LinearLayout hotLayout;
    private LinearLayout hisLayout;

    private FragmentManager fragmentManager;
    /**
     * Fragment shown in the result container; it is null until the first search, and later
     * searches call search on it instead of replacing it.
     */
    private Fragment currentFragment;


    private Activity activity;

    private SearchPresenter presenter;

    /**
     * All panel switches run on the thread that created this handler: doSearch posts 3, emptying
     * the box or using its clear control posts 2, and history updates post 1.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("Recycle")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:// show results and clear the back stack
                    AppUtils.hideKeyboardIfActive(activity);
                    hisAndHotScrollView.setVisibility(View.GONE);
                    findViewById(R.id.id_layout_container).setVisibility(View.VISIBLE);
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
                case 3:// show results
                    AppUtils.hideKeyboardIfActive(activity);
                    hisAndHotScrollView.setVisibility(View.GONE);
                    findViewById(R.id.id_layout_container).setVisibility(View.VISIBLE);
                    hisAndHotScrollView.invalidate();
                    break;
                case 0:// show onstart
                    hisAndHotScrollView.setVisibility(View.VISIBLE);
                    break;
                case 1: // show history
                    refreshHistoryVisibility();
                    break;
                case 2:// back to history and hot words
                    hisAndHotScrollView.setVisibility(View.VISIBLE);
                    findViewById(R.id.id_layout_container).setVisibility(View.GONE);
                    fragmentManager.beginTransaction();
                    break;
            }
        }
    };
    private ScrollView hisAndHotScrollView;

    /**
     * State 0 shows the clear-history text and makes it clickable through the shared click
     * listener; any other value shows the no-history text and disables it.
     */
    private void setClearButtonState(int state) {// 更新顶部文字状态
        if (state == 0) {
            clearHistoryView.setText(activity.getResources().getString(R.string.tip_clear_history_search));
            clearHistoryView.setClickable(true); // 可点击
            clearHistoryView.setEnabled(true);
            clearHistoryView.setOnClickListener(clickListener);
        } else {
            clearHistoryView.setText(activity.getResources().getString(R.string.tip_no_history_search));
            clearHistoryView.setClickable(false);
            clearHistoryView.setEnabled(false);
        }
    }


    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Handles the IME send action and the Enter key; any other action returns false, so
            // its default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Search runs only on ACTION_UP, so one Enter press, which also delivers
                // ACTION_DOWN, searches once. Returning true consumes both events.
                // 软键盘动作可能不带按键事件
                switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                    case KeyEvent.ACTION_UP:
                        // Surrounding spaces are trimmed, so a box holding only spaces starts no
                        // search.
                        String keyword = searchEditText.getText().toString().trim();
                        if (!StringUtils.isEmpty(keyword)) {// search
                            doSearch(keyword);
                            // The keyword goes into history only when CaifuApp.getInstance().getToken() returns a
                            // non-empty string.
                            if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                                addHistory(keyword);
                            }
                        }
                        break;
                    case KeyEvent.ACTION_DOWN:
                        break;
                    default:
                        break;
                }

                return true;
            }

            return false;
        }
    };

    /**
     * Binds the inflated views and wires their listeners. A hot-tag click searches and records
     * history in the same way as the Enter key; a history-tag click only searches, since that word
     * is already listed.
     */
    private void initViews(View v) {
        hisAndHotScrollView = (ScrollView) v.findViewById(R.id.id_layout_hisandhot);

        searchEditText = (SearchEditText) v.findViewById(R.id.search_et);
        searchEditText.setOnEditClearListener(this);
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.setHint("请输入搜索内容");
        TextView cancelsearchbtn = (TextView) v.findViewById(R.id.search_tv_cancel);
        cancelsearchbtn.setOnClickListener(clickListener);

        hotLayout = (LinearLayout) v.findViewById(R.id.id_layout_hot);
        hisLayout = (LinearLayout) v.findViewById(R.id.id_layout_his);

        hotFlowLayout = (TagFlowLayout) v.findViewById(R.id.id_flowlayout_hot);
        hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Any failure in the lookup or search, such as a position beyond hotList, is
                // caught and only logged.
                try {
                    String word = hotList.get(position).word;
                    if (!TextUtils.isEmpty(word)) {
                        doSearch(word);
                        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                            addHistory(word);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        hisFlowLayout = (TagFlowLayout) v.findViewById(R.id.id_flowlayout_his);

        hisFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String word = historyList.get(position).word;
                if (!TextUtils.isEmpty(word)) {
                    doSearch(word);
                }
                return true;
            }
        });


        clearHistoryView = (TextView) v.findViewById(R.id.id_tv_clear);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an empty box reacts: 100 ms later the handler hides the results and shows the
            // keyword panel again.
            if (TextUtils.isEmpty(s)) {
                handler.sendEmptyMessageDelayed(2, 100);
            }
        }
    };

    /**
     * FragmentSwitcher returns the fragment now shown, and it is kept so later searches can reuse
     * it.
     */
    private void showFragment(Class<? extends Fragment> cls, Bundle params) {
        currentFragment = FragmentSwitcher.switchFragment(fragmentManager, R.id.id_layout_container, currentFragment, cls, params, false);
    }

    /**
     * onCreate runs this before presenter.loadData, whose callbacks clear and refill these lists.
     */
    private void initData() {
        fragmentManager = getSupportFragmentManager();

        historyList = new ArrayList<HisHotData>();
        hotList = new ArrayList<HisHotData>();
    }

    @Override
    protected void onViewAction(View v) {
        super.onViewAction(v);
        getTitleView().setVisibility(View.GONE);
        initViews(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        presenter = new HotKeywordPresenter(this, this);
        setContentField(R.layout.activity_search_v3);
        initData();
        presenter.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Puts a new keyword at the front of local history; a word already present stays where it is.
     * Example: with ten entries, a new word removes the entry at the end and is inserted at index
     * 0, so the size stays ten. The adapter is built on first use and otherwise only notified.
     * When this runs on the handler's thread, message 1 is handled only after this method returns,
     * so it sees the updated list.
     */
    void addHistory(String keyword) {
        handler.sendEmptyMessage(1);
        boolean exists = false;


        if (historyList != null && historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                if (keyword.equals(historyList.get(i).word)) {
                    exists = true;
                    break;
                }
            }

        }

        if (!exists) {
            if (historyList != null && historyList.size() >= 10) {
                historyList.remove(historyList.size() - 1);
            }
            HisHotData hisHotData = new HisHotData();
            hisHotData.word = keyword;
            historyList.add(0, hisHotData);
            if (historyAdapter == null) {
                historyAdapter = new TagAdapter<HisHotData>(historyList) {
                    @Override
                    public View getView(FlowLayout parent, int position, HisHotData o) {
                        return createItemView(parent, position, o);
                    }

                    public View createItemView(FlowLayout parent, int position, HisHotData o) {
                        TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.activity_search_gridview_item, hisFlowLayout, false);
                        tv.setText(o.word);
                        return tv;
                    }
                };
                hisFlowLayout.setAdapter(historyAdapter);
            }

            historyAdapter.notifyDataChanged();
            setClearButtonState(0);
        }

    }

    /**
     * Always shows hot words; history is shown only while it has entries.
     */
    void refreshHistoryVisibility() {
        hotLayout.setVisibility(View.VISIBLE);
        if (historyList != null && historyList.size() > 0) {
            hisLayout.setVisibility(View.VISIBLE);
        } else {
            hisLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empties local history and hides its section before toasting msg; hot words are left as they
     * are.
     */
    @Override
    public void showMessage(String msg) {
        if (historyList != null) {
            historyList.clear();
        }

        hisLayout.setVisibility(View.GONE);
        ToastUtils.show(activity, msg);
    }

    @Override
    public void showKeywords(List<HisHotData> hots, List<HisHotData> his) {
        if (hotList != null) {
            hotList.clear();
        }
        if (hots != null) {
            if (hotList != null) {
                hotList.addAll(hots);
            }

            TagAdapter<HisHotData> hotAdapter = new TagAdapter<HisHotData>(hotList) {

                @Override
                public View getView(FlowLayout parent, int position, HisHotData o) {
                    return createItemView(parent, position, o);
                }

                public View createItemView(FlowLayout parent, int position, HisHotData o) {
                    TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.activity_search_gridview_item, hotFlowLayout, false);
                    tv.setText(o.word);
                    return tv;
                }
            };

            hotFlowLayout.setAdapter(hotAdapter);
        }

        if (historyList != null) {
            historyList.clear();
        }
        if (his != null && his.size() > 0) {
            setClearButtonState(0);
            hisLayout.setVisibility(View.VISIBLE);
            historyList.addAll(his);
            historyAdapter = new TagAdapter<HisHotData>(historyList) {

                @Override
                public View getView(FlowLayout parent, int position, HisHotData o) {
                    return createItemView(parent, position, o);
                }

                public View createItemView(FlowLayout parent, int position, HisHotData o) {
                    TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.activity_search_gridview_item, hisFlowLayout, false);
                    tv.setText(o.word);
                    return tv;
                }
            };
            hisFlowLayout.setAdapter(historyAdapter);
        } else {
            hisLayout.setVisibility(View.GONE);
        }
        // Queued so that history visibility is rechecked once both lists are filled.
        handler.sendEmptyMessage(1);
    }

    /**
     * Puts the term in the box with the cursor at its end; non-empty text does not trigger the
     * text watcher's return to the panel. The first search creates SearchResultFragment with the
     * term under keyword in its arguments, and later searches call search(0, term) on that same
     * fragment. The switch to the result view is posted 100 ms later.
     */
    private void doSearch(String term) {
        searchEditText.setText(term);
        searchEditText.setSelection(term.length());
        Bundle args = new Bundle();
        args.putString("keyword", term);
        if (currentFragment == null) {
            showFragment(SearchResultFragment.class, args);
        } else {
            ((SearchResultFragment) currentFragment).search(0, term);
        }
        handler.sendEmptyMessageDelayed(3, 100);
    }

    @Override
    public void onEditClear() {
        // Same result as emptying the box by typing: the keyword panel comes back after 100 ms.
        handler.sendEmptyMessageDelayed(2, 100);
    }

    /**
     * Shared by the clear-history text, which hands clearing to the presenter, and the cancel
     * button, which hides the keyboard and closes the screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_tv_clear:
                    presenter.clearHistory();
                    break;
                case R.id.search_tv_cancel:
                    AppUtils.hideKeyboardAndFinish(activity);
                    break;
            }
        }
    };

}
