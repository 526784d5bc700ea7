/*
 * A ViewPager whose swiping can be turned off and whose page scrolls always animate over 350 ms.
 * The fixed timing comes from a custom Scroller placed into the parent's private field by
 * reflection at construction.
 */
package com.zentalin.ilark.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class DeactivatedViewPager extends ViewPager {

    private boolean swipeHorizontalEnabled = true;

    public DeactivatedViewPager(Context context) {
        super(context);
        replaceScroller();
    }

    public DeactivatedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }


    private void replaceScroller() {
        try {
            // Reflection on the private mScroller field; if it fails, the error is printed and the
            // default scroller stays, so only the fixed duration is lost.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new FixedDurationScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getSwipeHorizontalScroll() {
        return swipeHorizontalEnabled;
    }

    public boolean isSwipeHorizontalScroll() {
        return swipeHorizontalEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swiping is disabled, both touch paths return false, so the pager never drags pages
        // and children get the events. An IllegalArgumentException thrown by the parent is
        // likewise reported as not handled.
        if (swipeHorizontalEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeHorizontalEnabled) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                return false;
            }
        }
        return false;
    }

    public void setSwipeHorizontalScroll(boolean enabled) {
        this.swipeHorizontalEnabled = enabled;
    }

    /**
     * Every scroll, including setCurrentItem animations, runs over 350 ms with deceleration,
     * whatever duration the caller passes.
     */
    public class FixedDurationScroller extends Scroller {

        public FixedDurationScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }
}
