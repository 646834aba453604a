/*
 * Shows the share-for-money activity list, where each row is either an activity card or a footer
 * row, chosen by the bean's flag. Cards with activity data are filled by bindItem, which shows
 * cover, label icon, title, stage name, original price and commission, and attaches two buttons:
 * one opens the activity page through UrlRouter, the other opens the shared ShareDialog. The
 * dialog's menu comes from shareBeans, loaded from ShareMenuRegistry for the ids in typeIds, and
 * its listener turns each chosen channel into a ShareHelper call carrying a channel number and the
 * bean. Opening the dialog requires a login token; without one the login screen opens instead.
 */
package com.sydetro.caifu.adapter.popularize;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享赚钱适配器类
 */
public class SharePrizeAdapter extends BaseListAdapter<SharePrizeBean> {

    /**
     * Used to start activities, read string resources and pass to the dialog and share calls.
     */
    private Activity activity;
    /**
     * Created only when the base class's mContext is non-null; initView inflates every row through
     * it, so it must be set before any row is built.
     */
    private LayoutInflater inflater;
    /**
     * One dialog serves the whole adapter; each share click refills its items, binds the clicked
     * bean and replaces its listener, so the most recent click decides what is shared.
     */
    private ShareDialog shareDialog;
    private List<ShareBeans> shareBeans = new ArrayList<ShareBeans>();
    // 分享操作类型
    private int[] typeIds = new int[] {
            0, 1, 2, 3, 4, 5, 6, 8
    };

    public SharePrizeAdapter(List<SharePrizeBean> list, Activity activity) {
        super(list, activity);
        this.activity = activity;
        if (mContext != null) {
            inflater = LayoutInflater.from(activity);
        }
        shareDialog = new ShareDialog(activity);
        // Fills the menu here so the first share click already has items to show.
        loadShareBeans();
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts; getItemViewType returns the bean's flag as it is, so every flag must be
        // 0 or 1 for ListView recycling to accept it.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the activity card and any other value the footer layout.
        return list.get(position).flag;
    }

