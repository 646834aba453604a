/*
 * Shows album photos full screen in a swipeable pager and lets the viewer like, comment on, share,
 * save or delete the photo on screen. initView reads the URL list, the photo list and the starting
 * URL from the launching intent and keeps currentIndex, currentPhoto and the page counter in step
 * as pages change. The index-based code treats imageUrls and photoList as parallel lists, so a
 * removal has to drop the same photo from both. Like, comment and delete go out as signed POST
 * requests, and results reach other screens through TopicBus messages and package-local
 * broadcasts. MsgReceiver, registered in onResume and unregistered in onDestroy, picks those
 * broadcasts up while the activity is stopped.
 */
package com.sydetro.caifu.ui.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.album.AlbumPhotoList;
import com.sydetro.caifu.bean.culturearea.DynamicCommentBean;
import com.sydetro.caifu.common.CaifuEditDialog;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.showpager.touchgallery.GalleryViewPager;
import com.sydetro.caifu.showpager.touchgallery.ImagePagerAdapter;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.ui.base.BaseNoTitleActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册大图展示
 * 
 */
public class PhotoShowBigActivity extends BaseNoTitleActivity {
	private Activity activity;
	/**
	 * Replaced in initView by the "imgList" extra; the page listener reads entry N alongside
	 * photoList entry N.
	 */
	private ArrayList<String> imageUrls=new ArrayList<String>(); // 图片链接
	private String currentImageUrl ="";
	private int currentIndex=0;
	/**
	 * URL handed to the image saver; set from the current photo, page changes, long presses and
	 * pagerAdapter.doPath when the menu opens.
	 */
	private String currentPhotoUrl =""; // 保存的时候使用
	private AlbumPhoto currentPhoto=null;
	private HttpUtils httpUtils=new HttpUtils();
	/**
	 * One shared message object, reused for every refresh and like notification; each sender sets
	 * its type before posting.
	 */
	private TopicMessage eventMessage = new TopicMessage();
	private MsgReceiver msgReceiver;
	/**
	 * Set true in onResume and false in onStop; MsgReceiver ignores broadcasts while it is true.
	 */
	public boolean isForeground=true;
	/** 是否为自己的照片 */
	boolean isOwnPhoto=false;
	ArrayList<AlbumPhoto> photoList;
	/**
	 * Position the launching screen passed as "dynpos", echoed back in the detail bundle and in
	 * the NOTIFY_DYN_ALUBM source.
	 */
	private int dynPosition;
	/**
	 * When photoId is set, refreshLikeState shows likeNumber rather than like_num for the photo
	 * with that id.
	 */
	private String photoId;
	private String likeNumber;
	
	// view
	private GalleryViewPager viewPager;
	private TextView pageIndicator;
	private RelativeLayout topBar;
	private RelativeLayout bottomBar;
	private LinearLayout backLayout;
	private LinearLayout menuLayout;
	private LinearLayout likeLayout;
	private ImageView likeIcon;
	private TextView likeCountView;
	private LinearLayout commentLayout;
	private LinearLayout detailLayout;// 照片详情
	
