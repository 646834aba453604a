/*
 * Shows a promotion web page in a WebView, chosen by the intent's type: 1 to 5, with 4 and 5
 * sharing one page. The progress bar follows page loading, and the page title becomes the screen
 * title. Navigation stays inside the WebView, and a URL containing "/success" opens follow-up
 * screens for types 1 and 4 and closes this one. The back key walks web history before leaving,
 * and onDestroy detaches and destroys the WebView.
 */
package com.sydetro.caifu.ui.popularize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.purse.MyPurseActivity;
import com.sydetro.caifu.util.AppUtils;

/**
 * 推广服务协议Activity *
 */
public class PopularzeAgreementActivity extends BaseActivity {
    private WebView webView;
    private LinearLayout container;
    private ProgressBar progressBar;
    /**
     * flagType of -1 means no follow-up add screen after a successful type 1 page.
     */
    private int type,flagType = -1;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, PopularzeAgreementActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
    /**
     * flagType is later passed as the type to AddGoodsOrActiveActivity once a type 1 page reports
     * success.
     */
    public static void startWithFlag(Activity activity, int type,int flagType) {
        Intent intent = new Intent(activity, PopularzeAgreementActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("flagType", flagType);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View rootView) {
        // A missing extra defaults to type 1. Types outside 1 to 5 leave url null.
        type = getIntent().getIntExtra("type", 1);
        setTitle("正在加载...");
        String url = null;
        if (type == 1) {
            //立即推广协议
            url = "https://i.promo.example/common/spAgreement?token=" + CaifuApp.getInstance().getToken();
        } else if (type == 2) {
            //服务协议
            url = "https://i.promo.example/common/sellerShareAgreement";
        } else if (type == 3) {
            //返利规则
            url = "https://i.promo.example/common/userSharePrizeRule";
        } else if ( type == 4 || type == 5) {
            //开通淘客说明
            url = "https://i.promo.example/common/spIntroduce";
        }

        container = (LinearLayout) rootView.findViewById(R.id.ll_guide_parent);
        webView = (WebView) rootView.findViewById(R.id.webView_new_user_guide);
        if (webView != null) {
            webView.setWebViewClient(new AgreementWebViewClient());
            WebSettings webSettings = webView.getSettings();
            webSettings.setUserAgentString(webSettings.getUserAgentString());
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSavePassword(true);
            webSettings.setSaveFormData(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setGeolocationDatabasePath(getFilesDir().getPath());
            webSettings.setDomStorageEnabled(true);
            webView.requestFocus();
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }

        // The progress bar is bound only here, just before a recognised http URL is loaded.
        if (AppUtils.isHttpUrl(url)) {
            initProgressBar();
            webView.loadUrl(url);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar is shown and advanced; at 100 it is filled and hidden one
                // second later.
                progressBar.setMax(100);
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setProgress(100);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each title the page reports replaces the screen title.
                setTitle(title, view);
                super.onReceivedTitle(view, title);
            }

        });
    }

    void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.web_progress_new_user_guide);
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.webview_new_user_guide);
        // Paired with the null reset in onDestroy.
        AppUtils.setConfigCallbackWindowManager((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before being destroyed, and the field is cleared
        // so later callbacks see null.
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
            webView = null;
            AppUtils.setConfigCallbackWindowManager(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page when there is one; otherwise the activity finishes
        // and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onViewAction(View rootView) {
        // The WebView is set up before the base class's view handling runs.
        initWebView(rootView);
        super.onViewAction(rootView);
    }

    class AgreementWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (url.contains("error?")) {
            }
            // The screen title is set again from the finished page, covering pages that report no
            // title while loading.
            setTitle(view.getTitle(), view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A success URL on type 1 opens the manager screen's tab 0, plus the add screen when a
            // flagType was given; on type 4 it opens the purse. Either way this screen then
            // finishes.
            if (url != null && url.contains("/success")) {
                if (type == 1) {
                    // flagType is read from the intent only at this point, so it stays -1 until a
                    // success URL is seen.
                    flagType = getIntent().getIntExtra("flagType", -1);
                    SharePrizeManagerActivity.start(PopularzeAgreementActivity.this, 0);
                    if (flagType != -1) {
                        AddGoodsOrActiveActivity.start(PopularzeAgreementActivity.this, flagType);
                    }
                } else if (type == 4) {
                    //切换到我的钱包
                    MyPurseActivity.start(PopularzeAgreementActivity.this, 0);
                }
                finish();
            }
            // Every URL, including success URLs, is loaded in this same WebView, and returning
            // true stops the system from handling the navigation.
            view.loadUrl(url);
            return true;
        }
    }

}
