/*
 * Feeds a RecyclerView with MyRelay entries using two row kinds: relay rows, and a "look all" row
 * for an entry whose is_last_item is "yes". The adapter itself is the click listener of every row.
 * onBindViewHolder stores each row's position in the item view's tag, and onClick reads it back to
 * call the registered OnItemClickListener. Relay rows show cover, name, a service icon, intro, and
 * either an arrow or a review-status label.
 */
package com.sydetro.caifu.adapter.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.relay.MyRelay;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

/**
 * 接棒列表adapter
 */
public class RelayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Receives the clicked row view and the position recorded at that row's last bind.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Null until setOnItemClickListener is called; clicks before then are ignored.
     */
    private OnItemClickListener itemClickListener = null;
    private List<MyRelay> relays;
    private LayoutInflater inflater;
    private Context context;

    public RelayAdapter(List<MyRelay> relays, Context context) {
        this.context = context;
        this.relays   = relays;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 绑定接棒数据到ViewHolder
     *
     * @param viewHolder RelayAdapter.ViewHolder
     * @param relay          接棒数据
     */
    private void bindRelay(RelayViewHolder viewHolder, MyRelay relay) {
        // One leading "/" is removed before loading, e.g. "/up/a.jpg" becomes "up/a.jpg"; an empty
        // icon shows iv_error instead.
        String cover = relay.getIcon();
        if (!TextUtils.isEmpty(cover)) {
            if (cover.startsWith("/")) {
                cover = cover.substring(1);
            }
            AppUtils.loadImage(cover, viewHolder.coverImage, context);
        } else {
            viewHolder.coverImage.setImageResource(R.drawable.iv_error);
        }

        String name = relay.getName();
        if (!TextUtils.isEmpty(name)) {
            viewHolder.nameText.setText(name);
        } else {
            viewHolder.nameText.setText("");
        }
        // 服务项目是 2
        String type = relay.getType();
        // Only type "2" shows the service icon; every other value, including null, hides it, so a
        // recycled row never keeps it.
        if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            viewHolder.serviceIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.serviceIcon.setVisibility(View.GONE);
        }

        String intro = relay.getIntro();
        if (!TextUtils.isEmpty(intro)) {
            viewHolder.introText.setText(intro);
        } else {
            // A missing intro shows the fixed placeholder text instead of a blank line.
            viewHolder.introText.setText("暂无简介");
        }

        String status = relay.getStatus();
        // Status "2" and "0" show a label and hide the arrow; any other value, or none, shows the
        // arrow and hides the label. Both views are set on every path, so a recycled row always
        // gets the right pair.
        if(!StringUtils.isEmpty(status)) {
        		if("2".equals(status)) {
        			//审核未通过就把箭头换成文本
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.arrowIcon.setVisibility(View.GONE);
                viewHolder.statusText.setText("审核未通过");
            } else if("0".equals(status)){
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.arrowIcon.setVisibility(View.GONE);
                viewHolder.statusText.setText("审核中");
            } else {
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 注册点击事件监听器
     *
     * @param onItemClickListener 监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, which is not copied, so changes to it need a
        // notify call from the owner.
        return relays.size();
    }

    @Override
    public int getItemViewType(int position) {
        MyRelay relay = relays.get(position);
        String isLast = relay.is_last_item;
        // Type 1 only when is_last_item is exactly "yes"; "YES", "no" or null all give 0.
        // onCreateViewHolder relies on just these two values.
        if (TextUtils.isEmpty(isLast) || !"yes".equals(isLast)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 为RecyclerView填在内容
        MyRelay relay = relays.get(position);

        if (holder instanceof RelayViewHolder) {
            // Only the row at position 0 shows the divider; it is set both ways because holders
            // are reused.
            if (position == 0) {
                ((RelayViewHolder) holder).dividerLine.setVisibility(View.VISIBLE);
            } else {
                ((RelayViewHolder) holder).dividerLine.setVisibility(View.GONE);
            }
            bindRelay((RelayViewHolder) holder, relay);
        }

        // The tag is set for both holder types, including the look-all row, so onClick can read a
        // position from any row; it is the position at the time of binding.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The tag is unboxed from Integer; every row view is tagged in onBindViewHolder before
            // it can be clicked.
            itemClickListener.onItemClick(view, (Integer)view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建每一行的view
        RecyclerView.ViewHolder viewHolder = null;
        View v;

        // Type 0 inflates a relay row and any other value the look-all row; both register this
        // adapter as their click listener.
        if (viewType == 0) {
            v = inflater.inflate(R.layout.item_stage_of_person_home_layout, parent, false);
            viewHolder = new RelayViewHolder(v);
            v.setOnClickListener(this);
        } else {
            v = inflater.inflate(R.layout.item_stage_of_person_home_look_all_layout, parent, false);
            // The look-all holder only finds its layout, and onBindViewHolder binds nothing to it
            // beyond the position tag, so it shows the layout's own content.
            viewHolder = new LookAllViewHolder(v);
            v.setOnClickListener(this);
        }

        return viewHolder;
    }

    // 内容ViewHolder
    private class RelayViewHolder extends RecyclerView.ViewHolder {
        private ImageView   coverImage;
        private TextView    nameText;
        private ImageView   serviceIcon;
        private TextView    introText;
        private TextView    statusText;
        private ImageView   arrowIcon;
        private View        dividerLine;

        /**
         * Looks up the seven child views once per inflated row so binding does not search the view
         * tree again.
         */
        private RelayViewHolder(View v) {
            super(v);
            coverImage = (ImageView) v.findViewById(R.id.iv_cover);
            nameText   = (TextView) v.findViewById(R.id.tv_name);
            serviceIcon = (ImageView) v.findViewById(R.id.iv_service_icon);
            introText  = (TextView) v.findViewById(R.id.tv_intro);
            statusText  = (TextView) v.findViewById(R.id.tv_stage_status);
            arrowIcon   = (ImageView) v.findViewById(R.id.iv_right_arrow);
            dividerLine = v.findViewById(R.id.view_line);
        }
    }

    // 查看更多的ViewHolder
    private class LookAllViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lookAllLayout;

        private LookAllViewHolder(View v) {
            super(v);
            lookAllLayout = (LinearLayout) v.findViewById(R.id.ll_look_all);
        }
    }
}
