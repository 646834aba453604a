/*
 * Full-screen swipeable viewer over a list of image paths or URLs passed in the intent, with
 * PHOTO_TYPE choosing which. The title tracks the current page as position / total, a tap toggles
 * the action bar, and a delete action removes the shown file from disk and from the list. On
 * finish the remaining list is posted on EventBus together with the flag the caller passed in.
 */
package com.sydetro.caifu.common.atta;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.event.EventMessage;
import com.sydetro.caifu.util.DialogUtil;
import com.sydetro.caifu.util.FileUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class PhotoViewPager extends BaseActivity {

	public static final String PHOTO_TYPE = "photo_type";
	public static final String PHOTO_LIST = "photo_list";
	public static final String PHOTO_FLAG = "photo_flag";
	GalleryViewPager mViewPager;
	ArrayList<String> mList = new ArrayList<String>();
	BasePagerAdapter mAdapter;
	private int mType;
	private int mFlag;

	final void setTitle(int current, int total) {
		setTitle(current + " / " + total);
	}

	@Override
	public void finish() {
		// Posted on every finish, a back press included, so the message carries the list as it
		// stands at that moment, which is empty if everything was deleted.
		EventMessage msg = new EventMessage();
		msg.setFlag(mFlag);
		msg.setList(mList);
		EventBus.getDefault().post(msg);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView add content.
		this.requestWindowFeature(9L);
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra(PHOTO_TYPE, 0);
		mFlag = getIntent().getIntExtra(PHOTO_FLAG, 0);
		mList = getIntent().getStringArrayListExtra(PHOTO_LIST);
		setTitle(1, mList.size());
		setContentView(R.layout.activity_photo_view_pager);

		mViewPager = (GalleryViewPager) this.findViewById(R.id.viewpager);
		// Type 0 treats the entries as local files; any other value loads them as URLs.
		if (mType == 0) {
			mAdapter = new FilePagerAdapter(this, mList);
		} else {
			mAdapter = new UrlPagerAdapter(this, mList);
		}
		mViewPager.setAdapter(mAdapter);
		mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				// Adapter positions start at 0, so page 0 is shown as 1.
				setTitle(currentPosition + 1, mList.size());
			}
		});

		mViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
			@Override
			public void onItemClicked(View view, int position) {
				if (actionBar.isShowing()) {
					actionBar.hide();
				} else {
					actionBar.show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.relay_center_manage_edit_del).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// 删除
		case 1: {
			DialogUtil.showConfirmDialog(this, getString(R.string.atta_del_msg),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Removes the current page's file and entry; for example deleting from
							// a list of 3 leaves 2, and the title is rebuilt from the pager's
							// current item after the refresh. Deleting the last entry closes the
							// viewer instead.
							final int curIndex = mViewPager.getCurrentItem();
							FileUtil.deleteFile(mList.get(curIndex));
							mList.remove(curIndex);
							if (mList.size() == 0) {
								finish();
							} else {
								mAdapter.notifyDataSetChanged();
								setTitle(mViewPager.getCurrentItem() + 1, mList.size());
							}
						}
					}, null);
		}
			break;
		default:
			break;
		}
		// Every item, delete included, is still passed to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}
}
