/*
 * Shows a list of fans or followed users with avatar, identity, gender, relation button, intro and
 * counts, and lets the viewer follow someone from a row. viewType 2 hides gender and the unread
 * marker; a profileUid that differs from the logged-in uid also hides unread markers. A
 * FollowClickListener on the relation icon sends a signed follow request, updates the row's Fans
 * relation and icon from the reply, and posts a FOLLOW_USER_ID event on TopicBus. clickEnabled is
 * shared by all rows: a click clears it and the reply sets it again, and rows bound in between get
 * no follow listener.
 */
package com.sydetro.caifu.adapter.image;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.UserBadgeHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.personal.Fans;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 粉丝列表适配器
 */
public class FansAdapter extends BaseListAdapter<Fans> {

	/**
	 * Value 2 hides the gender icon and the unread marker; any other value shows them.
	 */
	private int viewType;
	private String profileUid = ""; // 所查看列表的用户uid
	/**
	 * Shared by every row; false between a follow click and its reply, and checked only when a row
	 * is bound.
	 */
	private boolean clickEnabled = true;
	private TopicMessage event;
	private Context context;
	/**
	 * Read once from preferences at construction and compared with profileUid and each row's uid.
	 */
	String loginUid;

	public FansAdapter(List<Fans> fans, Context context, int viewType) {
		super(fans, context);
		this.viewType = viewType;
		this.context = context;
		if (event == null) {
			event = new TopicMessage();
		}
		loginUid = PreferencesUtils.getString(context, "uid");
	}

	/**
	 * Used for another user's list; profileUid then decides whether unread markers may show.
	 */
	public FansAdapter(List<Fans> fans, Context context, int viewType,
			String uid) {
		super(fans, context);
		this.viewType = viewType;
		this.profileUid = uid;
		this.context = context;
		loginUid = PreferencesUtils.getString(context, "uid");
		if (event == null) {
			event = new TopicMessage();
		}
	}

	/**
	 * 将新加载的粉丝与旧列表合并
	 * 
	 * @return 新的粉丝列表
	 */
	public List<Fans> addFans(List<Fans> newList) {
		// Appends without notifying, so the caller refreshes; the returned list is the adapter's
		// own.
		list.addAll(newList);
		return list;
	}

	/**
	 * Unlike addFans, this swaps the backing list reference and redraws at once.
	 */
	public void setFans(List<Fans> fans) {
		this.list = fans;
		notifyDataSetChanged();
	}

