/*
 * Binds goods records into rows of a BaseQuickAdapter list. convert, called for each row being
 * shown, delegates to bindItem, which fills the cover, name, stage label and price or score views
 * fetched from the view holder.
 */
package com.sydetro.caifu.adapter.mall;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;

public class MallChoiceGoodLetterAdapter extends
        BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    private LinearLayout.LayoutParams layoutParams;

    protected void bindItem(BaseViewHolder viewHolder, GoodsInfo item) {
        String coverPath = item.cover;
        // The cover keeps its inflated size unless layoutParams has been set.
        if (layoutParams != null) {
            viewHolder.getView(R.id.iv_goods_cover).setLayoutParams(layoutParams);
        }
        // An empty or null cover path shows the error drawable instead of starting a load.
        if (!TextUtils.isEmpty(coverPath)) {
            AppUtils.loadImage(coverPath, (ImageView) viewHolder.getView(R.id.iv_goods_cover), mContext);
        } else {
            ((ImageView) viewHolder.getView(R.id.iv_goods_cover)).setImageResource(R.drawable.iv_error);
        }
        // Name and stage label are written on every bind, whatever their values.
        viewHolder.setText(R.id.tv_goods_name, "" + item.name)
                .setText(R.id.tv_stage_name, "[" + item.stage_name + "·驿站]");
        String price = item.price;
        String score = item.score;
        final String goodsType = item.type;
        // Passes type, score and price to DynamicHelper together with the row's five reward and
        // money views.
        DynamicHelper.bindStateViews(goodsType, score, price
                , ((ImageView) viewHolder.getView(R.id.iv_commidty_reward))
                , ((TextView) viewHolder.getView(R.id.tv_commidty_reward_num))
                , ((TextView) viewHolder.getView(R.id.tv_add))
                , ((TextView) viewHolder.getView(R.id.tv_symbol))
                , ((TextView) viewHolder.getView(R.id.tv_commidty_money)));

    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        bindItem(helper, item);
    }

    /**
     * Protected, so it can only be created from this package or by a subclass.
     */
    protected MallChoiceGoodLetterAdapter() {
        super(0);
    }
}
