/*
 * Renders culture-circle notification messages as ListView rows and routes taps on them to detail
 * screens. initView reuses or inflates a row and picks which sub-layouts show from push_type. For
 * every type except "99" it then calls bindItem, which fills in the sender, the time and a preview
 * of the target object and attaches the click listeners. The "99" row only shows a "look earlier"
 * bar; tapping it posts a message to the Handler given to the constructor, so the owner can load
 * older items and pass them to appendItems, which grows the shared list and redraws. The current
 * user's uid is read once at construction and is used to print "我" for replies aimed at that user.
 */
package com.sydetro.caifu.adapter.culturecircle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.bean.message.dynamic_message.CultureCircleMessage;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.dynamic.MoodDetailActivity;
import com.sydetro.caifu.dynamic.SharedDynamicDetailActivity;

import java.util.List;

public class CultureCircleMessageAdapter extends BaseListAdapter<CultureCircleMessage> {
	/**
	 * Owner's handler; it receives the message with what = 17 that is posted when the "look
	 * earlier" row is tapped.
	 */
	private Handler handler;
	/**
	 * Uid stored under the "uid" preference. It is read once when the adapter is built, so this
	 * instance does not see a later change of that value.
	 */
	private String currentUid;

	public CultureCircleMessageAdapter(List<CultureCircleMessage> list, Context context, Handler handler) {
		super(list, context);
		this.handler = handler;
		currentUid = PreferencesUtils.getString(context, "uid");
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		// The holder caches every sub-view lookup on the row's tag, so a recycled convertView
		// skips findViewById. Because rows are reused, the branches below set the visibility of
		// each toggled layout explicitly rather than relying on the layout's defaults.
		final CultureCircleMessage message = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_dynamic_msg_list_item, parent, false);
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_dynamic_msg_item);
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatur);
			viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
			viewHolder.firstPicView = (ImageView) convertView.findViewById(R.id.iv_first_pic);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.identityIconView = (ImageView) convertView.findViewById(R.id.iv_avatar_identity);

			viewHolder.likeContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_like_content);
			viewHolder.commentOrReplyView = (TextView) convertView.findViewById(R.id.tv_comment_or_reply);
			viewHolder.replyToNameView = (TextView) convertView.findViewById(R.id.tv_replyto_name);
			viewHolder.commentContentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
			viewHolder.atContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_at_content);
			viewHolder.rewardContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_reward_content);
			viewHolder.rewardValueView = (TextView) convertView.findViewById(R.id.tv_reward_value);
			viewHolder.lookEarlierLayout = (LinearLayout) convertView.findViewById(R.id.ll_look_earlier_dynamic_message);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 查看更早消息
		if ("99".equals(message.push_type)) {
			viewHolder.lookEarlierLayout.setVisibility(View.VISIBLE);
			viewHolder.itemLayout.setVisibility(View.GONE);
			viewHolder.lookEarlierLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fresh Message with what 17 and no payload is sent; the handler's owner
					// decides what to do with it.
					Message message = new Message();
					message.what = 17;
					handler.sendMessage(message);
				}
			});
		} else {//非【查看更早消息】
			// Cases "1" to "4" each show exactly one of the like, comment, at or reward areas,
			// hide the other three and hide the sentinel bar. A row recycled from another type
			// therefore does not keep its old areas.
			switch (message.push_type) {
				// 1 点赞本人的动态或者评论
				case "1":
					viewHolder.itemLayout.setVisibility(View.VISIBLE);
					viewHolder.lookEarlierLayout.setVisibility(View.GONE);

					viewHolder.likeContentLayout.setVisibility(View.VISIBLE);
					viewHolder.commentOrReplyView.setVisibility(View.GONE);
					viewHolder.commentContentView.setVisibility(View.GONE);
					viewHolder.replyToNameView.setVisibility(View.GONE);
					viewHolder.atContentLayout.setVisibility(View.GONE);
					viewHolder.rewardContentLayout.setVisibility(View.GONE);
					break;
				//  2 评论，回复
				case "2":
					viewHolder.itemLayout.setVisibility(View.VISIBLE);
					viewHolder.lookEarlierLayout.setVisibility(View.GONE);

					viewHolder.likeContentLayout.setVisibility(View.GONE);
					viewHolder.commentOrReplyView.setVisibility(View.VISIBLE);
					viewHolder.commentContentView.setVisibility(View.VISIBLE);
					viewHolder.replyToNameView.setVisibility(View.VISIBLE);
					viewHolder.atContentLayout.setVisibility(View.GONE);
					viewHolder.rewardContentLayout.setVisibility(View.GONE);
					// A null comment_info is treated as a deleted comment: the verb and target
					// name are hidden and the deleted tip is shown in the comment area.
					if (message.comment_info != null) {// 评论是否已被删除
						if (!StringUtils.isEmpty(message.comment_info.reply_id)) {
							// An empty or "0" reply_id shows "评论了 我" in grey. Any other reply_id
							// shows "回复了" followed by reply_user's nickname in blue, or "我" in
							// grey when that uid equals currentUid. Example: with currentUid "42",
							// reply_user.uid "42" gives "回复了 我", while uid "7" gives the nickname.
							if ("0".equals(message.comment_info.reply_id)) {
								viewHolder.commentOrReplyView.setText("评论了");
								viewHolder.replyToNameView.setText("我");
								viewHolder.replyToNameView.setTextColor(ContextCompat.getColor(mContext,R.color.text_date_grey));
							} else {
								viewHolder.commentOrReplyView.setText("回复了");
								if (StringUtils.isEmpty(currentUid) || StringUtils.isEmpty(message.reply_user.uid) || !(currentUid.equals(message.reply_user.uid))) {
									viewHolder.replyToNameView.setText(message.reply_user.nick_name);
									viewHolder.replyToNameView.setTextColor(ContextCompat.getColor(mContext, R.color.dynamic_text_color_blue));
								} else {
									viewHolder.replyToNameView.setText("我");
									viewHolder.replyToNameView.setTextColor(ContextCompat.getColor(mContext,R.color.text_date_grey));
								}
							}
						} else {
							viewHolder.commentOrReplyView.setText("评论了");
							viewHolder.replyToNameView.setText("我");
							viewHolder.replyToNameView.setTextColor(ContextCompat.getColor(mContext,R.color.text_date_grey));
						}
						// Content goes through setRichText with the "font_small" option. Empty
						// content falls back to the deleted tip, and the verb and name stay
						// visible.
						if (message.comment_info != null && !StringUtils.isEmpty(message.comment_info.content)) {
							AppUtils.setRichText(viewHolder.commentContentView, message.comment_info.content, mContext, "font_small");
						} else {
							viewHolder.commentContentView.setText(mContext.getResources().getString(R.string.dynamic_is_deleted_tip));
						}
					} else {
						viewHolder.commentOrReplyView.setVisibility(View.GONE);
						viewHolder.commentContentView.setVisibility(View.VISIBLE);
						viewHolder.commentContentView.setText(mContext.getResources().getString(R.string.dynamic_is_deleted_tip));
						viewHolder.replyToNameView.setVisibility(View.GONE);
					}
					break;

				// 3 @本人
				case "3":
					viewHolder.itemLayout.setVisibility(View.VISIBLE);
					viewHolder.lookEarlierLayout.setVisibility(View.GONE);

					viewHolder.likeContentLayout.setVisibility(View.GONE);
					viewHolder.commentOrReplyView.setVisibility(View.GONE);
					viewHolder.commentContentView.setVisibility(View.GONE);
					viewHolder.replyToNameView.setVisibility(View.GONE);
					viewHolder.atContentLayout.setVisibility(View.VISIBLE);
					viewHolder.rewardContentLayout.setVisibility(View.GONE);
					break;

				// 4 打赏本人 或者 打赏评论
				case "4":
					viewHolder.itemLayout.setVisibility(View.VISIBLE);
					viewHolder.lookEarlierLayout.setVisibility(View.GONE);

					viewHolder.likeContentLayout.setVisibility(View.GONE);
					viewHolder.commentOrReplyView.setVisibility(View.GONE);
					viewHolder.commentContentView.setVisibility(View.GONE);
					viewHolder.replyToNameView.setVisibility(View.GONE);
					viewHolder.atContentLayout.setVisibility(View.GONE);
					viewHolder.rewardContentLayout.setVisibility(View.VISIBLE);
					viewHolder.rewardValueView.setText(message.value + "");
					break;

				default:
					break;
			}

			// The common fields (avatar, name, time, level icon, preview and click handlers) are
			// bound after the type-specific layout, so they apply to every non-sentinel row.
			bindItem(viewHolder, message);
		}
		return convertView;
	}

	/**
	 * Binds the parts shared by all message types. For each object type the preview shows at most
	 * one of the thumbnail or the text, and prefers show_img when it is non-empty.
	 */
	private void bindItem(ViewHolder holder, final CultureCircleMessage dropFlyMessage) {

		// With no user, the default cover and an empty name replace whatever a recycled row
		// showed.
		if (dropFlyMessage.user != null) {
			AppUtils.loadCoverImage(dropFlyMessage.user.avatar, holder.avatarView, mContext);
			if (!StringUtils.isEmpty(dropFlyMessage.user.nick_name)) {
				holder.nicknameView.setText(dropFlyMessage.user.nick_name);
			} else {
				holder.nicknameView.setText("");
			}
		} else {
			holder.avatarView.setImageResource(R.drawable.icon_default_cover);
			holder.nicknameView.setText("");
		}
		// An empty add_time hides the time view entirely instead of showing blank text.
		if (!StringUtils.isEmpty(dropFlyMessage.add_time)) {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(dropFlyMessage.add_time);
		} else {
			holder.timeView.setVisibility(View.GONE);
		}

		//显示头像后的内容
		holder.firstPicView.setVisibility(View.GONE);
		holder.contentView.setVisibility(View.GONE);
		if (dropFlyMessage.user != null) {
			// The level icon comes from user.type. With no user the drawable is cleared, so a
			// recycled row does not keep the previous sender's level.
			LevelViewHelper.setLevelIcon(dropFlyMessage.user.type, holder.identityIconView);
		} else {
			holder.identityIconView.setImageDrawable(null);
		}
		// Both preview views were set GONE just above. Any path below that sets neither, such as
		// an empty type or a share whose shareData.type is empty, therefore leaves the preview
		// blank.
		if(dropFlyMessage.obj_info != null){
			if(!StringUtils.isEmpty(dropFlyMessage.obj_info.getType())){
				String contentType = dropFlyMessage.obj_info.getType();
				switch (contentType) {
					// Type "3" never shows an image, only the title as plain text.
					case "3":// “日志”类型
						if (!StringUtils.isEmpty(dropFlyMessage.obj_info.getTitle())) {
							holder.firstPicView.setVisibility(View.GONE);
							holder.contentView.setVisibility(View.VISIBLE);
							holder.contentView.setText(dropFlyMessage.obj_info.getTitle());
						} else {
							holder.contentView.setVisibility(View.GONE);
							holder.firstPicView.setVisibility(View.GONE);
						}
						break;

					case "4":
					case "10":
						// Types "4" and "10" show the thumbnail if show_img is non-empty, else the
						// title as rich text, else nothing. Example: with show_img empty and title
						// "abc", contentView shows "abc" and firstPicView stays gone.
						if (!StringUtils.isEmpty(dropFlyMessage.obj_info.getShow_img())) {
							holder.firstPicView.setVisibility(View.VISIBLE);
							holder.contentView.setVisibility(View.GONE);
							AppUtils.loadImage(dropFlyMessage.obj_info.getShow_img(), holder.firstPicView, mContext);
						} else {
							holder.firstPicView.setVisibility(View.GONE);
							if (!StringUtils.isEmpty(dropFlyMessage.obj_info.getTitle())) {
								holder.contentView.setVisibility(View.VISIBLE);
								AppUtils.setRichText(holder.contentView, dropFlyMessage.obj_info.getTitle(), mContext, "font_small");
							} else {
								holder.contentView.setVisibility(View.GONE);
							}
						}
						break;

					case "12":
						// Type "12" follows the same order but falls back to name, shown as plain
						// text.
						if (!StringUtils.isEmpty(dropFlyMessage.obj_info.getShow_img())) {
							holder.firstPicView.setVisibility(View.VISIBLE);
							holder.contentView.setVisibility(View.GONE);
							AppUtils.loadImage(dropFlyMessage.obj_info.getShow_img(), holder.firstPicView, mContext);
						} else {
							holder.firstPicView.setVisibility(View.GONE);
							if (!StringUtils.isEmpty(dropFlyMessage.obj_info.getName())) {
								holder.contentView.setVisibility(View.VISIBLE);
								holder.contentView.setText(dropFlyMessage.obj_info.getName());
							} else {
								holder.contentView.setVisibility(View.GONE);
							}
						}
						break;

					default:
						// Any other type, including "1" and "2", prefers the image and then
						// content as rich text. The "9" case written after this default is still
						// matched by its value, because case order does not affect which case
						// runs.
						if (!StringUtils.isEmpty(dropFlyMessage.obj_info.getShow_img())) {
							holder.firstPicView.setVisibility(View.VISIBLE);
							holder.contentView.setVisibility(View.GONE);
							AppUtils.loadImage(dropFlyMessage.obj_info.getShow_img(), holder.firstPicView, mContext);
						} else {
							holder.firstPicView.setVisibility(View.GONE);
							if (!StringUtils.isEmpty(dropFlyMessage.obj_info.getContent())) {
								holder.contentView.setVisibility(View.VISIBLE);
								AppUtils.setRichText(holder.contentView, dropFlyMessage.obj_info.getContent(), mContext, "font_small");
							} else {
								holder.contentView.setVisibility(View.GONE);
							}
						}
						break;
					
					case "9":// “分享”类型
						ShareData shareData = dropFlyMessage.obj_info.getShare_data();
						// A share that fails isShareDataValid shows the deleted tip. A valid share
						// picks its preview from shareData.type using shareData's own image, title
						// and name, except for "3", which reads the title from obj_info.
						if (AppUtils.isShareDataValid(shareData)) {
							String show_img = shareData.show_img;
							String title = shareData.title;
							String name = shareData.name;
							if (!StringUtils.isEmpty(shareData.type)) {
								String type = shareData.type;
								switch (type) {
									case "3":// 日志
										if (!StringUtils.isEmpty(dropFlyMessage.obj_info.getTitle())) {
											holder.firstPicView.setVisibility(View.GONE);
											holder.contentView.setVisibility(View.VISIBLE);
											holder.contentView.setText(dropFlyMessage.obj_info.getTitle());
										} else {
											holder.contentView.setVisibility(View.GONE);
											holder.firstPicView.setVisibility(View.GONE);
										}
										break;

									case "4":
									case "10":
										if (!StringUtils.isEmpty(show_img)) {
											holder.firstPicView.setVisibility(View.VISIBLE);
											holder.contentView.setVisibility(View.GONE);
											AppUtils.loadImage(show_img, holder.firstPicView, mContext);
										} else {
											holder.firstPicView.setVisibility(View.GONE);
											if (!StringUtils.isEmpty(title)) {
												holder.contentView.setVisibility(View.VISIBLE);
												holder.contentView.setText(title);
											} else {
												holder.contentView.setVisibility(View.GONE);
											}
										}
										break;

									case "12":
										if (!StringUtils.isEmpty(show_img)) {
											holder.firstPicView.setVisibility(View.VISIBLE);
											holder.contentView.setVisibility(View.GONE);
											AppUtils.loadImage(show_img, holder.firstPicView, mContext);
										} else {
											holder.firstPicView.setVisibility(View.GONE);
											if (!StringUtils.isEmpty(name)) {
												holder.contentView.setVisibility(View.VISIBLE);
												holder.contentView.setText(name);
											} else {
												holder.contentView.setVisibility(View.GONE);
											}
										}
										break;

									default:
										// Unlike the outer default, this branch makes contentView
										// visible even when shareData.content is empty.
										if (!StringUtils.isEmpty(show_img)) {
											holder.firstPicView.setVisibility(View.VISIBLE);
											holder.contentView.setVisibility(View.GONE);
											AppUtils.loadImage(show_img, holder.firstPicView, mContext);
										} else {
											holder.firstPicView.setVisibility(View.GONE);
											holder.contentView.setVisibility(View.VISIBLE);
											AppUtils.setRichText(holder.contentView, shareData.content, mContext, "font_small");
										}
										break;
								}
							}
						} else {//无效分享数据
							holder.firstPicView.setVisibility(View.GONE);
							holder.contentView.setVisibility(View.VISIBLE);
							holder.contentView.setText(mContext.getResources().getString(R.string.dynamic_is_deleted_tip));
						}
						break;
				}
			}
		}else{
			// With no obj_info at all, the row shows the deleted tip as its preview text.
			holder.contentView.setVisibility(View.VISIBLE);
			holder.firstPicView.setVisibility(View.GONE);
			holder.contentView.setText(mContext.getResources().getString(R.string.dynamic_is_deleted_tip));
		}

		// Tapping the avatar opens the sender's home page only when a user is present; otherwise
		// the tap does nothing.
		holder.avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//查看个人主页
				if(dropFlyMessage.user != null){
					DynamicActions.openPersonHome(dropFlyMessage.user, mContext);
				}
			}
		});

		// A tap on the whole row dispatches on the object type. A missing object or an empty type
		// shows the deleted tip as a toast instead of navigating.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dropFlyMessage.obj_info == null || StringUtils.isEmpty(dropFlyMessage.obj_info.getType())){
					ToastUtils.show(mContext, mContext.getResources().getString(R.string.dynamic_is_deleted_tip));
					return;
				}
				String contentType = dropFlyMessage.obj_info.getType();
				switch (contentType) {
					// Types "1" and "9" wrap the id, the type and the sender in a Dynamic and pass
					// it under the "doDynamic" key through startNewTaskWithExtras. Type "9" also
					// carries share_data and opens the shared-detail screen instead of the
					// mood-detail screen.
					case "1"://心情
						Dynamic dynamic = new Dynamic();
						dynamic.user = new DynamicUser();
						dynamic.id = dropFlyMessage.obj_info.getId();
						dynamic.feed_type = dropFlyMessage.obj_info.getType();
						dynamic.user = dropFlyMessage.user;
						Bundle bundle = new Bundle();
						bundle.putSerializable("doDynamic", dynamic);
						AppUtils.startNewTaskWithExtras(mContext, MoodDetailActivity.class, bundle);
						break;
					case "3":// “日志”类型
						// Types "3" and "11" do not navigate; they only show a toast saying the
						// app cannot display them.
						ToastUtils.show(mContext, "App端暂不支持日志类型查看，请前往PC端进行查看");
						break;
					case "2"://相册
						// Type "2" copies id, uid and album_img into an AlbumPhoto and opens the
						// photo detail with 0 as the last argument.
						AlbumPhoto photo = new AlbumPhoto();
						photo.id = dropFlyMessage.obj_info.getId(); // 相册的ID
						photo.uid = dropFlyMessage.obj_info.getUid(); // 相册的UID
						photo.img = dropFlyMessage.obj_info.getAlbum_img(); // 该张图片的路径
						DynamicActions.openAlbumPhotoDetail(photo, mContext, 0);
						break;
					case "11":
						ToastUtils.show(mContext, "App端暂不支持驿站留言类型查看，请前往PC端进行查看");
						break;
					case "9":
						Dynamic shareDynamic = new Dynamic();
						shareDynamic.user = new DynamicUser();
						shareDynamic.id = dropFlyMessage.obj_info.getId();
						shareDynamic.feed_type = dropFlyMessage.obj_info.getType();
						shareDynamic.user = dropFlyMessage.user;
						shareDynamic.share_data = dropFlyMessage.obj_info.getShare_data();
						Bundle shareBundle = new Bundle();
						shareBundle.putSerializable("doDynamic", shareDynamic);
						AppUtils.startNewTaskWithExtras(mContext, SharedDynamicDetailActivity.class, shareBundle);
						break;
					case "4":
						// Types "4", "10" and "12" build identical WebParams from url, id and
						// type. openWebPage then chooses its launch flags from the params'
						// isActivity, which is left untouched here.
						WebParams tvNewsWebParams = new WebParams();
						tvNewsWebParams.url = dropFlyMessage.obj_info.getUrl();
						tvNewsWebParams.id = dropFlyMessage.obj_info.getId();
						tvNewsWebParams.type = dropFlyMessage.obj_info.getType();
						IntentNavigator.openWebPage(mContext, tvNewsWebParams);
						break;
					case "10":
						WebParams webParams = new WebParams();
						webParams.url = dropFlyMessage.obj_info.getUrl();
						webParams.id = dropFlyMessage.obj_info.getId();
						webParams.type = dropFlyMessage.obj_info.getType();
						IntentNavigator.openWebPage(mContext, webParams);
						break;
					case "12":
						WebParams pageWebParams = new WebParams();
						pageWebParams.url = dropFlyMessage.obj_info.getUrl();
						pageWebParams.id = dropFlyMessage.obj_info.getId();
						pageWebParams.type = dropFlyMessage.obj_info.getType();
						IntentNavigator.openWebPage(mContext, pageWebParams);
						break;
					default:
						ToastUtils.show(mContext, mContext.getResources().getString(R.string.dynamic_is_deleted_tip));
						break;
				}
			}
		});
		holder.contentView.setEnabled(false);
	}
	
	/**
	 * Adds the items after the existing ones in the same list that initView reads.
	 * notifyDataSetChanged then makes the ListView rebind the visible rows.
	 */
	public void appendItems(List<CultureCircleMessage> items) {
		this.list.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Per-row cache of view references, stored as the row's tag. rightLayout is looked up in
	 * initView but is never read in this adapter.
	 */
	class ViewHolder {
		LinearLayout itemLayout;
		ImageView avatarView;
		TextView nicknameView;
		LinearLayout rightLayout;
		ImageView firstPicView;
		TextView contentView;
		TextView timeView;
		ImageView identityIconView;

		LinearLayout likeContentLayout;
		TextView commentOrReplyView;
		TextView replyToNameView;
		TextView commentContentView;
		LinearLayout atContentLayout;
		LinearLayout rewardContentLayout;
		TextView rewardValueView;
		LinearLayout lookEarlierLayout;
	}

}
