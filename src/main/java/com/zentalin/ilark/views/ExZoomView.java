package com.zentalin.ilark.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that zooms its page with two fingers: pinching scales it between 1x and MAX_ZOOM about
 * the fingers, moving them pans it, kept inside the frame. One finger still reaches the page. While
 * zoomed in, the parent pager does not swipe.
 */
public class ExZoomView extends FrameLayout {
    private static final float MAX_ZOOM = 3.0f;

    private float zoom = 1.0f;
    private float panX;
    private float panY;
    private float lastFocusX;
    private float lastFocusY;
    private DeactivatedViewPager parentViewPager;
    private final ScaleGestureDetector scaleDetector;

    public ExZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1.0f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                // the point under the fingers stays where it is
                panX = detector.getFocusX() - (detector.getFocusX() - panX) * newZoom / zoom;
                panY = detector.getFocusY() - (detector.getFocusY() - panY) * newZoom / zoom;
                zoom = newZoom;
                return true;
            }
        });
    }

    public float getZoom() {
        return zoom;
    }

    public void setParentViewPager(DeactivatedViewPager pager) {
        parentViewPager = pager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        follow(event);
        return event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        follow(event);
        return true;
    }

    /** Scales with the pinch, and pans by the move of the fingers' centre. */
    private void follow(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float focusX = 0;
        float focusY = 0;
        int counted = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                focusX += event.getX(i);
                focusY += event.getY(i);
                counted++;
            }
        }
        focusX /= counted;
        focusY /= counted;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() > 1) {
            panX += focusX - lastFocusX;
            panY += focusY - lastFocusY;
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        applyZoom();
    }

    private void applyZoom() {
        panX = Math.min(0, Math.max(getWidth() * (1 - zoom), panX));
        panY = Math.min(0, Math.max(getHeight() * (1 - zoom), panY));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
            child.setTranslationX(panX);
            child.setTranslationY(panY);
        }
        if (parentViewPager != null) {
            parentViewPager.setSwipeHorizontalScroll(zoom <= 1.0f);
        }
    }
}
