/*
 * Renders a mixed list of share-for-reward entries in two row layouts: beans whose getType() is 12
 * use the goods layout, and all others use the activity layout. initView reuses a recycled row's
 * holder or builds a new one. It then shows a placeholder when the bean has no data, or hands the
 * bean to bindGoodsItem or bindActsItem. Those binders fill text and images, show a section header
 * on the first item and a spacer plus "more" link on the last, and wire clicks for the detail
 * page, the share dialog and the full list screen. The share-menu entries are loaded once in the
 * constructor, and one ShareDialog serves every row.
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

/**
 * 分享有奖列表，包含商品和活动两种条目
 */
public class SharePrizeAdapter2 extends BaseListAdapter<SharePrizeBean>
{
    /**
     * Menu entries handed to the share dialog; filled once by reloadShareBeans from the
     * constructor and reused by every row's share click.
     */
    private List<ShareBeans> shareBeans = new ArrayList<ShareBeans>();

    //分享菜单中显示的条目编号
    private int[] typeIds = new int[] {0,1,2,3,4,5,6,8};

    /**
     * Created only when the base class context is non-null; initView inflates both row layouts
     * with it.
     */
    private LayoutInflater inflater;

    /**
     * Same object as the constructor's context, kept typed as Activity for startActivity and the
     * list-screen launchers.
     */
    private Activity activity;
    /**
     * One dialog for the whole adapter; each share click refills its items, rebinds the bean and
     * replaces its listener before use.
     */
    private ShareDialog shareDialog;
    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1 so the list keeps a separate
     * recycle pool per layout.
     */
    private final int viewTypeGoods = 0;
    private final int viewTypeActs = 1;

    public SharePrizeAdapter2(List<SharePrizeBean> list, Activity mContext)
    {
        super(list, mContext);
        this.activity = mContext;
        if (this.mContext != null) inflater = LayoutInflater.from(mContext);
        this.shareDialog = new ShareDialog(mContext);
        // Loads the menu once; later share clicks reuse the cached list without asking the
        // registry again.
        reloadShareBeans();
    }

    private void reloadShareBeans()
    {
        // Clearing first keeps a rerun from appending duplicate entries.
        shareBeans.clear();
        // The registry returns the entries for typeIds; their elements are added to the adapter's
        // own list rather than keeping the returned list.
        List<ShareBeans> picFileters = ShareMenuRegistry.getInstance()
                .getShareBeans(this.typeIds);
        shareBeans.addAll(picFileters);
    }

