/*
 * Shows a list of images in a swipeable full-screen pager and lets the user save one to the device
 * gallery. loadImages reads the image paths from the intent extras and wires a FilePagerAdapter.
 * Its listeners track the current page, open a bottom popup on a long press and close the viewer
 * on a tap. The popup's save button writes the stored bitmap through MediaStore. Its cancel
 * button, its outer layout and onPause all dismiss it. The listeners share state through the
 * activity fields bitmap, imageUrl, currentIndex and popupWindow.
 */
package com.sydetro.caifu.ui.personal.avaturbig;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.ImageCompressor;
import com.sydetro.caifu.showpager.touchgallery.FilePagerAdapter;
import com.sydetro.caifu.showpager.touchgallery.GalleryViewPager;

import java.util.ArrayList;
import android.provider.MediaStore;
import android.widget.Toast;
import com.sydetro.caifu.showpager.touchgallery.BasePagerAdapter;

// AvaturShowBigActivity 显示查看的图片 的界面显示该类

public class AvaturShowBigActivity extends Activity  {

	/**
	 * Replaced by the "imgList" extra in loadImages. The empty list only exists until then.
	 */
	ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Always 0 when the pager is first shown, so the viewer opens at the first image.
	 * ImageItemChangeListener keeps it in step with swipes afterwards.
	 */
	private int currentIndex = 0;
	private GalleryViewPager viewPager;
	private final String TAG = "AvaturShowBigActivity";
	private TextView pageText;
    PopupWindow popupWindow;			// pop框下面确定框
	private LinearLayout parentLayout;	// 弹出框的父布局

	Context context = this;
	String imageUrl = "";		// 要显示的图的地址
	/**
	 * Set on each long press. When the pressed page has no bitmap yet, the value is null and the
	 * save button shows a toast instead of saving.
	 */
	Bitmap bitmap = null;		// 要显示的图对象 
	
	ImageCompressor imageSaver = new ImageCompressor();
	
	
	/**
	 * Needs getIntent().getExtras() to be non-null and to carry an "imgList" string list. The
	 * adapter is built from that list.
	 */
	public void loadImages() {

		// 这里取得是要显示图的数组。
		Bundle bdl = getIntent().getExtras();
		bdl.getString("content");
		imageList = bdl.getStringArrayList("imgList");

		FilePagerAdapter adapter = new FilePagerAdapter(this, imageList);
		adapter.setOnItemChangeListener(new ImageItemChangeListener(this));
		adapter.setOnImageLongClickListener(new ImageLongClickListener(this));
		viewPager = (GalleryViewPager) findViewById(R.id.viewer);
		parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
		pageText = (TextView) findViewById(R.id.tv_current_page);
    	viewPager.setOffscreenPageLimit(1);							// 预加载左右各一张
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);
		// The page counter stays hidden, although ImageItemChangeListener still updates its text
		// on each page change.
		pageText.setVisibility(View.GONE);
	}

	
	/**
	 * 关闭popWindow
	 */
	public void dismissPopup() {
		// Nulling the field after dismissal means repeat calls from cancel, outside taps or
		// onPause do nothing. A fresh popup is built on the next long press.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	

	/**
	 * 弹出底部的对话框
	 * 
	 */
	public void showPopup() {
		// 填充pop布局
		View view = LayoutInflater.from(context).inflate(R.layout.atta_item_popupwindows, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		// The final true makes the popup focusable, so while it is shown it takes touches away
		// from the pager underneath.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);	// 这个窗口框全屏显示

		popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		// 这做背景罩的主要是当点击预览和确定之外的地方就屏蔽对话框了都
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		// PopupWindow dismisses on outside touches only when a background drawable is set, which
		// is why the PaintDrawable is assigned first.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopwinAnimStyle);

		LinearLayout outLayout = (LinearLayout) view.findViewById(R.id.ll_out_pop);// 最外层的
																					// 布局文件

		view.findViewById(R.id.ll_popupwindows_camera).setVisibility(View.GONE);// 隐藏拍照项

		Button btnPreview = (Button) view.findViewById(R.id.item_popupwindows_Photo);// 保存按钮
		Button btnCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);// 取消按钮

		// 监听器
		outLayout.setOnClickListener(new PopupOutsideClickListener(this));
		// The inflated layout's photo button is relabelled as the save action, and the camera row
		// above is hidden.
		btnPreview.setText("保存到手机");
		btnPreview.setOnClickListener(new SaveImageClickListener(this));
		
		btnCancel.setOnClickListener(new PopupCancelClickListener(this));
	}
	
	public boolean isRemoteImage(){
		if(imageUrl.startsWith("http://")||!imageUrl.contains("/")){
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatimg_show);		// 显示图片

		loadImages();	// 那个图片加载
	}

	//切换activity 时候调用
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the popup here keeps it from staying attached while the activity is not in
		// front.
		dismissPopup();
	}

	/** Keeps the shown index and its "n/total" text. */
	static class ImageItemChangeListener implements BasePagerAdapter.OnItemChangeListener {
		final AvaturShowBigActivity host;
		ImageItemChangeListener(AvaturShowBigActivity host) { this.host = host; }
		@Override
		public void onItemChange(int currentPosition) {
			host.currentIndex = currentPosition;
			// Shows a one-based position, so page index 2 of 5 images reads "3/5".
			host.pageText.setText((currentPosition + 1) + "/" + host.imageList.size());
		}
	}

	/** A long press offers to save the picture; a tap closes the viewer. */
	static class ImageLongClickListener implements FilePagerAdapter.OnImageLongClickListener {
		final AvaturShowBigActivity host;
		ImageLongClickListener(AvaturShowBigActivity host) { this.host = host; }
		@Override
		public void onImageLongClick(int position, Bitmap bitmap) {
			host.bitmap = bitmap;
			// The bitmap and its path are stored before the popup opens, because the save button
			// reads them later, after this callback returns.
			host.imageUrl = host.imageList.get(position);
			host.showPopup();
		}
		@Override
		public void onImageClick() {
			host.finish();
		}
	}

	/** Saves the long-pressed picture into the phone's gallery. */
	static class SaveImageClickListener implements View.OnClickListener {
		final AvaturShowBigActivity host;
		SaveImageClickListener(AvaturShowBigActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// The popup is closed before the null check, so it closes whether or not the save goes
			// ahead.
			host.dismissPopup();
			if (host.bitmap == null) {
				Toast.makeText(host, "图片还未加载完成", Toast.LENGTH_SHORT).show();
				return;
			}
			// The title and description are both "caifu_" followed by the millisecond clock.
			// insertImage returns null when the insert fails, which selects the failure toast.
			String name = "caifu_" + System.currentTimeMillis();
			String uri = MediaStore.Images.Media.insertImage(host.getContentResolver(), host.bitmap, name, name);
			Toast.makeText(host, uri != null ? "已保存到手机相册" : "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Closes the popup and leaves the viewer open on the same image.
	 */
	static class PopupCancelClickListener implements View.OnClickListener {
		final AvaturShowBigActivity host;
		PopupCancelClickListener(AvaturShowBigActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			host.dismissPopup();
		}
	}

	/**
	 * Attached to the popup's outermost layout, so a tap anywhere outside the two buttons closes
	 * the popup, the same as cancel.
	 */
	static class PopupOutsideClickListener implements View.OnClickListener {
		final AvaturShowBigActivity host;
		PopupOutsideClickListener(AvaturShowBigActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			host.dismissPopup();
		}
	}
}
