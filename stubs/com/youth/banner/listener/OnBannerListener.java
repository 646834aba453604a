// Stand-in for youth Banner 1.4's OnBannerListener: told which page (0-based) of the banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
