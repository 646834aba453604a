/*
 * Shows a paged list of users, either someone's fans or, when the intent carries both home_id and
 * home_type, the users who liked that object. onCreate registers with TopicBus, sets the content
 * view, reads the intent in initTitle and then calls autoRefresh; initViews, reached through
 * onViewAction, must already have assigned listView by then. Pull-to-refresh resets page to 1 and
 * load-more increments it; both call loadFans, whose callback replaces or extends the adapter and
 * schedules a handler message that closes the loading dialog. Topic messages store a follow user
 * id and a group id, and a later topic sends them to the group-follow endpoint.
 */
package com.sydetro.caifu.ui.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.image.FansAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.personal.Fans;
import com.sydetro.caifu.bean.personal.FansBean;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
 * 粉丝
 */
@SuppressLint("HandlerLeak")
public class FansActivity extends BaseActivity implements AdapterView.OnItemClickListener, TopicListener, XListView.IXListViewListener
{
	/**
	 * Rebuilt on every successful first-page response; later pages append to it.
	 */
	private FansAdapter adapter;
	private HttpUtils httpUtils;
	private LinearLayout emptyLayout;
	private XListView listView;
	/**
	 * noFansAddFlag comes from the intent, while followUserId and groupId are filled only by topic
	 * messages in onTopicTrigger.
	 */
	private String noFansAddFlag, followUserId, groupId;
	/**
	 * page is 1-based and sent as "page"; pageSize is sent as "size", so each request asks for 10
	 * rows.
	 */
	private int page = 1, pageSize = 10;
	/**
	 * After page 1 this holds that page's rows; after a later page it holds the list returned by
	 * adapter.addFans, so onItemClick can index every row shown.
	 */
	private List<Fans> fansList;
	/**
	 * Set in initTitle when both homeId and homeType are non-empty; loadFans then uses the
	 * like-list URL instead of the fans URL.
	 */
	private boolean fromHome = false;
	private String userId = "";

