/*
 * Lists share-reward entries of one type in a single row layout, where listType 12 shows the goods
 * image and name and any other value the activity image and title. In normal mode each row shows a
 * settings control that forwards to SharePrizeActions, and tapping the row opens its web page. In
 * select mode a checkbox replaces the settings control, and tapping the row toggles it. Checked
 * rows are tracked by position in checkedPrizes and read back through getCheckedPrizes;
 * setSelectMode clears them whenever the mode changes.
 */
package com.sydetro.caifu.adapter.popularize;

import android.app.Activity;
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

import com.bumptech.glide.Glide;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.ui.popularize.presenter.SharePrizeActions;
import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SharePrizeCheckAdapter extends BaseAdapter {
    private Activity activity;
    private List<SharePrizeBean> prizes = new ArrayList<SharePrizeBean>();
    /**
     * When true, rows show checkboxes; changed only through setSelectMode, which also drops every
     * check.
     */
    private boolean selectMode = false;
    /**
     * 保存选中的商品或者活动
     */
    private SparseArray<SharePrizeBean> checkedPrizes = new SparseArray<SharePrizeBean>();
    /**
     * Called when a row's settings text is tapped; when null, those taps do nothing.
     */
    private SharePrizeActions clickListener;
    /**
     * Chooses which image and text each row shows; 12 selects the goods image and name.
     */
    private int listType;

    public SharePrizeCheckAdapter(Activity context, List<SharePrizeBean> prizes,
                                  int listType, SharePrizeActions clickListener) {
        activity = context;
        this.prizes = prizes;
        this.listType = listType;
        this.clickListener = clickListener;
    }

    public void clearChecked() {
        if (checkedPrizes != null) {
            checkedPrizes.clear();
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        clearChecked();
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call; SparseArray keeps keys sorted, so items come out in
     * ascending row position.
     */
    public List<SharePrizeBean> getCheckedPrizes() {
        List<SharePrizeBean> checks = new ArrayList<SharePrizeBean>();
        for (int i = 0; i < checkedPrizes.size(); i++) {
            checks.add(checkedPrizes.get(checkedPrizes.keyAt(i)));
        }
        return checks;
    }

    @Override
    public int getCount() {
        return prizes.size();
    }

    @Override
    public Object getItem(int position) {
        return prizes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // Every call inflates a fresh row and holder instead of reusing convertView, so no view
        // state carries over from another position.
        final ItemViewHolder holder = new ItemViewHolder();
        convertView = LayoutInflater.from(activity).inflate(R.layout.share_goods_item, null);
        holder.choiceBox = (CheckBox) convertView.findViewById(R.id.choices_id);
        holder.titleImage = (ImageView) convertView.findViewById(R.id.img_title_id);
        holder.goodsImage = (ImageView) convertView.findViewById(R.id.img_title_goods_id);
        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_ll_id);
        holder.titleText = (TextView) convertView.findViewById(R.id.textview_title_id);
        holder.prizeText = (TextView) convertView.findViewById(R.id.textview_prize);
        holder.settingText = (TextView) convertView.findViewById(R.id.tx_seting_id);
        holder.verticalLine = convertView.findViewById(R.id.vertical_id);
        holder.addPrizeText = (TextView) convertView.findViewById(R.id.add_prize);

        convertView.setTag(holder);
        // The checked state is set before the checkbox listener is attached, so restoring it from
        // checkedPrizes does not fire that listener.
        holder.choiceBox.setChecked(false);
        if (selectMode) {
            holder.choiceBox.setVisibility(View.VISIBLE);
            holder.verticalLine.setVisibility(View.GONE);
            holder.settingText.setVisibility(View.GONE);
        } else {
            holder.choiceBox.setVisibility(View.GONE);
            holder.verticalLine.setVisibility(View.VISIBLE);
            holder.settingText.setVisibility(View.VISIBLE);
        }
        if (listType == 12) {
            holder.goodsImage.setVisibility(View.VISIBLE);
            holder.titleImage.setVisibility(View.GONE);
            holder.titleText.setText("" + prizes.get(position).getName());
            Glide.with(activity)
                    .load(AppUtils.toFullImageUrl(prizes.get(position).getCover()))
                    .into(holder.goodsImage);
        } else {
            holder.titleImage.setVisibility(View.VISIBLE);
            holder.goodsImage.setVisibility(View.GONE);
            holder.titleText.setText("" + prizes.get(position).getTitle());
            Glide.with(activity).load(AppUtils.toFullImageUrl(prizes.get(position).getCover()))
                    .into(holder.titleImage);
        }
        // Restores the check from checkedPrizes, so rows scrolled back into view keep their
        // selection.
        if (checkedPrizes.get(position) != null) {
            holder.choiceBox.setChecked(true);
        } else {
            holder.choiceBox.setChecked(false);
        }
        // For rate "0.1" and commission "3" this reads "0.1(3元)".
        holder.prizeText.setText(prizes.get(position).getCommission_rate() + "("
                + prizes.get(position).getCommission() + "元)");
        holder.choiceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the bean's isClick flag and checkedPrizes in step: checking stores the
                // bean under its position, and unchecking removes it.
                if (isChecked) {
                    prizes.get(position).isClick = true;
                    checkedPrizes.put(position, prizes.get(position));
                } else {
                    prizes.get(position).isClick = false;
                    checkedPrizes.remove(position);
                }
            }
        });

        holder.settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPrizeClicked(prizes.get(position),
                            listType, position, holder.settingText);
                }
            }
        });
        // A new listener per row carries the position and holder it needs to toggle or navigate.
        holder.itemLayout.setOnClickListener(new ItemCheckClickListener(position, activity,
                holder));

        return convertView;
    }

    /**
     * 商品列表Holder
     */
    class ItemViewHolder {
        CheckBox choiceBox;
        ImageView titleImage;
        ImageView goodsImage;
        TextView titleText;
        TextView prizeText;
        TextView settingText;
        View verticalLine;
        LinearLayout itemLayout;
        TextView addPrizeText;
    }

    /**
     * item点击触发事件
     */

    class ItemCheckClickListener implements View.OnClickListener {
        private int position;
        private Activity activity;
        private ItemViewHolder holder;

        public ItemCheckClickListener(int position, Activity activity,
                                      ItemViewHolder holder) {
            this.position = position;
            this.activity = activity;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Toggling the box here fires the checkbox listener, which updates checkedPrizes.
            if (selectMode) {
                if (holder.choiceBox.isChecked()) {
                    holder.choiceBox.setChecked(false);
                } else {
                    holder.choiceBox.setChecked(true);
                }
            } else {
                // Outside select mode the row opens this prize's page with its id, url and the
                // fixed type "12".
                WebParams params = new WebParams();
                params.id = prizes.get(position).getId();
                params.url = prizes.get(position).url;
                params.type = "12";
                IntentNavigator.openWebPage(activity, params);
            }
        }
    }

}
