/*
 * Runs the screen for composing and publishing a mood post made of text, up to nine images or one
 * video, plus an optional place and a public or private setting. onViewAction reads the launch
 * extras, builds the views, loads any local draft and shows a passed-in video. The image grid, the
 * camera and album results, and draft restore all edit the same imageList, which the grid adapter
 * also displays. Tapping publish turns that shared state into SendDynamicParams, which sendDynamic
 * posts before it broadcasts a topic message, returns the params as the result and finishes.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.adapter.imagegrid.DragSwipeCallback;
import com.sydetro.caifu.adapter.imagegrid.ImageGridAdapter;
import com.sydetro.caifu.adapter.imagegrid.ImageGridAdapter.OnImageActionListener;
import com.sydetro.caifu.adapter.imagegrid.ItemTouchGestureListener;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.ShowPOPIm;
import com.sydetro.caifu.common.imageselector.utils.FileUtils;
import com.sydetro.caifu.videoedite.play.Play_Short_Activity;
import com.sydetro.caifu.dao.DynamicMoodEntity;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.ui.map.NearPositionActivity;
import com.sydetro.caifu.ui.personal.mood.PersonalMoodListActivity;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;
import com.sydetro.caifu.ui.stagechannel.weiget.decoration.DividerItemDecoration;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DialogUtils.DialogCallback;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.FileUploader;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LocationUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.XmlCharValidator;
import com.sydetro.caifu.videoedite.CameraActivity;
import com.sydetro.caifu.widget.MyImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own views through onClick and to app-wide topic messages through onTopicTrigger,
 * registering with TopicBus in onCreate and removing itself in onDestroy.
 */
