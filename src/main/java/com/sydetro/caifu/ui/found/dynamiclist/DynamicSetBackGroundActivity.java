/*
 * Lets the user pick a recommended cover and save it as either a stage cover (type "2") or a
 * personal home cover (type "3"), with the type read from the intent. In stage mode the grid shows
 * six bundled drawables. Tapping one decodes it, saves it to a file, uploads it, and hands the
 * returned URL to setStageCover. In home mode the grid is filled from the server's default-cover
 * list, and a tap sends that cover's path straight to setHomeCover with no upload. On status 1
 * each save callback returns the picture name as the activity result and finishes.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.CoverAdapter;
import com.sydetro.caifu.adapter.SmallImageAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.personal.DefaultCover;
import com.sydetro.caifu.bean.personal.DefaultCoverListBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择推荐封面
 */
public class DynamicSetBackGroundActivity extends BaseActivity {

	/**
	 * Bundled drawables shown in stage mode; a grid position indexes straight into this list.
	 */
	private ArrayList<Integer> defaultCoverResIds = new ArrayList<Integer>();
	/**
	 * Backing list of the home-mode CoverAdapter; loadDefaultCovers appends one path per server
	 * cover, in the same order as defaultCovers.
	 */
	private ArrayList<String> coverPaths = new ArrayList<String>();
	private CoverAdapter coverAdapter;
	/**
	 * Replaced by the server list in loadDefaultCovers; home-mode clicks look up the tapped
	 * position here, so it must stay aligned with coverPaths.
	 */
	private ArrayList<DefaultCover> defaultCovers = new ArrayList<DefaultCover>();

	private int columnWidth;

	/**
	 * Shared client used only by setStageCover; the other requests each build their own HttpUtils.
	 */
	private HttpUtils httpClient = new HttpUtils();
	private Activity activity;
	/**
	 * 背景类型 2、驿站封面 3、个人主页封面
	 */
	private String bgType;
	private String stageId;
	int screenWidth, screenHeight;
	/**
	 * Stays zero until the display size has been read, so computeColumnWidth queries the display
	 * metrics only on its first call.
	 */
	int savedWidth = 0, savedHeight = 0;

