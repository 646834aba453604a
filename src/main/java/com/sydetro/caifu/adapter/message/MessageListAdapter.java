/*
 * Shows share targets in a ListView, with an optional selection icon on each row. initView fills
 * each row according to msg_type and wires its share layout to post a Message (what 1, arg1
 * position, obj bean) to the Handler from the constructor, so selection handling happens wherever
 * that Handler is owned. After a bean's select value changes, refreshSelectIcon or
 * refreshSelectIconOffset can repaint just that row's icon; both need setListView first.
 * setSelectMode and setStageIconHidden instead redraw every row.
 */
package com.sydetro.caifu.adapter.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.messagev2.ShareBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter<ShareBean> {
    String tag = MessageListAdapter.class.getSimpleName();

    Handler handler;

    private ListView listView;

    private boolean selectMode = false;

    private boolean stageIconHidden = false;


    /**
     * The handler must be non-null before any row is clicked, since every click posts to it.
     */
    public MessageListAdapter(List<ShareBean> list, Context context, Handler handler) {
        super(list, context);
        this.handler = handler;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void refreshSelectIconOffset(ShareBean shareBean, int location) {
        if (listView == null) {
            return;
        } else {
            int first = listView.getFirstVisiblePosition();
            // child index is shifted by one from the adapter position
            View view = listView.getChildAt(location - first + 1);
            ImageView imageView = (ImageView) view.findViewById(R.id.id_iv_select_invite);
            if (shareBean.select == 0) {
                imageView.setImageResource(R.drawable.icon_invite_se);
            } else {
                imageView.setImageResource(R.drawable.icon_invite_no);
            }
        }
    }

    public void setList(List<ShareBean> list) {
        // Adopts the passed list by reference and redraws.
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.notifyDataSetChanged();
    }

    public void refreshSelectIcon(ShareBean shareBean, int location) {
        if (listView == null) {
            return;
        } else {
            int first = listView.getFirstVisiblePosition();
            // Repaints one row without notifyDataSetChanged. The child index is location minus the
            // first visible position, e.g. location 7 with first visible 4 is child 3. A row that
            // is off screen gives a null child.
            View view = listView.getChildAt(location - first);
            ImageView imageView = (ImageView) view.findViewById(R.id.id_iv_select_invite);
            // select 0 picks icon_invite_se and any other value icon_invite_no. This is the same
            // mapping initView uses, so a direct repaint matches a full rebind.
            if (shareBean.select == 0) {
                imageView.setImageResource(R.drawable.icon_invite_se);
            } else {
                imageView.setImageResource(R.drawable.icon_invite_no);
            }
        }
    }

    /**
     * Affects only msg_type 1 rows; all rows are redrawn so the visible ones update.
     */
    public void setStageIconHidden(boolean isHidden) {
        this.stageIconHidden = isHidden;
        this.notifyDataSetChanged();
    }

    @Override
    public View initView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        final ShareBean shareBean = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_messagev2_messagelist_recent_item, viewGroup, false);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.identityIcon = (ImageView) convertView.findViewById(R.id.iv_avatar_identity);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.id_iv_select_invite);
            viewHolder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.id_layout_share);
            viewHolder.serviceIcon = (ImageView) convertView.findViewById(R.id.isservice_icon);
            viewHolder.stageIcon = (ImageView) convertView.findViewById(R.id.iv_isstage);
            viewHolder.serviceIcon.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility because the row may be recycled from the other mode.
        if (selectMode) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        // The badge is reset to hidden on every bind and shown only for service "2" with is_new 0,
        // so a recycled row never keeps a stale badge.
        viewHolder.serviceIcon.setVisibility(View.GONE);
        if (shareBean.service != null && "2".equals(shareBean.service) && shareBean.is_new == 0) {
            viewHolder.serviceIcon.setVisibility(View.VISIBLE);
        }

        switch (shareBean.msg_type) {
            // msg_type 0 rows use nick_name, avatar and type and hide the stage icon; an empty
            // avatar clears the image.
            case 0:
                viewHolder.stageIcon.setVisibility(View.GONE);
                String nickName = shareBean.nick_name;
                if (!StringUtils.isEmpty(nickName)) {
                    viewHolder.nameView.setText(nickName);
                } else {
                    viewHolder.nameView.setText("");
                }
                String avatar = shareBean.avatar;
                if (!StringUtils.isEmpty(avatar)) {
                    AppUtils.loadImage(avatar, viewHolder.avatar, mContext);
                } else {
                    viewHolder.avatar.setImageDrawable(null);
                }
                String type = shareBean.type;
                if (!StringUtils.isEmpty(type)) {
                    LevelViewHelper.setLevelIcon(type, viewHolder.identityIcon);
                }
                break;
            // msg_type 1 rows use stage_name and stage_cover; the stage icon follows
            // stageIconHidden, and the identity icon is hidden.
            case 1:

                if (stageIconHidden) {
                    viewHolder.stageIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.stageIcon.setVisibility(View.VISIBLE);
                }
                viewHolder.identityIcon.setVisibility(View.GONE);
                String name = shareBean.stage_name;
                if (!StringUtils.isEmpty(name)) {
                    viewHolder.nameView.setText(name);
                }
                String stagePicture = shareBean.stage_cover;
                if (!StringUtils.isEmpty(stagePicture)) {
                    AppUtils.loadImage(stagePicture, viewHolder.avatar, mContext);
                }
                break;
        }

        if (shareBean.select == 0) {
            viewHolder.selectIcon.setImageResource(R.drawable.icon_invite_se);
        } else {
            viewHolder.selectIcon.setImageResource(R.drawable.icon_invite_no);
        }
        // A fresh listener on each bind captures this position and bean, so a recycled row reports
        // the item it currently shows.
        viewHolder.shareLayout.setOnClickListener(new ItemClickListener(
                position, shareBean
        ));


        return convertView;
    }

    public class ItemClickListener implements View.OnClickListener {

        private int position;

        private ShareBean bean;

        public ItemClickListener(int position, ShareBean bean) {
            this.position = position;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = position;
            msg.obj = bean;
            // The message is queued for the handler's thread; the receiver runs later, not inside
            // this click.
            handler.sendMessage(msg);
        }
    }

    class ViewHolder {
        ImageView avatar;
        ImageView identityIcon;
        TextView nameView;
        ImageView selectIcon;
        RelativeLayout shareLayout;
        ImageView serviceIcon;
        ImageView stageIcon;
    }
}
