/*
 * A TextView that fills a bar across the fraction of its width given by the last setProgress and
 * centres the percentage over it.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A progress bar that shows the done fraction as a bar and as its percentage.
 */
public class NumProgressView extends TextView {
    private float fProgress = 0;
    private final Paint paint = new Paint();

    public NumProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x81, 0xC7, 0x84));
        setGravity(Gravity.CENTER);
    }

    /**
     * progress runs from 0 to 1, as DownloadFileService sends it; for example, 0.256 shows 26% and
     * fills about a quarter of the width.
     */
    public void setProgress(float progress) {
        fProgress = progress;
        setText(Math.round(progress * 100) + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn before super.onDraw, so the percentage text sits on top of it.
        canvas.drawRect(0, 0, getWidth() * fProgress, getHeight(), paint);
        super.onDraw(canvas);
    }
}
