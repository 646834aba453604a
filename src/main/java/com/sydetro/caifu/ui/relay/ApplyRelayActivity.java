/*
 * Runs the form for applying, or re-applying, for a culture relay listing. It collects a name, a
 * category, an address, a map position, contact details and one or two identity photos, then posts
 * them. The launching intent's apply type picks the form: 1 shows the ID-card and licence photos,
 * 2 shows the personal ID photo, and 3 fetches the stored application and lets its business type
 * choose between those two. Submitting checks the fields, uploads any local photos one after
 * another through callbacks that fill the shared request bean, and then posts the bean. Each
 * nested listener and callback holds the activity weakly and does nothing once the activity is
 * finishing or destroyed.
 */
package com.sydetro.caifu.ui.relay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.UpLoadPictureRespond;
import com.sydetro.caifu.bean.relay.CultureCate;
import com.sydetro.caifu.bean.relay.RelayInfo;
import com.sydetro.caifu.bean.relay.ReqaddBusiness;
import com.sydetro.caifu.bean.relay.RespCultureCate;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.common.atta.Bimp;
import com.sydetro.caifu.event.EventMessage;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.BusinessParams;
import com.sydetro.caifu.util.DialogUtil;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.ImageUtil;
import com.gc.materialdesign.views.ButtonFlat;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

//申请文化驿站界面
public class ApplyRelayActivity extends BaseActivity {

	/**
	 * Handles messages posted to this screen: what 1 hides the progress overlay and what 2 submits
	 * the current request bean. Messages that arrive after the activity has gone are dropped.
	 */
	private static class ApplyHandler extends Handler {
		private final WeakReference<ApplyRelayActivity> activity;

		public ApplyHandler(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			ApplyRelayActivity instance = activity.get();
			// isDestroyed exists only from API 17, so the version test short-circuits before it is
			// called on older devices. The same guard opens every nested callback and listener
			// below.
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}
			switch (msg.what) {
			case 1:
				instance.progressLayout.setVisibility(View.GONE);
				break;
			case 2:
				instance.submitBusiness(instance.business);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Receives the category list, parses it and hands it to loadCultureCates, which builds the
	 * names shown in the category picker.
	 */
	private class CultureCateCallback extends RequestCallBack<String> {
		private final WeakReference<ApplyRelayActivity> activity;

		public CultureCateCallback(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			instance.progressLayout.setVisibility(View.GONE);
		}

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String json = arg0.result;

			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			Gson gson = new Gson();
			RespCultureCate cate;
			// A malformed response is dropped quietly, and the categories stay unloaded.
			try {
				cate = gson.fromJson(json, RespCultureCate.class);
			} catch (JsonSyntaxException e) {
				return;
			}

			instance.loadCultureCates(cate);
		}
	}

	/**
	 * Receives the stored application that is fetched only for apply type 3 (re-apply).
	 */
	private class BusinessInfoCallback extends RequestCallBack<String> {
		private final WeakReference<ApplyRelayActivity> activity;

		public BusinessInfoCallback(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			// Without the stored data the re-apply form cannot be filled in, so the screen shows a
			// message and closes.
			ToastUtils.show(instance, R.string.service_not_available);

			instance.progressLayout.setVisibility(View.GONE);
			instance.finish();
		}

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String json = arg0.result;

			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			Gson gson = new Gson();
			RelayInfo info = gson.fromJson(json, RelayInfo.class);
			// showBusinessInfo also sets businessType, which later drives the photo branches in
			// submitApply and in the upload callbacks.
			instance.showBusinessInfo(info);
			instance.progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancel button of the unsaved-input dialog. It only closes the dialog, so editing continues.
	 */
	private class ExitCancelListener2 implements DialogInterface.OnClickListener {
		private final WeakReference<ApplyRelayActivity> activity;

		public ExitCancelListener2(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				dialog.dismiss();
				return;
			}

			dialog.dismiss();
		}
	}

	/**
	 * Confirm button of the unsaved-input dialog. It closes the dialog and the screen, and the
	 * entered values are discarded.
	 */
	private class ExitConfirmListener2 implements DialogInterface.OnClickListener {
		private final WeakReference<ApplyRelayActivity> activity;

		public ExitConfirmListener2(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				dialog.dismiss();
				return;
			}

			dialog.dismiss();
			instance.finish();
		}
	}

	/**
	 * Routes taps on the category field and on the map-address field. Both fields are wired to
	 * this listener in initViews.
	 */
	private class FieldClickListener implements View.OnClickListener {
		private final WeakReference<ApplyRelayActivity> activity;

