package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.widget.MyListView;

import java.util.ArrayList;

/**
 * The feed list of the old culture space (DynamicActivity) and of a user's study
 * (MyDynamicActivity): one row per feed, with its likes and first comments bound by the host's
 * bindLikes / bindComments, and like, comment and delete through the host.
 */
class DynamicAdapter extends BaseAdapter {
	private final Activity host;
	private final ArrayList<Dynamic> dynamics;
	private final Context context;

	DynamicAdapter(Activity host, ArrayList<Dynamic> dynamics, Context context) {
		this.host = host;
		this.dynamics = dynamics;
		this.context = context;
	}

	/** Appends a loaded page. */
	public void addDynamics(ArrayList<Dynamic> list) {
		dynamics.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.inner_dynamic_item, parent, false);
		}
		final Dynamic dynamic = dynamics.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.dyn_item_avatar);
		TextView nick = (TextView) convertView.findViewById(R.id.dyn_item_nick);
		TextView time = (TextView) convertView.findViewById(R.id.dyn_item_time);
		TextView content = (TextView) convertView.findViewById(R.id.dyn_item_content);
		TextView like = (TextView) convertView.findViewById(R.id.dyn_item_like);
		TextView comment = (TextView) convertView.findViewById(R.id.dyn_item_comment);
		TextView delete = (TextView) convertView.findViewById(R.id.dyn_item_delete);
		LinearLayout evaluate = (LinearLayout) convertView.findViewById(R.id.dyn_item_evaluate);
		RelativeLayout likeRow = (RelativeLayout) convertView.findViewById(R.id.dyn_item_like_row);
		TextView likeLabel = (TextView) convertView.findViewById(R.id.dyn_item_like_label);
		TextView likeNicks = (TextView) convertView.findViewById(R.id.dyn_item_like_nicks);
		ImageView likeArrow = (ImageView) convertView.findViewById(R.id.dyn_item_like_arrow);
		View divider = convertView.findViewById(R.id.dyn_item_divider);
		LinearLayout comments = (LinearLayout) convertView.findViewById(R.id.dyn_item_comments);
		MyListView commentList = (MyListView) convertView.findViewById(R.id.dyn_item_comment_list);
		TextView more = (TextView) convertView.findViewById(R.id.dyn_item_comment_more);

		if (dynamic.user != null) {
			AppUtils.loadAvatar(dynamic.user.uid, avatar, context, dynamic.user.avatar);
			nick.setText(dynamic.user.nick_name);
		} else {
			avatar.setImageResource(R.drawable.icon_default_cover);
			nick.setText("");
		}
		time.setText(dynamic.add_time);
		String text = dynamic.content;
		if (StringUtils.isEmpty(text) && dynamic.share_data != null) {
			text = dynamic.share_data.title;
		}
		AppUtils.setRichText(content, text == null ? "" : text, context, "font_normal");

		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DynamicDetailActivity.openUserPage(host, dynamic.user, PreferencesUtils.getString(context, "uid"));
			}
		});
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(host, DynamicDetailActivity.class);
				intent.putExtra("doDynamic", dynamic);
				host.startActivityForResult(intent, host instanceof MyDynamicActivity ? 22 : 7);
			}
		});
		like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host instanceof DynamicActivity) {
					((DynamicActivity) host).likeDynamic(dynamic);
				} else if (host instanceof MyDynamicActivity) {
					((MyDynamicActivity) host).addLike(dynamic);
				}
			}
		});
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host instanceof DynamicActivity) {
					DynamicActivity a = (DynamicActivity) host;
					a.currentDynamic = dynamic;
					a.currentComment = null;
					a.replyToComment = false;
					a.showReplyPopup();
				} else if (host instanceof MyDynamicActivity) {
					MyDynamicActivity a = (MyDynamicActivity) host;
					a.currentDynamic = dynamic;
					a.replyComment = null;
					a.isReplyComment = false;
					a.showReplyPopup();
				}
			}
		});
		String myUid = PreferencesUtils.getString(context, "uid");
		if (!StringUtils.isEmpty(dynamic.uid) && dynamic.uid.equals(myUid)) {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (host instanceof DynamicActivity) {
						((DynamicActivity) host).deleteDynamic(dynamic);
					} else if (host instanceof MyDynamicActivity) {
						((MyDynamicActivity) host).deleteDynamic(dynamic);
					}
				}
			});
		} else {
			delete.setVisibility(View.GONE);
		}

		evaluate.setVisibility(View.GONE);
		likeRow.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		comments.setVisibility(View.GONE);
		if (dynamic.like_list != null) {
			if (host instanceof DynamicActivity) {
				DynamicActivity a = (DynamicActivity) host;
				a.bindLikes(dynamic, likeLabel, evaluate, likeRow, likeNicks, likeArrow);
				a.bindComments(dynamic, divider, evaluate, comments, commentList, position, more);
			} else if (host instanceof MyDynamicActivity) {
				MyDynamicActivity a = (MyDynamicActivity) host;
				a.bindLikes(dynamic, likeLabel, evaluate, likeRow, likeNicks, likeArrow);
				a.bindComments(dynamic, divider, evaluate, comments, commentList, position, more);
			}
		}
		return convertView;
	}
}
