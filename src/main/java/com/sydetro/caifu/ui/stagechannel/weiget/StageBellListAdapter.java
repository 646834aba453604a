/*
 * Multi-type adapter for category topics. Each topic's isthree flag maps it to row type 1 or 2,
 * and that type selects both the layout and the binding branch in bindTopic. Type 1 uses
 * stage_bell_first_item with one image from img. Type 2 uses stage_bell_two_item_layout with up to
 * three images from img_arr. The adapter starts with null data, which is supplied later through
 * the base adapter.
 */
package com.sydetro.caifu.ui.stagechannel.weiget;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.bellbean.FindBellBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.widget.SqureImageView;

import java.util.List;

public class StageBellListAdapter extends BaseQuickAdapter<FindBellBean.DataBean.CateTopicBean, BaseViewHolder> {

    public StageBellListAdapter() {
        // No layout id is passed here, so rows get their layouts only from the item types
        // registered below.
        super(null);

        setMultiTypeDelegate(new MultiTypeDelegate<FindBellBean.DataBean.CateTopicBean>() {
            @Override
            protected int getItemType(FindBellBean.DataBean.CateTopicBean cateTopicBean) {
                return resolveItemType(cateTopicBean);
            }

            protected int resolveItemType(FindBellBean.DataBean.CateTopicBean cateTopicBean) {
                // isthree true gives type 2, the three-image layout; false gives type 1.
                return cateTopicBean.isthree()? 2:1;
            }
        });

        // 1 and 2 are the only values resolveItemType returns, and both are registered here with
        // their layouts.
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.stage_bell_first_item)
                .registerItemType(2, R.layout.stage_bell_two_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindBellBean.DataBean.CateTopicBean item) {
        bindTopic(helper, item);
    }

    protected void bindTopic(BaseViewHolder holder, FindBellBean.DataBean.CateTopicBean cateTopicBean) {
        // The holder's view type comes from the same delegate, so each case only looks up view ids
        // that belong to its own layout.
        int type = holder.getItemViewType();
        switch (type) {
            case 1:
                // String concatenation turns a null title or stage name into the text "null"
                // rather than throwing.
                holder.setText(R.id.find_meiwen_sec_title, "" + cateTopicBean.getTitle());
                holder.setText(R.id.find_meiwen_sec_content, "" + cateTopicBean.getStage_name());
                // Type 1 reads only the single img field; img_arr is not used on this path.
                AppUtils.loadImage(cateTopicBean.getImg(), (ImageView) holder.getView(R.id.find_wenmei_scend_img), mContext);
            break;
            case 2: {
                holder.setText(R.id.stage_bell_title, "" + cateTopicBean.getTitle());
                holder.setText(R.id.stage_bell_content, "" + cateTopicBean.getStage_name());

                // Only as many image slots are loaded as there are URLs. All three slots are
                // cleared first, so unfilled slots stay empty on a recycled holder.
                ((ImageView) holder.getView(R.id.stage_bell_im1)).setImageDrawable(null);
                ((ImageView) holder.getView(R.id.stage_bell_im2)).setImageDrawable(null);
                ((ImageView) holder.getView(R.id.stage_bell_im3)).setImageDrawable(null);
                // Slots are filled from the last back to the first. With two URLs, count is 2, so
                // im3 stays cleared, im2 gets index 1 and im1 gets index 0. A null list leaves all
                // three slots empty.
                List<String> imagArray = cateTopicBean.getImg_arr();
                if (imagArray != null) {
                    int count = imagArray.size();
                    if (count > 2) {
                        AppUtils.loadImage(imagArray.get(2), (SqureImageView) holder.getView(R.id.stage_bell_im3), mContext);
                    }

                    if (count > 1) {
                        AppUtils.loadImage(imagArray.get(1), (SqureImageView) holder.getView(R.id.stage_bell_im2), mContext);
                    }

                    if (count > 0) {
                        AppUtils.loadImage(imagArray.get(0), (SqureImageView) holder.getView(R.id.stage_bell_im1), mContext);
                    }
                }
            }

            break;
            default:
                break;

        }
    }
}
