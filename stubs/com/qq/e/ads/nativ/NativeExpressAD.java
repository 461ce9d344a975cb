/*
 * Plain stand-in for the ad SDK (com.qq.e), which is not rebuilt here: it never has an ad to show.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

public class NativeExpressAD {
    public NativeExpressAD(Context context, String posId) {
    }

    /** There is never an ad to load. */
    public void loadAD(int count) {
    }
}
