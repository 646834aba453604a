/*
 * Binds a list of show times to rows, each holding a time label and a checkbox drawn as selected,
 * unselected or unavailable. Whether a row can be chosen depends on is_add: "0" greys the row out
 * and blocks selection, while "1" keeps it selectable. Lifting a finger on a row whose is_add is
 * not "0" stores that row as the single selection and posts a SEND_CHOOSE_SCREENINGS message on
 * TopicBus. It then redraws the list, so the new row turns to the highlight colour and the
 * previous one reverts.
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
import com.sydetro.caifu.bean.stage_v3.servebean.TicketsInfo;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;

import java.util.List;

/**
 * 时间筛选
 *
 */
public class ScreeningTimeAdapter extends BaseListAdapter<TicketsInfo> {
    // 选中项
    private int selectedPosition = -1;
    /**
     * A single message instance is refilled and posted again for each selection.
     */
    private TopicMessage selectionEvent;

    public ScreeningTimeAdapter(List<TicketsInfo> list, Context context) {
        super(list, context);
        if (selectionEvent == null) {
            selectionEvent = new TopicMessage();
        }
    }

    @Override
    public View initView(final int position, View convertView, ViewGroup parent) {
        final TicketsInfo ticketsInfo = list.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.choose_item, null);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.checkBox.setTag(position);
        // The selected row gets the selected drawable and the btn_back_ground text colour, and
        // every other row gets the defaults; with the initial -1, none is highlighted.
        if (position != selectedPosition) {
            viewHolder.checkBox.setBackgroundResource(R.drawable.no_selected);
            viewHolder.timeText.setTextColor(mContext.getResources().getColor(R.color.pop_text_color));
        } else {
            viewHolder.checkBox.setBackgroundResource(R.drawable.selected);
            viewHolder.timeText.setTextColor(mContext.getResources().getColor(R.color.btn_back_ground));
        }
        // The listener is re-created on each bind so that it captures the position and ticketsInfo
        // currently shown in this possibly recycled view.
        viewHolder.checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP counts, and the is_add check blocks the selection because a
                // non-clickable but enabled view still delivers touches to this listener.
                if (event.getAction() == MotionEvent.ACTION_UP && !"0".equals(ticketsInfo.is_add)) {
                    selectedPosition = position;
                    // Receivers get show_time as the tag, is_add_num as the label, the ticket id
                    // as the source and the row index as the payload.
                    selectionEvent.setTag(ticketsInfo.show_time);
                    selectionEvent.setLabel(ticketsInfo.is_add_num);
                    selectionEvent.setSource(ticketsInfo.id);
                    selectionEvent.setPayload(selectedPosition);
                    selectionEvent.setType(TopicType.SEND_CHOOSE_SCREENINGS);
                    TopicBus.getInstance().postToMainThread(selectionEvent);
                    // Redrawing every row moves the highlight: for example, tapping row 3 after
                    // row 1 sets selectedPosition to 3, so row 1 reverts to no_selected.
                    notifyDataSetChanged();
                }
                // Returning false lets the checkbox keep processing the touch itself.
                return false;
            }
        });
        if (!TextUtils.isEmpty(ticketsInfo.show_time)) {
            viewHolder.timeText.setText(ticketsInfo.show_time);
        }
        // An empty is_add, or any value other than "0" or "1", leaves the checkbox's clickable
        // state and colours as the earlier steps left them.
        if (!TextUtils.isEmpty(ticketsInfo.is_add)){
            if ("0".equals(ticketsInfo.is_add)){
                // 后台返回是否开售为0，表示不可购买
                viewHolder.checkBox.setClickable(false);
                // This overrides the selection drawable and colour set above, so an unavailable
                // row looks the same whether or not it is selectedPosition.
                viewHolder.checkBox.setBackgroundResource(R.drawable.not_optional);
                viewHolder.timeText.setTextColor(mContext.getResources().getColor(R.color.font_little_grey));
            }else if (("1").equals(ticketsInfo.is_add)){
                // 后台返回是否已开售为1，表示可以购买
                viewHolder.checkBox.setClickable(true);
                // Uses the same colour choice as the selection step above, keeping the highlight
                // on the selected row and the default colour on the others.
                viewHolder.timeText.setTextColor(mContext.getResources().getColor(position == selectedPosition ? R.color.btn_back_ground : R.color.pop_text_color));
            }
        }
        return convertView;
    }


    class ViewHolder {
        TextView timeText;
        CheckBox checkBox;
    }


}
