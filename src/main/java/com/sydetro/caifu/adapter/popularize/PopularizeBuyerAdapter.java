/*
 * Renders a mixed list of prize-sharing rows, where a row whose getType() is 12 is shown as a
 * goods row and every other row as an activity row. initView chooses the layout from
 * getItemViewType, keeps the child views in a holder stored as the view tag, and hands rows that
 * carry data to bindGoods or bindActs. The item's first/last flags decide whether a row shows a
 * section heading or a "more" link and a spacer, so one list can show a goods section followed by
 * an activities section. Both bind methods fill text and images and set click listeners. Their
 * share click opens one dialog owned by the adapter, and it only opens when a token is present.
 * setList swaps the whole data set.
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
import com.sydetro.caifu.ui.popularize.popularize_buyers.ActsShareActivity;
import com.sydetro.caifu.ui.popularize.popularize_buyers.GoodsShareActivity;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class PopularizeBuyerAdapter extends BaseListAdapter<SharePrizeBean> {
    private Activity activity;
    private LayoutInflater inflater;

    private List<ShareBeans> shareBeans = new ArrayList<ShareBeans>();
    //分享菜单条目
    private int[] typeIds = new int[]{0, 1, 2, 3, 4, 5, 6, 8};
    /**
     * One dialog is shared by goods and activity rows alike; every share click resets its menu,
     * item and listener, so callbacks always refer to the row clicked last.
     */
    private ShareDialog shareDialog;

    /**
     * Clears before refilling so repeated calls replace the menu entries instead of adding them
     * twice.
     */
    public void loadShareBeans() {
        shareBeans.clear();
        shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(typeIds));
    }

    public PopularizeBuyerAdapter(List<SharePrizeBean> list, Activity activity) {
        super(list, activity);
        this.activity = activity;
        // The inflater is created only when the base class has set mContext; both row layouts are
        // inflated through it.
        if (mContext != null) {
            inflater = LayoutInflater.from(activity);
        }
        shareDialog = new ShareDialog(activity);
        loadShareBeans();
    }

    /**
     * Fills a goods row that has data: heading, "more goods" link, cover, name, station, price and
     * prize, plus the click listeners for the page, share and more-goods actions.
     */
    private void bindGoods(final SharePrizeBean item, final GoodsViewHolder holder) {
        // The spacer is hidden first and then set again by the last-item check below, so it ends
        // up visible only on the last goods row.
        holder.spacingView.setVisibility(View.GONE);
        // A row that is both first and last, such as a section with a single item, shows the
        // heading, the "more goods" link and the spacer together.
        if (item.isGoodsFirst()) {//加类别栏
            holder.typeTab.setVisibility(View.VISIBLE);
        } else {
            holder.typeTab.setVisibility(View.GONE);
        }
        if (item.isGoodsLast()) {//加更多商品
            holder.moreGoods.setVisibility(View.VISIBLE);
            holder.spacingView.setVisibility(View.VISIBLE);
        } else {
            holder.moreGoods.setVisibility(View.GONE);
            holder.spacingView.setVisibility(View.GONE);
        }
        //商品封面
        String cover = item.cover;
        // An empty cover starts no image load at all.
        if (!StringUtils.isEmpty(cover)) {
            AppUtils.loadImage(cover, holder.coverImage, mContext);
        }
        //商品名称
        String name = item.name;
        DynamicHelper.setTextSafe(holder.nameView, name);
        //驿站名
        String stage_name = item.stage_name;
        // The brackets and suffix are added before setTextSafe, so the view always gets non-empty
        // text; an empty stage_name shows "[·驿站]".
        DynamicHelper.setTextSafe(holder.stageNameView, "[" + stage_name + "·驿站]");
        //商品价格
        String price = item.price;
        if (!StringUtils.isEmpty(price)) {
            // Example: price "99" shows as "原价：99元". An empty price clears the text.
            holder.priceView.setText("原价：" + price + "元");
        } else {
            holder.priceView.setText("");
        }
        //奖金
        String commission = item.commission;
        // Only the exact string "0" and an empty value become "0.00元"; other text is kept as
        // given, so "8" shows "8元" and "0.0" shows "0.0元".
        if (!StringUtils.isEmpty(commission)) {
            if ("0".equals(commission)) {
                holder.prizeMoneyView.setText("0.00元");
            } else {
                holder.prizeMoneyView.setText(commission + "元");
            }
        } else {
            holder.prizeMoneyView.setText("0.00元");
        }
        //跳转H5页面
        holder.goH5Goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the item's page through UrlRouter, with the fixed argument "10"; this
                // needs no sign-in, unlike sharing.
                UrlRouter.openSharePrize(mContext, item, "10");
            }
        });
        //分享链接
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty token the click goes to the login screen and the dialog stays
                // closed.
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {//去登陆
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {//分享
                    // Menu entries come from shareBeans as loaded in the constructor; the item and
                    // listener are bound after the dialog is shown.
                    shareDialog.setItemsAndShow(shareBeans);
                    shareDialog.bindPrize(item);
                    shareDialog.setShareListener(new ShareActionListener() {
                        @Override
                        public void shareCopy() {
                            // Each channel passes its own fixed code to ShareHelper with the
                            // item's title, type and id: WX friend 1, WX circle 2, Weibo 3,
                            // dynamic 5, copy 6, QQ 7, QQ zone 8, friend 9.
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 6, item.id);
                        }

                        @Override
                        public void shareDelete() {

                        }

                        @Override
                        public void shareCollect(int action_result) {

                        }

                        @Override
                        public void shareRefresh() {

                        }

                        @Override
                        public void shareToDynamic() {
                            // Checked again at the moment of choice, so an expired session is sent
                            // to login rather than sharing.
                            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {//去登陆
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else {//分享
                                ShareHelper.shareForeignContent(activity, item.title, item.type, 5, item.id);
                            }
                        }

                        @Override
                        public void shareToFriend() {
                            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {//去登陆
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else {//分享
                                ShareHelper.shareForeignContent(activity, item.title, item.type, 9, item.id);
                            }
                        }

                        @Override
                        public void shareToQQ() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 7, item.id);
                        }

                        @Override
                        public void shareToQQZone() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 8, item.id);
                        }

                        @Override
                        public void shareToWXCircle() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 2, item.id);
                        }

                        @Override
                        public void shareToWXFriend() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 1, item.id);
                        }

                        @Override
                        public void shareToWeiBo() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 3, item.id);
                        }

                        @Override
                        public void shareSaveImage() {

                        }
                    });
                }
            }
        });
        //更多商品
        holder.moreGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods list screen; this listener is set on every goods row, but the
                // link is visible only on the last one.
                GoodsShareActivity.launch(activity);
            }
        });
    }

    /**
     * Mirrors bindGoods for activity rows. It uses the title instead of the name and adds a
     * service-type icon derived from code_name, and its heading and "more" link follow the acts
     * first/last flags.
     */
    private void bindActs(final SharePrizeBean item, final ActViewHolder holder) {
        holder.spacingView.setVisibility(View.GONE);
        if (item.isActsFirst()) {//加类别栏
            holder.typeTab.setVisibility(View.VISIBLE);
        } else {
            holder.typeTab.setVisibility(View.GONE);
        }
        // The spacer ends up visible only under the last activity row, together with the "more
        // activities" link.
        if (item.isActsLast()) {//加更多活动
            holder.moreActivities.setVisibility(View.VISIBLE);
            holder.spacingView.setVisibility(View.VISIBLE);
        } else {
            holder.moreActivities.setVisibility(View.GONE);
            holder.spacingView.setVisibility(View.GONE);
        }
        //封面
        String cover = item.cover;
        if (!StringUtils.isEmpty(cover)) {
            AppUtils.loadImage(cover, holder.coverImage, mContext);
        }
        //服务类型小标签
        String code_name = item.code_name;
        // DynamicHelper chooses the icon from code_name; the adapter passes the value unchecked.
        DynamicHelper.setLabelIcon(mContext, holder.serviceTypeIcon, code_name);
        //标题
        String title = item.title;
        DynamicHelper.setTextSafe(holder.titleView, title);
        //驿站名
        String stage_name = item.stage_name;
        DynamicHelper.setTextSafe(holder.stageNameView, "[" + stage_name + "·驿站]");
        //商品价格
        String price = item.price;
        // Same rule as for goods: a non-empty price "30" reads "原价：30元", and an empty price clears
        // the text.
        if (!StringUtils.isEmpty(price)) {
            holder.priceView.setText("原价：" + price + "元");
        } else {
            holder.priceView.setText("");
        }
        //奖金
        String commission = item.commission;
        // As with goods, only an empty value or the exact "0" becomes "0.00元".
        if (!StringUtils.isEmpty(commission)) {
            if ("0".equals(commission)) {
                holder.prizeMoneyView.setText("0.00元");
            } else {
                holder.prizeMoneyView.setText(commission + "元");
            }
        } else {
            holder.prizeMoneyView.setText("0.00元");
        }
        //跳转H5页面
        holder.goH5Activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity's page with the same router call and argument as goods rows.
                UrlRouter.openSharePrize(mContext, item, "10");
            }
        });
        //分享链接
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {//去登陆
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {//分享
                    // Rebinds the shared dialog to this activity row; a goods row clicked later
                    // replaces the item and listener again.
                    shareDialog.setItemsAndShow(shareBeans);
                    shareDialog.bindPrize(item);
                    shareDialog.setShareListener(new ShareActionListener() {
                        @Override
                        public void shareCopy() {
                            // item.type is sent as stored, without being changed; a row reaches
                            // bindActs only when getType() is not 12.
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 6, item.id);
                        }

                        @Override
                        public void shareDelete() {

                        }

                        @Override
                        public void shareCollect(int action_result) {

                        }

                        @Override
                        public void shareRefresh() {

                        }

                        @Override
                        public void shareToDynamic() {
                            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {//去登陆
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else {//分享
                                ShareHelper.shareForeignContent(activity, item.title, item.type, 5, item.id);
                            }
                        }

                        @Override
                        public void shareToFriend() {
                            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {//去登陆
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else {//分享
                                ShareHelper.shareForeignContent(activity, item.title, item.type, 9, item.id);
                            }
                        }

                        @Override
                        public void shareToQQ() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 7, item.id);
                        }

                        @Override
                        public void shareToQQZone() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 8, item.id);
                        }

                        @Override
                        public void shareToWXCircle() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 2, item.id);
                        }

                        @Override
                        public void shareToWXFriend() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 1, item.id);
                        }

                        @Override
                        public void shareToWeiBo() {
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 3, item.id);
                        }

                        @Override
                        public void shareSaveImage() {

                        }
                    });
                }
            }
        });
        //更多活动
        holder.moreActivities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activities list screen; the link is visible only on the last activity
                // row.
                ActsShareActivity.start(activity);
            }
        });
    }

    /**
     * 更新列表
     *
     * @param panelList 成员
     */
    public void setList(List<SharePrizeBean> panelList) {
        // Replaces the backing list by reference, so later changes to panelList appear in the
        // adapter without a copy being taken.
        list = panelList;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Goods and activity rows use different layouts, so the list view keeps two recycle pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 12 picks the goods layout; every other value picks the activity layout, so a
        // getType() of 12 gives view type 0 and a getType() of 3 gives view type 1.
        int type = list.get(position).getType();
        if (12 == type) {
            return goodsViewType;
        } else {
            return actsViewType;
        }
    }
    /**
     * Both are final and set from literals, which makes them constant variables that the switch
     * statements in initView can use as case labels.
     */
    private final int goodsViewType = 0,actsViewType = 1;
    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        SharePrizeBean item = list.get(position);
        ActViewHolder actHolder = null;
        GoodsViewHolder goodsHolder = null;

        // Computed once and used by all three switches, so creating, reusing and binding the row
        // always agree on its type.
        int itemViewType = getItemViewType(position);
        // A new row inflates the layout for its type, looks up its children once and stores the
        // holder as the tag for later reuse.
        if (convertView == null) {
            switch (itemViewType) {
                case goodsViewType://商品
                    goodsHolder = new GoodsViewHolder();
                    convertView = inflater.inflate(R.layout.item_popularize_buyer_goods_layout, parent, false);
                    goodsHolder.goodsParent = (LinearLayout) convertView.findViewById(R.id.ll_goods_parent);
                    goodsHolder.noGoodsParent = (LinearLayout) convertView.findViewById(R.id.ll_no_goods_parent);
                    goodsHolder.goH5Goods = (LinearLayout) convertView.findViewById(R.id.ll_go_h5_goods);
                    goodsHolder.typeTab = (LinearLayout) convertView.findViewById(R.id.ll_type_tab);
                    goodsHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_cover);
                    goodsHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    goodsHolder.stageNameView = (TextView) convertView.findViewById(R.id.tv_stage_name);
                    goodsHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                    goodsHolder.prizeMoneyView = (TextView) convertView.findViewById(R.id.tv_prize_money);
                    goodsHolder.shareButton = (LinearLayout) convertView.findViewById(R.id.ll_go_share);
                    goodsHolder.moreGoods = (LinearLayout) convertView.findViewById(R.id.ll_more_goods);
                    goodsHolder.spacingView = convertView.findViewById(R.id.view_spacing);
                    convertView.setTag(goodsHolder);
                    break;
                case actsViewType:
                    actHolder = new ActViewHolder();
                    convertView = inflater.inflate(R.layout.item_popularize_buyer_act_layout, parent, false);
                    actHolder.actsParent = (LinearLayout) convertView.findViewById(R.id.ll_acts_parent);
                    actHolder.noActsParent = (LinearLayout) convertView.findViewById(R.id.ll_no_acts_parent);
                    actHolder.goH5Activity = (LinearLayout) convertView.findViewById(R.id.ll_go_h5_activity);
                    actHolder.typeTab = (LinearLayout) convertView.findViewById(R.id.ll_type_tab);
                    actHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_cover);
                    actHolder.serviceTypeIcon = (ImageView) convertView.findViewById(R.id.iv_service_type);
                    actHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    actHolder.stageNameView = (TextView) convertView.findViewById(R.id.tv_stage_name);
                    actHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                    actHolder.prizeMoneyView = (TextView) convertView.findViewById(R.id.tv_prize_money);
                    actHolder.shareButton = (LinearLayout) convertView.findViewById(R.id.ll_go_share);
                    actHolder.moreActivities = (LinearLayout) convertView.findViewById(R.id.ll_more_activities);
                    actHolder.spacingView = convertView.findViewById(R.id.view_spacing);
                    convertView.setTag(actHolder);
                    break;
            }
        } else {
            // The list view passes back only views of the same type, so the tag cast matches the
            // holder created for that type.
            switch (itemViewType) {
                case goodsViewType:
                    goodsHolder = (GoodsViewHolder) convertView.getTag();
                    break;
                case actsViewType:
                    actHolder = (ActViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (itemViewType) {
            case goodsViewType://驿站商品列表
                if (null != goodsHolder) {
                    // Without goods data only the placeholder shows; bindGoods is skipped, so the
                    // heading, links and listeners stay as the recycled view left them.
                    if (item.isHaveGoodsData()) {
                        goodsHolder.goodsParent.setVisibility(View.VISIBLE);
                        goodsHolder.noGoodsParent.setVisibility(View.GONE);
                        bindGoods(item, goodsHolder);
                    } else {
                        goodsHolder.goodsParent.setVisibility(View.GONE);
                        goodsHolder.noGoodsParent.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case actsViewType://驿站活动服务
                if (null != actHolder) {
                    // Without activity data the placeholder is shown and bindActs is skipped.
                    if (item.isHaveActsData()) {
                        actHolder.actsParent.setVisibility(View.VISIBLE);
                        actHolder.noActsParent.setVisibility(View.GONE);
                        bindActs(item, actHolder);
                    } else {
                        actHolder.actsParent.setVisibility(View.GONE);
                        actHolder.noActsParent.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * The typeTab and moreGoods fields hold the section heading and the "more" link, which only
     * the first and last goods rows show.
     */
    class GoodsViewHolder {
        private LinearLayout goodsParent;
        private LinearLayout noGoodsParent;
        private LinearLayout typeTab;
        private LinearLayout goH5Goods;
        private ImageView coverImage;//封面
        private TextView nameView;//商品名称
        private TextView stageNameView;//驿站名称
        private TextView priceView;//商品原价
        private TextView prizeMoneyView;//奖金
        private LinearLayout shareButton;//分享
        private LinearLayout moreGoods;
        private View spacingView;
    }

    /**
     * Child views of one activity row. It differs from the goods holder in having a title, a
     * service-type icon and a "more activities" link.
     */
    class ActViewHolder {
        private LinearLayout actsParent;
        private LinearLayout noActsParent;
        private LinearLayout goH5Activity;
        private LinearLayout typeTab;
        private ImageView coverImage;//封面
        private ImageView serviceTypeIcon;//服务类型小图标
        private TextView titleView;//标题
        private TextView stageNameView;//驿站名称
        private TextView priceView;//商品原价
        private TextView prizeMoneyView;//奖金
        private LinearLayout shareButton;//分享
        private LinearLayout moreActivities;
        private View spacingView;
    }
}
