/*
 * Shows a "guess you like" list of users fetched one page at a time, and lets a topic-driven flow
 * add a chosen user to a follow group. Pull-to-refresh reloads page 1, and the title action "换一组"
 * increments page and fetches the next set. Requests go out only when the app holds a token. The
 * list is hidden while a request is pending and shown again from the callback. A successful group
 * change posts GUESS_LIKE_LIST_GROUP_FOLLOW_REFRESH on TopicBus.
 */
package com.sydetro.caifu.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.image.FansAdapter2;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.personal.GuesslikeBean;
import com.sydetro.caifu.bean.personal.Guesslikelist;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.RequestSigner;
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
 * 猜你喜欢
 */
public class GuesslikeActivity extends BaseActivity implements AdapterView.OnItemClickListener, TopicListener, XListView.IXListViewListener
{

	private HttpUtils httpUtils;
	private XListView listView;
	private FansAdapter2 adapter;
	/**
	 * page starts at 1, is reset by onRefresh and is incremented only by the title action.
	 */
	private int page = 1, pageSize = 10;
	private List<Guesslikelist> guessList;
	/**
	 * Filled only by GUESS_USER_ID and SEND_GROUP_ID topic messages.
	 */
	private String followUserId, groupId;
	/**
	 * One message object is reused for every refresh event this screen posts.
	 */
	private TopicMessage topicEvent = new TopicMessage();

	/**
	 * With respcode "1" the screen gets a plain title and no "换一组" action, so it cannot move past
	 * page 1 except through refresh.
	 */
	void initTitle()
	{
		String respCode = getIntent().getStringExtra("respcode");
		if (!StringUtils.isEmpty(respCode) && respCode.equals("1"))
		{
			setTitle(getResources().getString(R.string.activity_fast_friend));
		} else
		{
			setTitleAndRightAction(getResources().getString(R.string.actionbar_guess), -1, "换一组", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					page++;
					loadGuessList();
					onLoad(listView);
				}
			});
		}
	}

	/**
	 * Pull-to-load is not enabled here, so later sets are fetched only through the title action.
	 */
	void initViews(View v)
	{
		httpUtils = new HttpUtils();
		guessList = new ArrayList<>();
		listView = (XListView) v.findViewById(R.id.guess_listview);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);
	}

	/**
	 * 加载猜你喜欢列表
	 */
	void loadGuessList()
	{
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
		{
			DialogUtils.showLoadingDialog(mContext, null);
			// The list stays hidden until a response with status 1, a failed request or an unreadable response makes it visible again.
			listView.setVisibility(View.GONE);
			params.addBodyParameter("page", String.valueOf(page));
			params.addBodyParameter("size", String.valueOf(pageSize));

			RequestSigner.signParams(params);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://service.example/user/guessYouLike", params, guessCallback);
		}
	}

	/**
	 * 加入猜你喜欢分组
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

	private RequestCallBack<String> guessCallback = new RequestCallBack<String>()
	{

		@Override
		public void onFailure(HttpException error, String msg)
		{
			DialogUtils.dismissLoadingDialog();
			listView.setVisibility(View.VISIBLE);
			DialogUtils.showToast(mContext, getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> info)
		{
			String guessBean;
			GuesslikeBean gb;
			info.result = AppUtils.stripBom(info.result);
			guessBean = info.result;
			boolean ret = LoginSessionHandler.handleResponse(GuesslikeActivity.this, guessBean);
			if (ret)
			{
				try
				{
					gb = new Gson().fromJson(guessBean, GuesslikeBean.class);
				} catch (JsonSyntaxException e)
				{
					// A parse failure also restores the list and closes the dialog before the
					// error toast.
					DialogUtils.dismissLoadingDialog();
					listView.setVisibility(View.VISIBLE);
					DialogUtils.showToast(mContext, getString(R.string.string_info_exception));
					return;
				}
				if (gb != null && gb.getStatus() == 1)
				{
					if (guessList != null && guessList.size() > 0)
					{
						guessList.clear();
					}

					List<Guesslikelist> dataList = gb.getData().getList();
					// A new adapter is built on page 1, or when none exists yet; otherwise the set
					// is appended. For example, "换一组" moving from page 1 to page 2 appends through
					// addItems.
					if (page == 1 || adapter == null)
					{
						guessList = dataList;
						adapter = new FansAdapter2(guessList, mContext);
						listView.setAdapter(adapter);
					} else
					{
						guessList = adapter.addItems(dataList);
						adapter.notifyDataSetChanged();
					}
					// Among parsed responses, the list is shown and the dialog closed only when status is 1.
					listView.setVisibility(View.VISIBLE);
					DialogUtils.dismissLoadingDialog();
				} else
				{
					// When Gson yields null, as it does for empty input, the generic error string
					// is shown instead of a server message.
					DialogUtils.showToast(mContext, gb != null ? gb.getMessage() : getString(R.string.string_info_exception));
				}
			}
		}
	};

	private RequestCallBack<String> groupCallback = new RequestCallBack<String>()
	{
		@Override
		public void onFailure(HttpException error, String msg)
		{
			DialogUtils.showToast(mContext, getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> info)
		{
			RespString resp;
			String responseBean;
			info.result = AppUtils.stripBom(info.result);
			responseBean = info.result;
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

				// Either way the server message is toasted; only status 1 also posts the refresh
				// topic so listeners can reload.
				if (resp.getStatus() == 1)
				{
					ToastUtils.show(mContext, resp.getMessage());
					topicEvent.setType(TopicType.GUESS_LIKE_LIST_GROUP_FOLLOW_REFRESH);
					TopicBus.getInstance().postToMainThread(topicEvent);

				} else
				{
					ToastUtils.show(mContext, resp.getMessage());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.activity_personal_guess);
		initTitle();
		listView.autoRefresh();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String uid = guessList.get(position - 1).getUid();
		if (!StringUtils.isEmpty(uid))
		{
			adapter.notifyDataSetChanged();
			DynamicUser du = new DynamicUser();
			du.uid = uid;
			du.nick_name = guessList.get(position - 1).getNick_name();
			du.avatar = guessList.get(position - 1).getAvatar();
			DynamicActions.openPersonHome(du, this);
		} else
		{
			ToastUtils.show(mContext, getResources().getString(R.string.string_info_exception));
		}
	}

	@Override
	public void onLoadMore()
	{
	}

	@Override
	public void onRefresh()
	{
		page = 1;
		loadGuessList();
		onLoad(listView);
	}

	@Override
	public void onTopicTrigger(TopicMessage message)
	{
		if (message.getType() == TopicType.GUESS_USER_ID)
		{
			followUserId = message.getTag();
		} else if (message.getType() == TopicType.SEND_GROUP_ID)
		{
			groupId = message.getTag();
		} else if (message.getType() == TopicType.GUESS_GROUP_ID)
		{
			modifyGroupFollow();
		}
	}
	@Override
	protected void onViewAction(View v)
	{
		super.onViewAction(v);
		initViews(v);
	}
}
