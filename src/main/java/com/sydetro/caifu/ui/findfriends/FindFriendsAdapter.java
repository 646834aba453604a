/*
 * Binds a list of DynamicUser records to list rows, showing name, tag intro, avatar, a follow
 * button and either a three-column grid of mood images or an empty-content text. getView reuses
 * the recycled row, finds child views through ViewCache, resets the grid state and then fills it
 * from the user at that position. A follow click goes to FollowClickListener, whose
 * onRelationChanged callback writes the new relation back into the shared users list, so later
 * rebinds show it. The inner MoodImageAdapter sizes each image cell as a square from the screen
 * width.
 */
package com.sydetro.caifu.ui.findfriends;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so getCount and getItem always read the caller's current list contents.
	 */
	private List<DynamicUser> users;
	
	
	public FindFriendsAdapter(Context context,List<DynamicUser> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int postion) {
		return users.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	/**
	 * These fields are overwritten on every getView call and only point at the views of the row
	 * bound last.
	 */
	private TextView nameView;
	private TextView addressView;
	private ImageView avatarView;
	private ImageView followButton;
	private  GridView photoGrid;
	private TextView emptyView;

	@Override
	public View getView(final int postion, View convertView, ViewGroup renderParentsr) {
		View firendView = convertView;
		// A new row is inflated only when no recycled view is supplied.
		if (firendView == null) {
			firendView = LayoutInflater.from(context).inflate(R.layout.find_friends_laout_item, null);
		}
		nameView = (TextView) ViewCache.findView(firendView, R.id.tv_friends_name_id);	
		addressView = (TextView) ViewCache.findView(firendView, R.id.tv_friends_addr_id);
		followButton = (ImageView) ViewCache.findView(firendView, R.id.iv_follow_id);
		avatarView = (ImageView) ViewCache.findView(firendView, R.id.v3_iv_head_img);
		photoGrid = (GridView) ViewCache.findView(firendView, R.id.grid_photo_id);
		emptyView = (TextView) ViewCache.findView(firendView, R.id.default_content_id);
		// Column width is screen width minus 13dp on each side, split in three; at 1080px wide
		// with 13dp = 39px, (1080 - 78) / 3 = 334px.
		int padding = AppUtils.dpToPxApp(13F);
		int widthApp = CaifuApp.screenWidth;
		widthApp = widthApp - 2 * padding;
		int columnW = widthApp  / 3;
		photoGrid.setColumnWidth(columnW);
		DynamicUser user = users.get(postion);
		// Defaults are restored on every bind because a recycled row may still show the previous
		// user's grid.
		photoGrid.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		photoGrid.setClickable(false);
		photoGrid.setPressed(false);
		photoGrid.setEnabled(false);
		List<DynamicImg> morImgs = user.getMood_images();
		// A null or empty image list keeps the empty text; otherwise a fresh MoodImageAdapter is
		// attached for this user.
		if (morImgs != null && morImgs.size() > 0) {
			emptyView.setVisibility(View.GONE);
			photoGrid.setVisibility(View.VISIBLE);
			MoodImageAdapter moodImageAdapter = new MoodImageAdapter(morImgs);
			photoGrid.setAdapter(moodImageAdapter);	
		}
		// String concatenation makes a null nickname or intro display as the text "null" rather
		// than throwing.
		nameView.setText(""+user.getNick_name());
		addressView.setText(""+user.getTag_intro());
		if (!TextUtils.isEmpty(user.getAvatar())) {
			AppUtils.loadCoverImage(AppUtils.toFullImageUrl(user.getAvatar()), avatarView, context);
		}else {
			avatarView.setImageResource(R.drawable.v3_icon_head_nologin);
		}
		String rlationString = user.getRelation();
		final String uid = user.uid;
		// Relation values 0 and 3 show the clickable follow icon; every other number shows the
		// followed icon and disables clicks. A null or non-numeric relation throws
		// NumberFormatException out of getView.
		switch (Integer.parseInt(rlationString)) {
		case 0:
		case 3:
			followButton.setImageResource(R.drawable.icon_btn_follow);	
			followButton.setClickable(true);
			break;

		default:
			followButton.setImageResource(R.drawable.icon_btn_followed);
			followButton.setClickable(false);
			break;
		}
		// A new listener is attached on each bind, capturing this row's uid and position; its
		// callback updates the relation of the user at the reported position.
		followButton.setOnClickListener(new FollowClickListener(uid, postion, followButton, context) {
			
			@Override
			public void onRelationChanged(String relation, int position) {
				users.get(position).setRelation(relation);
			}
		});
		
		return firendView;
	}

		/**
		 * Supplies square, center-cropped image cells for one user's mood images.
		 */
		class MoodImageAdapter extends BaseAdapter { 
			List<DynamicImg> images = new ArrayList<DynamicImg>();
			public MoodImageAdapter(List<DynamicImg> images) {
				this.images = images;
			}
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int postion) {
				return images.get(postion);
			}

			@Override
			public long getItemId(int postion) {
				return postion;
			}

			@Override
			public View getView(int postion, View convertView,
					ViewGroup arg2) {
				
				View view = null;
				 if (convertView == null) {
					 view = LayoutInflater.from(context).inflate(R.layout.find_grild_item, null);
				}else {
					view = convertView;
				}
				 ImageView gridImg = (ImageView) ViewCache.findView(view, R.id.find_grild_img);
				// Cell side is screen width minus five 3dp gaps, divided by three; at 1080px with
				// 3dp = 9px, (1080 - 45) / 3 = 345px.
				int padding = AppUtils.dpToPxApp(3F);
				int widthApp = CaifuApp.screenWidth;
				widthApp = widthApp - 5*padding;
				int widthGrid = widthApp  / 3;
				// Equal width and height make each cell square, and CENTER_CROP fills it without
				// distortion.
				android.widget.LinearLayout.LayoutParams gridImgParams = new LinearLayout.LayoutParams(widthGrid, widthGrid); 
				gridImg.setAdjustViewBounds(false);
				gridImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				gridImg.setLayoutParams(gridImgParams);
				AppUtils.loadImage(images.get(postion).img, gridImg, context);
				return view;
			}
			 
		 }
		

}