		public FieldClickListener(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			switch (v.getId()) {
			case R.id.commonEditText_type:// 文化产品类型
				// The current selectedCateIndex marks the preselected entry; -1 means nothing has
				// been chosen yet.
				DialogUtil.showSingleChoiceDialog(instance,
						R.string.relay_dialog_culture_product_type,
						instance.cateNames, instance.selectedCateIndex,
						new FieldCategoryListener(instance));
				break;
			case R.id.commonEditText_address_map:// 让用户选择地图
				instance.openAddressPicker();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Records the picked category: its name goes on the field and its index into cultureCates goes
	 * to selectedCateIndex, which submitApply uses to look up the category id.
	 */
	private class FieldCategoryListener implements
			DialogUtil.ChoiceClickListener {
		private final WeakReference<ApplyRelayActivity> activity;

		public FieldCategoryListener(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(String result, int index) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			instance.typeEdit.getTextView().setText(result);
			instance.selectedCateIndex = index;
		}
	}

	/**
	 * Receives the photo picker's result broadcast. The position extra says which of the three
	 * photo slots was filled, using the same numbers that PhotoClickListener4 sends.
	 */
	private class ImageSelectedReceiver extends BroadcastReceiver {
		private final WeakReference<ApplyRelayActivity> activity;

		public ImageSelectedReceiver(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			ArrayList<String> selectedImages = intent
					.getStringArrayListExtra("lNc_selectedImages");
			if (selectedImages == null || selectedImages.isEmpty()) {
				return;
			}
			// Only the first path is used because the picker is always opened with a maximum of
			// one image.
			String path = selectedImages.get(0);
			try {
				// Shows a reduced thumbnail but stores the picked file path. submitApply later
				// uploads that path, and for apply type 3 it treats a path containing
				// photoPathMarker as a local file that still has to be uploaded.
				Bitmap bitmap = Bimp.revitionThumbSize(path);
				// 按图片下标放入对应控件
				switch (intent.getIntExtra("lNc_currentPosition", -1)) {
				case 0:
					instance.idCardImage.setImageBitmap(bitmap);
					instance.identityImg = path;
					break;
				case 1:
					instance.licenseImage.setImageBitmap(bitmap);
					instance.licenseImg = path;
					break;
				case 2:
					instance.personIdCardImage.setImageBitmap(bitmap);
					instance.personIdImg = path;
					break;
				default:
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the ID-card photo upload. For apply type 1 it is the first of two uploads; for a
	 * business re-apply it is either the first or the only one.
	 */
	private class IdentityUploadCallback extends RequestCallBack<String> {
		private final WeakReference<ApplyRelayActivity> activity;

		public IdentityUploadCallback(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			// Hiding the overlay lets the user submit again; nothing from this attempt is stored.
			ToastUtils.show(instance, R.string.photo_upload_failed);

			instance.progressLayout.setVisibility(View.GONE);
		}

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String json = arg0.result;

			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			Gson gson = new Gson();
			UpLoadPictureRespond respond = gson.fromJson(json,
					UpLoadPictureRespond.class);

			// For types other than 1, the returned image URL replaces the local path in
			// identityImg, so the field no longer points at the local file.
			String imgUrl = respond.getImg_url();
			if (instance.applyType != 1) {
				instance.identityImg = imgUrl;
			}

			switch (instance.applyType) {
			// A type 1 application always uploads both photos: the ID card first, then the
			// licence. The licence callback then submits the bean.
			case 1:
				instance.business.setIdentity_img(imgUrl);
				instance.uploadFile(instance.licenseImg,
						instance.licenseUploadCallback);
				break;
			case 3:
				// businessType is set only by showBusinessInfo, so this branch depends on the
				// stored application having loaded successfully.
				switch (Integer.parseInt(instance.businessType)) {
				case 1:// 商家
					instance.business.setIdentity_img(instance.identityImg);
					// bothPhotosPending is set by submitApply when both photos were local, so the
					// licence must be uploaded next. Otherwise the licence name is already in the
					// bean and the request can be sent.
					if (instance.bothPhotosPending) {
						instance.uploadFile(instance.licenseImg,
								instance.licenseUploadCallback);
					} else {
						instance.submitBusiness(instance.business);
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancel button of the re-apply menu dialog. It only closes the dialog.
	 */
	private class MenuCancelListener implements DialogInterface.OnClickListener {
		private final WeakReference<ApplyRelayActivity> activity;

		public MenuCancelListener(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				dialog.dismiss();
				return;
			}

			dialog.dismiss();
		}
	}

	/**
	 * Confirm button of the re-apply menu dialog. It starts the reset flow in
	 * ResetApplyStubActivity and closes this form.
	 */
	private class MenuConfirmListener implements
			DialogInterface.OnClickListener {
		private final WeakReference<ApplyRelayActivity> activity;

		public MenuConfirmListener(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				dialog.dismiss();
				return;
			}

			dialog.dismiss();
			Intent intent = new Intent(instance, ResetApplyStubActivity.class);
			instance.startActivity(intent);
			instance.finish();
		}
	}

	/**
	 * Handles the licence photo upload. For business applications this is the last upload step
	 * before the bean is submitted.
	 */
	private class LicenseUploadCallback extends RequestCallBack<String> {
		private final WeakReference<ApplyRelayActivity> activity;

		public LicenseUploadCallback(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			ToastUtils.show(instance, R.string.photo_upload_failed);

			instance.progressLayout.setVisibility(View.GONE);

		}

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String json = arg0.result;

			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			Gson gson = new Gson();
			UpLoadPictureRespond respond = gson.fromJson(json,
					UpLoadPictureRespond.class);

			String imgUrl = respond.getImg_url();
			if (instance.applyType != 1) {
				instance.licenseImg = imgUrl;
			}

			switch (instance.applyType) {
			case 1:
				// For type 1 the licence URL is the last missing piece, since the ID-card URL was
				// set by IdentityUploadCallback.
				instance.business.setLicense_img(imgUrl);
				instance.submitBusiness(instance.business);
				break;
			case 3:
				switch (Integer.parseInt(instance.businessType)) {
				case 1:// 商家
					instance.business.setLicense_img(instance.licenseImg);
					// Clears the flag so that a later submit starts from a clean state. Both
					// branches then post the bean.
					if (instance.bothPhotosPending) {
						instance.bothPhotosPending = false;
						instance.submitBusiness(instance.business);
					} else {
						instance.submitBusiness(instance.business);
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the personal ID photo upload, which is the only upload for individual applications.
	 */
	private class PersonUploadCallback extends RequestCallBack<String> {
		private final WeakReference<ApplyRelayActivity> activity;

		public PersonUploadCallback(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			ToastUtils.show(instance, R.string.photo_upload_failed);

			instance.progressLayout.setVisibility(View.GONE);
		}

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String json = arg0.result;

			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			Gson gson = new Gson();
			UpLoadPictureRespond respond = gson.fromJson(json,
					UpLoadPictureRespond.class);

			String imgUrl = respond.getImg_url();
			// For type 2 the URL goes only into the bean; for a re-apply it also replaces
			// personIdImg.
			if (instance.applyType != 2) {
				instance.personIdImg = imgUrl;
			}

			switch (instance.applyType) {
			case 2:// 青鼎客
				instance.business.setIdentity_img(imgUrl);
				instance.submitBusiness(instance.business);
				break;
			case 3:
				switch (Integer.parseInt(instance.businessType)) {
				case 2:
					instance.business.setIdentity_img(instance.personIdImg);
					instance.submitBusiness(instance.business);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens the photo picker for one photo slot. Position 0 is the business ID card, 1 is the
	 * licence and 2 is the personal ID card. ImageSelectedReceiver and onEventMainThread read the
	 * same numbers.
	 */
	private class PhotoClickListener4 implements View.OnClickListener {
		private final WeakReference<ApplyRelayActivity> activity;

		public PhotoClickListener4(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			// Hides the keyboard before leaving, so it does not stay open over the picker.
			ActivityUtil.hideSoftInput(instance);

			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.photo_listview_id_card:// 身份证 商家
				instance.setActivityAnimator(5);
				intent.putExtra("lNc_currentPosition", 0);// 当前图片下标
				intent.putExtra("lNc_intentFromMark", 4);// 跳转的来源标记
				intent.putExtra("lNc_maxImageCount", 1);// 最大可选图片数量
				intent.setClass(instance, PhotoSelectorActivity.class);
				break;
			case R.id.photo_listview_reg:// 执照
				instance.setActivityAnimator(5);
				intent.putExtra("lNc_currentPosition", 1);// 当前图片下标
				intent.putExtra("lNc_intentFromMark", 4);// 跳转的来源标记
				intent.putExtra("lNc_maxImageCount", 1);// 最大可选图片数量
				intent.setClass(instance, PhotoSelectorActivity.class);
				break;
			case R.id.photo_listview_id_card_per:// 身份证 青鼎客
				instance.setActivityAnimator(5);
				intent.putExtra("lNc_currentPosition", 2);// 当前图片下标
				intent.putExtra("lNc_intentFromMark", 4);// 跳转的来源标记
				intent.putExtra("lNc_maxImageCount", 1);// 最大可选图片数量
				intent.setClass(instance, PhotoSelectorActivity.class);
				break;
			default:
				break;
			}
			instance.startActivity(intent);

		}
	}

	/**
	 * Receives the result of the final submit. On success it shows a message and closes the
	 * screen; on failure the form stays filled in for another try.
	 */
	private class SubmitCallback2 extends RequestCallBack<String> {
		private final WeakReference<ApplyRelayActivity> activity;

		public SubmitCallback2(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			ToastUtils.show(instance, R.string.submit_failed);

			instance.progressLayout.setVisibility(View.GONE);
		}

		@SuppressLint("NewApi")
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			ToastUtils.show(instance, R.string.submit_succeeded);

			instance.progressLayout.setVisibility(View.GONE);
			instance.finish();
		}
	}

	/**
	 * The bottom button's tap listener, which runs the whole check-and-upload sequence in
	 * submitApply.
	 */
	private class SubmitClickListener implements View.OnClickListener {
		private final WeakReference<ApplyRelayActivity> activity;

		public SubmitClickListener(ApplyRelayActivity activity) {
			this.activity = new WeakReference<ApplyRelayActivity>(activity);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			ApplyRelayActivity instance = activity.get();
			if (instance == null || instance.isFinishing()
					|| Build.VERSION.SDK_INT >= 17 && instance.isDestroyed()) {
				return;
			}

			instance.submitApply();

		}
	}

	/**
	 * Business type from the stored application: "1" means business and "2" means individual. It
	 * is null until showBusinessInfo runs and is parsed only when applyType is 3.
	 */
	private String businessType;
	/**
	 * Map position chosen by the user or loaded from the stored application, held as decimal
	 * strings. submitApply requires both before it sends anything.
	 */
	String selectedLat;
	String selectedLng;
	/**
	 * Stored position from the server. It prefills selectedLat and selectedLng and is passed to
	 * the map picker as the starting point for a re-apply.
	 */
	String longitude;
	String latitude;
	/**
	 * Request bean filled step by step by submitApply and the upload callbacks, then posted by
	 * submitBusiness.
	 */
	ReqaddBusiness business;

	private BitmapUtils bitmapUtils;

	private ArrayList<CultureCate> cultureCates;

	HttpUtils httpUtils;

	/**
	 * Prefix of stored image URLs. showBusinessInfo strips it to get the bare image name, and adds
	 * it back when only a bare name is stored.
	 */
	private String imageBaseUrl = "http://img.relay.example/";

	/**
	 * Apply type read from the intent; it is 0 when the extra is absent, in which case neither
	 * photo section is shown.
	 */
	int applyType = 0;
	/**
	 * Each photo field holds a local file path after picking, a server image name or URL after
	 * loading or uploading, or "" after the picker is cancelled.
	 */
	String identityImg;
	String licenseImg;
	String personIdImg;
	private CommonEditText nameEdit;
	CommonEditText typeEdit;
	private MaterialEditText regIdEdit;
	private CommonEditText addressEdit;
	private CommonEditText addressMapEdit;
	private CommonEditText userNameEdit;
	private CommonEditText userPhoneEdit;
	ImageView idCardImage;
	ImageView licenseImage;
	ImageView personIdCardImage;
	private ButtonFlat bottomButton;
	LinearLayout progressLayout;

	// 本地待上传图片路径的标记
	private String photoPathMarker = "/photo/";

	/**
	 * Category names in the same order as cultureCates. The array stays null until the category
	 * response arrives.
	 */
	String[] cateNames = null;

	/**
	 * Index into cultureCates of the chosen category; -1 means none is chosen.
	 */
	int selectedCateIndex = -1;

	/**
	 * Category id from the stored application, kept so that whichever of the two responses arrives
	 * later can still select the matching category.
	 */
	private String savedCateId;

	/**
	 * True only between submitApply's both-photos-local branch and the LicenseUploadCallback
	 * success.
	 */
	boolean bothPhotosPending = false;

	/**
	 * Every callback and listener is built when the field is initialised, each holding only a weak
	 * reference to this activity.
	 */
	Handler handler = new ApplyHandler(this);

	private RequestCallBack<String> cultureCateCallback = new CultureCateCallback(
			this);

	private RequestCallBack<String> infoCallback = new BusinessInfoCallback(
			this);

	private View.OnClickListener photoClickListener = new PhotoClickListener4(this);// 图片按钮的事件监听器

	BroadcastReceiver imageSelectedReceiver = new ImageSelectedReceiver(this);

	private View.OnClickListener fieldClickListener = new FieldClickListener(
			this);
	private RequestCallBack<String> submitCallback = new SubmitCallback2(this);
	private RequestCallBack<String> identityUploadCallback = new IdentityUploadCallback(
			this);
	RequestCallBack<String> licenseUploadCallback = new LicenseUploadCallback(
			this);
	private RequestCallBack<String> personUploadCallback = new PersonUploadCallback(
			this);
	private View.OnClickListener submitClickListener = new SubmitClickListener(
			this);

	// 获取视图控件
	private void initViews() {
		// This must run after setContentView because it looks up views, and after applyType is
		// read because applyType picks the photo section.
		progressLayout = (LinearLayout) findViewById(R.id.apply_stage_progresswheel);
		bottomButton = (ButtonFlat) findViewById(R.id.button_bottom_material_design);
		bottomButton.getTextView().setText(R.string.relay_apply_ok);
		bottomButton.getTextView().setTextAppearance(this,
				android.R.style.TextAppearance_Medium_Inverse);
		bottomButton.setOnClickListener(submitClickListener);

		nameEdit = (CommonEditText) findViewById(R.id.relay_detail_name);
		// Product name is limited to between 2 and 10 characters.
		nameEdit.setMaxCharacters(10);// 控件最大字符数
		nameEdit.setMinCharacters(2);// 控件最小字符数

		typeEdit = (CommonEditText) findViewById(R.id.commonEditText_type);
		typeEdit.setOnClickListener(fieldClickListener);

		regIdEdit = (MaterialEditText) findViewById(R.id.edittext_reg_id);
		regIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		addressEdit = (CommonEditText) findViewById(R.id.commonEditText_address);

		addressMapEdit = (CommonEditText) findViewById(R.id.commonEditText_address_map);
		addressMapEdit.setOnClickListener(fieldClickListener);

		userNameEdit = (CommonEditText) findViewById(R.id.commonEditText_user_name);

		userPhoneEdit = (CommonEditText) findViewById(R.id.commonEditText_user_phone);
		userPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		// For type 3 no photo section is shown here; showBusinessInfo shows one once the stored
		// business type is known.
		switch (applyType) {
		case 1:
			findViewById(R.id.linearLayout_bus).setVisibility(View.VISIBLE);
			idCardImage = (ImageView) findViewById(R.id.photo_listview_id_card);
			idCardImage.setOnClickListener(photoClickListener);

			licenseImage = (ImageView) findViewById(R.id.photo_listview_reg);
			licenseImage.setOnClickListener(photoClickListener);
			break;
		case 2:
			findViewById(R.id.linearLayout_per).setVisibility(View.VISIBLE);
			personIdCardImage = (ImageView) findViewById(R.id.photo_listview_id_card_per);
			personIdCardImage.setOnClickListener(photoClickListener);
			break;
		default:
			break;
		}
	}

	// 申请品牌初始化
	private void showBusinessInfo(RelayInfo info) {
		// An empty business type skips all photo setup, but the shared fields below are still
		// filled.
		businessType = info.getBusinessInfo().getType();
		if (!StringUtils.isEmpty(businessType)) {
			switch (Integer.parseInt(businessType)) {
			case 1:
				setTitle(R.string.relay_apply_title_string);
				findViewById(R.id.linearLayout_bus).setVisibility(View.VISIBLE);
				idCardImage = (ImageView) findViewById(R.id.photo_listview_id_card);
				idCardImage.setOnClickListener(photoClickListener);

				licenseImage = (ImageView) findViewById(R.id.photo_listview_reg);
				licenseImage.setOnClickListener(photoClickListener);

				String idCardImg = info.getBusinessInfo().getIdentity_img();
				if (!StringUtils.isEmpty(idCardImg)) {
					// A value such as imageBaseUrl + "a/b.jpg" stores "b.jpg", the text after the
					// last slash, and displays the full URL. A bare "b.jpg" is stored unchanged
					// and displayed with imageBaseUrl added in front.
					if (idCardImg.contains(imageBaseUrl)) {
						identityImg = idCardImg.substring(
								idCardImg.lastIndexOf("/") + 1,
								idCardImg.length());

						bitmapUtils.display(idCardImage, idCardImg);
					} else {
						identityImg = idCardImg;

						bitmapUtils.display(idCardImage, imageBaseUrl
								+ idCardImg);
					}
				}

				String regImg = info.getBusinessInfo().getLicense_img();
				if (!StringUtils.isEmpty(regImg)) {
					if (regImg.contains(imageBaseUrl)) {
						licenseImg = regImg.substring(
								regImg.lastIndexOf("/") + 1, regImg.length());

						bitmapUtils.display(licenseImage, regImg);
					} else {
						licenseImg = regImg;

						bitmapUtils.display(licenseImage, imageBaseUrl + regImg);
					}
				}

				String contactPhone = info.getBusinessInfo().getMobile();
				if (!StringUtils.isEmpty(contactPhone)) {
					userPhoneEdit.getEditText().setText(contactPhone);
				}

				String regId = info.getBusinessInfo().getLicense_number();
				if (!StringUtils.isEmpty(regId)) {
					regIdEdit.setText(regId);
				}

				break;
			case 2:
				setTitle(R.string.relay_apply_person);
				findViewById(R.id.linearLayout_per).setVisibility(View.VISIBLE);
				personIdCardImage = (ImageView) findViewById(R.id.photo_listview_id_card_per);
				personIdCardImage.setOnClickListener(photoClickListener);

				// This local variable shadows the identityImg field; the personal branch fills
				// only personIdImg.
				String identityImg = info.getBusinessInfo().getIdentity_img();
				if (!StringUtils.isEmpty(identityImg)) {
					if (identityImg.contains(imageBaseUrl)) {
						personIdImg = identityImg.substring(
								identityImg.lastIndexOf("/") + 1,
								identityImg.length());

						bitmapUtils.display(personIdCardImage, identityImg);
					} else {
						personIdImg = identityImg;

						bitmapUtils.display(personIdCardImage, imageBaseUrl
								+ identityImg);
					}
				}

				String personContactPhone = info.getBusinessInfo().getMobile();
				userPhoneEdit.getEditText().setText(personContactPhone);
				break;
			default:
				break;
			}
		}
		String name = info.getName();
		if (!StringUtils.isEmpty(name)) {
			nameEdit.getEditText().setText(name);
		}
		// On a match the index and name of the category are taken. If categories have not loaded
		// yet, loadCultureCates later makes the same match from savedCateId.
		String cateId = info.getCate_id();
		savedCateId = cateId;
		String cate_name = null;
		if (cultureCates != null && cultureCates.size() > 0) {
			for (int i = 0; i < cultureCates.size(); i++) {
				if (cateId.equals(cultureCates.get(i).getId())) {
					selectedCateIndex = i;
					cate_name = cultureCates.get(i).getName();
				}
			}
		}
		if (!StringUtils.isEmpty(cate_name)) {
			typeEdit.getTextView().setText(cate_name);
		}

		String address = info.getBusinessInfo().getStage_address();
		if (!StringUtils.isEmpty(address)) {
			addressEdit.getEditText().setText(address);
		}

		longitude = info.getBusinessInfo().getLng();
		latitude = info.getBusinessInfo().getLat();
		// Both coordinates are needed to mark the map field as done. They also prefill selectedLat
		// and selectedLng, so the user need not pick the position again.
		if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
			addressMapEdit.getTextView().setText("已选择");
			addressMapEdit.getTextView().setTextColor(
					getResources().getColor(R.color.text_date_grey));
			addressMapEdit
					.getRightImageView()
					.setImageResource(
							R.drawable.relay_manage_center_edit_address_icon_finish);
			selectedLat = latitude;
			selectedLng = longitude;
		}

		String userName = info.getBusinessInfo().getContacts();
		if (!StringUtils.isEmpty(userName)) {
			userNameEdit.getEditText().setText(userName);
		}

		progressLayout.setVisibility(View.GONE);
	}

	// 提交申请
	private void submitBusiness(ReqaddBusiness business) {
		Log.i("ApplyRelayActivity", "params--------->" + business.toString());
		// A null result means the parameters could not be built, so the overlay is hidden and
		// nothing is sent.
		RequestParams params = BusinessParams.build(business);
		if (params == null) {
			progressLayout.setVisibility(View.GONE);
			return;
		}

		String url = null;
		// A re-apply updates the existing application; every other type creates a new one.
		if (applyType == 3) {
			url = "http://i.relay.example/stage/updateBusiness";
		} else {
			url = "http://i.relay.example/stage/addBusiness";
		}

		httpUtils.send(HttpMethod.POST, url, params, submitCallback);
	}

	/**
	 * May run before or after showBusinessInfo; either way the category matching savedCateId ends
	 * up selected.
	 */
	private void loadCultureCates(RespCultureCate cate) {
		// Wrap data
		cultureCates = cate.getData();
		// cateNames keeps the same order as cultureCates, so the picker's index maps directly into
		// the list.
		cateNames = new String[cultureCates.size()];
		for (int i = 0; i < cultureCates.size(); i++) {
			cateNames[i] = cultureCates.get(i).getName();
			if (savedCateId != null
					&& savedCateId.equals(cultureCates.get(i).getId())) {
				selectedCateIndex = i;
				typeEdit.getTextView().setText(cateNames[i]);
			}
		}
	}

	// 图片上传
	private void uploadFile(String filename, RequestCallBack<String> callback) {
		// Sends the file as the form field "Filedata". The callback passed in decides the next
		// step, which forms the chain of uploads.
		RequestParams params = new RequestParams();
		params.addBodyParameter("Filedata", new File(filename));
		httpUtils.send(HttpMethod.POST, "http://i.relay.example/common/upload",
				params, callback);
	}

	// 内容为空时提示并返回true
	private boolean validateNotEmpty(String field, String message) {
		// Returns true when the field is empty, after showing the message; callers stop on true.
		if (StringUtils.isEmpty(field)) {
			ToastUtils.show(this, message);
			return true;
		} else {
			return false;
		}
	}

	// 发起申请基本信息请求
	private void requestBusinessInfo() {
		// Fetches the stored application with the user's token; BusinessInfoCallback handles the
		// reply.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		String url = "http://i.relay.example/stage/getInfo";
		httpUtils.send(HttpMethod.POST, url, params, infoCallback);
	}

	// 发起文化产品请求
	private void requestCultureCates() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		String url = "http://i.relay.example/stage/getCultureCate";
		httpUtils.send(HttpMethod.POST, url, params, cultureCateCallback);
	}

	// 打开地图控件获取申请地址
	final void openAddressPicker() {
		// The detail address must be entered first because it is handed to the map screen.
		String detailAddress = addressEdit.getEditText().getText().toString();
		if (StringUtils.isEmpty(detailAddress)) {
			ToastUtils.show(this, getResources().getString(R.string.relay_apply_address));
		} else {
			Intent intent = new Intent();
			intent.setClass(getApplication(), AddressOverlayActivity.class);
			// For a re-apply, the stored coordinates seed the map's starting point.
			if (applyType == 3 && !StringUtils.isEmpty(longitude)
					&& !StringUtils.isEmpty(latitude)) {
				intent.putExtra("lng", longitude);
				intent.putExtra("lat", latitude);
			}
			intent.putExtra("detail_address", detailAddress);
			// Request code 12 is matched in onActivityResult to read the chosen position.
			this.startActivityForResult(intent, 12);
		}
	}

	// 发起申请按钮监听方法
	final void submitApply() {
		// Checks run in this order: name, category, photos for the type, address, map position,
		// contact name, phone. The first failure shows a message and stops. The bean may then be
		// partly filled, but the next attempt sets every field again.
		String token = CaifuApp.getInstance().getToken();

		business.setToken(token);

		// For a re-apply the type is not set here.
		if (applyType != 3) {
			business.setType(String.valueOf(applyType));
		}

		String productName = nameEdit.getEditText().getText().toString();
		if (validateNotEmpty(productName,
				getString(R.string.relay_apply_product_name_warning))) {
			return;
		}
		business.setName(productName);

		if (selectedCateIndex == -1) {
			ToastUtils.show(this, getString(R.string.relay_apply_type_warning));
			return;
		}

		// The category id is set only when the list is loaded and the index lies inside it.
		if (cultureCates != null && cultureCates.size() > selectedCateIndex) {
			String cateId = cultureCates.get(selectedCateIndex).getId();
			business.setCate_id(cateId);
		}

		// Switch application type for required fields
		switch (applyType) {
		case 1:
			String regId = regIdEdit.getText().toString();
			if (validateNotEmpty(regId, getString(R.string.relay_apply_reg_id_hint))) {
				return;
			}
			business.setLicense_number(regId);

			if (StringUtils.isEmpty(identityImg)) {
				ToastUtils.show(this, getString(R.string.relay_apply_id_photo));
				return;
			}

			if (StringUtils.isEmpty(licenseImg)) {
				ToastUtils.show(this, getString(R.string.relay_apply_business_photo));
				return;
			}
			break;
		case 2:
			if (StringUtils.isEmpty(personIdImg)) {
				ToastUtils.show(this, getString(R.string.relay_apply_user_id_photo));
				return;
			}
			break;
		case 3:
			switch (Integer.parseInt(businessType)) {
			case 1:
				// Reuses regId, which was declared in case 1 and stays in scope for the whole
				// switch block.
				regId = regIdEdit.getText().toString();
				if (validateNotEmpty(regId,
						getString(R.string.relay_apply_reg_id_hint))) {
					return;
				}
				business.setLicense_number(regId);

				if (StringUtils.isEmpty(identityImg)) {
					ToastUtils.show(this,
							getString(R.string.relay_apply_id_photo));
					return;
				}

				if (StringUtils.isEmpty(licenseImg)) {
					ToastUtils.show(this,
							getString(R.string.relay_apply_business_photo));
					return;
				}
				break;
			case 2:
				if (StringUtils.isEmpty(personIdImg)) {
					ToastUtils
							.show(this,
									getString(R.string.relay_apply_user_id_photo));
					return;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		String address = addressEdit.getEditText().getText().toString();
		if (validateNotEmpty(address, getString(R.string.relay_apply_address))) {
			return;
		}
		business.setAddress(address);

		if (StringUtils.isEmpty(selectedLat) || StringUtils.isEmpty(selectedLng)) {
			ToastUtils.show(this, getString(R.string.relay_apply_address_lat_lng));
			return;
		}

		business.setLat(selectedLat);
		business.setLng(selectedLng);

		String userName = userNameEdit.getEditText().getText().toString();
		if (validateNotEmpty(userName,
				getString(R.string.relay_apply_user_name_hint))) {
			return;
		}
		business.setContacts(userName);

		String phone = userPhoneEdit.getEditText().getText().toString();
		if (validateNotEmpty(phone,
				getString(R.string.relay_apply_user_phone_hint))) {
			return;
		}
		business.setMobile(phone);

		// The overlay stays up across the whole upload chain; every failure callback hides it
		// again.
		progressLayout.setVisibility(View.VISIBLE);

		// Switch application type for uploading picture
		switch (applyType) {
		case 1:
			uploadFile(identityImg, identityUploadCallback);
			break;
		case 2:
			uploadFile(personIdImg, personUploadCallback);
			break;
		case 3:
			switch (Integer.parseInt(businessType)) {
			case 1:
				// A business re-apply has four cases. Both photos local: set bothPhotosPending and
				// upload the ID card, then the licence. Only the ID card local: put the stored
				// licence name in the bean and upload the ID card. Only the licence local: put the
				// stored ID name in the bean and upload the licence. Neither local: submit at
				// once.
				if (identityImg.contains(photoPathMarker)
						&& licenseImg.contains(photoPathMarker)) {
					bothPhotosPending = true;
					uploadFile(identityImg, identityUploadCallback);
				} else if (identityImg.contains(photoPathMarker)) {
					business.setLicense_img(licenseImg);
					uploadFile(identityImg, identityUploadCallback);
				} else if (licenseImg.contains(photoPathMarker)) {
					business.setIdentity_img(identityImg);
					uploadFile(licenseImg, licenseUploadCallback);
				} else {
					business.setIdentity_img(identityImg);
					business.setLicense_img(licenseImg);
					submitBusiness(business);
				}
				break;
			case 2:
				// Individual re-apply uploads the ID photo only when it is a local file; otherwise
				// the stored name is submitted directly.
				if (personIdImg.contains(photoPathMarker)) {
					uploadFile(personIdImg, personUploadCallback);
				} else {
					business.setIdentity_img(personIdImg);
					submitBusiness(business);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	// 检测此页面按下返回键
	@Override
	public void exitConfirm() {
		super.exitConfirm();

		ActivityUtil.hideSoftInput(this);

		// Only the text fields are checked, so photos or a map position alone close the screen
		// without the dialog.
		if (StringUtils.isEmpty(nameEdit.getEditText().getText())
				&& StringUtils.isEmpty(typeEdit.getEditText().getText())
				&& StringUtils.isEmpty(regIdEdit.getText())
				&& StringUtils.isEmpty(addressEdit.getEditText().getText())
				&& StringUtils.isEmpty(userNameEdit.getEditText().getText())
				&& StringUtils.isEmpty(userPhoneEdit.getEditText().getText())) {
			finish();
		} else {
			DialogUtil.showConfirmDialog(this, "温馨提示", "您有未完成内容,确定退出？", "确定", "重新编辑",
					new ExitConfirmListener2(this), 
					new ExitCancelListener2(this), false);
		}
	}

	// 返回图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 0 to 2 read the image whose Uri is held in AttaUtil.imageUri into slots 0 to 2.
		// Code 12 reads the map picker's position.
		if (resultCode == Activity.RESULT_OK) {
			String imgPath;
			Bitmap bitmap;
			switch (requestCode) {
			// 获取图片
			case 0:
				try {
					if (AttaUtil.imageUri != null) {
						imgPath = ImageUtil.getPathFromUri(this, AttaUtil.imageUri);
						bitmap = Bimp.revitionThumbSize(imgPath);
						idCardImage.setImageBitmap(bitmap);
						// The slot stores the path returned by compressImage, not the picked file,
						// and the temp path is deleted afterwards.
						identityImg = ImageUtil.compressImage(imgPath);
						FileUtil.delete(FileUtil.getTempPath());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 获取图片
			case 1:
				try {
					if (AttaUtil.imageUri != null) {
						imgPath = ImageUtil.getPathFromUri(this, AttaUtil.imageUri);
						bitmap = Bimp.revitionThumbSize(imgPath);
						licenseImage.setImageBitmap(bitmap);
						licenseImg = ImageUtil.compressImage(imgPath);
						FileUtil.delete(FileUtil.getTempPath());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 获取图片
			case 2:
				try {
					if (AttaUtil.imageUri != null) {
						imgPath = ImageUtil.getPathFromUri(this, AttaUtil.imageUri);
						bitmap = Bimp.revitionThumbSize(imgPath);
						personIdCardImage.setImageBitmap(bitmap);
						personIdImg = ImageUtil.compressImage(imgPath);
						FileUtil.delete(FileUtil.getTempPath());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 12:
				if (data != null) {
					data.getStringExtra("addrStr");
					double lat = data.getDoubleExtra("mLat", 0.0d);
					double llg = data.getDoubleExtra("mLng", 0.0d);
					// 0.0 is the default when mLat is missing, so it counts as no position. For
					// example, 41.8 and 123.4 are stored as "41.8" and "123.4".
					if (lat != 0.0d) {
						selectedLat = lat + "";
						selectedLng = llg + "";
						addressMapEdit.getTextView().setText("已选择");
						addressMapEdit.getTextView().setTextColor(
								getResources().getColor(
										R.color.text_date_grey));
						addressMapEdit
								.getRightImageView()
								.setImageResource(
										R.drawable.relay_manage_center_edit_address_icon_finish);
					} else {
						ToastUtils
								.show(this,
										getString(R.string.relay_apply_address_lat_lng));
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 初始化基础信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// applyType must be set before initViews, which reads it to choose the photo section.
		applyType = intent.getIntExtra("relay_apply_type", 0);

		httpUtils = new HttpUtils();

		bitmapUtils = new BitmapUtils(this);

		business = new ReqaddBusiness();

		setContentView(R.layout.activity_apply_relay);
		IntentFilter intentFilter = new IntentFilter(
				"lNc_imageSelectedAction");
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(imageSelectedReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageSelectedReceiver, intentFilter);
		}

		initViews();

		setExitConfirm();

		// Categories are requested for every type. For a re-apply the stored application is
		// fetched at the same time, and the overlay stays until it arrives.
		requestCultureCates();

		switch (applyType) {
		case 1:
			setTitle(R.string.relay_apply_title_string);
			break;
		case 2:
			setTitle(R.string.relay_apply_person);
			break;
		case 3:// 重新申请
			progressLayout.setVisibility(View.VISIBLE);
			requestBusinessInfo();
			break;
		default:
			break;
		}

		// Subscribes to picker-cancel events handled in onEventMainThread; onDestroy unsubscribes.
		EventBus.getDefault().register(this);
	}

	// 对菜单选项进行添加
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is matched in onMenuItemSelected; only a re-apply gets this menu entry.
		if (applyType == 3) {
			menu.add(0, 1, 0, "")
					.setTitle("重新申请")
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Undoes the receiver and event-bus registrations made in onCreate.
		unregisterReceiver(imageSelectedReceiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called on the main thread for each EventMessage. Position 0 is the business ID card, 1 is
	 * the licence and any other value is the personal ID card. An empty list means the picker was
	 * cancelled: the placeholder returns and the path becomes "", which submitApply treats as
	 * missing.
	 */
	public void onEventMainThread(EventMessage event) {
		if (event == null) {
			return;
		}

		if (event.getPosition() == 0) {
			ArrayList<String> selectedImages = event.getImagePaths();
			if (selectedImages == null || selectedImages.isEmpty()) {// 取消选择图片
				idCardImage
						.setImageResource(R.drawable.annex_icon_addpic_unfocused);
				identityImg = "";
			}
		} else if (event.getPosition() == 1) {
			ArrayList<String> selectedImages = event.getImagePaths();
			if (selectedImages == null || selectedImages.isEmpty()) {// 取消选择图片
				licenseImage
						.setImageResource(R.drawable.annex_icon_addpic_unfocused);
				licenseImg = "";
			}
		} else {
			ArrayList<String> selectedImages = event.getImagePaths();
			if (selectedImages == null || selectedImages.isEmpty()) {// 取消选择图片
				personIdCardImage
						.setImageResource(R.drawable.annex_icon_addpic_unfocused);
				personIdImg = "";
			}
		}
	}

	// 检测按下返回键之后的动作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to exitConfirm and super is skipped, so exitConfirm alone decides whether
		// the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitConfirm();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Warns that a re-apply discards the content that has not been approved; the confirm
			// button leads to the reset screen.
			DialogUtil.showConfirmDialog(this, "温馨提示", "重新申请会丢失未审核通过的内容,确定重新申请？",
					"确定", "重新编辑",
					new MenuConfirmListener(this),
					new MenuCancelListener(this), true);
			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 跳转前设置页面切换动画：5 为从右侧滑入
	 */
	void setActivityAnimator(int type) {
		// Only type 5 is handled; any other value leaves the default transition.
		if (type == 5) {
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}
}
