/*
 * Shows an InformationNotificationMessage as a centered text line with no portrait, name prefix or
 * progress indicator, as the ProviderTag sets. newView inflates the row and enables link clicks on
 * its text; bindView chooses which string to display based on the message direction. Summaries
 * always read "[通知]", and taps and long presses do nothing.
 */
package com.sydetro.caifu.rong.messages.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.caifu.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

@ProviderTag(messageContent = InformationNotificationMessage.class,
  showPortrait = false,
  centerInHorizontal = true,
  showSummaryWithName = false,
  showProgress = false)
public class MyNotificationProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {
  @Override
  public Spannable getContentSummary(InformationNotificationMessage data) {
    return new SpannableString("[通知]");
  }

  private static class ViewHolder {
		TextView contentTextView;
	}

	@Override
	public void onItemClick(View view, int position,
			InformationNotificationMessage content, UIMessage data) {

	}

	@Override
	public void onItemLongClick(View view, int position,
			InformationNotificationMessage content, UIMessage data) {

	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.rc_item_group_information_notification_message, null);

		ViewHolder holder = new ViewHolder();
		holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
		// Set once per inflated view so links in the text respond to taps; recycled views keep
		// this setting.
		holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());

		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View v, int position, InformationNotificationMessage content,
			UIMessage data) {
		ViewHolder holder = (ViewHolder) v.getTag();

		// For sent notifications a non-empty extra replaces the message text; received
		// notifications always show the message.
		if (data.getMessageDirection() == Message.MessageDirection.SEND) {
			if (TextUtils.isEmpty(content.getExtra()))
				holder.contentTextView.setText(content.getMessage());
			else
				holder.contentTextView.setText(content.getExtra());
		} else {
			holder.contentTextView.setText(content.getMessage());
		}
	}

}
