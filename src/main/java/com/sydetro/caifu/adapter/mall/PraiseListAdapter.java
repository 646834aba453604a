/*
 * Binds goods records into a three-column praise list. initView inflates or reuses a single row
 * layout and keeps its child views in a PraiseHolder. bindPraiseItem then sizes the cover to a
 * shared square LayoutParams, loads it through Glide with a rounding transform, and fills name,
 * stage label and price or score.
 */
package com.sydetro.caifu.adapter.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.baselibs.glide.GlideRoundTransform;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;

import java.util.List;

public class PraiseListAdapter extends BaseListAdapter<GoodsInfo> {

    private LayoutParams layoutParams;
    private LayoutInflater inflater;

    public PraiseListAdapter(List<GoodsInfo> mList, Context mContext) {
        super(mList, mContext);
        inflater = LayoutInflater.from(mContext);
        // Side = (screen width − four 10dp gaps) / 3, for three columns. For example, at 1080px
        // and 3x density: (1080 − 120) / 3 = 320px, used for both width and height.
        int width = (CaifuApp.screenWidth - AppUtils.dpToPx(mContext, 10.0F) * 4) / 3;
        int height = (CaifuApp.screenWidth - AppUtils.dpToPx(mContext, 10.0F) * 4) / 3;
        layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
    }

    private void bindPraiseItem(PraiseHolder viewHolder, GoodsInfo item) {
        viewHolder.cover.setLayoutParams(layoutParams);
        // ----------------------------cover------------------------------
        String coverPath = item.cover;
        if (!TextUtils.isEmpty(coverPath)) {
            // Drops one leading slash before building the full URL, e.g. "/img/a.jpg" becomes
            // "img/a.jpg".
            if (coverPath.startsWith("/")) {
                coverPath = coverPath.substring(1);
            }
            Glide.with(mContext)
                    .load(AppUtils.toFullImageUrl(coverPath))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideRoundTransform(mContext, 3)})
                    .into(viewHolder.cover);
        } else {
            viewHolder.cover.setImageResource(R.drawable.iv_error);
        }
        // ----------------------------name------------------------------
        String goodsName = item.name;
        // Name and stage label are only written when non-empty; an empty value leaves whatever
        // text the row view already holds.
        if (!TextUtils.isEmpty(goodsName)) {
            viewHolder.goodsName.setText(goodsName);
        }
        // ----------------------------stage name------------------------------
        String stageName = item.stage_name;
        if (!TextUtils.isEmpty(stageName)) {
            viewHolder.stageName.setText("[" + stageName + "·" + "驿站]");
        }
        // ----------------------------price\ score------------------------
        String price = item.price;
        String score = item.score;
        // Passes the item type, score and price to DynamicHelper together with the row's reward
        // and money views.
        DynamicHelper.bindStateViews(item.type
                , score
                , price
                , viewHolder.rewardIcon
                , viewHolder.rewardNum
                , viewHolder.addView
                , viewHolder.symbol
                , viewHolder.money);
    }

    @Override
    public View initView(int i, View convertView, ViewGroup parent) {
        GoodsInfo item = list.get(i);
        PraiseHolder goodsHolder = null;
        // Child views are looked up once, when the row is inflated, and kept in the holder stored
        // as the row's tag, so reused rows skip findViewById.
        if (convertView == null) {
            goodsHolder = new PraiseHolder();
            convertView = inflater.inflate(R.layout.item_mall_choice_praise_list_layout, parent, false);
            goodsHolder.cover = (ImageView) convertView.findViewById(R.id.iv_goods_cover);
            goodsHolder.stageName = (TextView) convertView.findViewById(R.id.tv_stage_name);
            goodsHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            goodsHolder.rewardIcon = (ImageView) convertView.findViewById(R.id.iv_commidty_reward);
            goodsHolder.rewardNum = (TextView) convertView.findViewById(R.id.tv_commidty_reward_num);
            goodsHolder.addView = (TextView) convertView.findViewById(R.id.tv_add);
            goodsHolder.symbol = (TextView) convertView.findViewById(R.id.tv_symbol);
            goodsHolder.money = (TextView) convertView.findViewById(R.id.tv_commidty_money);
            convertView.setTag(goodsHolder);
        } else {
            goodsHolder = (PraiseHolder) convertView.getTag();
        }
        goodsHolder.cover.setLayoutParams(layoutParams);
        bindPraiseItem(goodsHolder, item);
        return convertView;
    }

    /**
     * Caches a row's child views; filled in initView and read by bindPraiseItem.
     */
    private class PraiseHolder {
        private ImageView cover;
        private TextView goodsName;
        private TextView stageName;

        private ImageView rewardIcon;
        private TextView rewardNum;
        private TextView addView;
        private TextView symbol;
        private TextView money;
    }
}
