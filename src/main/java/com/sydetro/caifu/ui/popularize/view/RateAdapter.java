/*
 * List adapter over RateBean items: each row inflates the dialogitem layout and shows the bean's
 * name in a single TextView. Rows are recycled through a ViewHolder stored as the view's tag.
 * updateRates swaps in a new list, and getCount, getItem and getView all read that current list.
 */
package com.sydetro.caifu.ui.popularize.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.shareprize.RateBean;

import java.util.List;

public class RateAdapter extends BaseAdapter {
    /**
     * Read by position in every adapter method, so any index from the list view must be below its
     * size.
     */
    private List<RateBean> rates;
    private LayoutInflater inflater;

    /**
     * The list is stored as passed, not copied; changes the caller makes to it show up here.
     */
    public RateAdapter(Context context, List<RateBean> data) {
        this.rates = data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Callback type that receives a selected row position.
     */
    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

    /**
     * Replaces the backing list and clamps position into range: -1 becomes 0, and 5 with three
     * rates becomes 2. With an empty list the result is -1.
     */
    public void updateRates(List<RateBean> rates, int position) {
        this.rates = rates;
        int pos = position < 0 ? 0 : position;
        if (pos >= rates.size()) {
            pos = rates.size() - 1;
        }
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean's toString text, not the RateBean itself, so callers cannot cast the
        // result back to a bean.
        return rates.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up the label; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialogitem, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.bilie_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Appending "" turns a null name into the text "null" instead of failing.
        holder.label.setText(rates.get(position).getName() + "");

        return convertView;
    }

    public static class ViewHolder {
        public TextView label;
    }
}
