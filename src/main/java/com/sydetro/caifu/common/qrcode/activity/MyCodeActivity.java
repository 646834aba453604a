/*
 * Shows a QR code for a person (type "1") or a stage (type "2"), as described by a QrCodeParams
 * extra, with a name and avatar, and lets it be shared or saved. onCreate reads the extra in
 * getIntentValue and then calls bindView, which needs the views that initView finds during
 * onViewAction. If the extra has no usable http code URL, LoadCodeData posts the id and type to
 * the server, codeBack takes the image URL from the reply, and downLoadCode fetches it. The loaded
 * bitmap is kept in mShareBitmap, and saving works only once it is set. Sharing uses the title and
 * description from bindView and the link from getIntentValue.
 */
package com.sydetro.caifu.common.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的二维码
 *
 */
public class MyCodeActivity extends BaseActivity {

	/**
	 * Copied from the intent's QrCodeParams; mType chooses the layout branch in bindView, and both
	 * values go into the server request and the share link.
	 */
	public String mId;
	String mType;
	String mName;
	/**
	 * These empty defaults remain only when the intent has no QrCodeParams; otherwise the params'
	 * values replace them.
	 */
	public String mHeadUrl = "", mCodeUrl = "";
	private ImageView mHead, mIVCode, iv_mycode_logo;
	private TextView tv_nickname, tv_qrcode_sign;

	/**
	 * Set on the UI thread after a download succeeds; saveImgToLocal treats it as proof that the
	 * code has loaded.
	 */
	private Bitmap mShareBitmap;
	private Activity mActivity;

	/**
	 * Title and description are filled in bindView by type; the code URL and action URL are fixed
	 * in getIntentValue.
	 */
	private String mShare_codeurl, mShare_title, mShare_description, mShare_actionurl;
	private ShareDialog shareDialog;
	private List<ShareBeans> shareBeansList;
	/**
	 * Item ids passed to ShareMenuRegistry to pick which entries the share dialog lists.
	 */
	private int[] shareMenuType = new int[] { 0, 1, 2, 3, 4, 10 };
	private LinearLayout mLayoutProgress;
	private HttpUtils mHttpUtils;

	/**
	 * Handles the reply to LoadCodeData: on success the JSON data field holds the QR image URL,
	 * which is then downloaded.
	 */
	private RequestCallBack<String> codeBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			mLayoutProgress.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// The byte-order mark is stripped first so that the Gson parse and the session check
			// both see plain JSON.
			arg0.result = AppUtils.stripBom(arg0.result);
			Gson gson = new Gson();
			RespString respbean = null;
			try {
				respbean = gson.fromJson(arg0.result, RespString.class);
			} catch (JsonSyntaxException e) {
				mLayoutProgress.setVisibility(View.GONE);
				ToastUtils.show(mActivity, "二维码加载失败，请检查网络重新获取！");
				return;
			}
			// LoginSessionHandler inspects the raw reply and may show a toast; the data field is
			// used as the image URL only when it returns true.
			if (LoginSessionHandler.handleResponseWithToast(mActivity, arg0.result, true)) {
				String codeurl = respbean.getData();
				downLoadCode(codeurl);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;

		setContentField(R.layout.activity_mycode_new); // 二维码 最新布局

		// Must run before bindView, which reads mType, mId, mName and the URLs that this step
		// fills in.
		getIntentValue();
		bindView();

	}

	/**
	 * 加载二维码
	 */
	void LoadCodeData() {
		// The progress view is hidden again by codeBack's failure or parse-error path, or by the
		// download callbacks.
		mLayoutProgress.setVisibility(View.VISIBLE);

		RequestParams params = new RequestParams();
		params.addBodyParameter("obj_id", "" + mId);
		params.addBodyParameter("type", "" + mType);
		// Signing comes after obj_id and type are added, so it runs over the complete parameter
		// set.
		RequestSigner.signParams(params);

		mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://i.sample-app.example/common/qrCode", params, codeBack);
	}

