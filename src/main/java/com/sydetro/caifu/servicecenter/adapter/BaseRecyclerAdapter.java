/*
 * Base RecyclerView adapter that holds a list of T and sends the framework's create and bind calls
 * to two abstract hooks. onCreateViewHolder delegates to createItemViewHolder. onBindViewHolder
 * casts the holder to BaseViewHolder2 and goes through bindViewHolder, which records the position,
 * passes the item from getItem to bindItem and attaches the optional click listener. setItems
 * swaps the list and redraws everything through notifyDataSetChanged.
 */
package com.sydetro.caifu.servicecenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.servicecenter.callback.OnItemClickListener;

import java.util.List;

/**
 * 数据显示适配器父类
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Assigned by reference in setItems, not copied; subclasses read it directly, and null counts
     * as empty.
     */
    protected List<T> items;
    protected OnItemClickListener itemClickListener;

    public abstract BaseViewHolder2 createItemViewHolder(ViewGroup parent, int viewType);

    public T getItem(int position) {
        // Returns null rather than throwing when the list is null or position is past its end, so
        // bindItem may get a null item.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public final void bindViewHolder(final BaseViewHolder2 holder, final int position) {
        // Stored before bindItem runs, so subclasses reading holder.position see this row's index.
        holder.setPosition(position);
        bindItem(holder, getItem(position), position);
        if (itemClickListener == null) return;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, not re-read on click.
                itemClickListener.onItemClick(holder, position);
            }
        });
    }

    public abstract void bindItem(BaseViewHolder2 holder, T data, int position);

    public void setItems(List<T> data) {
        items = data;
        refresh();
    }

    @Override
    public int getItemCount() {
        return items == null || items.size() <= 0 ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BaseViewHolder2) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public int position = -1;
        private SparseArray<View> views = new SparseArray<>();
        private SparseArray<Object> tags = new SparseArray<>();

        public BaseViewHolder2(View itemView) {
            super(itemView);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
