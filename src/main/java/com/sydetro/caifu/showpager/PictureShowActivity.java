/*
 * Full-screen pager for a list of picture paths passed in the intent. It opens at the entry equal
 * to the "content" extra and shows a page counter that hides itself 1.5 s after each page change.
 * The adapter reports taps and long presses back through mImagePagerClickListener: a tap closes
 * the screen, and a long press stores the picture path in doPath and opens an options menu. Menu
 * choices become Handler messages that either start PicFriendActivity to forward the picture,
 * whose successful result closes this screen, or save the picture after a storage permission check
 * on API 23 and later. doPath is the state shared by the menu, the handler and the permission
 * callback.
 */
package com.sydetro.caifu.showpager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.CaifuOptionsPopupDialog;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.showpager.touchgallery.GalleryViewPager;
import com.sydetro.caifu.showpager.touchgallery.ImagePagerAdapter;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.FileUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class PictureShowActivity extends Activity {
    private Context mContext;
    private GalleryViewPager mViewPager;
    private TextView mTvLocation;
    private List<String> mDatas;
    private ImagePagerAdapter mAdapter;
    private CaifuOptionsPopupDialog mDialog;
    private int mLocation;
    /**
     * Request code for the forward screen; onActivityResult closes this screen only when a result
     * with this code comes back RESULT_OK.
     */
    private final int FORWAR_MSG_REQUEST_CODE=113;
    /**
     * Path of the picture long-pressed last; the forward branch and the save after a permission
     * grant both read it, so a later long press replaces what they act on.
     */
    private String doPath="";
    
    /**
     * Request code for the storage permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * All three are requested together, but onRequestPermissionsResult decides only from the first
	 * grant, which is WRITE_EXTERNAL_STORAGE because it is listed first.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_SETTINGS };

    private ImagePagerAdapter.OnImagePagerClickListener mImagePagerClickListener = new ImagePagerAdapter.OnImagePagerClickListener() {

        @Override
        public boolean onLongClick(View view, String imgUrl) {
        	// Stored before the dialog opens so that the menu action, which runs later, knows
        	// which picture was pressed.
        	doPath=imgUrl;
            // A press while the menu is already up does not stack a second dialog, but doPath is
            // still overwritten.
            if (mDialog == null || !mDialog.isShowing()) {
                showLongOperaDialog();
            }

            // Returning true marks the long press as consumed; the adapter hands this value back
            // as the view's long-click result.
            return true;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // Taps that arrive while the menu is shown are ignored rather than closing the screen.
            if (mDialog == null || !mDialog.isShowing()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = this;
        setContentView(R.layout.chatimg_show);
        // initData must run first because initView needs mDatas for the adapter and mLocation for
        // the start page, and initListener needs the pager that initView looks up.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the images Glide holds in memory when the screen is destroyed.
        Glide.get(mContext).clearMemory();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The menu is closed when the screen pauses, and dismissDialog also clears mDialog so the
        // next long press builds a new one.
        dismissDialog();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // The start page is the first list entry equal to content. Example: imgList [a, b, c] with
        // content "b" gives mLocation 1 and the counter "2/3"; a content value found nowhere
        // leaves mLocation at its default 0.
        String content = extras.getString("content");
        mDatas = extras.getStringArrayList("imgList");
        if (mDatas != null) {
            int size = mDatas.size();

            if (!TextUtils.isEmpty(content)) {
                for (int i = 0; i < size; i++) {
                    if (mDatas.get(i).equals(content)) {
                        mLocation = i;
                        break;
                    }
                }
            } else {
                mLocation = 0;
            }
        }

    }

    private void initView() {
        mViewPager = (GalleryViewPager) findViewById(R.id.view_pager);
        mTvLocation = (TextView) findViewById(R.id.tv_current_page);
        mAdapter = new ImagePagerAdapter(mContext, mDatas);
        mAdapter.setOnImagePagerClickListener(mImagePagerClickListener);
        mViewPager.setAdapter(mAdapter);
        // The page listener is only added later in initListener, so the counter for the start page
        // is set here by hand.
        mViewPager.setCurrentItem(mLocation);
        setTvLocation(mLocation);
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // A menu left open after a swipe would still act on doPath from the earlier page,
                // so it is closed first.
                dismissDialog();
                setTvLocation(arg0);
            }
        });
    }

    private void setTvLocation(int location) {
        mTvLocation.setVisibility(View.VISIBLE);
        // The counter is 1-based: page index 0 of 5 shows "1/5".
        mTvLocation.setText(String.format("%d/%d", location + 1, mDatas.size()));
        // Removing the pending hide first restarts the 1500 ms timer, so the counter disappears
        // 1.5 s after the last page change, not the first.
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessageDelayed(3, 1500);
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Cleared so that the isShowing checks elsewhere treat the menu as gone and the next
            // long press creates a fresh dialog.
            mDialog = null;
        }
    }

    public void showLongOperaDialog() {
        String[] caifu_pic_select_menu;

        // An empty token selects the menu for users who are not logged in. Both arrays are mapped
        // from their end below, so an item's action depends on its position from the end of
        // whichever array is shown.
        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            caifu_pic_select_menu = getResources().getStringArray(R.array.caifu_pic_select_menu_no_login);
        } else {
            caifu_pic_select_menu = getResources().getStringArray(R.array.caifu_pic_select_menu);
        }

        final int count = caifu_pic_select_menu.length;

        mDialog = CaifuOptionsPopupDialog.newInstance(this, caifu_pic_select_menu)
                .setOptionsPopupDialogListener(new CaifuOptionsPopupDialog.OnOptionsItemClickedListener() {

                    @Override
                    public void onOptionsItemClicked(int which) {
                        Message message = new Message();

                        // Items are counted from the last one. With count 3: which 2 gives 1 and
                        // message 2, which 1 gives 2 and message 1 (save), and which 0 gives 3 and
                        // message 0 (forward). The handler has no case for 2, and an item more
                        // than three from the end leaves what at its default 0.
                        switch (count - which) {
                            case 1:
                                message.what = 2;
                                break;
                            case 2:
                                message.what = 1;
                                break;
                            case 3:
                                message.what = 0;
                                break;
                        }

                        // The path travels in the message, though the forward branch reads doPath
                        // again when it starts the next screen.
                        message.obj = doPath;
                        mHandler.sendMessage(message);
                    }
                });

        mDialog.show();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Forward: sends doPath to PicFriendActivity under the key
                // "intent_forward_message" and waits for its result under FORWAR_MSG_REQUEST_CODE.
                case 0:
                    if (TextUtils.isEmpty((String)msg.obj)) {
                        ToastUtils.show(mContext, "获取图片信息失败，请稍后重试！");
                    } else {
                    	Bundle bundle=new Bundle();
        				bundle.putString("intent_forward_message", doPath);
        				AppUtils.startActivityForResultWithExtras(PictureShowActivity.this, PicFriendActivity.class,bundle,FORWAR_MSG_REQUEST_CODE);
                    }
                    break;
                case 1:
                    final String picPath = (String) msg.obj;
                    if (!TextUtils.isEmpty(picPath)) {
                    	
                    	// The runtime permission check happens only on API 23 and later; below
                    	// that, savePic runs at once.
                    	if (Build.VERSION.SDK_INT >= 23) {
                    	    try{
                    	        //如果已有该权限则进行存储操作
                    	        if (ActivityCompat.checkSelfPermission(PictureShowActivity.this,
                    	                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    	            //这个的作用是申请权限
                    	            ActivityCompat.requestPermissions(PictureShowActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    	            // Leaves the switch without saving; onRequestPermissionsResult
                    	            // performs the save from doPath once the user answers.
                    	            break;
                    	        } else {
                    	        	savePic(picPath);
                    	        }
                    	    }catch (Exception e){
                    	    }
                    	} else {
                    		savePic(picPath);
                        }
                        
                    } else {
                        ToastUtils.show(CaifuApp.getInstance(), "保存失败！");
                    }

                    break;
                // Sent with a delay by setTvLocation to hide the page counter.
                case 3:
                    mTvLocation.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    };
    
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // An empty result array, as returned when the request is cancelled, does nothing.
            if (grantResults.length >= 1) {
                boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (writeAccepted) {
                	// Saves doPath, the picture long-pressed last, because the message that asked
                	// for the save is no longer available here.
                	savePic(doPath);
                } else {
                    ToastUtils.show(this, "请打开读写权限");
                }
            }
        }
    }
    
    /**
     * URLs and existing local files are saved to the gallery; any other path only shows the
     * failure toast.
     */
    private void savePic(String strPath){
        // Anything that is neither a URL nor an existing file fails at once, with the same toast
        // as a failed download.
        if (FileUtil.isUrl(strPath) || FileUtil.isExistingFile(strPath)) {
            // Both callbacks switch to the UI thread with runOnUiThread before they show toasts or
            // send the scan broadcast.
            AppUtils.downloadImageWithFlag(getApplicationContext(), strPath, new IGlideDownLoadListener() {
                @Override
                public void glideLoadFail() {
                    PictureShowActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(mContext, "保存失败！");
                        }
                    });
                }

                @Override
                public void glideLoadSuccess(Object obj) {
                    // Only a String result is treated as the saved file path; a result of any
                    // other type shows nothing.
                    if (obj instanceof String) {
                        final String path = (String) obj;
                        PictureShowActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!StringUtils.isEmpty(path)) {
                                    ToastUtils.show(mContext, "图片已保存至:" + path);
                                    /* 通知图库扫描新媒体文件 */
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + path)));
                                } else {
                                    ToastUtils.show(mContext, "保存失败！");
                                }
                            }
                        });
                    }
                }
            }, false);
        } else {
            ToastUtils.show(mContext, "保存失败！");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a successful return from the forward screen closes the viewer; a cancelled forward
    	// leaves it open.
    	if(resultCode==RESULT_OK){
    		switch(requestCode){  
            case FORWAR_MSG_REQUEST_CODE:  
            	this.finish();
            	break;
    		}
    	}
    }
}
