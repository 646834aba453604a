/*
 * Adapter for the service center list. Each AOnLineShowBean's type selects the row and its object
 * field holds that row's data: 1 is a tip row with a String, 2 a section title with a String, 3 a
 * custom-info card with a CustomListBean.CustomInfo. getItemViewType reads the type,
 * createItemViewHolder inflates the matching layout, and bindItem casts the item and passes it to
 * bindServiceItem. Tapping a card sends its CustomInfo to the OnCustomClickListener. The Context
 * from the constructor is used to load avatar images.
 */
package com.sydetro.caifu.servicecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.servicepeiple.AOnLineShowBean;
import com.sydetro.caifu.bean.servicepeiple.CustomListBean;
import com.sydetro.caifu.util.AppUtils;

/**
 * 服务中心页面adapter
 */

public class ServiceCenterAdapter extends BaseRecyclerAdapter {

    /**
     * Created lazily from the first parent's context and reused for later rows.
     */
    private LayoutInflater inflater;
    private OnCustomClickListener listener;
    /**
     * Used only to load avatars through AppUtils.loadCoverImage.
     */
    private Context context;

    public ServiceCenterAdapter(Context context, OnCustomClickListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public BaseViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        BaseViewHolder2 viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new TipViewHolder(
                        inflater.inflate(R.layout.item_tip, parent, false));
                break;
            case 2:
                viewHolder = new TitleViewHolder(
                        inflater.inflate(R.layout.item_title, parent, false));
                break;
            case 3:
                viewHolder = new CustomViewHolder(
                        inflater.inflate(R.layout.item_custom_info, parent, false));
                break;
        }
        return viewHolder;
    }

    public void bindServiceItem(BaseViewHolder2 viewHolder, final AOnLineShowBean data, int position) {
        // The type comes from the item, so each case's casts line up with the holder created for
        // that same type.
        int viewType = getItemViewType(position);
        // Any exception while binding, such as a ClassCastException when object does not fit the
        // type, is printed and swallowed, which can leave the row partly bound.
        try {
            switch (viewType) {
                case 1:
                    TipViewHolder tipViewHolder = (TipViewHolder) viewHolder;
                    // Tip rows need a String in object; anything else throws and lands in the
                    // catch below.
                    String content = (String) data.object;
                    tipViewHolder.iconView.setImageResource(R.drawable.icon_custom_default);
                    setTipText(tipViewHolder.contentView, content);
                    break;
                case 2:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                    String title = (String) data.object;
                    titleViewHolder.titleView.setText(title);
                    break;
                case 3:
                    CustomViewHolder customViewHolder = (CustomViewHolder) viewHolder;
                    // Card rows need a CustomInfo in object, and its fields drive the avatar, name
                    // and online state below.
                    final CustomListBean.CustomInfo info =
                            (CustomListBean.CustomInfo) data.object;
                    // An empty or null avatar falls back to the default icon, so a reused holder
                    // does not keep the previous card's picture.
                    if (!TextUtils.isEmpty(info.avatar)) {
                        AppUtils.loadCoverImage(info.avatar, customViewHolder.avatarView, context);
                    } else {
                        customViewHolder.avatarView.setImageResource(R.drawable.icon_custom_default);
                    }
                    customViewHolder.nameView.setText(info.nick_name);
                    // Only the exact string "1" counts as online. Any other value, null included,
                    // takes the offline branch, which also shows topPop.
                    if ("1".equals(info.is_online)) {
                        customViewHolder.statusIcon.setImageResource(R.drawable.icon_online);
                        customViewHolder.statusText.setText("在线");
                        customViewHolder.statusText.setTextColor(Color.parseColor("#4386c7"));
                        customViewHolder.topPop.setVisibility(View.GONE);
                    } else {
                        customViewHolder.statusIcon.setImageResource(R.drawable.icon_unline);
                        customViewHolder.statusText.setText("离线");
                        customViewHolder.statusText.setTextColor(Color.parseColor("#999999"));
                        customViewHolder.topPop.setVisibility(View.VISIBLE);
                    }
                    // The listener is set again on every bind, so a reused card reports the info
                    // it is showing now.
                    customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null && info != null) {
                                listener.onCustomClick(info);
                            }
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindItem(BaseViewHolder2 viewHolder, Object data, int position) {
        bindServiceItem(viewHolder, (AOnLineShowBean) data, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end fall back to the base adapter's default type, which is 0.
        return items != null && items.size() > position ?
                ((AOnLineShowBean) getItem(position)).type : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class TitleViewHolder extends BaseViewHolder2 {
        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.custom_list_title);
        }
    }

    public class TipViewHolder extends BaseViewHolder2 {
        public ImageView iconView;
        public TextView contentView;

        public TipViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.service_icon);
            contentView = (TextView) view.findViewById(R.id.service_conetnt);
        }
    }

    public class CustomViewHolder extends BaseViewHolder2 {
        /**
         * Holds the same view as ViewHolder.itemView, so both names point to the row root.
         */
        public View itemView;
        public ImageView avatarView;
        public TextView nameView;
        public ImageView statusIcon;
        public TextView statusText;
        public View topPop;

        public CustomViewHolder(View itemView) {
            super(itemView);
            // Keeps the field equal to the view the superclass stores, so bindServiceItem's click
            // listener lands on the whole card.
            this.itemView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.custom_icon);
            nameView = (TextView) itemView.findViewById(R.id.custom_name);
            statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
            statusText = (TextView) itemView.findViewById(R.id.status_name);
            topPop = itemView.findViewById(R.id.top_pop);
        }
    }

    //点击事件
    public interface OnCustomClickListener {
        //点击小管家
        void onCustomClick(CustomListBean.CustomInfo data);
    }

    private void setTipText(TextView contentView, String content) {
        if (!TextUtils.isEmpty(content) &&
                "null".equals(content)) {
        }
        contentView.setText("尊敬的用户您好，云帆小管家很高兴为您服务。如您有任何问题，请在下方选择小管家进行咨询，云帆在此祝您生活愉快，天天开心！");
    }
}
