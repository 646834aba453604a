/*
 * Shows the combined goods-and-events result of a share search as one unpaged list that reloads on
 * pull-to-refresh. Each refresh sends one signed request with the keyword and type. searchCallback
 * rebuilds resultList as a goods section followed by an events section, tagging every item with
 * its section type and first/last flags for SharePrizeAdapter2. An empty section gets a single
 * placeholder bean instead. Handler message 2 then hands resultList to the adapter and ends the
 * refresh; load-more stays off throughout.
 */
package com.sydetro.caifu.ui.search.search_popularize.goods_share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.SharePrizeAdapter2;
import com.sydetro.caifu.bean.shareprize.SearchShareAllResp;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XListView.IXListViewListener;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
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

public class AllShareFragment extends BaseListFragment implements IXListViewListener {

	private XListView listView;
	/**
	 * Rows given to the adapter: goods rows first, then event rows.
	 */
	private List<SharePrizeBean> resultList;

	/**
	 * Lists from the previous response; they are cleared before the new response's lists replace
	 * them.
	 */
	private List<SharePrizeBean> goodsList;
	private List<SharePrizeBean> actsList;

	private SharePrizeAdapter2 adapter;

	private String keyword; // 搜索关键字
	private int searchType; // 搜索类型

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DialogUtils.showLoadingDialog(getActivity(), "正在加载");
				break;
			case 2:
				// Runs on the main thread after searchCallback has rebuilt resultList.
				adapter.updateList(resultList);
				DynamicHelper.stopListRefreshLater(listView);
				DialogUtils.dismissLoadingDialog();
				break;
			}
		}
	};

	RequestCallBack<String> searchCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			DynamicHelper.stopListRefreshLater(listView);
			ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> result) {
			result.result = AppUtils.stripBom(result.result);

			String response = result.result;
			// A null parse result from bad JSON only ends the refresh, so the list is left as it
			// was.
			if (LoginSessionHandler.handleResponseWithToast(getActivity(), response, true)) {
				SearchShareAllResp searchShareAllResp = null;
				try {
					searchShareAllResp = new Gson().fromJson(response, SearchShareAllResp.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// A parsed answer whose status is not 1 shows the server message and keeps the old
				// rows.
				if (searchShareAllResp != null && searchShareAllResp.getStatus() != 1) {
					ToastUtils.show(getActivity(), searchShareAllResp.getMessage());
					DynamicHelper.stopListRefreshLater(listView);
				} else if (searchShareAllResp != null && searchShareAllResp.getStatus() == 1) {
					listView.setPullRefreshEnable(true);
					// The old rows are cleared before the new sections are added, so each refresh
					// replaces the list.
					if (resultList != null) {
						resultList.clear();
					}
					if (goodsList != null) {
						goodsList.clear();
					}
					if (actsList != null) {
						actsList.clear();
					}

					goodsList = searchShareAllResp.data.stageGoods;
					actsList = searchShareAllResp.data.stageEvent;

					if (AppUtils.isNotEmptyList(goodsList)) {

						// addAll copies references, so the flag setters below still change the
						// rows inside resultList.
						resultList.addAll(goodsList);

						// With one or two goods, only the first is marked first and none is marked
						// last. With three or more, the last is marked too: for 3 goods, index 0
						// is first and index 2 is last.
						if (goodsList.size() == 1 || goodsList.size() == 2) {
							for (int i = 0; i < goodsList.size(); i++) {
								if (i == 0) {
									goodsList.get(i).setGoodsFirst(true);
								} else {
									goodsList.get(i).setGoodsFirst(false);
								}
								goodsList.get(i).setGoodsLast(false);
								// 12 tags goods rows and 10 tags event rows.
								goodsList.get(i).setType(12);
								goodsList.get(i).setHaveGoodsData(true);
							}
						} else {
							for (int i = 0; i < goodsList.size(); i++) {
								if (i == 0) {
									goodsList.get(i).setGoodsFirst(true);
								} else {
									goodsList.get(i).setGoodsFirst(false);
								}

								if (i == goodsList.size() - 1) {
									goodsList.get(i).setGoodsLast(true);
								} else {
									goodsList.get(i).setGoodsLast(false);
								}
								goodsList.get(i).setType(12);
								goodsList.get(i).setHaveGoodsData(true);
							}
						}

					} else {
						// With no goods, one placeholder with haveGoodsData false keeps the goods
						// section in the list.
						SharePrizeBean noGoodsData = new SharePrizeBean();
						noGoodsData.setHaveGoodsData(false);
						noGoodsData.setGoodsLast(false);
						noGoodsData.setGoodsFirst(true);
						noGoodsData.setType(12);
						resultList.add(noGoodsData);
					}

					if (AppUtils.isNotEmptyList(actsList)) {
						resultList.addAll(actsList);
						// The same first/last rule as the goods section applies here.
						if (actsList.size() == 1 || actsList.size() == 2) {
							for (int i = 0; i < actsList.size(); i++) {
								if (i == 0) {
									actsList.get(i).setActsFirst(true);
								} else {
									actsList.get(i).setActsFirst(false);
								}
								actsList.get(i).setActsLast(false);
								actsList.get(i).setType(10);
								actsList.get(i).setHaveActsData(true);
							}
						} else {
							for (int i = 0; i < actsList.size(); i++) {
								if (i == 0) {
									actsList.get(i).setActsFirst(true);
								} else {
									actsList.get(i).setActsFirst(false);
								}

								if (i == actsList.size() - 1) {
									actsList.get(i).setActsLast(true);
								} else {
									actsList.get(i).setActsLast(false);
								}
								actsList.get(i).setType(10);
								actsList.get(i).setHaveActsData(true);
							}
						}

					} else {
						// With no events, a placeholder with haveActsData false takes the place of
						// the events section.
						SharePrizeBean noActsData = new SharePrizeBean();
						noActsData.setHaveActsData(false);
						noActsData.setActsFirst(true);
						noActsData.setActsLast(false);
						noActsData.setType(10);
						resultList.add(noActsData);
					}

					handler.sendEmptyMessage(2);
				} else {
					DynamicHelper.stopListRefreshLater(listView);
				}
			}
		}

	};

	/**
	 * 列表页搜索请求
	 */
	private void requestSearch() {
		RequestParams params = new RequestParams();
		// A new HttpUtils is made for each search.
		HttpUtils httpUtils = new HttpUtils();
		params.addBodyParameter("keywordType", "" + searchType);
		params.addBodyParameter("keyword", keyword);
		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.shopapp.example/search/getAllShareAlliance", params,
				searchCallback);
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		resultList = new ArrayList<SharePrizeBean>();

		listView = (XListView) view.findViewById(R.id.lv_all_share);
		listView.setPullRefreshEnable(true);
		// Load-more is off from the start because the whole result comes in one response.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());

		adapter = new SharePrizeAdapter2(resultList, getActivity());
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		keyword = getArguments().getString("keyword");
		searchType = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.fragment_search_share_all_layout, null);
		initViews(view);

		// 自动刷新请求数据
		if (listView != null) {
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.autoRefresh();
				}
			}, 100);
		}
		return view;
	}

	@Override
	public void onRefresh() {
		requestSearch();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onLoad(XListView listView) {
		// Also switches load-more off again whenever loading stops.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(getTime());
	}
}
