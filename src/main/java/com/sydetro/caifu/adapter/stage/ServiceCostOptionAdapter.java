/*
 * Binds a caller-owned list of ServiceCostOption entries to editable rows for price, price mark
 * and max partake count, and writes each edit straight back into the matching list element.
 * getView inflates a row once and attaches one TextWatcher to each field. On every bind it tags
 * each field with the row position, so a recycled row writes to the option it currently shows. The
 * icon on the first row asks the Handler to add an option, up to 10. Other rows remove their own
 * option here and then notify the Handler.
 */
package com.sydetro.caifu.adapter.stage;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.stagev2.ServiceCostOption;
import com.sydetro.caifu.util.DecimalInputFilter;

import java.util.List;

/**
 * @ClassName: ServiceCostOptionAdapter
 * @description 服务时发布，添加费用选项listview适配器
 */

public class ServiceCostOptionAdapter extends BaseAdapter {

	/**
	 * The same list object the caller passed in. The watchers and the remove click change it in
	 * place, and getOptions returns it as is.
	 */
	private List<ServiceCostOption> options;
	private Context context;
	private Handler handler;
	private LayoutInflater inflater;

	/**
	 * Caches the row's views on the row via setTag, so a recycled row skips the findViewById
	 * calls.
	 */
	public class ViewHolder {
		public EditText priceEdit;
		public EditText priceMarkEdit;
		public EditText maxPartakeEdit;
		public ImageView deleteIcon;
	}

	public ServiceCostOptionAdapter(List<ServiceCostOption> options,
			Context context, Handler handler) {

		this.handler = handler;
		this.options = options;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	public List<ServiceCostOption> getOptions() {
		return options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_publish_service_cost_options_layout, parent,
					false);
			holder.priceEdit = (EditText) convertView
					.findViewById(R.id.et_publish_service_price);
			holder.priceMarkEdit = (EditText) convertView
					.findViewById(R.id.et_publish_service_price_mark);
			holder.maxPartakeEdit = (EditText) convertView
					.findViewById(R.id.et_publish_service_max_partake);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.iv_del_cost_option);
			// Watchers are added only when a row is first inflated, so a recycled row keeps
			// exactly one of each. They read the position from the field's tag instead of
			// capturing it, because the row may later show another option.
			holder.priceEdit.addTextChangedListener(new PriceWatcher(holder));
			holder.priceMarkEdit.addTextChangedListener(new PriceMarkWatcher(holder));
			holder.maxPartakeEdit.addTextChangedListener(new MaxPartakeWatcher(holder));
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// These tags must be set before the setText calls below. setText fires the watchers, which
		// look up the option by this tag; with a stale tag, a recycled row would copy the new text
		// into the option it showed before.
		holder.priceEdit.setTag(position);
		holder.priceMarkEdit.setTag(position);
		holder.maxPartakeEdit.setTag(position);
		
		holder.priceEdit.setText(options.get(position).price);
		holder.priceMarkEdit.setText(options.get(position).price_mark);
		holder.maxPartakeEdit.setText(options.get(position).max_partake);
		
		// A new filter array is built and set on every bind, and only the price field gets it.
		InputFilter []filter = new InputFilter[] { new DecimalInputFilter(999999)};
		holder.priceEdit.setFilters(filter);
		
		if (position == 0) {
			holder.deleteIcon.setBackgroundResource(R.drawable.icon_circle_add);
		} else {
			holder.deleteIcon.setBackgroundResource(R.drawable.icon_circle_minus);
		}

		// first row adds an option (message 17), other rows remove theirs (message 18)
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == 0) {
					// The add path only sends the message and leaves the list unchanged, so the
					// check counts the options present now. With 9 options the message goes out;
					// with 10 the toast shows instead.
					if (options.size() < 10) {
						handler.sendEmptyMessage(17);
					} else {
						ToastUtils.show(context, "费用选项不能超过10个！");
					}
				} else {
					// Removes by object through List.remove(Object), which drops the first element
					// equal to this row's option, and only then sends the message.
					options.remove(options.get(position));
					handler.sendEmptyMessage(18);
				}

			}
		});
		return convertView;
	}
	
	/**
	 * Each watcher is tied to one ViewHolder, and so to one recycled row, for that row's whole
	 * life.
	 */
	class PriceWatcher implements TextWatcher {

		private ViewHolder holder;

		public PriceWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is stored as null, like a price never filled in, so clearing the field
			// clears the option's price and saving asks for one again. The count does the same.
			if (s != null) {
				int position = (Integer) holder.priceEdit.getTag();
				options.get(position).price = s.length() > 0 ? s.toString() : null;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
	
	/**
	 * Unlike the price and count watchers, this one keeps an empty string when the mark is cleared
	 * rather than storing null.
	 */
	class PriceMarkWatcher implements TextWatcher {

		private ViewHolder holder;

		public PriceMarkWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				int position = (Integer) holder.priceMarkEdit.getTag();
				options.get(position).price_mark = s.toString();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
	
	class MaxPartakeWatcher implements TextWatcher {

		private ViewHolder holder;

		public MaxPartakeWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				int position = (Integer) holder.maxPartakeEdit.getTag();
				options.get(position).max_partake = s.length() > 0 ? s.toString() : null;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
}
