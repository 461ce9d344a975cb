/*
 * After each scroll change, compares the new offset with the first child's height and calls the
 * registered listener.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Tells its listener when it is scrolled to the top or to the bottom.
 */
public class BorderScrollView extends ScrollView {
    private OnBorderListener onBorderListener;

    public interface OnBorderListener {
        void onBottom();

        void onTop();
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBorderListener(OnBorderListener listener) {
        onBorderListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onBorderListener == null || getChildCount() == 0) {
            return;
        }
        // Bottom is tested first, so content shorter than the view reports onBottom even at offset
        // 0; for example, offset 0, height 800 and child 600 gives onBottom.
        if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onBorderListener.onBottom();
        } else if (t == 0) {
            onBorderListener.onTop();
        }
    }
}
