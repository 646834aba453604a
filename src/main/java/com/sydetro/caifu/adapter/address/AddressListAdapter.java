/*
 * Lists map POI search results as rows, each with a name, an address and a check mark. In mode 0
 * the first row is a special entry styled in the navigation bar colour. In that mode the check
 * mark sits on either row 0 or row 1, chosen by the selected flag set through setSelected. Any
 * other mode shows plain name and address rows with no check mark.
 */
package com.sydetro.caifu.adapter.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.sydetro.caifu.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PoiInfo> pois;
    /**
     * 0 turns on the special first row and the check-mark logic in getView; every other value
     * gives plain rows.
     */
    private int mode;
    /**
     * In mode 0, false puts the check on row 0 and true puts it on row 1.
     */
    private boolean selected;

    public AddressListAdapter(Context context, List<PoiInfo> pois, int mode) {
        this.context = context;
        this.pois = pois;
        this.mode = mode;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Only stores the flag; the adapter must be notified of a data change for rows to redraw with
     * the new check position.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressHolder holder;
        if (null == convertView) {
            holder = new AddressHolder();

            convertView = inflater.inflate(R.layout.item_send_dynamic_addresses_list, parent,
                    false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_address_detail_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address_detail_location);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }
        // Hidden first so recycled rows start unchecked; the branches below show it only on the
        // one chosen row.
        holder.checkIcon.setVisibility(View.GONE);

        PoiInfo poi = pois.get(position);
        String name = poi.name;
        String address = poi.address;
        // Example in mode 0 with three POIs: selected false checks only row 0, selected true
        // checks only row 1, and row 2 is never checked.
        if (0 == mode) {
            if (0 == position) {
                holder.name.setText(pois.get(0).name);
                holder.name.setTextColor(context.getResources().getColor(R.color.navigationbar_bg));
                holder.address.setVisibility(View.GONE);

                if (selected)
                    holder.checkIcon.setVisibility(View.GONE);
                else
                    holder.checkIcon.setVisibility(View.VISIBLE);

            } else {
                if (1 == position) {
                    if (selected)
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    else
                        holder.checkIcon.setVisibility(View.GONE);
                } else
                    holder.checkIcon.setVisibility(View.GONE);

                holder.address.setVisibility(View.VISIBLE);
                holder.name.setTextColor(context.getResources().getColor(R.color.pop_text_color));
                if (!StringUtils.isEmpty(name)) {
                    holder.name.setText(name);
                }
                if (!StringUtils.isEmpty(address)) {
                    // An address of only spaces passes isEmpty but is blank after trim, so it is
                    // hidden like an empty one.
                    if ("".equals(address.trim()))
                        holder.address.setVisibility(View.GONE);
                    else {
                        holder.address.setVisibility(View.VISIBLE);
                        holder.address.setText(address);
                    }
                } else {
                    holder.address.setVisibility(View.GONE);
                }
            }
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.pop_text_color));
            if (!StringUtils.isEmpty(name)) {
                holder.name.setText(name);
            }
            holder.address.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(address))
                holder.address.setText(address);
        }

        return convertView;
    }

    private class AddressHolder {
        private TextView name;
        private TextView address;
        private ImageView checkIcon;// 打钩标志
    }

}
