/*
 * Renders InviteMessage items in the conversation list. newView inflates the item and caches its
 * subviews in a ViewHolder stored as the view's tag; bindView reads the holder back and fills it
 * for each message. Sent invites show a right-hand bubble with no controls. Received invites show
 * a left-hand bubble plus either a joined/rejected label or agree and reject buttons, chosen from
 * a status parsed from the message extra. getContentSummary supplies the text used in conversation
 * summaries.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.image.loader.RequestManager;
import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.rong.messages.InviteMessage;
import com.sydetro.caifu.rong.utils.RongCloudEvent;
import com.sydetro.caifu.rong.utils.RongIMUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = InviteMessage.class)
public class InviteItemProvider extends IContainerItemProvider.MessageProvider<InviteMessage> {
  private static final String TAG = "ContactMessageItemProvider";

  /**
   * May be passed in as null; newView then creates one from the context.
   */
  private RequestManager mRequestManager;
  /**
   * Captured in newView and used by the button handlers set in bindView.
   */
  private Context mContext;

  public InviteItemProvider(RequestManager requestManager) {
    this.mRequestManager = requestManager;
  }

  /**
   * Caches the subview lookups so bindView needs no findViewById on recycled views.
   */
  private static class ViewHolder {
    View left_space;
    View right_space;
    View id_line;
    RelativeLayout invite_layout;
    TextView share_title;
    TextView invite_desc;
    ImageView invite_icon;
    TextView invite_state;
    LinearLayout invite_contrl;
    TextView invite_agree;
    TextView invite_reject;
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    mContext = context;
    if (mRequestManager == null)
      mRequestManager = ImageLoader.with(context);
    View v = LayoutInflater.from(context).inflate(R.layout.rong_invite_item, null);
    ViewHolder holder = new ViewHolder();
    holder.left_space = v.findViewById(R.id.invite_left_space);
    holder.right_space = v.findViewById(R.id.invite_right_space);
    holder.id_line = v.findViewById(R.id.id_line);
    holder.invite_layout = (RelativeLayout) v.findViewById(R.id.invite_layout);
    holder.share_title = (TextView) v.findViewById(R.id.invite_title);
    holder.invite_desc = (TextView) v.findViewById(R.id.invite_desc);
    holder.invite_icon = (ImageView) v.findViewById(R.id.invite_icon);
    holder.invite_state = (TextView) v.findViewById(R.id.invite_state);
    holder.invite_contrl = (LinearLayout) v.findViewById(R.id.invite_contrl);
    holder.invite_agree = (TextView) v.findViewById(R.id.invite_agree);
    holder.invite_reject = (TextView) v.findViewById(R.id.invite_reject);
    v.setTag(holder);
    return v;
  }

  @Override
  public void bindView(View v, int position, InviteMessage content, final UIMessage data) {
    ViewHolder holder = (ViewHolder) v.getTag();
    // Every branch sets the visibility of each toggled view, because a recycled view may still
    // carry the state of a different message.
    if (data.getMessageDirection() == Message.MessageDirection.SEND) {
      holder.right_space.setVisibility(View.GONE);
      holder.left_space.setVisibility(View.VISIBLE);
      holder.invite_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);
      holder.id_line.setVisibility(View.GONE);
      holder.invite_state.setVisibility(View.GONE);
      holder.invite_contrl.setVisibility(View.GONE);
    } else {
      holder.right_space.setVisibility(View.VISIBLE);
      holder.left_space.setVisibility(View.GONE);
      holder.invite_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
      holder.id_line.setVisibility(View.VISIBLE);
      String status = "";
      // The UI message's extra wins over the content's extra when it is non-empty. Element 1 of
      // the parsed array is the status.
      if (!TextUtils.isEmpty(data.getExtra()))
        status = RongIMUtil.parseExtra(data.getExtra())[1];
      else
        status = RongIMUtil.parseExtra(content.getExtra())[1];
      // "1" shows joined and "2" shows rejected. Any other value, including an empty status, shows
      // the agree and reject buttons.
      if ("1".equals(status)) {
        holder.invite_contrl.setVisibility(View.GONE);
        holder.invite_state.setVisibility(View.VISIBLE);
        holder.invite_state.setText("已加入");
      } else if ("2".equals(status)) {
        holder.invite_contrl.setVisibility(View.GONE);
        holder.invite_state.setVisibility(View.VISIBLE);
        holder.invite_state.setText("已拒绝");
      } else {
        holder.invite_contrl.setVisibility(View.VISIBLE);
        holder.invite_state.setVisibility(View.GONE);

        // Handlers are reset on each bind so they capture this message rather than the one the
        // recycled view last showed. The codes passed match the status values checked above.
        holder.invite_agree.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            RongCloudEvent.getInstance().agreeInvite(mContext, data, "1");
          }
        });
        holder.invite_reject.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            RongCloudEvent.getInstance().agreeInvite(mContext, data, "2");
          }
        });
      }
    }
    if (!TextUtils.isEmpty(content.getInvitTitle())) {
      holder.share_title.setVisibility(View.VISIBLE);
      holder.share_title.setText(content.getInvitTitle());
    } else {
      holder.share_title.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(content.getInvitImgUrl())) {
      // The stored URL goes through AppUtils.toFullImageUrl before loading. The default portrait
      // is shown while loading and when there is no URL.
      String url = AppUtils.toFullImageUrl(content.getInvitImgUrl());
      if (mRequestManager != null)
        mRequestManager.load(url)
          .placeholder(R.drawable.rc_default_portrait)
          .into(holder.invite_icon);
    } else {
      holder.invite_icon.setImageResource(R.drawable.rc_default_portrait);
    }

    // Setting "" keeps a recycled view from showing a previous description.
    if (!TextUtils.isEmpty(content.getContent()))
      holder.invite_desc.setText(content.getContent());
    else
      holder.invite_desc.setText("");
  }

  @Override
  public Spannable getContentSummary(InviteMessage data) {
    // For content "join us" the summary reads "[邀请]join us".
    return new SpannableString("[邀请]" + data.getContent());
  }

  @Override
  public void onItemClick(View view, int position, InviteMessage content, UIMessage data) {
  }

  @Override
  public void onItemLongClick(View view, int position, InviteMessage content, UIMessage data) {
  }
}
