/*
 * Adapter for stage rows from the stage menu data. Each row shows a rounded icon, a name cut to
 * six characters and a topic count. A service marker is driven by type, and a join button's image
 * and enabled state follow is_join. The join button is registered as a clickable child, so the
 * owner handles its taps through the base adapter's child-click callback.
 */
package com.sydetro.caifu.ui.stagechannel.weiget;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.baselibs.glide.GlideRoundTransform;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.bellbean.StageMenuBean;
import com.sydetro.caifu.util.AppUtils;

public class StageListAdapter extends BaseQuickAdapter<StageMenuBean.DataBean.StageListBean,BaseViewHolder> {

    public StageListAdapter() {
        super(R.layout.stage_item_layouts);
    }

    @Override
    protected void convert(BaseViewHolder helper, StageMenuBean.DataBean.StageListBean item) {
        bindStageList(helper, item);
    }

    protected void bindStageList(BaseViewHolder holder, StageMenuBean.DataBean.StageListBean stageListBean) {
        // The icon path is expanded to a full URL, shown with the iv_error placeholder and rounded
        // by GlideRoundTransform with the argument 3 as given.
        Glide.with(mContext).load(AppUtils.toFullImageUrl(stageListBean.getIcon())).placeholder(R.drawable.iv_error)
                .transform(new BitmapTransformation[] {new GlideRoundTransform(mContext, 3)}).into((ImageView)holder.getView(R.id.stage_img_icon));
        String name = stageListBean.getName();
        int maxLen = 6;
        // Names longer than six characters keep their first six followed by "..."; an
        // eight-character name becomes six characters plus the ellipsis. A null name is left as is
        // and shows as "null".
        if(name != null && name.length() > maxLen) {
            name = name.substring(0, maxLen) + "...";
        }
        holder.setText(R.id.stage_title_name, "" + name).setText(R.id.feisi_number, "帖子数:" + stageListBean.getTopic_num());

        // The marker is hidden first so a recycled row does not keep a visible marker; only type
        // "2" shows it, while null, "1" or any other value leave it hidden.
        holder.setVisible(R.id.seervice_img, false);
        if(stageListBean.getType() != null) {
            if("1".equals(stageListBean.getType())) {
                holder.setVisible(R.id.seervice_img, false);
            }else if("2".equals(stageListBean.getType())) {
                holder.setVisible(R.id.seervice_img, true);
            }
        }
        // The button is disabled by default and only is_join 0, showing the join icon, enables it.
        // A value of 1 shows a grey arrow and 2 a checking icon, both disabled. Any other value
        // sets no image, so a recycled holder keeps its previous one.
        holder.getView(R.id.jiaru_icon).setEnabled(false);

        if(stageListBean.getIs_join() == 0) {
            holder.setImageResource(R.id.jiaru_icon, R.drawable.icon_btn_join);
            holder.getView(R.id.jiaru_icon).setEnabled(true);
        }else if(stageListBean.getIs_join() == 1) {
            holder.setImageResource(R.id.jiaru_icon, R.drawable.right_grey_arrow);
        }else if(stageListBean.getIs_join() == 2) {
            holder.setImageResource(R.id.jiaru_icon, R.drawable.icon_btn_checking);
        }
        holder.addOnClickListener(R.id.jiaru_icon);
    }
}
