/*
 * Renders a paid order's ticket codes as list rows, each showing its p_number and state. initView
 * recycles a PayQrCodeHolder from the row tag. An is_check of "1" or "2" shows a used or expired
 * badge with grey, struck-through text. Any other non-empty value hides the badge and restores the
 * normal colour without the strike-through.
 */
package com.sydetro.caifu.ui.actpay.order;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.orderbean.QrCode;

import java.util.List;

public class PayQrCodeAdapter extends BaseListAdapter<QrCode> {// 二维码的操作

	/**
	 * Kept so colours can be resolved from the activity's resources.
	 */
	private Activity activity;

	public PayQrCodeAdapter(List<QrCode> list, Activity context) {
		super(list, context);
		activity = context;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		QrCode code = list.get(position);
		PayQrCodeHolder holder;
		if (convertView == null) {
			holder = new PayQrCodeHolder();
			convertView = inflater.inflate(R.layout.act_pay_detail_qr_img_item,
					parent, false);
			holder.pNumberText = (TextView) convertView
					.findViewById(R.id.tv_p_number);
			holder.usedIcon = (ImageView) convertView
					.findViewById(R.id.iv_used);
			convertView.setTag(holder);
		} else {
			holder = (PayQrCodeHolder) convertView.getTag();
		}
		if (!TextUtils.isEmpty(code.p_number)) {
			holder.pNumberText.setText(code.p_number);
		}
		if (!TextUtils.isEmpty(code.is_check)) {
			if ("1".equals(code.is_check)) {
				holder.usedIcon.setVisibility(View.VISIBLE);
				holder.usedIcon.setBackgroundResource(R.drawable.icon_used);
				holder.pNumberText.setTextColor(activity.getResources()
						.getColor(R.color.dynamic_text_color_grey));
				TextPaint tp = holder.pNumberText.getPaint();
				// setFlags replaces the paint's whole flag set, so the strike-through
				// bit is added to the current flags.
				tp.setFlags(tp.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else if ("2".equals(code.is_check)) {
				holder.usedIcon.setVisibility(View.VISIBLE);
				holder.usedIcon.setBackgroundResource(R.drawable.icon_expired);
				holder.pNumberText.setTextColor(activity.getResources()
						.getColor(R.color.dynamic_text_color_grey));
				TextPaint tp = holder.pNumberText.getPaint();
				tp.setFlags(tp.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				// The strike-through bit is cleared here because a recycled row may still carry it
				// from a used or expired code.
				holder.usedIcon.setVisibility(View.GONE);
				holder.pNumberText.setTextColor(activity.getResources()
						.getColor(R.color.btn_back_ground));
				TextPaint tp = holder.pNumberText.getPaint();
				tp.setFlags(tp.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}

		return convertView;
	}

	/**
	 * Cached child views of one code row.
	 */
	class PayQrCodeHolder {
		TextView pNumberText;
		ImageView usedIcon;
	}

}
