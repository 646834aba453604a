package com.sydetro.caifu.adapter.message;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.message.SendMessage;
import com.sydetro.caifu.ui.message.SendMessageActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.Emoticon;

/**
 * The messages of a private chat: the friend's on the left with the friend's avatar, the user's
 * own on the right. Type "0" is text (with "[name]" emoticons), type "1" a picture (an address or
 * a local file). A long press offers to forward or delete the message through the chat screen.
 * The screen's handler is not needed by the rows.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private List<SendMessage> messages;
	private final SendMessageActivity host;
	private final LayoutInflater inflater;
	private final String friendAvatar;
	private final String friendUid;
	private final String myUid;

	public ChatMessageAdapter(List<SendMessage> messages, SendMessageActivity host,
			String friendAvatar, String friendUid, String myUid, Handler handler) {
		this.messages = messages != null ? messages : new ArrayList<SendMessage>();
		this.host = host;
		this.inflater = LayoutInflater.from(host);
		this.friendAvatar = friendAvatar;
		this.friendUid = friendUid;
		this.myUid = myUid;
	}

	/** Shows the given messages and redraws. */
	public void setData(List<SendMessage> messages) {
		this.messages = messages != null ? messages : new ArrayList<SendMessage>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.widgets_chat_item, parent, false);
		}
		final SendMessage msg = messages.get(position);
		boolean mine = myUid != null && myUid.equals(msg.getFrom_uid());
		TextView time = (TextView) convertView.findViewById(R.id.widgets_chat_time);
		ImageView leftAvatar = (ImageView) convertView.findViewById(R.id.widgets_chat_avatar_left);
		ImageView rightAvatar = (ImageView) convertView.findViewById(R.id.widgets_chat_avatar_right);
		LinearLayout box = (LinearLayout) convertView.findViewById(R.id.widgets_chat_bubble_box);
		TextView text = (TextView) convertView.findViewById(R.id.widgets_chat_text);
		ImageView image = (ImageView) convertView.findViewById(R.id.widgets_chat_image);

		time.setText(msg.getAdd_time());
		time.setVisibility(msg.getAdd_time() == null ? View.GONE : View.VISIBLE);
		leftAvatar.setVisibility(mine ? View.INVISIBLE : View.VISIBLE);
		rightAvatar.setVisibility(mine ? View.VISIBLE : View.INVISIBLE);
		if (mine) {
			AppUtils.loadAvatar(myUid, rightAvatar, host, null);
		} else {
			AppUtils.loadAvatar(friendUid, leftAvatar, host, friendAvatar);
		}
		box.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		if ("1".equals(msg.getType())) {
			text.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			AppUtils.loadImage(msg.getContent(), image, host);
		} else {
			image.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			text.setText(Emoticon.parseHtml(msg.getContent(), host));
		}
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showActions(msg);
				return true;
			}
		});
		return convertView;
	}

	private void showActions(final SendMessage msg) {
		String[] actions = { host.getString(R.string.widgets_chat_forward),
				host.getString(R.string.widgets_chat_delete) };
		new AlertDialog.Builder(host).setItems(actions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					host.forwardToPicFriend(msg);
				} else {
					host.deleteMessage(msg);
				}
			}
		}).show();
	}
}