    public void updateList(List<SharePrizeBean> list)
    {
        // Replaces the list reference rather than copying it, so later changes to the caller's
        // list show up on the next refresh.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 12 picks the goods layout and any other value the activity layout; getType() 12
        // gives viewTypeGoods (0), and 7 gives viewTypeActs (1).
        return (12 == list.get(position)
                .getType()) ? viewTypeGoods : viewTypeActs;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must equal the number of distinct values getItemViewType returns, or the list may hand
        // back a row of the wrong layout.
        return 2;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent)
    {
        final SharePrizeBean bean = list.get(position);
        int viewType = getItemViewType(position);

        GoodsViewHolder goodsHolder = null;
        ActsViewHolder actsHolder = null;

        // A fresh row gets its holder built and stored as the tag; a recycled row comes from the
        // pool of its own view type, so the tag cast in the else branch matches the layout.
        if (null == convertView)
        {
            switch (viewType)
            {
                case viewTypeGoods:
                    goodsHolder = new GoodsViewHolder();
                    convertView = inflater.inflate(R.layout.item_search_share_goods_layout, parent,false);
                    goodsHolder.goodsParent = (LinearLayout) convertView.findViewById(R.id.ll_goods_parent);
                    goodsHolder.noGoodsParent = (LinearLayout) convertView.findViewById(R.id.ll_no_goods_parent);

                    goodsHolder.goH5Layout = (LinearLayout) convertView.findViewById(R.id.ll_go_h5_goods);
                    goodsHolder.typeTab = (TextView) convertView.findViewById(R.id.tv_type_tab);
                    goodsHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_cover);
                    goodsHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    goodsHolder.stageNameText = (TextView) convertView.findViewById(R.id.tv_stage_name);
                    goodsHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                    goodsHolder.prizeMoneyText = (TextView) convertView.findViewById(R.id.tv_prize_money);
                    goodsHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_go_share);
                    goodsHolder.moreGoodsLayout = (LinearLayout) convertView.findViewById(R.id.ll_more_goods);
                    goodsHolder.spacingView = convertView.findViewById(R.id.view_spacing);
                    convertView.setTag(goodsHolder);
                    break;
                case viewTypeActs:
                    actsHolder = new ActsViewHolder();
                    convertView = inflater.inflate(R.layout.item_search_share_acts_layout, parent, false);
                    actsHolder.actsParent = (LinearLayout) convertView.findViewById(R.id.ll_acts_parent);
                    actsHolder.noActsParent = (LinearLayout) convertView.findViewById(R.id.ll_no_acts_parent);

                    actsHolder.goH5Layout = (LinearLayout) convertView.findViewById(R.id.ll_go_h5_activity);
                    actsHolder.typeTab = (TextView) convertView.findViewById(R.id.tv_type_tab);
                    actsHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_cover);
                    actsHolder.serviceTypeImage = (ImageView) convertView.findViewById(R.id.iv_service_type);
                    actsHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                    actsHolder.stageNameText = (TextView) convertView.findViewById(R.id.tv_stage_name);
                    actsHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                    actsHolder.prizeMoneyText = (TextView) convertView.findViewById(R.id.tv_prize_money);
                    actsHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_go_share);
                    actsHolder.moreActsLayout = (LinearLayout) convertView.findViewById(R.id.ll_more_activities);
                    actsHolder.spacingView = convertView.findViewById(R.id.view_spacing);
                    convertView.setTag(actsHolder);
                    break;
            }
        } else
        {
            switch (viewType)
            {
                case viewTypeGoods:
                    goodsHolder = (GoodsViewHolder) convertView.getTag();
                    break;
                case viewTypeActs:
                    actsHolder = (ActsViewHolder) convertView.getTag();
                    break;
            }
        }

        // Exactly one of the two holders is non-null here, chosen by viewType; each branch
        // switches between the content block and the empty placeholder before binding.
        switch (viewType)
        {
            case viewTypeGoods:
                // Without goods data only the placeholder is shown and nothing is bound, so the
                // hidden content may still hold a previous row's values.
                if (bean.isHaveGoodsData())
                {
                    goodsHolder.goodsParent.setVisibility(View.VISIBLE);
                    goodsHolder.noGoodsParent.setVisibility(View.GONE);
                    bindGoodsItem(bean, goodsHolder);
                } else
                {
                    goodsHolder.goodsParent.setVisibility(View.GONE);
                    goodsHolder.noGoodsParent.setVisibility(View.VISIBLE);
                }
                break;
            case viewTypeActs:
                if (bean.isHaveActsData())
                {
                    actsHolder.actsParent.setVisibility(View.VISIBLE);
                    actsHolder.noActsParent.setVisibility(View.GONE);
                    bindActsItem(bean, actsHolder);
                } else
                {
                    actsHolder.actsParent.setVisibility(View.GONE);
                    actsHolder.noActsParent.setVisibility(View.VISIBLE);
                }
                break;
        }
        return convertView;
    }

    /**
     * Caches the goods row's views so recycled rows skip findViewById.
     */
    private class GoodsViewHolder
    {
        private LinearLayout goodsParent;
        private LinearLayout noGoodsParent;
        private LinearLayout goH5Layout;
        private TextView typeTab;
        private ImageView coverImage;
        private TextView nameText;
        private TextView stageNameText;
        private TextView priceText;
        private TextView prizeMoneyText;
        private LinearLayout shareLayout;
        private LinearLayout moreGoodsLayout;
        private View spacingView;
    }

    /**
     * Same role as GoodsViewHolder for the activity layout, with a label icon and a title in place
     * of the name.
     */
    private class ActsViewHolder
    {
        private LinearLayout actsParent;
        private LinearLayout noActsParent;
        private LinearLayout goH5Layout;
        private TextView typeTab;
        private ImageView coverImage;
        private ImageView serviceTypeImage;
        private TextView titleText;
        private TextView stageNameText;
        private TextView priceText;
        private TextView prizeMoneyText;
        private LinearLayout shareLayout;
        private LinearLayout moreActsLayout;
        private View spacingView;
    }

    /**
     * Fills an activity row and sets its click handlers; each listener is recreated on every bind
     * so it captures the current bean rather than whatever the recycled row showed before.
     */
    private void bindActsItem(final SharePrizeBean bean, ActsViewHolder holder)
    {
        holder.spacingView.setVisibility(View.GONE);

        // The section tab shows only on the first activity item, so the header appears once at the
        // top of the run.
        if (bean.isActsFirst())
            holder.typeTab.setVisibility(View.VISIBLE);
        else
            holder.typeTab.setVisibility(View.GONE);

        // Only the last activity item shows the spacer and the link to the full activity list,
        // closing the section.
        if (bean.isActsLast())
        {
            holder.spacingView.setVisibility(View.VISIBLE);
            holder.moreActsLayout.setVisibility(View.VISIBLE);
        } else
        {
            holder.spacingView.setVisibility(View.GONE);
            holder.moreActsLayout.setVisibility(View.GONE);
        }

        String cover = bean.cover;
        // Clearing the image when there is no cover stops a recycled row from keeping the previous
        // bean's picture.
        if (!StringUtils.isEmpty(cover)) AppUtils.loadImage(cover, holder.coverImage, mContext);
        else holder.coverImage.setImageDrawable(null);

        String code_name = bean.code_name;
        // The label icon is chosen by DynamicHelper from code_name.
        DynamicHelper.setLabelIcon(mContext, holder.serviceTypeImage, code_name);
        String title = bean.title;
        DynamicHelper.setTextSafe(holder.titleText, title);

        String stage_name = bean.stage_name;
        DynamicHelper.setTextSafe(holder.stageNameText, stage_name);

        String price = bean.price;
        // An empty price clears the text for the same recycling reason; for price "199" the row
        // reads "原价：199元".
        if (!StringUtils.isEmpty(price)) holder.priceText.setText("原价：" + price + "元");
        else holder.priceText.setText("");

        String commission = bean.commission;
        // A commission of "15" shows as "15元"; an empty one clears the text.
        if (!StringUtils.isEmpty(commission)) holder.prizeMoneyText.setText(commission + "元");
        else holder.prizeMoneyText.setText("");

        holder.goH5Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens this bean's page through UrlRouter.
                UrlRouter.openSharePrize(mContext, bean, "10");
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The shared dialog is refilled and rebound on every click, and its listener
                // replaced, so callbacks act on this row's bean rather than the last one shared.
                shareDialog.setItemsAndShow(shareBeans);
                shareDialog.bindPrize(bean);
                // Each channel passes this bean's title, type and id plus its own channel number
                // to ShareHelper.shareForeignContent; here the dialog opens without a login check,
                // so only the in-app feed and friend channels check the token.
                shareDialog.setShareListener(new ShareActionListener()
                {
                    /**
                     * 复制
                     */
                    @Override
                    public void shareCopy()
                    {
                        ShareHelper.shareForeignContent(activity, bean.title, bean.type, 6, bean.id);
                    }

                    @Override
                    public void shareToDynamic()
                    {
                        // Posting to the in-app feed needs a login token; an empty token sends the
                        // user to the login screen instead of sharing.
                        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                        {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else
                        {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type, 5, bean.id);
                        }
                    }

                    // Collect, delete, refresh and save-image do nothing for this list.
                    @Override
                    public void shareCollect(int id){}

                    @Override
                    public void shareDelete(){}

                    @Override
                    public void shareRefresh(){}

                    @Override
                    public void shareSaveImage(){}

                    @Override
                    public void shareToWXFriend()
                    {
                        ShareHelper.shareForeignContent(activity, bean.title, bean.type, 1, bean.id);
                    }

                    @Override
                    public void shareToWXCircle()
                    {
                        ShareHelper.shareForeignContent(activity, bean.title, bean.type, 2, bean.id);
                    }

                    @Override
                    public void shareToWeiBo()
                    {
                        ShareHelper.shareForeignContent(activity, bean.title, bean.type, 3, bean.id);
                    }

                    @Override

                    public void shareToFriend()
                    {
                        // As with the feed channel, sharing to a friend needs a token and
                        // otherwise falls back to the login screen.
                        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                        {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else
                        {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type, 9, bean.id);
                        }
                    }

                    @Override
                    public void shareToQQ()
                    {
                        ShareHelper.shareForeignContent(activity, bean.title, bean.type, 7, bean.id);
                    }

                    @Override
                    public void shareToQQZone()
                    {
                        ShareHelper.shareForeignContent(activity, bean.title, bean.type, 8, bean.id);
                    }
                });
            }
        });

        holder.moreActsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the full activity list.
                ActsShareActivity.start(activity);
            }
        });
    }

    /**
     * Fills a goods row; it mirrors bindActsItem but shows the name instead of a title, has no
     * label icon, and its share button checks login before the dialog opens.
     */
    private void bindGoodsItem(final SharePrizeBean bean, GoodsViewHolder holder)
    {
        holder.spacingView.setVisibility(View.GONE);

        // Header tab only on the first goods item.
        if (bean.isGoodsFirst())
            holder.typeTab.setVisibility(View.VISIBLE);
        else
            holder.typeTab.setVisibility(View.GONE);

        // Spacer and link to the full goods list only on the last goods item.
        if (bean.isGoodsLast())
        {
            holder.spacingView.setVisibility(View.VISIBLE);
            holder.moreGoodsLayout.setVisibility(View.VISIBLE);
        } else
        {
            holder.spacingView.setVisibility(View.GONE);
            holder.moreGoodsLayout.setVisibility(View.GONE);
        }

        String cover = bean.cover;
        if (!StringUtils.isEmpty(cover)) AppUtils.loadImage(cover, holder.coverImage, mContext);
        else holder.coverImage.setImageDrawable(null);

        String name = bean.name;
        DynamicHelper.setTextSafe(holder.nameText, name);

        String stage_name = bean.stage_name;
        DynamicHelper.setTextSafe(holder.stageNameText, stage_name);

        String price = bean.price;
        if (!StringUtils.isEmpty(price)) holder.priceText.setText("原价：" + price + "元");
        else holder.priceText.setText("");

        String commission = bean.commission;
        if (!StringUtils.isEmpty(commission)) holder.prizeMoneyText.setText(commission + "元");
        else holder.prizeMoneyText.setText("");

        holder.goH5Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UrlRouter.openSharePrize(mContext, bean, "10");
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike the activity row, an empty token sends the user to login before the
                // dialog is shown at all.
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else
                {
                    shareDialog.setItemsAndShow(shareBeans);
                    shareDialog.bindPrize(bean);
                    // Same channel numbers as in bindActsItem; the feed and friend channels check
                    // the token again when the channel is picked.
                    shareDialog.setShareListener(new ShareActionListener()
                    {
                        /**
                         * 复制
                         */
                        @Override
                        public void shareCopy()
                        {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type, 6, bean.id);
                        }

                        @Override
                        public void shareToDynamic()
                        {
                            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                            {
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else
                            {
                                ShareHelper.shareForeignContent(activity, bean.title, bean.type, 5, bean.id);
                            }
                        }

                        @Override
                        public void shareCollect(int id){}

                        @Override
                        public void shareDelete(){}

                        @Override
                        public void shareRefresh(){}

                        @Override
                        public void shareSaveImage(){}

                        @Override
                        public void shareToWXFriend()
                        {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type, 1, bean.id);
                        }

                        @Override
                        public void shareToWXCircle()
                        {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type, 2, bean.id);
                        }

                        @Override
                        public void shareToWeiBo()
                        {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type, 3, bean.id);
                        }

                        @Override
                        public void shareToFriend()
                        {
                            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                            {
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            } else
                            {
                                ShareHelper.shareForeignContent(activity, bean.title, bean.type, 9, bean.id);
                            }
                        }

                        @Override
                        public void shareToQQ()
                        {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type, 7, bean.id);
                        }

                        @Override
                        public void shareToQQZone()
                        {
                            ShareHelper.shareForeignContent(activity, bean.title, bean.type, 8, bean.id);
                        }
                    });
                }
            }
        });

        holder.moreGoodsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the full goods list.
                GoodsShareActivity.launch(activity);
            }
        });
    }
}