	/**
	 * 从上一个Activity传过来的参数
	 */
	void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		bgType = bundle.getString("intent_setbg_type_bg");
		stageId = bundle.getString("intent_sid");
	}

	/**
	 * Splits the screen width into three equal columns after subtracting two 7dp and two 7.5dp
	 * margins; with a 1080px width, px 21 and px1 22, (1080 - 42 - 44) / 3 = 331 by integer
	 * division.
	 */
	private void computeColumnWidth() {
		if (savedWidth == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			savedWidth = screenWidth;
			savedHeight = screenHeight;
		}
		int px = AppUtils.dpToPx(activity, 7.0F);
		int px1 = AppUtils.dpToPx(activity, 7.5F);
		columnWidth = (savedWidth - px * 2 - px1 * 2) / 3;
	}

	/**
	 * Result handler for setHomeCover; the user tag holds the cover URL set just before sending.
	 * On status 1 it returns that URL as "person_cover_picName", finishes, then posts a
	 * cover-update topic to the main thread; any other status or an empty body shows a failure
	 * toast.
	 */
	RequestCallBack<String> updateInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;
			if (!StringUtils.isEmpty(result)) {
				RespString respString = new Gson().fromJson(result,
						RespString.class);
				if (respString != null && respString.getStatus() == 1) {
					String picName = (String) getUserTag();
					Intent intent = new Intent();
					intent.putExtra("person_cover_picName", picName);
					Log.i("abcde", "pic-----------------" + picName);
					setResult(RESULT_OK, intent);
					finish();
					TopicMessage topicMessage = new TopicMessage();
					topicMessage
							.setType(TopicType.NOTIFY_CULTURE_CIRCLE_COVER_UPDATE);
					TopicBus.getInstance().postToMainThread(topicMessage);
				} else {
					ToastUtils.show(activity,
							"设置封面失败！请检查网络后重试！");
				}
			} else {
				ToastUtils.show(activity, "设置封面失败！请检查网络后重试！");
			}
		}
	};

	/**
	 * Result handler for setStageCover; like updateInfoCallback it reads the URL from the user
	 * tag, but returns it as "stage_cover_picName" and posts no topic.
	 */
	RequestCallBack<String> setCoverCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String result = arg0.result;
			if (!StringUtils.isEmpty(result)) {
				RespString respString = new Gson().fromJson(result,
						RespString.class);
				if (respString != null && respString.getStatus() == 1) {
					String picName = (String) getUserTag();
					Intent intent = new Intent();
					intent.putExtra("stage_cover_picName",
							picName);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtils.show(activity,
							"设置背景失败！请检查网络后重试！");
				}
			} else {
				ToastUtils.show(activity, "设置背景失败！请检查网络后重试！");
			}
		}
	};

	/**
	 * Uploads the file at path as the multipart field "Filedata" behind a loading dialog, which
	 * both callbacks dismiss first. A status-1 reply whose data is a non-empty URL goes to
	 * setStageCover or setHomeCover according to bgType; an empty data field, a failed parse or
	 * another status shows the upload-failure toast.
	 */
	private void uploadCoverPicture(String path) {
		DialogUtils.showLoadingDialog(mContext, "正在上传...");

		RequestParams params = new RequestParams();
		File file = new File(path);
		params.addBodyParameter("Filedata", file);

		HttpUtils httpClient = new HttpUtils();
		RequestSigner.signParams(params);
		httpClient.send(HttpRequest.HttpMethod.POST, "https://i.example/common/upload",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						DialogUtils.dismissLoadingDialog();
						String json = responseInfo.result;
						if (!StringUtils.isEmpty(json)) {
							Gson gson = new Gson();
							RespString respString = null;
							// A malformed body leaves respString null, which falls through to the
							// failure toast below.
							try {
								respString = gson.fromJson(json,
										RespString.class);
							} catch (JsonParseException e) {
							}
							if (respString != null
									&& respString.getStatus() == 1) {
								String pic_url = respString.getData();
								if (!StringUtils.isEmpty(pic_url)) {
									if (bgType.equals("2")) {
										setStageCover(pic_url);
									} else if (bgType.equals("3")) {
										setHomeCover(pic_url);
									}
								} else {
									ToastUtils.show(activity,
											"图片上传失败！请检查网络后重试！");
								}
							} else {
								ToastUtils.show(activity,
										"图片上传失败！请检查网络后重试！");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtils.dismissLoadingDialog();
						ToastUtils.show(activity,
								"图片上传失败！请检查网络后重试！");
					}
				});
	}

	/**
	 * 加载默认封面
	 */
	public void loadDefaultCovers() {
		RequestParams params = new RequestParams();

		HttpUtils httpClient = new HttpUtils();
		RequestSigner.signParams(params);
		httpClient.send(HttpRequest.HttpMethod.POST, "https://i.example/user/getDefaultCover",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						String json = responseInfo.result;
						DefaultCoverListBean data = null;
						try {
							data = new Gson().fromJson(json,
									DefaultCoverListBean.class);
						} catch (JsonParseException e) {
							return;
						}
						if (data != null && data.getStatus() == 1) {
							defaultCovers = data.getData();
							if (AppUtils.isNotEmptyList(defaultCovers)) {
								for (DefaultCover defaultCover : defaultCovers) {
									String path = defaultCover.path;
									coverPaths.add(path);
								}
								coverAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Saves pic_url as the personal home cover (body fields type "1" and home_cover); the URL is
	 * stored as the callback's user tag before sending so onSuccess can return it.
	 */
	public void setHomeCover(String pic_url) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		params.addBodyParameter("home_cover", pic_url);

		HttpUtils httpClient = new HttpUtils();
		updateInfoCallback.setUserTag(pic_url);
		RequestSigner.signParams(params);
		httpClient.send(HttpRequest.HttpMethod.POST, "https://i.example/user/updateBasicInfo",
				params, updateInfoCallback);
	}

	/**
	 * Saves pic_url as the cover of the stage whose id came from the intent extra "intent_sid".
	 */
	public void setStageCover(String pic_url) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cover", pic_url);
		params.addBodyParameter("sid", stageId);

		setCoverCallback.setUserTag(pic_url);
		RequestSigner.signParams(params);
		httpClient.send(HttpRequest.HttpMethod.POST, "https://i.example/stage/setCover",
				params, setCoverCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field because the anonymous listeners and callbacks need the Activity for
		// toasts, display metrics and adapters.
		activity = this;

		this.setContentField(R.layout.activity_dynamic_set_back_ground);
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		setTitleAndLeftAction(
				"推荐封面",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}

				});

		// Column width must be known before the home-mode CoverAdapter is built, and the extras
		// must be read before bgType is tested.
		computeColumnWidth();

		readIntentExtras();
		if (bgType.equals("2")) {
			setTitle("推荐驿站封面");
			GridView gridView = (GridView) rootView
					.findViewById(R.id.gridview_album);
			defaultCoverResIds.add(R.drawable.stage_default_cover01);
			defaultCoverResIds.add(R.drawable.stage_default_cover02);
			defaultCoverResIds.add(R.drawable.stage_default_cover03);
			defaultCoverResIds.add(R.drawable.stage_default_cover04);
			defaultCoverResIds.add(R.drawable.stage_default_cover05);
			defaultCoverResIds.add(R.drawable.stage_default_cover06);

			// Tile height keeps a 225:480 ratio to the screen width, e.g. 1080 * 225 / 480 = 506
			// by integer division.
			int cover_height = AppUtils.getScreenWidth(activity) * 225 / 480;
			gridView.setAdapter(new SmallImageAdapter(activity,
					defaultCoverResIds, cover_height));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Integer resId = defaultCoverResIds.get(position);

					// The drawable is written to a file first because uploadCoverPicture builds
					// its request from a file path, not a resource id.
					Bitmap cameraMap = BitmapFactory.decodeResource(
							getResources(), resId);
					String filePath = FileUtil
							.saveBitmap(activity, cameraMap);
					if (!StringUtils.isEmpty(filePath)) {
						uploadCoverPicture(filePath);
					} else {
						ToastUtils.show(activity,
								"抱歉！保存图片出错");
					}
				}
			});
		} else if (bgType.equals("3")) {
			setTitle("推荐封面");
			GridView gridView = (GridView) rootView
					.findViewById(R.id.gridview_album);
			// Three columns match the one-third width computed in computeColumnWidth.
			gridView.setNumColumns(3);
			coverAdapter = new CoverAdapter(activity, coverPaths, columnWidth);
			gridView.setAdapter(coverAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Relies on defaultCovers and coverPaths sharing one order, so the tapped
					// tile's position picks the same cover.
					String path = defaultCovers.get(position).path;
					setHomeCover(path);
				}
			});
			// The grid starts empty and fills once this request answers.
			loadDefaultCovers();
		}
	}

}
