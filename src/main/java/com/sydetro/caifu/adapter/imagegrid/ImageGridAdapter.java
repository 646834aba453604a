/*
 * Shows DynamicImg entries in a RecyclerView grid: an entry whose img is null is drawn as an "add
 * image" tile without a delete button, and the others load through Glide at 180×180 with a delete
 * button. Taps on the image or the delete button go to the OnImageActionListener with the current
 * adapter position and this adapter; the adapter never changes the list itself on delete.
 * getImages exposes the live list, which DragSwipeCallback reorders and shrinks in place.
 */
package com.sydetro.caifu.adapter.imagegrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    /**
     * Holds one tile's views and handles clicks on both the image and its delete button.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyImageView image;
        ImageView deleteButton;
        RelativeLayout container;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = (MyImageView) itemView.findViewById(R.id.item_img);
            deleteButton = (ImageView) itemView.findViewById(R.id.del_img);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_img);
            image.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects moves since binding, and it can
            // be RecyclerView.NO_POSITION while a layout is pending.
            switch (v.getId()) {
            case R.id.item_img:
                // With no listener set, taps do nothing.
                if (listener != null)
                    listener.onImageClick(this.getAdapterPosition(),
                            ImageGridAdapter.this);
                break;
            case R.id.del_img:
                if (listener != null)
                    listener.onImageDelete(this.getAdapterPosition(),
                            ImageGridAdapter.this);
                break;
            }
        }
    }

    public interface OnImageActionListener {
        void onImageClick(int position, ImageGridAdapter adapter);

        void onImageDelete(int position, ImageGridAdapter adapter);

    }

    private Context context;
    private List<DynamicImg> images;
    protected OnImageActionListener listener;

    private LayoutInflater inflater;

    public ImageGridAdapter(Context context, List<DynamicImg> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Inflates from the parent's context; viewType is ignored because there is a single tile
     * layout.
     */
    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.img_gv_item, parent, false);
        return new ImageViewHolder(inflate);
    }
    
    public List<DynamicImg> getImages() {
        return this.images;
    }

    public int getItemCount() {
        // A null list counts as zero items.
        return images == null ? 0 : images.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    public void bindImage(final ImageViewHolder holder, int position) {
        final DynamicImg img = images.get(position);
        // Visibility is reset on every bind because recycled holders are reused.
        holder.image.setVisibility(View.VISIBLE);
        if (img.img == null) {
            // entry without an image shows the "add image" placeholder
            holder.deleteButton.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.culture_add_img);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            if (img != null) {
                // The 180×180 override makes Glide decode at that size rather than full
                // resolution.
                Glide.with(this.context).load(img.img)
                        .override(180, 180).into(holder.image);
            }
        }
    }

    /**
     * Null becomes a fresh empty list; otherwise the given list is kept by reference, not copied,
     * and the whole grid is rebound.
     */
    public void setImages(ArrayList<DynamicImg> images) {
        if (images == null) {
            this.images = new ArrayList<DynamicImg>();
        } else {
            this.images = images;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }
}
