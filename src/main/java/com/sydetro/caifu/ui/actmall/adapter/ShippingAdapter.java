/*
 * Renders each address in the selection list as name, phone and joined address text, and marks the
 * default one with a coloured "[默认地址]" prefix. Rows reuse their view holder through the
 * convertView tag.
 */
package com.sydetro.caifu.ui.actmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.mallbean.ActAddressBean;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

/**
 * 收货地址选择列表，默认地址前加高亮的“[默认地址]”
 */
public class ShippingAdapter extends BaseListAdapter<ActAddressBean> {

	private Context context;
	private TopicMessage message;
	private Intent intent;
	
	public ShippingAdapter(List<ActAddressBean> list, Context context) {
		super(list, context);
		this.context = context;
		
		if (message == null) {
			message = new TopicMessage();
		}
		
		if (intent == null) {
			intent = new Intent();
		}
		
	}
	class ShippingViewHolder {
		TextView nameView;
		TextView phoneView;
		TextView addressView;
	}
	
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		ActAddressBean uEntity  = list.get(position);
		ShippingViewHolder holder;
		if(convertView == null)	{
			holder = new ShippingViewHolder();
			
			convertView = inflater.inflate(R.layout.act_shipping_item,null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.tv_tel_num);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			
			convertView.setTag(holder);
		}else {
			holder = (ShippingViewHolder) convertView.getTag();
		}
		
		// A missing name or phone is shown as empty text, so a recycled row never keeps the
		// previous row's value.
		String uname = uEntity.consignee_name;
		if(!TextUtils.isEmpty(uname)) {
			holder.nameView.setText(uname);
		} else {
			holder.nameView.setText("");
		}
		
		String uphone = uEntity.phone;
		if(!TextUtils.isEmpty(uphone)) {
			holder.phoneView.setText(uphone);
		} else {
			holder.phoneView.setText("");
		}
		
		// A null part is shown as empty text.
		String uaddress = AppUtils.nullToEmpty(uEntity.province_name)
                + AppUtils.nullToEmpty(uEntity.city_name)
                + AppUtils.nullToEmpty(uEntity.town_name)
                + AppUtils.nullToEmpty(uEntity.detail_address);
		
		// The prefixed text is built for every row but used only for a default row. Other rows
		// show the plain address with no prefix, and only the exact string "1" counts as default.
		SpannableStringBuilder addressStr = new SpannableStringBuilder("[默认地址]" + uaddress);
		ForegroundColorSpan styleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.btn_back_ground));
		
		
		String isDefault = uEntity.is_default;
		if(!TextUtils.isEmpty(isDefault) && "1".equals(isDefault)) {
			// The span covers only the six characters of the prefix. For example, province "A",
			// city "B", town null and detail "D" give "ABD", shown as "[默认地址]ABD" with only the
			// prefix coloured.
			addressStr.setSpan(styleSpan, 0, "[默认地址]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.addressView.setText(addressStr);
		} else {
			holder.addressView.setText(uaddress);
		}
		
		return convertView;
	}

}
