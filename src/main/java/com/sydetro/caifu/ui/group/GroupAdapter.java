/*
 * List adapter for groups that marks one row as selected through its checkbox background. Each
 * time the selected row is bound, and whenever a checkbox is released, the row's group id is
 * posted on the main thread as a SEND_GROUP_ID topic. A release also moves selectedPosition and
 * calls notifyDataSetChanged, so the rows redraw with the new mark and the new row posts again
 * during getView. One TopicMessage object is reused for every post.
 */
package com.sydetro.caifu.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.groupbean.MyGroup;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;

import java.util.List;

public class GroupAdapter extends BaseAdapter{
	
	private List<MyGroup> groups;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Index of the marked row; set by the constructor and then by checkbox releases.
	 */
	private int selectedPosition;
	private TopicMessage topicMessage;
	
	public GroupAdapter( List<MyGroup> groups , Context context , int selectedPosition) {
		
		this.groups = groups;
		this.context = context;
		this.inflater = LayoutInflater.from( context);
		if ( topicMessage == null)
			topicMessage = new TopicMessage();
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get( position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change if the list is reordered.
		return position ;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyGroup myGroup = groups.get(position);
		ViewHolder viewHolder;
		if ( convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate( R.layout.group_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById( R.id.group_name);
			viewHolder.checkBox = (CheckBox) convertView.findViewById( R.id.group_check);
			convertView.setTag( viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.checkBox.setTag( position);
		// Redrawing the selected row posts its group id again, so listeners can receive the same
		// id many times.
		if ( position != selectedPosition){
			viewHolder.checkBox.setBackgroundResource( R.drawable.selected_no);
		}else{
			viewHolder.checkBox.setBackgroundResource( R.drawable.selected_yes);
			topicMessage.setTag( myGroup.getId());
			topicMessage.setType( TopicType.SEND_GROUP_ID);
			TopicBus.getInstance().postToMainThread(topicMessage);
		}
		// Set on every bind so that a recycled row's listener captures its current position and
		// group.
		viewHolder.checkBox.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					selectedPosition = position;
					
					topicMessage.setTag( myGroup.getId());
					topicMessage.setType( TopicType.SEND_GROUP_ID);
					TopicBus.getInstance().postToMainThread(topicMessage);
					
					notifyDataSetChanged();
				}
				// Returning false lets the CheckBox still handle the touch itself.
				return false;
			}
		});
		
		
		if ( !StringUtils.isEmpty(myGroup.getName())){
			viewHolder.nameView.setText( myGroup.getName());
		}else{
			// Clearing the text stops a recycled row from showing the previous group's name.
			viewHolder.nameView.setText( "");
		}
		
		
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView nameView;
		private CheckBox checkBox;
	}
	
}
