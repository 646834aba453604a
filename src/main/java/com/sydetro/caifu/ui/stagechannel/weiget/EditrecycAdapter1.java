/*
 * Draggable adapter over the same stage category type, but with the item_recyc_back_layout row.
 * Each bound row only gets an empty tv_info text.
 */
package com.sydetro.caifu.ui.stagechannel.weiget;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.bellbean.FindBellBean;

import java.util.List;

public class EditrecycAdapter1 extends BaseItemDraggableAdapter<FindBellBean.DataBean.StageCateBean,BaseViewHolder> {

    public EditrecycAdapter1(List data) {
        super(R.layout.item_recyc_back_layout,data);

    }

    @Override
    protected void convert(BaseViewHolder helper, FindBellBean.DataBean.StageCateBean item) {
                bindEmptyItem(helper, item);
    }

    /**
     * The category argument is not read; the text is cleared whatever the item holds.
     */
    protected void bindEmptyItem(BaseViewHolder holder,FindBellBean.DataBean.StageCateBean cates) {
        holder.setText(R.id.tv_info, "");
    }
}
