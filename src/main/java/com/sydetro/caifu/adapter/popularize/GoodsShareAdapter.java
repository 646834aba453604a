/*
 * Renders a list of goods rows that can be shared for a prize, plus footer rows, and lets a
 * signed-in user share a row through one share dialog held by the adapter. initView picks a layout
 * from each item's flag, caches child views in a holder stored as the view tag, and calls
 * bindGoods for goods rows that carry data. bindGoods fills in the text and image. It also sets
 * click listeners that open the item's page or prepare the shared dialog. On each share click, the
 * dialog receives the menu built by loadShareBeans, the clicked item and a fresh listener.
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

public class GoodsShareAdapter extends BaseListAdapter<SharePrizeBean> {
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Filled only by loadShareBeans and passed unchanged to the dialog on every share click, so
     * all rows show the same menu entries.
     */
    private List<ShareBeans> shareBeans = new ArrayList<ShareBeans>();
    //分享菜单条目
    private int[] typeIds = new int[]{0, 1, 2, 3, 4, 5, 6, 8};
    /**
     * One dialog serves every row; each share click rebinds it to the clicked item, so a callback
     * always acts on the row clicked last.
     */
    private ShareDialog shareDialog;

    /**
     * Clears the list before refilling it, so calling this again replaces the menu instead of
     * doubling its entries.
     */
    public void loadShareBeans() {
        shareBeans.clear();
        shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(typeIds));
    }

    public GoodsShareAdapter(List<SharePrizeBean> list, Activity activity) {
        super(list, activity);
        this.activity = activity;
        // The inflater is created only when the base class has set mContext; initView inflates
        // through it for every new row.
        if (mContext != null) {
            inflater = LayoutInflater.from(activity);
        }
        shareDialog = new ShareDialog(activity);
        loadShareBeans();
    }

    /**
     * Called only for flag-0 rows whose item reports goods data. It rewrites every text and
     * listener on the holder, so a recycled view shows nothing of its previous row except the
     * cover image when this row has none.
     */
    private void bindGoods(final SharePrizeBean item, final GoodsViewHolder holder) {
        holder.spacingView.setVisibility(View.GONE);
        // Forces the item's type to 12 before any listener is created, so every share call below
        // sends 12 as the content type whatever the item arrived with.
        if (item.type != 12) {
            item.type = 12;
        }
        //商品封面
        String cover = item.cover;
        if (!StringUtils.isEmpty(cover)) {
            AppUtils.loadImage(cover, holder.coverImage, mContext);
        }
        //商品名称
        String name = item.name;
        DynamicHelper.setTextSafe(holder.nameView, name);
        //驿站名
        String stage_name = item.stage_name;
        DynamicHelper.setTextSafe(holder.stageNameView, "[" + stage_name + "·驿站]");
        //商品价格
        String price = item.price;
        // Example: price "99" shows as "原价：99元". A null or empty price clears the text view.
        if (!StringUtils.isEmpty(price)) {
            holder.priceView.setText("原价：" + price + "元");
        } else {
            holder.priceView.setText("");
        }
        //奖金
        String commission = item.commission;
        // Only the exact string "0" and a null or empty value become "0.00元"; any other text is
        // shown as given, so "0.0" shows "0.0元" and "12.5" shows "12.5元".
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
                UrlRouter.openSharePrize(mContext, item, "10");
            }
        });
        //分享链接
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means no signed-in user: the click opens the login screen and the
                // dialog is never shown.
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {//去登陆
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {//分享
                    // The dialog is shown first and then bound to this item and this listener;
                    // both are replaced on every click.
                    shareDialog.setItemsAndShow(shareBeans);
                    shareDialog.bindPrize(item);
                    shareDialog.setShareListener(new ShareActionListener() {
                        @Override
                        public void shareCopy() {
                            // Each channel sends its own fixed code with the item's title, type
                            // and id: WX friend 1, WX circle 2, Weibo 3, dynamic 5, copy 6, QQ 7,
                            // QQ zone 8, friend 9.
                            ShareHelper.shareForeignContent(activity, item.title, item.type, 6, item.id);
                        }

                        // Delete, collect, refresh and save-image are required by the listener
                        // interface but do nothing for these rows.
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
                            // The token is checked again when this entry is picked, so a session
                            // that ended while the dialog was open goes to login instead of
                            // sharing.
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
    }

    /**
     * 追加成员
     *
     * @param panelList 成员
     */
    public void appendItems(List<SharePrizeBean> panelList) {
        // Adds to the list that backs the adapter and redraws at once; an empty panelList still
        // triggers a redraw.
        list.addAll(panelList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list object, not a copy, so changes the caller makes to it change
     * what the adapter shows.
     */
    public List<SharePrizeBean> appendItemsAndGet(List<SharePrizeBean> panelList) {
        list.addAll(panelList);
        notifyDataSetChanged();
        return list;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts exist, so each item's flag must be 0 or 1 for the list view to recycle rows
        // correctly.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's flag picks the layout: 0 is a goods row and any other value gets the footer
        // layout.
        return list.get(position).flag;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        SharePrizeBean item = list.get(position);

        GoodsViewHolder goodsHolder = null;
        FootViewHolder footHolder = null;
        // A new row inflates the layout for its type and stores its holder as the tag. The list
        // view passes back only views of the same type, so the casts in the reuse branch match.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                goodsHolder = new GoodsViewHolder();
                convertView = inflater.inflate(R.layout.item_goods_share_layout, parent, false);
                goodsHolder.goodsParent = (LinearLayout) convertView.findViewById(R.id.ll_goods_parent);
                goodsHolder.noGoodsParent = (LinearLayout) convertView.findViewById(R.id.ll_no_goods_parent);
                goodsHolder.goH5Goods = (LinearLayout) convertView.findViewById(R.id.ll_go_h5_goods);
                goodsHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_cover);
                goodsHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                goodsHolder.stageNameView = (TextView) convertView.findViewById(R.id.tv_stage_name);
                goodsHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                goodsHolder.prizeMoneyView = (TextView) convertView.findViewById(R.id.tv_prize_money);
                goodsHolder.shareButton = (LinearLayout) convertView.findViewById(R.id.ll_go_share);
                goodsHolder.spacingView = convertView.findViewById(R.id.view_spacing);
                convertView.setTag(goodsHolder);
            } else {
                footHolder = new FootViewHolder();
                convertView = inflater.inflate(R.layout.layout_item_foot_view, parent, false);
                convertView.setTag(footHolder);
            }
        } else {
            if (getItemViewType(position) == 0) {
                goodsHolder = (GoodsViewHolder) convertView.getTag();
            } else {
                footHolder = (FootViewHolder) convertView.getTag();
            }
        }

        // Only goods rows are bound; a footer row is returned as inflated, with nothing to fill
        // in.
        switch (getItemViewType(position)) {
            case 0://驿站商品列表
                if (null != goodsHolder) {
                    // Without goods data the row shows the empty placeholder and hides the spacer,
                    // and bindGoods is skipped.
                    if (item.isHaveGoodsData()) {
                        goodsHolder.goodsParent.setVisibility(View.VISIBLE);
                        goodsHolder.noGoodsParent.setVisibility(View.GONE);
                        bindGoods(item, goodsHolder);
                    } else {
                        goodsHolder.goodsParent.setVisibility(View.GONE);
                        goodsHolder.spacingView.setVisibility(View.GONE);
                        goodsHolder.noGoodsParent.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Child views of one goods row, looked up once in initView and reused while the view is
     * recycled.
     */
    class GoodsViewHolder {
        private LinearLayout goodsParent;
        private LinearLayout noGoodsParent;
        private LinearLayout goH5Goods;
        private ImageView coverImage;//封面
        private TextView nameView;//商品名称
        private TextView stageNameView;//驿站名称
        private TextView priceView;//商品原价
        private TextView prizeMoneyView;//奖金
        private LinearLayout shareButton;//分享
        private View spacingView;
    }

    /**
     * Has no fields; it only marks a footer view through its tag.
     */
    public class FootViewHolder {
    }
}
