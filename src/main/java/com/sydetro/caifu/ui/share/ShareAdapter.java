/*
 * Adapter that shows a list of ShareBeans as icon-and-name cells in a RecyclerView and reports
 * taps by position. The RecyclerView callbacks onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindItemViewHolder. The constructor keeps the caller's list object
 * itself, so an owner that edits that list and then calls notifyDataSetChanged changes what the
 * grid shows.
 */
package com.sydetro.caifu.ui.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.ShareBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享列表适配器
 */
public class ShareAdapter extends RecyclerView.Adapter {
	
	/**
	 * The empty list set here is replaced in the constructor by the caller's own list object.
	 */
	private List<ShareBeans> shareItems = new ArrayList<ShareBeans>();
	
	private Context context;
	
	private OnItemClickListener itemClickListener;
	
	public ShareAdapter(Context context,List<ShareBeans> shareItems){
		this.shareItems = shareItems;
		this.context = context;
	}
	
	public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.shareitem, parent, false);
		return new ItemViewHolder(view);
	}

	public void bindItemViewHolder(final ItemViewHolder holder, final int position) {
		holder.iconView.setImageResource(shareItems.get(position).getImg());
		holder.nameView.setText(shareItems.get(position).getName());
		
		// The click listener captures the position passed to this bind call and reports that
		// value.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click listener is optional; taps made before setOnItemClickListener is
				// called do nothing.
				if(itemClickListener != null){
					itemClickListener.onItemClick(holder.itemView, position);
				}
			}
		});
	}
	
	// 我的item点击事件
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	// 点击回调
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

	@Override
	public int getItemCount() {
		return this.shareItems.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// This cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
		bindItemViewHolder((ItemViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
	
	class ItemViewHolder extends RecyclerView.ViewHolder {
		
		TextView nameView;
		ImageView iconView;
		
		public ItemViewHolder(View itemView) {
			super(itemView);
			// These ids must exist in R.layout.shareitem, the layout inflated in
			// createItemViewHolder.
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			iconView = (ImageView) itemView.findViewById(R.id.img_title);
		}
		
	}

}
