/*
 * Renders each saved address with controls to make it the default, edit it or delete it. Making an
 * address the default and deleting one are both posted through TopicBus with one shared
 * TopicMessage, and they carry the address id. The default change is also applied to the local
 * list at once. Editing starts ActNewAddress with the bean and its position. Click listeners are
 * attached again on every bind, because a recycled row may show a different position.
 */
package com.sydetro.caifu.ui.actmall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.mallbean.ActAddressBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.actmall.ActNewAddress;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

/**
 * 收货地址管理列表：设为默认、编辑、删除
 */
@SuppressLint("InflateParams")
public class AddressManageAdapter extends BaseListAdapter<ActAddressBean> {

	private Context context;
	/**
	 * The adapter creates one message and one intent and reuses them for every row click, so each
	 * click overwrites the values the previous click set.
	 */
	private TopicMessage message;
	private Intent intent;

	public AddressManageAdapter(List<ActAddressBean> list, Context context) {
		super(list, context);
		this.context = context;

		if (message == null) {
			message = new TopicMessage();
		}

		if (intent == null) {
			intent = new Intent();
		}
	}

	class ManageViewHolder {
		TextView nameView;
		TextView phoneView;
		TextView addressView;
		ImageView defaultIcon;
		LinearLayout editLayout;
		LinearLayout deleteLayout;
		
		TextView defaultText;
		LinearLayout defaultAddressLayout;
	}

	@Override
	public View initView(final int position, View convertView, ViewGroup parent) {
		ActAddressBean uEntity = list.get(position);
		ManageViewHolder holder;
		if (convertView == null) {
			holder = new ManageViewHolder();

			convertView = inflater
					.inflate(R.layout.act_address_manage_item, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.tv_tel_num);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_address);
			
			holder.defaultIcon = (ImageView) convertView
					.findViewById(R.id.set_the_default);

			holder.editLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_edit);

			holder.deleteLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);
			
			holder.defaultText = (TextView) convertView.findViewById(R.id.check_default);
			holder.defaultAddressLayout = (LinearLayout) convertView.findViewById(R.id.set_default_address);

			convertView.setTag(holder);
		} else {
			holder = (ManageViewHolder) convertView.getTag();
		}

		// Posts the chosen id as SEND_ADDRESS_ID, then clears every "1" flag and sets this row's
		// flag, so the list shows a single default before any reply comes back. For example, rows
		// flagged "0","1","0" become "0","0","1" when the third row is tapped.
		holder.defaultAddressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//更改默认地址
				message.setTag(list.get(position).address_id);
				message.setType(TopicType.SEND_ADDRESS_ID);
				TopicBus.getInstance().postToMainThread(message);
				
				for (int i = 0; i < list.size(); i++) {
					if ("1".equals(list.get(i).is_default)) {
						list.get(i).setIs_default("0");
					}
				}
				
				list.get(position).setIs_default("1");
				
				notifyDataSetChanged();

			}
		});

		String uname = uEntity.consignee_name;
		if (!TextUtils.isEmpty(uname)) {
			holder.nameView.setText(uname);
		} else {
			holder.nameView.setText("");
		}

		String uphone = uEntity.phone;
		if (!TextUtils.isEmpty(uphone)) {
			holder.phoneView.setText(uphone);
		} else {
			holder.phoneView.setText("");
		}

		// A null part is shown as empty text.
		String uaddress = AppUtils.nullToEmpty(uEntity.province_name)
				+ AppUtils.nullToEmpty(uEntity.city_name)
				+ AppUtils.nullToEmpty(uEntity.town_name)
				+ AppUtils.nullToEmpty(uEntity.detail_address);
		holder.addressView.setText(uaddress);
		
		String isDefault = uEntity.is_default;
		// Only the exact string "1" marks a default; null, empty or "0" show the unselected icon
		// and the "设为默认" text.
		if(!TextUtils.isEmpty(isDefault) && "1".equals(isDefault)) {
			holder.defaultIcon.setBackgroundResource(R.drawable.selected);
			
			holder.defaultText.setTextColor(context.getResources().getColor(R.color.btn_back_ground));
			holder.defaultText.setText("默认地址");
		} else {
			holder.defaultIcon.setBackgroundResource(R.drawable.no_selected);
			holder.defaultText.setTextColor(context.getResources().getColor(R.color.dynamic_text_color_more_black));
			holder.defaultText.setText("设为默认");
		}
		

		// Posts the id, its default flag as the label and the position as the payload under
		// SEND_ADDRESSID_POSITION. This adapter does not remove the row itself.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				message.setTag(list.get(position).address_id);
				message.setLabel(list.get(position).is_default);
				message.setPayload(Integer.valueOf(position));
				message.setType(TopicType.SEND_ADDRESSID_POSITION);
				TopicBus.getInstance().postToMainThread(message);
			}
		});

		holder.editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActAddressBean bean = list.get(position);
				// 地址编辑
				Bundle bundle = new Bundle();
				bundle.putSerializable("addressdata", bean);
				// The shared intent keeps extras from earlier clicks, and putExtras merges into
				// them; the keys set here are overwritten each time.
				intent.putExtras(bundle);
				// The position travels as a string, so the row at index 3 is sent as "3".
				intent.putExtra("position", "" + position);
				intent.putExtra("type", "2");
				intent.setClass(context, ActNewAddress.class);
				context.startActivity(intent);

			}
		});
		
		return convertView;
	}

}
