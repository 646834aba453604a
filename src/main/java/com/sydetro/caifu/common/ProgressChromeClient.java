/*
 * Drives the horizontal bar owned by a ProgressWebView from the load progress that the WebView
 * reports. It reads the bar through the package-private progressbar field, so the class must stay
 * in the same package.
 */
package com.sydetro.caifu.common;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {
    final ProgressWebView progressWebView;

    public ProgressChromeClient(ProgressWebView progressWebView) {
        super();
        this.progressWebView = progressWebView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden. Any lower value first shows the bar again if it was hidden, so
        // a new load after a finished one makes it visible, and then sets the value: 40 fills 40
        // of the default maximum of 100.
        if (newProgress == 100) {
            progressWebView.progressbar.setVisibility(View.GONE);
        } else {
            if (progressWebView.progressbar.getVisibility() == View.GONE)
                progressWebView.progressbar.setVisibility(View.VISIBLE);
            progressWebView.progressbar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

}
