/*
 * Binds a list of price options to rows that each show a price, a name and a checkbox drawn as
 * selected, unselected or unavailable. A row whose stock_num is "0" is greyed out and cannot be
 * chosen. Lifting a finger on an available row records its position as the single selection, posts
 * a SEND_SCREENINGS_PRICE message on TopicBus carrying that option's fields, and redraws the list
 * so only the new row shows as selected.
 */
package com.sydetro.caifu.ui.stage_v3.buyserver_and_commoidty;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.stage_v3.servebean.PriceInfo;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;

import java.util.List;

/**
 * 本类用于继承BaseListAdapter<PriceInfo>完成一个自己数据Adapter的绑定
 *
 */
public class PriceAdapter extends BaseListAdapter<PriceInfo> {

    // 选中项
    private int selectedPosition = -1;
    private int type;
    /**
     * One message object is created in the constructor, then refilled and posted again on every
     * selection instead of allocating a new one each time.
     */
    private TopicMessage selectionEvent;

    public PriceAdapter(List<PriceInfo> list, Context context, int type) {
        super(list, context);
        this.type = type;
        if (selectionEvent == null) {
            selectionEvent = new TopicMessage();
        }
    }

    @Override
    public View initView(final int position, View convertView, ViewGroup parent) {
        final PriceInfo priceInfo = list.get(position);
        final ViewHolder viewHolder;
        // New rows are inflated and their child views cached in a ViewHolder, while recycled rows
        // reuse the holder stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.choose_price_item, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.checkBox.setTag(position);
        // selectedPosition starts at -1, so no row shows as selected until the first tap.
        if (position != selectedPosition) {
            viewHolder.checkBox.setBackgroundResource(R.drawable.no_selected);
        } else {
            viewHolder.checkBox.setBackgroundResource(R.drawable.selected);
        }
        // The listener is attached again on each bind so that it captures this row's final
        // position and priceInfo, even when the view is recycled for another row.
        viewHolder.checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The stock check is needed here because setClickable(false) below does not stop
                // an enabled view's touch listener from firing.
                if (event.getAction() == MotionEvent.ACTION_UP && !"0".equals(priceInfo.stock_num)) {
                    selectedPosition = position;
                    // Receivers read price from the tag, price_mark from the label, stock_num from
                    // the source and the option id from the extra.
                    selectionEvent.setTag(priceInfo.price);
                    selectionEvent.setLabel(priceInfo.price_mark);
                    selectionEvent.setSource(priceInfo.stock_num);
                    selectionEvent.setExtra(priceInfo.id);
                    selectionEvent.setType(TopicType.SEND_SCREENINGS_PRICE);
                    TopicBus.getInstance().postToMainThread(selectionEvent);
                    notifyDataSetChanged();
                }
                // Returning false leaves the touch unconsumed, so the checkbox still handles it as
                // usual.
                return false;
            }
        });

        // This runs after the selection drawable has been set, so a sold-out row always shows
        // not_optional, whatever selectedPosition is.
        if ("0".equals(priceInfo.stock_num)) {
            viewHolder.checkBox.setClickable(false);
            viewHolder.checkBox.setBackgroundResource(R.drawable.not_optional);
            viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.font_little_grey));
        } else {
            viewHolder.checkBox.setClickable(true);
            viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.pop_text_color));
        }
        if (!TextUtils.isEmpty(priceInfo.price)) {
            viewHolder.priceText.setText(priceInfo.price);
        }
        if (!TextUtils.isEmpty(priceInfo.price_mark)) {
            viewHolder.nameText.setText(priceInfo.price_mark);
        }
        return convertView;
    }


    class ViewHolder {
        TextView priceText;
        TextView nameText;
        CheckBox checkBox;
    }
}
