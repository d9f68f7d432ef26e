/*
 * Copies the face pager's selected page into the activity's currentPage; only a selection matters
 * here, so both scroll callbacks stay empty.
 */
package com.evsara.aiyep.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps ChatActivity.currentPage on the face page shown.
 */
class FacePageChangeListener implements ViewPager.OnPageChangeListener {
    private final ChatActivity activity;

    FacePageChangeListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
