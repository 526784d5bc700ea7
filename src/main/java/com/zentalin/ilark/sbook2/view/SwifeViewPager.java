/*
 * Wraps a ViewPager whose swipe paging is off until setPagingEnabled is called, while page changes
 * by code still work. With paging disabled it neither intercepts nor handles touches, so they
 * reach the child views. movePage, nextPage and prevPage move by index and print any
 * ArrayIndexOutOfBoundsException instead of throwing it.
 */
package com.zentalin.ilark.sbook2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SwifeViewPager extends ViewPager {
    /**
     * Defaults to false, so a new pager ignores swipes.
     */
    private boolean pagingEnabled;

    public SwifeViewPager(Context context) {
        super(context);
    }

    public SwifeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true only when the current item differs from page and setCurrentItem did not throw.
     */
    public boolean movePage(int page) {
        if (this.getCurrentItem() == page)
            return false;
        try {
            setCurrentItem(page);
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing without an adapter or on the last item. For example, with 5 pages and current
     * item 4, the next index is 5, which is at or above the count, so it returns.
     */
    public void nextPage() {
        int nextPage = this.getCurrentItem() + 1;
        PagerAdapter adapter = this.getAdapter();
        if (adapter != null) {
            if (nextPage >= adapter.getCount())
                return;
            try {
                setCurrentItem(nextPage);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Any exception from the base touch handling is swallowed, and the event then counts as
     * unhandled.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (this.pagingEnabled) {
                return super.onTouchEvent(ev);
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void prevPage() {
        int prevPage = this.getCurrentItem() - 1;
        // From item 0 the index becomes -1, which passes this check and is handed to
        // setCurrentItem.
        if (prevPage < -1)
            return;
        try {
            setCurrentItem(prevPage);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void setPagingDisabled() {
        this.pagingEnabled = false;
    }

    public void setPagingEnabled() {
        this.pagingEnabled = true;
    }
}
