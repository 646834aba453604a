package com.sydetro.caifu.ui.found.dynamiclist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.UnreadCounts;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicMessage;
import com.sydetro.caifu.bean.culturearea.DynamicMessageBean;
import com.sydetro.caifu.bean.db.DbNewMsg;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.widget.BadgeView;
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

import java.util.List;

/**
 * 动态新消息显示界面
 * 
 */
@SuppressLint("HandlerLeak")
public class DynamicNewMsgActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Stays null until the cache or a successful response fills it; onClick and onResume check for
	 * null before using it.
	 */
	private DynamicMessage message;
	
	private TextView likeLastView;
	private ImageView likeArrow;
	private TextView commentLastView;
	private ImageView commentArrow;
	private TextView atLastView;
	private ImageView atArrow;
	private TextView rewardLastView;
	private ImageView rewardArrow;
	private LinearLayout likeLayout;
	private LinearLayout commentLayout;
	private LinearLayout atLayout;
	private LinearLayout rewardLayout;
	private LinearLayout progressWheel;
	
	private BadgeView likeBadge;
	private BadgeView commentBadge;
	private BadgeView atBadge;
	private BadgeView rewardBadge;
	
	/**
	 * Holds the count read before it is reset to 0, so the list screen still gets the number that
	 * was unread.
	 */
	private int unreadCount = 0;
	
	private DbUtils dbUtils;
	public String userId = "";
	
	/**
	 * Message 1 hides the progress wheel. requestMessages posts it 1500 ms after any response that
	 * passes LoginSessionHandler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressWheel.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	* @Description: 刷新消息列表UI
	*/
	public void refreshMessageViews() {
		// 赞
		if (message.like == null) {
			likeLastView.setText("还没有人点赞您");
		} else {
			Dynamic dynamic = message.like;
			String userName = "";
			// Each row shows exactly one of badge or arrow. The choice depends on the unread count
			// stored in preferences for that type.
			if (PreferencesUtils.getInt(mContext, UnreadCounts.KEY_LIKE, 0) > 0) {
				likeBadge.setVisibility(View.VISIBLE);
				likeArrow.setVisibility(View.GONE);
				likeBadge.setBadgeCount(PreferencesUtils.getInt(mContext, UnreadCounts.KEY_LIKE, 0));
			} else {
				likeArrow.setVisibility(View.VISIBLE);
				likeBadge.setVisibility(View.GONE);
			}
			// All four branches write the same text. The placeholder shows only when content,
			// title, message_content and the user's nick_name are all empty.
			if (dynamic.user != null && !StringUtils.isEmpty(dynamic.content)) {
				userName = dynamic.user.nick_name + "：" + "赞了您";
				AppUtils.setRichText(likeLastView, userName, mContext, "font_small");
			} else if (dynamic.user != null && !StringUtils.isEmpty(dynamic.title)) {
				userName = dynamic.user.nick_name + "：" + "赞了您";
				AppUtils.setRichText(likeLastView, userName, mContext, "font_small");
			} else if (dynamic.user != null && !StringUtils.isEmpty(dynamic.message_content)) {
				userName = dynamic.user.nick_name + "：" + "赞了您";
				AppUtils.setRichText(likeLastView, userName, mContext, "font_small");
			} else if (dynamic.user != null && !StringUtils.isEmpty(dynamic.user.nick_name)) {
				userName = dynamic.user.nick_name + "：" + "赞了您";
				AppUtils.setRichText(likeLastView, userName, mContext, "font_small");
			} else {
				likeLastView.setText("还没有人点赞您");
			}
		}
		
		// 评论
		if (message.comment == null) {
			commentLastView.setText("还没有人评论您");
		} else {
			DynamicComment comment = message.comment;
			String userName = "";
			if (PreferencesUtils.getInt(mContext, UnreadCounts.KEY_COMMENT, 0) > 0) {
				commentBadge.setVisibility(View.VISIBLE);
				commentArrow.setVisibility(View.GONE);
				commentBadge.setBadgeCount(PreferencesUtils.getInt(mContext, UnreadCounts.KEY_COMMENT, 0));
			} else {
				commentArrow.setVisibility(View.VISIBLE);
				commentBadge.setVisibility(View.GONE);
			}
			if (comment.user != null && !StringUtils.isEmpty(comment.content)) {
				userName = comment.user.nick_name + "：" + comment.content;
				AppUtils.setRichText(commentLastView, userName, mContext, "font_small");
			} else if (comment.user != null && !StringUtils.isEmpty(comment.user.nick_name)) {
				userName = comment.user.nick_name + "：" + comment.content;
				AppUtils.setRichText(commentLastView, userName, mContext, "font_small");
			} else {
				commentLastView.setText("还没有人评论您");
			}
		}
		
		// @ 
		if (message.mention == null) {
			atLastView.setText("还没有人@到您");
		} else {
			Dynamic dynamic = message.mention;
			if (PreferencesUtils.getInt(mContext, UnreadCounts.KEY_MENTION, 0) > 0) {
				atBadge.setVisibility(View.VISIBLE);
				atArrow.setVisibility(View.GONE);
				atBadge.setBadgeCount(PreferencesUtils.getInt(mContext, UnreadCounts.KEY_MENTION, 0));
			} else {
				atArrow.setVisibility(View.VISIBLE);
				atBadge.setVisibility(View.GONE);
			}
			if (dynamic.user != null) {
				atLastView.setText(dynamic.user.nick_name + "@提到了您");
			} else {
				atLastView.setText("还没有人@到您");
			}
		}
		
		// 打赏
		if (message.reward == null) {
			rewardLastView.setText("还没有人打赏您");
		} else {
			Dynamic dynamic = message.reward;
			if (PreferencesUtils.getInt(mContext, UnreadCounts.KEY_REWARD, 0) > 0) {
				rewardBadge.setVisibility(View.VISIBLE);
				rewardArrow.setVisibility(View.GONE);
				rewardBadge.setBadgeCount(PreferencesUtils.getInt(mContext, UnreadCounts.KEY_REWARD, 0));
			} else {
				rewardArrow.setVisibility(View.VISIBLE);
				rewardBadge.setVisibility(View.GONE);
			}
			if (dynamic.user != null && !StringUtils.isEmpty(dynamic.user.nick_name)){
				rewardLastView.setText(dynamic.user.nick_name + "打赏了您");
			} else {
				rewardLastView.setText("还没有人打赏您");
			}
		}
	}

	/**
	* @Description: 从本地数据库中加载动态消息
	*/
	public void loadMessagesFromDb() {
		
		// 如有缓存，则供优先显示本地数据
		List<DbNewMsg> dbMsgList = null;
		try {
			// On a DbException the list stays null. That is handled like an empty cache, so the
			// progress wheel shows.
			dbMsgList = dbUtils.findAll(Selector.from(DbNewMsg.class).where("belongUid", "=", userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (AppUtils.isNotEmptyList(dbMsgList)) {
			Dynamic likeDynamic = null;
			DynamicComment commentDynamic = null;
			Dynamic mentionDynamic = null;
			Dynamic rewardDynamic = null;
			
			for (DbNewMsg msg : dbMsgList) {
				// Type codes "1" to "4" mean like, comment, mention and reward. They must match
				// saveMessagesToDb and the msgType sent in onClick. If a type has several rows,
				// the last one read wins.
				if ("1".equals(msg.msg_type)) {
					likeDynamic = new Gson().fromJson(msg.item_JsonStr, Dynamic.class);
				} else if ("2".equals(msg.msg_type)) {
					commentDynamic = new Gson().fromJson(msg.item_JsonStr, DynamicComment.class);
				} else if ("3".equals(msg.msg_type)) {
					mentionDynamic = new Gson().fromJson(msg.item_JsonStr, Dynamic.class);
				} else if ("4".equals(msg.msg_type)) {
					rewardDynamic = new Gson().fromJson(msg.item_JsonStr, Dynamic.class);
				}
			}
			// The message is rebuilt from cached rows only. A type with no row stays null and its
			// row shows the placeholder text.
			this.message = new DynamicMessage();
			this.message.like = likeDynamic;
			this.message.comment = commentDynamic;
			this.message.mention = mentionDynamic;
			this.message.reward = rewardDynamic;
			refreshMessageViews();
		} else {
			// The wheel shows only when there is nothing cached to display. Handler message 1
			// hides it.
			progressWheel.setVisibility(View.VISIBLE);
		}
		
		// 然后将联网获取最新数据
		requestMessages();
	}
	
	/**
	* @Description: 缓存动态消息到本地
	*/
	public void saveMessagesToDb() {
		// 在存入本地之前先将原数据删除
		try {
			// Old rows for this user are deleted first, so the four saves below leave one row per
			// type.
			dbUtils.delete(DbNewMsg.class, WhereBuilder.b("belongUid", "=", userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 接着本地缓存消息列表数据
		Dynamic likeDynamic = message.like;
		DbNewMsg dbNewMsgLike = new DbNewMsg();
		dbNewMsgLike.msg_type = "1";
		dbNewMsgLike.belongUid = userId;
		dbNewMsgLike.item_JsonStr = new Gson().toJson(likeDynamic);
		try {
			dbUtils.save(dbNewMsgLike);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		DynamicComment commentDynamic = message.comment;
		DbNewMsg dbNewMsgCommnet = new DbNewMsg();
		dbNewMsgCommnet.msg_type = "2";
		dbNewMsgCommnet.belongUid = userId;
		dbNewMsgCommnet.item_JsonStr = new Gson().toJson(commentDynamic);
		try {
			dbUtils.save(dbNewMsgCommnet);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		Dynamic mentionDynamic = message.mention;
		DbNewMsg dbNewMsgMention = new DbNewMsg();
		dbNewMsgMention.msg_type = "3";
		dbNewMsgMention.belongUid = userId;
		dbNewMsgMention.item_JsonStr = new Gson().toJson(mentionDynamic);
		try {
			dbUtils.save(dbNewMsgMention);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		Dynamic rewardDynamic = message.reward;
		DbNewMsg dbNewMsgReward = new DbNewMsg();
		dbNewMsgReward.msg_type = "4";
		dbNewMsgReward.belongUid = userId;
		dbNewMsgReward.item_JsonStr = new Gson().toJson(rewardDynamic);
		try {
			dbUtils.save(dbNewMsgReward);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	* @Description: 联网获取最新消息列表
	*/
	public void requestMessages() {
		RequestParams params = new RequestParams();
		HttpUtils httpUtils = new HttpUtils();
		
		//设置公共参数
		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/message/message", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(mContext, "获取消息列表失败!请检查网络后重试");
				progressWheel.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				DynamicMessageBean bean = null;

				// The result is decoded in place before the validity check and the Gson parse,
				// both of which read the decoded text.
				responseInfo.result = AppUtils.stripBom(responseInfo.result);

				String resultStr = responseInfo.result;

				if (LoginSessionHandler.handleResponse(mContext, resultStr)) {
					try {
						bean = new Gson().fromJson(resultStr, DynamicMessageBean.class);
					} catch (JsonSyntaxException e) {
						return;
					}
	
					// Only status 1 replaces the message. Any other status keeps what was loaded
					// from the cache.
					if (bean != null && bean.getStatus() == 1) {
						message = bean.getData();
						if (message != null) {
							// Runs before the redraw, and both read the new message. Nothing is
							// saved when data is null.
							saveMessagesToDb();
							refreshMessageViews();
						}
					} 
					
					// Posted for every valid response, even when status is not 1, so the wheel is
					// hidden after a cache miss.
					handler.sendEmptyMessageDelayed(1, 1500);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch(v.getId()) {
		case R.id.ll_like:
			// Taps are ignored until data is loaded and this category has an item, so empty
			// categories never open the list.
			if (this.message != null && this.message.like != null) {
				unreadCount = PreferencesUtils.getInt(mContext, UnreadCounts.KEY_LIKE, 0);
				// The new total is the sum of the other three stored counts, read before this type
				// is reset to 0. For example, like 2, comment 3, mention 0 and reward 1 give
				// unreadCount 2 and total 3 + 0 + 1 = 4.
				UnreadCounts.total = (PreferencesUtils.getInt(mContext, UnreadCounts.KEY_COMMENT, 0)
						+ PreferencesUtils.getInt(mContext, UnreadCounts.KEY_MENTION, 0) 
						+ PreferencesUtils.getInt(mContext, UnreadCounts.KEY_REWARD, 0));
				PreferencesUtils.putInt(mContext, UnreadCounts.KEY_LIKE, 0);
				// Redraws after the count is reset to 0, so this row's badge hides and its arrow
				// shows before the list opens.
				refreshMessageViews();
				
				bundle.putInt("msgType", 1);
				bundle.putInt("unreadNum", unreadCount);
				AppUtils.startNewTaskWithExtras(mContext, DynamicMessageListActivity.class, bundle);
			}
			break;
		case R.id.ll_comment:
			if (this.message != null && this.message.comment != null) {
				unreadCount = PreferencesUtils.getInt(mContext, UnreadCounts.KEY_COMMENT, 0);
				UnreadCounts.total = (PreferencesUtils.getInt(mContext, UnreadCounts.KEY_LIKE, 0)
						+ PreferencesUtils.getInt(mContext, UnreadCounts.KEY_MENTION, 0) 
						+ PreferencesUtils.getInt(mContext, UnreadCounts.KEY_REWARD, 0));
				PreferencesUtils.putInt(mContext, UnreadCounts.KEY_COMMENT, 0);
				refreshMessageViews();
				bundle.putInt("msgType", 2);
				bundle.putInt("unreadNum", unreadCount);
				AppUtils.startNewTaskWithExtras(mContext, DynamicMessageListActivity.class, bundle);
			}
			break;
		case R.id.ll_at:
			if (this.message != null && this.message.mention != null) {
				unreadCount = PreferencesUtils.getInt(mContext, UnreadCounts.KEY_MENTION, 0);
				UnreadCounts.total = (PreferencesUtils.getInt(mContext, UnreadCounts.KEY_LIKE, 0)
						+ PreferencesUtils.getInt(mContext, UnreadCounts.KEY_COMMENT, 0) 
						+ PreferencesUtils.getInt(mContext, UnreadCounts.KEY_REWARD, 0));
				PreferencesUtils.putInt(mContext, UnreadCounts.KEY_MENTION, 0);
				refreshMessageViews();
				bundle.putInt("msgType", 3);
				bundle.putInt("unreadNum", unreadCount);
				AppUtils.startNewTaskWithExtras(mContext, DynamicMessageListActivity.class, bundle);
			}
			break;
		case R.id.ll_reward:
			if (this.message != null && this.message.reward != null) {
				unreadCount = PreferencesUtils.getInt(mContext, UnreadCounts.KEY_REWARD, 0);
				UnreadCounts.total = (PreferencesUtils.getInt(mContext, UnreadCounts.KEY_LIKE, 0)
						+ PreferencesUtils.getInt(mContext, UnreadCounts.KEY_COMMENT, 0) 
						+ PreferencesUtils.getInt(mContext, UnreadCounts.KEY_MENTION, 0));
				PreferencesUtils.putInt(mContext, UnreadCounts.KEY_REWARD, 0);
				refreshMessageViews();
				bundle.putInt("msgType", 4);
				bundle.putInt("unreadNum", unreadCount);
				AppUtils.startNewTaskWithExtras(mContext, DynamicMessageListActivity.class, bundle);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.activity_dynamic_new_msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Redraws on return so the stored unread counts are shown again. It does nothing until a
		// message has been loaded.
		if (this.message != null) {
			refreshMessageViews();
		}
	}
	
	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		setTitleAndLeftAction("动态", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DynamicNewMsgActivity.this.finish();
			}
		});
		likeLastView = (TextView) contentView.findViewById(R.id.tv_like_last);
		likeArrow = (ImageView) contentView.findViewById(R.id.iv_like_arrow);
		commentLastView = (TextView) contentView.findViewById(R.id.tv_comment_last);
		commentArrow = (ImageView) contentView.findViewById(R.id.iv_comment_arrow);
		atLastView = (TextView) contentView.findViewById(R.id.tv_at_last);
		atArrow = (ImageView) contentView.findViewById(R.id.iv_at_arrow);
		rewardLastView = (TextView) contentView.findViewById(R.id.tv_reward_last);
		rewardArrow = (ImageView) contentView.findViewById(R.id.iv_reward_arrow);
		likeLayout = (LinearLayout) contentView.findViewById(R.id.ll_like);
		commentLayout = (LinearLayout) contentView.findViewById(R.id.ll_comment);
		atLayout = (LinearLayout) contentView.findViewById(R.id.ll_at);
		rewardLayout = (LinearLayout) contentView.findViewById(R.id.ll_reward);
		
		likeLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		atLayout.setOnClickListener(this);
		rewardLayout.setOnClickListener(this);
		
		// The wheel and the badges must exist before loadMessagesFromDb, which can call
		// refreshMessageViews right away.
		progressWheel = (LinearLayout) contentView.findViewById(R.id.message_progresswheel);
		
		// Each badge sits at the right edge of its row and starts hidden. refreshMessageViews
		// decides whether it shows.
		likeBadge = new BadgeView(mContext);
		likeBadge.setTargetView(likeLayout);
		likeBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		likeBadge.setBadgeMargin(0, 0, 10, 0);
		likeBadge.setVisibility(View.GONE);

		commentBadge = new BadgeView(mContext);
		commentBadge.setTargetView(commentLayout);
		commentBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		commentBadge.setBadgeMargin(0, 0, 10, 0);
		commentBadge.setVisibility(View.GONE);
		
		atBadge = new BadgeView(mContext);
		atBadge.setTargetView(atLayout);
		atBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		atBadge.setBadgeMargin(0, 0, 10, 0);
		atBadge.setVisibility(View.GONE);
		
		rewardBadge = new BadgeView(mContext);
		rewardBadge.setTargetView(rewardLayout);
		rewardBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		rewardBadge.setBadgeMargin(0, 0, 10, 0);
		rewardBadge.setVisibility(View.GONE);
		
		// dbUtils and userId must be set before loading, because the cache query and the saves are
		// keyed by belongUid = userId.
		dbUtils = CaifuApp.getDbUtils();
		userId = PreferencesUtils.getString(mContext, "uid");
		loadMessagesFromDb();
	}
}
