/*
 * Shows search results for one category in a pull-to-refresh list, where type chooses the
 * endpoint, which list is read from the response and what a tap opens. Pages load through the same
 * flow of onRefresh, onLoadMore, requestData and then the callback, which shares the page counter
 * with them. When there are no more pages, handler message 1 adds a marker item with flag 1 to the
 * end of the list and turns off load-more; message 0 swaps the list for the empty hint.
 */
package com.sydetro.caifu.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.search.SearchResultAdapter2;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.search.SearchResultBeanv3;
import com.sydetro.caifu.bean.search.SearchResultDatav3;
import com.sydetro.caifu.bean.search.SearchResultItem;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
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

public class SearchResultFragment extends BaseListFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private View rootView;
	private XListView listView;
	private List<SearchResultItem> results;
	private SearchResultAdapter2 adapter;
	private HttpUtils httpUtils;
	private String keyword;
	private int type;
	/**
	 * Read from the "isTwo" argument. Only the value 7 has an effect, changing the type parameter
	 * that is sent.
	 */
	private int twoLevel;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	
	private int pageSize = 10;
	private int page = 1;

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				showEmptyHint(noDataText,keyword);
			}else if(msg.what == 1){
				// append a single end-of-list marker item
				if(results!=null && results.size()>0 && results.get(results.size()-1).flag !=1){
					// When the last item already has flag 1, nothing is added. When results is
					// empty, no marker is added and load-more stays as it was.
					SearchResultItem item = new SearchResultItem();
					item.flag = 1;
					results.add(item);
					adapter.notifyDataSetChanged();
					listView.setPullLoadEnable(false);
				}
			}
		}
	};

	/**
	 * Types 0, 1, 3, 4, 5 and 6 each get their own search path, and any other value returns null.
	 */
	private String getSearchUrl(int type) {
		String url = null;
		switch (type) {
		case 0:
			url = "https://i.search-app.example/search/getAllList";
			break;
		case 1:
			url = "https://i.search-app.example/search/user";
			break;
		case 4:
			url = "https://i.search-app.example/search/goods";
			break;
		case 3:
			url = "https://i.search-app.example/search/topic";
			break;
		case 5:
			url = "https://i.search-app.example/search/event";
			break;
		case 6:
			url = "https://i.search-app.example/search/stage";
			break;
		default:
			break;
		}
		return url;
	}

	/**
	 * Picks the list in the response that matches type (1, 3, 4, 5 or 6). Any other type returns
	 * null, which onSuccess treats like an empty page.
	 */
	private List<SearchResultItem> getItemsByType(int type,SearchResultDatav3 data){
		List<SearchResultItem> items = null;
		switch (type) {
		case 1:
			items = data.user;
			break;
		case 4:
			items = data.goods;
			break;
		case 3:
			items = data.topic;
			break;
		case 5:
			items = data.event;
			break;
		case 6:
			items = data.stage;
			break;
		default:
			break;
		}
		return items;
	}

	private RequestCallBack<String> callback = new RequestCallBack<String>() {
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// This rolls back the load-more increment so the same page is asked for again, while
			// page 1 stays at 1.
			if(page>1){
				page -= 1;
			}
			onLoad(listView);
			DialogUtils.showToast(getActivity(), activity.getString(
					R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			onLoad(listView);
			
			boolean isLogin = LoginSessionHandler.handleResponse(activity,
					result);
			SearchResultBeanv3 bean = null;
			if(isLogin){
				try{
					// Parse errors are ignored, leaving bean null, so nothing is added and no
					// toast is shown.
					bean = new Gson().fromJson(result, SearchResultBeanv3.class);
				}catch(JsonSyntaxException e){

				}
				if(bean!=null&&bean.data!=null&&bean.getStatus() == 1){

					// A refresh clears the old results, and later pages are added after them.
					if(page==1){
						if(results!=null && results.size()>0){
							results.clear();
						}
					}
					List<SearchResultItem> items = getItemsByType(type, bean.data);
					AppUtils.setListPullLoadEnable(listView, items);
					// There is no short-page check here: the end marker appears only once a later
					// page comes back empty.
					if (items != null && items.size() > 0) {
						results = adapter.addItems(items);
					} else {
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
				// A failed session check shows the empty hint on page 1, and on later pages it
				// goes through message 1.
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
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(pageSize));
		params.addBodyParameter("keyword", keyword);
		// The URL is always chosen from type. For example, type 4 with isTwo 7 posts type=7 to the
		// goods path.
		if (twoLevel == 7) {
			params.addBodyParameter("type", String.valueOf(twoLevel));
		}else{
			params.addBodyParameter("type", String.valueOf(type));
		}
		String url = getSearchUrl(type);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
	}

	void initViews(){
		httpUtils = new HttpUtils();
		results = new ArrayList<SearchResultItem>();
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata_img);
		noDataText = (TextView) rootView.findViewById(R.id.id_tv_nodata);

		listView = (XListView) rootView.findViewById(R.id.lv_search_user);
		listView.setPullRefreshEnable(true);
		// Unlike the grid screen, load-more is switched on from the start.
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);
		// The adapter shares the results list created just above and receives type.
		adapter = new SearchResultAdapter2(results, getActivity(),type);
		listView.setAdapter(adapter);
	}

	/**
	 * Long keywords are cut to 20 characters plus "……", and the keyword, ellipsis included, is
	 * coloured. Nothing is drawn when the fragment is detached.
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
		keyword = extras.getString("keyword");
		type = extras.getInt("type");
		// When "isTwo" is missing, getInt returns 0, so the type sent stays the same as type.
		twoLevel =  extras.getInt("isTwo");
		rootView = inflater.inflate(R.layout.fragment_search_result, null);
		initViews();
		if (listView != null) {
			// autoRefresh is posted with a 100 ms delay, so it runs after the root view has been
			// returned.
			listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.autoRefresh();
					}
				}, 100);
		}
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchResultItem item = (SearchResultItem) parent.getAdapter().getItem(position);
		WebParams params = null;
		// The action depends on type. Type 1 opens a person's home page built from uid, nick_name
		// and avatar. Types 3, 4 and 5 open web pages with codes "4", "12" and "10". Type 6 opens
		// a stage by its sid. Any other type does nothing.
		switch(type){
			case 1://人
				DynamicUser mUser = new DynamicUser();
				mUser.uid = item.uid;
				mUser.nick_name = item.nick_name;
				mUser.avatar = item.avatar;
				DynamicActions.openPersonHome(mUser,activity);
				break;
			case 3:
				params = new WebParams();
				params.url = item.url;
				params.id = item.id;
				params.type = "4";
				IntentNavigator.openWebPage(getActivity(), params);
				break;
			case 4://商品
				params = new WebParams();
				params.id = item.id;
				params.url = item.url;
				params.type = "12";
				IntentNavigator.openWebPage(getActivity(),params);
				break;
			case 5://事件
				params = new WebParams();
				params.id = item.id;
				params.url = item.url;
				params.type = "10";
				IntentNavigator.openWebPage(getActivity(),params);
				break;
			case 6:
				IntentNavigator.openStageHomeBySid(getActivity(),item.sid);
				break;
			default:
				break;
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
		// Setting page 1 makes the success handler replace the list rather than add to it.
		page = 1;
		requestData();
	}

}
