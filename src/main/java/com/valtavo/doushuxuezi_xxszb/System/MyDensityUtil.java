/*
 * Converts dp to pixels, rounding to the nearest pixel (48 dp at density 2.75 gives 132), and
 * reports the screen height in pixels.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import android.content.Context;

public class MyDensityUtil {
    public int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
