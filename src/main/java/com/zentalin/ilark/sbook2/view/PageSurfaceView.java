/*
 * Draws one editable page on a transparent SurfaceView placed above the window, using a
 * CropRenderer and a background thread. The renderer is built in surfaceChanged, loadPage or
 * refresh, using the current surface size and the direction from getPageDirection. run locks the
 * canvas, has the renderer draw it, posts the frame, sleeps 10 ms, and loops while repeat stays
 * true. Every change to size or renderer stops the thread first and restarts it afterwards, so the
 * renderer is never changed while a frame is drawing. drawStopped and repeat are written by
 * callers and read by the draw thread, and touches go to the renderer.
 */
package com.zentalin.ilark.sbook2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zentalin.ccfoto.R;

import app.book.edit.BookEditor;
import app.book.edit.BookEditor.Alignment;
import app.gallery.select.buffer.BitmapCache;
import app.gallery.select.model.PageData;
import app.book.render.CropRenderer;
import app.book.render.PageView.PageDirection;
import app.util.DisplayUtils;

public class PageSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    private Context context;
    /**
     * Supplies the page structure passed to every CropRenderer this view creates.
     */
    private PageData editStructure;
    private BitmapCache imgBuffer;
    /**
     * Renderer strony
     */
    protected CropRenderer pageRenderer;
    /**
     * wsk. na holder
     */
    private SurfaceHolder surfaceHolder;
    /**
     * czy zatrzymano rysowanie;
     */
    private boolean drawStopped = false;
    /**
     * Holds the running draw loop, or null when none runs; stopCanvasThread joins it and clears
     * it.
     */
    private Thread drawThread;

    public PageSurfaceView(Context context, BookEditor editor, PageData editStructure, BitmapCache imgBuffer)
    {
        super(context);
        this.context = context;
        this.editStructure = editStructure;
        this.imgBuffer = imgBuffer;
        initHolder();
    }

    private void initHolder()
    {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // With the surface above the window and a transparent format, pixels the renderer leaves
        // undrawn show the views beneath.
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * wyśroduj zdjęcie w ramce
     */
    public void centerFitFrame()
    {
        if (pageRenderer != null)
        {
            pageRenderer.centerFitFrame();
        }
    }

    /**
     * Returns DOUBLE in landscape. In portrait it maps LEFT to LEFT and RIGHT to RIGHT, and
     * anything else, including the default NONE, stays DOUBLE.
     */
    public PageDirection getPageDirection()
    {
        PageDirection direction = PageDirection.DOUBLE;
        if (DisplayUtils.isDisplayPortraitMode((Activity) context))
        {
            if (this.direction != null)
            {
                if (this.direction == Alignment.LEFT)
                {
                    direction = PageDirection.LEFT;
                }
                else if (this.direction == Alignment.RIGHT)
                {
                    direction = PageDirection.RIGHT;
                }
            }
        }
        return direction;
    }

    /**
     * Read on every frame and passed to runDraw, so a change shows on the next loop pass.
     */
    protected boolean showAddUi = false;

    public void loadBackgroundColor()
    {
        if (pageRenderer != null)
        {
            pageRenderer.loadBackgroundColor();
        }
    }

    public void loadChildElement()
    {
        if (pageRenderer != null)
        {
            pageRenderer.loadChildRectCoord();
        }
    }

    public void loadDrawElement()
    {
        // The selection coordinates are saved before the reload and restored after it, so the
        // selected element keeps its box. There is no null check, so a renderer must already
        // exist.
        pageRenderer.backupSelectElementCoord();
        pageRenderer.loadBackgroundColor();
        pageRenderer.loadDrawElement();
        pageRenderer.initElementRenderer();
        pageRenderer.rerloadCurrentElementRenderer();
        pageRenderer.restoreSelectElementCoord();
    }

    public void loadPage()
    {
        // Uses the last recorded surface size, which is still 0x0 if neither onMeasure nor
        // surfaceChanged has run yet.
        pageRenderer = new CropRenderer((Activity) context, editStructure.getEditStructure(), surfaceWidth,
                surfaceHeight, null, this, getPageDirection(), imgBuffer);
        pageRenderer.init();
        // zmiana koloru aktywnego elementu
        pageRenderer.setSelectBoxColor(context.getResources().getColor(R.color.sbook2_object_tranceform_object_select_color));
        pageRenderer.enableSelectBoxDashPath();
    }

    private Alignment direction = Alignment.NONE;
    /**
     * Both stay at zero until the first measure or surface change.
     */
    private int surfaceWidth = 0, surfaceHeight = 0;

    public void loadTextAttribute()
    {
        if (pageRenderer != null)
        {
            pageRenderer.loadTextAttribute();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth(), newheight = getMeasuredHeight();
        if (surfaceWidth != newWidth || surfaceHeight != newheight)
        {
            surfaceWidth = newWidth;
            surfaceHeight = newheight;

            PageDirection direction = getPageDirection();
            if (pageRenderer != null)
            {
                // The draw thread is stopped before the refit and started again after it, so
                // runDraw never sees a half-updated size.
                stopCanvasThread();
                pageRenderer.fitRenderer(surfaceWidth, surfaceHeight, direction);
                runCanvanThread();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (pageRenderer != null)
        {
            return pageRenderer.touchEventListener(event);
        }
        // With no renderer the event is still consumed, so the gesture is not passed to views
        // below.
        return true;
    }

    public void refresh()
    {
        // Stopping first keeps init or creation from racing the draw loop; without a renderer, a
        // new one is built through loadPage.
        stopCanvasThread();
        if (pageRenderer != null)
        {
            pageRenderer.init();
        }
        else
        {
            loadPage();
        }
        runCanvanThread();
    }

    @Override
    public void run()
    {
        Canvas c;
        while (drawStopped == false)
        {
            if (surfaceHolder == null)
            {
                drawStopped = true;
                return;
            }
            // lockCanvas gives null when no valid surface exists, for example after the surface is
            // destroyed, and the loop then ends.
            c = surfaceHolder.lockCanvas(); // blokowanie canvas dopuszcza do
            // wejscia jeden watek
            if (c == null)
            {
                drawStopped = true;
                return;
            }
            if (c != null)
            {
                if (pageRenderer != null)
                {
                    synchronized (c)
                    {
                        // renderowanie grafiki
                        pageRenderer.runDraw(c, showAddUi);

                        // Unlocking posts the finished frame, and the 10 ms pause afterwards caps
                        // the loop below about 100 frames per second.
                        surfaceHolder.unlockCanvasAndPost(c); // zdjęcie blokady
                        // i wyrysowanie
                        // grafiki
                        try
                        {
                            Thread.sleep(10);
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupt from stopCanvasThread ends the sleep early; the loop
                            // then exits when it sees drawStopped set at the top.
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (repeat == false)
            {
                // With repeat false, exactly one frame is drawn for each start of the thread.
                drawStopped = true;
            }

        }
    }

    public boolean repeat = true;

    public void runCanvanThread()
    {
        // Stopping the old thread first keeps at most one draw loop running, and the flag is reset
        // only after that.
        stopCanvasThread();
        Log.d("dev", " runThread  ");
        drawStopped = false;
        drawThread = new Thread(this);
        drawThread.start();
    }

    public void saveCoord()
    {
        // Unlike the other delegating methods, this one has no null check, so it needs a renderer.
        pageRenderer.saveCoord();
    }

    public void saveCoordinateChild()
    {
        if (pageRenderer != null)
        {
            pageRenderer.saveCoordinateChild();
        }
    }

    public void setImgBuffer(BitmapCache imgBuffer)
    {
        this.imgBuffer = imgBuffer;
        if (pageRenderer != null)
        {
            pageRenderer.setImgBuffer(imgBuffer);
        }
    }

    public void setPageDirection(Alignment directio)
    {
        this.direction = directio;
    }

    public void setRepeat(boolean repeat)
    {
        this.repeat = repeat;
    }

    public void setShowAddUi(boolean showAddUi)
    {
        this.showAddUi = showAddUi;
    }

    public void showCropPoint(boolean show)
    {
        if (pageRenderer != null)
        {
            pageRenderer.setDrawCropPoint(show);
        }
    }

    public void stopCanvasThread()
    {
        Log.d("dev", " stop thread  ");
        // The flag is set before the interrupt so the woken loop exits. join then blocks the
        // caller until the last frame is posted, making it safe to change the renderer afterwards.
        drawStopped = true;
        if (drawThread != null)
        {
            drawThread.interrupt();
            try
            {
                drawThread.join(); // dolaczenie wybranego watku
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        drawThread = null;
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // The new size is stored before getPageDirection and renderer creation, so both use the
        // current dimensions.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        DisplayUtils.isDisplayPortraitMode((Activity) context);
        PageDirection direction = getPageDirection();
        // Only the first surface change creates the renderer, which also turns on the target
        // object UI; later changes reuse it and only restart drawing.
        if (pageRenderer == null)
        {

            stopCanvasThread();
            pageRenderer = new CropRenderer((Activity) context, editStructure.getEditStructure(), width, height,
                    null, this, direction, imgBuffer);
            pageRenderer.init();
            // zmiana koloru aktywnego elementu
            pageRenderer.setSelectBoxColor(context.getResources().getColor(
                    R.color.sbook2_object_tranceform_object_select_color));
            pageRenderer.enableSelectBoxDashPath();
            pageRenderer.setShowTargetObjectDrawUI(true);
        }
        runCanvanThread();

        Log.d("dev", " change  ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Drawing stops before the surface is released, so the loop does not lock a canvas that no
        // longer exists.
        stopCanvasThread();
    }
}
