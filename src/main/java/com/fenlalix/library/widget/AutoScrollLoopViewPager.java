/*
 * Advances itself through one self-reposting Runnable on the view's message queue: startAutoScroll
 * arms it, stopAutoScroll clears the flag and removes it. Each run moves one page forward,
 * wrapping modulo the adapter count, then schedules itself again after DEFAULT_INTERVAL.
 */
package com.fenlalix.library.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, while auto-scroll is on, moves to the next page every interval and loops from
 * the last page back to the first.
 */
public class AutoScrollLoopViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    private boolean isAutoScroll = false;

    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // Once the flag is off the runnable stops rescheduling itself.
            if (!isAutoScroll) return;
            if (adapter != null && adapter.getCount() > 1) {
                // Example: 4 pages, current 3, gives (3+1)%4 = 0, animating back to the first
                // page. With zero or one page it does not move but keeps rescheduling.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, DEFAULT_INTERVAL);
        }
    };

    public AutoScrollLoopViewPager(Context context) {
        super(context);
    }

    public AutoScrollLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps at most one pending run, so repeated starts don't shorten the
        // interval.
        removeCallbacks(scrollNext);
        postDelayed(scrollNext, DEFAULT_INTERVAL);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        removeCallbacks(scrollNext);
    }
}
