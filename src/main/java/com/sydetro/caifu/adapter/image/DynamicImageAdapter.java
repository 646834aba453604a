/*
 * Shows the picked images followed by one extra slot that acts as the add button, so the count is
 * one more than the image list. Taps go to the Handler given at construction, with the position in
 * arg1: what 0 for a tap on a slot's image, what 1 for a delete. A delete also posts the position
 * on the TopicBus. The add slot hides its image once the list reaches maxCount, which defaults to
 * 9.
 */
package com.sydetro.caifu.adapter.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.widget.MyImageView;

import java.util.List;

/**
 * 动态图片列表适配器，末尾一项为添加图片按钮
 */
public class DynamicImageAdapter extends BaseAdapter {
  private Context                context;
  private List<DynamicImg> images;
  private LayoutInflater         inflater;
  private Handler                mHandler;
  /**
   * Upper bound on images; when the list is this size, the trailing slot's image is hidden.
   */
  private int                    maxCount = 9;

  public DynamicImageAdapter(Context context, List<DynamicImg> list, Handler mHandler) {
    this.context = context;
    this.images = list;
    this.mHandler = mHandler;
    inflater = LayoutInflater.from(this.context);
  }

  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  /**
   * The adapter keeps the passed list itself, so later changes the caller makes to it also show on
   * the next redraw.
   */
  public void setImages(List<DynamicImg> images) {
    this.images = images;
    notifyDataSetChanged();
  }

  /**
   * One extra for the add slot: 3 images give 4 cells, and an empty list gives a single add cell.
   */
  @Override
  public int getCount() {
    return images.size() + 1;
  }

  /**
   * Items are not exposed here; callers work from the position carried in the handler message.
   */
  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  /**
   * A fresh view is inflated on every call and convertView is not used, which is why lint's
   * ViewHolder warning is suppressed.
   */
  @Override
  @SuppressLint("ViewHolder")
  public View getView(final int position, View convertView, ViewGroup parent) {
    DynamicImg img;
    if (position < images.size()) {
      img = images.get(position);
    } else {
      img = null;
    }
    DynamicImageViewHolder holder = new DynamicImageViewHolder();
    View view = inflater.inflate(R.layout.item_angel_prove_img_layout, parent, false);
    holder.image = (MyImageView) view.findViewById(R.id.item_img);
    holder.deleteButton = (ImageView) view.findViewById(R.id.del_img);
    holder.container = (RelativeLayout) view.findViewById(R.id.rl_img);

    view.setTag(holder);
    holder.image.setVisibility(View.VISIBLE);
     if (position < images.size()) {
      holder.deleteButton.setVisibility(View.VISIBLE);
      if (img != null) {
        AppUtils.loadImage(AppUtils.toFullImageUrl(img.img), holder.image, context);
      }
    } else {
      holder.deleteButton.setVisibility(View.GONE);
      // With maxCount 9, eight images show the upload icon in the ninth cell. Nine images hide the
      // tenth cell's image, and its delete button is already gone.
      if (images.size() < maxCount) {
        holder.image.setImageResource(R.drawable.icon_upload_certification_materials);
      } else {
        holder.image.setVisibility(View.GONE);
      }
    }

    // position is final and captured, so the message carries the index bound when this view was
    // built; the add slot sends what 0 with arg1 equal to images.size().
    holder.image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = position;
        mHandler.sendMessage(msg);
      }
    });

    // The delete button is shown only on image slots, so deletes carry an image index.
    holder.deleteButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = position;
        mHandler.sendMessage(msg);

        TopicMessage message = new TopicMessage();
        message.setType(TopicType.SEND_DYNAMIC_SET_IMAGE_POSITION);
        message.setPayload(position);
        TopicBus.getInstance().postToMainThread(message);
      }
    });

    return view;
  }

  class DynamicImageViewHolder {
    MyImageView      image;
    ImageView        deleteButton;
    RelativeLayout   container;
  }
}
