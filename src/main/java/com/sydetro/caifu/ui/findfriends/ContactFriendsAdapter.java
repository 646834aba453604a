/*
 * Binds each phone-contact entry to one invite-list row, choosing between two layouts per row. A
 * contact whose server user carries a uid gets a profile stage with nickname, contact name,
 * avatar, a follow button set from the relation code, and a three-column grid of mood images fed
 * by the inner MoodImageAdapter. Any other contact gets only a name and an invite button that
 * opens the messaging app with a prefilled text. The view fields are reassigned on every getView
 * call, so they only ever point at the row being bound at that moment.
 */
package com.sydetro.caifu.ui.findfriends;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.MobileFriend;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.ViewCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, so the relation the follow listener writes into it shows
 * on the next rebind.
 */
public class ContactFriendsAdapter extends BaseAdapter {

	private TextView addressText;
	private ImageView avatarImage;
	private TextView defaultContent;
	private ImageView followButton;
	private GridView photoGrid;
	private TextView nameText;
	private String currentUid;
	private Context context;
	private List<MobileFriend> mobileFriends;

	public ContactFriendsAdapter(Context context, List<MobileFriend> lists) {
		this.context = context;
		this.mobileFriends = lists;
		// Read once here; getView compares it with each row's uid so the signed-in user's own row
		// shows as already followed.
		currentUid = PreferencesUtils.getString(context, "uid");

	}
	/**
	 * 手机收件人, sms的内容
	 */
	private void sendSms(String address, String content) {
		// An ACTION_VIEW intent on the smsto scheme opens a message addressed to this number, and
		// the sms_body extra prefills its text.
		Uri smsToUri = Uri.parse("smsto:" + address);
		Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
		// 设置短信内容
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	/**
	 * Views of the invite-only layout; like the fields above, they are overwritten for each row in
	 * getView.
	 */
	LinearLayout stageLayout;
	LinearLayout friendsList;

	ImageView avatarView;
	TextView nameView;
	ImageView inviteButton;

	View bottomDivider;

	@Override
	public int getCount() {
		return mobileFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return mobileFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a non-null convertView still holds the previous contact's state;
		// both branches below set the visibility of the two layouts for that reason.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yaoqing_item, null);
		}

		nameText = (TextView) ViewCache.findView(convertView, R.id.tv_friends_name_id);
		addressText = (TextView) ViewCache.findView(convertView, R.id.tv_friends_addr_id);
		defaultContent = (TextView) ViewCache.findView(convertView,
				R.id.default_content_id);
		followButton = (ImageView) ViewCache.findView(convertView, R.id.iv_follow_id);
		avatarImage = (ImageView) ViewCache.findView(convertView, R.id.v3_iv_head_img);
		photoGrid = (GridView) ViewCache.findView(convertView, R.id.grid_photo_id);

		friendsList = (LinearLayout) ViewCache.findView(convertView, R.id.ll_yaoqing);
		stageLayout = (LinearLayout) ViewCache.findView(convertView, R.id.ll_stage_id);

		avatarView = (ImageView) ViewCache.findView(convertView, R.id.weibo_user_icon_img);
		nameView = (TextView) ViewCache.findView(convertView, R.id.weibo_name_nick);
		inviteButton = (ImageView) ViewCache.findView(convertView, R.id.btn_yaoqing_img);

		bottomDivider = ViewCache.findView(convertView, R.id.v_friends_bottom);
		bottomDivider.setVisibility(View.GONE);

		// Column width is the screen width minus two 13dp gaps, split three ways; at 1080px and
		// density 3 (13dp = 39px), (1080 - 78) / 3 = 334px.
		int margin = AppUtils.dpToPxApp(13.0F);
		int colums = 3;
		int itemWidth = (CaifuApp.screenWidth - margin * (colums - 1)) / colums;
		photoGrid.setColumnWidth(itemWidth);

		final DynamicUser user = mobileFriends.get(position).getUser();
		// A contact counts as a registered user only when a user object with a uid is attached;
		// otherwise the invite layout is used.
		if (user != null && user.getUid() != null) {

			// Starts from the text placeholder and a non-interactive grid, then switches to the
			// grid only when there is at least one mood image.
			stageLayout.setVisibility(View.VISIBLE);
			friendsList.setVisibility(View.GONE);
			photoGrid.setVisibility(View.GONE);
			defaultContent.setVisibility(View.VISIBLE);
			photoGrid.setClickable(false);
			photoGrid.setPressed(false);
			photoGrid.setEnabled(false);
			List<DynamicImg> images = user.getMood_images();
			if (images != null && images.size() > 0) {
				photoGrid.setVisibility(View.VISIBLE);
				defaultContent.setVisibility(View.GONE);
				MoodImageAdapter adapter = new MoodImageAdapter(images);
				photoGrid.setAdapter(adapter);
			}

			// Concatenating with an empty string turns a null nickname into the text "null" rather
			// than passing null to setText.
			nameText.setText("" + user.getNick_name());
			addressText.setText("手机通讯录好友：" + mobileFriends.get(position).getName());

			if (!TextUtils.isEmpty(user.getAvatar())) {
				AppUtils.loadCoverImage(AppUtils.toFullImageUrl(user.getAvatar()), avatarImage,
						context);
			} else {
				avatarImage.setImageResource(R.drawable.icon_default_cover);
			}
			// Codes 0 and 3 show the follow image, except on the current user's own row, which
			// shows followed. Any other code shows followed and turns clicks off. A null relation
			// changes neither the image nor the clickable state.
			String relation = user.getRelation();
			if (relation != null) {
				switch (relation) {
				case "0":
				case "3":
					if (currentUid.equals(user.getUid())) {
						followButton.setImageResource(R.drawable.icon_btn_followed);
						followButton.setClickable(false);
					} else {
						followButton.setImageResource(R.drawable.icon_btn_follow);
						followButton.setClickable(true);
					}
					break;

				default:
					followButton.setImageResource(R.drawable.icon_btn_followed);
					followButton.setClickable(false);
					break;
				}
			}
			// Once the follow request reports a change, the listener writes relation 0 into the
			// list entry at this position; the next getView reads it from there.
			followButton
					.setOnClickListener(new FollowClickListener(user.getUid(),
							position, followButton, context) {
						@Override
						public void onRelationChanged(String uid, int index) {
							mobileFriends.get(index).getUser()
									.setRelation("0");
						}
					});

		} else {
			stageLayout.setVisibility(View.GONE);
			friendsList.setVisibility(View.VISIBLE);
			
			nameView.setText(""+mobileFriends.get(position).getName());
			
			// The position is captured, so the number is read from the list at click time. The
			// nickname embedded in the text is read from preferences at the same moment.
			inviteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String address = mobileFriends.get(position).getMobile();
					String content ="发现中式生活，和我一起了解中国传统文化。才府里搜“" + PreferencesUtils.getString(context, "nickname") + "”就能找到我。＞＞https://app.sample.example/";
					 sendSms(address, content);
				}
			});
		}

		return convertView;
	}

	/**
	 * Supplies one square ImageView per mood image to a row's grid, using the list it was given.
	 */
	class MoodImageAdapter extends BaseAdapter {

		List<DynamicImg> images = new ArrayList<>();

		public MoodImageAdapter(List<DynamicImg> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = null;
			// Only new views are sized; a recycled view keeps the layout params it was given when
			// created.
			if (convertView == null) {
				view = new ImageView(context);

				int margin = AppUtils.dpToPxApp(3.0F);
				int colums = 3;
				// The square side is the screen width minus five 3dp margins, split three ways; at
				// 1080px and density 3 (3dp = 9px), (1080 - 45) / 3 = 345px.
				int itemWidth = (CaifuApp.screenWidth - margin * (colums + 2)) / colums;

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemWidth);
				view.setAdjustViewBounds(false);
				view.setLayoutParams(params);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				view = (ImageView) convertView;
			}
			// The stored image path is passed as is, without the toFullImageUrl step used for the
			// avatar.
			AppUtils.loadImage(images.get(position).img,
					view, context);
			return view;
		}
	}

}
