package com.sydetro.caifu.ui.mall.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mall.filter.FilterData;
import com.sydetro.caifu.bean.mall.filter.FilterEntity;

/**
 * The mall's filter bar: three titles (category, city, sort order). A tap on a title tells the
 * {@link OnFilterClickListener}; {@link #showFilterLayout(int)} opens the list of that
 * condition's options under the bar, and choosing one tells the matching listener and closes it.
 */
public class FilterView extends LinearLayout {

	public static final int CATEGORY = 0;
	public static final int CITY = 1;
	public static final int SORT = 2;

	private final TextView[] titles = new TextView[3];
	private final ListView optionList;
	private FilterData filterData;
	private int shownIndex = -1;
	private List<FilterEntity> shownOptions = new ArrayList<FilterEntity>();

	private OnFilterClickListener onFilterClickListener;
	private OnCategoryClickListener onCategoryClickListener;
	private OnCityClickListener onCityClickListener;
	private OnSortClickListener onSortClickListener;

	public FilterView(Context context) {
		this(context, null);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setBackgroundColor(Color.WHITE);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		int[] defaults = { R.string.widgets_filter_category, R.string.widgets_filter_city,
				R.string.widgets_filter_sort };
		for (int i = 0; i < 3; i++) {
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, pad, 0, pad);
			title.setSingleLine(true);
			title.setText(defaults[i]);
			title.setTextColor(Color.parseColor("#333333"));
			final int index = i;
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onFilterClickListener != null) {
						onFilterClickListener.onFilterClick(index);
					}
				}
			});
			titles[i] = title;
			bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		optionList = new ListView(context);
		optionList.setBackgroundColor(Color.WHITE);
		optionList.setVisibility(GONE);
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FilterEntity entity = shownOptions.get(position);
				for (FilterEntity e : shownOptions) {
					e.setSelected(e == entity);
				}
				int index = shownIndex;
				hideFilterLayout();
				if (index == CATEGORY && onCategoryClickListener != null) {
					onCategoryClickListener.onItemCategoryClick(entity);
				} else if (index == CITY && onCityClickListener != null) {
					onCityClickListener.onItemCityClick(entity);
				} else if (index == SORT && onSortClickListener != null) {
					onSortClickListener.onItemSortClick(entity);
				}
			}
		});
		addView(optionList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setFilterData(FilterData filterData) {
		this.filterData = filterData;
	}

	/** Opens the options of condition index (0 category, 1 city, 2 sort); again closes them. */
	public void showFilterLayout(int index) {
		if (shownIndex == index || filterData == null) {
			hideFilterLayout();
			return;
		}
		List<FilterEntity> options = index == CATEGORY ? filterData.getCategory()
				: index == CITY ? filterData.getCities() : filterData.getSorts();
		shownOptions = options != null ? options : new ArrayList<FilterEntity>();
		List<String> labels = new ArrayList<String>();
		for (FilterEntity e : shownOptions) {
			labels.add(index == CATEGORY ? e.getName() : index == CITY ? e.getCity() : e.getSort());
		}
		optionList.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, labels));
		optionList.setVisibility(VISIBLE);
		shownIndex = index;
		for (int i = 0; i < 3; i++) {
			titles[i].setTextColor(i == index ? Color.parseColor("#2f7de1") : Color.parseColor("#333333"));
		}
	}

	public void hideFilterLayout() {
		optionList.setVisibility(GONE);
		shownIndex = -1;
		for (TextView t : titles) {
			t.setTextColor(Color.parseColor("#333333"));
		}
	}

	public void setCategoryTitle(String title) {
		titles[CATEGORY].setText(title);
	}

	public void setCityTitle(String title) {
		titles[CITY].setText(title);
	}

	public void setSortTitle(String title) {
		titles[SORT].setText(title);
	}

	public void setOnFilterClickListener(OnFilterClickListener listener) {
		onFilterClickListener = listener;
	}

	public void setOnItemCategoryClickListener(OnCategoryClickListener listener) {
		onCategoryClickListener = listener;
	}

	public void setOnItemCityClickListener(OnCityClickListener listener) {
		onCityClickListener = listener;
	}

	public void setOnItemSortClickListener(OnSortClickListener listener) {
		onSortClickListener = listener;
	}

	/** A title of the bar was tapped (0 category, 1 city, 2 sort). */
	public interface OnFilterClickListener {
		void onFilterClick(int index);
	}

	public interface OnCategoryClickListener {
		void onItemCategoryClick(FilterEntity entity);
	}

	public interface OnCityClickListener {
		void onItemCityClick(FilterEntity entity);
	}

	public interface OnSortClickListener {
		void onItemSortClick(FilterEntity entity);
	}
}
