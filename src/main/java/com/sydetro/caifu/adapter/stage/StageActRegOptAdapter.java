/*
 * Shows registration options, each with an on/off switch and a pair of optional/required choices,
 * and keeps every option's isSelect string in step with the user's taps. initView builds a fresh
 * row for each position and paints it from isSelect. The switch listener and the click listeners
 * then write the new state back into the same StageActRegOpt object held in the list. The caller
 * reads the choices through getOptions, which returns that list.
 */
package com.sydetro.caifu.adapter.stage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.stagev2.StageActRegOpt;
import com.sydetro.caifu.widget.switchbtn.SwitchButton;

import java.util.List;

/**
 * @ClassName: StageActRegOptAdapter
 * @description 报名选项适配器
 */

public class StageActRegOptAdapter extends BaseListAdapter<StageActRegOpt> {

	public StageActRegOptAdapter(List<StageActRegOpt> list, Context ctx) {
		super(list, ctx);
	}

	public List<StageActRegOpt> getOptions() {
		return list;
	}

	/**
	 * Replaces the list reference instead of copying entries, then redraws all rows.
	 */
	public void setOptions(List<StageActRegOpt> options) {
		this.list = options;
		notifyDataSetChanged();
	}

	class ViewHolder {

		TextView nameView;
		SwitchButton switchButton;
		RadioButton optionalButton;
		RadioButton requiredButton;
		LinearLayout optLayout;
		LinearLayout optionalLayout;
		LinearLayout requiredLayout;

	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		final StageActRegOpt opt = list.get(position);
		ViewHolder holder = null;
		// convertView is never reused. Every call inflates a new row, so its backgrounds and
		// listeners always start from the layout's defaults.
		convertView = inflater.inflate(R.layout.activity_stage_reg_opt_item,
				parent, false);
		holder = new ViewHolder();
		holder.nameView = (TextView) convertView.findViewById(R.id.id_tv_name);
		holder.switchButton = (SwitchButton) convertView
				.findViewById(R.id.id_sb_opt);
		holder.optLayout = (LinearLayout) convertView
				.findViewById(R.id.id_layout_opt);
		holder.optionalButton = (RadioButton) convertView
				.findViewById(R.id.id_rb_optional);
		holder.requiredButton = (RadioButton) convertView
				.findViewById(R.id.id_rb_required);
		holder.optionalLayout = (LinearLayout) convertView
				.findViewById(R.id.id_layout_optional);
		holder.requiredLayout = (LinearLayout) convertView
				.findViewById(R.id.id_layout_required);

		String name = opt.name;
		if (!StringUtils.isEmpty(name)) {
			holder.nameView.setText(name);
		}
		// isSelect: "-1" off, "0" optional, "1" required
		String isSelect = opt.isSelect;
		// A null or empty isSelect leaves the switch, the panel and the radios exactly as the
		// layout inflates them.
		if (!StringUtils.isEmpty(isSelect)) {
			if (!isSelect.equals("-1")) {
				holder.switchButton.setChecked(true);
				holder.optLayout.setVisibility(View.VISIBLE);
			} else {
				holder.switchButton.setChecked(false);
				holder.optLayout.setVisibility(View.GONE);
			}
			// Only "1" and "0" repaint the radios. With "-1" the panel is hidden, so their
			// backgrounds stay as inflated.
			if ("1".equals(isSelect)) {
				holder.optionalButton
						.setBackgroundResource(R.drawable.no_selected);
				holder.requiredButton
						.setBackgroundResource(R.drawable.selected);
			} else if ("0".equals(isSelect)) {
				holder.optionalButton.setBackgroundResource(R.drawable.selected);
				holder.requiredButton
						.setBackgroundResource(R.drawable.no_selected);
			}
		}
		holder.switchButton
				.setOnCheckedChangeListener(new OptionCheckListener(opt,
						holder.optLayout));
		// Four separate listeners share the same option and radio pair, so tapping either the
		// whole layout strip or the radio itself leads to the same handling.
		holder.optionalLayout.setOnClickListener(new OptionClickListener(opt,
				holder.optionalButton, holder.requiredButton));
		holder.requiredLayout.setOnClickListener(new OptionClickListener(opt,
				holder.optionalButton, holder.requiredButton));
		holder.optionalButton.setOnClickListener(new OptionClickListener(opt,
				holder.optionalButton, holder.requiredButton));
		holder.requiredButton.setOnClickListener(new OptionClickListener(opt,
				holder.optionalButton, holder.requiredButton));
		return convertView;
	}

	/**
	 * @ClassName: OptionClickListener
	 * @description 选填/必填Radio点击事件监听器
	 */

	class OptionClickListener implements View.OnClickListener {

		RadioButton optionalButton;
		RadioButton requiredButton;
		StageActRegOpt opt;

		public OptionClickListener(StageActRegOpt opt,
				RadioButton optionalButton, RadioButton requiredButton) {
			this.opt = opt;
			this.optionalButton = optionalButton;
			this.requiredButton = requiredButton;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.id_layout_optional
					|| v.getId() == R.id.id_rb_optional) {
				// A tap acts only when the option is in the other state. For example, tapping
				// optional while isSelect is "1" sets it to "0" and swaps the backgrounds. Tapping
				// optional again while it is "0" does nothing, and neither does any tap while
				// isSelect is empty.
				if (!StringUtils.isEmpty(opt.isSelect)
						&& opt.isSelect.equals("1")) {
					this.optionalButton.setBackgroundResource(R.drawable.selected);
					this.requiredButton.setBackgroundResource(R.drawable.no_selected);
					opt.isSelect = "0";
				}
			} else if (v.getId() == R.id.id_layout_required
					|| v.getId() == R.id.id_rb_required) {
				if (!StringUtils.isEmpty(opt.isSelect)
						&& opt.isSelect.equals("0")) {
					this.requiredButton.setBackgroundResource(R.drawable.selected);
					this.optionalButton.setBackgroundResource(R.drawable.no_selected);
					opt.isSelect = "1";
				}
			}
		}

	}

	/**
	 * @ClassName: OptionCheckListener
	 * @description 选项开关选中监听器
	 */

	class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {

		LinearLayout optLinearLayout;

		StageActRegOpt opt;

		public OptionCheckListener(StageActRegOpt opt,
				LinearLayout optLinearLayout) {
			this.opt = opt;
			this.optLinearLayout = optLinearLayout;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// id_sb_opt is the only id handled; any other button falls to the default branch with
			// no change.
			switch (buttonView.getId()) {
			case R.id.id_sb_opt:
				if (isChecked) {
					this.optLinearLayout.setVisibility(View.VISIBLE);
					// Turning the switch on always resets the option to optional, because
					// switching off had already overwritten any earlier required state with "-1".
					// The redraw then repaints the radios for "0".
					opt.isSelect = "0";
					notifyDataSetChanged();
				} else {
					this.optLinearLayout.setVisibility(View.GONE);
					// Turning the switch off only hides the panel and stores "-1"; no redraw is
					// requested.
					opt.isSelect = "-1";
				}
				break;
			default:
				break;
			}
		}

	}

}
