/*
 * Shows shared-content chat messages as a card with title, thumbnail and description, and gives
 * the conversation list a prefixed text summary. newView inflates the card, caches its child views
 * in a tag holder and makes sure an image loader exists. bindView then reuses that holder for each
 * message, setting the bubble side, spacing and each field. The image loader comes from the
 * constructor or, when that was null, from the first newView call's context.
 */
package com.sydetro.caifu.rong.messages.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.sydetro.caifu.R;
import com.sydetro.caifu.rong.messages.ShareMessage;
import com.sydetro.caifu.util.AppUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * <p> Description:分享消息提供者 </p>
 */
@ProviderTag(messageContent = ShareMessage.class)
public class ShareItemProvider extends IContainerItemProvider.MessageProvider<ShareMessage> {
	private static final String TAG = "ContactMessageItemProvider";

	private Context mContext;
	private RequestManager mRequestManager;

	/**
	 * A null loader is accepted here; newView later creates one from its context.
	 */
	public ShareItemProvider(RequestManager requestManager) {
		this.mRequestManager = requestManager;
	}

	@Override
	public void bindView(View v, int position, ShareMessage content, UIMessage data) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Sent messages hide the right spacer and show the left one, which pushes the bubble to
		// the right edge; received messages do the opposite and use the left bubble.
		if (data.getMessageDirection() == Message.MessageDirection.SEND) {
			holder.right_space.setVisibility(View.GONE);
			holder.left_space.setVisibility(View.VISIBLE);
			holder.share_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);
		} else {
			holder.right_space.setVisibility(View.VISIBLE);
			holder.left_space.setVisibility(View.GONE);
			holder.share_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
		}

		if (!TextUtils.isEmpty(content.getShareTitle())) {
			holder.share_title.setVisibility(View.VISIBLE);
			holder.share_title.setText(content.getShareTitle());
		} else {
			holder.share_title.setVisibility(View.GONE);
		}

		// A stored image address goes through AppUtils.toFullImageUrl before loading, and the
		// placeholder shows until the load finishes. An empty address sets the placeholder
		// directly, so a reused view doesn't keep an earlier image.
		if (!TextUtils.isEmpty(content.getShareImgUrl())) {
			String imageUrl = AppUtils.toFullImageUrl(content.getShareImgUrl());
			if (mRequestManager != null) {
				mRequestManager.load(imageUrl).placeholder(R.drawable.rc_default_portrait).into(holder.share_icon);
			}
		} else {
			holder.share_icon.setImageResource(R.drawable.rc_default_portrait);
		}

		// Empty descriptions are cleared rather than skipped, so a reused view never keeps the
		// previous message's text.
		if (!TextUtils.isEmpty(content.getContent())) {
			holder.share_desc.setText(content.getContent());
		} else {
			holder.share_desc.setText("");
		}
	}

	/**
	 * For content "abc", the summary is the bracketed prefix followed directly by "abc".
	 */
	@Override
	public Spannable getContentSummary(ShareMessage data) {
		// Null content is left out, so the summary then shows only the prefix.
		return new SpannableString("[分享]" + (data.getContent() == null ? "" : data.getContent()));
	}

	@Override
	public void onItemClick(View view, int position, ShareMessage content, UIMessage message) {
	}

	@Override
	public View newView(Context context, ViewGroup group) {

		mContext = context;

		// The loader is filled only when none was given, so an injected loader stays in use for
		// every view.
		if (this.mRequestManager == null) {
			this.mRequestManager = Glide.with(context);
		}

		View view = LayoutInflater.from(context).inflate(R.layout.rong_share_item, null);

		ViewHolder holder = new ViewHolder();
		holder.share_title = (TextView) view.findViewById(R.id.share_title);
		holder.share_desc = (TextView) view.findViewById(R.id.share_desc);
		holder.share_icon = (ImageView) view.findViewById(R.id.share_icon);
		holder.share_layout = (LinearLayout) view.findViewById(R.id.share_layout);
		holder.left_space = view.findViewById(R.id.share_left_space);
		holder.right_space = view.findViewById(R.id.share_right_space);
		view.setTag(holder);

		return view;
	}

	private static class ViewHolder {
		TextView share_title;
		TextView share_desc;
		ImageView share_icon;
		LinearLayout share_layout;
		View left_space;
		View right_space;
	}

	@Override
	public void onItemLongClick(View view, int position, ShareMessage content, UIMessage message) {

	}
}
