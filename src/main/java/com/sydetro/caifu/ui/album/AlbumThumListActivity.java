/*
 * Shows the photos of one album in a four-column grid, filling it first from a local database
 * cache and then from paged network requests. loadPhotosFromDb reads cached rows on a worker
 * thread and hands them to the main thread, while loadPhotos fetches one page whose response
 * PhotoParseTask parses and caches off the main thread; applyPhotos then replaces the lists for
 * page 1 or appends later pages. Scrolling to the end asks for the next page, gated by
 * loadMorePending and tracked by page. onViewAction sets isOwner and the type flags before it
 * calls initView, which reads them. Owners get a popup to upload, delete or edit the album, and
 * activity results and broadcasts for deletions and likes update the grid and the cache.
 */
package com.sydetro.caifu.ui.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.album.AlbumThumbnailAdapter;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.album.AlbumPhotoList;
import com.sydetro.caifu.bean.album.AlbumPhotoListBean;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AlbumThumListActivity extends BaseActivity implements
		OnClickListener, TopicListener {
	private Album album;
	private GridView photoGrid;
	private AlbumThumbnailAdapter photoAdapter;
	private DbUtils dbUtils;
	private PopupWindow popupWindow;
	private RelativeLayout addPhotoLayout;
	private RelativeLayout delPhotoLayout;
	private RelativeLayout updatePhotoLayout;
	private FrameLayout parentLayout;
	private Activity activity;
	private LinearLayout progressLayout;
	private LinearLayout noDataLayout;
	private RelativeLayout uploadLayout;
	private TextView noDataTip;
	/**
	 * The adapter is built over this list, and every shown update clears, adds to or removes from
	 * it in place rather than reassigning it, so that notifyDataSetChanged sees the change.
	 */
	private ArrayList<AlbumPhoto> displayPhotos = new ArrayList<AlbumPhoto>();
	/**
	 * Unlike displayPhotos, this reference is replaced by the cached list or by a page-1 result.
	 */
	private ArrayList<AlbumPhoto> allPhotos = new ArrayList<AlbumPhoto>();
	private PhotoParseTask parseTask;
	private int displayCount = 0;
	boolean isOwner = false;
	/**
	 * Page number sent with each request; the scroll listener increments it, a failed request
	 * decrements it when above 1, and an upload result resets it to 1.
	 */
	private int page = 1;
	private boolean isTypeOne = false;
	private boolean isTypeThree = false;
	private MsgReceiver receiver;
	private TopicMessage topicEvent = new TopicMessage();

	/**
	 * 加载更多防重锁
	 */
	private boolean loadMorePending = false;

	/**
	 * Set once a network result has been applied, so a slower cache read cannot overwrite newer
	 * data on the grid.
	 */
	private boolean photosApplied = false;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 redraws the grid and message 1 shows the progress wheel. Both are sent
			// from loadPhotosFromDb after the cache has been read, so the views are only touched
			// on the main thread.
			if (msg.what== 0) {
				refreshGrid();
			}else if (msg.what== 1) {
				progressLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Gives the popup a non-null but invisible background; PopupWindow needs a background for
	 * outside touches and the back key to dismiss it on older Android versions.
	 */
	private Drawable createTransparentBackground() {
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		drawable.getPaint().setColor(
				this.getResources().getColor(android.R.color.transparent));
		return drawable;
	}

	/**
	 * 相册图片列表请求回调
	 */
	RequestCallBack<String> requestCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// Reopening the gate lets the next scroll to the end retry; with page stepped back,
			// the retry asks for the same page again.
			loadMorePending = true;
			if (page > 1) {
				page--;
			}
			progressLayout.setVisibility(View.GONE);
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(mContext, "获取相册失败！请检查网络后重试");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String response = responseInfo.result;
			progressLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			DialogUtils.dismissLoadingDialog();
			// Parsing only starts when the session check accepts the response; otherwise
			// loadMorePending stays as the scroll listener left it, so no further page is
			// requested.
			boolean isLogin = LoginSessionHandler.handleResponse(mContext,
					response);
			if (isLogin) {
				if (parseTask == null) {
					parseTask = new PhotoParseTask();
					parseTask.execute(response);
				} else {
					// Any earlier parse is cancelled so that its onPostExecute cannot apply an
					// older page after this one.
					parseTask.cancel(true);
					parseTask = null;
					parseTask = new PhotoParseTask();
					parseTask.execute(response);
				}
			}
		}
	};

	/**
	 * Posts the album id, the current page and a page size of 100, signs the parameters, and
	 * reports to requestCallback on the main thread.
	 */
	public void loadPhotos() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", album.id);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("size", "100");

		HttpUtils httpUtils = new HttpUtils();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.photoalbum.example/album/photoList", params,
				requestCallback);
	}

	/**
	 * 更新数据到数据表
	 * 
	 * @param result
	 */
	public void savePhotosToDb(ArrayList<AlbumPhoto> result) {
		// Database failures are only logged, so a failed save leaves the grid unaffected.
		try {
			dbUtils.saveOrUpdateAll(result);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Starts the cache read and the network request together; photosApplied decides which result
	 * survives if the network answers first.
	 */
	public void loadPhotosFromDb() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<AlbumPhoto> result = null;

				try {
					// Reads every cached photo of this album for this album owner's uid, ordered
					// by id.
					result = dbUtils.findAll(Selector
							.from(AlbumPhoto.class)
							.where(WhereBuilder.b("uid", "=",
									album.uid).and(
									"album_id",
									"=",
									album.id))
							.orderBy("id", true));
				} catch (DbException e) {
					e.printStackTrace();
				}

				// 有本地缓存先显示，否则显示加载进度，随后都从网络获取
				final List<AlbumPhoto> cached = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A network page already applied is newer than the cache.
						if (photosApplied) {
							return;
						}
						if (AppUtils.isNotEmptyList(cached)) {
							// With more than 100 cached rows only the first 100 are shown; for
							// example 130 rows fill displayPhotos with indexes 0 to 99, while 60
							// rows are all shown.
							allPhotos = (ArrayList<AlbumPhoto>) cached;
							displayPhotos.clear();
							if (allPhotos.size() > 100) {
								displayCount = 0;
								for (displayCount = 0; displayCount < 100; displayCount++) {
									displayPhotos.add(allPhotos.get(displayCount));
								}
							} else {
								displayCount = 99;
								displayPhotos.addAll(allPhotos);
							}
							handler.sendEmptyMessage(0);
						}else {
							handler.sendEmptyMessage(1);
						}
					}
				});
			}

		}).start();
		
		loadPhotos();
	}

	/**
	 * The empty-state layout follows displayPhotos; when it is empty, the upload button is hidden
	 * for non-owners and for owners of type 1 or 3 albums.
	 */
	public void refreshGrid() {
		if (AppUtils.isNotEmptyList(displayPhotos)) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
			if (isOwner) {
				if (isTypeOne || isTypeThree) {
					uploadLayout.setVisibility(View.GONE);
				}
			} else {
				uploadLayout.setVisibility(View.GONE);
			}
		}

		// Only reached when no adapter exists yet; the width math matches initView.
		if (photoAdapter == null) {
			int spaceDp = 4;
			int space = AppUtils.dpToPx(mContext, spaceDp);
			int screenWidth = AppUtils.getScreenWidth(mContext);
			int columnCount = 4;
			// Subtracts five gaps, one on each side of the four columns; with a 1080 px screen and
			// 4 dp equal to 12 px, (1080 - 60) / 4 gives 255 px per column.
			int columnWidth = (screenWidth - space * (columnCount + 1))
					/ columnCount;

			photoGrid.setColumnWidth(columnWidth);

			photoAdapter = new AlbumThumbnailAdapter(mContext, displayPhotos,
					columnWidth);
			photoGrid.setAdapter(photoAdapter);
		} else {
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a new 120 dp wide popup each time it opens, anchored to the top right of the parent
	 * layout.
	 */
	public void showAddPopup() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_album_addwindows, null);
		int width = AppUtils.dpToPx(this, 120);
		popupWindow = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(createTransparentBackground());
		popupWindow.update();
		popupWindow.setOutsideTouchable(true);

		int location[] = new int[2];
		parentLayout.getLocationOnScreen(location);

		int marginTopAdjustDp = 3;
		int marginTopAdjust = AppUtils.dpToPx(mContext, marginTopAdjustDp);
		int marginRightAdjustDp = 6;
		int marginRightAdjust = AppUtils.dpToPx(mContext, marginRightAdjustDp);

		// The x offset moves the popup 6 dp in from the right edge and the y offset puts it 3 dp
		// below the parent's top on screen.
		popupWindow
				.showAtLocation(parentLayout, Gravity.TOP | Gravity.RIGHT,
						marginRightAdjust, location[1] + marginTopAdjust);
		popupWindow.isShowing();

		addPhotoLayout = (RelativeLayout) view.findViewById(R.id.rl_addphoto);
		delPhotoLayout = (RelativeLayout) view.findViewById(R.id.rl_delphoto);
		updatePhotoLayout = (RelativeLayout) view
				.findViewById(R.id.rl_updatephoto);
		View view_index_line = view.findViewById(R.id.index_update);
		addPhotoLayout.setOnClickListener(this);
		// Type 2 albums lose the edit row and its divider, leaving add and delete.
		if (!StringUtils.isEmpty(album.type) && "2".equals(album.type)) {
			view_index_line.setVisibility(View.GONE);
			updatePhotoLayout.setVisibility(View.GONE);
		}

		addPhotoLayout.setOnClickListener(this);
		delPhotoLayout.setOnClickListener(this);
		updatePhotoLayout.setOnClickListener(this);
	}

	/**
	 * Must run after onViewAction has set isOwner and the type flags, since the empty-album branch
	 * reads them.
	 */
	public void initView(View contentView) {
		photoGrid = (GridView) findViewById(R.id.album_pic_grid);
		parentLayout = (FrameLayout) contentView.findViewById(R.id.fl_parent);
		progressLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_progresswheel);
		noDataLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_nodata);
		uploadLayout = (RelativeLayout) contentView
				.findViewById(R.id.btn_upload_pic);
		noDataTip = (TextView) contentView
				.findViewById(R.id.tv_album_nodata_tip);

		dbUtils = CaifuApp.getDbUtils();

		int spaceDp = 4;
		int space = AppUtils.dpToPx(mContext, spaceDp);
		int screenWidth = AppUtils.getScreenWidth(mContext);
		int columnCount = 4;
		int columnWidth = (screenWidth - space * (columnCount + 1))
				/ columnCount;

		photoGrid.setColumnWidth(columnWidth);

		photoAdapter = new AlbumThumbnailAdapter(mContext, displayPhotos,
				columnWidth);
		photoGrid.setAdapter(photoAdapter);

		// An album reporting zero photos skips both the cache and the network and shows the empty
		// tip at once.
		if ("0".equals(album.photo_num)) {
			progressLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			if (isOwner) {
				noDataTip.setText("相册空空如也，赶紧上传吧!");
				if (isTypeOne || isTypeThree) {
					uploadLayout.setVisibility(View.GONE);
				}
			} else {
				noDataTip.setText("相册空空如也");
				uploadLayout.setVisibility(View.GONE);
			}
			
		} else {
			loadPhotosFromDb();
		}

		uploadLayout.setOnClickListener(this);

		photoGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Passes the clicked image and the URLs of all displayed photos so the
						// viewer can page through them; request code 13 falls to the default
						// branch of onActivityResult.
						AlbumPhoto clickPhoto = displayPhotos.get(position);
						ArrayList<String> imgList = new ArrayList<String>();
						for (AlbumPhoto photo : displayPhotos) {
							imgList.add(photo.img);
						}
						Bundle extras = new Bundle();
						extras.putString("content", clickPhoto.img);
						extras.putStringArrayList("imgList", imgList);
						AlbumPhotoList list = new AlbumPhotoList();
						list.photoList = displayPhotos;
						extras.putSerializable("albumPhotoList", list);
						AppUtils.startActivityForResultWithExtras(activity,
								PhotoShowBigActivity.class, extras, 13);
					}
				});

		photoGrid
				.setOnScrollListener(new LoadMoreScrollListener(
						new LoadMoreScrollListener.OnLoadMoreListener() {

							@Override
							public void onLoadMore() {
								// Here true means a load may start; it is cleared right after the
								// request is sent and set again when the result is applied or the
								// request fails.
								if (loadMorePending) {
									page++;
									loadPhotos();
									loadMorePending = false;
								}
							}
						}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Code 10 comes back from the upload screen, started by both the upload button and the
			// popup's add row.
			case 10:
				if (data != null) {
					// This refetches from page 1, which replaces the lists.
					page = 1;
					loadPhotos();
				}
				break;
			// Code 11 comes back from the edit screen; the updated album replaces the field,
			// retitles the screen and is broadcast to the detail screen.
			case 11:
				if (data != null) {
					album = (Album) data
							.getSerializableExtra("updateAlbum");
					setTitle(album.name);
					Intent intent = new Intent(
							"com.sydetro.caifu.ui.album.msg.update.detail");
					intent.putExtra("updateAlbum", album);
					AlbumThumListActivity.this.sendBroadcast(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle extras = new Bundle();
		switch (v.getId()) {
		// The empty-state upload button and the popup add row open the same upload screen with the
		// same request code.
		case R.id.btn_upload_pic:
			extras.putSerializable("album", album);
			AppUtils.startActivityForResultWithExtras(activity,
					AlbumUploadPicActivity.class, extras, 10);
			break;
		case R.id.rl_addphoto:
			extras.putSerializable("album", album);
			AppUtils.startActivityForResultWithExtras(activity,
					AlbumUploadPicActivity.class, extras, 10);
			break;
		case R.id.rl_delphoto:
			// The delete screen receives the current displayed list and is not opened when nothing
			// is shown.
			if (AppUtils.isNotEmptyList(displayPhotos)) {
				extras.putString("albumName", album.name);
				AlbumPhotoList list = new AlbumPhotoList();
				list.photoList = displayPhotos;
				extras.putSerializable("albumPhotoList", list);
				AppUtils.startActivityForResultWithExtras(activity,
						AlbumListDelActivity.class, extras, 12);
			} else {
				ToastUtils.show(mContext, "没有可删除的图片!");
			}
			break;
		case R.id.rl_updatephoto:
			extras.putSerializable("album", album);
			AppUtils.startActivityForResultWithExtras(activity,
					AlbumNewActivity.class, extras, 11);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The album extra is required; onViewAction reads its name, type and uid without further
		// checks.
		album = (Album) this.getIntent().getSerializableExtra("album");
		setContentField(R.layout.activity_album_thum_list);
		activity = this;
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		String title = album.name;
		String albumType = album.type;
		if (!StringUtils.isEmpty(title)) {
			String currUid = PreferencesUtils.getString(mContext, "uid");
			// Ownership means the album's uid matches the uid stored in preferences at login.
			if (album.uid.equals(currUid)) {
				isOwner = true;
			}
			if (album != null) {
				if (isOwner) {
					// Owners of type 1 and type 3 albums get a plain title without the add menu.
					if ("1".equals(albumType)) {
						setTitle(title);
						isTypeOne = true;
					} else if ("3".equals(albumType)) {
						setTitle(title);
						isTypeThree = true;
					} else {
						isTypeOne = false;
						isTypeThree = false;
						setTitleAndAllAction(title, -1, null,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Leaving through the title bar posts a refresh topic on
										// the main thread before finishing.
										topicEvent.setType(TopicType.TRIGGER_REFRESH);
										TopicBus.getInstance().postToMainThread(topicEvent);
										AlbumThumListActivity.this.finish();
									}
								}, R.drawable.album_add, null,
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The add icon toggles the popup, closing it when showing
										// and building a new one otherwise.
										if (popupWindow != null
												&& popupWindow.isShowing()) {
											popupWindow.dismiss();
										} else {
											showAddPopup();
										}
									}
								});
					}
				} else {
					setTitle(title);
				}
			}
			// When the album has no name the views are never initialised and nothing is loaded.
			initView(contentView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		// Cancelling a running parse means its onPostExecute is not called, so no views are
		// touched after destruction.
		if (parseTask != null && parseTask.getStatus() == AsyncTask.Status.RUNNING) {
			parseTask.cancel(true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//注册广播接收器
		IntentFilter filter=new IntentFilter("com.sydetro.caifu.ui.album.msg.del.photolist");
		filter.addAction("com.sydetro.caifu.ui.album.msg.like.num");
		// The receiver is registered only once and stays registered across pause and resume until
		// onDestroy.
		if(this.receiver == null) {
			this.receiver=new MsgReceiver();
			registerReceiver(receiver,filter);
		}
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The popup is closed whenever the activity leaves the screen.
		dismissPopup();
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {

	}

	public class MsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			
			if(action.equals("com.sydetro.caifu.ui.album.msg.del.photolist")) {
				 // Photos are matched by id against the displayed list; the matches are removed
				 // from the cache and from displayPhotos, then the grid is redrawn, which shows
				 // the empty state if none remain.
				 ArrayList<String> delImgIds = intent.getStringArrayListExtra("delImgIds");
				 if (AppUtils.isNotEmptyList(delImgIds)) {
					ArrayList<AlbumPhoto> delPhotoList = new  ArrayList<AlbumPhoto>();
					
					for (AlbumPhoto delPhoto : displayPhotos) {
						if (delImgIds.contains(delPhoto.id)) {
							delPhotoList.add(delPhoto);
						}
					}
					
					try {
						dbUtils.deleteAll(delPhotoList);
					} catch (DbException e) {
						e.printStackTrace();
					}
					displayPhotos.removeAll(delPhotoList);
					refreshGrid();
				 }
				
			}else if (action.equals("com.sydetro.caifu.ui.album.msg.like.num")) {
				String likePhotoId = intent.getStringExtra("likePhotoId");
				String likePhotoNum = intent.getStringExtra("likePhotoNum");
				
				// A like marks the matching displayed photo as liked with the sent count and
				// writes it back to the cache.
				for (AlbumPhoto likePhoto : displayPhotos) {
					if (likePhoto.id.equals(likePhotoId)) {
						likePhoto.is_like = "1";
						likePhoto.like_num = likePhotoNum;
						try {
							dbUtils.saveOrUpdate(likePhoto);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 相册图片列表解析后台任务
	 * 
	 */

	class PhotoParseTask extends
			AsyncTask<String, Void, ArrayList<AlbumPhoto>> {

		@Override
		protected ArrayList<AlbumPhoto> doInBackground(String... params) {
			return parseResponse(params);
		}

		/**
		 * Runs on the background thread; a JSON error or a status other than 1 yields null, and
		 * successful non-empty pages are cached before they are returned.
		 */
		protected ArrayList<AlbumPhoto> parseResponse(String... params) {
			String response = params[0];

			AlbumPhotoListBean bean = null;
			try {
				bean = new Gson().fromJson(response, AlbumPhotoListBean.class);
			} catch (JsonParseException e) {
				// Even after this, applyPhotos receives null and sets the flag back to true, so a
				// later scroll can still trigger a load.
				loadMorePending = false;
				return null;
			}
			ArrayList<AlbumPhoto> result = null;
			if (bean != null && bean.getStatus() == 1) {
				result = bean.getData();
				if (AppUtils.isNotEmptyList(result)) {
					savePhotosToDb(result);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<AlbumPhoto> result) {
			super.onPostExecute(result);
			applyPhotos(result);
		}

		/**
		 * Runs on the main thread; page 1 replaces both lists and redraws the grid, while later
		 * pages are appended to both and the adapter is notified.
		 */
		protected void applyPhotos(ArrayList<AlbumPhoto> result) {
			if (result != null) {
				photosApplied = true;
				if (page == 1) {
					allPhotos.clear();
					allPhotos = result;

					displayPhotos.clear();
					displayPhotos.addAll(allPhotos);

					refreshGrid();
				} else {
					allPhotos.addAll(result);
					displayPhotos.addAll(result);

					if (photoAdapter != null) {
						photoAdapter.notifyDataSetChanged();
					}
				}
			}

			// Reached for null results too, so a bad response does not block later page requests.
			loadMorePending = true;
		}
	}
}
