/*
 * Adapter that shows stages as rows with a title and an icon. bindStage chooses between two paths:
 * entries missing a sid or a name get a fixed local icon and no title. All other entries get their
 * name and a remote icon loaded through Glide.
 */
package com.sydetro.caifu.ui.stagechannel.weiget;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.baselibs.glide.GlideRoundTransform;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.bellbean.FindBellBean;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class LookStageListAdapter extends BaseQuickAdapter<FindBellBean.DataBean.StageBean,BaseViewHolder> {
    public LookStageListAdapter(List data) {
        super(R.layout.stage_list_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindBellBean.DataBean.StageBean item) {
        bindStage(helper,item);
    }
    protected void bindStage(BaseViewHolder holder,FindBellBean.DataBean.StageBean bean) {

        // A null sid, a null name or an empty sid all take the fallback. In that branch the title
        // is cleared, so a recycled holder does not keep its previous title text.
        if(bean.getSid() == null || bean.getName() == null || bean.getSid().length() == 0) {
           holder.setText(R.id.stage_title_name, "");
           ImageView sid = holder.getView(R.id.stage_img);
            // The fallback drawable is set directly on the image view, replacing whatever image a
            // recycled holder showed.
            sid.setImageResource(R.drawable.look_other_stage_icon);
        }else {
            holder.setText(R.id.stage_title_name, "" + bean.getName());
            // The icon path is turned into a full URL by AppUtils.toFullImageUrl. iv_error is the
            // placeholder while loading, and GlideRoundTransform is applied with the argument 2 as
            // given.
            Glide.with(mContext).load(AppUtils.toFullImageUrl(bean.getIcon()))
                    .placeholder(R.drawable.iv_error).transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, 2)})
                    .into((ImageView) holder.getView(R.id.stage_img));
        }
    }
}
