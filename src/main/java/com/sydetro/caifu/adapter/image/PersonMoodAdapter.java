/*
 * Binds PersonMood entries into feed rows: an avatar and nickname header, angel info or publish
 * state, text content, address, privacy icon, and then a video thumbnail, an image layout or no
 * media. Entries still being published locally (isLocalDyn) get send-state text with resend and
 * state listeners from DynamicHelper. Published entries share on a tap of their text, and the
 * signed-in user's own entries get a delete button. Delete confirms in a DialogUtils dialog, then
 * POSTs a signed request; on success it removes the mood from the adapter's list, refreshes and
 * posts TopicBus events. The constructor reads the stored uid and derives the media sizes once
 * from the screen width.
 */
package com.sydetro.caifu.adapter.image;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.videobean;
import com.sydetro.caifu.bean.personal.PersonMood;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class PersonMoodAdapter extends BaseListAdapter<PersonMood> {
	
	/**
	 * Used for resources, dialogs, the click listeners' context and reading the display metrics.
	 */
	public Activity activity;
	/**
	 * One HttpUtils instance is shared by every delete request this adapter sends.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Read once at construction, so it is compared against each mood's author uid to decide
	 * whether the delete button is shown.
	 */
	private String uid;
	private int scaledHeight;
	private int picSize;

	public PersonMoodAdapter(List<PersonMood> list, Activity activity) {
		super(list, activity);
		this.activity = activity;
		uid = PreferencesUtils.getString(activity, "uid");
		
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Keeps a 1242:600 width-to-height ratio; on a 1080 px wide screen, 1080 * 600 / 1242
		// gives 521 after integer division.
		scaledHeight = screenWidth * 600 / 1242;
		// Three equal columns after subtracting two 3 dp and two 10 dp gaps; if those convert to 9
		// and 30 px on a 1080 px screen, (1080 - 18 - 60) / 3 = 334.
		picSize = (screenWidth - AppUtils.dpToPx(activity, 3.0F) * 2 - AppUtils.dpToPx(activity, 10.0F) * 2) / 3;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		
		final PersonMood mood = list.get(position);
		final DynamicUser user = mood.user;
		
		PersonMoodViewHolder holder = null;
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_mood_list_layout, parent, false);
			holder = new PersonMoodViewHolder();
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			holder.headImageView = (ImageView) convertView.findViewById(R.id.iv_mood_head_img);
			holder.idIconView = (ImageView) convertView.findViewById(R.id.iv_mood_id_icon);
			holder.nickNameView = (TextView) convertView.findViewById(R.id.tv_mood_nick_name);
			holder.angelInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_user_angel_info_and_send_status);
			holder.publishStatusView = (TextView) convertView.findViewById(R.id.tv_publish_status);
			holder.deleteOrInfoView = (TextView) convertView.findViewById(R.id.tv_angel_info_or_loc_mood_del);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_mood_content);
			holder.fullTextView = (TextView) convertView.findViewById(R.id.tv_scan_full_text_personal);
			holder.onePicLayout = (LinearLayout) convertView.findViewById(R.id.ll_one_pic);
			holder.onePicView = (ImageView) convertView.findViewById(R.id.pic_one_iv);
			holder.picGrid = (MyGridView) convertView.findViewById(R.id.gv_mood_pics);
			holder.videoLayout = (LinearLayout) convertView.findViewById(R.id.ll_person_mood_short_video);
			holder.videoIconView = (ImageView) convertView.findViewById(R.id.iv_person_mood_short_video);
			holder.addTimeView = (TextView) convertView.findViewById(R.id.tv_add_time);
			holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.ll_address);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.privateIconView = (ImageView) convertView.findViewById(R.id.iv_mood_private_icon);
			holder.nickNameView = (TextView) convertView.findViewById(R.id.tv_mood_nick_name);
			
			convertView.setTag(holder);
		} else {
			holder = (PersonMoodViewHolder) convertView.getTag();
		}
		
		if (mood.isLocalDyn && "3".equals(mood.localstatus)) { //本地动态刚发送成功,当做正常动态处理
			// The flag is cleared on the model itself, so this bind and every later one take the
			// published-entry branch.
			mood.isLocalDyn = false;
		}
		
		if (mood.isLocalDyn) {
			String iconLocalPath = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon", "");
			// The avatar is loaded from the locally stored icon only when that file exists;
			// otherwise the head view is left unchanged.
			if (FileUtil.isExistingFile(iconLocalPath)) {
				AppUtils.loadCoverImage(iconLocalPath, holder.headImageView, CaifuApp.getInstance());
			}
			
			DynamicHelper.setFormattedText(holder.nickNameView, mood.user.nick_name);
			
			holder.angelInfoLayout.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.deleteOrInfoView.setTextColor(activity.getResources().getColor(R.color.tv_full_text_color));
			// Both listeners take mood.dynamicParams, so a tap on the status text or the
			// delete/retry text acts on this entry's pending publish data.
			holder.publishStatusView.setOnClickListener(new DynamicHelper.SendingStateClickListener(activity, holder.publishStatusView, holder.deleteOrInfoView, mood.dynamicParams));
			holder.deleteOrInfoView.setOnClickListener(new DynamicHelper.SendDynamicClickListener(activity, mood.dynamicParams));
			//根据动态发送的不同状态显示相应的文字提示:1代表发送中，2代表发送失败
			switch (mood.localstatus) {
			case "1":
				holder.publishStatusView.setVisibility(View.VISIBLE);
				holder.publishStatusView.setText("发送中……");
				holder.deleteOrInfoView.setVisibility(View.GONE);
				holder.addTimeView.setText("刚刚");
				holder.privateIconView.setVisibility(View.VISIBLE);
				break;
			case "2":
				holder.publishStatusView.setVisibility(View.VISIBLE);
				holder.publishStatusView.setText("点击重发");
				holder.deleteOrInfoView.setVisibility(View.VISIBLE);
				holder.deleteOrInfoView.setText("删除");
				break;
			}
			
			holder.contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			holder.headImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

				}
			});
			holder.nickNameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
		} else {
			
			holder.publishStatusView.setVisibility(View.GONE);
			holder.addTimeView.setText("刚刚");
			
			AppUtils.loadCoverImage(user.avatar, holder.headImageView, CaifuApp.getInstance());
			DynamicHelper.loadOptionalImage(holder.idIconView, user.type);
			
			DynamicHelper.setTextSafe(holder.nickNameView, user.nick_name);
			DynamicHelper.setTextSafe(holder.addTimeView, mood.add_time);
			
			//处理天使寄语
			holder.deleteOrInfoView.setTextColor(activity.getResources().getColor(R.color.stage_act_color));
			// Sets the text color before DynamicHelper decides whether the angel-info row is
			// shown.
			DynamicHelper.setOptionalText(mood.user.angel_info, holder.angelInfoLayout, holder.deleteOrInfoView);
			
			holder.contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The content text and the full-text link both call shareMood with the same
					// arguments.
					DynamicHelper.shareMood(mood, "5", 37, activity);
				}
			});
			holder.fullTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DynamicHelper.shareMood(mood, "5", 37, activity);
				}
			});
			
			// The delete button is shown only when a uid is stored and it equals the author's uid;
			// every other row hides it.
			if (!TextUtils.isEmpty(uid) && uid.equals(mood.user.uid) && mood.user != null) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.showAttentionDialog(activity, "确定删除该条动态?", "", "");
						// The callback is registered right after the dialog is shown, so
						// confirming deletes the mood of the row that was tapped.
						DialogUtils.setCallback(new DialogUtils.DialogCallback() {
							@Override
							public void onConfirmClick() {
								deleteMood(mood);
							}
							
							@Override
							public void onCancleClick() {}
						});
					}
				});
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
		}
		
		//地址
		DynamicHelper.showMoodAddress(activity, mood, holder.addressLayout, holder.addressView);
		
		//动态内容
		DynamicHelper.bindMoodContent(mood, holder.contentView, holder.fullTextView, "1", uid, activity, true);

		//公开/私密
		String privateString = mood.is_public;
		// An empty is_public leaves the icon as it was; "1" shows the private icon and any other
		// value hides it.
		if (!StringUtils.isEmpty(privateString)) {
			if ("1".equals(privateString)) {
				holder.privateIconView.setVisibility(View.VISIBLE);
			} else {
				holder.privateIconView.setVisibility(View.GONE);
			}
		}
		
		// These listeners replace any set earlier in this bind, so in both branches a tap on the
		// avatar or nickname opens the profile.
		holder.headImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openUserProfile(mood);
			}
		});
		holder.nickNameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openUserProfile(mood);
			}
		});

		String isVideo = mood.is_video;
		String videoUrl = mood.video_name;
		String videoCover = mood.video_img;
		ArrayList<DynamicImg> imgList = mood.img;
		ArrayList<videobean> videoList = mood.video;

		//处理视频或者图片
		if (!StringUtils.isEmpty(isVideo)) {
			if ("2".equals(isVideo)) {
				holder.videoLayout.setVisibility(View.VISIBLE);
				holder.picGrid.setVisibility(View.GONE);
				holder.onePicLayout.setVisibility(View.GONE);
				// The video thumbnail uses the same square size as one grid column.
				holder.videoIconView.setLayoutParams(new RelativeLayout.LayoutParams(picSize, picSize));
				// With no video URL the error image is shown and no play listener is attached.
				if (!StringUtils.isEmpty(videoUrl)) {
					if (!StringUtils.isEmpty(videoCover)) {
						AppUtils.loadImage(videoCover, holder.videoIconView, activity);
					} else {
						holder.videoIconView.setImageResource(R.drawable.iv_error);
					}
					holder.videoLayout.setOnClickListener(new DynamicHelper.PlayMissionClickListener(activity, videoUrl, videoCover));
				} else {
					holder.videoIconView.setImageResource(R.drawable.iv_error);
				}
			} else {
				holder.videoLayout.setVisibility(View.GONE);
				
				// The layout is built when either list has items; the helper receives both the
				// single-picture views and the grid, with both computed sizes.
				if (AppUtils.isNotEmptyList(imgList) || AppUtils.isNotEmptyList(videoList)) {
					holder.picGrid.setVisibility(View.VISIBLE);
					DynamicHelper.bindDynamicImageLayout(imgList, 
														 DynamicHelper.collectImgUrls(imgList),
														 DynamicHelper.collectShowImgUrls(imgList), 
														 DynamicHelper.collectVideoThumbs(videoList),
														 holder.onePicLayout, holder.onePicView, holder.picGrid, 
														 scaledHeight, picSize, activity);
				} else {
					holder.picGrid.setVisibility(View.GONE);
					holder.onePicLayout.setVisibility(View.GONE);
				}

			}
		} else {
			holder.videoLayout.setVisibility(View.GONE);
			holder.picGrid.setVisibility(View.GONE);
			holder.onePicLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class PersonMoodViewHolder {
		ImageView headImageView, idIconView, videoIconView, privateIconView;
		TextView nickNameView, publishStatusView, deleteOrInfoView, deleteButton, contentView, fullTextView, addressView, addTimeView;
		LinearLayout onePicLayout, addressLayout, angelInfoLayout, videoLayout;
		ImageView onePicView;
		MyGridView picGrid;
	}
	
	/**
	 * Appends in place and returns the same list instance that backs the adapter.
	 */
	public List<PersonMood> addMoods(List<PersonMood> newList) {
		list.addAll(newList);
		notifyDataSetChanged();
		return list;
	}

	/**
	 * The position must be within the current list, or List.set throws IndexOutOfBoundsException.
	 */
	public void replaceMood(int position, PersonMood newMood) {
		list.set(position, newMood);
		notifyDataSetChanged();
	}
	
	private void openUserProfile(PersonMood mood) {
		// Opens the profile only when the mood's own uid is set, and passes a new DynamicUser
		// holding just the author's uid, nickname and avatar.
		if (!StringUtils.isEmpty(mood.uid)) {
			DynamicUser user = new DynamicUser();
			user.uid = mood.user.uid;
			user.nick_name = mood.user.nick_name;
			user.avatar = mood.user.avatar;
			
			DynamicActions.openPersonHome(user, mContext);
		}
	}
	
	private void deleteMood(final PersonMood myMood) {
		RequestParams params = new RequestParams();
		// The id is sent only when present; the parameters are then signed by RequestSigner before
		// sending.
		if (!StringUtils.isEmpty(myMood.id))
			params.addBodyParameter("id", myMood.id);

		RequestParams signParams = RequestSigner.signParams(params);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/mood/delMood", signParams, new RequestCallBack<String>(myMood) {

			@Override
			public void onFailure(HttpException e, String s) {
				// On a network failure the row stays in the list and only a toast is shown.
				ToastUtils.show(mContext, "删除失败,请检查网络后重试!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				// The stripped text is written back to res.result and then used for every later
				// step.
				res.result = AppUtils.stripBom(res.result);
				String result = res.result;
				// The response is parsed into RespString only when
				// LoginSessionHandler.handleResponse returns true.
				if (LoginSessionHandler.handleResponse(mContext, result)) {
					RespString respData = new Gson().fromJson(result, RespString.class);
					int status = respData.getStatus();
					if (status == 1) {
						if (AppUtils.isNotEmptyList(list)) {
							// Removes the first element equal to myMood and then refreshes the
							// rows, so the deleted entry disappears without a reload.
							list.remove(myMood);
							notifyDataSetChanged();
							ToastUtils.show(mContext, "删除成功!");
							TopicMessage message = new TopicMessage();
							message.setType(TopicType.DELETE_PERSON_MOOD_REFRESH_LIST);
							TopicBus.getInstance().postToMainThread(message);
							
							// A second event is posted only when this removal left the list empty.
							if (!AppUtils.isNotEmptyList(list)) {
								TopicMessage msg = new TopicMessage();
								msg.setType(TopicType.NOTICE_REFRESH_PERSON_MOOD_ACTIVITY);
								TopicBus.getInstance().postToMainThread(msg);
							}
						}
					}
				}
			}
		});
	}

}
