package com.sydetro.caifu.adapter.apply;

import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.found.App_Apply;
import com.sydetro.caifu.util.AppUtils;

/** The promoted apps of the personal page, as grid cells: icon and name. */
public class AppApplyAdapter extends BaseListAdapter<App_Apply> {

	public AppApplyAdapter(List<App_Apply> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.widgets_grid_cell, parent, false);
		}
		App_Apply app = list.get(position);
		AppUtils.loadImage(app.getImg(), (ImageView) convertView.findViewById(R.id.widgets_cell_icon),
				mContext);
		((TextView) convertView.findViewById(R.id.widgets_cell_title)).setText(app.getName());
		return convertView;
	}
}
