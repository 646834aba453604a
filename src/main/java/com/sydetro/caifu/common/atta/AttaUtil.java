/*
 * Builds bottom-anchored photo menus and starts the camera, crop and gallery screens they lead to.
 * Each menu inflates a layout, shows a full-screen PopupWindow and wires its buttons. The camera
 * button calls openCamera, which writes the capture target into the static imageUri and uses flag
 * as the request code. The gallery button sets MediaChooser's limit and count, then starts
 * HomeFragmentActivity with the photo_clip and photo_flag extras. The Context-based menus store
 * their window in the static pop, which dismissPop and CameraListener later close. The Fragment
 * menu keeps its window in a local variable instead.
 */
package com.sydetro.caifu.common.atta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sydetro.caifu.R;
import com.sydetro.caifu.common.atta.chooser.HomeFragmentActivity;
import com.sydetro.caifu.common.atta.chooser.MediaChooser;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.FileUtil;

import java.io.File;

public class AttaUtil {
	/**
	 * Holds the window from the most recent showPop(Context, ...) or showPopAddFirst call,
	 * replacing any earlier one. The Fragment showPop never writes here.
	 */
	public static PopupWindow pop;
	/**
	 * Output location of the latest camera capture, set by either openCamera overload before the
	 * camera starts. Each call overwrites it, so callers must read it when that capture's result
	 * arrives.
	 */
	public static Uri		imageUri;

	/**
	 * Does nothing when no window was stored or the stored one is already closed.
	 */
	public static void dismissPop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
	/**
	 * The camera writes the full image to imageUri instead of returning it. The result comes back
	 * to this activity with flag as its request code.
	 */
	public static void openCamera(Activity context, int flag) {
		// 意图 相机拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 根据文件地址创建文件
		String fileName = System.currentTimeMillis() + ".jpg";
		// The name is the current time in milliseconds, so 123 gives 123.jpg in the camera
		// directory. The Fragment overload uses the .JPEG suffix instead.
		File file = new File(FileUtil.getCameraDir(), fileName);

		// 判断文件是否存在
		if (!file.exists()) {
			// Only the parent directories are created, not the file, so the camera app has a
			// folder to write into.
			file.getParentFile().mkdirs();
		}

		// 文件转换为uri
		imageUri = Uri.fromFile(file);
		// 指定拍照输出位置
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// 指定标识-拍照标识
		context.startActivityForResult(intent, flag);
	}

	/**
	 * Same steps as the Activity overload, but the result is delivered to this fragment.
	 */
	public static void openCamera(Fragment f, int flag) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 根据文件地址创建文件
		String fileName = System.currentTimeMillis() + ".JPEG";

