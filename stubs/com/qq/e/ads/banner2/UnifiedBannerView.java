/*
 * Plain stand-in for the ad SDK (com.qq.e), which is not rebuilt here: it never has an ad to show.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;

public class UnifiedBannerView {
    public UnifiedBannerView(Activity activity, String posId) {
    }

    /** There is never an ad to load. */
    public void loadAD() {
    }

    public void destroy() {
    }
}
