/*
 * A ListView measured with an AT_MOST height of Integer.MAX_VALUE >> 2, so it grows to fit every
 * row inside a scrolling parent.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView{

	public NoScrollListView(Context context){
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
