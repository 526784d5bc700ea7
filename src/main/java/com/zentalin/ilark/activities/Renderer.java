/*
 * Custom view that turns an image into an alpha mask and draws a picture through it into a fixed
 * 300×300 area at the top-left. setmMask converts the given bitmap with convertMask, and
 * setPicture stores the picture as given. onDraw does nothing until both are set, then composites
 * them in an offscreen layer.
 */
package com.zentalin.ilark.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Renderer extends View {
    Bitmap mask;
    Bitmap picture;

    public Renderer(Context context) {
        super(context);
        init(context);
    }

    public Renderer(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public Renderer(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context){
    }

    /**
     * Builds a new ARGB_8888 bitmap; the input is left unchanged.
     */
    public Bitmap convertMask(Bitmap rgbBitmap){
        if(rgbBitmap == null)
            return null;

        int w = rgbBitmap.getWidth();
        int h = rgbBitmap.getHeight();

        int[] pixels = new int[w*h];
        rgbBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // Only opaque, non-black pixels change: alpha becomes 255 minus the channel average, so
        // brighter means more transparent. Example: r=g=b=200 sums to 600, average 200, alpha 55.
        // Integer division truncates, so a sum of 100 gives 33.
        for(int i=0; i<pixels.length; i++) {
            int a = Color.alpha(pixels[i]);
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);

            int avr = (r+g+b);
            if(avr > 0 && a == 255){
                avr = Math.round(avr/3);
                pixels[i] = Color.argb(255-avr, r, g, b);
            }

        }

        Bitmap resultBitmap = Bitmap.createBitmap(pixels, rgbBitmap.getWidth(), rgbBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        return resultBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mask == null || picture == null)
            return;

        Rect src = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        RectF dest = new RectF(0, 0, 300, 300);

        Paint p = new Paint();

        // The offscreen layer makes SRC_IN combine the picture only with the mask drawn in this
        // layer, not with what is already on the canvas.
        int layer = canvas.saveLayer(dest, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mask, src, dest, p);
        // Set after the mask is drawn, so the mask draws normally and the picture is then kept
        // only where the mask has alpha, faded by it.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        src = new Rect(0, 0, picture.getWidth(), picture.getHeight());
        canvas.drawBitmap(picture, src, dest, p);
        canvas.restoreToCount(layer);
    }

    public void setmMask(Bitmap mMask) {
        this.mask = convertMask(mMask);
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }
}