		File file = new File(FileUtil.getCameraDir(), fileName);
		// 判断文件是否存在
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		// 文件转换为uri
		imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		f.startActivityForResult(intent, flag);
	}
	/**
	 * Requests a 1:1 crop scaled to 250 by 250. With return-data set, the crop comes back in the
	 * result data rather than a file. The request code is always 2, whatever flag the camera used.
	 */
	public static void resizeImage(Activity context, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		context.startActivityForResult(intent, 2);
	}

	/**
	 * Fragment form with the same extras and the same fixed request code 2.
	 */
	public static void resizeImage(Fragment f, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		f.startActivityForResult(intent, 2);
	}
	/**
	 * Defaults are type 0, max 1 and flag 0.
	 */
	public static void showPop(Context context, final View anchor) {
		showPop(context, anchor, 0, 1, 0);
	}
	/**
	 * Same defaults, but the caller sets the gallery selection limit.
	 */
	public static void showPop(Context context, final View anchor, int max) {
		showPop(context, anchor, 0, max, 0);
	}
	/**
	 * Passes type 1, which reaches the gallery screen as the photo_clip extra, with max 1 and flag
	 * 0.
	 */
	public static void showPopClip(Context context, final View anchor) {
		showPop(context, anchor, 1, 1, 0);
	}
	/**
	 * The camera and gallery handlers cast context to Activity, so any other Context throws
	 * ClassCastException on click. The new window replaces whatever pop held.
	 */
	public static void showPop(final Context  context, final View anchor, final int type, final int  max, final int flag) {
		final View contentView = LayoutInflater.from(context).inflate(
				R.layout.atta_item_popupwindows, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// MATCH_PARENT in both directions, so the window covers the screen and ll_out_pop catches
		// taps around the menu.
		AttaUtil.pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		AttaUtil.pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		AttaUtil.pop.update();
		AttaUtil.pop.setTouchable(true);
		AttaUtil.pop.setFocusable(true);
		AttaUtil.pop.setBackgroundDrawable(new PaintDrawable());

		AttaUtil.pop.setOutsideTouchable(true);
		AttaUtil.pop.setAnimationStyle(R.style.PopwinAnimStyle);

		LinearLayout ll = (LinearLayout) contentView
				.findViewById(R.id.ll_out_pop);
		Button camera = (Button) contentView
				.findViewById(R.id.item_popupwindows_camera);
		Button Photo = (Button) contentView
				.findViewById(R.id.item_popupwindows_Photo);
		Button cancel = (Button) contentView
				.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the outer full-screen layout, outside the buttons, closes the menu.
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AttaUtil.pop.dismiss();
			}
		});
		camera.setOnClickListener(new OnClickListener() {

																public void onClick(View v) {
																	// Opens the camera before dismissing, and flag
																	// becomes the request code.
																	openCamera((Activity)context, flag);
				pop.dismiss();
			}
		});

		Photo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				AttaUtil.pop.dismiss();
				// 跳转到相册页面

				MediaChooser.setSelectionLimit(max);
				// Resets the selected count to zero so an earlier pick does not count toward the
				// new limit of max.
				MediaChooser.setSelectedMediaCount(0);
				// The gallery starts with startActivity, not for a result. type and flag travel
				// only as extras.
				Intent i = new Intent(context, HomeFragmentActivity.class);
				i.putExtra("photo_clip", type);
				i.putExtra("photo_flag", flag);
				((Activity)context).startActivity(i);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

																public void onClick(View v) {
				AttaUtil.pop.dismiss();
			}
		});

	}

	/**
	 * The window lives in a local variable, so dismissPop and CameraListener cannot close it; only
	 * its own buttons and outer layout can. It also plays popwindow_bottombar_in on ll_popup
	 * before showing.
	 */
	public static void showPop(final Fragment f, final View anchor,
			final int type, final int max, final int flag) {
		final View contentView = LayoutInflater.from(f.getActivity()).inflate(
				R.layout.atta_item_popupwindows, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		LinearLayout popLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_popup);
		popLayout.startAnimation(AnimationUtils.loadAnimation(f.getActivity(),
				R.anim.popwindow_bottombar_in));
		pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		pop.update();
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new PaintDrawable());

		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.PopwinAnimStyle);

		LinearLayout ll = (LinearLayout) contentView
				.findViewById(R.id.ll_out_pop);
		Button camera = (Button) contentView
				.findViewById(R.id.item_popupwindows_camera);
		Button Photo = (Button) contentView
				.findViewById(R.id.item_popupwindows_Photo);
		Button cancel = (Button) contentView
				.findViewById(R.id.item_popupwindows_cancel);
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		camera.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Uses the Fragment overload so the capture result is routed to this fragment.
				openCamera(f, flag);
				pop.dismiss();
			}
		});

		Photo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();
				// 跳转到相册页面
				 
				MediaChooser.setSelectionLimit(max);
				MediaChooser.setSelectedMediaCount(0);
				Intent i = new Intent(f.getActivity(), HomeFragmentActivity.class);
				i.putExtra("photo_clip", type);
				i.putExtra("photo_flag", flag);
				f.startActivity(i);
			}

		});

		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}

	/**
	 * 加入第一个按钮的popupwindows
	 */
	public static void showPopAddFirst(final Activity context,
			final Class clzss, final Bundle bundle,
			final int requestCode, final View anchor,
			final int type, final int max,
			final int flag, String text) {
		// Same flow as showPop(Context, ...) but with another layout whose extra first button
		// shows text. The window is stored in the shared pop field.
		final View contentView = LayoutInflater.from(context).inflate(
				R.layout.atta_item_popupwindows_addfirst, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		pop.update();
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new PaintDrawable());

		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.PopwinAnimStyle);

		Button first = (Button) contentView
				.findViewById(R.id.item_popupwindows_first);
		LinearLayout ll = (LinearLayout) contentView
				.findViewById(R.id.ll_out_pop);
		first.setText(text);
		Button camera = (Button) contentView
				.findViewById(R.id.item_popupwindows_camera);
		Button Photo = (Button) contentView
				.findViewById(R.id.item_popupwindows_Photo);
		Button cancel = (Button) contentView
				.findViewById(R.id.item_popupwindows_cancel);

		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});

		first.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismisses first, then passes clzss, bundle and requestCode to ActivityUtil.
				// requestCode is separate from the flag used by the camera button.
				pop.dismiss();
				ActivityUtil.startActivityForResult(context, clzss, bundle,
						requestCode);
			}
		});

		camera.setOnClickListener(new OnClickListener() {

																public void onClick(View v) {
				openCamera(context, flag);
																	pop.dismiss();
			}
		});

		Photo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				pop.dismiss();
				// 跳转到相册页面
				MediaChooser.setSelectionLimit(max);
				MediaChooser.setSelectedMediaCount(0);
				// Same gallery launch as showPop: type and flag become the photo_clip and
				// photo_flag extras.
				Intent i = new Intent(context, HomeFragmentActivity.class);
				i.putExtra("photo_clip", type);
				i.putExtra("photo_flag", flag);
				context.startActivity(i);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

																public void onClick(View v) {
																	pop.dismiss();
			}
		});

	}

	/**
	 * This is a non-static inner class, so creating it needs an AttaUtil instance. On click it
	 * opens the camera with flag, then dismisses the shared pop. pop must already hold a window,
	 * or the dismiss call throws NullPointerException.
	 */
	public class CameraListener implements OnClickListener {
		private Activity	context;
		private int	flag;

		public CameraListener(int flag, Activity context) {
			this.flag = flag;
			this.context = context;
		}

		public void onClick(View arg0) {
			openCamera(context, flag);
			pop.dismiss();
		}
	}

}
