/*
 * ViewPager listener that shows the login activity's use-now button only while the page at index 2
 * (the third page) is selected and hides it on every other page. Scroll and scroll-state callbacks
 * do nothing.
 */
package com.lorsavio.lib.main.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {


    final SfaLoginActivity activity;

    PageChangeListener(SfaLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //判断是否是最后一页，若是则显示按钮
        if (position == 2) {
            activity.useNowButton.setVisibility(View.VISIBLE);
        } else {
            activity.useNowButton.setVisibility(View.GONE);
        }
    }
}
