/*
 * Draws and edits one image frame through a CropImageView that the caller creates and hands to
 * init. It renders on the UI thread in onDraw instead of a surface thread. The book editor, frame
 * and renderer are held only through weak references, so every operation first fetches the
 * renderer and quietly does nothing once it is gone. Colour-type setters reload the renderer's
 * bitmap before redrawing, while geometric and opacity changes only redraw. onMeasure refits the
 * renderer whenever the measured size changes.
 */
package com.zentalin.ilark.sbook2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.constants.AppSettings;
import app.print.model.ImageFrame;
import app.book.edit.BookEditor;
import app.book.edit.CropImageView;

import java.lang.ref.WeakReference;

public class EditImageRendererView extends View {
    /**
     * These weak references let the caller own the editor, frame and renderer. After any of them
     * is collected, its getter returns null.
     */
    private WeakReference<BookEditor> bookControlRef;
    private WeakReference<ImageFrame> imageFrameTagRef;
    private WeakReference<CropImageView> cropRotateRef;
    private int viewWidth;
    private int viewHeight;
    private Context context;

    public EditImageRendererView(Context context) {
        super(context);
    }

    public EditImageRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditImageRendererView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Used by the auto-retouch, brightness, contrast, effect and saturation setters, whose changes
     * need the bitmap rebuilt before it is redrawn.
     */
    private void reloadRenderer() {
        final CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.reloadBitmap();
        }
        reDraw();
    }

    /**
     * Returns null before init and after the referent has been collected; the two getters below
     * behave the same way.
     */
    private BookEditor getBookControl() {
        return bookControlRef != null ? bookControlRef.get() : null;
    }

    private CropImageView getCropRotateRenderer() {
        return cropRotateRef != null ? cropRotateRef.get() : null;
    }

    private ImageFrame getImageFrameTagObj() {
        return imageFrameTagRef != null ? imageFrameTagRef.get() : null;
    }

    /**
     * 0 is the value reported when no renderer is available.
     */
    public int getAutoRetouch() {
        final CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            return cropImageView.getPsFilter();
        }
        return 0;
    }

    public Bitmap getImgSrc() {
        final CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            return cropImageView.getOriginalImgSrc();
        }
        return null;
    }

    /**
     * Must run before the view does anything, and tag must be non-null because it is dereferenced
     * right away. No fitting happens here: the renderer is sized on the next measure pass.
     */
    public void init(BookEditor book, ImageFrame tag, CropImageView cropImageView) {
        bookControlRef = new WeakReference<>(book);
        imageFrameTagRef = new WeakReference<>(tag);
        cropRotateRef = new WeakReference<>(cropImageView);

        tag.getImage().getLocalPath(AppSettings.getInstance(getContext()));

        setBackgroundColor(Color.TRANSPARENT);
        if (cropImageView != null) {
            getCropRotateRenderer();
            invalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.runDraw(canvas);
        }
    }

    /**
     * The stored size changes only while a renderer is present, so the first measure after init
     * always fits it. For example, stored 0 x 0 against a measured 1080 x 1440 fits and redraws,
     * while a second measure at 1080 x 1440 does nothing.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CropImageView cropImageView = getCropRotateRenderer();

        int vWidth = getMeasuredWidth();
        int vHeight = getMeasuredHeight();
        if (cropImageView != null) {
            if (viewWidth != vWidth || viewHeight != vHeight) {
                viewWidth = vWidth;
                viewHeight = vHeight;
                cropImageView.fitRenderer(viewWidth, viewHeight);
                reDraw();
            }
        }
    }

    /**
     * Every event is passed to the renderer and followed by a redraw. With no renderer, true still
     * claims the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            boolean ret = cropImageView.onTouchEvent(event);
            invalidate();
            return ret;
        }
        return true;
    }

    public void reDraw() {
        invalidate();
    }

    public void removeBitmap() {
    }

    public void reset() {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.reset();
            reDraw();
        }
    }

    public void rotate(CropImageView.RotateOperation op) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.rotate(op);
            reDraw();
        }
    }

    public void save() {
        final CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) cropImageView.save();
    }

    public void selectCropOption(CropImageView.CropOption e) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.selectCropOption(e);
            reDraw();
        }
    }

    public void setAutoRetouch(int value) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.setPsFilter(value);
            reloadRenderer();
        }
    }

    public void setBrightness(int value) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.setBrightness(value);
            reloadRenderer();
        }
    }

    public void setContrast(int value) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.setContrast(value);
            reloadRenderer();
        }
    }

    public void setEffectFilter(int value) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.setEffect(value);
            reloadRenderer();
        }
    }

    /**
     * Only forwards the flag; with no renderer present the value is not kept for later.
     */
    public void setGroupEdit(boolean groupEdit) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.setGroupEdit(groupEdit);
        }
    }

    /**
     * Opacity only needs a redraw, not the bitmap reload that the colour setters trigger.
     */
    public void setOpacity(float opacity) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.setOpacity(opacity);
            reDraw();
        }
    }

    public void setSaturation(int value) {
        CropImageView cropImageView = getCropRotateRenderer();
        if (cropImageView != null) {
            cropImageView.setSaturation(value);
            reloadRenderer();
        }
    }
}
