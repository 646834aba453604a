/*
 * Adapter for a flattened common-questions list in which each QuestionShowBean's type picks the
 * row: 1 a parent heading, 2 a clickable question, 3 an empty-state placeholder. getItemViewType
 * reads that type, createItemViewHolder inflates the matching layout, and bindItem casts the item
 * to QuestionShowBean and hands it to bindQuestionItem. Tapping a question passes the bean's url
 * to the OnQuestionClickListener given in the constructor. Every item in the list must therefore
 * be a QuestionShowBean.
 */
package com.sydetro.caifu.servicecenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.servicepeiple.QuestionShowBean;

/**
 * 常见问题适配器
 */

public class QuestionAdapter extends BaseRecyclerAdapter {

    /**
     * Created lazily from the first parent's context and reused for all later rows.
     */
    private LayoutInflater inflater;
    private OnQuestionClickListener listener;

    public QuestionAdapter(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    public interface OnQuestionClickListener {
        void onQuestionClick(String url);
    }


    @Override
    public BaseViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        BaseViewHolder2 viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new QuestionParentViewHolder(
                        inflater.inflate(R.layout.item_question_parent, parent, false));
                break;
            case 2:
                viewHolder = new QuestionChildViewHolder(
                        inflater.inflate(R.layout.item_question_child, parent, false));
                break;
            case 3:
                // Placeholder rows have no case in bindQuestionItem, so they keep the state set in
                // EmptyViewHolder's constructor.
                viewHolder = new EmptyViewHolder(inflater.inflate(R.layout.default_layout, parent, false));
        }
        return viewHolder;
    }

    public void bindQuestionItem(BaseViewHolder2 viewHolder, final QuestionShowBean data, int position) {
        // The type is read again from the item, so it must match the type this holder was created
        // for or the cast below throws.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                QuestionParentViewHolder parentHolder = (QuestionParentViewHolder) viewHolder;
                parentHolder.nameView.setText(data.name);
                break;
            case 2:
                final QuestionChildViewHolder childHolder = (QuestionChildViewHolder) viewHolder;
                childHolder.contentView.setText(data.name);
                // The divider shows only when the next row is also a question; for types 2, 2, 1
                // row 0 shows it and row 1 hides it because a heading follows. On the last row the
                // check is skipped.
                if (position + 1 < items.size()) {
                    if (viewType != getItemViewType(position + 1)) {
                        childHolder.lineView.setVisibility(View.GONE);
                    } else {
                        childHolder.lineView.setVisibility(View.VISIBLE);
                    }
                }
                // The click goes on the text view, not the whole row, and sends the url of the
                // item bound here.
                childHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onQuestionClick(data.url);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void bindItem(BaseViewHolder2 viewHolder, Object data, int position) {
        bindQuestionItem(viewHolder, (QuestionShowBean) data, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end fall back to the base adapter's default type, which is 0.
        return items != null && items.size() > position ?
                ((QuestionShowBean) getItem(position)).type : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    class QuestionParentViewHolder extends BaseViewHolder2 {
        public TextView nameView;

        public QuestionParentViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.quest_name);
        }
    }

    class QuestionChildViewHolder extends BaseViewHolder2 {
        public TextView contentView;
        public View lineView;

        public QuestionChildViewHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.quest_content);
            lineView = view.findViewById(R.id.view_line);
        }
    }

    class EmptyViewHolder extends BaseViewHolder2 {
        public TextView titleView;
        public ImageView iconView;

        public EmptyViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.share_default_tv);
            iconView = (ImageView) view.findViewById(R.id.share_default_img);
            // Title and icon start hidden, so the text set next stays invisible unless something
            // later makes the title visible.
            titleView.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            titleView.setText("暂无相关问题");
        }
    }

}
