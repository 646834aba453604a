/*
 * Wallet screen: a header shows the available balance and pending income, a second header holds a
 * filter label, and a pinned-header list shows transactions grouped under titles. Every list
 * request goes through PurseListPresenter with the current type and lastId. lastId "0" asks for
 * the first page; load-more sends the id of the last item shown. onPuresLoaded handles each reply.
 * A first page clears both group lists and redraws the balances; a later page is merged onto the
 * end, joining the first new group to the last shown group when their titles match.
 * Pull-to-refresh and the filter both reset lastId to "0", so their replies replace the list.
 */
package com.sydetro.caifu.ui.purse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.purse.PurseDetailAdapter;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.mypures.MyPuresBean;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
import com.sydetro.caifu.ui.popularize.PopularzeAgreementActivity;
import com.sydetro.caifu.ui.purse.presenter.PurseListApi;
import com.sydetro.caifu.ui.purse.presenter.PurseListPresenter;
import com.sydetro.caifu.ui.purse.view.PuresListView;
import com.sydetro.caifu.widget.pinnerlistview.PinnedHeaderListView;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 */
public class MyPurseActivity extends BaseActivity implements View.OnClickListener, PuresListView,
        PinnedHeaderListView.IXListViewListener {

    private PinnedHeaderListView listView;
    private TextView availableBalanceView;
    private TextView unusedBalanceView;
    private Button withdrawButton;
    private TextView selectView;
    private View headerView;
    private PurseListApi requester;
    private HttpUtils httpUtils;
    private PurseDetailAdapter adapter;
    /**
     * Transaction filter code sent with every list request: 0 全部明细, 1 驿站订单, 2 分享奖金, 3 提现, 4 未到账收益.
     * The first value comes from the "type" intent extra.
     */
    private int type = 0;
    /**
     * "0" marks a first-page request; onPuresLoaded checks it to choose between replacing and
     * appending.
     */
    private String lastId = "0";
    private FilterPopup selectHelper = new FilterPopup();
    /**
     * Parallel to groupTitles: groupTitles.get(i) is the title of groupedItems.get(i). Both
     * objects are shared with the adapter, so they are only changed in place.
     */
    private List<List<MyPuresBean>> groupedItems = new ArrayList<List<MyPuresBean>>();
    private List<String> groupTitles = new ArrayList<String>();

    /**
     * Sets the label and maps it to a type code. A label not listed keeps the previous type. It
     * then reloads from the first page and closes the popup.
     */
    private FilterSingLelevelView.SingleItemClickCallback filterCallback = new FilterSingLelevelView.SingleItemClickCallback() {
        @Override
        public void onSingleItemClick(FilterCustomBean bean) {
            selectView.setText(bean.name + "");
            if ("全部明细".equals(bean.name)) {
                type = 0;// 全部明细
            } else if ("驿站订单".equals(bean.name)) {
                type = 1;// 驿站订单
            } else if ("分享奖金".equals(bean.name)) {
                type = 2;// 分享奖金
            } else if ("提现".equals(bean.name)) {
                type = 3;// 提现
            } else if ("未到账收益".equals(bean.name)) {
                type = 4;
            }
            lastId = "0";
            requester.loadPurseList(httpUtils, type, lastId, "https://i.app.example/user/getUserSerialList");
            selectHelper.dismissPopup(MyPurseActivity.this, 0);
        }
    };

    private void initClickListeners() {
        withdrawButton.setOnClickListener(this);
        selectView.setOnClickListener(this);

    }

    /**
     * Opens the agreement screen (code 4) instead of the wallet while the stored "pureagreement"
     * value is 0, then stores 1 so the next call opens the wallet. On that first call the
     * requested type is not passed on.
     */
    public static void start(Activity context, int type) {
        if (PreferencesUtils.getInt(context, "pureagreement") == 0) {
            PopularzeAgreementActivity.start(context, 4);
            PreferencesUtils.putInt(context, "pureagreement", 1);
        } else {
            Intent i = new Intent(context, MyPurseActivity.class);
            i.putExtra("type", type);
            context.startActivity(i);
        }

    }

    /**
     * Pull-to-refresh is on; load-more stays off until a reply with at least 10 items turns it on
     * in onPuresLoaded.
     */
    private void initListView() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setIsRightScoll(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        stopRefreshing(listView);

    }

    @Override
    public void onPuresLoaded(int size, String avaValue, String ungetValue, List<String> groupTitles,
            List<List<MyPuresBean>> groupedItems) {
        listView.setVisibility(View.VISIBLE);
        // Load-more is enabled only when the page had 10 or more items: 7 turns it off, 10 turns
        // it on.
        if (size == 0 || size < 10) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // A first-page reply clears the old groups and refreshes both balances. A missing
        // available balance shows "0" without the ¥ sign, while a missing pending value shows
        // "¥0".
        if ("0".equals(lastId)) {
            this.groupedItems.clear();
            this.groupTitles.clear();
            if (avaValue != null) {
                availableBalanceView.setText("¥" + avaValue);
            } else {
                availableBalanceView.setText("0");
            }
            if (ungetValue != null) {
                unusedBalanceView.setText("未到账收益" + "  ¥" + ungetValue);

            } else {
                unusedBalanceView.setText("未到账收益" + "  ¥" + 0);

            }
            // An empty first page adds one placeholder group titled "12" with no items and marks
            // the adapter empty, so the list still has a section to draw.
            if (size == 0) {
                this.groupTitles.add("12");
                this.groupedItems.add(new ArrayList<MyPuresBean>());
                adapter.setEmpty(true);
            } else {
                adapter.setEmpty(false);
            }
            DialogUtils.dismissLoadingDialog();
        } else {
            // Example: shown titles [A, B] and incoming [B, C]. The incoming B items are appended
            // to the shown B group and removed from the incoming lists, so the result is [A, B,
            // C]. The caller's lists are modified by this.
            if (groupTitles.size() > 0) {
                // merge the first incoming group into the last shown group when they share a title
                if (groupTitles.get(0).equals(this.groupTitles.get(this.groupTitles.size() - 1))) {
                    groupTitles.remove(0);
                    if (groupedItems.size() > 0) {
                        this.groupedItems.get(this.groupedItems.size() - 1).addAll(groupedItems.get(0));
                        groupedItems.remove(0);
                    }
                }
            }
        }
        // Whatever groups and titles remain after the merge are appended in order, which keeps the
        // two lists index-aligned.
        if (groupedItems != null && groupedItems.size() > 0) {
            this.groupedItems.addAll(groupedItems);
        }
        if (groupTitles != null && groupTitles.size() > 0) {
            this.groupTitles.addAll(groupTitles);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Ends both the pull-refresh and load-more indicators and stamps the refresh time.
     */
    public void stopRefreshing(PinnedHeaderListView listView) {
        listView.stopRefresh();
        listView.stopLoadMore(0);
        listView.setRefreshTime(getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.select_textView:
            // Any open filter popup is closed before it is shown again, anchored to the filter
            // header.
            selectHelper.dismissPopup(MyPurseActivity.this, 0);
            selectHelper.showPopup(MyPurseActivity.this, headerView, 0);
            break;
        case R.id.withraw_id_btn:
            // Asks the presenter about withdrawal; what happens next is decided in the presenter's
            // response handling.
            requester.loadPurseData(httpUtils, "https://i.app.example/user/isWithDraw");
            break;

        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpUtils = new HttpUtils();
        requester = new PurseListPresenter(this, this);
        // Read here so the first load and the filter label in onViewAction use the requested type.
        type = getIntent().getIntExtra("type", 0);
        setContentField(R.layout.activity_checkall_reportfrom);
        // The title bar's back action closes the screen, and its icon action opens the agreement
        // screen with code 5.
        setTitleAndAllAction("我的钱袋", -1, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.drawable.my_pures_agreement_icon, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopularzeAgreementActivity.start(MyPurseActivity.this, 5);

            }
        });

    }

    @Override
    public void onLoadMore() {
        // Takes the id of the last item in the last group. This needs at least one non-empty
        // group, which holds whenever load-more is enabled, since that requires a page of 10 or
        // more items.
        lastId = groupedItems.get(groupedItems.size() - 1).get(groupedItems.get(groupedItems.size() - 1).size() - 1)
                .getId();
        requester.loadPurseList(httpUtils, type, lastId, "https://i.app.example/user/getUserSerialList");

        // The indicators stop after a fixed 1000 ms, whether or not the reply has arrived.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stopRefreshing(listView);
            }
        }, 1000);

    }

    @Override
    public void onRefresh() {
        // Resetting to "0" makes onPuresLoaded treat the reply as a first page and replace the
        // list.
        lastId = "0";
        requester.loadPurseList(httpUtils, type, lastId, "https://i.app.example/user/getUserSerialList");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stopRefreshing(listView);
            }
        }, 1000);
    }

    @Override
    protected void onViewAction(View rootView) {
        super.onViewAction(rootView);
        // Two headers: the balance and withdraw block, then the filter bar. They are added in that
        // order, so the filter bar sits below the balances.
        View vFirst = LayoutInflater.from(this).inflate(R.layout.mypursetitle, null);
        headerView = LayoutInflater.from(this).inflate(R.layout.check_all_view_title, null);
        availableBalanceView = (TextView) vFirst.findViewById(R.id.avalable_balance_id);
        unusedBalanceView = (TextView) vFirst.findViewById(R.id.noused_balance_id);
        withdrawButton = (Button) vFirst.findViewById(R.id.withraw_id_btn);
        selectView = (TextView) headerView.findViewById(R.id.select_textView);

        listView = (PinnedHeaderListView) findViewById(R.id.list_find_friend_id);
        initListView();

        listView.addHeaderView(vFirst);
        listView.addHeaderView(headerView);

        // The adapter gets the same group lists that onPuresLoaded changes, so
        // notifyDataSetChanged is enough to redraw.
        adapter = new PurseDetailAdapter(MyPurseActivity.this, groupedItems, groupTitles, true);
        listView.setAdapter(adapter);

        DialogUtils.showLoadingDialog(this, "");
        requester.loadPurseList(httpUtils, type, lastId, "https://i.app.example/user/getUserSerialList");
        // The presenter fills the filter popup and wires taps on it to filterCallback.
        requester.showFilter(filterCallback, selectHelper);
        initClickListeners();
        // Only types 0 and 2 set a label here; any other type keeps the layout's text until a
        // filter is picked.
        if (type == 0) {
            selectView.setText("全部明细");
        } else if (type == 2) {
            selectView.setText("分享奖金");
        }

    }

}