	// 显示分享，保存，刷新，删除
	private ImagePagerAdapter pagerAdapter;
	private List<ShareBeans> shareBeans=new ArrayList<ShareBeans>(); 
	private ShareDialog sharePanel;
	public Dialog shareDialog;
	private CaifuEditDialog commentDialog;
	// 分享
	private int[] shareTypesOwner={0, 1, 2, 3, 4, 5, 6, 10, 11};
	private int[] shareTypesOther={0, 1, 2, 3, 4, 5, 6, 10};

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 toggles both bars together, so they are always both shown or both hidden.
			switch (msg.what) {
			case 0:
				if(topBar.getVisibility()==View.VISIBLE){
					topBar.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
				}else{
					topBar.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

	};

	/**
	 * Clears first so repeated calls never stack items; isOwnPhoto is worked out once in initView
	 * from the starting photo.
	 */
	private void loadShareBeans(){
		shareBeans.clear();
		if(isOwnPhoto){
			shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareTypesOwner));			
		}else{
			shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareTypesOther));
		}
	}
	
	/**
	 * 页面监听
	 */
	private void setPageListener(){
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				try {
					// An empty photoList makes page selection a no-op rather than throwing on get.
					if(photoList.size()>0){
						currentPhotoUrl=imageUrls.get(position); // 分享时候使用
						// With one photo the index is pinned to 0, so the counter reads "1 / 1".
						if(photoList.size()>1){
							currentIndex=position;
							currentPhoto=photoList.get(position);
							currentImageUrl = currentPhoto.img;
							setTitle(position+1);
						}else{
							currentIndex=0;
							currentPhoto=photoList.get(0);
							currentImageUrl = currentPhoto.img;
							setTitle(1);
						}
						dismissShareDialog();
						refreshLikeState();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	/**
	 * 隐藏分享窗口
	 * 
	 */
	public void dismissShareDialog() {
		// Page changes, onPause and shareToDynamic all call this so a stale panel never stays over
		// a different photo.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}
	
	/**
	 * 发送评论
	 * 
	 * @param content
	 */
	public void sendComment(String content) {
		// Type "2", the photo owner's uid as reply_uid and the photo id as obj_id identify the
		// target; newlines are normalised before the request is signed.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		params.addBodyParameter("reply_uid", currentPhoto.uid);
		params.addBodyParameter("obj_id", currentPhoto.id);
		params.addBodyParameter("content", AppUtils.normalizeNewlines(content));
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/feed/addComment", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.show(thisActivity, "评论失败,请检查网络后重试!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String result = responseInfo.result;
						// Only a response that passes the session check is parsed; a JSON parse
						// failure returns with no message to the user.
						if(LoginSessionHandler.handleResponse(thisActivity, result)){
							DynamicCommentBean commentBean = null;
							Gson gson = new Gson();
							try {
								commentBean = gson.fromJson(result, DynamicCommentBean.class);
							} catch (JsonParseException e) {
								return;
							}
							if (commentBean != null) {
								if (commentBean.getStatus() == 1) {
									ToastUtils.show(thisActivity, "评论成功!");
									AppUtils.hideSoftKeyboard(thisActivity);
								}
							}
						}
					}
				});
	}
	
	/**
	 * layout id
	 *
	 * @return
	 */
	@Override
	public int getLayoutId() {
		return R.layout.activity_photo_show_big;
	}

	/**
	 * init view
	 */
	@Override
	public void initView(){
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// initView depends on the "content", "imgList" and "albumPhotoList" extras; photoList
		// stays null when "albumPhotoList" is absent.
		dynPosition = extras.getInt("dynpos");
		currentImageUrl = extras.getString("content");
		imageUrls = extras.getStringArrayList("imgList");
		photoId = extras.getString("photoId");// 要高亮显示的photo
		likeNumber = extras.getString("likeNumber");// 点赞数量
		// photoList comes from the serialized AlbumPhotoList rather than from imageUrls, so the
		// two lists must arrive in the same order.
		AlbumPhotoList albumPhotoList = (AlbumPhotoList) extras.getSerializable("albumPhotoList");
		if (albumPhotoList != null) {
			photoList = albumPhotoList.photoList;
		}
		viewPager = (GalleryViewPager) findViewById(R.id.viewer);
		pageIndicator=(TextView) findViewById(R.id.tv_current_page);
		topBar = findRelativeLayout(R.id.rl_top);
		bottomBar=findRelativeLayout(R.id.rl_bottom);
		backLayout=findLinearLayout(R.id.ll_back);
		menuLayout=findLinearLayout(R.id.ll_menu);
		likeLayout = findLinearLayout(R.id.ll_like);
		likeIcon = findImageView(R.id.iv_like);
		likeCountView = findTextView(R.id.tv_like_num);
		commentLayout = findLinearLayout(R.id.ll_comment);
		detailLayout = findLinearLayout(R.id.ll_detail);
		
		// 当前选中
		for (int i = 0; i < imageUrls.size(); i++) {
			if(imageUrls.get(i).equals(currentImageUrl)){
				currentIndex=i;
				break;
			}
		}
		setTitle(currentIndex+1);
		// Like state, the share list and isOwnPhoto all depend on currentPhoto, so it has to be
		// set before the calls below.
		currentPhoto = photoList.get(currentIndex);
		String uid = PreferencesUtils.getString(thisActivity, "uid"); 
		// The photo counts as the user's own only when a stored uid exists and equals the photo's
		// uid.
		if(!TextUtils.isEmpty(uid) && currentPhoto.uid.equals(uid)){
			isOwnPhoto=true;
		}
		loadShareBeans();
		refreshLikeState();
		
		pagerAdapter=new ImagePagerAdapter(this, imageUrls);
		pagerAdapter.setOnImagePagerClickListener(pagerClickListener);
		// Keeps up to three pages on each side of the current one alive in the pager.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		if(!StringUtils.isEmpty(currentPhoto.img)){
			currentPhotoUrl = currentPhoto.img;
		}
		// The listener is added after setCurrentItem.
		setPageListener();
	}
	
	/**
	 * init listener
	 */
	@Override
	public void initListener(){
		
	}

	public void refreshLikeState() {
		// Sets the icon from is_like first; the photoId branch below can then force it to blue.
		if("1".equals(currentPhoto.is_like)){
			// 蓝色大拇指
			likeIcon.setImageResource(R.drawable.album_like_blue);
		}else{
			// 白色大拇指
			likeIcon.setImageResource(R.drawable.album_like_white);
		}
		// 高亮显示被选择的photo
		if (!StringUtils.isEmpty(photoId)) {
			// The highlighted photo shows the likeNumber extra and a blue icon whatever its
			// is_like is; every other photo shows its own like_num.
			if (photoId.equals(currentPhoto.id)) {
				likeCountView.setText(likeNumber);
				likeIcon.setImageResource(R.drawable.album_like_blue);
			} else {
				likeCountView.setText(currentPhoto.like_num);
			}
		} else {
			likeCountView.setText(currentPhoto.like_num);
		}
	}
	
	/**
	 * init data
	 */
	@Override
	public void initData() {
		backLayout.setOnClickListener(this);
		menuLayout.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
	}

	/**
	 * 移除当前照片
	 */
	public void removeCurrentPhoto(){
		// Both removals go by value: photoList drops the AlbumPhoto object and imageUrls drops the
		// first entry equal to its img.
		photoList.remove(currentPhoto);
		imageUrls.remove(currentPhoto.img);
		// With no photos left the album page is told to refresh and the activity closes.
		if(photoList.size()==0){
			/** 相册页面刷新 */
			eventMessage.setType(TopicType.TRIGGER_REFRESH);
			TopicBus.getInstance().postToMainThread(eventMessage);
			finish();
		}else if(photoList.size() == 1){ // 如果移除后只剩最后一张，不可划动
			currentImageUrl = photoList.get(0).img;
			currentPhoto = photoList.get(0);
			currentIndex=0;
			setTitle(1);
			refreshLikeState();
			pagerAdapter.notifyDataSetChanged();
			uiHandler.sendEmptyMessage(0);
		}else{
			// Otherwise the photo that now sits at currentIndex becomes current. If the last photo
			// was removed, currentIndex moves back to the new last photo.
			if(currentIndex<photoList.size()){
				currentImageUrl = photoList.get(currentIndex).img;
				currentPhoto = photoList.get(currentIndex);
			}else{
				currentIndex=photoList.size()-1;
				currentImageUrl = photoList.get(currentIndex).img;
				currentPhoto = photoList.get(currentIndex);
			}
			setTitle(currentIndex+1);
			refreshLikeState();
			pagerAdapter.notifyDataSetChanged();
			uiHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 删除相片
	 */
	public void deletePhoto(){
		// Sends the current photo's id as "ids"; the loading dialog is dismissed on both success
		// and failure.
		RequestParams params = new RequestParams();
		params.addBodyParameter("ids", currentPhoto.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/album/delPhoto", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				String resString = responseInfo.result;
				// Any reply that is empty or fails AppUtils.isValidJson ends here with no message
				// to the user.
				DialogUtils.dismissLoadingDialog();
				if (!StringUtils.isEmpty(resString)) {
					if (AppUtils.isValidJson(resString)) {
						Gson gson = new Gson();
						RespString respBean = gson.fromJson(resString, RespString.class);
						if (respBean.getStatus() == 1) {
							// 发送广播让相册页相应删除
							Intent intent = new Intent("com.sydetro.caifu.ui.album.msg.del.photolist");
							ArrayList<String> deletePhotoList = new ArrayList<String>();
							deletePhotoList.add(currentPhoto.id);
							intent.putStringArrayListExtra("delImgIds", deletePhotoList);
							intent.setPackage(activity.getPackageName());
							activity.sendBroadcast(intent);
							// The tag on the dynamic-page message carries the index of the
							// removed photo, taken before the list is trimmed.
							int removedIndex = currentIndex;
							removeCurrentPhoto();
							/** 相册页面刷新 */
							eventMessage.setType(TopicType.TRIGGER_REFRESH);
							// When the deleted photo was the last one, removeCurrentPhoto has
							// already posted this refresh, so it goes out twice.
							TopicBus.getInstance().postToMainThread(eventMessage);
							
							/** 通知动态页面相册更新 */
							TopicMessage m = new TopicMessage();
							// Tells the dynamic page which entry (source = dynPosition) lost which
							// photo (tag = removedIndex).
							m.setType(TopicType.NOTIFY_DYN_ALUBM);
							m.setTag(String.valueOf(removedIndex));
							m.setSource(String.valueOf(dynPosition));
							TopicBus.getInstance().postToMainThread(m);
						} else {
							DialogUtils.showToast(thisActivity, respBean.getMessage());
						}
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showToast(thisActivity, msg);
			}
		});
	}
	
	/**
	 * 显示评论对话框
	 */
	public void showCommentDialog() {
		// Built once and reused, so the same dialog instance is shown on every tap.
		if (commentDialog == null) {
			commentDialog = new CaifuEditDialog(activity, null, null, null)
					.setOnSendListener(new CaifuEditDialog.OnSendListener() {
						@Override
						public void dismiss(String content) {
						}
						@Override
						public void onSend(String content) {
							sendComment(content);
						}
					});
		}
		commentDialog.show();
	}
	
	/**
	 * 点赞
	 */
	public void likePhoto(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		params.addBodyParameter("id", currentPhoto.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/center/like", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				String resString = responseInfo.result;
				Gson gson = new Gson();
				// Parsed before the session check; a body that is not valid JSON leaves respBean null.
				RespString respBean = null;
				try {
					respBean = gson.fromJson(resString, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				// The like is applied locally only when the session check passes and the status is
				// 1.
				if (LoginSessionHandler.handleResponse(thisActivity, resString)) {
					if (respBean != null && respBean.getStatus() == 1) {
						currentPhoto.is_like = "1";
						// like_num is a string count: "7" becomes "8".
						currentPhoto.like_num = Integer.parseInt(currentPhoto.like_num) + 1 + "";
						// Updating likeNumber for the highlighted photo stops refreshLikeState
						// from putting the old extra count back.
						if (currentPhoto.id.equals(photoId)) {
							likeNumber = currentPhoto.like_num;
						}
						likeCountView.setText(currentPhoto.like_num);
						/** 相册缩略图中的点赞数刷新 */
						eventMessage.setTag(currentPhoto.like_num);
						eventMessage.setSource(currentPhoto.id);
						eventMessage.setType(TopicType.LIKE_NUMBER);
						TopicBus.getInstance().postToMainThread(eventMessage);
						refreshLikeState();
						
						// 发送广播同步相册页的点赞数
						Intent intent = new Intent("com.sydetro.caifu.ui.album.msg.like.num");
						intent.putExtra("likePhotoId", currentPhoto.id);
						intent.putExtra("likePhotoNum", currentPhoto.like_num);
						intent.setPackage(activity.getPackageName());
						activity.sendBroadcast(intent);
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(thisActivity, "喜欢失败,请检查网络后重试!");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_like: {
			// Without a token the user is sent to login; a photo already liked is not sent again.
			if(StringUtils.isEmpty(CaifuApp.getInstance().getToken())){ // 没有登录
				startActivity(new Intent(activity, LoginActivity.class));
			}else{
				if(!"1".equals(currentPhoto.is_like))
					likePhoto();// 点赞
				
			}
		}break;
		case R.id.ll_back: {
			finish(); 
		}break;
		case R.id.ll_menu: {
			if(!(shareDialog != null && shareDialog.isShowing())) { 
				// Before the panel opens, the save target becomes the path the pager adapter
				// reports in doPath.
				currentPhotoUrl = pagerAdapter.doPath;
				sharePanel.setItemsAndShow(shareBeans);
				sharePanel.setShareListener(new ShareListener());
			}			
		}break;
		case R.id.ll_comment: {
				if(StringUtils.isEmpty(CaifuApp.getInstance().getToken())){ // 没有登录
					startActivity(new Intent(activity, LoginActivity.class));
				}else{
					// Comments need both a token and a check through DialogUtils.checkBindPhone
					// before the dialog opens.
					if(DialogUtils.checkBindPhone(activity)){
						showCommentDialog();
					}
				}

		}break;
		case R.id.ll_detail: {
			Bundle bundle = new Bundle();
			bundle.putSerializable("albumPhoto", currentPhoto);
			bundle.putInt("dynpos", dynPosition);
			// The detail screen gets the photo, the dynamic position and the index within this
			// pager.
			bundle.putInt("picpos", currentIndex);
			AppUtils.startNewTaskWithExtras(activity, AlbumPhotoDetailActivity.class, bundle);
		}break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		// activity and sharePanel are assigned here, after super.onCreate.
		sharePanel=new ShareDialog(activity);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		shareDialog = null;
		if (msgReceiver!=null) {
			this.unregisterReceiver(msgReceiver);
		}
		// Clears Glide's in-memory image cache when the viewer is destroyed.
		Glide.get((Context) this).clearMemory();
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		dismissShareDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.isForeground=true;
		IntentFilter intentFilter = new IntentFilter(
				"com.sydetro.caifu.ui.album.msg.del.photolist");		
		intentFilter.addAction("com.sydetro.caifu.ui.album.msg.like.num");
		// The null check keeps repeated resumes from registering a second receiver; onDestroy
		// unregisters it.
		if (msgReceiver == null) {
			msgReceiver = new MsgReceiver();
			registerReceiver(msgReceiver, intentFilter);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// From here until the next onResume, MsgReceiver acts on broadcasts.
		this.isForeground = false;
	}

	/**
	 * 相册照片点击事件
	 */
	private ImagePagerAdapter.OnImagePagerClickListener pagerClickListener=new ImagePagerAdapter.OnImagePagerClickListener() {

		@Override
		public boolean onLongClick(View view, String path) {
			// A long press saves the pressed page's path, then opens the same share panel as the
			// menu button.
			currentPhotoUrl = path;
			if (!(shareDialog != null && shareDialog.isShowing())) {
				sharePanel.setItemsAndShow(shareBeans);
				sharePanel.setShareListener(new ShareListener());	
			}
			return true;
		}

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// Taps toggle the bars unless shareDialog is showing.
			if(!(shareDialog != null && shareDialog.isShowing())) {
				uiHandler.sendEmptyMessage(0);		
			}						
		}
	};
	
	/**
	 * 分享监听
	 * 
	 */
	private class ShareListener implements ShareActionListener {
		
		/**
		 * 刷新
		 */
		@Override
		public void shareRefresh() {}

		/**
		 * 分享到微信
		 */
		@Override
		public void shareToWXFriend() {
			// Each share target calls shareForeignContent with the same title and 2, a different
			// channel number, and the photo id; nothing is shared when currentPhoto is null.
			if(currentPhoto!=null)
				ShareHelper.shareForeignContent(activity, "才府-照片", 2, 1, currentPhoto.id);
		}

		/**
		 * 分享到朋友圈
		 */
		@Override
		public void shareToWXCircle() {
			if(currentPhoto!=null)
				ShareHelper.shareForeignContent(activity, "才府-照片", 2, 2, currentPhoto.id);
		}

		/**
		 * 分享到微博
		 */
		@Override
		public void shareToWeiBo() {
			if(currentPhoto!=null)
				ShareHelper.shareForeignContent(activity, "才府-照片", 2, 3, currentPhoto.id);
		}

		/**
		 * 分享到QQ
		 */
		@Override
		public void shareToQQ() {
			if(currentPhoto!=null)
				ShareHelper.shareForeignContent(activity, "才府-照片", 2, 7, currentPhoto.id);
		}

		/**
		 * 分享到QQ空间
		 */
		@Override
		public void shareToQQZone() {
			if(currentPhoto!=null)
				ShareHelper.shareForeignContent(activity, "才府-照片", 2, 8, currentPhoto.id);
		}

		/**
		 * 分享给好友
		 */
		@Override
		public void shareToFriend() {
			// Friend and dynamic sharing need a login token; without one the user goes to login
			// first.
			if(StringUtils.isEmpty(CaifuApp.getInstance().getToken())){ // 如果没有登录，先去登录。
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}else{
				if(currentPhoto!=null)//分享照片
					ShareHelper.shareForeignContent(activity, "才府-照片", 2, 9, currentPhoto.id);
			}
		}

		/**
		 * 分享到动态
		 */
		@Override
		public void shareToDynamic() {
			if(StringUtils.isEmpty(CaifuApp.getInstance().getToken())){ // 如果没有登录，先去登录。
				startActivity(new Intent(activity, LoginActivity.class));
			}else{
				if(currentPhoto!=null){
					dismissShareDialog();
					ShareHelper.shareForeignContent(activity, "才府-照片", 2, 5, currentPhoto.id);
				}
			}
		}

		/**
		 * 删除照片
		 */
		@Override
		public void shareDelete() {
			// The delete request is sent only when the confirm button of the attention dialog is
			// pressed.
			DialogUtils.showAttentionDialog(activity, "确定删除该照片?", "", "");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {
				@Override
				public void onConfirmClick() {
					deletePhoto();
				}
				@Override
				public void onCancleClick() {
					
				}
			});
		}

		/**
		 * 复制
		 */
		@Override
		public void shareCopy() {
			
		}

		/**
		 * 保存图片
		 */
		@Override
		public void shareSaveImage() {
			// An empty currentPhotoUrl fails at once with the same toast as a failed download.
			if (!TextUtils.isEmpty(currentPhotoUrl)) {
				AppUtils.downloadImageWithFlag(getApplicationContext(), currentPhotoUrl, new IGlideDownLoadListener() {						
					@Override
					public void glideLoadSuccess(final Object result) {
						// Results that are not a String are ignored. The UI work runs through
						// runOnUiThread because the listener may be called off the main thread.
						if(result instanceof String){
							final String savedPath=(String) result;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(!StringUtils.isEmpty(savedPath)){
										ToastUtils.show(activity, "图片已保存至:"+savedPath);
										// The media scanner broadcast makes the saved file visible
										// to gallery apps.
										sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savedPath))); 
									}else{
										ToastUtils.show(activity, "保存图片失败！");
									}
								}
							});
						}
					}
					
					@Override
					public void glideLoadFail() {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtils.show(activity, "保存图片失败！");
							}
						});
					} 
				}, false);
			} else {
				ToastUtils.show(activity, "保存图片失败！");
			}
		}

		/**
		 * 收藏
		 */
		@Override
		public void shareCollect(int type) {
			
		}
	}
	
	/**
	 * set title
	 */
	@Override
	public void setTitle(int page) {
		pageIndicator.setVisibility(View.VISIBLE);
		// Shows "page / total" against the current photoList size, for example "2 / 6".
		pageIndicator.setText(page+" / "+photoList.size());
	}
	
	/**
	 * 删除照片及点赞数变化的广播接收类
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While this viewer is in the foreground its own broadcasts are ignored; only a
			// stopped viewer, for example behind the detail screen, reacts.
			if(isForeground){
				return;
			}
			String action = intent.getAction();
			if(action.equals("com.sydetro.caifu.ui.album.msg.del.photolist")){
				// A delete broadcast removes the photo that is current here through
				// removeCurrentPhoto.
				removeCurrentPhoto();
			}else if(action.equals("com.sydetro.caifu.ui.album.msg.like.num")){
				String likePhotoId=intent.getStringExtra("likePhotoId");
				String likePhotoNum=intent.getStringExtra("likePhotoNum");
				// A like broadcast changes state only when its photo id matches the current photo;
				// other photos keep their values.
				if(likePhotoId.equals(currentPhoto.id)){
					currentPhoto.is_like="1";
					currentPhoto.like_num=likePhotoNum;
					refreshLikeState();
				}
			}
		}
	}
}
