/*
 * Shows goods search results for one keyword in a grid inside a pull-to-refresh scroll view,
 * loading them one page at a time over HTTP. onCreateView reads the keyword and type from the
 * arguments, builds the views, then starts an automatic refresh. onRefresh and onLoadMore set the
 * shared page counter and call requestData, and its callback reads that same counter to decide
 * whether to replace or append results. The callback reports "nothing found" and "no more pages"
 * by sending messages 0 and 1 to the handler.
 */
package com.sydetro.caifu.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.search.SearchResultAdapter2;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.search.SearchResultBeanv3;
import com.sydetro.caifu.bean.search.SearchResultItem;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.MyGridView;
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

public class GoodsSearchFragment extends BaseListFragment implements AdapterView.OnItemClickListener,XScrollView.IXScrollViewListener {
	private View rootView;
	private XScrollView scrollView;
	private MyGridView gridView;
	private List<SearchResultItem> results;
	private SearchResultAdapter2 adapter;
	private HttpUtils httpUtils;
	private String keyword;
	private int type;
	private LinearLayout noDataLayout;
	private TextView  noDataText;
	private int screenWidth;

	/**
	 * pageSize is sent as the size parameter, and page counts from 1.
	 */
	private int pageSize = 10;
	private int page = 1;

	/**
	 * Message 0 means the first page came back empty or the session check failed. Message 1 means
	 * a later page had nothing more, so loading more is switched off.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				scrollView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				showEmptyHint(noDataText,keyword);
			}else if(msg.what == 1){
				scrollView.setPullLoadEnable(false);
			}
		}
	};

	private RequestCallBack<String> callback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// This undoes the increment made by onLoadMore, so the next load-more asks for the
			// same page again. Page 1 is never lowered to 0.
			if(page>1){
				page -= 1;
			}
			onLoad(scrollView);
			DialogUtils.showToast(getActivity(), activity.getString(
					R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String httResult = responseInfo.result;
			onLoad(scrollView);
			
			// When handleResponse returns false, nothing is parsed. Page 1 then shows the empty
			// hint, and a later page only stops load-more.
			boolean isLogin = LoginSessionHandler.handleResponse(activity,
					httResult);
			SearchResultBeanv3 bean = null;
			if(isLogin){
				try {
					Gson gson = new Gson();
					bean = gson.fromJson(httResult, SearchResultBeanv3.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if(bean!=null &&bean.data!=null&&bean.getStatus() == 1){
						
					// A refresh (page 1) clears the old results before adding the new ones. Later
					// pages append to the list.
					if(page==1){
						if(results!=null && results.size()>0){
							results.clear();
						}
					}
					List<SearchResultItem> items = bean.data.goods;
					// Load-more is set from this page's items first, and message 1 below can still
					// switch it off afterwards.
					AppUtils.setScrollPullLoadEnable(scrollView, items);
					if (items != null && items.size() > 0) {
						results = adapter.addItems(items);
						// Fewer than 10 items counts as the last page. For example, 7 items on
						// page 3 sends message 1 and stops further loads.
						if(items.size()<10){
							handler.sendEmptyMessage(1);
						}
					} else {
						// An empty first page replaces the grid with the hint. An empty later page
						// keeps the items already shown.
						if (page == 1) {
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(1);
						}
					}
				}else if(bean!=null){
					DialogUtils.showToast(activity, bean.getMessage());
				}

			}else{
				if (page == 1) {
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}

		}
	};


	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", keyword);
		params.addBodyParameter("type", String.valueOf(type));
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(pageSize));
		// Signing runs after every parameter has been added and before the request is sent.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.search-app.example/search/goods",
				params, callback);

	}

	/**
	 * This needs rootView to be inflated already, because every view is looked up from it.
	 * screenWidth is measured here because the adapter's constructor takes it.
	 */
	void initViews(){
		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
		httpUtils = new HttpUtils();
		results = new ArrayList<SearchResultItem>();
		noDataText = (TextView) rootView.findViewById(R.id.id_tv_nodata_gv);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata_img);
		scrollView= (XScrollView) rootView.findViewById(R.id.id_search_scroll);
		scrollView.setPullRefreshEnable(true);
		scrollView.setRefreshTime(getTime());
		// Load-more starts off and is switched on only once a response arrives.
		scrollView.setPullLoadEnable(false);
		scrollView.setAutoLoadEnable(true);
		scrollView.setIXScrollViewListener(this);
		scrollView.smoothScrollTo(0, 0);

		//绑定gridview
		View conView = LayoutInflater.from(getActivity()).inflate(R.layout.act_recommend_gridview, null);
		// The grid layout is inflated separately and set as the scroll view's content.
		scrollView.setView(conView);
		gridView = (MyGridView) conView.findViewById(R.id.recommend_gridview);
		gridView.setOnItemClickListener(this);
		gridView.setFocusable(false);
		// The adapter starts with the same results list that this method has just created.
		adapter = new SearchResultAdapter2(results, getActivity(),type,screenWidth);
		gridView.setAdapter(adapter);
	} 

	/**
	 * Keywords longer than 20 characters are cut to 20 plus "……". For example, a 25-character
	 * keyword becomes 22 characters, and the coloured span, which is measured from the end of the
	 * prefix over title.length(), covers all 22. Nothing is drawn when the fragment is detached.
	 */
	void showEmptyHint(TextView tv,String title){
		if(getActivity() !=null){
			StringBuilder emptyTip = new StringBuilder();
			if(title.length()>20){
				title = title.substring(0, 20)+"……";
			}
			emptyTip.append("找不到与\"");
			emptyTip.append(title).append("\"匹配的内容，您可以换个词再试试");
			SpannableStringBuilder hintBuilder = new SpannableStringBuilder(emptyTip.toString());
			hintBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.navigationbar_bg)), "找不到与\"".length(), "找不到与\"".length() + title.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(hintBuilder);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Bundle extras = getArguments();
		// The arguments must carry "keyword" and "type"; type is also handed to the adapter.
		keyword = extras.getString("keyword");
		type = extras.getInt("type");
		rootView = inflater.inflate(R.layout.fragment_search_result_gv, null);
		initViews();
		if(scrollView!=null){
			// The refresh is posted with a 100 ms delay, so it runs only after onCreateView has
			// returned the root view.
			scrollView.postDelayed(new Runnable() {
				
					@Override
					public void run() {
						scrollView.autoRefresh();
						
					}
				}, 100);
		}
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		SearchResultItem item = (SearchResultItem) parent.getAdapter().getItem(position);
		if(item!=null){
			WebParams params = new WebParams();
			params.id = item.id;
			params.url = item.url;
			// Every tapped goods item opens as a web page with type "12", its id and its url.
			params.type = "12";
			IntentNavigator.openWebPage(getActivity(),params);
		}

	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request, and onFailure lowers it again if the request
		// fails.
		page += 1;
		requestData();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the success handler clear the old results.
		page = 1;
		requestData();
	}
}
