/*
 * Adds trim dragging on top of PrintRenderView's preview: each move shifts the renderer's trim
 * rect by the finger's delta, clamped to the photo rect, and redraws, while touches outside a drag
 * go to View's own handling.
 */
package com.zentalin.ilark.views.printseditor;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.preview.PrintPreviewRenderer;

/**
 * The print editor's preview: in paper-fill a drag that starts on the trim box moves the box over
 * the photo, never past its edges, and marks the print as trimmed.
 */
public class PrintImageView extends PrintRenderView {
    private boolean dragging;
    private float lastX;
    private float lastY;

    public PrintImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PrintPreviewRenderer renderer = getPrintsRenderer();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when paper-fill is on and the press lands in the trim area;
                // otherwise moves are ignored until the next press.
                dragging = renderer.isPaperFull() && renderer.isTrimArea(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    RectF photo = renderer.getmDrawBitmapRect();
                    RectF trim = renderer.getmTrimRect();
                    // Each delta is clamped so the trim stays inside the photo: with photo.left 0,
                    // trim.left 10, photo.right 200 and trim.right 150, a move of -30 becomes
                    // max(-10, min(50, -30)) = -10, stopping the trim at the left edge.
                    float dx = Math.max(photo.left - trim.left, Math.min(photo.right - trim.right, event.getX() - lastX));
                    float dy = Math.max(photo.top - trim.top, Math.min(photo.bottom - trim.bottom, event.getY() - lastY));
                    renderer.moveTrimRects(trim.left + dx, trim.top + dy, trim.right + dx, trim.bottom + dy);
                    renderer.setmTrim(true);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Stored on every event, the press included, so the first move measures from the press
        // point.
        lastX = event.getX();
        lastY = event.getY();
        return dragging || super.onTouchEvent(event);
    }
}
