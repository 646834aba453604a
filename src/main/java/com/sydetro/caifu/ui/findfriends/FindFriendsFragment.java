/*
 * Shows suggested users under a header of friend-source tabs and routes each tab tap to its flow:
 * Weibo friends, the phone-contacts list behind a permission check, or an invite screen. Data is
 * requested lazily: loadData sends the POST only when onCreateView has set isViewCreated, the
 * visible flag is true and nothing has loaded yet, while pull-to-refresh sends it again
 * unconditionally. The response replaces the contents of the friends list that FindFriendsAdapter
 * displays. Topic messages, registered in onCreate and removed in onDestroy, refresh the Weibo
 * tab, apply a relation change to the last tapped row, or relayout and refresh the list.
 */
package com.sydetro.caifu.ui.findfriends;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.FriendsBeans;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.wxapi.WBAutchActivity;
import com.sydetro.caifu.wxapi.WeiboAuthUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.openapi.RefreshTokenApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FindFriendsFragment extends LazyLoadFragment implements
		View.OnClickListener, TopicListener, XListView.IXListViewListener {

	private XListView listView;
	private FriendsTitle friendsTitle;
	private HttpUtils httpUtils;
	/**
	 * Shared with the adapter built on it. Loads clear and refill this same list instance, and
	 * follow-update messages index into it through selectItem.
	 */
	private List<DynamicUser> friends = new ArrayList<DynamicUser>();
	private FindFriendsAdapter findFriendsAdapter;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Index into friends of the row last tapped, with the header rows already subtracted; a
	 * follow-update message applies to this entry.
	 */
	private int selectItem;
	//调用相关变量
	private final int requestCode = 1;
	private String accountsPermission = Manifest.permission.GET_ACCOUNTS;
	private String contactsPermission = Manifest.permission.READ_CONTACTS;

	/**
	 * Guards for loadData: onCreateView sets the first, and the request's success callback sets
	 * the second.
	 */
	private boolean isViewCreated;
	private boolean isDataLoaded;

	private void initListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getRefreshTime());
	}

