/*
 * Shows an image file, named by a path in the launching intent, in a CropView and returns the
 * user's cropped region. onCreate binds the view and buttons first, then reads the extras and
 * configures the crop. Done crops and saves on a background thread under a progress dialog, then
 * returns the saved path as image_crop_path with RESULT_OK. Cancel returns RESULT_CANCELED.
 */
package com.sydetro.caifu.common.imagecrop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.FileUtil;

import java.io.File;

public class ImageCropActivity extends Activity implements View.OnClickListener {

	private ProgressDialog dialog;
	private CropView cropView;
	private Button doneBtn;
	private Button cancelBtn;
	private Bitmap croppedBitmap;
	private Uri mSource;
	private int aspectX,aspectY;

	/**
	 * Without image_original_path, mSource stays null and the crop view is never initialized.
	 */
	private void getIntentValue() {

		if (getIntent().hasExtra("image_original_path")) {
			String imageOriginalPath = getIntent().getExtras().getString(
					"image_original_path");
			File file = new File(imageOriginalPath);
			mSource = Uri.fromFile(file);
		}

		if (getIntent().hasExtra("image_crop_x")) {
			aspectX = getIntent().getIntExtra("image_crop_x", 1);
		}

		if (getIntent().hasExtra("image_crop_y")) {
			aspectY = getIntent().getIntExtra("image_crop_y", 1);
		}

		if (mSource != null) {
			// Both aspectX and aspectY stay 0 unless their extras are sent, which selects a square
			// crop; if only one is sent, the other stays 0 and is passed to withAspect.
			if(aspectX == 0 && aspectY == 0) {
				cropView.of(mSource).asSquare().initialize(this);
			} else {
				cropView.of(mSource).withAspect(aspectX,aspectY).initialize(this);
			}
		}
	}

	@Override
	public void finish() {
		// This is also how the Done flow's progress dialog closes, since the worker thread ends by
		// calling finish.
		super.finish();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doneBtn:
			// The dialog is indeterminate and cannot be cancelled, so it blocks further taps while
			// the crop runs.
			dialog = ProgressDialog.show(ImageCropActivity.this, null, "正在裁剪…",
					true, false);
			new Thread() {
				public void run() {
					croppedBitmap = cropView.getOutput();
					// Appending the current millisecond time to "cropped" gives each saved crop
					// its own file name.
					String imageCropPath = FileUtil.saveBitmapToFile(
							croppedBitmap, FileUtil.getCropDir(), "cropped"
									+ System.currentTimeMillis());

					Intent intent = new Intent();
					intent.putExtra("image_crop_path", imageCropPath);
					setResult(Activity.RESULT_OK, intent);
					ImageCropActivity.this.finish();
				};
			}.start();

			break;
		case R.id.cancelBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagecrop);
		cropView = (CropView) findViewById(R.id.cropView);
		doneBtn = (Button) findViewById(R.id.doneBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);

		doneBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		// This must come after cropView is bound, because getIntentValue configures it.
		getIntentValue();
	}
}
