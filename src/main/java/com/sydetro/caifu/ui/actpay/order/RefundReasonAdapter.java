/*
 * Lists refund reasons with one selected at a time and announces the selected reason on TopicBus
 * as SEND_REFUND_REASON. The choice lives in selectedIndex. A touch-up changes it and calls
 * notifyDataSetChanged, and the rebind then repaints every check mark.
 */
package com.sydetro.caifu.ui.actpay.order;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;

import java.util.List;

/**
 * 退款理由选择
 */
public class RefundReasonAdapter extends BaseListAdapter<String> {
	/**选中的记录*/
	private int selectedIndex;

	/**
	 * selectedIndex starts at 0, so the first reason is shown as chosen and posted as soon as it
	 * is bound, before any touch.
	 */
	public RefundReasonAdapter(List<String> list, Context context){
		super(list, context);
	}
	@Override
		public View initView(final int position, View view, ViewGroup parent) {// 绑定数据的方法
			ReasonHolder holder;
	    if (view == null) {
	    	view = inflater.inflate(R.layout.act_reason_item, parent, false);
	    	holder = new ReasonHolder();
	    	holder.reasonText = (TextView) view.findViewById(R.id.tv_reason);
	    	holder.checkBox = (CheckBox) view.findViewById(R.id.iv_chose);
	    	view.setTag(holder);
	    } else {
	    	holder = (ReasonHolder)view.getTag();
	    }
	    
	    holder.checkBox.setTag(position);
	    holder.reasonText.setText(list.get(position));
	    
	    //选中状态的改变
	    if (position == selectedIndex) {
	    	// Each bind of the selected row posts its reason again, so listeners can get the same
	    	// reason several times, for example after every notifyDataSetChanged.
	    	holder.checkBox.setBackgroundResource(R.drawable.chose);
				
				//发送退款选择的理由
				TopicMessage topic = new TopicMessage();
				topic.setData(list.get(position));
				topic.setType(TopicType.SEND_REFUND_REASON);
				TopicBus.getInstance().postToMainThread(topic);
	    } else {
	    	holder.checkBox.setBackgroundResource(R.drawable.no_chose);
	    }
	    
	    //监听触摸事件
	    holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
				@SuppressWarnings("deprecation")
				@Override
				public boolean onTouch(View view, MotionEvent e) {
					// On touch-up the index changes and the list is redrawn. The reason is posted
					// here and again when the redraw binds the selected row.
					if (e.getAction() == MotionEvent.ACTION_UP) {
						selectedIndex = position;
						notifyDataSetChanged();
						
						//发送退款选择的理由
						TopicMessage topic = new TopicMessage();
						topic.setData(list.get(position));
						topic.setType(TopicType.SEND_REFUND_REASON);
						TopicBus.getInstance().postToMainThread(topic);
					}
					// Returning false leaves the touch unconsumed, so the CheckBox still handles
					// it normally.
					return false;
				}	
	    });
			return view;
		}

	class ReasonHolder {
		TextView reasonText;
		CheckBox checkBox;
	}
}