// 刷新微博token
	private void refreshWeiboToken() {
		// Renews access with the saved refresh token. On success it opens the Weibo friends list;
		// on any SDK error it sends the user back to authorization.
		Oauth2AccessToken accessToken = WeiboAuthUtils
				.getAccessToken(getActivity());
		RefreshTokenApi refreshTokenApi = RefreshTokenApi
				.create(getActivity().getApplicationContext());
		refreshTokenApi.refreshToken("YOUR_WEIBO_APP_KEY",
				accessToken.getRefreshToken(), new RequestListener() {
					@Override
					public void onWeiboException(WeiboException arg0) {
						Intent intent = new Intent(getActivity(),
								WBAutchActivity.class);
						startActivity(intent);
					}

					@Override
					public void onComplete(String arg0) {
						getActivity().startActivity(
								new Intent(getActivity(),WeiBoFriendsList_activity.class));
					}
				});
	}
	//////////检测通讯录权限
	private void checkContactsPermission(){
		// Below API 23 only the READ_CONTACTS check decides. From API 23 on, the contacts value is
		// forced to -2, which never equals PERMISSION_GRANTED (0), so GET_ACCOUNTS alone decides.
		boolean hasAccountsPermission = false;
		int hasContactsPermission = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			//小于安卓6.0的 判断通讯录权限
			hasContactsPermission = ContextCompat.checkSelfPermission(getActivity(),
					contactsPermission);
		} else {
			//6.0及以上的需要判断 accountsPermission 权限
			hasAccountsPermission = ActivityCompat.checkSelfPermission(getActivity
					(), accountsPermission) == PackageManager.PERMISSION_GRANTED;
			hasContactsPermission = -2;
		}

		if (!hasAccountsPermission && hasContactsPermission != PackageManager
				.PERMISSION_GRANTED){
			//没有权限
			List<Fragment> list=getFragmentManager().getFragments();
			Fragment myFragment=list.get(0);
			myFragment.requestPermissions(new String[]{accountsPermission,contactsPermission},
					requestCode);

		} else {
			startActivity(new Intent(getActivity(), PersonalListActivity.class));
		}
	}

	// 加载找朋友相关数据
	private void loadFindFriends() {
		RequestParams params = new RequestParams();
		// Only the signing step fills the parameter set; no other parameters are added.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.sample.example/find/getFindUser", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Strips a leading byte-order mark so Gson can parse the body.
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						if (responseInfo.result != null) {
							FriendsBeans friendsBean = null;
							// On malformed JSON the dialog closes and isDataLoaded stays false, so
							// a later loadData call requests again.
							try {
								friendsBean = new Gson().fromJson(
										responseInfo.result,
										FriendsBeans.class);
							} catch (JsonParseException e) {
								e.printStackTrace();
								DialogUtils.dismissLoadingDialog();
								return;
							}
							// An empty or missing user list leaves the rows already shown
							// untouched. A new adapter over the refilled list is attached only
							// when one already exists, which onViewCreated ensures.
							if (friendsBean.getDate() != null
									&& friendsBean.getDate().size() > 0) {
								friends.clear();
								friends.addAll(friendsBean.getDate());
								if (findFriendsAdapter != null) {
									isDataLoaded = true;
									findFriendsAdapter = new FindFriendsAdapter(
											getActivity(), friends);
									listView.setAdapter(findFriendsAdapter);
									findFriendsAdapter.notifyDataSetChanged();
								}
							}
							DialogUtils.dismissLoadingDialog();

						}
						// Any success that reaches this point marks the data loaded, even a null
						// body or an empty list, so loadData will not request it again.
						isDataLoaded = true;
						DialogUtils.dismissLoadingDialog();

					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (getActivity() != null)
							ToastUtils.show(getActivity(), "网络不给了，请检查网络");
						DialogUtils.dismissLoadingDialog();
					}
				});

	}

	/**
	 * Ends both the refresh and load-more animations, keeps load-more off, and stamps the header
	 * with the current time.
	 */
	public void stopListRefresh(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(getRefreshTime());
	}

	@Override
	protected void loadData() {
		if (isViewCreated && visible && !isDataLoaded) {
			DialogUtils.showLoadingDialog(getActivity(), "");
			loadFindFriends();
		}
	}

	// 获取当前刷新时间
	public String getRefreshTime() {
		// Month-day and 24-hour hour:minute, formatted in the China locale.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		Date date = new Date();
		return format.format(date);
	}

	@Override
	public void onClick(View view) {
		// Re-read on every click, so a sign-in finished on another screen is picked up.
		mAccessToken = WeiboAuthUtils.getAccessToken(getActivity());
		switch (view.getId()) {
		case R.id.ll_weibo_frenids:
			// Only a token with a non-empty uid and a non-empty token string is refreshed;
			// anything else opens the authorization screen.
			if (mAccessToken != null && mAccessToken.getUid() != null
					&& mAccessToken.getToken() != null
					&& mAccessToken.getUid().length() != 0
					&& mAccessToken.getToken().length() != 0) {
			    refreshWeiboToken();
			} else {
				startActivity(new Intent(getActivity(), WBAutchActivity.class));
			}
			break;
		case R.id.ll_person_friends:
			checkContactsPermission();
			break;
		case R.id.ll_weix_frenids:
			startActivity(new Intent(getActivity(), WXInviteActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopicBus.getInstance().addListener(this);
		httpUtils = new HttpUtils();
		mAccessToken = WeiboAuthUtils.getAccessToken(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isViewCreated = true;
		return inflater.inflate(R.layout.fragment_findfriends, container, false);
	}

	@Override
	public void onDestroy() {
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		loadFindFriends();
		// Stops the refresh indicator after one second, whether or not the request has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				stopListRefresh(listView);
			}
		}, 1000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions, int[] grantResults) {
		// Only the first result decides, and GET_ACCOUNTS is first in the request. If granted, the
		// contacts list opens. If denied, the app asks again when a rationale should be shown, and
		// otherwise shows a dialog leading to this app's settings page.
		if (requestCode == 1){
			if (grantResults.length > 0){
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
					startActivity(new Intent(getActivity(),PersonalListActivity.class));
				} else if (grantResults[0] == PackageManager.PERMISSION_DENIED){
					if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
							accountsPermission)){
						// This repeat request goes through the activity and asks for GET_ACCOUNTS
						// only.
						ActivityCompat.requestPermissions(getActivity(),new String[]{accountsPermission},
								1);
					} else {
						//申请权限功能
						DialogUtils.showAttentionDialog(getActivity(),"为了正常使用某些功能,请开启联系人权限","手动授权","取消");
						DialogUtils.setCallback(new DialogUtils.DialogCallback() {
							@Override
							public void onConfirmClick() {
								Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
								//注意就是"package",不用改成自己的包名
								Intent intent = new Intent(Settings
										.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
								startActivity(intent);
							}

							@Override
							public void onCancleClick() {

							}
						});
						Log.e("grantResults","授权结果"+(grantResults[0] == PackageManager.PERMISSION_GRANTED));
					}
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		// The first type re-reads the token and marks the Weibo tab selected. The second applies a
		// new relation. The third relayouts the list and reloads it.
		if (message.getType() == TopicType.NOTICE_FINISH_UPDATE_FINDFRIENDS_UI) {
			mAccessToken = WeiboAuthUtils.getAccessToken(getActivity());
			friendsTitle.setWeiboSelected();
		} else if (message.getType() == TopicType.NOTICE_FINISH_UPDATE_follow) {
			String tag = message.getTag();
			if (tag != null) {
				// The tag carries the new relation for the row at selectItem; with no tag, the
				// adapter only redraws.
				friends.get(selectItem).setRelation(tag);
			}
			if (findFriendsAdapter != null) {
				findFriendsAdapter.notifyDataSetChanged();
			}
		}else if(message.getType()==TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_FINDFRIEND){
			// stackFromBottom always ends false here; the brief switch to true forces the list to
			// be laid out again before onRefresh reloads it.
			if (!listView.isStackFromBottom()) {
				listView.setStackFromBottom(true);
			}
			listView.setStackFromBottom(false);
			onRefresh();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (XListView) view.findViewById(R.id.list_find_friend_id);
		// Inflated without a parent and added as a header before setAdapter is called, an order
		// that older Android versions require.
		friendsTitle = (FriendsTitle) LayoutInflater.from(getActivity())
				.inflate(R.layout.friends_title, null);

		// 添加头部
		listView.addHeaderView(friendsTitle);

		initListView();
		friendsTitle.findViews();
		friendsTitle.setTabClickListener(this);

		// mAccessToken was read in onCreate; any saved token with a non-empty uid shows the Weibo
		// tab as selected.
		if (mAccessToken != null && mAccessToken.getUid() != null
				&& mAccessToken.getUid().length() != 0) {
			friendsTitle.setWeiboSelected();
		} else {
			friendsTitle.setWeiboUnselected();
		}
		listView.setFocusable(false);
		findFriendsAdapter = new FindFriendsAdapter(getActivity(), friends);
		listView.setAdapter(findFriendsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's own header and the title header occupy positions 0 and 1, so position
				// 5 maps to friends[3]. Headers, the footer and any position past the end are
				// ignored.
				int item = position - 2;  //因为列表中有头部，所以要 - 2
				if(item>friends.size()-1||item<0){
					return;
				}
				selectItem = item;
				DynamicActions.openPersonHomeWithFlag(friends.get(position - 2), getActivity(), 1);
			}
		});

		// Runs the first load once the view exists; it still requests only when the visible flag
		// is set and no data has been loaded.
		loadData();

	}

}