	/**
	 * 绑定界面
	 */
	void bindView() {
		// Type "1" shows the plain nickname; type "2" swaps in the stage logo and the join text.
		// Any other value leaves the share title and description null.
		if (mType.equals("1")) {

			String uid = PreferencesUtils.getString(getApplicationContext(), "uid");
			if (mId.equals(uid)) {
				setTitleNoAction("二维码");
			} else {
				setTitleNoAction("二维码");
			}

			mShare_title = mName + "的才府二维码";
			mShare_description = mName + "的才府二维码";

			tv_nickname.setText(mName);
		} else if (mType.equals("2")) {
			setTitleNoAction("二维码");

			mShare_title = mName + "驿站二维码-才府";
			mShare_description = "我在才府发现了一个好驿站快来加入吧。";

			iv_mycode_logo.setBackgroundResource(R.drawable.icon_logo_stage);
			tv_qrcode_sign.setText("扫一扫上面的二维码图案加入");
			tv_nickname.setText(mName + "驿站");
		}

		// With no head URL, the avatar is made INVISIBLE, so it still takes up its layout space.
		if (!StringUtils.isEmpty(mHeadUrl)) {
			AppUtils.loadCoverImage(AppUtils.toFullImageUrl(mHeadUrl), mHead, mContext);
		} else {
			mHead.setVisibility(View.INVISIBLE);
			mHead.setBackgroundResource(R.drawable.iv_error);
		}

		// Only a non-empty http URL is downloaded directly; for example, an empty codeUrl or a
		// non-http value goes through LoadCodeData first.
		if (StringUtils.isEmpty(mCodeUrl) || !AppUtils.isHttpUrl(mCodeUrl)) {
			LoadCodeData();
		} else {
			downLoadCode(mCodeUrl);
		}
	}

	/**
	 * 下载二维码
	 */
	void downLoadCode(String codeurl) {

		// The listener's callbacks post their view updates with runOnUiThread, so they work even
		// when called off the main thread.
		AppUtils.downloadImage(getApplicationContext(), codeurl, new IGlideDownLoadListener() {

			@Override
			public void glideLoadSuccess(final Object obj) {
				// Only a Bitmap result is shown and stored for saving.
				if (obj instanceof Bitmap) {
					final Bitmap bitmap = (Bitmap) obj;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mLayoutProgress.setVisibility(View.GONE);
							mIVCode.setImageBitmap(bitmap);
							mShareBitmap = bitmap;
						}
					});
				}
			}

