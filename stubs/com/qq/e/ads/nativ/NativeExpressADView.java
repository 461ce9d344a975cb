/*
 * Plain stand-in for the ad SDK (com.qq.e), which is not rebuilt here: it never has an ad to show.
 */
package com.qq.e.ads.nativ;

public class NativeExpressADView {
    public void destroy() {
    }
}
