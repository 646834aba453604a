/*
 * Hosts an image-picking grid fragment and turns the user's picks into a result intent for the
 * caller. Launch options come from the serialized "intent_selectimage" extra, are copied into
 * fields, and reach the fragment through a Bundle on first creation. The fragment reports back
 * through the Callback methods: multi-select toggles keep resultList and the title counter in
 * step, while single picks, codes and camera shots finish at once. Paths are returned under
 * "selectimage_result", and result code 273 from a child activity or the fragment is passed
 * straight up to the caller.
 */
package com.sydetro.caifu.common.imageselector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.image.loader.ImageLoader;
import com.image.loader.util.LoaderUtils;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择
 */
public class MultiImageSelectorActivity extends BaseFragmentActivity
		implements MultiImageSelectorFragment.Callback {

	/**
	 * Compared against SelectImageParams.type; only MODE_MULTI shows the confirm button and keeps
	 * the caller's default list.
	 */
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_CROP = 1;
	public static final int TYPE_CODE = 2;

	/**
	 * resultList holds raw picked paths in selection order; compressresultList collects the paths
	 * actually returned after compression.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();
	private ArrayList<String> compressresultList = new ArrayList<String>();
	private int mode;
	/**
	 * Default of 9 applies only when no params extra is given; it feeds the counter text and the
	 * fragment's limit.
	 */
	private int mMaxCount = 9;
	private boolean isShow;
	private boolean isGetVideo = true;
	private boolean isGoinCamera;

	private ProgressDialog dialog;

	private Activity mActivity;

	private SelectImageParams mImageParams;

	/**
	 * Builds the confirm label, e.g. 3 picks with a max of 9 gives "确定(3/9)"; a null or empty list
	 * counts as 0.
	 */
	private void updateDoneText(ArrayList<String> list) {
		int size = 0;
		if (list != null && list.size() > 0) {
			size = list.size();
		}
		setTitleRightTv("确定" + "(" + size + "/" + mMaxCount + ")");
		setTitleImageText(list);
	}

	/**
	 * Dismissing here keeps the progress dialog from outliving the activity's window on every exit
	 * path.
	 */
	@Override
	public void finish() {
		super.finish();

		if (dialog != null) {
			dialog.dismiss();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any 273 result from a launched activity is forwarded with its data and closes this
		// picker, whatever the request code.
		if (resultCode == 273) {
			setResult(273, data);
			finish();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCameraShot(final File imageFile) {
		if (imageFile != null) {

			// The dialog is shown first and the work is posted 100 ms later on the same thread, so
			// the dialog can draw before compression blocks it.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog = ProgressDialog.show(mActivity, null, "正在添加图片…", true,
							false);

				}
			});

			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					// notify system the image has changed
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(imageFile)));
					final Intent data = new Intent();

					// A null or empty compression result falls back to the original file path, so
					// each shot still yields one entry.
					String compressPath = FileUtil.compressAndSave(
							imageFile.getAbsolutePath(), mActivity);
					if (compressPath != null && compressPath.length() > 0) {
						compressresultList.add(compressPath);
					} else {
						compressresultList.add(imageFile.getAbsolutePath());
					}
					data.putStringArrayListExtra("selectimage_result",
							compressresultList);
					setResult(RESULT_OK, data);
					finish();
				}
			}, 100);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentField(R.layout.mis_activity_default);

		setTitleAndAllAction("图片选择", -1, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				}, -1, "确定", confimListener);

		// Without the extra, the fields keep their defaults: single mode, max 9, camera shortcut
		// off, video on.
		if (getIntent().hasExtra("intent_selectimage")) {
			mImageParams = (SelectImageParams) getIntent().getSerializableExtra(
					"intent_selectimage");
			mode = mImageParams.type;
			mMaxCount = mImageParams.max;
			isShow = mImageParams.isShow;
			isGetVideo = mImageParams.isGetVideo;
			isGoinCamera = mImageParams.isCarema;
			if (mode == MODE_MULTI) {
				if (mImageParams.default_list != null
						&& mImageParams.default_list.size() > 0) {
					// The same list object is assigned, so later selections add to and remove from
					// the caller's default list.
					resultList = mImageParams.default_list;
				}
			}
		}

		// 多选 显示“完成按钮”
		if (mode == MODE_MULTI) {
			updateDoneText(resultList);
			setTitleRightVis();

		} else {
			setTitleRightGone();
		}

		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores it, avoiding a second grid.
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("max_select_count", mMaxCount);
			bundle.putInt("select_count_mode", mode);
			// 相机直接进入
			bundle.putBoolean("goin_camera", isGoinCamera);
			bundle.putBoolean("show_camera", isShow);
			bundle.putBoolean("getvideo", isGetVideo);
			bundle.putStringArrayList("default_list", resultList);
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.image_grid,
							Fragment.instantiate(this,
									MultiImageSelectorFragment.class.getName(),
									bundle)).commit();
		}
	}

	/**
	 * Does nothing when nothing is selected; otherwise every selected path is compressed in order
	 * on the main thread after a 200 ms delay.
	 */
	private View.OnClickListener confimListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (resultList != null && resultList.size() != 0) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog = ProgressDialog.show(mActivity, null,
								"正在添加图片…", true, false);

					}
				});

				new android.os.Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (resultList != null && resultList.size() > 0) {
							for (int i = 0; i < resultList.size(); i++) {
								String compressPath = FileUtil
										.compressAndSave(resultList.get(i),
												mActivity);
								if (compressPath != null
										&& compressPath.length() > 0) {
									compressresultList.add(compressPath);
								} else {
									compressresultList.add(resultList.get(i));
								}
							}

							Intent data = new Intent();
							data.putStringArrayListExtra("selectimage_result",
									compressresultList);
							setResult(RESULT_OK, data);
						} else {
							setResult(RESULT_CANCELED);
						}
						finish();
					}
				}, 200);

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loader memory is cleared only when canRelease allows it and the activity is being
		// destroyed without finishing, such as on recreation.
		if (LoaderUtils.canRelease()) {
			if (!isFinishing()) {
				ImageLoader.get(mContext).clearMemory();
				ImageLoader.get(MultiImageSelectorActivity.this).release();
			}
		}
	}

	@Override
	public void onFinish(int request) {
		// Other codes close the picker only in direct-camera mode; in grid mode the user stays on
		// the grid.
		if (request == 273) {
			setResult(273, getIntent());
			finish();
		} else {
			if (isGoinCamera) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onImageCode(String imagePath) {
		Intent data = new Intent();
		resultList.add(imagePath);
		data.putStringArrayListExtra("selectimage_result", resultList);
		if (mImageParams.isRecount) {
			data.putExtra("intent_isrecount", "");
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onImageSelected(String path) {
		// The contains check keeps duplicates out; the maximum count is not enforced here.
		if (!resultList.contains(path)) {
			resultList.add(path);
		}
		// 有图片之后，改变按钮状态
		updateDoneText(resultList);
	}

	@Override
	public void onImageUnselected(String path) {
		if (resultList.contains(path)) {
			resultList.remove(path);
		}
		updateDoneText(resultList);
	}

	@Override
	public void onSingleImageSelected(String path) {
		Intent data = new Intent();
		resultList.add(path);
		data.putStringArrayListExtra("selectimage_result", resultList);
		setResult(RESULT_OK, data);
		finish();
	}

}
