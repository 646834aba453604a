/*
 * Binds a list of BankBean entries to rows of the mybankitem layout, one card per row, and masks
 * the holder name and card number before display. The adapter keeps the caller's list as given and
 * reads it on each getCount and getView call, so changes to that list show once the list view
 * refreshes.
 */
package com.sydetro.caifu.adapter.purse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mypures.BankBean;
import com.sydetro.caifu.util.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends BaseAdapter {
	private List<BankBean> bankList = new ArrayList<BankBean>();
	private TextView nameView, bankNameView, bankNumView;
	private Context context;

	public BankCardAdapter(Context context, List<BankBean> bankList) {
		super();
		this.bankList = bankList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mybankitem, null);
		}
		nameView = ViewCache.findView(convertView, R.id.rc_user_name);
		bankNameView = ViewCache.findView(convertView, R.id.bank_name);
		bankNumView = ViewCache.findView(convertView, R.id.bank_num);
		// Only the first character of the holder's name is shown
		String name=bankList.get(position).getName().subSequence(0,
				 1)+"*";
		nameView.setText(name);
		// Show only the last four digits of the card number
		String bankNum=bankList.get(position).getBank_no().trim().replace(" ", "");
		String num=bankNum.substring(bankNum.length() - 4,
				bankNum.length());
		bankNumView
				.setText("尾号"+"("+num+")");
		bankNameView.setText(bankList.get(position).getBank());

		return convertView;
	}

}
