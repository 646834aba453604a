/*
 * Lists share-for-money goods and, in select mode, lets the user tick several of them. getView
 * builds each row from the SharePrizeBean at that position, choosing the cover image and title or
 * the goods image and name by type, formatting the price, and wiring a checkbox listener that
 * writes into selectedGoods keyed by row position. Row clicks go through GoodsClickListener, which
 * either toggles that checkbox, so the same listener updates the selection, or opens a web page
 * for the item. getSelectedGoods turns the position-keyed selection into a list for the caller.
 */
package com.sydetro.caifu.adapter.popularize;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享拿钱商品列表适配器
 */
public class ShareGoodsAdapter extends BaseAdapter {
    /**
     * Replaced by the caller's list in the constructor; keys in selectedGoods are indexes into it,
     * so they refer to whatever item now sits at that index if the list changes.
     */
    private List<SharePrizeBean> goods = new ArrayList<SharePrizeBean>();
    private Activity activity;
    /**
     * Switches each row between checkbox mode and the mode that shows the setting text and opens a
     * web page on click.
     */
    private boolean selectMode = true;
    /**
     * Selected beans keyed by list position; put and remove use the same key, so a position
     * appears at most once.
     */
    private SparseArray<SharePrizeBean> selectedGoods = new SparseArray<SharePrizeBean>();
    /**
     * Only the value 10 is tested: it picks the cover image and title, and any other value picks
     * the goods image and name; it is also sent as a string when the web page is opened.
     */
    private int type;

    public ShareGoodsAdapter(Activity activity, List<SharePrizeBean> goods, int type) {
        this.activity = activity;
        this.goods = goods;
        this.type = type;
    }

    /**
     * Builds a new list on each call; SparseArray keeps its keys sorted, so ticking rows 4 then 1
     * returns [item 1, item 4]. With nothing ticked the list is empty.
     */
    public List<SharePrizeBean> getSelectedGoods() {
        List<SharePrizeBean> checkGoods = new ArrayList<SharePrizeBean>();
        for (int i = 0; i < selectedGoods.size(); i++) {
            checkGoods.add(selectedGoods.get(selectedGoods.keyAt(i)));
        }
        return checkGoods;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {

        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not read, so each row's holder
        // and listeners belong to that row alone.
        GoodsViewHolder holder = new GoodsViewHolder();
        View v = LayoutInflater.from(activity).inflate(R.layout.share_goods_item, null);
        holder.checkBox = (CheckBox) v.findViewById(R.id.choices_id);
        holder.coverImage = (ImageView) v.findViewById(R.id.img_title_id);
        holder.goodsImage = (ImageView) v.findViewById(R.id.img_title_goods_id);
        holder.itemLayout = (LinearLayout) v.findViewById(R.id.item_ll_id);
        holder.titleText = (TextView) v.findViewById(R.id.textview_title_id);
        holder.prizeText = (TextView) v.findViewById(R.id.textview_prize);
        holder.settingText = (TextView) v.findViewById(R.id.tx_seting_id);
        holder.verticalLine = v.findViewById(R.id.vertical_id);
        holder.addPrizeText = (TextView) v.findViewById(R.id.add_prize);

        v.setTag(holder);
        holder.addPrizeText.setVisibility(View.GONE);
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.verticalLine.setVisibility(View.GONE);
            holder.settingText.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.settingText.setVisibility(View.VISIBLE);
        }
        if (type == 10) {
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.goodsImage.setVisibility(View.GONE);
            holder.titleText.setText("" + goods.get(position).getTitle());
            // 封面
            AppUtils.loadImage(goods.get(position).getCover(), holder.coverImage, activity);
        } else {
            holder.goodsImage.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.GONE);

            holder.titleText.setText("" + goods.get(position).getName());
            AppUtils.loadImage(goods.get(position).getCover(), holder.goodsImage, activity);
        }

        // 选中确认
        if (selectedGoods.get(position) != null) {
            // The tick is restored from selectedGoods before the listener below is attached, so
            // restoring it does not write back into the selection.
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        String prize_str = goods.get(position).getPrice();
        String prize_str2 = goods.get(position).getMin_price();
        // For example, price "99" with min_price "59" shows "¥59起"; price "99" with min_price "99"
        // or null shows "¥99"; price null with min_price "59" shows "¥59"; with both null the max
        // price is shown.
        if (prize_str != null) {
            // 有货品单一价格和价格区间，展示其一。如果两者相等则展示单一价格
            if (prize_str2 == null || prize_str.equals(prize_str2)) {
                holder.prizeText.setText("¥" + prize_str);
            } else {
                holder.prizeText.setText("¥" + prize_str2 + "起");
            }
        } else {
            if (prize_str2 != null) {
                holder.prizeText.setText("¥" + prize_str2);
            } else {
                // 只在价格区间展示默认显示最高值
                holder.prizeText.setText("¥" + goods.get(position).getMax_price());
            }
        }
        holder.prizeText.setTextColor(Color.parseColor("#f16c2f"));

        // isClick on the bean and the entry in selectedGoods change together, so they stay in step
        // for this position; unticking removes the key.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    goods.get(position).isClick = true;
                    selectedGoods.put(position, goods.get(position));
                } else {
                    goods.get(position).isClick = false;
                    selectedGoods.remove(position);
                }
            }
        });
        // The listener keeps the holder so a click can flip this row's own checkbox.
        holder.itemLayout.setOnClickListener(new GoodsClickListener(position, activity, holder));

        return v;
    }

    /**
     * 视图组件复用
     *
     */
    class GoodsViewHolder {
        TextView addPrizeText;
        CheckBox checkBox;
        ImageView goodsImage;
        TextView prizeText;
        TextView settingText;
        TextView titleText;
        View verticalLine;
        ImageView coverImage;
        LinearLayout itemLayout;
    }

    class GoodsClickListener implements View.OnClickListener {

        private Activity activity;
        private GoodsViewHolder holder;
        private int position;

        public GoodsClickListener(int position, Activity activity, GoodsViewHolder holder) {
            this.position = position;
            this.activity = activity;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Toggling the checkbox fires the listener set in getView, so the selection update
            // happens there rather than here.
            if (selectMode) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
            } else {
                // Outside select mode the item's id and url, plus the adapter type as text, for
                // example "10", are passed to the web page opener.
                WebParams info = new WebParams();
                info.id = goods.get(position).getId();
                info.url = goods.get(position).url;
                info.type = type + "";
                IntentNavigator.openWebPage(activity, info);
            }
        }

    }
}