	/**
	 * Runs 1.5 s after each list response. It closes the loading
	 * dialog and, on the first page only, shows the empty placeholder when no fans came back.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 1)
			{
				DialogUtils.dismissLoadingDialog();
				// On later pages the list is already populated, so the empty placeholder is left
				// as it is.
				if (page == 1)
				{
					if (!AppUtils.isNotEmptyList(fansList))
					{
						emptyLayout.setVisibility(View.VISIBLE);
					} else
					{
						emptyLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Must run before the first loadFans, because it sets userId, homeId and homeType, which
	 * become request parameters.
	 */
	public void initTitle()
	{
		userId = getIntent().getStringExtra("user_id");
		noFansAddFlag = getIntent().getStringExtra("no_fans_add");
		homeId = getIntent().getStringExtra("home_id");
		homeType = getIntent().getStringExtra("home_type");
		if(!StringUtils.isEmpty(homeId)&&!StringUtils.isEmpty(homeType)){
			setTitleWithTitleAction("点赞列表", new MyTitleRefreshListener("fans_list"), -1, null, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			}, -1, null, null);
			fromHome = true;
		}else{
			setTitleWithTitleAction("粉丝", new MyTitleRefreshListener("fans_list"), -1, null, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only when the caller passed "no_fans_add" does the back action open
					// PicFriendActivity before closing this screen.
					if ("no_fans_add".equals(noFansAddFlag))
					{
						Intent intent = new Intent();
						intent.setClass(mContext, PicFriendActivity.class);
						startActivity(intent);
					}
					finish();
				}
			}, -1, null, null);
		}
	}

	/**
	 * Shows the loading dialog that the handler or a failure later closes, and enables
	 * pull-to-refresh, pull-to-load and auto-load on the list.
	 */
	void initViews(View v)
	{
		DialogUtils.showLoadingDialog(mContext, null);
		fansList = new ArrayList<Fans>();
		httpUtils = new HttpUtils();
		emptyLayout = (LinearLayout) v.findViewById(R.id.ll_nodata_img);
		listView = (XListView) v.findViewById(R.id.fans_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);
		// Tapping the empty placeholder opens GuesslikeActivity and closes this screen.
		emptyLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(FansActivity.this, GuesslikeActivity.class));
				finish();
			}
		});
	}

	/**
	 * 获取粉丝列表或点赞列表
	 */
	void loadFans()
	{
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(userId))
		{
			params.addBodyParameter("uid", userId);
		}
		if (!StringUtils.isEmpty(homeId)&&!StringUtils.isEmpty(homeType)){
			params.addBodyParameter("obj_id", homeId);
			params.addBodyParameter("type", homeType);
		}
		String url = "https://service.example/center/getFansList";
		if(fromHome){
			url = "https://service.example/common/likeList";
		}
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(pageSize));

		// Signing runs after every body parameter, including page and size, has been added.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,url, params, fansCallback);
	}
	/**
	 * Null until initTitle copies them from the intent.
	 */
	String homeId=null;
	String homeType=null;
	RequestCallBack<String> fansCallback = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException error, String msg)
		{
			DialogUtils.showToast(mContext, getString(R.string.string_info_timeout));
			DialogUtils.dismissLoadingDialog();
			if (page > 1)
			{
				page--;
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> info)
		{
			String fansbean;
			// The byte-order mark is removed before the text reaches the session check and Gson.
			info.result = AppUtils.stripBom(info.result);
			fansbean = info.result;
			boolean ret = LoginSessionHandler.handleResponse(FansActivity.this, fansbean);
			if (ret)
			{
				FansBean fb = null;
				try
				{
					fb = new Gson().fromJson(fansbean, FansBean.class);
				} catch (JsonSyntaxException e)
				{
					// Unparseable JSON still schedules the handler so the loading dialog is
					// closed.
					handler.sendEmptyMessageDelayed(1, 1500);
					return;
				}
				if (fb != null && fb.getStatus() == 1)
				{
					// The previous list is the one the old adapter was built with, so clearing it
					// empties that adapter before a new one replaces it.
					if (page == 1 && fansList != null)
					{
						fansList.clear();
					}
					fansList = fb.getData();
					// Pull-to-load is switched on or off from the page just received, before that
					// page is merged.
					AppUtils.setListPullLoadEnable(listView, fansList);
					// Page 1 installs a fresh adapter; later pages go through addFans, whose
					// result is kept as fansList.
					if (page == 1)
					{
						adapter = new FansAdapter(fansList, mContext, 1, userId);
						listView.setAdapter(adapter);
					} else
					{
						fansList = adapter.addFans(fansList);
						adapter.notifyDataSetChanged();
					}
				} else if (fb != null)
				{
					DialogUtils.showToast(getApplicationContext(), fb.getMessage());
				}
			} else{
				// When the session check returns false, pull-to-load is turned off.
				listView.setPullLoadEnable(false);
			}
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	};

	/**
	 * 加入粉丝分组
	 */
	protected void modifyGroupFollow()
	{
		RequestParams parm = new RequestParams();
		if (!StringUtils.isEmpty(followUserId))
		{
			parm.addBodyParameter("f_uid", followUserId);
		}
		if (!StringUtils.isEmpty(groupId))
		{
			parm.addBodyParameter("group_id", groupId);
		}

		RequestSigner.signParams(parm);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/follow/modifyGroupFollow", parm, groupCallback);
	}

	private RequestCallBack<String> groupCallback = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException error, String msg)
		{
		}

		@Override
		public void onSuccess(ResponseInfo<String> info)
		{
			RespString resp;
			String responseBean;
			info.result = AppUtils.stripBom(info.result);
			responseBean = info.result;
			// Unlike the list callback, this check is given a toast flag of true.
			boolean ret = LoginSessionHandler.handleResponseWithToast(mContext, responseBean, true);
			if (ret)
			{
				try
				{
					resp = new Gson().fromJson(responseBean, RespString.class);
				} catch (JsonParseException e)
				{
					e.printStackTrace();
					return;
				}

				// The fixed success text appears only when status is 1 and the server message is
				// non-empty.
				if (resp.getStatus() == 1 && !StringUtils.isEmpty(resp.getMessage()))
				{
					ToastUtils.show(mContext, "设置成功");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.activity_personal_fans);
		initTitle();
		listView.autoRefresh();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
		if (adapter != null)
		{
			adapter.clean();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String uid = fansList.get(position - 1).getUid();
		if (!StringUtils.isEmpty(uid))
		{
			 fansList.get(position - 1).is_read = "1";
			 adapter.notifyDataSetChanged();
			DynamicUser du = new DynamicUser();
			du.uid = uid;
			du.nick_name = fansList.get(position - 1).getNick_name();
			du.avatar = fansList.get(position - 1).getAvatar();
			DynamicActions.openPersonHome(du, this);
		} else
		{
			ToastUtils.show(getApplicationContext(), getResources().getString(R.string.string_info_exception));
		}
	}

	@Override
	public void onLoadMore()
	{
		page++;
		loadFans();
		onLoad(listView);
	}

	@Override
	public void onRefresh()
	{
		page = 1;
		loadFans();
		onLoad(listView);
	}

	@Override
	public void onTopicTrigger(TopicMessage message)
	{
		if (message.getType() == TopicType.FOLLOW_USER_ID)
		{
			followUserId = message.getTag();
		} else if (message.getType() == TopicType.SEND_GROUP_ID)
		{
			groupId = message.getTag();
		} else if (message.getType() == TopicType.FANS_GROUP_INTO)
		{

			modifyGroupFollow();
		}else if (message.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_FANS_LIST){
			// The list always ends with stackFromBottom false before autoRefresh runs.
			if (!listView.isStackFromBottom() )
			{
				listView.setStackFromBottom(true);
			}
			listView.setStackFromBottom(false);
			listView.autoRefresh();
		}

	}
	/**
	 * Chains to the base handler, then binds this screen's widgets from the given root view.
	 */
	@Override
	protected void onViewAction(View v)
	{
		super.onViewAction(v);
		initViews(v);
	}
}
