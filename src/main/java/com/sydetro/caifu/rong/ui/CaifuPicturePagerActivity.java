/*
 * Extends the chat picture viewer with a long-press menu that either forwards the picture to
 * another screen or saves it to the device gallery. onPictureLongClick turns the chosen menu row
 * into a message code plus a picture path and sends both to a Handler created with the activity.
 * That Handler starts the forwarding activity or calls savePic, which downloads through AppUtils
 * and reports the outcome with toasts.
 */
package com.sydetro.caifu.rong.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.CaifuOptionsPopupDialog;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.FileUtil;

import io.rong.imkit.activity.PicturePagerActivity;

public class CaifuPicturePagerActivity extends PicturePagerActivity {

	/**
	 * Code 0 forwards the path, code 1 saves it, and code 2 does nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String filePath = (String) msg.obj;
				if (!TextUtils.isEmpty(filePath)) {
					Bundle extras = new Bundle();
					extras.putString("intent_forward_message", filePath);
					AppUtils.startNewTaskWithExtras(CaifuPicturePagerActivity.this, PicFriendActivity.class, extras);
				}
				break;
			case 1:
				String url = (String) msg.obj;
				if (!TextUtils.isEmpty(url)) {
					savePic(url);
				} else {
					ToastUtils.show(CaifuApp.getInstance(), "保存失败！");
				}
				break;
			case 2:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Web addresses and existing local files are saved to the gallery; any other value only shows
	 * the failure toast.
	 */
	private void savePic(String url) {
		if (FileUtil.isUrl(url) || FileUtil.isExistingFile(url)) {
			AppUtils.downloadImageWithFlag(getApplicationContext(), url, new IGlideDownLoadListener() {
				@Override
				public void glideLoadSuccess(Object object) {
					// Only a String result is handled; any other object produces no toast at all.
					if (object instanceof String) {
						final String path = (String) object;
						runOnUiThread(new Runnable() {
							public void run() {
								if (!TextUtils.isEmpty(path)) {
									ToastUtils.show(CaifuApp.getInstance(), "图片已保存至:" + path);
									// Broadcasting a media-scan request for the saved file's URI
									// lets the gallery index the new image.
									Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
									Uri uri = Uri.parse("file://" + path);
									sendBroadcast(new Intent(intent.setData(uri)));
								} else {
									ToastUtils.show(CaifuApp.getInstance(), "保存失败！");
								}
							}
						});
					}
				}

				@Override
				public void glideLoadFail() {
					runOnUiThread(new Runnable() {
						public void run() {
							ToastUtils.show(CaifuApp.getInstance(), "保存失败！");
						}
					});
				}

			}, false);
		} else {
			ToastUtils.show(CaifuApp.getInstance(), "保存失败！");
		}
	}

	@Override
	public boolean onPictureLongClick(View v, Uri thumbUri, final Uri originalUri) {
		if (originalUri == null) {
			return false;
		}

		String[] items = null;
		// A separate menu array is offered when there is no login token.
		if (TextUtils.isEmpty(CaifuApp.getInstance().getToken())) {
			items = getResources().getStringArray(R.array.caifu_pic_select_menu_no_login);
		} else {
			items = getResources().getStringArray(R.array.caifu_pic_select_menu);
		}
		// Rows are counted from the end of the list, so the last row gives 1, the one before it 2
		// and the third from last 3. With three items, which values 0, 1 and 2 map to codes 0, 1
		// and 2. Any other distance leaves what at a new Message's default of 0, the forward code.
		final int count = items.length;
		CaifuOptionsPopupDialog.newInstance(this, items)
				.setOptionsPopupDialogListener(new CaifuOptionsPopupDialog.OnOptionsItemClickedListener() {
					@Override
					public void onOptionsItemClicked(int which) {
						Message message = new Message();
						switch (count - which) {
						case 3:
							message.what = 0;
							break;
						case 2:
							message.what = 1;
							break;
						case 1:
							message.what = 2;
							break;
						}
						message.obj = originalUri.toString().startsWith("file://") ? originalUri
								.getPath() : originalUri.toString();
						mHandler.sendMessage(message);
					}
				}).show();
		return true;
	}
}
