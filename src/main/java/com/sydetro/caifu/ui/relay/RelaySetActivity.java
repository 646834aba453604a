/*
 * Edits the user's stage settings: intro, phone, shop hours, a cover picture and a grid of photos.
 * On start it POSTs stage/getInfo; the reply fills the fields and downloads the current cover,
 * which becomes coverPath unless the user has chosen one already. Submitting checks the fields,
 * then chains requests: the cover goes to common/upload, each grid photo follows one at a time
 * with its key joined into finishRelay.img, and stage/modifyBusiness finally saves everything. A
 * failed upload or save calls stopWithMessage, which hides the loading layout and ends the chain.
 */
package com.sydetro.caifu.ui.relay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.relay.RelayImgs;
import com.sydetro.caifu.bean.relay.ReqFinishRelay;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.common.atta.PhotoGridView;
import com.sydetro.caifu.event.EventMessage;
import com.sydetro.caifu.util.BusinessParams;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.ImageUtil;
import com.gc.materialdesign.views.ButtonFlat;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import android.content.Context;
import android.graphics.BitmapFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.relay.BusinessInfo;
import com.sydetro.caifu.bean.relay.RelayInfo;
import com.sydetro.caifu.bean.relay.RespRelayInfo;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;

public class RelaySetActivity extends BaseActivity {

	PhotoGridView							photoGrid;
	/**
	 * Local photo paths to upload, replaced by a copy of the grid's list once the cover upload
	 * succeeds.
	 */
	ArrayList<String>						imagePaths;
	/**
	 * Request built by submitForm; the upload callbacks add the cover key and the joined photo
	 * keys.
	 */
	ReqFinishRelay							finishRelay;
	MaterialEditText						signEdit;
	CommonEditText							phoneEdit;

	ImageView								photoView;
	/**
	 * Local file of the chosen cover; null or empty means none, and submitting then stops.
	 */
	String									coverPath;
	/**
	 * Index in imagePaths of the photo being uploaded.
	 */
	int										uploadIndex		= 0;
	@SuppressLint("HandlerLeak")
	Handler									handler			= new RelaySetHandler(this);
	LinearLayout							progressWheel;
	CommonEditText							timeEdit;

	private View.OnClickListener			photoClickListener	= new CoverClickListener3(
																		this);
	private RequestCallBack<String>			infoCallback		= new RelayInfoCallBack(
																		this);
	private View.OnClickListener			submitClickListener	= new SubmitClickListener2(
																		this);
	private RequestCallBack<String>			uploadCallback		= new UploadPhotoCallBack(
																		this);
	private RequestCallBack<String>			modifyCallback		= new ModifyRelayCallBack(
																		this);
	private ButtonFlat						finishButton;

	BroadcastReceiver						imageReceiver		= new RelaySetImageReceiver(this);

	/**
	 * Keeps the path of each entry whose type trims to "1"; a null or empty input gives null
	 * rather than an empty list.
	 */
	private ArrayList<String> extractPhotoPaths(ArrayList<RelayImgs> images) {
		if (images == null || images.isEmpty()) {
			return null;
		}

		ArrayList<String> result = new ArrayList<String>();
		for (RelayImgs item : images) {
			String type = item.getType();
			if ("1".equals(type.trim())) {
				result.add(item.getPath());
			}
		}

		return result;
	}

