/*
 * A Gallery that stops its ViewPager from intercepting touches while a gesture is under way, so
 * horizontal swipes move the gallery rather than the page.
 */
package com.sc.bells.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery inside a ViewPager: while it is touched the pager does not take the horizontal swipes.
 */
public class CustomGallery extends Gallery {
	private ViewPager mPager;

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With no pager set, touches pass through unchanged.
	 */
	public void setmPager(ViewPager pager) {
		mPager = pager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPager != null) {
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			// 按下/移动时禁止ViewPager拦截, 抬起/取消时恢复
			mPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
