/*
 * Shows a grid of images, one per URL string in the list inherited from BaseListAdapter, loading
 * each through AppUtils.loadImage into a recycled cell.
 */
package com.sydetro.caifu.adapter.stage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class StageSummaryAdapter extends BaseListAdapter<String> {

    public StageSummaryAdapter(List<String> list, Context cxt) {
        super(list, cxt);
    }

    @Override
    public View initView(int i, View convertView, ViewGroup viewGroup) {

        SummaryViewHolder holder;
        // A cell is inflated and its ImageView looked up only when no recycled view is offered;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new SummaryViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_stage_summ_gv_item, viewGroup, false);
            holder.photoView = (ImageView) convertView
                    .findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
        }
        String url = list.get(i);
        // Null or empty URLs are skipped, and the cell's image is cleared.
        if (!StringUtils.isEmpty(url)) {
            AppUtils.loadImage(url, holder.photoView, mContext);
        } else {
            // Clearing matters for recycled cells, which would otherwise keep the previous URL's
            // image.
            holder.photoView.setImageDrawable(null);
        }
        return convertView;
    }

    class SummaryViewHolder {
        ImageView photoView;
    }
}
