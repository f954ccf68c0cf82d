/*
 * A ViewPager whose swiping can be turned off: with noScroll set, it neither intercepts nor
 * handles touch events, so drags do not change pages while its children still get their touches.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = false;
    public NoScrollViewPager(Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }


    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
