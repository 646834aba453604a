/*
 * Supplies the pages of a GalleryViewPager, one FileTouchImageView per resource string, and each
 * view starts its own load when it is created. Whenever a page becomes the primary one,
 * setPrimaryItem records that page's image view and bitmap. It also attaches click and long-press
 * handlers that forward to the optional OnImageLongClickListener.
 */
package com.sydetro.caifu.showpager.touchgallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FilePagerAdapter extends BasePagerAdapter {

	Context context;
	
	OnImageLongClickListener listener;
	public Bitmap showBitmap;
	
	public TouchImageView touchImageView;

	public FilePagerAdapter(Context context, List<String> resources) {
		super(context, resources);
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FileTouchImageView iv = new FileTouchImageView(mContext);

		iv.setUrl(mResources.get(position));

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		iv.setLayoutParams(lp);
		// The created view is also returned as the page's key object, which setPrimaryItem casts
		// back to FileTouchImageView.
		container.addView(iv, 0);

		return iv;
	}
	
	public void setOnImageLongClickListener(OnImageLongClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, final int position, final Object object) {
		super.setPrimaryItem(container, position, object);
		GalleryViewPager pager = (GalleryViewPager) container;
		pager.mCurrentView = ((FileTouchImageView) object).getImageView();
		showBitmap = ((FileTouchImageView) object).getBitmap();
		touchImageView = pager.mCurrentView;
		touchImageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// only react while the image is not zoomed
				if(listener != null) {
					// The bitmap is read again at press time because the image may still have been
					// loading when the page became primary.
					showBitmap = ((FileTouchImageView) object).getBitmap();
					if(touchImageView.saveScale == 1f)
						listener.onImageLongClick(position, showBitmap);
				}
				// Returning true consumes the long press even when no listener is called.
				return true;
			}
		});
		touchImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onImageClick();
				}
			}
		});
	}
	
	public interface OnImageLongClickListener {
		void onImageLongClick(int position, Bitmap bitmap);
		void onImageClick();
	}

}