@SuppressLint("InflateParams")
public class SendDynamicActivity extends BaseActivity implements
		OnClickListener, TopicListener {
	/**
	 * Set to this in onCreate and used wherever an Activity or Context argument is needed,
	 * including inside the anonymous listeners.
	 */
	private Activity activity;
	private CheckBox publicCheckBox;
	private TextView publicLabel;
	/**
	 * Holds the character limit as text and as a number. setDefaultMaxLength sets 200, and the
	 * mood length response overrides it when it arrives.
	 */
	private String maxLengthText;
	private int maxLength;
	private String talkKeyword;
	private LinearLayout clearAddressLayout;
	private ImageView addressIcon;
	/**
	 * Coordinates of the chosen place, kept as strings because they are copied straight into the
	 * send params; they stay null until a place is picked or a draft supplies them.
	 */
	private String latitude;
	private String longitude;
	private LinearLayout publicLayout;
	/**
	 * Last device fix from the app's location object; 0.0 means no fix, and the location click
	 * then leaves lat and lng out of its options.
	 */
	private double currentLatitude;
	private double currentLongitude;
	private ImageView selectImageButton;
	private ImageView emojiButton;
	private ImageView topicButton;
	private ImageView aiteButton;
	private File cameraFile;
	private RelativeLayout rootLayout;
	private LinearLayout locationLayout;
	private EditText contentEdit;
	private TextView textCountView;
	private TextView locationText;
	private RecyclerView imageRecycler;
	private ImageGridAdapter imageAdapter;
	private PopupWindow emojiPopup;
	private EmojiPagerAdapter emojiAdapter;
	private ViewPager emojiPager;
	private LinearLayout pointsLayout;
	private String lastText;
	private String videoPath;
	private RelativeLayout videoLayout;
	private RelativeLayout videoPlayLayout;
	private ImageView deleteVideoButton;
	private MyImageView videoCover;
	/**
	 * Set just before contentWatcher restores lastText, so the nested text change this causes
	 * neither saves lastText nor is checked again.
	 */
	private boolean suppressTextChange;
	/**
	 * Image paths passed in the "piclist" extra; initImageList turns them into grid entries.
	 */
	private ArrayList<String> initialImages;
	private String photoPath;
	private final int maxImageCount = 9;
	/**
	 * Grid entries. Real images have a non-null img, and one trailing entry with null img is the
	 * add cell, appended whenever fewer than nine entries remain; for example, 8 real images plus
	 * the add cell make 9, while 9 real images leave no add cell.
	 */
	private ArrayList<DynamicImg> imageList = new ArrayList<DynamicImg>();
	private String contentText = "";
	private String videoCoverPath;
	private RelativeLayout guideLayout;
	ArrayList<String> photos = new ArrayList<String>();
	ArrayList<String> nickNames = new ArrayList<String>();
	private HttpUtils httpUtils = new HttpUtils();
	private ItemTouchHelper itemTouchHelper;
	private DragSwipeCallback dragCallback;
	/**
	 * Visibility code sent with the post: "2" means public (the default, matching a checked box)
	 * and "1" means private.
	 */
	private String isPublic = "2";
	/**
	 * Grid position used when the image button is tapped; it is updated by image deletes and by
	 * SEND_DYNAMIC_SET_IMAGE_POSITION topic messages.
	 */
	private int imagePosition = 0;
	private String address = "";
	private String locationFlag = "";
	private PoiInfo poiInfo = null;
	private boolean locationSelected = false;
	/**
	 * True only for a click from the image toolbar button, which makes onImageClick send the click
	 * to the add cell instead of the given position.
	 */
	private boolean selectingImage = false;
	private String city;
	private boolean isVideo = false;
	/**
	 * Chooses the path selectImageSource and the permission result take: 0 opens CameraActivity
	 * for photo or video, 1 opens the system camera, and 2 opens the album selector.
	 */
	private int imageSourceType = 0;
	/**
	 * Records where the screen was opened from: 1 when a topic keyword was passed and 2 for the
	 * personal home extra. It becomes 3 when a private post is published, and only 0 leads to a
	 * tab switch after a public post.
	 */
	private int fromType=0;
	private final int permissionRequestCode = 100;
	/**
	 * Draft passed as the "localmood" extra. When it is present, publishing becomes an edit that
	 * reuses the draft's id and client id.
	 */
	DynamicMoodEntity localDraft;

	/**
	 * Handles the answer to requestMoodLength. Failure falls back to the 200 default, while
	 * success applies the limit only when the body parses, has status 1 and carries non-empty
	 * data.
	 */
	private RequestCallBack<String> moodLengthCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			setDefaultMaxLength();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// Strips any byte-order mark before parsing, since Gson would not take it as the start
			// of the JSON text.
			arg0.result = AppUtils.stripBom(arg0.result);
			String result = arg0.result;
			Gson gson = new Gson();

			RespString obj = null;
			try {
				obj = gson.fromJson(result, RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (!StringUtils.isEmpty(result) && obj != null
					&& obj.getStatus() == 1
					&& !StringUtils.isEmpty(obj.getData())) {
				maxLengthText = obj.getData();
				// The data string is parsed as an integer limit. The counter then shows the
				// remaining characters, for example 200 minus 35 typed gives "35" left as "165".
				maxLength = Integer.valueOf(maxLengthText);
				textCountView.setText(maxLength - contentEdit.getText().length() + "");
				textCountView.setTextColor(getResources().getColor(
						R.color.pop_blue));
				// Replaces the field's filters with a single LengthFilter, so the EditText itself
				// refuses input beyond the limit.
				LengthFilter editFilter = new LengthFilter(maxLength);
				InputFilter[] editFilters = { editFilter };
				contentEdit.setFilters(editFilters);
			}
		}

	};

	/**
	 * Dismisses the emoji popup whenever the root layout's bottom edge moves up by more than a
	 * quarter of its old or new height, which is how the soft keyboard appearing shows up.
	 */
	View.OnLayoutChangeListener keyboardListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// For example, bottom moving from 1920 to 1100 gives 820, more than 1920/4 = 480.
			// Moving from 1000 to 780 gives 220, which fails the first test (250) but passes the
			// second (780/4 = 195).
			if (oldBottom - bottom > oldBottom / 4) {
				// Soft keyboard appeared, hide emoji keyboard
				if (emojiPopup != null && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
			} else if (oldBottom - bottom > bottom / 4) {
				// Layout shrank noticeably, hide emoji keyboard
				if (emojiPopup != null && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				}
			}
		}

	};
	/**
	 * Color resource last passed to setPublishAction; a grey value goes with a null listener and a
	 * blue value with publishListener.
	 */
	int colorRes;

	/**
	 * Asks for confirmation, then removes the entry at position. Positions at or past the list
	 * size, such as stale adapter positions, do nothing.
	 */
	private void deleteImage(final int position) {

		if (position < imageList.size()) {
			DialogUtils.showAttentionDialog(activity, "确定删除图片?", "", "");
			DialogUtils.setCallback(new DialogCallback() {

				@Override
				public void onCancleClick() {
				}

				@Override
				public void onConfirmClick() {
					// Only paths containing "caifu" are deleted from disk, so album images the
					// user picked stay untouched and only files the app stored are removed.
					if (imageList.get(position).img.contains("caifu")) {
						// 删除图片文件夹中的对应图片
						FileUtil.deleteFile2(imageList.get(position).img);
					}
					imageList.remove(position);
					// Puts the add cell back when the last remaining entry is a real image, for
					// example after deleting one of nine real images. No add cell is added in
					// video mode.
					if ((imageList.get(imageList.size() - 1)).img != null) {
						if (!isVideo) {
							DynamicImg dynImg = new DynamicImg();
							imageList.add(dynImg);
						}
					}
					imageAdapter.setImages(imageList);
					// Greys out and disables publish only when nothing is left to send, meaning no
					// entries and no text.
					if (!AppUtils.isNotEmptyList(imageList)
							&& StringUtils.isEmpty(contentText)) {
						colorRes = R.color.font_little_grey;
						setPublishAction(colorRes, null);
					}
					showGuideIfNeeded();
				}
			});

		}

	}

	/**
	 * Rebuilds the title bar, with a back action that runs confirmExit and a publish action in the
	 * given color. A null listener makes publish do nothing.
	 */
	private void setPublishAction(int colorRes, View.OnClickListener listener) {
		if (isVideo) {
		}

		setTitleWithRightColorAction("发心境",-1,null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		}, -1,"发布",colorRes, listener);
	}

	/**
	 * Posts the content and image flag as a signed request. On success it routes the user and
	 * notifies other screens, and on failure it only closes the loading dialog and shows a timeout
	 * toast.
	 */
	private void sendDynamic(final SendDynamicParams params) {
		// is_Img is "1" only when images exist and the post is not a video; text-only and video
		// posts both send "0".
		if ("2".equals(params.isVideo)) {
			// 视频
			params.is_Img = "0";
		} else {
			if (AppUtils.isNotEmptyList(params.allList)) {
				// 图片
				params.is_Img = "1";
			} else {
				// 文字
				params.is_Img = "0";
			}
		}
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("content", params.content);
		requestParams.addBodyParameter("is_img", params.is_Img);
		// Signing has to come after every body parameter is added, because it works on the
		// finished parameter set.
		RequestSigner.signParams(requestParams);
		HttpUtils httpUtils = new HttpUtils();
		String url = "https://i.app.example/mood/modifyMood";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						DialogUtils.dismissLoadingDialog();
						ToastUtils.show(activity, activity.getResources()
								.getString(R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						DialogUtils.dismissLoadingDialog();
						String result = arg0.result;
						// handleResponseWithToast decides success and shows any error. On failure
						// the screen stays open with the input intact.
						boolean isSuccess = LoginSessionHandler
								.handleResponseWithToast(activity, result, true);
						if (isSuccess) {
							// Routing happens only for new posts; edits of a draft skip straight
							// to the broadcast and finish.
							if(!params.isEdit){
							// A public post switches the main tab only when fromType is 0. A
							// private post, whose fromType was set to 3 in publishListener, opens
							// the user's own mood list with the sent params instead.
							if ("2".equals(params.is_public)) {
								// 公开,类型为0的时候切换tab
								if(fromType==0){
									TopicMessage switchMessage = new TopicMessage();
									switchMessage.setType(TopicType.CHANGE_TAB);
									TopicBus.getInstance().postToMainThread(switchMessage);
								}
							} else {
								Intent intent = new Intent();
								intent.putExtra("user_id", SendDynamicService.getCurrentUid());
								intent.putExtra("dynparams", params);
								intent.setClass(activity, PersonalMoodListActivity.class);
								startActivity(intent);
							}
							}

							// Every successful send, new or edited, posts MYDYN_HOME_SENDDYN with
							// the params so listening screens can show the post without reloading.
							TopicMessage message = new TopicMessage();
							message.setPayload(params);

							message.setType(TopicType.MYDYN_HOME_SENDDYN);
							TopicBus.getInstance().postToMainThread(message);

							// Returns the same params to the caller under "senddynmic_intent" with
							// RESULT_OK before closing.
							Intent data = new Intent();
							data.putExtra("senddynmic_intent", params);
							SendDynamicActivity.this.setResult(RESULT_OK, data);

							SendDynamicActivity.this.finish();
						}
					}

				});

	}

	/**
	 * Refills the screen from a saved draft: visibility, video or images, text, address and
	 * coordinates. It needs initView to have run, since it writes into the checkbox, grid adapter
	 * and text field.
	 */
	private void restoreDraft(DynamicMoodEntity draft) {
		isPublic = draft.getDynIspublic();
		if ("2".equals(isPublic))
			publicCheckBox.setChecked(true);
		else
			publicCheckBox.setChecked(false);
		
		// A draft with dynIsvideo "2" is a video draft and restores only the video path; its image
		// JSON is then ignored.
		if ("2".equals(draft.getDynIsvideo())) {
			isVideo = true;
			videoPath = draft.getDynVideo();
			
			showVideoPreview();
		} else {
			// The draft keeps its images as a JSON array of DynamicImg. A null or empty result
			// leaves the current list as it is.
			String dynPicString = draft.getDynPic();
			List<DynamicImg> locImages = new Gson().fromJson(dynPicString,
					new TypeToken<List<DynamicImg>>() {
					}.getType());
			if (locImages != null && locImages.size() > 0) {
				if (imageList.size() > 0) {
					imageList.clear();
				}
				for (int i = 0; i < locImages.size(); i++) {
					DynamicImg dynImg = locImages.get(i);
					imageList.add(dynImg);
				}
				
				// Adds the add cell back whenever the restored list has fewer than nine entries,
				// because the saved list has no null entry at the end.
				if (imageList.size() < 9) {
					DynamicImg dynImg = new DynamicImg();
					imageList.add(dynImg);
				}
				if (AppUtils.isNotEmptyList(imageList)) {
					colorRes = R.color.deep_blue_color;
					setPublishAction(colorRes, publishListener);
				}
				imageAdapter.notifyDataSetChanged();
				showGuideIfNeeded();
			}
			isVideo = false;
		}


		// Setting the text runs contentWatcher, which updates the counter and the publish color,
		// and publish is then forced to enabled.
		contentEdit.setText(draft.getDynContent());
		colorRes = R.color.deep_blue_color;
		setPublishAction(colorRes, publishListener);


		// showLocation(1) shows the "selected" icon even when the draft address is empty; in that
		// case the text label keeps whatever it showed before.
		address = draft.getDynAddress();
		showLocation(1);

		// Coordinates are taken only when both are non-empty and neither is the literal "0.0", so
		// a draft saved without a fix leaves latitude and longitude unset.
		if (!TextUtils.isEmpty(draft.getDynLat())
				&& !TextUtils.isEmpty(draft.getDynLng())) {
			if (!"0.0".equals(draft.getDynLat()) && !"0.0".equals(draft.getDynLng())) {
				latitude = draft.getDynLat();
				longitude = draft.getDynLng();
			}
		}

		
	}

	/**
	 * Collapses runs of three or more newlines into one blank line, for example "a\n\n\n\nb"
	 * becomes "a\n\nb". Single and double newlines stay as they are.
	 */
	private String normalizeNewlines(String input) {
		return input.replaceAll("\n\n+", "\n\n");
	}

	/**
	 * Handles a grid tap. On the add cell it offers a source menu, and on a real image it opens
	 * the full-screen viewer with every real image path. When selectingImage is set, the target is
	 * moved to the last entry first.
	 */
	private void onImageClick(int position) {
		final List<String> consts = new ArrayList<String>();
		// From the toolbar, the last entry is the add cell whenever fewer than nine entries exist.
		// At nine entries a real last image means the limit is reached and nothing opens.
		if (selectingImage) {
			if (AppUtils.isNotEmptyList(imageList)) {
				if (imageList.size() < 9) {
					position = imageList.size() - 1;
				} else {
					if (imageList.get(imageList.size() - 1).img != null) {
						ToastUtils.show(activity, "最多选择九张图片！");
						return;
					} else {
						position = imageList.size() - 1;
					}
				}
			}
		}

		if (position < imageList.size()) {
			DynamicImg imgCurrent = imageList.get(position);
			if (imgCurrent.img == null) {
				// Counts real images by leaving out the add cell, for example 10 entries means 9
				// images.
				if ((imageList.size() - 1) >= 9) {
					ToastUtils.show(activity, "最多选择九张图片！");
				} else {
					AppUtils.hideKeyboardForField(activity, contentEdit);
					// Video is offered only when the grid holds nothing but the add cell, because
					// a post carries either images or one video.
					if (imageList.size() == 1) {
						consts.add("拍照/视频");
					} else {
						consts.add("拍照");
					}

					consts.add("从相册中选择");
					consts.add("取消");
					ShowPOPIm showPOPIm = new ShowPOPIm(
							SendDynamicActivity.this,
							new ShowPOPIm.OnCLickListener() {
								@Override
								public void onClick(int position) {

									// Menu positions 1 and 2 map to the camera choice (type 0 with
									// video or type 1 photo only) and to the album (type 2); other
									// positions, such as cancel, do nothing.
									if (position == 1) {

										if (imageList.size() == 1) {
											imageSourceType = 0;
											selectImageSource();
										} else {
											imageSourceType = 1;
											selectImageSource();
										}

									} else if (position == 2) {
										// 从相册选择
										imageSourceType = 2;
										selectImageSource();

									}
								}

							});
					showPOPIm.showPop(consts, imageRecycler, false)
							.setTextColor(Color.parseColor("#4386c7"), 0);
				}

			} else {
				// The viewer gets the tapped path as "content" and the list of real paths only, so
				// the add cell never shows up as a blank page.
				DynamicImg dynImg = imageList.get(position);
				Intent intent = new Intent(activity, PictureShowActivity.class);
				intent.putExtra("content", dynImg.img);
				ArrayList<String> imgpath = new ArrayList<String>();
				for (DynamicImg d : imageList) {
					if (d.img != null) {
						imgpath.add(d.img);
					}
				}
				intent.putStringArrayListExtra("imgList", imgpath);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Status 0 shows the empty "where are you" prompt and hides the clear button. Any other value
	 * shows the selected icon, the clear button and the stored address when it is not empty.
	 */
	private void showLocation(int locateStatus) {
		if (locateStatus == 0) {
			// 不显示地址
			clearAddressLayout.setVisibility(View.GONE);
			addressIcon.setImageResource(R.drawable.icon_stage_address);
			locationText.setText(activity.getResources().getString(
					R.string.where_are_you));
			locationText.setTextColor(getResources().getColor(
					R.color.dynamic_text_color_grey));
		} else {
			// 显示已选地址
			clearAddressLayout.setVisibility(View.VISIBLE);
			addressIcon.setImageResource(R.drawable.icon_selected_location);
			if (!StringUtils.isEmpty(address)) {
				locationText.setText(address);
			}
			locationText.setTextColor(getResources().getColor(
					R.color.navigationbar_bg));

		}
	}

	/**
	 * Rebuilds the page dots under the emoji pager from scratch, one per page, with the current
	 * position drawn using the point drawable and every other page using point_selected.
	 */
	private void updatePointIndicator(int position) {
		int count = emojiAdapter.getCount();
		pointsLayout.removeAllViews();
		for (int i = 0; i < count; ++i) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.topMargin = 5;
			layoutParams.bottomMargin = 5;
			if (position == i) {
				imageView.setImageResource(R.drawable.point);
			} else {
				imageView.setImageResource(R.drawable.point_selected);
			}
			imageView.setLayoutParams(layoutParams);
			pointsLayout.addView(imageView);
		}
	}

	/**
	 * Shows the drag guide overlay once per install: after more than three entries, counting the
	 * add cell, it sets the preference key to 1 so later calls return early.
	 */
	private void showGuideIfNeeded() {

		if (PreferencesUtils.getInt(SendDynamicActivity.this,
				AppConstants.xinjingFirstKey) > 0) {
			return;
		}
		if (imageList != null) {
			if (imageList.size() > 3) {
				guideLayout.setVisibility(View.VISIBLE);
				PreferencesUtils.putInt(getApplicationContext(),
						AppConstants.xinjingFirstKey, 1);
			}
		}
	}

	/**
	 * Switches the screen to video mode by enabling publish, hiding the image grid and showing the
	 * video card. When a path is present it also generates a cover and wires the play and delete
	 * buttons.
	 */
	private void showVideoPreview() {
		colorRes = R.color.deep_blue_color;
		setPublishAction(colorRes, publishListener);

		imageRecycler.setVisibility(View.GONE);
		videoLayout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(videoPath)) {
			// The timestamp makes each cover file name unique, so calling this again writes a new
			// cover instead of overwriting an earlier one.
			String fileName = String.valueOf(System.currentTimeMillis());

			// 读取视频地址生成视频封面
			videoCoverPath = FileUtil.saveVideoCover(
					new FileUploader().getUploadPath(videoPath),
					FileUtil.getVideoDir(), "video_local_cover" + fileName);
			AppUtils.loadImage(videoCoverPath, videoCover, activity);
			// Playback hands the raw videoPath to the player screen, not the path returned by
			// getUploadPath.
			videoPlayLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, Play_Short_Activity.class);
					intent.putExtra("video_path", videoPath);
					startActivity(intent);
				}
			});
			deleteVideoButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils.showAttentionDialog(activity, "是否删除视频？", "确定",
							"取消");
					DialogUtils.setCallback(new DialogCallback() {
						@Override
						public void onCancleClick() {

						}

						@Override
						public void onConfirmClick() {
							// The video file is deleted only when it still exists. Video mode
							// always ends and an add cell is restored when missing.
							if (isVideo && FileUtil.isExistingFile(videoPath)) {
								// 删除视频
								FileUtil.deleteFile2(videoPath);
							}
							isVideo = false;
							if (imageList.size() < 9 && (imageList.isEmpty()
									|| imageList.get(imageList.size() - 1).img != null)) {
								imageList.add(new DynamicImg());
							}
							imageAdapter.setImages(imageList);
							videoLayout.setVisibility(View.GONE);
							imageRecycler.setVisibility(View.VISIBLE);
						}
					});

					return;
				}
			});
		}
	}

	/**
	 * Opens the multi-image picker with room for the remaining slots. The result comes back in
	 * onActivityResult with request code 11.
	 */
	private void openImageSelector() {
		SelectImageParams imageParams = new SelectImageParams();
		imageParams.type = MultiImageSelectorActivity.MODE_MULTI;
		// For example, 3 images plus the add cell give size 4, so max = 9 - 4 + 1 = 6 more images.
		imageParams.max = 9 - imageList.size() + 1;
		imageParams.isShow = false;
		// Video can be picked only from an empty grid, the same rule the source menu uses.
		if (imageList.size() == 1) {
			imageParams.isGetVideo = true;
		} else {
			imageParams.isGetVideo = false;
		}
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra("intent_selectimage", imageParams);
		startActivityForResult(intent, 11);
	}

	/**
	 * Checks runtime permissions on API 23 and above before starting the chosen source. If
	 * anything is missing it asks for all four and lets onRequestPermissionsResult finish the job.
	 */
	private void selectImageSource() {

		if (Build.VERSION.SDK_INT >= 23) {
			// Check if we have write permission
			int writePermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);

			int recordPermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.RECORD_AUDIO);

			int cameraPermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA);

			int readExternalPermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE);

			// The request array's order (write, audio, camera, read) is the order
			// onRequestPermissionsResult reads its results in, so both must change together.
			if (writePermission != PackageManager.PERMISSION_GRANTED ||
					recordPermission != PackageManager.PERMISSION_GRANTED ||
					cameraPermission != PackageManager.PERMISSION_GRANTED ||
					readExternalPermission != PackageManager.PERMISSION_GRANTED) {
				// We don't have permission so prompt the user
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE ,
								Manifest.permission.RECORD_AUDIO,
								Manifest.permission.CAMERA,
								Manifest.permission.READ_EXTERNAL_STORAGE
						},
						permissionRequestCode
				);
			} else {
				// 拍照/视频
                if (imageSourceType == 0) {
                    Intent intent = new Intent(SendDynamicActivity.this, CameraActivity.class);
                    intent.putExtra("isend", true);
                    startActivityForResult(intent, 1001);
                }else if(imageSourceType == 1){
					openCamera();

				}else if(imageSourceType == 2){
					// 从相册选择
					openImageSelector();
				}

			}
		} else {
            if (imageSourceType == 0) {
                Intent intent = new Intent(SendDynamicActivity.this, CameraActivity.class);
                intent.putExtra("isend", true);
                startActivityForResult(intent, 1001);
            }else if(imageSourceType == 1){
				openCamera();

			}else if(imageSourceType == 2){
				// 从相册选择
				openImageSelector();
			}
		}
	}



	/**
	 * Shown after a denial; confirming opens the general system Settings screen, not this app's
	 * own page.
	 */
	private void showPermissionSettingsDialog() {

		DialogUtils.showAttentionDialog(activity, "请您在设置中打开示例应用，开启拍照和录像权限", "设置", "取消");

		DialogUtils.setCallback(new DialogCallback() {
			@Override
			public void onCancleClick() {

			}

			@Override
			public void onConfirmClick() {
				// 进入系统设置界面
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);

			}
		});
	}


	/**
	 * Launches the system camera to write a full-size photo into a temporary file. The result
	 * arrives as request 100, which reads cameraFile, so the field must stay set until then.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 是否有摄像头
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			// Create the file for where the photo should go
			try {
				// If the file cannot be created, cameraFile keeps its previous value. The exists
				// check below then guards the launch.
				cameraFile = FileUtils.createTmpFile(activity);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (cameraFile != null && cameraFile.exists()) {
				// EXTRA_OUTPUT makes the camera write the image into cameraFile, so no thumbnail
				// needs to be read from the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile));
				startActivityForResult(intent, 100);
			} else {
				Toast.makeText(
						activity,
						R.string.mis_error_image_not_exist,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity,
					R.string.mis_msg_no_camera,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for the current character limit. The answer goes to moodLengthCallback asynchronously,
	 * and meanwhile the 200 default from setDefaultMaxLength applies.
	 */
	private void requestMoodLength() {
		RequestParams requestParams = new RequestParams();
		RequestSigner.signParams(requestParams);
		String url = "https://i.app.example/mood/getMoodLength";
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, moodLengthCallback);

	}

	/**
	 * Reads every launch extra into fields before initView uses them. A later "ispersonhome"
	 * overrides the fromType set by "talkKeyword", and "imgpath" overrides "photo".
	 */
	private void readIntentExtras() {
		if (getIntent().hasExtra("talkKeyword")) {
			talkKeyword = getIntent().getStringExtra("talkKeyword");
			fromType=1;
		}
		if (getIntent().hasExtra("ispersonhome")) {
			fromType=2;
		}
		photoPath = getIntent().getStringExtra("photo");
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("video_path")) {
			videoPath = intent.getStringExtra("video_path");
			// Video mode starts only for a non-empty path. An empty extra leaves the screen in
			// image mode.
			if (videoPath != null && videoPath.length() > 0) {
				isVideo = true;
			}
		}
		if (intent != null && intent.hasExtra("imgpath")) {
			photoPath = intent.getStringExtra("imgpath");
		}
		if (intent != null && intent.getStringArrayListExtra("piclist") != null) {
			initialImages = intent.getStringArrayListExtra("piclist");
		}
		// Starts with a grey publish action; initView and the draft restore turn it blue once
		// there is content.
		colorRes = R.color.font_little_grey;
		setPublishAction(colorRes, publishListener);

		if(intent.hasExtra("localmood")){
			 localDraft = (DynamicMoodEntity) intent
					.getExtras().getSerializable("localmood");
		}
	} 
	/**
	 * Copies the app's cached location fix into the current coordinates and city. When no fix
	 * exists the old values, initially 0.0 and null, stay.
	 */
	public void updateLocation(){
		BDLocation bdLocation = CaifuApp.getInstance().getLocation();
		if (bdLocation != null) {
			currentLatitude = bdLocation.getLatitude();
			currentLongitude = bdLocation.getLongitude();
			city = bdLocation.getCity();
		}

	}
	/**
	 * Compresses the given image and appends it to the grid, dropping the last entry first on the
	 * assumption that it is the add cell. A fresh add cell is always appended afterwards.
	 */
	public void addImage(String path){
		// 到达就压缩
		String compressedPath = FileUtil.compressAndSave(path, activity);
		DynamicImg item = new DynamicImg();
		item.img = compressedPath;
		if (imageList.size() > 0) {
			imageList.remove(imageList.size() - 1);
		}
		imageList.add(item);
		item = new DynamicImg();
		imageList.add(item);
		colorRes = R.color.deep_blue_color;
		setPublishAction(colorRes, publishListener);
	}

	/**
	 * Applies the fallback limit of 200 to the counter and the input filter. initView calls it
	 * right after requestMoodLength, so the field is never left unlimited while the request is in
	 * flight.
	 */
	protected void setDefaultMaxLength() {
		maxLengthText = "200";
		maxLength = Integer.valueOf(maxLengthText);
		textCountView.setText(maxLength - contentEdit.getText().length() + "");
		textCountView.setTextColor(getResources().getColor(R.color.pop_blue));
		LengthFilter editFilter = new LengthFilter(maxLength);
		InputFilter[] editFilters = { editFilter };
		contentEdit.setFilters(editFilters);
	}

	/**
	 * Builds the grid adapter on the shared imageList, enables drag reordering, sets the click and
	 * delete handlers and loads any initial images. readIntentExtras must have run first so that
	 * initialImages and isVideo are known.
	 */
	public void initImageList() {
		imageAdapter = new ImageGridAdapter(this, imageList);

		// Going by its arguments the callback is built with one option off and one on; the add
		// cell is protected from dragging by the long-press check below rather than here.
		dragCallback = new DragSwipeCallback(imageAdapter, false, true);
		itemTouchHelper = new ItemTouchHelper(dragCallback);
		itemTouchHelper.attachToRecyclerView(imageRecycler);

		// Dragging starts only on a long press of a real image, so the add cell cannot be moved
		// out of last place.
		imageRecycler
				.addOnItemTouchListener(new ItemTouchGestureListener(
						imageRecycler) {
					@Override
					public void onItemLongPressed(ViewHolder viewHolder) {
						int position = viewHolder.getAdapterPosition();
						DynamicImg imgCurrent = imageAdapter.getImages().get(
								position);
						if (imgCurrent.img != null) {
							itemTouchHelper.startDrag(viewHolder);
						}
					}
				});

		imageAdapter.setListener(new OnImageActionListener() {

			@Override
			public void onImageClick(int position,
					ImageGridAdapter imageAdapter) {
				// 视频
				if (isVideo) {

						// In video mode a grid tap replaces this screen with the camera screen.
						startActivity(new Intent(SendDynamicActivity.this, CameraActivity.class));
						finish();

				} else {
					selectingImage = false;
					SendDynamicActivity.this.onImageClick(position);
				}
			}

			@Override
			public void onImageDelete(int position,
					ImageGridAdapter imageAdapter) {
				deleteImage(position);
				imagePosition = position;
			}
		});
		imageRecycler.setAdapter(imageAdapter);

		// Initial images are taken as given, without compression. The add cell follows only when
		// fewer than nine entries exist and no video is set.
		if (initialImages != null) {
			for (int i = 0; i < initialImages.size(); i++) {
				DynamicImg item = new DynamicImg();
				item.img = initialImages.get(i);
				imageList.add(item);
			}
			if (imageList.size() < 9 && !isVideo) {
				DynamicImg item = new DynamicImg();
				imageList.add(item);
			}
			imageAdapter.setImages(imageList);
			showGuideIfNeeded();
			colorRes = R.color.deep_blue_color;
			setPublishAction(colorRes, publishListener);
		} else {
			if (imageList.size() < 9 && !isVideo) {
				DynamicImg item = new DynamicImg();
				imageList.add(item);
			}
			imageAdapter.setImages(imageList);
			showGuideIfNeeded();
		}
	}

	public void filterNickNames() {
		ArrayList<String> filteredNickNames = new ArrayList<String>();
		for (String name : nickNames) {
			if (!contentText.contains("@" + name)) {
				filteredNickNames.add(name);
			}
		}
		nickNames.removeAll(filteredNickNames);
	}

	/**
	 * Leaves at once when there is nothing to lose. Otherwise it asks first, where content means a
	 * video, any real image (more than the add cell alone) or any text.
	 */
	public void confirmExit() {
		hideKeyboard();
		if (isVideo || imageList.size() > 1
				|| !TextUtils.isEmpty(contentEdit.getText())) {
			DialogUtils.showAttentionDialog(activity, "您有未完成内容，确定退出？", "确定",
					"取消");
			DialogUtils.setCallback(new DialogCallback() {

				@Override
				public void onCancleClick() {

				}

				@Override
				public void onConfirmClick() {
					// 如果有视频
					if (isVideo && FileUtil.isExistingFile(videoPath)) {
						// Leaving discards a recorded video file. Image files are not deleted
						// here.
						FileUtil.deleteFile2(videoPath);
					}
					finish();
				}
			});

			return;
		}
		finish();

	}

	/**
	 * Creates the emoji popup once and reuses it, then shows it at the bottom of the root layout.
	 * The pager adapter is rebuilt on every show by initEmojiPager.
	 */
	public void showEmojiPopup() {
		if (emojiPopup == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View customView = layoutInflater.inflate(
					R.layout.pop_qq_biaoqing, null);
			emojiPager = (ViewPager) customView.findViewById(R.id.emoji_list);
			pointsLayout = (LinearLayout) customView
					.findViewById(R.id.points_view);
			emojiPopup = new PopupWindow(customView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, false);
			emojiPopup.setAnimationStyle(R.style.AnimBottom);
			emojiPopup.setTouchable(true);
			emojiPopup.setFocusable(true);
			emojiPopup.setBackgroundDrawable(new BitmapDrawable());
			emojiPopup.setOutsideTouchable(true);
			emojiPopup.update();
		}
		emojiPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		initEmojiPager();
	}

	/**
	 * Closing the loading dialog here covers every exit path, including finishes after a publish
	 * succeeds.
	 */
	@Override
	public void finish() {
		DialogUtils.dismissLoadingDialog();
		super.finish();
	}

	/**
	 * Wires emoji taps to edit the text at the cursor and keeps the page dots in step with the
	 * pager.
	 */
	public void initEmojiPager() {
		emojiAdapter = new EmojiPagerAdapter(this, new EmojiListener() {
			@Override
			public void onEmojiSelected(Emoticon emoji) {
				if (TextUtils.isEmpty(emoji.name)) {
					return;
				}

				// Inserts the emoji as the text " [name]" at the cursor. For example, " [smile]"
				// has 8 characters, so with a limit of 200 it is inserted at cursor 190 (198 <
				// 200) but refused at cursor 193 (201).
				int cursorPosition = contentEdit.getSelectionStart();
				String content = contentEdit.getText().toString();
				String beforeCursor = content.substring(0, cursorPosition);
				String afterCursor = content.substring(cursorPosition,
						content.length());
				String emojiCode = " [" + emoji.name + "]";

				if (emojiCode.length() + cursorPosition < maxLength) {
					contentEdit.setText(beforeCursor + emojiCode + afterCursor);
					contentEdit.setSelection(cursorPosition + emojiCode.length());
				} else {
					ToastUtils.show(activity, "字数不能超过" + maxLengthText + "!");
					textCountView.setTextColor(getResources().getColor(
							R.color.red));
				}
			}

			// Deletes exactly one character before the cursor, so removing a whole " [name]" code
			// takes one tap per character. Nothing happens at position 0.
			@Override
			public void onEmojiDeleted() {
				int cursorPosition = contentEdit.getSelectionStart();
				String content = contentEdit.getText().toString();
				String beforeCursor = content.substring(0, cursorPosition);
				String afterCursor = content.substring(cursorPosition,
						content.length());
				if (!TextUtils.isEmpty(beforeCursor)) {
					String newBeforeCursor = beforeCursor.substring(0,
							beforeCursor.length() - 1);
					contentEdit.setText(newBeforeCursor + afterCursor);
					contentEdit.setSelection(cursorPosition - 1);
				}
			}
		});
		emojiPager.setAdapter(emojiAdapter);
		emojiPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int position) {

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						SendDynamicActivity.this.updatePointIndicator(position);
					}
				});

		// Draws the dots for the current page right away, because the page listener only fires on
		// later page changes.
		updatePointIndicator(emojiPager.getCurrentItem());
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	/**
	 * Focuses the text field and forces the soft keyboard open; used after the topic button places
	 * its placeholder.
	 */
	public void showKeyboard() {
		contentEdit.requestFocus();
		contentEdit.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) (contentEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
	}


	/**
	 * Finds and wires every view, applies a passed topic keyword and hooks up the watchers, the
	 * visibility toggle and the toolbar. It then builds the grid and sets up the character limit.
	 */
	public void initView(View view) {

		videoLayout = (RelativeLayout) findViewById(R.id.id_v3_layout_video);
		guideLayout = (RelativeLayout) findViewById(R.id.xinshouyindao_rl);

		guideLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (guideLayout.getVisibility() == View.VISIBLE) {
					guideLayout.setVisibility(View.GONE);
				}
			}
		});
		videoPlayLayout = (RelativeLayout) findViewById(R.id.id_v3_layout_video_play);
		deleteVideoButton = (ImageView) findViewById(R.id.id_del_video);
		videoCover = (MyImageView) findViewById(R.id.id_video_img);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_activity);
		contentEdit = (EditText) findViewById(R.id.et_dynamic_content);
		textCountView = (TextView) findViewById(R.id.tv_text_num);
		imageRecycler = (RecyclerView) findViewById(R.id.gv_dynamic_img);

		// Shows the image grid in four columns.
		GridLayoutManager manager = new GridLayoutManager(mContext, 4);
		manager.setAutoMeasureEnabled(true);
		imageRecycler.setLayoutManager(manager);
		AppUtils.dpToPxApp(12.0F);
		AppUtils.dpToPxApp(12.0F);
		imageRecycler.addItemDecoration(new DividerItemDecoration(0, 0));

		// Prefills "#keyword#" and moves the cursor to the end. This runs before contentWatcher is
		// attached, so the counter is first updated by setDefaultMaxLength below.
		if (!StringUtils.isEmpty(talkKeyword)) {
			contentEdit.setText("#" + talkKeyword + "#");
			CharSequence text = contentEdit.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			colorRes = R.color.deep_blue_color;
			setPublishAction(colorRes, publishListener);
		}

		contentEdit.addTextChangedListener(contentWatcher);
		rootLayout.addOnLayoutChangeListener(keyboardListener);
		if (!StringUtils.isEmpty(contentText)
				|| AppUtils.isNotEmptyList(imageList)) {
			colorRes = R.color.deep_blue_color;
			setPublishAction(colorRes, publishListener);
		}
		addressIcon = (ImageView) findViewById(R.id.iv_address_icon);
		clearAddressLayout = (LinearLayout) findViewById(R.id.ll_clear_address);
		clearAddressLayout.setOnClickListener(this);
		locationLayout = (LinearLayout) findViewById(R.id.ll_dy_location);
		locationLayout.setOnClickListener(this);
		locationText = (TextView) findViewById(R.id.tv_dy_location);

		publicCheckBox = (CheckBox) findViewById(R.id.cb_send_dynamic);
		publicLayout = (LinearLayout) findViewById(R.id.ll_send_dynamic_public);
		publicLayout.setOnClickListener(this);
		publicLabel = (TextView) findViewById(R.id.tv_public_or_private);
		// The checkbox is the single source of isPublic; the public row's click handler only flips
		// the box.
		publicCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							publicLabel.setText("公开");
							isPublic = "2";
						} else {
							publicLabel.setText("私密");
							isPublic = "1";
						}
					}
				});

		selectImageButton = (ImageView) findViewById(R.id.btnIcon_select_img);
		emojiButton = (ImageView) findViewById(R.id.btnIcon_emoji);
		topicButton = (ImageView) findViewById(R.id.btnIcon_topic);
		aiteButton = (ImageView) findViewById(R.id.btnIcon_aite_friend);

		selectImageButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
		aiteButton.setOnClickListener(this);

		initImageList();

		requestMoodLength();
		setDefaultMaxLength();

		// With a video path the root layout can take focus in touch mode, so the text field need
		// not hold focus on entry.
		if(!TextUtils.isEmpty(videoPath)){
			rootLayout.setFocusable(true);
			rootLayout.setFocusableInTouchMode(true);
		}else {
			rootLayout.setFocusable(false);
			rootLayout.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Keeps the counter, the publish color and the limit warnings in step with the text, and
	 * refuses two-character inserts that XmlCharValidator rejects by restoring the previous text.
	 */
	TextWatcher contentWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s,
				int start, int count,
				int after) {
			// Saves the text as it was before each edit so that a rejected insert can be undone.
			if (!suppressTextChange) {
				lastText = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s,
				int start, int before,
				int count) {
			if (!StringUtils.isEmpty(contentEdit.getText().toString())) {
				colorRes = R.color.deep_blue_color;
				setPublishAction(colorRes, publishListener);
			}
			if (!suppressTextChange) {
				// 输入两个字符时检查是否为键盘表情，是则恢复原文本
				if ((count == 2)
						&& (!XmlCharValidator.hasValidXmlChar(s
								.toString().substring(start,
										start + 2)))) {
					// Restoring lastText fires this watcher again. The flag makes that nested call
					// skip the check and clear the flag, so only one change is suppressed.
					suppressTextChange = true;
					contentEdit.setText(lastText);
					contentEdit.invalidate();
					// Moves the cursor to the end of the restored text, because setText would
					// otherwise leave it at the start.
					if (contentEdit.getText().length() > 1) {
						Selection.setSelection(contentEdit.getText(),
								contentEdit.getText().length());
					}
					ToastUtils.show(activity, "不支持键盘表情输入");
				}
			} else {
				suppressTextChange = false;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			contentText = s.toString();
			// This local limit hides the field. While the limit text is empty it stays 0, so every
			// change passes the check below and requests the limit again.
			int maxLength = 0;
			if (!StringUtils.isEmpty(maxLengthText)) {
				maxLength = Integer.valueOf(maxLengthText);
				textCountView.setText(maxLength - contentText.length() + "");
			}
			if (StringUtils.isEmpty(contentText)) {
				if (AppUtils.isNotEmptyList(imageList)) {
					colorRes = R.color.deep_blue_color;
					setPublishAction(colorRes, publishListener);
				} else {
					colorRes = R.color.font_little_grey;
					setPublishAction(colorRes, null);
				}

				textCountView.setTextColor(getResources().getColor(
						R.color.pop_blue));
			} else {
				colorRes = R.color.deep_blue_color;
				setPublishAction(colorRes, publishListener);
				textCountView.setTextColor(getResources().getColor(
						R.color.pop_blue));
			}
			// For example, with a limit of 200, typing the 200th character shows "0", turns the
			// counter red and shows a toast. The LengthFilter has already blocked anything longer.
			if (contentText.length() >= maxLength) {
				if (StringUtils.isEmpty(maxLengthText)) {
					// 获取心境发心境字数控制
					requestMoodLength();
				} else {
					ToastUtils.show(activity, "字数不能超过" + maxLengthText + "!");
					textCountView.setTextColor(getResources().getColor(
							R.color.red));
				}
			}
		}
	};

	/**
	 * Validates the input, builds SendDynamicParams from the screen state and hands it to
	 * sendDynamic after showing the loading dialog.
	 */
	private View.OnClickListener publishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Trims and collapses blank lines before the empty check, so text made only of
			// whitespace counts as empty.
			contentText = contentEdit.getText().toString().trim();
			contentText = normalizeNewlines(contentText);
			// An image post needs more than one entry, meaning at least one real image besides the
			// add cell.
			if (!isVideo
					&& StringUtils.isEmpty(contentText)
					&& !(AppUtils.isNotEmptyList(imageList) && imageList.size() > 1)) {

				colorRes = R.color.font_little_grey;
				setPublishAction(colorRes, null);
				return;
			}
			// Supplies a default caption when there is no text; video mode wins over images when
			// both apply.
			if (StringUtils.isEmpty(contentText)) {
				if (AppUtils.isNotEmptyList(imageList)) {
					contentText = "分享图片";
				}
				if (isVideo) {
					contentText = "分享视频";
				}
			}
			hideKeyboard();

			DialogUtils.showLoadingDialog(activity, "正在发布...");
			// sendParams is new, so both null checks always pass; the draft branch below can then
			// replace the key and client id.
			SendDynamicParams sendParams = new SendDynamicParams();
			// 本人心情主键采用时间戳生产
			if (sendParams.dynPrimarykey == null)
				sendParams.dynPrimarykey = SendDynamicService
						.currentTimestamp();
			if (sendParams.client_id == null)
				sendParams.client_id = System.currentTimeMillis() + "";
			sendParams.from_type = fromType;
			// A private post always reports fromType 3, and the field keeps that value for the
			// rest of this screen's life.
			if(isPublic.equals("1")){
				fromType=3;
				sendParams.from_type=fromType;
			}
			// The draft keeps its earlier params as JSON in dynFromName; reusing that client id
			// and the draft's id marks the send as an edit of the same post.
			if (localDraft != null) {
				String fromName = localDraft.getDynFromName();
				SendDynamicParams mSendParam = new Gson().fromJson(fromName,
						SendDynamicParams.class);
				sendParams.client_id = mSendParam.client_id;
				sendParams.isEdit = true;
				sendParams.dynPrimarykey = String.valueOf(localDraft.getId());
			}
			if (isVideo) {
				sendParams.isVideo = "2";
			} else {
				sendParams.isVideo = "0";
			}

			// Both video fields are filled even in image mode, where they carry whatever the
			// fields last held.
			sendParams.videopath = videoPath;
			sendParams.video_img = videoCoverPath;
			sendParams.content = contentText;
			// Strips the add cell from a copy so that allList carries only real images, while
			// imageList, which is also the adapter's list, keeps it.
			ArrayList<DynamicImg> sendImages = new ArrayList<DynamicImg>(imageList);
			if (sendImages.size() > 0) {
				if (sendImages.get(sendImages.size() - 1).img == null) {
					sendImages.remove(sendImages.size() - 1);
				}
			}

			sendParams.allList = sendImages;
			sendParams.is_public = isPublic;
			sendParams.address = address;
			// Missing coordinates are sent as empty strings, never null.
			if (null == latitude || latitude.length() == 0) {
				sendParams.lat = "";
			} else {
				sendParams.lat = latitude;
			}
			if (null == longitude || longitude.length() == 0) {
				sendParams.lng = "";
			} else {
				sendParams.lng = longitude;
			}

			sendDynamic(sendParams);

		}
	};

	/**
	 * Registers for topic messages before the layout is set, so SEND_DYNAMIC_SET_IMAGE_POSITION
	 * messages are received from the start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// 注册Topic
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.activity_send_dynamic);
		updateLocation();

		// photoPath is assigned only by readIntentExtras and the 274 result; when it is empty here
		// nothing is added.
		if (!StringUtils.isEmpty(photoPath)) {
			addImage(photoPath);
		}
	}

	@Override
	protected void onDestroy() {
		hideKeyboard();
		// 解注册Topic
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();
	}

	/**
	 * Captures the back key. The first press without repeat closes an open emoji popup, and
	 * otherwise asks before leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (emojiPopup != null && emojiPopup.isShowing()) {
					emojiPopup.dismiss();
				} else {
					confirmExit();
				}
			}
			// Back is always consumed, so the default finish never runs without confirmExit.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes the flow selectImageSource started once the user has answered the permission
	 * prompt.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == permissionRequestCode) {
			// An empty result array is returned when the request was interrupted; nothing is
			// launched then.
			if (grantResults.length < 1) {
				return;
			}

			// Indexes 0 to 2 follow the request order write, audio, camera.
			int deniedCount = 0;
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// External Write
				deniedCount++;
			}
			if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
				// Record Audio
				deniedCount++;
			}
			if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
				// Camera
				deniedCount++;
			}
			// With no denial counted, the same source choice as in selectImageSource runs, and the
			// menu does not need to be shown again.
			if (deniedCount == 0) {
				// 拍照/视频
				if (imageSourceType == 0) {
					Intent intent = new Intent(SendDynamicActivity.this, CameraActivity.class);
					intent.putExtra("isend", true);
					startActivityForResult(intent, 1001);
				}else if(imageSourceType == 1){
					openCamera();

				}else if(imageSourceType == 2){
					// 从相册选择
					openImageSelector();
				}
			} else {
				showPermissionSettingsDialog();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Accepts SEND_DYNAMIC_SET_IMAGE_POSITION and stores its Integer payload as imagePosition;
	 * other message types are ignored.
	 */
	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.SEND_DYNAMIC_SET_IMAGE_POSITION) {
			imagePosition = (Integer) message.getPayload();
		}
	}

	/**
	 * Dispatches clicks for the location row, the address clear button, the public row and the
	 * four toolbar buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dy_location:
			Bundle options = new Bundle();
			// Coordinates go into the options only for a real fix; 0.0 in either one means none.
			if (0.0 != currentLatitude && 0.0 != currentLongitude) {
				options.putDouble("lat", currentLatitude);
				options.putDouble("lng", currentLongitude);
			}
			options.putBoolean("isSelected", locationSelected);

			// Without a city the location is refreshed and the coordinates are put in anyway, even
			// if they are still 0.0.
			if (!StringUtils.isEmpty(city)) {
				options.putString("city_name", city);
			} else {
				updateLocation();
				options.putDouble("lat", currentLatitude);
				options.putDouble("lng", currentLongitude);
				options.putString("city_name", city);
			}

			// The place picker opens only with GPS on, and the answer comes back as request 12.
			// Otherwise the user is sent to the location settings.
			LocationUtils.prepare(this);
			if (LocationUtils.isGpsEnabled(this)) {
				options.putParcelable(NearPositionActivity.KEY_POI_INFO,
						poiInfo);
				AppUtils.startActivityForResultWithExtras(activity,
						NearPositionActivity.class, options,
						12);

			} else {
				Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);

			}
			break;
		// Resets the label and the picker state; address, latitude and longitude keep their last
		// values.
		case R.id.ll_clear_address:
			// 隐藏地址相关
			showLocation(0);
			locationSelected = false;
			poiInfo = null;
			break;
		case R.id.ll_send_dynamic_public:
			// Flips the checkbox from the label text, and the checkbox listener then updates
			// isPublic and the label.
			String isPrivateString = publicLabel.getText().toString();
			if ("公开".equals(isPrivateString)) {
				publicCheckBox.setChecked(false);
			} else {
				publicCheckBox.setChecked(true);
			}
			break;
		// Images and a video are exclusive, so the button only warns while a video is set.
		case R.id.btnIcon_select_img:
			// 视频
			if (isVideo) {
				ToastUtils.show(this, "您已选择了短视频，不可再选择其它内容");
				return;
			} else {
				selectingImage = true;
				onImageClick(imagePosition);
			}
			break;
		case R.id.btnIcon_emoji:
			hideKeyboard();
			showEmojiPopup();
			break;
		case R.id.btnIcon_topic:
			// Appends a topic placeholder only when 9 more characters still fit, the length of "#"
			// plus seven characters plus "#".
			int maxl = 0;
			contentText = contentEdit.getText().toString();
			if (!StringUtils.isEmpty(maxLengthText)) {
				maxl = Integer.valueOf(maxLengthText);
				textCountView.setText(maxl - contentText.length() + "");
			}
			if (contentText.length() < maxl - 9) {
				if (contentText.contains("#请输入话题内容#")) {
					// When the placeholder already exists, its seven inner characters are selected
					// so the next typing replaces them.
					int poi = contentText.indexOf("#请输入话题内容#");
					contentEdit.setSelection(poi + 1, poi + 8);
				} else {
					// For example, with 10 characters of text the result has 19, and the selection
					// runs from 11 to 18, leaving out both "#" marks.
					contentEdit.setText(contentText + "#请输入话题内容#");
					int cpoi = contentEdit.getText().length() - 8;
					int epoi = contentEdit.getText().length() - 1;
					contentEdit.setSelection(cpoi, epoi);
				}

			} else {
				ToastUtils.show(activity, "字数不能超过" + maxLengthText + "!");
			}
			showKeyboard();
			break;
		// Opens the friend picker with request 13 only while the text is below the limit.
		// filterNickNames first trims the list to names still mentioned, which the picker
		// receives.
		case R.id.btnIcon_aite_friend:
			contentText = contentEdit.getText().toString();
			if (contentText.length() < maxLength) {
				Bundle extras = new Bundle();
				extras.putBoolean("notifyDynamic", true);
				filterNickNames();
				extras.putStringArrayList("nickNames", nickNames);
				AppUtils.startActivityForResultWithExtras(activity,
						PicFriendActivity.class, extras,
						13);
			} else {
				ToastUtils.show(activity, "字数不能超过" + maxLengthText + "!");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Setup order matters: extras first, then views, then draft restore, then the video preview,
	 * because each step reads what the step before it set.
	 */
	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		readIntentExtras();
		initView(view);

		if (localDraft != null) {
			restoreDraft(localDraft);
		}

		if (isVideo) {
			showVideoPreview();
		}

	}
	/**
	 * Handles camera, album, place and friend results on RESULT_OK. Result code 273 from
	 * CameraActivity brings a video path and 274 brings an image path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (RESULT_OK == resultCode) {
			switch (requestCode) {

				// System camera photo from openCamera. It is announced to the media scanner,
				// compressed and swapped in for the add cell, with a new add cell after it when
				// room remains.
				case 100:
				isVideo = false;
					activity.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(cameraFile)));

					// Compression returns a new path, which is stored instead of the raw camera
					// file.
					String compressedPath = FileUtil.compressAndSave(
							cameraFile.getAbsolutePath(), activity);
					DynamicImg item = new DynamicImg();
					item.img = compressedPath;
					if (imageList.size() > 0) {
						imageList.remove(imageList.size() - 1);
					}
					imageList.add(item);
					if (AppUtils.isNotEmptyList(imageList)) {
						colorRes = R.color.deep_blue_color;
						setPublishAction(colorRes, publishListener);
					}
					if (!isVideo&&imageList.size() < 9) {
						item = new DynamicImg();
						imageList.add(item);
					}
					imageAdapter.notifyDataSetChanged();
					showGuideIfNeeded();
					break;
				// Album picks. The add cell is dropped, each path is appended as given, and a new
				// add cell follows when fewer than nine entries result; an empty pick changes
				// nothing.
				case 11:
				isVideo = false;
					List<String> imgPathList = null;
					if (data.hasExtra("selectimage_result")) {
						imgPathList = data
								.getStringArrayListExtra("selectimage_result");
						if (imgPathList.size() > 0) {
							DynamicImg itemDyn = null;
							if (imageList.size() > 0) {
								imageList.remove(imageList.size() - 1);
							}
							for (int i = 0; i < imgPathList.size(); i++) {
								itemDyn = new DynamicImg();
								itemDyn.img = imgPathList.get(i);
								imageList.add(itemDyn);
							}
							if (AppUtils.isNotEmptyList(imageList)) {
								colorRes = R.color.deep_blue_color;
								setPublishAction(colorRes, publishListener);
							}
							if (!isVideo&&imageList.size() < 9) {
								itemDyn = new DynamicImg();
								imageList.add(itemDyn);
							}

							imageAdapter.notifyDataSetChanged();
							showGuideIfNeeded();
						}
					}
					break;
				// Place picker result. The flag "yes" means hide the place; otherwise a returned
				// POI becomes the address shown and sets the coordinates.
				case 11 + 1:
					// 点击定位图标的回调
					poiInfo = data.getParcelableExtra(NearPositionActivity.KEY_POI_INFO);
					locationFlag = data.getStringExtra(NearPositionActivity.KEY_DO_NOT_DISPLAY_POSITION);
					locationSelected = data.getBooleanExtra("isSelected", false);
					// 不显示地理位置
					if ("yes".equals(locationFlag)) {
						showLocation(0);
					} else {
						// 显示地理位置
						if (poiInfo != null) {
							// String.replace drops every occurrence of the character once the city
							// ends with it.
							if (!StringUtils.isEmpty(poiInfo.city)) {
								// 城市名以"市"结尾时去除"市"
								if (poiInfo.city.endsWith("市")) {
									poiInfo.city = poiInfo.city.replace("市", "");
								}

							}
							// The address reads as city, a middle dot, then the place name.
							String city = poiInfo.city;
							address = city + " · " + poiInfo.name;
							latitude = String.valueOf(poiInfo.location.latitude);
							longitude = String
									.valueOf(poiInfo.location.longitude);
							// 更新地址栏
							showLocation(1);
						} else {
							// poiinfo 不存在
							showLocation(0);
						}
					}
					break;
				// Friend picker result. Old mentions are removed, then the returned names are
				// appended as "@name " until one would pass the limit.
				case 11 + 2:
					// 选择@好友后的回调
					contentText = contentEdit.getText().toString();
					// Both the spaced and the bare form of each old mention are removed, so
					// mentions the user kept are not doubled when the new list is appended.
					for (String name : nickNames) {
						contentText = contentText.replace("@" + name + " ", "");
						contentText = contentText.replace("@" + name, "");
					}
					photos = data.getStringArrayListExtra("photos");
					nickNames = data.getStringArrayListExtra("nickNames");
					if (nickNames.size() > 0) {
						for (int i = 0; i < nickNames.size(); i++) {
							String tempString = "@" + nickNames.get(i) + " ";
							// For example, with a limit of 200 and 195 characters, "@Amy " (5
							// characters) gives 200, which is not above 200 and is appended; one
							// more character would stop the loop with a toast.
							if (contentText.length() + tempString.length() > maxLength) {

								ToastUtils.show(activity, "字数不能超过"
										+ maxLengthText + "!");
								break;
							} else {
								contentText += "@" + nickNames.get(i) + " ";
							}
						}
					}

					contentEdit.setText(contentText);
					contentEdit.setSelection(contentText.length());
					break;
				default:
					break;
			}
		}else if(resultCode == 273){

			// Video recorded in CameraActivity. A missing intent keeps the earlier videoPath, and
			// the screen switches to video mode.
			if(data!=null){
				//发心境只拍摄
				videoPath = data.getStringExtra("video_path");
			}
			isVideo = true;

			showVideoPreview();
		}else if(resultCode==274){
			// Photo taken in CameraActivity. It is compressed and swapped in for the add cell,
			// with a new add cell after it when fewer than nine entries result.
			isVideo = false;

			if(data!=null){
				photoPath = data.getStringExtra("imgpath");
			}
			String compressedPath = FileUtil.compressAndSave(
					photoPath, activity);
			DynamicImg item = new DynamicImg();
			item.img = compressedPath;

			if (imageList.size() > 0) {
				imageList.remove(imageList.size() - 1);
			}
			imageList.add(item);
			if (!isVideo&&imageList.size() < 9) {
				item = new DynamicImg();
				imageList.add(item);
			}
			if (AppUtils.isNotEmptyList(imageList)) {
				colorRes = R.color.deep_blue_color;
				setPublishAction(colorRes, publishListener);
			}

			imageAdapter.notifyDataSetChanged();
			showGuideIfNeeded();
		}
	}
}
