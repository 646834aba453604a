/*
 * Lists dynamic filter types as one text row each, colouring selected entries differently and
 * hiding the divider on the first row. Rows are recycled through a holder stored as the view tag.
 * Selection comes only from each DynamicFilter's is_selected flag, so the caller changes the flags
 * and then refreshes the adapter.
 */
package com.sydetro.caifu.adapter.image;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.personal.DynamicFilter;

import java.util.List;

/**
 * 动态筛选类型列表适配器
 */

public class DynamicFilterAdapter extends BaseListAdapter<DynamicFilter> {

    public DynamicFilterAdapter(List<DynamicFilter> list, Context context) {
        super(list, context);
    }

    /**
     * Divider visibility and text colour are set on both branches because the view may be recycled
     * from another position.
     */
    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        DynamicFilterViewHolder holder;
        if (convertView == null) {
            holder = new DynamicFilterViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_filter_layout, parent, false);
            holder.typeName = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.divider = convertView.findViewById(R.id.view_line);

            convertView.setTag(holder);
        } else {
            holder = (DynamicFilterViewHolder) convertView.getTag();
        }

        DynamicFilter filter = list.get(position);
        // INVISIBLE rather than GONE keeps the divider's space on the first row, so its layout
        // matches the others.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        if(filter.is_selected()){
            holder.typeName.setTextColor(ContextCompat.getColor(mContext, R.color.tv_full_text_color));
        }else{
            holder.typeName.setTextColor(ContextCompat.getColor(mContext, R.color.pop_text_color));
        }
        // An empty name clears the text view.
        if (!TextUtils.isEmpty(filter.getName())) {
            holder.typeName.setText(filter.getName());
        } else {
            holder.typeName.setText("");
        }
        return convertView;
    }

    /**
     * Holds the name text and divider of one row, found once per inflated view.
     */
    class DynamicFilterViewHolder {
        private TextView typeName;
        private View divider;
    }
}
