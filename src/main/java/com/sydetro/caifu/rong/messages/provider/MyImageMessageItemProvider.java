/*
 * Replaces the default image-message row with a layout that holds separate sent and received image
 * frames. newView inflates it and caches the frames in a ViewHolder. bindView shows the frame
 * matching the message direction, hides the other, and loads the picture into it with the image
 * loader. An error drawable is shown while loading, on failure and when no URI is found.
 */
package com.sydetro.caifu.rong.messages.provider;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.image.loader.ImageLoader;
import com.image.loader.RequestManager;
import com.sydetro.caifu.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class MyImageMessageItemProvider extends ImageMessageItemProvider {
  /**
   * Created from the context in newView if the constructor received null.
   */
  private RequestManager mRequestManager;

  private static class ViewHolder {
    RelativeLayout layout_send;
    RelativeLayout layout_rec;
    ImageView img_view_send;
    ImageView img_view_rec;
  }

  public MyImageMessageItemProvider(RequestManager requestManager) {
    mRequestManager = requestManager;
  }

  @Override
  public View newView(Context context, ViewGroup group) {
    if (mRequestManager == null)
      mRequestManager = ImageLoader.with(context);
    View v = LayoutInflater.from(context).inflate(R.layout.rong_image_item, null);
    ViewHolder holder = new ViewHolder();
    holder.layout_send = (RelativeLayout) v.findViewById(R.id.image_send_layout);
    holder.layout_rec = (RelativeLayout) v.findViewById(R.id.image_rec_layout);
    holder.img_view_send = (ImageView) v.findViewById(R.id.image_send);
    holder.img_view_rec = (ImageView) v.findViewById(R.id.image_rec);
    v.setTag(holder);
    return v;
  }

  @Override
  public void bindView(View v, int position, ImageMessage content, UIMessage data) {
    ViewHolder holder = (ViewHolder) v.getTag();
    Uri image_uri = null;
    // Prefers the thumbnail, then the local file, then the remote address. A null content, or all
    // three being null, leaves image_uri null.
    if (content != null) {
      image_uri = content.getThumUri();
      if (image_uri == null)
        image_uri = content.getLocalUri();
      if (image_uri == null)
        image_uri = content.getRemoteUri();
    }
    if (data.getMessageDirection() == Message.MessageDirection.SEND) {
      // Both frames are set each time, because a recycled row may have shown a message from the
      // other direction.
      holder.layout_send.setVisibility(View.VISIBLE);
      holder.layout_rec.setVisibility(View.GONE);
      // A null URI sets the error drawable directly instead of loading, which replaces whatever
      // the recycled view showed.
      if (image_uri != null)
        mRequestManager.load(image_uri)
          .error(R.drawable.rc_image_error)
          .placeholder(R.drawable.rc_image_error)
          .into(holder.img_view_send);
      else
        holder.img_view_send.setImageResource(R.drawable.rc_image_error);

    } else {
      holder.layout_send.setVisibility(View.GONE);
      holder.layout_rec.setVisibility(View.VISIBLE);
      if (image_uri != null)
        mRequestManager.load(image_uri)
          .error(R.drawable.rc_image_error)
          .placeholder(R.drawable.rc_image_error)
          .into(holder.img_view_rec);
      else
        holder.img_view_rec.setImageResource(R.drawable.rc_image_error);
    }
  }
}
