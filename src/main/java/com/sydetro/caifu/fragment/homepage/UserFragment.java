/*
 * Lists users page by page, reloading them on pull-down, on reaching the end of the list and on a
 * login broadcast, and opens a user's home page on tap. requestAngels posts the optional token
 * with page and size. UserListCallback then merges the parsed rows into angels and rebuilds the
 * adapter from their real names. The page counter is shared: listeners set it before requesting,
 * and the callback reads it on reply to choose between replacing and appending.
 */
package com.sydetro.caifu.fragment.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.module.holder.UserResourceHolder;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.home.UserAngel;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XListView.IXListViewListener;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import android.widget.ArrayAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import org.json.JSONArray;
import org.json.JSONObject;
import com.sydetro.caifu.util.DataListParser;

public class UserFragment extends BaseFragment implements AdapterView.OnItemClickListener, IXListViewListener {

	public static UserFragment newInstance(Handler handler) {
		UserFragment fragment = new UserFragment();

		return fragment;
	}

	XListView listView;

	/**
	 * All loaded users in list order; onItemClick looks up rows here, so it must match the
	 * adapter.
	 */
	List<UserAngel> angels;

	UserResourceHolder holder;

	private LoginBroadcastReceiver loginReceiver;

	private HttpUtils httpUtils;

	/**
	 * 1-based number of the page last requested; the callback compares it with 1 to decide whether
	 * to clear angels.
	 */
	int page = 1;

	private int pageSize = 10;

	private View rootView;

	private RequestCallBack<String> requestCallback = new UserListCallback(this);

	/**
	 * Needs initViews to have run, since httpUtils is created there; every reply goes to
	 * requestCallback, whatever triggered the request.
	 */
	final void requestAngels() {
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
			params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		}
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(pageSize));
		httpUtils.send(HttpMethod.POST, "http://i.appserver.example/index/indexAngel", params, requestCallback);
	}

	void initViews() {

		angels = new ArrayList<UserAngel>();

		httpUtils = new HttpUtils();

		listView = (XListView) rootView.findViewById(R.id.user_listview);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		listView.setOnItemClickListener(this);
	}

	void registerLoginReceiver() {
		loginReceiver = new LoginBroadcastReceiver(this);
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.sydetro.caifu.action.userlogin");
		// Paired with the unregister in onDestroy, which is skipped when loginReceiver was never
		// set.
		getActivity().registerReceiver(loginReceiver, loginFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerLoginReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_user, container,
				false);

		initViews();

		// By now initViews has built the list, httpUtils and angels that loading relies on.
		listView.autoRefresh();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (holder != null)
			holder.clean();
		if (loginReceiver != null)
			getActivity().unregisterReceiver(loginReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// not logged in: go to the login screen first
		if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
			// Tapping without a token only opens the login screen; no user row is read.
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			return;
		}
		// Position 1 is the first data row because of the header, so it maps to angels index 0.
		String uid = angels.get(position - 1).getUid();
		// Only a non-empty uid opens the person's home, passed in a DynamicUser that carries just
		// the uid; otherwise a toast shows the string_usernoexist text.
		if (!StringUtils.isEmpty(uid)) {
			DynamicUser dynamicUser = new DynamicUser();
			dynamicUser.uid = uid;
			DynamicActions.openPersonHome(dynamicUser, activity);
		} else {
			ToastUtils.show(activity, getResources().getString(R.string.string_usernoexist));
		}
	}

	@Override
	public void onLoadMore() {
		// The next page is appended on success; on failure the callback steps page back.
		page++;
		requestAngels();
		finishListRefresh(listView);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the reply replace the whole list.
		page = 1;
		requestAngels();
		finishListRefresh(listView);
	}

	public static class LoginBroadcastReceiver extends BroadcastReceiver {

		final UserFragment fragment;

		public LoginBroadcastReceiver(UserFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.sydetro.caifu.action.userlogin")) {
				// Only a userlogin extra of 1 triggers the reload, which starts again from page 1
				// so the whole list is fetched anew.
				if (intent.getExtras().getInt("userlogin") == 1) {
					fragment.page = 1;
					fragment.requestAngels();
					fragment.finishListRefresh(fragment.listView);
				}
			}

		}

	}

	/** Reply of a list page: "data" is the list, or an object holding "list"; page 1 replaces the rows. */
	static class UserListCallback extends RequestCallBack<String> {
		final UserFragment host;
		UserListCallback(UserFragment host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			// Undo the load-more step so a retry asks for the same page: if page 4 fails, page
			// returns to 3, and the next load-more sends 4 again.
			if (host.page > 1) {
				host.page--;
			}
			host.finishListRefresh(host.listView);
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			host.finishListRefresh(host.listView);
			// Without an attached activity there is nothing to run the session check or build the
			// adapter with, so the reply is dropped.
			if (host.activity == null) {
				return;
			}
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponse(host.activity, json, false)) {
				return;
			}
			List<UserAngel> page = DataListParser.parse(json, new TypeToken<List<UserAngel>>() {
			}.getType());
			// A null parse result leaves angels and the adapter untouched.
			if (page == null) {
				return;
			}
			if (host.page == 1) {
				host.angels.clear();
			}
			host.angels.addAll(page);
			// Load-more stays available only when the reply filled a whole page: 10 of 10 keeps it
			// on, 4 of 10 turns it off.
			host.listView.setPullLoadEnable(page.size() >= host.pageSize);
			List<String> names = new ArrayList<String>();
			for (UserAngel item : host.angels) {
				names.add(item.getReal_name());
			}
			// The adapter is rebuilt from every row each time, so its positions line up with
			// angels.
			host.listView.setAdapter(new ArrayAdapter<String>(host.activity, android.R.layout.simple_list_item_1, names));
		}
	}
}
