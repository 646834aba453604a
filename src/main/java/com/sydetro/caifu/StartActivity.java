/*
 * Start screen that shows a cached advertisement with the user's avatar, counts down a skip label,
 * then hands off to the homepage while fetching the next advertisement. onCreate reads the ad file
 * path, id and link saved earlier, prepares views, fetches or connects the IM session for
 * logged-in users, and calls showAds. showAds schedules either the ad screen with SkipTimer or a
 * plain 3 second hand-off, and starts fetchLoginBanner. The parsed response picks one current ad
 * at random, stores its id, link and image URL, and downloads the image for saveAdPhoto to cache
 * for a later launch. Delayed hand-offs posted on the shared handler are dropped by onDestroy.
 */
package com.sydetro.caifu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.sydetro.caifu.bean.ads.AdsBean;
import com.sydetro.caifu.bean.ads.MyAds;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.rong.utils.RongIMUtil;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.UrlRouter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StartActivity extends Activity {
    private Activity hostActivity;
    private ImageView bgImage, headImage, identityImage;

    private HttpUtils httpUtils;
    private RelativeLayout splashLayout;
    private Animation splashAnimation;
    private SkipTimer skipTimer;
    /**
     * Used for the 3 second hand-off, the ad reveal and SkipTimer's final hand-off, so onDestroy
     * can drop them all with one call.
     */
    private final Handler handler = new Handler();
    private TextView skipText;
    RelativeLayout.LayoutParams adsLayoutParams;
    String adPhotoName;
    /**
     * adsId and adsUrl come from the ad chosen on an earlier run; cachedPhoto is the local file
     * path that saveAdPhoto stored.
     */
    private String adsId, adsUrl, cachedPhoto;
    private ImageView adsImage;
    /**
     * Parallel lists filled by parseAdsResponse: the same index in each refers to one ad, and
     * adIndex holds the randomly chosen index.
     */
    ArrayList<String> adImages = new ArrayList<String>();
    ArrayList<String> adIds = new ArrayList<String>();
    ArrayList<String> adUrls = new ArrayList<String>();
    int adIndex;
    private long adDuration;

    /**
     * On API 23 and later the bitmap is saved only when both storage permissions are granted;
     * otherwise nothing is written. The write runs on a new thread, and the resulting path goes
     * under ads_photo, which onCreate reads as cachedPhoto on the next launch.
     */
    private void saveAdPhoto(final Bitmap bitmap, final String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String file = FileUtil.saveBitmapToFile(bitmap, FileUtil.getUserDir(), fileName);
                        PreferencesUtils.putString(hostActivity, "ads_photo", file);
                        if (null != bitmap && !bitmap.isRecycled()) {
                            bitmap.isRecycled();
                        }
                    }
                }).start();

            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String file = FileUtil.saveBitmapToFile(bitmap, FileUtil.getUserDir(), fileName);
                    PreferencesUtils.putString(hostActivity, "ads_photo", file);
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.isRecycled();
                    }
                }
            }).start();
        }

    }

    /**
     * Posts the hand-off on the shared handler after 3000 ms and forwards this activity's data URI
     * to the homepage; onDestroy removes it if the user leaves first.
     */
    private void startHomepageDelayed() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                final Intent homepageIntent = new Intent(
                        StartActivity.this, HomepageActivity.class);
                homepageIntent.setData(getIntent().getData());
                startActivity(homepageIntent);
                finish();
            }
        };
        handler.postDelayed(runnable, 3000);
    }

    private void showAds(final String cachedPhoto) {
        // Network URL of the ad image, stored by parseAdsResponse on an earlier run.
        String netPhotoPath = PreferencesUtils.getString(hostActivity, "ads_photoS");
        if (null != cachedPhoto && cachedPhoto.length() > 0) {
            File file = new File(cachedPhoto);
            // When the cached file exists, the stored URL is loaded through AppUtils; when it is
            // gone, Glide loads the stored URL if there is one. In both cases nothing is loaded
            // once the activity is finishing.
            if (file.exists()) {
                if (!isFinishing())
                    AppUtils.loadImage(netPhotoPath, adsImage, hostActivity);
            } else {
                if (null != netPhotoPath && !isFinishing()) {
                    Glide.with(hostActivity).load(netPhotoPath).into(adsImage);
                }
            }
            // A stored identity type sets the level badge on the identity image.
            String idType = PreferencesUtils.getString(hostActivity, "idtype");
            if(!StringUtils.isEmpty(idType)){
                LevelViewHelper.setLevelIcon(idType,identityImage);
            }
            // After 1 second, the background is hidden and the ad layout revealed, with the head
            // animation and a 4 second SkipTimer ticking every second.
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    if (null != cachedPhoto) {
                        bgImage.setVisibility(View.GONE);
                        splashLayout.setVisibility(View.VISIBLE);
                        playSplashAnimation();
                        adDuration = 4 * 1000;
                        skipTimer = new SkipTimer(adDuration, 1000);
                        skipTimer.start();
                    }
                }
            };
            handler.postDelayed(runnable, 1000);
        } else {
            // With no cached ad there is no countdown, only the 3 second hand-off.
            startHomepageDelayed();
        }
        // The fetch runs in both branches, and its result is stored for the next launch.
        fetchLoginBanner();
    }

    /**
     * 登录页广告位
     */
    private void fetchLoginBanner() {
        RequestParams requestParams = RequestSigner.signParams(new RequestParams());
        String adsUrl = "https://api.example/login/getLoginBanner";

        httpUtils.send(HttpRequest.HttpMethod.POST,
                adsUrl,
                requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The byte order mark is removed first, and parsing happens only when
                        // LoginSessionHandler accepts the response.
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String res = responseInfo.result;
                        if (LoginSessionHandler.handleResponseSilently(hostActivity, res, true))
                            parseAdsResponse(res);
                    }

                });
    }

    /**
     * Always returns null, so its effect lies in the stored values and the download. Malformed
     * JSON returns early, and only a status of 1 with a non-empty data list is processed.
     */
    protected String parseAdsResponse(String result) {
        AdsBean adsBean;
        try {
            final Gson gson = new Gson();
            // parsing json
            adsBean = gson.fromJson(result, AdsBean.class);
        } catch (JsonSyntaxException e) {

            return null;
        }
        if (adsBean.getStatus() == 1) {
            List<MyAds> adsList = adsBean.data;
            if (AppUtils.isNotEmptyList(adsList)) {
                for (int i = 0; i < adsList.size(); i++) {
                    String start_time = adsList.get(i).start_time;
                    String end_time = adsList.get(i).end_time;
                    // An ad qualifies only when now lies strictly between its start and end times,
                    // both parsed to milliseconds.
                    if (AppUtils.parseDateTimeMillis(start_time) < DateUtils.nowMillis()
                            && DateUtils.nowMillis() < AppUtils.parseDateTimeMillis(end_time)) {
                        adImages.add(adsList.get(i).img);
                        adIds.add(adsList.get(i).id);
                        adUrls.add(adsList.get(i).url);
                    }
                }
                final Random random = new Random();
                if (AppUtils.isNotEmptyList(adImages)) {
                    // Picks one qualifying ad uniformly: with 3 qualifying ads, adIndex is 0, 1 or
                    // 2, and that ad's id and link replace the stored ones.
                    adIndex = random.nextInt(adImages.size());
                    String newAdsId = adIds.get(adIndex);
                    String newAdsUrl = adUrls.get(adIndex);
                    PreferencesUtils.putString(StartActivity.this, "mAds_Id", newAdsId);
                    PreferencesUtils.putString(StartActivity.this, "mAds_Url", newAdsUrl);
                    String adsImageSurl = adImages.get(adIndex);
                    // The previous cached file is deleted before the new image is downloaded, so
                    // the stored ads_photo path can name a missing file until saveAdPhoto
                    // finishes.
                    if (null != cachedPhoto && cachedPhoto.length() > 0) {
                        File cacheImageFile = new File(cachedPhoto);
                        if (cacheImageFile.exists()) {
                            cacheImageFile.delete();
                        }
                    }
                    // The file name is the last path segment with .jpg removed: a URL ending in
                    // /img/banner.jpg gives banner.
                    String[] temps = adsImageSurl.split("/");
                    adPhotoName = temps[temps.length - 1];
                    if (adPhotoName.contains(".jpg")) {
                        adPhotoName = adPhotoName.replace(".jpg", "");
                    }

                    // The image URL is stored so that showAds can load it on a later launch.
                    PreferencesUtils.putString(StartActivity.this, "ads_photoS", adsImageSurl);

                    // Downloads with the application context; only a Bitmap result is saved, and
                    // on failure nothing is kept.
                    AppUtils.downloadImage(CaifuApp.getInstance(), adsImageSurl, new IGlideDownLoadListener() {
                        @Override
                        public void glideLoadSuccess(Object object) {
                            if (object instanceof Bitmap) {
                                saveAdPhoto((Bitmap) object, adPhotoName);
                            }
                        }

                        @Override
                        public void glideLoadFail() {
                        }
                    });
                }
            }
        }
        return null;
    }

    /**
     * One Animation object drives the head image and, when visible, the identity image, so both
     * move together.
     */
    void playSplashAnimation() {
        splashAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_splash_back);
        headImage.setAnimation(splashAnimation);
        if (identityImage.getVisibility() == View.VISIBLE){
            identityImage.setAnimation(splashAnimation);
        }
        splashAnimation.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_layout);
        hostActivity = this;
        httpUtils = new HttpUtils();
        CaifuApp.refreshGroupsOnLoad = true;
        cachedPhoto = PreferencesUtils.getString(hostActivity, "ads_photo");
        adsId = PreferencesUtils.getString(StartActivity.this, "mAds_Id");
        adsUrl = PreferencesUtils.getString(StartActivity.this, "mAds_Url");

        adsImage = (ImageView) findViewById(R.id.iv_ads_photo);
        // The ad height is 90% of the screen width, anchored to the bottom: a 1080 pixel wide
        // screen gives 972 pixels.
        int adsHeight = (int) (CaifuApp.screenWidth * 0.9);
        adsLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, adsHeight);
        adsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adsImage.setLayoutParams(adsLayoutParams);
        bgImage = (ImageView) findViewById(R.id.img_bg);

        skipText = (TextView) findViewById(R.id.tv_id_curt_down);
        headImage = (ImageView) findViewById(R.id.v3_iv_head_img);
        identityImage = (ImageView) findViewById(R.id.iv_identity);
        identityImage.setVisibility(View.GONE);
        // Skip cancels the countdown and opens the homepage at once, forwarding the data URI.
        skipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                skipTimer.cancel();
                Intent homepageIntent = new Intent(
                        StartActivity.this, HomepageActivity.class);
                homepageIntent.setData(getIntent().getData());
                startActivity(homepageIntent);
                finish();
            }
        });
        splashLayout = (RelativeLayout) findViewById(R.id.layoutSplash);
        splashLayout.setVisibility(View.GONE);

        // A stored token marks a logged-in user: the avatar for the saved uid is loaded, and the
        // IM session connects with the saved IM token or requests a new one. Ads are shown in both
        // branches.
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            AppUtils.loadAvatar(PreferencesUtils.getString(StartActivity.this, "uid"), headImage, this, "");

            if (TextUtils.isEmpty(PreferencesUtils.getString(StartActivity.this, "im_token"))) {
                RongIMUtil.getInstance().getIMToken();
            } else {
                RongIMUtil.getInstance().connectRong(PreferencesUtils.getString(StartActivity.this, "im_token"));
            }
            showAds(cachedPhoto);
        } else {
            showAds(cachedPhoto);
        }

        // Tapping the ad works only with a link from an earlier run: the homepage starts first,
        // then after 800 ms the link opens above it and this screen closes.
        adsImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(adsUrl)) {
                    skipTimer.cancel();

                    Intent homepageIntent = new Intent(
                            StartActivity.this, HomepageActivity.class);
                    homepageIntent.setData(getIntent().getData());
                    startActivity(homepageIntent);

                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            UrlRouter.openLink(hostActivity, adsUrl, adsId);
                            finish();
                        }
                    };
                    handler.postDelayed(runnable, 800);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide requests are paused only on the main thread and only when the activity is not
        // finishing.
        if (com.bumptech.glide.util.Util.isOnMainThread() && !isFinishing()) {
            Glide.with(this).pauseRequests();
        }

        if (null != splashAnimation) {
            splashAnimation.cancel();
        }
        // Leaving before the hand-off (back) must not open the homepage later.
        handler.removeCallbacksAndMessages(null);
        if (null != skipTimer) {
            skipTimer.cancel();
        }
    }

    /**
     * Countdown behind the skip label; onFinish does nothing, because onTick posts the hand-off.
     */
    class SkipTimer extends CountDownTimer {
        public SkipTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds left, truncated: 2500 ms left reads 2.
            skipText.setText("跳过" + (millisUntilFinished / 1000));

            // When one whole second remains (1000 to 1999 ms), the hand-off is posted 800 ms later
            // on the shared handler, so leaving before then cancels it through onDestroy.
            if (millisUntilFinished / 1000 == 1) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {

                        final Intent homepageIntent = new Intent(
                                StartActivity.this, HomepageActivity.class);
                        homepageIntent.setData(getIntent().getData());
                        startActivity(homepageIntent);
                        skipText.setText("跳过0");
                        finish();
                    }
                };
                handler.postDelayed(runnable, 800);
            }
        }

    }
}
