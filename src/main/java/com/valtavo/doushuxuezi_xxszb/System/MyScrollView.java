/*
 * A ScrollView that asks its parent not to intercept touches whenever it checks for interception
 * itself, so an enclosing scroller cannot take its gestures.
 */
package com.valtavo.doushuxuezi_xxszb.System;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
	   public MyScrollView(Context context) {
		  this(context,null);
	    }
	   
	   public MyScrollView(Context context, AttributeSet attrs) {
	           this(context, attrs,0);
	   }
	 
	   public MyScrollView(Context context, AttributeSet attrs,
	            int defStyle) {
	      super(context, attrs, defStyle);
	   }
	 
	   /**
	    * Interception is still decided by ScrollView; only the parent is blocked.
	    */
	   @Override
	   public boolean onInterceptTouchEvent(MotionEvent ev) {
		//通知父容器不要拦截触摸事件
	      this.getParent().requestDisallowInterceptTouchEvent(true);
	      return super.onInterceptTouchEvent(ev);
	   }
}
