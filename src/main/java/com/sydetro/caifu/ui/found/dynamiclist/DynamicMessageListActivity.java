/*
 * Shows one category of the user's feed notifications (likes, comments, mentions or rewards,
 * chosen by the "msgType" extra from 1 to 4) in a pull-to-refresh list backed by a per-user local
 * cache. Setting up the view first fills the list from DbMsgList rows stored for that category and
 * the saved uid, then requests page 1 from the server; refresh goes back to page 1 and load-more
 * asks for the next page. A successful response replaces the list on page 1 or appends to it
 * otherwise, stores unseen items in the database, and later posts message 1 to the handler, which
 * hides the progress view and toggles the empty image. Tapping a row turns the item into a Dynamic
 * and opens a screen chosen by its feed type. Every step branches on msgType, so each switch on it
 * has to handle the same values.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.module.message.CommentAdapter;
import com.sydetro.caifu.module.message.DynamicAdapter;
import com.sydetro.caifu.module.message.MentionAdapter;
import com.sydetro.caifu.module.message.RewardAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.culturearea.CultureareaBean;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicCommentBean;
import com.sydetro.caifu.bean.culturearea.DynamicReward;
import com.sydetro.caifu.bean.culturearea.DynamicRewardBean;
import com.sydetro.caifu.bean.culturearea.Mention;
import com.sydetro.caifu.bean.culturearea.MentionBean;
import com.sydetro.caifu.bean.db.DbMsgList;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.dynamic.MoodDetailActivity;
import com.sydetro.caifu.dynamic.SharedDynamicDetailActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DynamicMessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Static, so the count is shared beyond this screen; it is seeded from the "unreadNum" extra
	 * and set to 0 once an item is opened, or on a refresh while the list holds rows.
	 */
	public static int unreadNum = 0;

	private XListView listView;
	private LinearLayout progressLayout;
	private ImageView emptyImage;

	private HttpUtils httpUtils;
	/**
	 * One-based page sent to the server; onLoadMore raises it, refresh and the first load set it
	 * to 1, and a failed request lowers it again while it is above 1.
	 */
	private int page = 1;
	/**
	 * Serves as the request "size", as the row limit when reading the cache, and as the threshold
	 * below which load-more is switched off.
	 */
	private int pageSize = 10;
	/**
	 * Only the list matching msgType is ever filled; onSuccess replaces the field with the list
	 * that the adapter's addItems returns.
	 */
	private List<DynamicComment> comments = new ArrayList<DynamicComment>();
	private List<Dynamic> dynamics = new ArrayList<Dynamic>();
	private List<DynamicReward> rewards = new ArrayList<DynamicReward>();
	private List<Mention> mentions = new ArrayList<Mention>();

	/**
	 * Values 1 to 4 pick likes, comments, mentions or rewards for the title, adapter, endpoint,
	 * cache type and empty image; any other value leaves the title empty, sets no adapter and
	 * sends no request.
	 */
	private int msgType = 1; // 默认是赞

	private DbUtils dbUtils;
	/**
	 * Read from the "uid" preference; each cached row is written and queried under it, so each
	 * account reads back only its own messages.
	 */
	public String uid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentField(R.layout.activity_dynamic_message_list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is passed on unchanged; openItem subtracts one from it to index the data
		// list.
		openItem(position);
	}

	@Override
	public void onLoadMore() {
		// Raised before fetching so the request asks for the next page; onFailure takes the step
		// back.
		page++;
		fetchMessages();
	}

	@Override
	public void onRefresh() {
		// The unread count is cleared only when the list shows at least one data row besides its
		// header and footer views.
		if (listView != null && listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() > 0) {
			unreadNum = 0;
		}
		page = 1;
		fetchMessages();
		onLoad(listView);
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);

		String title = "";

		// Both extras must be read here, before the switches below use msgType.
		msgType = getIntent().getIntExtra("msgType", 1);
		unreadNum = getIntent().getIntExtra("unreadNum", 0);

		switch (msgType) {
		case 1:
			title = "赞";
			break;
		case 2:
			title = "评论";
			break;
		case 3:
			title = "提到我的";
			break;
		case 4:
			title = "打赏";
			break;
		default:
			break;
		}

		setTitleAndLeftAction(title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		httpUtils = new HttpUtils();
		progressLayout = (LinearLayout) rootView.findViewById(R.id.message_progresswheel);

		listView = (XListView) rootView.findViewById(R.id.fans_listview);
		emptyImage = (ImageView) rootView.findViewById(R.id.no_msg_bg);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);

		// The adapter is first built over the still empty list so the list view has one before
		// data arrives; loadLocalMessages may build a new one over cached items.
		switch (msgType) {
		case 1:
			dynamicAdapter = new DynamicAdapter(dynamics, this);
			listView.setAdapter(dynamicAdapter);
			break;
		case 2:
			commentAdapter = new CommentAdapter(comments, this);
			listView.setAdapter(commentAdapter);
			break;
		case 3:
			mentionAdapter = new MentionAdapter(mentions, this);
			listView.setAdapter(mentionAdapter);
			break;
		case 4:
			rewardAdapter = new RewardAdapter(rewards, this);
			listView.setAdapter(rewardAdapter);
			break;
		default:
			break;
		}

		dbUtils = CaifuApp.getDbUtils();
		uid = PreferencesUtils.getString(mContext, "uid");

		// Cache first, then network: loadLocalMessages also starts the first server request.
		loadLocalMessages();
	}

	/**
	 * For each item of the current category, looks for a DbMsgList row with the same push_id,
	 * category number and uid and inserts one only when none exists, storing the item as Gson JSON
	 * so loadLocalMessages can decode it into the same class. Rows already cached are never
	 * updated, and a database error on one item is printed while the loop moves on to the next.
	 */
	public void saveMessagesToDb() {

		switch (msgType) {
		case 1:
			for (Dynamic dynamic : dynamics) {
				try {
					DbMsgList msgList = dbUtils.findFirst(Selector.from(DbMsgList.class).where(WhereBuilder.b("push_id", "=", dynamic.push_id).and("push_type", " = ", "1")
							.and("belongUid", "=", uid)));
					if (msgList == null) {
						String itemJsonStr = new Gson().toJson(dynamic);
						DbMsgList dbMsgList = new DbMsgList();
						dbMsgList.push_id = dynamic.push_id;
						dbMsgList.push_type = "1";
						dbMsgList.item_JsonStr = itemJsonStr;
						dbMsgList.belongUid = uid;
						dbUtils.save(dbMsgList);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			break;
		case 2:
			for (DynamicComment comment : comments) {
				try {
					DbMsgList msgList = dbUtils.findFirst(Selector.from(DbMsgList.class).where(WhereBuilder.b("push_id", "=", comment.push_id).and("push_type", " = ", "2")
							.and("belongUid", "=", uid)));
					if (msgList == null) {
						String itemJsonStr = new Gson().toJson(comment);
						DbMsgList dbMsgList = new DbMsgList();
						dbMsgList.push_id = comment.push_id;
						dbMsgList.push_type = "2";
						dbMsgList.item_JsonStr = itemJsonStr;
						dbMsgList.belongUid = uid;
						dbUtils.save(dbMsgList);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3:
			for (Mention mention : mentions) {
				try {
					DbMsgList msgList = dbUtils.findFirst(Selector.from(DbMsgList.class).where(WhereBuilder.b("push_id", "=", mention.push_id).and("push_type", " = ", "3")
							.and("belongUid", "=", uid)));
					if (msgList == null) {
						String itemJsonStr = new Gson().toJson(mention);
						DbMsgList dbMsgList = new DbMsgList();
						dbMsgList.push_id = mention.push_id;
						dbMsgList.push_type = "3";
						dbMsgList.item_JsonStr = itemJsonStr;
						dbMsgList.belongUid = uid;
						dbUtils.save(dbMsgList);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			break;
		case 4:
			for (DynamicReward reward : rewards) {
				try {
					DbMsgList msgList = dbUtils.findFirst(Selector.from(DbMsgList.class).where(WhereBuilder.b("push_id", "=", reward.push_id).and("push_type", " = ", "4")
							.and("belongUid", "=", uid)));
					if (msgList == null) {
						String itemJsonStr = new Gson().toJson(reward);
						DbMsgList dbMsgList = new DbMsgList();
						dbMsgList.push_id = reward.push_id;
						dbMsgList.push_type = "4";
						dbMsgList.item_JsonStr = itemJsonStr;
						dbMsgList.belongUid = uid;
						dbUtils.save(dbMsgList);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the tapped row into a Dynamic and routes it by feed_type; the data index is position
	 * minus one, so position 1 opens the first item. For comments, mentions and rewards the target
	 * is the item's obj_info with the sender's user copied onto it, and a missing target or empty
	 * feed_type only shows the deleted-item toast.
	 */
	public void openItem(int position) {
		Dynamic dynamic = null;

		switch (msgType) {
		case 1:
			dynamic = dynamics.get(position - 1);
			break;
		case 2:
			DynamicComment comment = comments.get(position - 1);
			dynamic = comment.obj_info;
			// A null obj_info leaves dynamic null, which falls through to the deleted-item toast
			// below.
			if (dynamic == null) {
				break;
			}
			// These writes change the object the list item holds, so the copied user and type stay
			// on it for later taps.
			dynamic.user = comment.user;
			dynamic.feed_type = comment.type;
			break;
		case 3:
			Mention mention = mentions.get(position - 1);
			dynamic = mention.obj_info;
			if (dynamic == null) {
				break;
			}
			dynamic.user = mention.user;
			dynamic.url = mention.url;
			// The mention type sets the feed type: "0" takes the target's own type and uses obj_id
			// as its id, "1" makes it a mood, "3" gives "10" when the target's type is "10" and
			// "9" otherwise; any other type keeps whatever feed_type the target already had.
			switch (mention.type) {
			case "0":
				dynamic.feed_type = dynamic.type;
				dynamic.id = dynamic.obj_id;
				break;

			case "1":
				dynamic.feed_type = "1";
				break;

			case "3":
				if ("10".equals(dynamic.type)) {
					dynamic.feed_type = "10";
				} else {
					dynamic.feed_type = "9";
				}
				break;

			default:
				break;
			}
			break;
		case 4:
			DynamicReward reward = rewards.get(position - 1);
			dynamic = reward.obj_info;
			if (dynamic == null) {
				break;
			}
			dynamic.user = reward.user;
			dynamic.feed_type = reward.type;
			break;
		default:
			break;
		}

		if (dynamic == null || StringUtils.isEmpty(dynamic.feed_type)) {
			ToastUtils.show(mContext, mContext.getResources().getString(R.string.dynamic_is_deleted_tip));
		} else {
			switch (dynamic.feed_type) {
			case "1": // 心情动态
				// A mood whose status is "5" opens nothing, shows no toast and leaves the unread
				// count as it is.
				if (!"5".equals(dynamic.status)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("doDynamic", dynamic);
					AppUtils.startNewTaskWithExtras(mContext, MoodDetailActivity.class, bundle);
					unreadNum = 0;
				}
				break;

			case "2":
				AlbumPhoto playingPhoto = new AlbumPhoto();
				// With photo details present, id, like state, owner and image come from them;
				// without them only the dynamic's own id and uid are passed on.
				if (dynamic.photo != null) {
					playingPhoto.id = dynamic.photo.id;
					playingPhoto.is_like = dynamic.is_like;
					playingPhoto.uid = dynamic.uid;
					playingPhoto.img = dynamic.photo.album_img;
				} else {
					playingPhoto.id = dynamic.id;
					playingPhoto.uid = dynamic.uid;
				}
				DynamicActions.openAlbumPhotoDetail(playingPhoto, mContext, -100);
				unreadNum = 0;
				break;

			case "3":
				DynamicActions.openDynamicDetail(dynamic, (Activity) mContext, -100);
				unreadNum = 0;
				break;

			case "4":
			// These types open as a web page built from url, id and feed type; for mentions the
			// url was copied from the mention itself above.
			case "10":
			case "12":
				WebParams params = new WebParams();
				params.url = dynamic.url;
				params.id = dynamic.id;
				params.type = dynamic.feed_type;
				IntentNavigator.openWebPage(mContext, params);
				unreadNum = 0;
				break;

			case "9": // 分享动态
				Bundle bundle = new Bundle();
				bundle.putSerializable("doDynamic", dynamic);
				AppUtils.startNewTaskWithExtras(mContext, SharedDynamicDetailActivity.class, bundle);
				unreadNum = 0;
				break;

			default:
				// Unknown feed types get the same toast as a missing target.
				ToastUtils.show(mContext, mContext.getResources().getString(R.string.dynamic_is_deleted_tip));
				break;
			}
		}
	}

	/**
	 * Reads up to pageSize cached rows for this category and uid, sorted on push_id, decodes each
	 * stored JSON into the category's item class, appends the non-null results and builds a new
	 * adapter over them. With no cached rows the progress view is shown instead until message 1
	 * hides it. Either way page is reset to 1 and the server request starts.
	 */
	@SuppressWarnings("unchecked")
	public void loadLocalMessages() {
		List<DbMsgList> msgList = null;
		try {
			msgList = dbUtils.findAll(Selector.from(DbMsgList.class).where(WhereBuilder.b("push_type", "=", msgType).and("belongUid", "=", uid)).orderBy("push_id", true)
					.limit(pageSize).offset(0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (AppUtils.isNotEmptyList(msgList)) {
			switch (msgType) {
			case 1:
				for (DbMsgList msg : msgList) {
					Dynamic fromJson = new Gson().fromJson(msg.item_JsonStr, Dynamic.class);
					if (fromJson != null) {
						dynamics.add(fromJson);
					}
				}

				dynamicAdapter = new DynamicAdapter(dynamics, this);
				listView.setAdapter(dynamicAdapter);
				break;
			case 2:
				for (DbMsgList msg : msgList) {
					DynamicComment fromJson = new Gson().fromJson(msg.item_JsonStr, DynamicComment.class);
					if (fromJson != null) {
						comments.add(fromJson);
					}
				}

				commentAdapter = new CommentAdapter(comments, this);
				listView.setAdapter(commentAdapter);
				break;
			case 3:
				for (DbMsgList msg : msgList) {
					Mention fromJson = new Gson().fromJson(msg.item_JsonStr, Mention.class);
					if (fromJson != null) {
						mentions.add(fromJson);
					}
				}

				mentionAdapter = new MentionAdapter(mentions, this);
				listView.setAdapter(mentionAdapter);
				break;
			case 4:
				for (DbMsgList msg : msgList) {
					DynamicReward fromJson = new Gson().fromJson(msg.item_JsonStr, DynamicReward.class);
					if (fromJson != null) {
						rewards.add(fromJson);
					}
				}

				rewardAdapter = new RewardAdapter(rewards, this);
				listView.setAdapter(rewardAdapter);
				break;
			default:
				break;
			}
		} else {
			progressLayout.setVisibility(View.VISIBLE);
		}

		page = 1;
		fetchMessages();

		onLoad(listView);
	}

	// 从服务器获取消息列表
	void fetchMessages() {
		// Each category posts page and size to its own endpoint, comments also sending type "0";
		// the parameters are signed only after all body fields are added, and every reply goes to
		// responseCallback.
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(pageSize));

		switch (msgType) {
		case 1:
			RequestSigner.signParams(params);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/message/like", params, responseCallback);
			break;
		case 2:
			params.addBodyParameter("type", "0");
			RequestSigner.signParams(params);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/message/commentNew", params, responseCallback);
			break;
		case 3:
			RequestSigner.signParams(params);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/message/mention", params, responseCallback);
			break;
		case 4:
			RequestSigner.signParams(params);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/message/reward", params, responseCallback);
			break;
		default:
			break;
		}
	}

	/**
	 * Message 1 hides the progress view and shows a category-specific empty image when the current
	 * list is empty; message 0 opens the item whose data index is in arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				progressLayout.setVisibility(View.GONE);
				switch (msgType) {
				case 1:
					if (AppUtils.isNotEmptyList(dynamics)) {
						emptyImage.setVisibility(View.GONE);
					} else {
						emptyImage.setVisibility(View.VISIBLE);
						emptyImage.setImageResource(R.drawable.no_like_msg);
					}
					break;
				case 2:
					if (AppUtils.isNotEmptyList(comments)) {
						emptyImage.setVisibility(View.GONE);
					} else {
						emptyImage.setVisibility(View.VISIBLE);
						emptyImage.setImageResource(R.drawable.no_comment_msg);
					}
					break;
				case 3:
					if (AppUtils.isNotEmptyList(mentions)) {
						emptyImage.setVisibility(View.GONE);
					} else {
						emptyImage.setVisibility(View.VISIBLE);
						emptyImage.setImageResource(R.drawable.no_at_msg);
					}
					break;
				case 4:
					if (AppUtils.isNotEmptyList(rewards)) {
						emptyImage.setVisibility(View.GONE);
					} else {
						emptyImage.setVisibility(View.VISIBLE);
						emptyImage.setImageResource(R.drawable.no_reward_msg);
					}
					break;
				default:
					break;
				}
			} else if (msg.what == 0) {
				int position = msg.arg1;
				// The added one offsets openItem's minus one, so arg1 0 opens the first item.
				openItem(position + 1);
			}
		};
	};

	CommentAdapter commentAdapter;
	DynamicAdapter dynamicAdapter;
	RewardAdapter rewardAdapter;
	MentionAdapter mentionAdapter;
	/**
	 * One callback serves all four endpoints; its branch is chosen by msgType when the reply
	 * arrives.
	 */
	RequestCallBack<String> responseCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			// The page raised by onLoadMore is taken back, and message 1 hides the progress view.
			ToastUtils.show(mContext, "获取消息列表失败！请检查网络后重试");
			if (page > 1) {
				page--;
			}
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			// The body goes through AppUtils.stripBom and is written back into response.result
			// before any parsing.
			response.result = AppUtils.stripBom(response.result);
			String result = response.result;
			// The body is parsed only when LoginSessionHandler.handleResponse returns true;
			// otherwise just the delayed message 1 below runs.
			if (LoginSessionHandler.handleResponse(mContext, result)) {
				switch (msgType) {
				case 1:
					CultureareaBean duduye;
					try {
						// On malformed JSON the method returns without touching the list.
						duduye = new Gson().fromJson(result, CultureareaBean.class);
					} catch (JsonSyntaxException e) {
						return;
					}

					// Any status other than 1 counts as failure: the toast is shown and the list
					// is left as it was.
					if (duduye == null || duduye.getStatus() != 1) {
						ToastUtils.show(mContext, "获取消息列表失败！请检查网络后重试");
					} else {
						// On page 1 the list is cleared before new items are added, so a refresh
						// drops cached rows and any later pages.
						if (page == 1 && dynamics != null) {
							dynamics.clear();
						}
						List<Dynamic> list = duduye.getData().list;
						if (AppUtils.isNotEmptyList(list)) {
							listView.setPullLoadEnable(true);
							// The field is replaced with the adapter's list so saving and openItem
							// read the same items the list shows; saving walks the whole list, and
							// rows already stored are skipped by the lookup.
							dynamics = dynamicAdapter.addItems(list);
							if (AppUtils.isNotEmptyList(dynamics)) {
								saveMessagesToDb();
							}
						} else {
							listView.setPullLoadEnable(false);
						}

						// With pageSize 10, a page of 4 items switches load-more off; an empty
						// page was already handled above.
						if (list.size() > 1 && list.size() < pageSize) {
							listView.setPullLoadEnable(false);
						}
					}

					setListViewStatus(listView);
					// The same rule on the whole list: between 2 and 9 items in total also turn
					// load-more off.
					if (dynamics.size() > 1 && dynamics.size() < pageSize) {
						listView.setPullLoadEnable(false);
					}
					break;
				case 2:
					DynamicCommentBean dynamicBean;
					try {
						dynamicBean = new Gson().fromJson(result, DynamicCommentBean.class);
					} catch (JsonSyntaxException e) {
						return;
					}

					if (dynamicBean == null || dynamicBean.getStatus() != 1) {
						ToastUtils.show(mContext, "获取消息列表失败！请检查网络后重试");
					} else {
						if (page == 1 && comments != null) {
							comments.clear();
						}
						List<DynamicComment> list = dynamicBean.getData().list;
						if (AppUtils.isNotEmptyList(list)) {
							listView.setPullLoadEnable(true);
							// Same replacement as in the likes branch.
							comments = commentAdapter.addItems(list);
							if (AppUtils.isNotEmptyList(comments)) {
								saveMessagesToDb();
							}
						} else {
							listView.setPullLoadEnable(false);
						}

						if (list.size() > 1 && list.size() < pageSize) {
							listView.setPullLoadEnable(false);
						}
					}

					setListViewStatus(listView);
					if (comments.size() > 1 && comments.size() < pageSize) {
						listView.setPullLoadEnable(false);
					}
					break;
				case 3:
					MentionBean mentionBean;
					try {
						mentionBean = new Gson().fromJson(result, MentionBean.class);
					} catch (JsonSyntaxException e) {
						return;
					}

					if (mentionBean == null || mentionBean.getStatus() != 1) {
						ToastUtils.show(mContext, "获取消息列表失败！请检查网络后重试");
					} else {
						if (page == 1 && mentions != null) {
							mentions.clear();
						}
						List<Mention> list = mentionBean.getData().list;
						if (AppUtils.isNotEmptyList(list)) {
							listView.setPullLoadEnable(true);
							// Same replacement as in the likes branch.
							mentions = mentionAdapter.addItems(list);
							if (AppUtils.isNotEmptyList(mentions)) {
								saveMessagesToDb();
							}
						} else {
							listView.setPullLoadEnable(false);
						}

						if (list.size() > 1 && list.size() < pageSize) {
							listView.setPullLoadEnable(false);
						}
					}

					setListViewStatus(listView);
					if (mentions.size() > 1 && mentions.size() < pageSize) {
						listView.setPullLoadEnable(false);
					}
					break;
				case 4:
					DynamicRewardBean DynamicRewardBean;
					try {
						DynamicRewardBean = new Gson().fromJson(result, DynamicRewardBean.class);
					} catch (JsonSyntaxException e) {
						return;
					}

					if (DynamicRewardBean == null || DynamicRewardBean.getStatus() != 1) {
						// Only the rewards branch also turns load-more off when the server reports
						// failure.
						listView.setPullLoadEnable(false);
						ToastUtils.show(mContext, "获取消息列表失败！请检查网络后重试");
					} else {
						if (page == 1 && rewards != null) {
							rewards.clear();
						}
						List<DynamicReward> list = DynamicRewardBean.getData().list;
						if (AppUtils.isNotEmptyList(list)) {
							listView.setPullLoadEnable(true);
							// Same replacement as in the likes branch.
							rewards = rewardAdapter.addItems(list);
							if (AppUtils.isNotEmptyList(rewards)) {
								saveMessagesToDb();
							}
						} else {
							listView.setPullLoadEnable(false);
						}

						if (list.size() > 1 && list.size() < pageSize) {
							listView.setPullLoadEnable(false);
						}
					}

					setListViewStatus(listView);
					if (rewards.size() > 1 && rewards.size() < pageSize) {
						listView.setPullLoadEnable(false);
					}
					break;
				default:
					break;
				}
			}

			// Posted 1.5 s after every handled reply, so the progress view stays up briefly and
			// the empty image then reflects the list as this response left it.
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	};

}
