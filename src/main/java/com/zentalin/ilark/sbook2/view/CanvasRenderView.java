/*
 * Shows an image-crop renderer on a transparent SurfaceView layered above the window and paints it
 * from a background thread. The first surfaceChanged builds a CropImageView at the surface size
 * and starts the thread. Later size changes stop the thread, refit the renderer and start the
 * thread again. The run loop locks the canvas, lets the renderer draw, posts the frame and sleeps
 * briefly until stopRequested is set. The setters and getters forward to the renderer and have no
 * effect until the surface exists.
 */
package com.zentalin.ilark.sbook2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.constants.AppSettings;
import app.book.edit.BookEditor;
import app.book.edit.CropImageView;
import app.print.model.ImageFrame;

public class CanvasRenderView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private BookEditor bookControl;
    private Context context;
    /**
     * Created in the first surfaceChanged, so getAutoRetouch returns 0 and getImgSrc returns null
     * before then.
     */
    private CropImageView cropRotateRenderer;
    private boolean groupEdit = false;
    private ImageFrame imageFrameTag;
    private Thread renderThread;
    private SurfaceHolder surfaceHolder;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Loop flag for run. stopCanvasThread sets it, and so does run itself when no holder or canvas
     * is available; runCanvanThread clears it before starting a thread.
     */
    private boolean stopRequested = false;

    public CanvasRenderView(Context context, BookEditor b, ImageFrame imageFrameTag1) {
        super(context);
        this.context = context.getApplicationContext();
        bookControl = b;
        imageFrameTag = imageFrameTag1;

        imageFrameTag.getImage().getLocalPath(AppSettings.getInstance(context));

        initHolder();
    }

    private void initHolder() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Placing the surface above the window with a transparent pixel format lets content
        // beneath show through wherever the renderer draws nothing.
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    public int getAutoRetouch() {
        if (cropRotateRenderer != null) return cropRotateRenderer.getPsFilter();
        return 0;
    }

    public Bitmap getImgSrc() {
        if (cropRotateRenderer != null) return cropRotateRenderer.getOriginalImgSrc();
        return null;
    }

    /**
     * Acts only when a renderer exists and the size really changed. The thread is stopped first so
     * the renderer is never refit while a frame is being drawn.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int vWidth = getMeasuredWidth();
        int vHeight = getMeasuredHeight();
        if (cropRotateRenderer != null) {
            if (surfaceWidth != vWidth || surfaceHeight != vHeight) {
                stopCanvasThread();
                surfaceWidth = vWidth;
                surfaceHeight = vHeight;
                cropRotateRenderer.fitRenderer(surfaceWidth, surfaceHeight);
                runCanvanThread();
            }
        }
    }

    /**
     * Returning true when there is no renderer still claims the gesture, so later events in it
     * keep arriving here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (cropRotateRenderer != null) {
            boolean ret = cropRotateRenderer.onTouchEvent(event);
            return ret;
        }
        return true;
    }

    /**
     * Stops the draw thread around the bitmap reload so no frame is drawn during the reload, then
     * starts a new thread.
     */
    public void reloadbitmap() {
        stopCanvasThread();
        if (cropRotateRenderer != null) cropRotateRenderer.reloadBitmap();
        runCanvanThread();
    }

    public void removeBitmap() {
    }

    /**
     * Reinitialises the renderer but, unlike rotate and selectCropOption, does not restart the
     * draw thread.
     */
    public void reset() {
        if (cropRotateRenderer != null) {
            cropRotateRenderer.init();
        }
    }

    public void rotate(CropImageView.RotateOperation op) {
        if (cropRotateRenderer != null) {
            cropRotateRenderer.rotate(op);
            runCanvanThread();
        }
    }

    /**
     * Each pass draws one frame: lock the canvas, draw, post, then pause 10 ms, which caps drawing
     * near 100 frames per second. A missing holder or a null canvas, as happens once the surface
     * is gone, ends the thread.
     */
    @Override
    public void run() {
        while (!stopRequested) {
            Canvas canvas = null;
            if (surfaceHolder != null) {
                canvas = surfaceHolder.lockCanvas();
            } else {
                stopRequested = true;
                return;
            }

            if (canvas == null) {
                stopRequested = true;
                return;
            }

            if (canvas == null)
                continue;
            if (cropRotateRenderer == null)
                continue;

            synchronized (canvas) {
                cropRotateRenderer.runDraw(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);
                try {
                    // An interrupt from stopCanvasThread usually lands in this sleep. It is
                    // printed, and the loop then sees stopRequested and exits.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins any running thread before starting a new one, so repeated calls from rotate or crop
     * changes replace the thread.
     */
    public void runCanvanThread() {
        stopCanvasThread();
        Log.d("dev", " runThread  ");
        stopRequested = false;
        renderThread = new Thread(this);
        renderThread.start();
    }

    public void save() {
        if (cropRotateRenderer != null) cropRotateRenderer.save();
    }

    public void selectCropOption(CropImageView.CropOption e) {
        if (cropRotateRenderer != null) {
            cropRotateRenderer.selectCropOption(e);
            runCanvanThread();
        }
    }

    public void setAutoRetouch(int i) {
        if (cropRotateRenderer != null) cropRotateRenderer.setPsFilter(i);
    }

    public void setBrightness(int brightness) {
        if (cropRotateRenderer != null) cropRotateRenderer.setBrightness(brightness);
    }

    public void setContrast(int contrast) {
        if (cropRotateRenderer != null) cropRotateRenderer.setContrast(contrast);
    }

    public void setEffectFilter(int i) {
        if (cropRotateRenderer != null) cropRotateRenderer.setEffect(i);
    }

    public void setGroupEdit(boolean groupEdit1) {
        groupEdit = groupEdit1;
        if (cropRotateRenderer != null) {
            cropRotateRenderer.setGroupEdit(groupEdit);
        }
    }

    public void setOpacity(float o) {
        if (cropRotateRenderer != null) cropRotateRenderer.setOpacity(o);
    }

    public void setSaturation(int saturation) {
        if (cropRotateRenderer != null) cropRotateRenderer.setSaturation(saturation);
    }

    /**
     * Blocks the caller until the draw thread has ended. interrupt wakes it from its 10 ms sleep
     * so the join does not wait for a full frame.
     */
    public void stopCanvasThread() {
        Log.d("dev", " stop thread  ");
        stopRequested = true;
        if (renderThread != null) {
            renderThread.interrupt();
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        renderThread = null;
    }

    /**
     * The first call builds the renderer at the reported surface size and applies the cached
     * groupEdit flag. Later calls reload the bitmap through reloadbitmap, which restarts the
     * thread.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (cropRotateRenderer == null) {
            stopCanvasThread();
            cropRotateRenderer = new CropImageView(context, bookControl, imageFrameTag, width, height);
            cropRotateRenderer.setGroupEdit(groupEdit);
            surfaceWidth = width;
            surfaceHeight = height;
            runCanvanThread();
        } else {
            reloadbitmap();
        }
        Log.d("dev", " change  ");
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * The thread is joined before the bitmap is removed, so run cannot draw with a bitmap that is
     * being released.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCanvasThread();
        cropRotateRenderer.removeBitmap();
    }

}
