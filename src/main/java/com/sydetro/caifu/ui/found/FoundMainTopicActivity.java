/*
 * Shows the topic list page by page, using lastId as a cursor in which "0" means the first page.
 * requestTopicList posts lastId and pageSize, and requestCallback moves lastId to the id of the
 * last returned topic. Each onLoadMore therefore asks for the rows after that id, while onRefresh
 * sets the cursor back to "0". Tapping a topic whose keyword contains '#' opens
 * DynamicTalkActivity with the keyword minus its '#' characters. A TopicBus message can scroll the
 * list and refresh it.
 */
package com.sydetro.caifu.ui.found;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.found.TalkListAdapter;
import com.sydetro.caifu.bean.found.TalkList;
import com.sydetro.caifu.bean.found.TalkListBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.ui.found.talk.DynamicTalkActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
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

/**
 * @category 话题列表
 */
public class FoundMainTopicActivity extends BaseActivity implements AdapterView.OnItemClickListener,
TopicListener,XListView.IXListViewListener {

	private XListView listView;
	private HttpUtils http;

	private TalkListAdapter adapter;
	private List<TalkList> talkList;

	private LinearLayout progressView;
	/** 每页显示话题数 */
	private int pageSize = 10;
	
	/**
	 * Reset to "0" by onRefresh and advanced by requestCallback; both the clearing step and the
	 * adapter choice compare it with "0".
	 */
	private String lastId = "0"; // 数据的起始ID
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopicBus.getInstance().addListener(this); // 注册监听
		setContentField(R.layout.activity_found_main_topic_layout); // 加载布局文件
		// Needs listView to be set already; only initViews assigns it.
		listView.autoRefresh();
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		// 设置标题栏
		setTitleWithTitleAction("话题", new MyTitleRefreshListener("topic_list"), -1, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, -1, null, null);
		initViews(contentView); // 设置视图
	}

	/**
	 * 从服务器获取话题列表
	 */
	private void requestTopicList() {
		RequestParams params = new RequestParams(); // 网络请求参数
		params.addBodyParameter("last_id", lastId); // 起始ID
		params.addBodyParameter("size", String.valueOf(pageSize)); // 返回记录条数
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/talk/getList",
				params, requestCallback);
	}

	/** 获取网络数据 */
	RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
		// 请求失败回调函数
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(getApplicationContext(), getString(R.string.string_info_timeout));
			// On failure the cursor is left unchanged, so the next load-more sends the same
			// lastId.
			progressView.setVisibility(View.GONE);
		}

		// 请求成功回调函数
		@Override
		public void onSuccess(ResponseInfo<String> onSuccessResult) {
			
			onSuccessResult.result = AppUtils.stripBom(onSuccessResult.result);

			String result = onSuccessResult.result;
			boolean isLoginSuccess = LoginSessionHandler.handleResponse(
					mContext, result);
			// When the session check fails on the first page, a toast is shown, the list is hidden
			// and the no-data image appears. Load-more is turned off in every case.
			if (isLoginSuccess) {
				TalkListBean bean = null;// 网络请求数据实体类
				try {
					bean = new Gson().fromJson(result, TalkListBean.class);
				} catch (JsonSyntaxException e) {
					// Returns before the progress view is hidden at the end.
					e.printStackTrace();
					return;
				}
				// 设置话题列表数据
				List<TalkList> data = bean != null ? bean.getData() : null;
				if (bean != null && bean.getStatus() == 1) {
					// 判断数据是否是下拉刷新完成
					if (!StringUtils.isEmpty(lastId)
							&& lastId.equals("0")) {
						if(AppUtils.isNotEmptyList(talkList)) talkList.clear();
					}
					if(AppUtils.isNotEmptyList(data)) {
						// 设置最后一条话题ID
						if(!data.get(data.size() - 1).getId().equals(lastId)) {
							lastId = data.get(data.size() - 1).getId();
						}
					}
					// 设置数据适配器
					if (!StringUtils.isEmpty(lastId)
							&& lastId.equals("0")) {
						// An empty first page hides the list and shows the _img_no_data image.
						if(!AppUtils.isNotEmptyList(data)){
							listView.setVisibility(View.GONE);
							findViewById(R.id._img_no_data).setVisibility(View.VISIBLE);
						}
						// The new adapter replaces the one built in initViews and wraps data, not
						// talkList.
						adapter = new TalkListAdapter(data, mContext);
						listView.setAdapter(adapter);
					} else {
						// 添加话题数据
						talkList = adapter.addTalkData(data);
						adapter.notifyDataSetChanged();
					}
					// Whether load-more stays on depends only on this page's rows.
					AppUtils.setListPullLoadEnable(listView, data);
				} else if (bean != null) {
					DialogUtils.showToast(getApplicationContext(), bean.getMessage());
				}
			} else {
				if (!StringUtils.isEmpty(lastId)
						&& lastId.equals("0")) {
					ToastUtils.show(mContext,
							"暂时没有话题内容哦");
					listView.setVisibility(View.GONE);
					findViewById(R.id.iv_found_topic_list_nodata).setVisibility(View.VISIBLE);
				}
				listView.setPullLoadEnable(false);
			}
			progressView.setVisibility(View.GONE);
		}
	};

	/** item 点击监听 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 获取列表点击数据项
		TalkList ddbean = (TalkList) parent.getAdapter().getItem(position); 
		String keyword=ddbean.getKeyword();
		Bundle bundle=new Bundle();
		// A keyword without '#' does nothing. One with '#' has every '#' removed, so "#abc#" is
		// sent as "abc". Only an empty keyword shows a toast.
		if(!StringUtils.isEmpty(keyword)){
			if(keyword.contains("#")){
				bundle.putString("talkKeyword", keyword.replace("#", ""));
				AppUtils.startNewTaskWithExtras(mContext, DynamicTalkActivity.class, bundle);
			}
		}else{
			ToastUtils.show(mContext, "该话题为空");
		}

	}

	/**
	 * 设置视图
	 */
	private void initViews(View view) {
		// The adapter starts out bound to this empty list.
		http = new HttpUtils();
		talkList = new ArrayList<TalkList>();

		this.listView = (XListView) view
				.findViewById(R.id.xl_found_topic_list);
		progressView = (LinearLayout) view
				.findViewById(R.id.linear_progresswheel);

		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);

		adapter = new TalkListAdapter(talkList, mContext);
		listView.setAdapter(adapter);


	}

	@Override
	public void onTopicTrigger(TopicMessage msg) {
		// The same stackFromBottom toggle as in NearPersonFragment runs before the refresh.
		if (msg.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_TOPIC_LIST) {
			if (!listView.isStackFromBottom()) {
				listView.setStackFromBottom(true);
			}
			listView.setStackFromBottom(false);
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor makes the callback treat the reply as a first page.
		lastId = "0";
		// 请求话题数据
		requestTopicList();
		// Runs right after the request is queued, not when the reply arrives.
		onLoad(listView);	
	}

	@Override
	public void onLoadMore() {
		// 请求话题数据
		requestTopicList();
		onLoad(listView);
	}


}