	// 逐张上传图片，全部上传完成后提交修改
	private void uploadPhoto(int index) {
		// Each successful upload raises uploadIndex and calls back here, so photos go up one after
		// another; once index reaches the size, for example 3 of 3 or 0 of an empty grid, the
		// modify request is sent.
		if (index < imagePaths.size()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("Filedata", new File(imagePaths.get(index)));

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.relay.example/common/upload",
					params,
					uploadCallback);
		} else {
			modifyRelay(finishRelay);
		}
	}

	private void downloadLogo(String path) {
		HttpUtils httpUtils = new HttpUtils();
		// The cover is always saved as "user_relay_icon.jpg" in the icon directory, so each load
		// writes over the last.
		String name = new StringBuilder().append("user_relay_icon").append(".jpg").toString();
		String savePath = new StringBuilder().append(FileUtil.getIconDir()).append(name).toString();
		httpUtils.download("http://img.relay.example/" + path, savePath,
				new LogoDownloadCallBack(this));
	}

	/**
	 * Checks intro, phone and hours in that order; the first empty one stops with its message and
	 * later fields are not read. With all three set and a cover present, the cover is uploaded and
	 * the rest of the chain runs in the callbacks.
	 */
	final void submitForm() {
		finishRelay = new ReqFinishRelay();
		String token = CaifuApp.getInstance().getToken();
		finishRelay.setToken(token);

		String sign = signEdit.getText().toString();
		if (StringUtils.isEmpty(sign)) {
			stopWithMessage(getString(R.string.relay_apply_finish_bus_info_warning));
			return;
		} else {
			finishRelay.setIntro(sign);
		}

		String phone = phoneEdit.getEditText().getText().toString();
		if (StringUtils.isEmpty(phone)) {
			stopWithMessage(getString(R.string.relay_apply_finish_tel));
			return;
		} else {
			finishRelay.setTel(phone);
		}

		String time = timeEdit.getEditText().getText().toString();
		if (StringUtils.isEmpty(time)) {
			stopWithMessage(getString(R.string.relay_apply_finish_time));
			return;
		} else {
			finishRelay.setShop_hours(time);
		}



		// Only a toast here, unlike the other checks; SubmitClickListener2 hides the loading
		// layout because coverPath is empty.
		if (StringUtils.isEmpty(coverPath)) {
			ToastUtils.show(this, getString(R.string.relay_apply_finish_front_cover));
			return;
		} else {
			uploadCover(coverPath);
		}
	}

	private void uploadCover(String localPath) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Filedata", new File(localPath));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.relay.example/common/upload",
				params,
				new UploadCoverCallBack(this));
	}

	private void downloadPhotos(ArrayList<String> urls) {
		if (urls != null && !urls.isEmpty()) {
			HttpUtils httpUtils = new HttpUtils();
			// Files go under the image directory, then the grid's temp path, then the address path
			// itself.
			String dest = photoGrid.getEvent().getTempPath();

			for (String url : urls) {
				String savePath = new StringBuilder()
						.append(FileUtil.getImageDir())
						.append(dest)
						.toString();
				String wholeUrl = new StringBuilder().append("http://img.relay.example/")
						.append(url)
						.toString();
				String encodePath = new StringBuilder()
						.append(savePath)
						.append(url)
						.toString();
				// Skips any address whose save path would resolve outside the image directory:
				// with image directory "/a/img/", temp path "t/" and address "../../x", the path
				// "/a/img/t/../../x" resolves to "/a/x" and is skipped.
				if (!isInsideDir(FileUtil.getImageDir(), encodePath)) {
					continue;
				}
				httpUtils.download(wholeUrl, encodePath, new PhotoDownloadCallBack(
						this));
			}
		}
	}

	/**
	 * Compares canonical paths; the base gets a trailing separator so "/a/img2" does not count as
	 * inside "/a/img". Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void loadInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.relay.example/stage/getInfo",
				params,
				infoCallback);
	}

	protected void modifyRelay(ReqFinishRelay finishRelay) {
		// When toParams gives null, no request is sent.
		final RequestParams params = BusinessParams.toParams(finishRelay);
		if (params != null) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://api.relay.example/stage/modifyBusiness", params, modifyCallback);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request 0: the camera picture is passed to AttaUtil.resizeImage. Request 1: the
			// picture joins the photo grid as a thumbnail and a saved copy. Request 2: the "data"
			// bitmap becomes the cover, saved in the icon directory as "user_relay_icon" and
			// shown. Requests 1 and 2 delete the temp directory afterwards.
			switch (requestCode) {
				case 0:
					if (AttaUtil.imageUri != null) {
						AttaUtil.resizeImage(this, AttaUtil.imageUri);
					}
					break;
				case 1:
					if (AttaUtil.imageUri != null) {
						String imagePath = ImageUtil.getPath(this, AttaUtil.imageUri);
						ArrayList<String> listString = new ArrayList<String>();
						listString.add(imagePath);
						photoGrid.getThumbList(listString);
						photoGrid.saveToDisk(listString);
						FileUtil.delete(FileUtil.getTempDir());
					}
					break;
				case 2:
					// Request 2 needs a result intent carrying the bitmap under "data".
					Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
					String rootPath = FileUtil.getIconDir();
					String savePath = "user_relay_icon";
					coverPath = FileUtil.saveBitmap(bitmap, rootPath, savePath);
					photoView.setImageBitmap(bitmap);
					FileUtil.delete(FileUtil.getTempDir());
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePaths = new ArrayList<String>();
		setTitle(getResources().getString(R.string.fragment_personal_tv_setting));
		setContentView(R.layout.activity_apply_relay_finish);
		IntentFilter itFilter = new IntentFilter(
				"lNc_imageSelectedAction");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(imageReceiver, itFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageReceiver, itFilter);
		}
		progressWheel = (LinearLayout) findViewById(R.id.linearlayout_progresswheel);

		finishButton = (ButtonFlat) findViewById(R.id.button_bottom_material_design);
		finishButton.getTextView().setText(R.string.atta_finish);
		finishButton.getTextView().setTextAppearance(this,
				android.R.style.TextAppearance_Medium_Inverse);

		signEdit = (MaterialEditText) findViewById(R.id.edittext_sign);
		phoneEdit = (CommonEditText) findViewById(R.id.commonEditText_phone);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		timeEdit = (CommonEditText) findViewById(R.id.commonEditText_time);
		finishButton.setOnClickListener(submitClickListener);

		photoView = (ImageView) findViewById(R.id.imageView_photo);
		photoView.setOnClickListener(photoClickListener);
		photoGrid = (PhotoGridView) findViewById(R.id.photo_listview_cover);
		photoGrid.setFlag(1);
		// The info request runs while the view is built; its reply fills the fields set up above.
		loadInfo();

		// Needed for onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		unregisterReceiver(imageReceiver);
		super.onDestroy();
	}

	/**
	 * Type 0 with no paths means the cover was removed: the default picture returns and coverPath
	 * becomes empty, so submitting asks for a new one. Any other type passes the deleted paths to
	 * the photo grid.
	 */
	public void onEventMainThread(EventMessage event) {
		if (event != null) {
			if (event.getType() == 0) {
				ArrayList<String> localPaths = event.getPaths();
				if (localPaths == null || localPaths.isEmpty()) {
					photoView.setImageResource(R.drawable.apply_relay_finish_cover);
					coverPath = "";
				}
			} else {
				ArrayList<String> deletePath = event.getPaths();
				photoGrid.notifyDataSetChanged(deletePath);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Ends a loading state: hides the loading layout and shows the message only when it is not
	 * empty, so null means silent.
	 */
	final void stopWithMessage(String message) {
		progressWheel.setVisibility(View.GONE);
		if (!StringUtils.isEmpty(message)) {
			ToastUtils.show(this, message);
		}
	}

	/** 1: hide the loading layout. */
	static class RelaySetHandler extends Handler {
		final RelaySetActivity host;
		RelaySetHandler(RelaySetActivity host) { this.host = host; }
		@Override
		public void handleMessage(android.os.Message msg) {
			// Sent once the info reply has filled the form.
			if (msg.what == 1) {
				host.progressWheel.setVisibility(View.GONE);
			}
		}
	}

	/** The cover: camera or gallery, cropped. */
	static class CoverClickListener3 implements View.OnClickListener {
		final RelaySetActivity host;
		CoverClickListener3(RelaySetActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			AttaUtil.showPopClip(host, v);
		}
	}

	/** The cropped cover picked in the gallery (flag 0; the photo grid takes flag 1). */
	static class RelaySetImageReceiver extends BroadcastReceiver {
		final RelaySetActivity host;
		RelaySetImageReceiver(RelaySetActivity host) { this.host = host; }
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing flag reads as 0 and is treated as a cover.
			if (intent.getIntExtra("photo_flag", 0) != 0) {
				return;
			}
			ArrayList<String> list = intent.getStringArrayListExtra("list");
			if (list == null || list.isEmpty()) {
				return;
			}
			// Only the first picked path is used as the cover.
			host.coverPath = list.get(0);
			Bitmap bitmap = BitmapFactory.decodeFile(host.coverPath);
			if (bitmap != null) {
				host.photoView.setImageBitmap(bitmap);
			}
		}
	}

	static class SubmitClickListener2 implements View.OnClickListener {
		final RelaySetActivity host;
		SubmitClickListener2(RelaySetActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Field checks hide the loading layout themselves through stopWithMessage; finishRelay
			// is set at the start of submitForm, so this test catches the missing-cover exit,
			// which only toasts.
			host.progressWheel.setVisibility(View.VISIBLE);
			host.submitForm();
			if (host.finishRelay == null || StringUtils.isEmpty(host.coverPath)) {
				host.progressWheel.setVisibility(View.GONE);
			}
		}
	}

	/** Reply of stage/getInfo: fills the form and fetches the current cover. */
	static class RelayInfoCallBack extends RequestCallBack<String> {
		final RelaySetActivity host;
		RelayInfoCallBack(RelaySetActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.stopWithMessage(host.getString(R.string.service_not_available));
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String json = AppUtils.stripBom(info.result);
			// A false result ends loading with no toast of its own.
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				host.stopWithMessage(null);
				return;
			}
			RespRelayInfo resp;
			// A malformed reply is treated like an empty one.
			try {
				resp = new Gson().fromJson(json, RespRelayInfo.class);
			} catch (JsonParseException e) {
				resp = null;
			}
			// Success needs status 1 and data; otherwise the server's message, if any, is shown.
			if (resp == null || resp.getStatus() != 1 || resp.getData() == null) {
				host.stopWithMessage(resp == null ? null : resp.getMessage());
				return;
			}
			RelayInfo relay = resp.getData();
			if (!StringUtils.isEmpty(relay.getIntro())) {
				host.signEdit.setText(relay.getIntro());
			}
			BusinessInfo business = relay.getBusinessInfo();
			if (business != null) {
				// Phone and hours are filled only when business details came back.
				host.phoneEdit.getEditText().setText(business.getTel());
				host.timeEdit.getEditText().setText(business.getShop_hours());
			}
			if (!StringUtils.isEmpty(relay.getCover())) {
				host.downloadLogo(relay.getCover());
			}
			// The loading layout is hidden without waiting for the cover download.
			host.handler.sendEmptyMessage(1);
		}
	}

	/** The current cover, saved to a file: it stands as the cover until another is chosen. */
	static class LogoDownloadCallBack extends RequestCallBack<File> {
		final RelaySetActivity host;
		LogoDownloadCallBack(RelaySetActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
		}
		@Override
		public void onSuccess(ResponseInfo<File> info) {
			// A cover chosen by the user while the download ran is kept, and the downloaded file
			// is then not used.
			if (info.result == null || !StringUtils.isEmpty(host.coverPath)) {
				return;
			}
			host.coverPath = info.result.getPath();
			Bitmap bitmap = BitmapFactory.decodeFile(host.coverPath);
			if (bitmap != null) {
				host.photoView.setImageBitmap(bitmap);
			}
		}
	}

	/** A current photo, saved to a file, goes into the photo grid. */
	static class PhotoDownloadCallBack extends RequestCallBack<File> {
		final RelaySetActivity host;
		PhotoDownloadCallBack(RelaySetActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
		}
		@Override
		public void onSuccess(ResponseInfo<File> info) {
			if (info.result == null) {
				return;
			}
			ArrayList<String> list = new ArrayList<String>();
			list.add(info.result.getPath());
			// Passes the saved file to the grid as a one-item list.
			host.photoGrid.getThumbList(list);
		}
	}

	/** Reply of common/upload for the cover; then the grid's photos go up one by one. */
	static class UploadCoverCallBack extends RequestCallBack<String> {
		final RelaySetActivity host;
		UploadCoverCallBack(RelaySetActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.stopWithMessage(host.getString(R.string.photo_upload_failed));
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// parseUploadKey gives null when no key can be used, and that stops the chain.
			String key = RelayPutActivity.parseUploadKey(host, info.result);
			if (key == null) {
				host.stopWithMessage(host.getString(R.string.photo_upload_failed));
				return;
			}
			// img is cleared so a repeated submit does not join keys from an earlier attempt.
			host.finishRelay.cover = key;
			host.finishRelay.img = null;
			// A copy is taken, so changes to the grid during the uploads don't alter the list
			// being walked.
			host.imagePaths = new ArrayList<String>(host.photoGrid.getEvent().getListNewDir());
			host.uploadIndex = 0;
			host.uploadPhoto(host.uploadIndex);
		}
	}

	static class UploadPhotoCallBack extends RequestCallBack<String> {
		final RelaySetActivity host;
		UploadPhotoCallBack(RelaySetActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.stopWithMessage(host.getString(R.string.photo_upload_failed));
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String key = RelayPutActivity.parseUploadKey(host, info.result);
			if (key == null) {
				host.stopWithMessage(host.getString(R.string.photo_upload_failed));
				return;
			}
			// Keys are joined with "&": after two photos img is "k1&k2".
			host.finishRelay.img = host.finishRelay.img == null ? key : host.finishRelay.img + "&" + key;
			host.uploadIndex++;
			host.uploadPhoto(host.uploadIndex);
		}
	}

	/** Reply of stage/modifyBusiness. */
	static class ModifyRelayCallBack extends RequestCallBack<String> {
		final RelaySetActivity host;
		ModifyRelayCallBack(RelaySetActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.stopWithMessage(host.getString(R.string.service_not_available));
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				host.stopWithMessage(null);
				return;
			}
			RespString resp = new Gson().fromJson(json, RespString.class);
			// Status 1: toast "修改成功", return RESULT_OK and close. Otherwise show the server's
			// message, if any.
			if (resp != null && resp.getStatus() == 1) {
				host.stopWithMessage("修改成功");
				host.setResult(RESULT_OK);
				host.finish();
			} else {
				host.stopWithMessage(resp == null ? null : resp.getMessage());
			}
		}
	}
}
