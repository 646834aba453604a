/*
 * Shows a paged, sectioned report for one item: a header with its image, title and prize totals,
 * then groups of StageFormBean rows under pinned section titles. onViewAction reads obj_id and
 * type, builds the headers and the adapter, shows a loading dialog and asks StageListLoader for
 * page 1. Results come back through showStageDetails, which resets or extends the formGroups and
 * formIds lists that the adapter reads. Pull-to-refresh reloads page 1, load-more asks for the
 * next page, and tapping the stage header opens a web page for the item's url.
 */
package com.sydetro.caifu.ui.popularize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.StageSectionAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.shareprize.StageFormBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.ui.popularize.presenter.StageListLoader;
import com.sydetro.caifu.ui.popularize.presenter.StageLoader2;
import com.sydetro.caifu.ui.popularize.view.StageDetailView;
import com.sydetro.caifu.widget.pinnerlistview.PinnedHeaderListView;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class StageOneSpListActivity extends BaseActivity implements
        StageDetailView, PinnedHeaderListView.IXListViewListener {
    /**
     * A value of 1 means the next result replaces the list; refresh resets it to 1, and load-more
     * increments it before loading.
     */
    private int pageNo = 1;
    private String type = "0";
    private PinnedHeaderListView listView;
    /**
     * Parallel lists read by the adapter: formGroups[i] holds the rows under the section title
     * formIds[i].
     */
    private List<List<StageFormBean>> formGroups = new ArrayList<>();
    private List<String> formIds = new ArrayList<>();
    private StageSectionAdapter adapter;
    private StageLoader2 presenter;
    private HttpUtils httpUtils;
    /**
     * Set from each response's objectUrl; null until the first response arrives.
     */
    private String url;
    private String objId = null;
    private TextView stagePrizeText, stageTitleText, sharePrizeText, totalPrizeText;
    private ImageView stageImage;
    private LinearLayout stageLayout;

    private void setupListView() {
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response reports a full page.
        listView.setPullLoadEnable(false);
        listView.setIsRightScoll(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        stopRefreshing(listView);
    }

    public static void start(Activity activity, String id, String type) {
        Intent i = new Intent(activity, StageOneSpListActivity.class);
        i.putExtra("obj_id", id);
        i.putExtra("type", type);
        activity.startActivity(i);
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the last refresh time.
     */
    public void stopRefreshing(PinnedHeaderListView listView) {
        listView.stopRefresh();
        // 停止加载更多
        listView.stopLoadMore(0);
        // 刷新最后刷新数据的时间
        listView.setRefreshTime(getTime());
    }

    @Override
    public void showStageDetails(List<List<StageFormBean>> bossLists,
                                 List<String> stageTitles, String stage_many, String share_many, int pageSize, String info_title, String infoPath, String stagePrize, String objectUrl) {
        url = objectUrl;
        // Fewer than 10 rows means there is no further page; for example, 7 turns load-more off
        // and 10 leaves it on.
        if (pageSize == 0 || pageSize < 10) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // Page 1 replaces all sections and fills the header texts and image from the response.
        if (pageNo == 1) {
            formGroups.clear();
            formIds.clear();
            if (stage_many != null) {
                sharePrizeText.setText("¥" + stage_many);
            }
            if (share_many != null) {
                totalPrizeText.setText("¥" + share_many);
            }
            stageTitleText.setText(info_title + "");
            stagePrizeText.setText("¥" + stagePrize);
            AppUtils.loadImage(infoPath, stageImage, mContext);
            // The stage header click opens url, which holds objectUrl after every page.
            url = objectUrl;
        } else {
            // Handles a section split across pages. If the new page's first title equals the last
            // stored title, the new page's first group is appended to the last stored group, and
            // both are dropped from the incoming lists. For example, stored ids [A, B] and
            // incoming [B, C] with groups [b2, c] add b2 to B's rows and leave ids [A, B, C].
            if (stageTitles.size() > 0 && stageTitles.get(0).equals(formIds.get(formIds.size() - 1))) {
                stageTitles.remove(0);
                if (bossLists.size() > 0) {
                    formGroups.get(formGroups.size() - 1).addAll(bossLists.get(0));
                    bossLists.remove(0);
                }
            }

        }
        // Whatever remains is appended as new sections.
        if (bossLists != null && bossLists.size() > 0) {
            formGroups.addAll(bossLists);
        }
        if (stageTitles != null && stageTitles.size() > 0) {
            formIds.addAll(stageTitles);
        }

        // The adapter was built over these same lists, so a notify is enough; this is also where
        // the loading dialog shown in onViewAction closes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            DialogUtils.dismissLoadingDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpUtils = new HttpUtils();
        setContentField(R.layout.activity_checkall_reportfrom);
        setTitle("详细报表");
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        presenter.loadStages(httpUtils, objId, type, pageNo);
        // The indicators stop after a fixed second, whether or not the load has answered yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefreshing(listView);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        presenter.loadStages(httpUtils, objId, type, pageNo);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefreshing(listView);
            }
        }, 1000);

    }

    @Override
    protected void onViewAction(View v) {
        super.onViewAction(v);
        // The presenter must exist before loadStages below and before any refresh or load-more
        // callback.
        presenter = new StageListLoader(this, this);
        objId = getIntent().getStringExtra("obj_id");
        type = getIntent().getStringExtra("type");
        // Two headers are added: the stage summary view goes first, then the totals view.
        View headView = LayoutInflater.from(this).inflate(R.layout.all_list_view_prize, null);
        View view = LayoutInflater.from(this).inflate(R.layout.stage_one_title, null);
        stageLayout = (LinearLayout) view.findViewById(R.id.stage_onell_is);
        stageImage = (ImageView) view.findViewById(R.id.stage_one_img);
        stagePrizeText = (TextView) view.findViewById(R.id.stage_one_prize_tv);
        stageTitleText = (TextView) view.findViewById(R.id.stage_one_title_tv);


        totalPrizeText = (TextView) headView.findViewById(R.id.all_many_tv);
        sharePrizeText = (TextView) headView.findViewById(R.id.all_many_share_tv);
        listView = (PinnedHeaderListView) findViewById(R.id.list_find_friend_id);
        setupListView();

        listView.addHeaderView(view);
        listView.addHeaderView(headView);


        adapter = new StageSectionAdapter(this, formGroups,
                formIds, false);
        listView.setAdapter(adapter);
        DialogUtils.showLoadingDialog(this, "");
        presenter.loadStages(httpUtils, objId, type, pageNo);

        stageLayout.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebParams webParams = new WebParams();
                webParams.id = objId;
                // url is read at click time, so the header opens whatever the latest response
                // supplied.
                webParams.url = url;
                webParams.type = type + "";
                IntentNavigator.openWebPage(StageOneSpListActivity.this, webParams);

            }
        });
    }
}