    /*
     * 加载分享操作列表数据
     */
    public void loadShareBeans() {
        // Clearing first lets this run again without doubling the menu; the registry is asked for
        // the entries whose ids are listed in typeIds.
        shareBeans.clear();
        shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(typeIds));
    }

    public void addItems(List<SharePrizeBean> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Same as addItems, but hands back the adapter's own list, which now includes the new items.
     */
    public List<SharePrizeBean> appendItems(List<SharePrizeBean> items) {
        list.addAll(items);
        notifyDataSetChanged();

        return list;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        // holder stays null for footer rows, which skips all binding below.
        ViewHolder holder = null;
        final SharePrizeBean bean = list.get(position);
        if (convertView == null) {
            // A view is inflated only when none is offered for reuse; card views get a ViewHolder
            // stored as their tag and footer views get none.
            if (getItemViewType(position) == 0) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_acts_share_layout, parent, false);
                holder.actsParent = (LinearLayout) convertView.findViewById(R.id.ll_acts_parent);
                holder.noActsParent = (LinearLayout) convertView.findViewById(R.id.ll_no_acts_parent);
                holder.goH5Button = (LinearLayout) convertView.findViewById(R.id.ll_go_h5_activity);
                holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
                holder.serviceTypeView = (ImageView) convertView.findViewById(R.id.iv_service_type);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.stageNameView = (TextView) convertView.findViewById(R.id.tv_stage_name);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                holder.prizeMoneyView = (TextView) convertView.findViewById(R.id.tv_prize_money);
                holder.shareButton = (LinearLayout) convertView.findViewById(R.id.ll_go_share);
                holder.spacingView = convertView.findViewById(R.id.view_spacing);

                convertView.setTag(holder);
            } else {
                convertView = inflater.inflate(R.layout.layout_item_foot_view, parent, false);
            }
        } else {
            // ListView only offers a recycled view of the same item type, so a type-0 view here
            // always carries a ViewHolder tag.
            if (getItemViewType(position) == 0)
                holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null && getItemViewType(position) == 0) {
            // Both branches set the visibility of both parents because a recycled card may come
            // from a row in the other state.
            if (bean.isHaveActsData()) {
                holder.actsParent.setVisibility(View.VISIBLE);
                holder.noActsParent.setVisibility(View.GONE);

                bindItem(bean, holder);
            } else {
                holder.actsParent.setVisibility(View.GONE);
                holder.spacingView.setVisibility(View.GONE);
                holder.noActsParent.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /*
     * 填充数据
     */
    private void bindItem(final SharePrizeBean bean, ViewHolder holder) {
        holder.spacingView.setVisibility(View.GONE);
        // The bean's type is overwritten with 10 before binding, so every share call below sends
        // 10 as the type.
        if (bean.type != 10) {
            bean.type = 10;
        }

        // 封面
        String cover = bean.cover;
        // Image loading is skipped for an empty or null cover.
        if (!StringUtils.isEmpty(cover)) {
            AppUtils.loadImage(cover, holder.coverView, mContext);
        }
        // 类型图标
        String code_name = bean.code_name;
        DynamicHelper.setLabelIcon(mContext, holder.serviceTypeView, code_name);
        // 标题
        String title = bean.title;
        DynamicHelper.setTextSafe(holder.titleView, title);
        // [驿站名称·驿站]
        String stage_name = bean.stage_name;
        // For example, stage_name "A" is shown as "[A·驿站]".
        DynamicHelper.setTextSafe(holder.stageNameView, "[" + stage_name + "·" + "驿站" + "]");
        // 原价
        String price = bean.price;
        // An empty price clears the text so a recycled card does not keep the previous item's
        // price.
        if (!StringUtils.isEmpty(price)) {
            holder.priceView.setText("原价：" + price + "元");
        } else {
            holder.priceView.setText("");
        }
        // 佣金
        String commission = bean.commission;
        // Empty, null or exactly "0" shows the money_0 string; "12.5" shows "12.5元"; "0.00" is not
        // equal to "0" and shows "0.00元".
        if (!StringUtils.isEmpty(commission)) {
            if ("0".equals(commission)) {
                holder.prizeMoneyView.setText(activity.getResources().getString(R.string.money_0));
            } else {
                holder.prizeMoneyView.setText(commission + "元");
            }
        } else {
            holder.prizeMoneyView.setText(activity.getResources().getString(R.string.money_0));
        }

        // 跳转H5活动页
        holder.goH5Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the activity page for this bean with the type passed as the string "10".
                UrlRouter.openSharePrize(mContext, bean, "10");
            }
        });

        // 分享
        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a token the login screen opens and no dialog is shown.
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    return;
                } else {
                    // Items, bean and listener are set on the shared dialog each time, so the
                    // callbacks below act on this card's bean.
                    shareDialog.setItemsAndShow(shareBeans);
                    shareDialog.bindPrize(bean);
                    shareDialog.setShareListener(new ShareActionListener() {

                        @Override
                        public void shareCopy() {
                            // The share callbacks differ only in the channel number: copy 6, QQ 7,
                            // WX friend 1, WX circle 2, Weibo 3, QQ Zone 8, dynamic 5, friend 9;
                            // all use the bean's title, type and id.
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type,
                                    6, bean.id);
                        }

                        @Override
                        public void shareToQQ() {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type,
                                    7, bean.id);
                        }

                        @Override
                        public void shareToFriend() {
                            // Checks the token again when the channel is chosen, separately from
                            // the check made when the dialog was opened.
                            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                return;
                            }
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type,
                                    9, bean.id);
                        }

                        @Override
                        public void shareToWXFriend() {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type,
                                    1, bean.id);
                        }

                        @Override
                        public void shareToWXCircle() {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type,
                                    2, bean.id);
                        }

                        @Override
                        public void shareToWeiBo() {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type,
                                    3, bean.id);
                        }

                        @Override
                        public void shareToQQZone() {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type,
                                    8, bean.id);
                        }

                        @Override
                        public void shareToDynamic() {
                            // Same token check as shareToFriend before sharing to the dynamic
                            // channel.
                            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                return;
                            } else {
                                ShareHelper.shareForeignContent(activity, bean.title, bean.type,
                                        5, bean.id);
                            }

                        }

                        @Override
                        public void shareSaveImage() {

                        }

                        @Override
                        public void shareRefresh() {

                        }

                        @Override
                        public void shareDelete() {

                        }

                        @Override
                        public void shareCollect(int CollectState) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Views of the card layout, looked up once per inflated view and reused through the tag.
     */
    private class ViewHolder {
        private LinearLayout actsParent;
        private LinearLayout noActsParent;
        private LinearLayout goH5Button;
        private ImageView coverView;
        private ImageView serviceTypeView;
        private TextView titleView;
        private TextView stageNameView;
        private TextView priceView;
        private TextView prizeMoneyView;
        private LinearLayout shareButton;
        private View spacingView;
    }
}
