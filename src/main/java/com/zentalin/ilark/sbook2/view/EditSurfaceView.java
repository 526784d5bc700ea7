/*
 * Shows a page through the PageSurfaceView base class, but absorbs all touch input and skips
 * coordinate saving. It keeps the crop-point and touch-disable flags itself and pushes them to
 * pageRenderer both when they are set and after each surfaceChanged. That way, values set before
 * the renderer exists still take effect.
 */
package com.zentalin.ilark.sbook2.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.print.model.DrawElement;
import app.book.edit.BookEditor;
import app.gallery.select.model.PageData;
import app.gallery.select.buffer.BitmapCache;

public class EditSurfaceView extends PageSurfaceView {
    /**
     * Cached here and reapplied after the superclass handles surfaceChanged.
     */
    private boolean showCropPointArea = true;
    private boolean touchDisabled = false;

    public EditSurfaceView(Context context, BookEditor book, PageData page, DrawElement ele, BitmapCache imgBuffer) {
        super(context, book, page, imgBuffer);
    }

    public EditSurfaceView(Context context, BookEditor book, PageData page, BitmapCache imgBuffer) {
        super(context, book, page, imgBuffer);
    }

    /**
     * Every touch is consumed and ignored, so no base-class touch handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Intentionally stores nothing for this view.
     */
    @Override
    public void saveCoord() {
    }

    public void setShowCropPointArea(boolean show) {
        showCropPointArea = show;
        if (pageRenderer != null) {
            pageRenderer.setDrawCropPoint(show);
        }
    }

    public void setTouchDisable(boolean disable) {
        touchDisabled = disable;
        if (pageRenderer != null) {
            pageRenderer.setTouchDisable(touchDisabled);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        if (pageRenderer != null) {
            pageRenderer.setDrawCropPoint(showCropPointArea);
            pageRenderer.setTouchDisable(touchDisabled);
        }
    }

}
