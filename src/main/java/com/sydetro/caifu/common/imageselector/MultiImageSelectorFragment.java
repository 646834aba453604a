package com.sydetro.caifu.common.imageselector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sydetro.caifu.R;
import com.sydetro.caifu.common.imageselector.adapter.ImageGridAdapter;
import com.sydetro.caifu.common.imageselector.bean.Image;
import com.sydetro.caifu.common.imageselector.utils.FileUtils;
import com.sydetro.caifu.videoedite.PictureVideoPlayActivity;

/**
 * The picture grid of {@link MultiImageSelectorActivity}: the pictures on the device, newest
 * first (and the videos, when asked), with a camera cell first when asked. In single mode a tap
 * chooses the picture; in multi mode it chooses or unchooses it, up to the maximum; in QR-code
 * mode it hands the picture on to be read. A tap on a video opens its preview. The host hears of
 * it all through {@link Callback}.
 */
public class MultiImageSelectorFragment extends Fragment {

	private static final int REQUEST_CAMERA = 100;

	private Callback mCallback;
	private ImageGridAdapter mImageAdapter;
	private final ArrayList<String> resultList = new ArrayList<String>();
	private int mMaxCount;
	private int mMode;
	private boolean mGoinCamera;
	private File mTmpFile;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = (Callback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getSerializable("tmp_file") != null) {
			mTmpFile = (File) savedInstanceState.getSerializable("tmp_file");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tmp_file", mTmpFile);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		mMaxCount = args.getInt("max_select_count", 9);
		mMode = args.getInt("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
		mGoinCamera = args.getBoolean("goin_camera", false);
		boolean showCamera = args.getBoolean("show_camera", true);
		boolean withVideo = args.getBoolean("getvideo", true);
		ArrayList<String> defaults = args.getStringArrayList("default_list");

		GridView grid = new GridView(getActivity());
		grid.setNumColumns(4);
		mImageAdapter = new ImageGridAdapter(getActivity(), showCamera, 4);
		mImageAdapter.showSelectIndicator(mMode == MultiImageSelectorActivity.MODE_MULTI);
		mImageAdapter.setGridView(grid);
		grid.setAdapter(mImageAdapter);
		mImageAdapter.setData(loadMedia(withVideo));
		if (mMode == MultiImageSelectorActivity.MODE_MULTI && defaults != null) {
			resultList.addAll(defaults);
			mImageAdapter.setDefaultSelected(defaults);
		}
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageAdapter.isShowCamera() && position == 0) {
					showCameraAction();
				} else {
					selectImageFromGrid(mImageAdapter.getItem(position), position);
				}
			}
		});
		if (mGoinCamera && savedInstanceState == null) {
			showCameraAction();
		}
		return grid;
	}

	/** The pictures (type 0) and, if asked, the videos (type 1) on the device, newest first. */
	private List<Image> loadMedia(boolean withVideo) {
		List<Image> images = new ArrayList<Image>();
		query(images, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
		if (withVideo) {
			query(images, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
		}
		java.util.Collections.sort(images, new java.util.Comparator<Image>() {
			@Override
			public int compare(Image a, Image b) {
				return Long.compare(b.time, a.time);
			}
		});
		return images;
	}

	private void query(List<Image> into, Uri uri, int type) {
		String[] projection = type == 0
				? new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.DATE_ADDED }
				: new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION };
		Cursor cursor = null;
		try {
			cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				Image image = new Image();
				image.path = cursor.getString(0);
				image.name = cursor.getString(1);
				image.time = cursor.getLong(2);
				image.type = type;
				if (type == 1) {
					image.duration = cursor.getLong(3);
				}
				if (image.path != null) {
					into.add(image);
				}
			}
		} catch (RuntimeException e) {
			// no media store on this device: nothing to list
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void showCameraAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
			Toast.makeText(getActivity(), R.string.widgets_no_camera, Toast.LENGTH_SHORT).show();
			if (mCallback != null) {
				mCallback.onFinish(REQUEST_CAMERA);
			}
			return;
		}
		try {
			mTmpFile = FileUtils.createTmpFile(getActivity());
		} catch (IOException e) {
			mTmpFile = null;
		}
		if (mTmpFile != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || mCallback == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && mTmpFile != null) {
			mCallback.onCameraShot(mTmpFile);
		} else {
			if (mTmpFile != null && mTmpFile.exists()) {
				mTmpFile.delete();
			}
			mCallback.onFinish(requestCode);
		}
	}

	private void selectImageFromGrid(Image image, int position) {
		if (image == null || mCallback == null) {
			return;
		}
		if (image.type != 0) {
			// a video: its preview hands it back to the host (result 273)
			PictureVideoPlayActivity.start(getActivity(), image);
			return;
		}
		if (mMode == MultiImageSelectorActivity.TYPE_CODE) {
			mCallback.onImageCode(image.path);
		} else if (mMode == MultiImageSelectorActivity.MODE_MULTI) {
			if (resultList.contains(image.path)) {
				resultList.remove(image.path);
				mCallback.onImageUnselected(image.path);
			} else {
				if (resultList.size() >= mMaxCount) {
					Toast.makeText(getActivity(), getString(R.string.widgets_chooser_limit, mMaxCount),
							Toast.LENGTH_SHORT).show();
					return;
				}
				resultList.add(image.path);
				mCallback.onImageSelected(image.path);
			}
			mImageAdapter.select(image, position);
		} else {
			mCallback.onSingleImageSelected(image.path);
		}
	}

	/** What the grid tells its host. */
	public interface Callback {
		void onImageSelected(String path);

		void onImageUnselected(String path);

		void onSingleImageSelected(String path);

		void onCameraShot(File imageFile);

		/** The camera was closed without a picture (request code given). */
		void onFinish(int request);

		/** A picture was picked to read its QR code. */
		void onImageCode(String imagePath);
	}
}
