/*
 * Draggable list adapter that shows each stage category's alias name in an item_recycler row.
 * convert hands every row to bindStageCate, which picks a text size from the name length before
 * setting the text, so longer names get smaller text.
 */
package com.sydetro.caifu.ui.stagechannel.weiget;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.bellbean.FindBellBean;

import java.util.List;

public class EditrecycAdapter extends BaseItemDraggableAdapter<FindBellBean.DataBean.StageCateBean,BaseViewHolder> {
    public EditrecycAdapter(List data) {
        super(R.layout.item_recycler,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindBellBean.DataBean.StageCateBean item) {
        bindStageCate(helper, item);
    }

    protected void bindStageCate(BaseViewHolder holder, FindBellBean.DataBean.StageCateBean cate) {
        // Aliases of three or more characters get size 13 and shorter ones get 15, so a
        // four-character alias shows at 13. Both branches set the size, so a recycled row never
        // keeps the previous size; a null alias throws here.
        if(cate.getAlias_name().length() > 2) {
            TextView tv = (TextView) holder.getView(R.id.tv_info) ;
            tv.setTextSize(13);
        }else {
            TextView tv = (TextView) holder.getView(R.id.tv_info) ;
            tv.setTextSize(15);
        }
        holder.setText(R.id.tv_info, cate.getAlias_name());
    }
}
