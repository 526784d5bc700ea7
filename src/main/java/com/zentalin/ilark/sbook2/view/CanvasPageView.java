/*
 * Shows one image frame by handing drawing and display toggles to an EffectImageRenderer that init
 * creates from the editor and frame. The renderer is null until init runs, and most methods do
 * nothing until then. onMeasure and removeBitmap call the renderer without a null check, so init
 * must run before the first measure pass. onDraw draws the renderer's output onto the view's
 * canvas on each invalidation.
 */
package com.zentalin.ilark.sbook2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.book.edit.BookEditor;
import app.book.edit.EffectImageRenderer;
import app.print.model.ImageFrame;

public class CanvasPageView extends View {
    private int viewWidth, viewHeight;
    private EffectImageRenderer renderer;

    public CanvasPageView(Context context)
    {
        super(context);
    }

    public CanvasPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Bitmap getImgSrc()
    {
        return renderer.getImage();
    }

    public void init(BookEditor edit, ImageFrame frame)
    {
        // The context is cast to Activity, so this view has to be created with an Activity
        // context, not an application context; both offsets start at zero.
        renderer = new EffectImageRenderer((Activity)getContext(), edit, frame, 0.0F, 0.0F);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (renderer != null)
        {
            renderer.runDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth(), newheight = getMeasuredHeight();
        // The renderer is refitted only when the measured size really changes: going from 0x0 to
        // 300x400 triggers a fit, while later measure passes at 300x400 skip it.
        if (viewWidth != newWidth || viewHeight != newheight)
        {
            viewWidth = newWidth;
            viewHeight = newheight;

            renderer.fitRenderer(viewWidth, viewHeight);
        }
    }

    public void reloadbitmap()
    {
        if (renderer != null)
        {
            // Runs the renderer's init again, so the image is reloaded from the editor and frame
            // given to init.
            renderer.init();
        }
    }

    public void removeBitmap()
    {
        renderer.removeBitmap();
    }

    public void removeIcons()
    {
        if (renderer != null)
        {
            renderer.removeIcon();
        }
    }

    public void setDrawAutoRetouchIcon(boolean isDraw)
    {
        if (renderer != null)
        {
            renderer.setDrawAutoRetouchIcon(isDraw);
        }
    }

    public void setDrawFilterIcon(boolean isDraw)
    {
        if (renderer != null)
        {
            renderer.setDrawFilterIcon(isDraw);
        }
    }

    public void showUi(boolean show)
    {
        if (renderer != null)
        {
            renderer.setShowUi(show);
        }
    }
}
