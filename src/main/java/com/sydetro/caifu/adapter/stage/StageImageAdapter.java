/*
 * Shows a grid of picked images, each with a delete icon, followed by an add-image cell while
 * fewer than maxImages images are present. Items of type "1" are loaded from their path through
 * AppUtils.loadImage, and other types are decoded locally into a thumbnail by Bimp. The adapter
 * never changes the list itself. Taps on a photo or a delete icon become Messages to the supplied
 * Handler, with what set to 0 or 1 and arg1 set to the cell position.
 */
package com.sydetro.caifu.adapter.stage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.StageSetImgParams;
import com.sydetro.caifu.common.atta.Bimp;
import com.sydetro.caifu.util.AppUtils;

import java.io.IOException;
import java.util.List;

public class StageImageAdapter extends BaseAdapter {
    Context context;
    private List<StageSetImgParams> images;
    /**
     * Once images.size() equals this value, getCount drops the trailing add cell.
     */
    private int maxImages = 4;//最大显示图片数
    public Handler handler;

    public StageImageAdapter(Context cxt, List<StageSetImgParams> imgs, Handler h) {

        context = cxt;
        images = imgs;
        handler = h;
    }

    @Override
    public int getCount() {
        // Worked values: 2 images give 3 cells (2 photos plus the add cell), and 4 images give 4
        // cells with no add cell. An empty list gives 0 cells, so not even the add cell is shown.
        if (AppUtils.isNotEmptyList(images)) {

            if (images.size() == maxImages) {
                return images.size();
            } else {
                return images.size() + 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Backed only by images, so this applies to positions below images.size(); the add cell
        // has no item.
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_stage_perfect_gv_item, viewGroup, false);
            holder.photoView = (ImageView) convertView
                    .findViewById(R.id.perfect_iv_head);
            holder.deleteView = (ImageView) convertView
                    .findViewById(R.id.perfect_iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        if (i < images.size()) {
            StageSetImgParams img = images.get(i);
            String path = img.path;
            String type = img.type;
            holder.deleteView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(path) && !StringUtils.isEmpty(type)) {
                // Type "1" hands the path to AppUtils.loadImage. Every other type is decoded here
                // into a thumbnail bitmap, and a read failure clears the image instead.
                if (type.equals("1")) {
                    AppUtils.loadImage(path, holder.photoView, context);
                } else {
                    try {
                        Bitmap bm = Bimp.revitionThumbSize(path);
                        holder.photoView.setImageBitmap(bm);
                    } catch (IOException e) {
                        holder.photoView.setImageBitmap(null);
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // 末尾的添加图片按钮
            holder.deleteView.setVisibility(View.GONE);

            if (images.size() < maxImages) {
                holder.photoView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.culture_add_img));
            } else {
                holder.photoView.setVisibility(View.GONE);
            }

        }

        // Listeners are recreated on every bind so a recycled view reports its current position.
        // The add cell's photo tap arrives as what 0 with arg1 equal to images.size().
        holder.photoView.setOnClickListener(new ImageClickListener(0, i));
        holder.deleteView.setOnClickListener(new ImageClickListener(1, i));
        return convertView;
    }

    class ImageViewHolder {
        ImageView photoView;
        ImageView deleteView;
    }

    private class ImageClickListener implements View.OnClickListener {
        int what;
        int position;

        ImageClickListener(int what, int pos) {
            this.what = what;
            position = pos;
        }

        @Override
        public void onClick(View view) {
            Message msgItem = new Message();
            msgItem.what = what;
            msgItem.arg1 = position;
            // handler must be non-null by the time a click arrives, because the constructor stores
            // it unchecked.
            handler.sendMessage(msgItem);
        }

    }
}
