package com.sydetro.caifu.ui.personal.friends;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.personal.Friends;
import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The friend list: section letters and friends in one list. listItems holds the section titles
 * at sectionPositions and the friends' sort keys elsewhere; nickIndexMap leads from a sort key to
 * the friend. In select mode each friend row has a check box; the handler gets message 1 with
 * the number checked in arg1.
 */
public class FriendsAdapter extends BaseAdapter implements PinnedSectionAdapter, AbsListView.OnScrollListener {
	private static final int TYPE_SECTION = 0;
	private static final int TYPE_FRIEND = 1;

	private final Activity activity;
	private final ArrayList<String> listItems;
	private final ArrayList<Integer> sectionPositions;
	private final ArrayList<Friends> friends;
	private final HashMap<String, Integer> nickIndexMap;
	private final boolean checkable;
	private final Handler handler;
	private final HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public FriendsAdapter(Activity activity, ArrayList<String> listItems, ArrayList<Integer> sectionPositions,
			ArrayList<Friends> friends, HashMap<String, Integer> nickIndexMap, boolean checkable, Handler handler) {
		this.activity = activity;
		this.listItems = listItems;
		this.sectionPositions = sectionPositions;
		this.friends = friends;
		this.nickIndexMap = nickIndexMap;
		this.checkable = checkable;
		this.handler = handler;
	}

	/** Checked or not for every friend, by its index in the friend list. */
	public HashMap<Integer, Boolean> getCheckedStates() {
		if (friends != null) {
			for (int i = 0; i < friends.size(); i++) {
				if (!checkedStates.containsKey(i)) {
					checkedStates.put(i, false);
				}
			}
		}
		return checkedStates;
	}

	public boolean isSection(int position) {
		return sectionPositions.contains(position);
	}

	/** The friend shown at a list position, or null for a section row. */
	public Friends getFriend(int position) {
		int index = getFriendIndex(position);
		return index < 0 ? null : friends.get(index);
	}

	/** The friend's index in the friend list, or -1 for a section row. */
	public int getFriendIndex(int position) {
		if (friends == null || position < 0 || position >= listItems.size() || isSection(position)) {
			return -1;
		}
		Integer index = nickIndexMap.get(listItems.get(position));
		return index == null || index >= friends.size() ? -1 : index;
	}

	/** Toggles the check of the friend at a list position (select mode). */
	public void toggleChecked(int position) {
		int index = getFriendIndex(position);
		if (!checkable || index < 0) {
			return;
		}
		Boolean checked = checkedStates.get(index);
		checkedStates.put(index, checked == null || !checked);
		notifyDataSetChanged();
		int count = 0;
		for (Boolean value : checkedStates.values()) {
			if (value) {
				count++;
			}
		}
		if (handler != null) {
			handler.obtainMessage(1, count, 0).sendToTarget();
		}
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSection(position) ? TYPE_SECTION : TYPE_FRIEND;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSection(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSection(position)) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.inner_friend_section, parent, false);
			}
			((TextView) convertView.findViewById(R.id.section_title)).setText(listItems.get(position));
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.inner_friend_item, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.friend_item_avatar);
		TextView nick = (TextView) convertView.findViewById(R.id.friend_item_nick);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.friend_item_check);
		int index = getFriendIndex(position);
		Friends friend = index < 0 ? null : friends.get(index);
		if (friend != null) {
			nick.setText(friend.getNick_name());
			AppUtils.loadAvatar(friend.getUid(), avatar, activity, friend.getAvatar());
		} else {
			nick.setText(listItems.get(position));
		}
		check.setVisibility(checkable ? View.VISIBLE : View.GONE);
		Boolean checked = checkedStates.get(index);
		check.setChecked(checked != null && checked);
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || getCount() == 0 || sectionPositions.isEmpty()) {
			return PINNED_HEADER_GONE;
		}
		if (isSection(position + 1)) {
			return PINNED_HEADER_PUSHED_UP;
		}
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		String title = "";
		for (int i = sectionPositions.size() - 1; i >= 0; i--) {
			if (sectionPositions.get(i) <= position) {
				title = listItems.get(sectionPositions.get(i));
				break;
			}
		}
		TextView titleView;
		if (header instanceof TextView) {
			titleView = (TextView) header;
		} else if (header instanceof ViewGroup && ((ViewGroup) header).getChildAt(0) instanceof TextView) {
			titleView = (TextView) ((ViewGroup) header).getChildAt(0);
		} else if (header instanceof ViewGroup) {
			titleView = new TextView(activity);
			((ViewGroup) header).addView(titleView);
		} else {
			return;
		}
		titleView.setText(title);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}
}
