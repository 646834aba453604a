/*
 * Binds a list of Stage items to rows inflated from item_select_stage_layout. Each row's
 * ViewHolder is stored in the view tag, so findViewById runs only when a row is first created and
 * a recycled row reuses the cached views. For each position it loads the icon into the cover image
 * when the icon is non-empty. It writes the name and intro, or an empty string when either is
 * missing. It then sets the service icon's visibility from type, status and is_new.
 */
package com.sydetro.caifu.adapter.stage2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class StageAdapter extends BaseListAdapter<Stage> {

	public StageAdapter(List<Stage> list, Context context) {
		super(list, context);
	}
	
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Stage stage = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_select_stage_layout, parent, false);
			holder.coverView = (ImageView) convertView.findViewById(R.id.iv_stage_cover);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_stage_name);
			holder.introView = (TextView) convertView.findViewById(R.id.tv_stage_intro);
			holder.serviceView = (ImageView) convertView.findViewById(R.id.iv_service);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = stage.getName();
		String intro = stage.getIntro();
		String icon = stage.getIcon();
		String type = stage.getType();
		String status = stage.getStatus();
		String is_new = stage.getIs_new();
		
		if (!StringUtils.isEmpty(icon)) {
			AppUtils.loadImage(icon, holder.coverView, mContext);
		}
		if (!StringUtils.isEmpty(name)) {
			holder.nameView.setText(name);
		} else {
			// The text is cleared explicitly so a recycled row doesn't keep the previous stage's
			// name. The intro below is handled the same way.
			holder.nameView.setText("");
		}
		if (!StringUtils.isEmpty(intro)) {
			holder.introView.setText(intro);
		} else {
			holder.introView.setText("");
		}
		// The service icon shows only for type "2". Any other non-empty type hides it, and an
		// empty type hides it too.
		if (!TextUtils.isEmpty(type)) {
			if ("2".equals(type)) {
				holder.serviceView.setVisibility(View.VISIBLE);
				
				// hidden again when status is "0" and is_new is "1"
				if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(is_new)) {
					// Every branch sets visibility, so a reused row never keeps the last stage's
					// state. Example: type "2", status "0", is_new "1" ends GONE, while type "2",
					// status "1", is_new "1" stays VISIBLE.
					if ("0".equals(status) && "1".equals(is_new)) {
						holder.serviceView.setVisibility(View.GONE);
					}
				}
			} else {
				holder.serviceView.setVisibility(View.GONE);
			}
		} else {
			holder.serviceView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Caches the row's four child views. It is attached with setTag when a row is created and read
	 * back with getTag when the row is reused.
	 */
	class ViewHolder {
		private ImageView coverView;
		private TextView nameView;
		private TextView introView;
		private ImageView serviceView;
	}

}
