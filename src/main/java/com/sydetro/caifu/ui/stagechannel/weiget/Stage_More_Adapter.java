/*
 * Multi-type adapter for shop entries: each entry reports its own item type, and that value
 * selects one of two card layouts. Both types bind the same fields, namely the header icon, name,
 * intro and the covers of the first three goods. Both also register the same six child views for
 * clicks. The adapter starts with null data, which is set later through the base adapter.
 */
package com.sydetro.caifu.ui.stagechannel.weiget;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.bellbean.StageMoreShopingBean;
import com.sydetro.caifu.util.AppUtils;

public class Stage_More_Adapter extends BaseQuickAdapter<StageMoreShopingBean.SageShopBean,BaseViewHolder> {
    public Stage_More_Adapter() {
        // No single layout is given, so every entry's getItemType has to return 1 or 2, the types
        // registered below.
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<StageMoreShopingBean.SageShopBean>() {
            @Override
            protected int getItemType(StageMoreShopingBean.SageShopBean sageShopBean) {
                return resolveItemType(sageShopBean);
            }

            protected int resolveItemType(StageMoreShopingBean.SageShopBean sageShopBean) {
                // The type comes from the bean itself, not from any rule in the adapter.
                return sageShopBean.getItemType();
            }
        });
        getMultiTypeDelegate().registerItemType(1, R.layout.more_stage_item_card1_layout)
                .registerItemType(2,R.layout.more_satge_card2_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, StageMoreShopingBean.SageShopBean item) {
        bindShop(helper, item);
    }

    protected void bindShop(BaseViewHolder holder, StageMoreShopingBean.SageShopBean shopBean) {
        // The holder's view type is the registered type of the row, so the view ids looked up in
        // each case come from that row's layout.
        int type = holder.getItemViewType();
        switch (type) {
            case 1: {
                // The header icon goes through loadCoverImage, while the goods images use
                // loadImage.
                AppUtils.loadCoverImage(shopBean.getIcon(),(ImageView)holder.getView(R.id.more_stage_heard_icon),mContext);
                holder.setText(R.id.stage_more_shopping_name,""+shopBean.getName());
                holder.setText(R.id.shopping_desc,""+shopBean.getIntro());
                // Indices 0, 1 and 2 are read with no size check, so goods_list must hold at least
                // three items. A shop with two goods throws IndexOutOfBoundsException at index 2,
                // and a null list throws on the first read.
                AppUtils.loadImage(shopBean.getGoods_list().get(0).getCover(),(ImageView)holder.getView(R.id.shopping_img_first),mContext);
                AppUtils.loadImage(shopBean.getGoods_list().get(1).getCover(),(ImageView)holder.getView(R.id.shopping_img_sec),mContext);
                AppUtils.loadImage(shopBean.getGoods_list().get(2).getCover(),(ImageView)holder.getView(R.id.shopping_img_third),mContext);

                // Registering these ids lets the owner's child-click handler tell join, header
                // icon, name and each goods image apart by view id.
                holder.addOnClickListener(R.id.join_in);
                holder.addOnClickListener(R.id.more_stage_heard_icon);
                holder.addOnClickListener(R.id.stage_more_shopping_name);
                holder.addOnClickListener(R.id.shopping_img_first);
                holder.addOnClickListener(R.id.shopping_img_sec);
                holder.addOnClickListener(R.id.shopping_img_third);
            }
            break;
            case 2: {
                // The binding here matches type 1; only the inflated layout differs.
                AppUtils.loadCoverImage(shopBean.getIcon(),(ImageView)holder.getView(R.id.more_stage_heard_icon),mContext);
                holder.setText(R.id.stage_more_shopping_name,""+shopBean.getName());
                holder.setText(R.id.shopping_desc,""+shopBean.getIntro());
                AppUtils.loadImage(shopBean.getGoods_list().get(0).getCover(),(ImageView)holder.getView(R.id.shopping_img_first),mContext);
                AppUtils.loadImage(shopBean.getGoods_list().get(1).getCover(),(ImageView)holder.getView(R.id.shopping_img_sec),mContext);
                AppUtils.loadImage(shopBean.getGoods_list().get(2).getCover(),(ImageView)holder.getView(R.id.shopping_img_third),mContext);

                holder.addOnClickListener(R.id.join_in);
                holder.addOnClickListener(R.id.more_stage_heard_icon);
                holder.addOnClickListener(R.id.stage_more_shopping_name);
                holder.addOnClickListener(R.id.shopping_img_first);
                holder.addOnClickListener(R.id.shopping_img_sec);
                holder.addOnClickListener(R.id.shopping_img_third);
            }
            break;
            default:
                // Any other type binds nothing.
                break;
        }
    }
}