	/**
	 * Binds one fan row; visibility, icons and listeners are set from this entry on each call.
	 */
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		Fans fans = list.get(position);
		FansViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_personal_fans_item,
					parent, false);

			holder = new FansViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.fans_iv_heads);
			holder.identityIcon = (ImageView) convertView
					.findViewById(R.id.fans_iv_heads_identity);
			holder.sexIcon = (ImageView) convertView
					.findViewById(R.id.fans_iv_sex);
			holder.relationIcon = (ImageView) convertView
					.findViewById(R.id.fans_tv_relation);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.fans_tv_title);
			holder.intro = (TextView) convertView
					.findViewById(R.id.fans_tv_content);
			holder.followCount = (TextView) convertView
					.findViewById(R.id.fans_tv_follow_num);
			holder.fansCount = (TextView) convertView
					.findViewById(R.id.fans_tv_fans_num);
			holder.unreadCount = (TextView) convertView
					.findViewById(R.id.unread_count);

			convertView.setTag(holder);
		} else {
			holder = (FansViewHolder) convertView.getTag();
		}

		String relation = fans.getRelation();
		String followUid = fans.getUid();

		// The unread marker shows only on the viewer's own list (empty profileUid, or one equal to
		// loginUid) and only for entries whose is_read is 0. For example, on someone else's list
		// an entry with is_read 0 stays hidden.
		if ((StringUtils.isEmpty(profileUid) || profileUid.equals(loginUid))
				&& !StringUtils.isEmpty(fans.is_read)
				&& fans.is_read.equals("0")) {
			holder.unreadCount.getPaint().setFakeBoldText(true);
			holder.unreadCount.setVisibility(View.VISIBLE);
		} else {
			holder.unreadCount.setVisibility(View.GONE);
		}

		// Both relation and uid are needed before the relation icon is drawn or given a listener.
		if (!StringUtils.isEmpty(relation) && !StringUtils.isEmpty(followUid)) {
			String myself = "0";
			// myself is 1 when the row's uid equals the logged-in uid and 0 otherwise, and it is
			// passed on to setFollowIcon.
			if (!StringUtils.isEmpty(followUid) && followUid.equals(loginUid)) {
				myself = "1";
			}
			UserBadgeHelper.setFollowIcon(relation, holder.relationIcon, myself,
					context);
			// 设置关注按钮点击事件
			if (clickEnabled && (relation.equals("0") || relation.equals("3"))) {
				// Only relations 0 and 3 get a follow listener. Any other relation, or any row
				// bound while a request is pending, gets null, which removes a listener left by a
				// recycled row.
				FollowClickListener listener = new FollowClickListener(
						holder.relationIcon, context, followUid, fans);
				holder.relationIcon.setOnClickListener(listener);
			} else {
				holder.relationIcon.setOnClickListener(null);
			}
		}

		String avatar = fans.getAvatar();
		if (!StringUtils.isEmpty(avatar)) {
			AppUtils.loadImage(avatar, holder.avatar, context);
		}

		String identity = fans.getType();
		if (!StringUtils.isEmpty(identity)) {
			LevelViewHelper.setLevelIcon(identity, holder.identityIcon);
		}

		// Gender is hidden with INVISIBLE so its space stays, and this branch also overrides the
		// unread marker decided above.
		if (viewType == 2) {
			holder.sexIcon.setVisibility(View.INVISIBLE);
			holder.unreadCount.setVisibility(View.GONE);
		} else {
			String sex = fans.getSex();
			if (!StringUtils.isEmpty(sex)) {
				UserBadgeHelper.setGenderIcon(sex, holder.sexIcon);
			} else {
				holder.sexIcon.setVisibility(View.GONE);
			}
		}

		String nickname = fans.getNick_name();
		if (!StringUtils.isEmpty(nickname)) {
			holder.nickname.setText(nickname.trim());
		} else {
			holder.nickname.setText("");
		}

		// Html.fromHtml strips markup so the intro shows as plain text; a blank result falls back
		// to the default intro string.
		String intro = Html.fromHtml(fans.getIntro()).toString();

		if (!StringUtils.isEmpty(intro)) {
			holder.intro.setText(intro.trim());
		} else {
			holder.intro.setText(context.getResources().getString(
					R.string.default_intro));
		}

		String followNum = fans.getAtt_num();
		if (!StringUtils.isEmpty(followNum)) {
			holder.followCount.setText(followNum);
		}

		String fansNum = fans.getFans_num();
		if (!StringUtils.isEmpty(fansNum)) {
			holder.fansCount.setText(fansNum);
		}
		return convertView;
	}

	class FansViewHolder {
		ImageView avatar;
		ImageView identityIcon;
		ImageView sexIcon;
		ImageView relationIcon;
		TextView nickname;
		TextView intro;
		TextView followCount;
		TextView fansCount;
		TextView unreadCount;
	}

	/**
	 * Tied to one row's relation icon, target uid and Fans entry; the reply updates that Fans
	 * object, so a later rebind shows the new relation.
	 */
	public class FollowClickListener implements View.OnClickListener {
		private ImageView button;
		private Context context;
		private String targetUid;
		private Fans fans;

		public FollowClickListener(ImageView button, Context context,
				String followUid, Fans fans) {
			this.button = button;
			this.context = context;
			this.targetUid = followUid;
			this.fans = fans;
		}

		/**
		 * Sends f_uid as a signed POST to the follow endpoint; the request runs asynchronously,
		 * and its callbacks re-enable clicks and update the button.
		 */
		private void follow(String targetUid) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// 添加参数
			params.addBodyParameter("f_uid", targetUid);
			RequestSigner.signParams(params);

			String url = "https://api.example/follow/addFollow";
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						// A failed request shows the timeout toast and re-enables follow clicks.
						@Override
						public void onFailure(HttpException error, String msg) {
							DialogUtils
									.showToast(
											context,
											context.getResources().getString(
													R.string.string_info_timeout));
							clickEnabled = true;
						}

						@Override
						public void onSuccess(ResponseInfo<String> resp) {
							resp.result = AppUtils.stripBom(resp.result);
							String result = resp.result;
							// Every reply re-enables clicks, whatever its status or body.
							clickEnabled = true;
							if (!StringUtils.isEmpty(result)) {
								RespString resFollow = new Gson().fromJson(
										result, RespString.class);
								// On status 1 the data field holds the new relation as an integer:
								// 0, 1 and 2 set the Fans relation, icon and clickability, while
								// other numbers leave them as they were.
								if (resFollow != null
										&& resFollow.getStatus() == 1) {
									if (button != null) {
										switch (Integer.parseInt(resFollow
												.getData())) {
										case 0: // 未关注
											fans.setRelation("0");
											button.setImageResource(R.drawable.icon_btn_follow);
											button.setClickable(true);
											break;
										case 1: // 已关注
											fans.setRelation("1");
											button.setImageResource(R.drawable.icon_btn_followed);
											button.setClickable(false);
											break;
										case 2: // 成为知己
											fans.setRelation("2");
											button.setImageResource(R.drawable.icon_btn_confidant);
											button.setClickable(false);
											break;
										default:
											break;
										}
										// The group selection dialog opens after every status-1
										// reply that reaches here, including unknown relation
										// codes.
										AppUtils.showGroupSelectDialog(context,
												TopicType.FANS_GROUP_INTO);
									}
								} else if (resFollow != null
										&& resFollow.getStatus() == 808) {
									ToastUtils.show(context,
											resFollow.getMessage());
									return;
								}
							}
						}
					});
		}

		/**
		 * Without a token the user is sent to login and clickEnabled is left alone; otherwise
		 * clicks are disabled until the reply arrives. The event is posted right after the request
		 * is sent, before any reply, so listeners receive the uid whether or not the follow
		 * succeeds.
		 */
		@Override
		public void onClick(View v) {
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				context.startActivity(new Intent(context, LoginActivity.class));
			} else {
				// 点击状态置为 false
				clickEnabled = false;
				if (!StringUtils.isEmpty(targetUid)) {
					// 进行关注或成为好友处理
					follow(targetUid);
					// 通知相关界面更新相关数据
					event.setTag(targetUid);
					// The adapter's single event object gets its tag and type overwritten on
					// each click before posting.
					event.setType(TopicType.FOLLOW_USER_ID);
					TopicBus.getInstance().postToMainThread(event);
				}
			}
		}

	}

}
