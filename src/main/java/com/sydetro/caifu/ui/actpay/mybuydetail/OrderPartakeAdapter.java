/*
 * Lists an order's participant entries, one row per PartakeInfoBean, each with a name label and
 * its content. getView reuses a row through the ItemHolder stored as its tag and inflates
 * order_item only when no view is passed in.
 */
package com.sydetro.caifu.ui.actpay.mybuydetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.OrderDetail;

import java.util.List;

public class OrderPartakeAdapter extends BaseAdapter {

	private List<OrderDetail.PartakeInfoBean> partakeList;
	private Context context;

	public OrderPartakeAdapter(List<OrderDetail.PartakeInfoBean> partakeList,
			Context context) {
		this.partakeList = partakeList;
		this.context = context;
	}

	public int getCount() {
		// A null list reports zero rows, so the list shows empty.
		if (partakeList == null) {
			return 0;
		} else {
			return partakeList.size();
		}
	}

	public Object getItem(int position) {
		return partakeList.get(position);
	}

	public long getItemId(int position) {
		// The position also serves as the row id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item, parent, false);
			holder = new ItemHolder();
			holder.bind(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		OrderDetail.PartakeInfoBean partake = partakeList.get(position);
		// A null name blanks the label and a null content shows "未填写", so a reused row never keeps
		// text from an earlier entry.
		if (partake.getName() != null) {
			holder.nameText.setText(partake.getName() + ":");
		} else {
			holder.nameText.setText("");
		}					
		if (partake.getContent() != null) {
			holder.contentText.setText(""+partake.getContent());
		} else {
			holder.contentText.setText("未填写");
		}
		return convertView;
	}

	class ItemHolder {
		TextView nameText;
		TextView contentText;

		public void bind(View itemView) {
			nameText = (TextView) itemView.findViewById(R.id.name_te);
			// The content text is bound to tv_buy_user_name inside order_item.
			contentText = (TextView) itemView.findViewById(R.id.tv_buy_user_name);
		}
	}

}
