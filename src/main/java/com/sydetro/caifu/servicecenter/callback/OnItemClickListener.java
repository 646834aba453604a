/*
 * Receives a tapped list row's view holder and its adapter position.
 */
package com.sydetro.caifu.servicecenter.callback;

import com.sydetro.caifu.servicecenter.adapter.BaseRecyclerAdapter;

public interface OnItemClickListener {

	void onItemClick(BaseRecyclerAdapter.BaseViewHolder2 holder, int position);
}
