/*
 * Shows a single-choice filter list in one of three modes fixed at construction: by name, by city
 * or by sort. The mode decides which FilterEntity field is shown as the row title and which field
 * applySelection compares. applySelection marks the entries matching the chosen one and redraws,
 * and getView colours selected titles differently.
 */
package com.sydetro.caifu.adapter.mall.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mall.filter.FilterEntity;

import java.util.List;

/**
 * 筛选界面适配器
 */
public class FilterAdapter extends MallListAdapter<FilterEntity> {

    private int mode; // 0按名称 1按城市 2按排序

    public FilterAdapter(Context context, List<FilterEntity> items, int mode) {
        super(context, items);
        this.mode = mode;
    }

    /**
     * Marks each entity whose field for the current mode equals the selection's and unmarks the
     * rest, then redraws. A null selection clears every mark. Equal values are all marked; for
     * example, two entries with city "Beijing" in mode 1 both become selected. An unknown mode
     * changes no flags but still redraws.
     */
    public void applySelection(FilterEntity selection) {
        for (FilterEntity entity : getItems()) {
            switch (mode) {
                case 0:
                    entity.setSelected(null != selection && entity.getName().equals(selection.getName()));
                    break;
                case 1:
                    entity.setSelected(null != selection && entity.getCity().equals(selection.getCity()));
                    break;
                case 2:
                    entity.setSelected(null != selection && entity.getSort().equals(selection.getSort()));
                    break;
                default:
                    break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rows are recycled through the holder tag. The icon is hidden on every bind, and the title
     * colour is set on both branches so reused rows show the right state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FilterViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_filter_one, null);
            holder = new FilterViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (FilterViewHolder) view.getTag();
        }

        final FilterEntity entity = getItem(position);
        holder.icon.setVisibility(View.GONE);

        switch (mode) {
            case 0:
                holder.title.setText(entity.getName());
                break;
            case 1:
                holder.title.setText(entity.getCity());
                break;
            case 2:
                holder.title.setText(entity.getSort());
                break;
            default:
                break;
        }

        if (entity.isSelected()) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.tv_full_text_color));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.main_home_up));
        }

        return view;
    }

    /**
     * Static holder that looks up the icon and title once, when the row is inflated.
     */
    static class FilterViewHolder {
        ImageView icon;
        TextView title;

        FilterViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_image);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
