/*
 * Renders text chat messages as rich text inside a left or right bubble in the chat list. newView
 * inflates the row, caches its TextView in a holder on the view's tag and keeps the context;
 * bindView then reads that holder back and fills it, so newView must have run for a view before
 * bindView receives it.
 */
package com.sydetro.caifu.rong.messages.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class MyTextMessageItemProvider extends TextMessageItemProvider {

	/**
	 * Set by newView and handed to the rich-text helper in bindView.
	 */
	private Context mContext;

	@Override
	public void bindView(View v, int position, TextMessage content, UIMessage data) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// With null or empty content, both the bubble and the text stay as the view last had them.
		if (content != null && !TextUtils.isEmpty(content.getContent())) {
			if (data.getMessageDirection() == Message.MessageDirection.SEND) {
				holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
				AppUtils.setRichText(holder.message, content.getContent(), mContext, "");
			} else {
				holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
				AppUtils.setRichText(holder.message, content.getContent(), mContext, "");
			}
		}
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.rong_text_item, null);
		ViewHolder holder = new ViewHolder();
		holder.message = (TextView) view.findViewById(R.id.message);
		view.setTag(holder);
		return view;
	}

	private class ViewHolder {
		TextView message;
	}
}
