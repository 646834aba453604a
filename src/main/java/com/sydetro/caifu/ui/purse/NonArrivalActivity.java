/*
 * Lists the user's earnings that have not arrived yet, grouped under pinned section headers, with
 * pull-to-refresh and pull-up paging. onViewAction wires the adapter to two lists this activity
 * owns and asks the presenter for the first page. Each reply lands in onPuresLoaded, which clears
 * the lists for a first page and otherwise appends, then notifies the adapter. Paging uses a
 * cursor: pageCursor is "0" for the first page and otherwise the id of the last item shown.
 */
package com.sydetro.caifu.ui.purse;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.purse.PurseDetailAdapter;
import com.sydetro.caifu.bean.mypures.MyPuresBean;
import com.sydetro.caifu.ui.purse.presenter.PurseQueryApi;
import com.sydetro.caifu.ui.purse.presenter.PurseQueryPresenter;
import com.sydetro.caifu.ui.purse.view.PuresResultView;
import com.sydetro.caifu.widget.pinnerlistview.PinnedHeaderListView;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class NonArrivalActivity extends BaseActivity implements
		PuresResultView, PinnedHeaderListView.IXListViewListener {

	/**
	 * Sent unchanged as the list type with every request.
	 */
	private int listType = -1;
	/**
	 * Also tells onPuresLoaded whether a reply is a first page that replaces the lists or a later
	 * page that appends.
	 */
	private String pageCursor = "0";
	private HttpUtils httpUtils;

	private PinnedHeaderListView listView;

	private RelativeLayout emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;

	private PurseQueryApi service;

	/**
	 * The adapter keeps these same list instances, so they are cleared and filled in place rather
	 * than replaced.
	 */
	private List<List<MyPuresBean>> pureGroups = new ArrayList<List<MyPuresBean>>();
	private List<String> headerTitles = new ArrayList<String>();
	private PurseDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		httpUtils = new HttpUtils();
		setTitle("未到账收益");
		setContentField(R.layout.activity_nonarriva_layout);
	}

	private void initListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setIsRightScoll(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());// 设置刷新时间

		finishRefresh(listView);
	}

	@Override
	public void onPuresLoaded(int totalNumer, String arrMoney,
			String nonArrMony, List<String> headerTitles,
			final List<List<MyPuresBean>> childLists) {
		// Paging is offered only when the reply reports at least 10 entries: a total of 7 disables
		// it and 12 enables it.
		if (totalNumer == 0 || totalNumer < 10) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}

		// Only first-page replies clear old data and decide whether the empty notice shows.
		if ("0".equals(pageCursor)) {
			pureGroups.clear();
			this.headerTitles.clear();

			if (totalNumer == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				emptyText.setText("你还没有未到账收益~");
				emptyImage.setImageResource(R.drawable.many_default_icon);
			} else {
				emptyLayout.setVisibility(View.GONE);
			}
		}

		if (childLists != null && childLists.size() > 0) {
			pureGroups.addAll(childLists);
		}

		if (headerTitles != null && headerTitles.size() > 0) {
			this.headerTitles.addAll(headerTitles);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void finishRefresh(PinnedHeaderListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore(0);
		listView.setRefreshTime(getTime());
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		service = new PurseQueryPresenter(this, this);

		emptyLayout = (RelativeLayout) findViewById(R.id.share_default_rl);
		emptyImage = (ImageView) findViewById(R.id.share_default_img);
		emptyText = (TextView) findViewById(R.id.share_default_tv);
		emptyLayout.setVisibility(View.GONE);

		listView = (PinnedHeaderListView) findViewById(R.id.list_find_friend_id);

		adapter = new PurseDetailAdapter(this, pureGroups, headerTitles, true);
		listView.setAdapter(adapter);
		initListView();

		service.loadPurseList(httpUtils, listType, pageCursor,
				"https://api.example/user/getUserUnUserMoneyList");
	}

	/**
	 * 上拉加载更多的监听回调函数
	 */
	@Override
	public void onLoadMore() {
		// The cursor becomes the id of the last item in the last group; the last group is found by
		// the header count, which relies on both lists growing in step.
		List<MyPuresBean> lastGroup = pureGroups.get(headerTitles.size() - 1);
		pageCursor = lastGroup.get(lastGroup.size() - 1).getId();
		service.loadPurseList(httpUtils, listType, pageCursor,
				"https://api.example/user/getUserUnUserMoneyList");

		// The refresh indicators stop after a fixed one second, not when the reply arrives.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				finishRefresh(listView);
			}
		}, 1000);
	}

	/**
	 * 下拉刷新的监听回调函数
	 */
	@Override
	public void onRefresh() {
		// Resetting the cursor makes the next reply replace the lists instead of appending to
		// them.
		pageCursor = "0";
		service.loadPurseList(httpUtils, listType, pageCursor,
				"https://api.example/user/getUserUnUserMoneyList");

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				finishRefresh(listView);
			}
		}, 1000);
	}

}
