/*
 * Hosts a book page renderer inside an ordinary View and forwards drawing, measuring and touch to
 * it. init picks the renderer type and its flags from the work mode. onMeasure keeps the stored
 * size current and refits the renderer to it. onDraw and onTouchEvent delegate to whatever
 * renderer init last built, and unInit releases it. Most calls do nothing until init has run with
 * non-null book data.
 */
package com.zentalin.ilark.sbook2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.print.model.BookData;
import app.book.edit.ImageFrameSelector;
import app.book.edit.BookEditHelper;
import app.book.render.PageView;
import app.gallery.select.buffer.BitmapCache;

public class BookEditorRenderView extends View {

    /**
     * Null until init receives non-null book data, and null again after unInit.
     */
    private PageView bookRenderer;
    /**
     * Passed to runDraw on every frame; init sets it to true only in EDIT mode, which is the final
     * else branch.
     */
    private boolean renderBuffered;
    private boolean touchEnabled;
    private PageView.PageDirection displayMode = PageView.PageDirection.DOUBLE;
    public WorkMode workMode = WorkMode.IMAGE_SELECTOR;
    /**
     * Set in onMeasure. If init runs before the first measure, the renderer is built with 0 x 0,
     * and the next onMeasure resizes it through fitRenderer.
     */
    private int viewWidth;
    private int viewHeight;
    private boolean showTargetImageFrame = false;

    public BookEditorRenderView(Context context) {
        super(context);
        setUp();
    }

    public BookEditorRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
    }

    public void clearSelectElement() {
        if (bookRenderer != null) bookRenderer.selectElement(null);
    }

    public PageView getBookRenderer() {
        return bookRenderer;
    }

    /**
     * A null bookData returns at once and leaves any earlier renderer and flags in place. For
     * example, EDIT builds a plain PageView with buffered drawing, touch on and frame borders
     * shown. RENDER_ONLY builds the same type with touch off and no borders.
     */
    public void init(BookData bookData, BookEditHelper bookEditHelper, WorkMode workMode, PageView.PageDirection direction, BitmapCache bitmapCache) {
        if (bookData == null)
            return;

        displayMode = direction;
        this.workMode = workMode;
        boolean showFrameBorder = false;
        if (this.workMode == WorkMode.IMAGE_SELECTOR) {
            renderBuffered = false;
            touchEnabled = true;
            // The cast needs the view's context to be an Activity; any other context throws
            // ClassCastException here.
            bookRenderer = new ImageFrameSelector((Activity) getContext(), bookData, viewWidth, viewHeight, bookEditHelper, this, direction, bitmapCache);
            showFrameBorder = true;
        } else if (this.workMode == WorkMode.RENDER_ONLY) {
            renderBuffered = false;
            touchEnabled = false;
            bookRenderer = new PageView(getContext(), bookData, viewWidth, viewHeight, bookEditHelper, this, direction, bitmapCache);
            // Only this mode tells the renderer itself to ignore touch; the other modes rely on
            // touchEnabled alone.
            bookRenderer.setTouchDisable(!touchEnabled);
        } else {
            renderBuffered = true;
            touchEnabled = true;
            bookRenderer = new PageView(getContext(), bookData, viewWidth, viewHeight, bookEditHelper, this, direction, bitmapCache);
            showFrameBorder = true;
        }

        bookRenderer.setShowFrameBorder(showFrameBorder);

        // Reapplies the stored flag, so a value set through setShowTargetImageFrame before init
        // still reaches the new renderer.
        bookRenderer.setShowTargetImageFrame(showTargetImageFrame);
    }

    /**
     * Each redraw request here also asks the parent for a new layout pass, so touch and refresh
     * calls can lead to re-measuring.
     */
    public void invalidate() {
        super.invalidate();
        ViewParent vp = getParent();
        if (vp != null) {
            vp.requestLayout();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bookRenderer != null)
            bookRenderer.runDraw(canvas, renderBuffered);

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int vHeight = getMeasuredHeight();
        final int vWidth = getMeasuredWidth();

        viewWidth = vWidth;
        viewHeight = vHeight;
        if (bookRenderer != null)
            bookRenderer.fitRenderer(viewWidth, viewHeight, displayMode);
    }

    /**
     * While touch is enabled, every event goes to the renderer and is followed by a redraw.
     * Otherwise the default View handling applies.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled && bookRenderer != null) {
            boolean ret = bookRenderer.touchEventListener(event);
            invalidate();
            return ret;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A NullPointerException from the renderer call, including the one thrown while no renderer
     * exists, is swallowed, so the view is still invalidated.
     */
    public void reDrawEelement() {
        try {
            bookRenderer.initElementRenderer();
        } catch (NullPointerException e) {
        }
        invalidate();
    }

    public void refreshBackgroundColor() {
        if (bookRenderer != null) {
            bookRenderer.loadBackgroundColor();
            invalidate();
        }
    }

    public void setImgBuffer(BitmapCache bitmapCache) {
        if (bookRenderer != null) bookRenderer.setImgBuffer(bitmapCache);
    }

    public void setRendererSize(int width, int height) {
        bookRenderer.setViewWidth(width);
        bookRenderer.setViewHeight(height);
    }

    public void setShowTargetImageFrame(boolean showTargetImageFrame1) {
        this.showTargetImageFrame = showTargetImageFrame1;
        if (bookRenderer != null) {
            bookRenderer.setShowTargetImageFrame(this.showTargetImageFrame);

        }
    }

    /**
     * After this call, init must run again before the view draws anything.
     */
    public void unInit() {
        if (bookRenderer != null) bookRenderer.unInit();
        bookRenderer = null;
    }

    public enum WorkMode {
        IMAGE_SELECTOR,
        EDIT,
        RENDER_ONLY
    }
}
