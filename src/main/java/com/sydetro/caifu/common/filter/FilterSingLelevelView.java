/*
 * Shows a single-column filter list of FilterCustomBean items through FilterCustomAdapter and
 * keeps one selection. A tap sets isSelect to "2" on the previously tapped item and "1" on the new
 * one, refreshes the adapter and reports the item to SingleItemClickCallback.
 */
package com.sydetro.caifu.common.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.filter.FilterCustomAdapter;
import com.sydetro.caifu.bean.filter.FilterCustomBean;

import java.util.List;

public class FilterSingLelevelView extends RelativeLayout {


    final String TAG = "FilterSingLelevelView";
    private ListView mListView;
    private int mType;
    private SingleItemClickCallback mOnSelectListener;
    private FilterCustomAdapter mSingleLevelAdapter;
    /**
     * Position of the last tapped item, or -1 before the first tap.
     */
    private int index = -1;

    public interface SingleItemClickCallback {
        void onSingleItemClick(FilterCustomBean bean);
    }

    public FilterSingLelevelView(Context context, List<FilterCustomBean> mListData) {
        super(context);
        init(context, mListData);
    }

    public FilterSingLelevelView(Context context, AttributeSet attrs, List<FilterCustomBean> mListData) {
        super(context, attrs);
        init(context, mListData);
    }

    private void init(Context context, final List<FilterCustomBean> mListData) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter_layout_single_level, this, true);
        mListView = (ListView) findViewById(R.id.id_lv_single);

        mSingleLevelAdapter = new FilterCustomAdapter(mListData, context);
        mListView.setAdapter(mSingleLevelAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the two-level view, there is no repeat check: tapping the same row clears
                // and re-sets its flag and reports it again.
                if (-1 != index) {
                    FilterCustomBean child = (FilterCustomBean) parent.getAdapter().getItem(index);
                    child.isSelect = "2";
                }
                FilterCustomBean item = (FilterCustomBean) parent.getAdapter().getItem(position);
                item.isSelect = "1";
                // The adapter is notified after both flags change, so a single redraw shows the
                // move.
                mSingleLevelAdapter.notifyDataSetChanged();
                index = position;
                if (null != item) {
                    // setOnSelectListener must have been called before the first tap, because the
                    // listener is used without a null check.
                    mOnSelectListener.onSingleItemClick(item);
                }
            }
        });
    }

    public void setOnSelectListener(SingleItemClickCallback mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }
}
