/*
 * Drives the image grid of a publish screen: one cell per DynamicImg, plus one trailing cell that
 * shows an add icon or is hidden once maxImageCount is reached. Each getView inflates a fresh
 * cell, sizes it, and loads the picture with Glide. Clicks go to the supplied Handler, with what 0
 * for a tap on the image and what 1 for a tap on delete, both carrying the position in arg1. A
 * delete also posts SEND_DYNAMIC_SET_IMAGE_POSITION with the position through TopicBus on the main
 * thread. setImages swaps the list and refreshes at once, while the other setters take effect only
 * on the next bind.
 */
package com.sydetro.caifu.adapter;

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

// 照片
public class PublishImageAdapter extends BaseAdapter {

    // 图片最大数量
    private int maxImageCount = 9;

    // 是否使用opinion添加按钮
    private boolean useOpinionAddIcon = false;

    // 图片项的大小
    private int itemSize = 180;

    private Context context;

    private List<DynamicImg> images;

    private LayoutInflater inflater;

    /**
     * Must be non-null, because both click listeners send their messages to it.
     */
    private Handler handler;

    public PublishImageAdapter(Context context, List<DynamicImg> imageList, Handler handler) {
        this.context = context;
        this.images = imageList;
        this.handler = handler;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Same as the three-argument constructor, but with a caller-chosen cap instead of the default
     * of nine images.
     */
    public PublishImageAdapter(Context context, List<DynamicImg> imageList, Handler handler, int max) {
        this.context = context;
        this.images = imageList;
        this.handler = handler;
        this.maxImageCount = max;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only the exact value 180 triggers the fixed dp sizes in getView; any other value keeps the
     * layout's own sizes and changes only the Glide override.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void setImages(List<DynamicImg> images) {
        this.images = images;
        this.notifyDataSetChanged();
    }

    public void setUseOpinionAddIcon(boolean useAddIcon) {
        this.useOpinionAddIcon = useAddIcon;
    }

    /**
     * Read on each bind; call notifyDataSetChanged afterwards so the trailing add cell updates.
     */
    public void setMaxImageCount(int count) {
        this.maxImageCount = count;
    }

    @Override
    public int getCount() {
        // One extra slot for the add cell: three images give four positions, and the last one is
        // position 3.
        return this.images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DynamicImg img = null;
        if (position < this.images.size()) {
            img = this.images.get(position);
        }

        // A new view is inflated on every call and convertView is ignored, so each cell's
        // listeners capture this exact position.
        ImageHolder holder = new ImageHolder();
        convertView = inflater.inflate(R.layout.imggv_item1, parent, false);
        holder.photoView = (MyImageView) convertView.findViewById(R.id.item_img);
        holder.deleteView = (ImageView) convertView.findViewById(R.id.del_img);
        holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_img);

        int size180 = 180;
        // With the default size, the container becomes 78 dp square and the photo 68 dp square,
        // both converted by AppUtils.dpToPxApp.
        if (size180 == this.itemSize) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    AppUtils.dpToPxApp(78.0F), AppUtils.dpToPxApp(78.0F));
            holder.container.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(AppUtils.dpToPxApp(68.0F),
                    AppUtils.dpToPxApp(68.0F));
            holder.photoView.setLayoutParams(params);
        }
        convertView.setTag(holder);

        holder.photoView.setVisibility(View.VISIBLE);
        if (position < this.images.size()) {
            holder.deleteView.setVisibility(View.VISIBLE);
            if (null != img) {
                // Glide decodes at itemSize square, 180 by 180 by default, whatever the view's
                // laid-out size.
                com.bumptech.glide.Glide.with(this.context).load(img.img).override(itemSize, itemSize).into(holder.photoView);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
            // With a cap of 9, the trailing cell shows the add icon for 0 to 8 images and is
            // hidden at 9.
            if (this.images.size() < maxImageCount) {
                if (useOpinionAddIcon) {
                    holder.photoView.setImageResource(R.drawable.icon_opinion_add_three);
                } else {
                    holder.photoView.setImageResource(R.drawable.culture_add_img);
                }
            } else {
                holder.photoView.setVisibility(View.GONE);
            }
        }

        // A tap on the trailing add cell also sends what 0, with arg1 equal to the current image
        // count.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 0;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = position;
                handler.sendMessage(message);

                TopicMessage topicMsg = new TopicMessage();
                topicMsg.setType(TopicType.SEND_DYNAMIC_SET_IMAGE_POSITION);
                topicMsg.setPayload(Integer.valueOf(position));
                TopicBus.getInstance().postToMainThread(topicMsg);
            }
        });

        return convertView;
    }

    class ImageHolder {
        MyImageView photoView;
        ImageView deleteView;
        RelativeLayout container;
    }
}
