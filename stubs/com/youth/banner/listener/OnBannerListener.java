// Stand-in for youth banner 1.x (com.youth.banner.listener.OnBannerListener). Written from this project's callers.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** Called with the index of the clicked banner image. */
    void OnBannerClick(int position);
}
