package com.zentalin.ilark.views.printseditor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zentalin.ilark.bean.PrintSpec;

import app.book.edit.TaskListener;
import app.preview.PrintPreviewRenderer;

/**
 * The preview of one print (a row of the order list, the upload summary, the print editor): a view
 * around a PrintPreviewRenderer, which draws the photo in the print's trim, border and date. The
 * photo loads in the background after init and shows when it is in.
 */
public class PrintRenderView extends View {
    private final PrintPreviewRenderer renderer = new PrintPreviewRenderer();
    private boolean initialized;

    public PrintRenderView(Context context) {
        super(context);
    }

    public PrintRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows spec in a preview of width x height pixels, with the delete icon when asked.
     */
    public void init(PrintSpec spec, float width, float height, boolean showDeleteIcon) {
        renderer.init(spec, width, height, getContext(), showDeleteIcon, false);
        initialized = true;
        if (getWidth() > 0) {
            renderer.fitRenderer(getWidth(), getHeight());
        }
        loadPhoto();
        invalidate();
    }

    private void loadPhoto() {
        renderer.loadBitmap(new TaskListener() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onProgressUpdate(int status, int percent, Object result) {
            }

            @Override
            public void onTaskComplete(Object result) {
                invalidate();
            }
        });
    }

    public boolean ismQualityLow() {
        return renderer.checkQualityLow();
    }

    public PrintPreviewRenderer getPrintsRenderer() {
        return renderer;
    }

    /**
     * Draws the print again from its spec, after the spec was edited elsewhere.
     */
    public void reload() {
        if (initialized) {
            renderer.reload();
            loadPhoto();
            invalidate();
        }
    }

    /**
     * Redraws after the print's size (PrintSpec.changePrintSpec) changed.
     */
    public void chagePrintSpecData() {
        reload();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (initialized) {
            renderer.fitRenderer(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (initialized) {
            renderer.goDraw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (initialized) {
            renderer.recycleBitmap();
        }
    }
}
