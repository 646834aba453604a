/*
 * Adapter for search results that shows each QusenBean.QuestionBean as one title row. Every
 * position uses the same layout. bindItem casts the item and passes it to bindResultItem, which
 * sets the question text and a click handler that hands the bean's url to the listener from the
 * constructor.
 */
package com.sydetro.caifu.servicecenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.servicepeiple.QusenBean;

public class ResultAdapter extends BaseRecyclerAdapter {

    private LayoutInflater inflater;
    private OnResultClickListener listener;

    public ResultAdapter(OnResultClickListener listener){
        this.listener = listener;
    }

    @Override
    public BaseViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new ResultViewHolder(
                inflater.inflate(R.layout.result_item, parent, false));
    }

    public void bindResultItem(BaseViewHolder2 vh, final QusenBean.QuestionBean bean, int position){
        ResultViewHolder viewHolder = (ResultViewHolder) vh;
        // Adding to an empty string turns a null question into the text "null" instead of passing
        // null to setText.
        viewHolder.titleView.setText("" + bean.getQuestion());
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so the constructor needs a non-null listener for
                // clicks to work.
                listener.onResultClick(bean.getUrl());
            }
        });
    }

    class ResultViewHolder extends BaseViewHolder2{

        TextView titleView;

        public ResultViewHolder(View view){
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_title);
        }
    }
    @Override
    public void bindItem(BaseViewHolder2 holder, Object data, int position) {
        bindResultItem(holder, (QusenBean.QuestionBean)data, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnResultClickListener{
        void onResultClick(String url);
    }

}
