/*
 * A ViewPager that handles and intercepts touches only while it has at least one child. With no
 * children, every touch passes to other views.
 */
package com.fenletia.audiomusic.editor;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFilePlay extends ViewPager {
    public ViewPagerFilePlay(Context context) {
        super(context);
    }

    public ViewPagerFilePlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty pager returns false so touches are neither consumed nor intercepted.
        if (getChildCount() == 0) return false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) return false;
        return super.onInterceptTouchEvent(event);
    }
}