			@Override
			public void glideLoadFail() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mLayoutProgress.setVisibility(View.GONE);
						ToastUtils.show(mActivity, "二维码加载失败，请检查网络重新获取！");
					}
				});
			}
		});
	}

	/**
	 * Also creates the HttpUtils instance that LoadCodeData later uses to send its request.
	 */
	void getIntentValue() {
		mHttpUtils = new HttpUtils();
		Bundle bundle = getIntent().getExtras();

		QrCodeParams qrcodeparam = (QrCodeParams) bundle.getSerializable("qrcode_intent");
		if (null != qrcodeparam) {
			mId = qrcodeparam.id;
			mType = qrcodeparam.type;
			mName = qrcodeparam.name;
			mHeadUrl = qrcodeparam.headUrl;
			mCodeUrl = qrcodeparam.codeUrl;
		}

		// The share link is built from the id and type read just above, so it must be built after
		// them.
		mShare_actionurl = "https://i.sample-app.example/home/qrCode?id=" + mId + "&type=" + mType;
		// The share thumbnail is this fixed image, not the downloaded code bitmap.
		mShare_codeurl = "https://pub.sample-app.example/defalut_qrcode.png";

	}

	void initView(View view) {
		mIVCode = (ImageView) view.findViewById(R.id.qrcode_new_iv_mycode);
		// A long press on the code opens the same share menu as the title-bar share icon.
		mIVCode.setOnLongClickListener(longClickListener);

		mHead = (ImageView) view.findViewById(R.id.qrcode_new_iv_head);
		tv_nickname = (TextView) view.findViewById(R.id.qrcode_new_tv_nickname);
		tv_qrcode_sign = (TextView) view.findViewById(R.id.qrcode_new_tv_qrcode_sign);
		iv_mycode_logo = (ImageView) view.findViewById(R.id.iv_mycode_logo);
		mLayoutProgress = (LinearLayout) view.findViewById(R.id.new_qrcode_progresswheel);

	}

	@Override
	protected void onViewAction(View view) {

		super.onViewAction(view);

		initView(view);
		// Title bar: the back action finishes the activity, and the share icon opens the share
		// menu.
		setTitleAndAllAction("二维码", -1, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.drawable.icon_share, null, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShareMenuDialog();
			}
		});

		// showShareMenuDialog uses this dialog and list, so it can only run after onViewAction.
		shareDialog = new ShareDialog(this);
		shareBeansList = new ArrayList<ShareBeans>();
		shareBeansList.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareMenuType));
	}

	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			showShareMenuDialog();
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};

	/**
	 * Saves a screenshot of the whole window from the decor view's drawing cache, not the QR
	 * bitmap alone; mShareBitmap is only checked to be sure the code is on screen. Afterwards a
	 * media-scan broadcast is sent for the saved path.
	 */
	private void saveImgToLocal() {
		if (null != mShareBitmap) {
			View view = getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			Bitmap bmp = view.getDrawingCache();
			if (bmp != null) {
				String path = FileUtil.saveBitmap(mContext, bmp);
				if (!StringUtils.isEmpty(path)) {
					ToastUtils.show(mContext, "二维码截图已保存至:" + path);
				} else {
					ToastUtils.show(mContext, "保存失败！");
				}
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + path)));
			} else {
				ToastUtils.show(mContext, "保存失败！");
			}
		} else {
			ToastUtils.show(mActivity, "二维码加载失败，请检查网络重新获取！");
		}
	}

	private void showShareMenuDialog() {

		// The items are set and the dialog shown before the listener is attached; the listener
		// handles the user's later choice.
		shareDialog.setItemsAndShow(shareBeansList);
		shareDialog.setShareListener(new ShareActionListener() {

			@Override
			public void shareToWXFriend() {
				// This WeChat call and the next one differ only in their first argument; both pass
				// the same title, description, thumbnail and link.
				ShareHelper.shareToWeChat(0, mActivity, mShare_title, mShare_description,
						mShare_codeurl, mShare_actionurl);
			}

			@Override
			public void shareToWXCircle() {
				ShareHelper.shareToWeChat(1, mActivity, mShare_title, mShare_description,
						mShare_codeurl, mShare_actionurl);
			}

			@Override
			public void shareToWeiBo() {
				ShareHelper.shareToWeibo(mActivity, mActivity, mShare_title, mShare_description,
						mShare_codeurl, mShare_actionurl);
			}

			@Override
			public void shareToQQZone() {
				ShareHelper.shareToQZone(mActivity, mShare_title, mShare_description,
						mShare_codeurl, mShare_actionurl);
			}

			@Override
			public void shareToQQ() {
				ShareHelper.shareToQQ(mActivity, mShare_title, mShare_description, mShare_codeurl,
						mShare_actionurl);
			}

			// Actions this screen does not support are left empty, so choosing them does nothing.
			@Override
			public void shareToFriend() {

			}

			@Override
			public void shareSaveImage() {
				saveImgToLocal();
			}

			@Override
			public void shareRefresh() {

			}

			@Override
			public void shareDelete() {

			}

			@Override
			public void shareToDynamic() {
			}

			@Override
			public void shareCopy() {

			}

			@Override
			public void shareCollect(int status) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key opens the share menu and the back key finishes; both return true so the
		// event is consumed, and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showShareMenuDialog();
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
