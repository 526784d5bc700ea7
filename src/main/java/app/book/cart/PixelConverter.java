/*
 * Converts point sizes to pixels at the dpi taken from a book configuration's valid-pixel
 * settings, and compares an image's converted area with a minimum. dpi starts at 0 and is set only
 * in checkValidPixels, so that check must run before conversions give useful values. The context
 * and configuration are held weakly, so their getters can return null once those objects are
 * collected.
 */
package app.book.cart;

import android.content.Context;

import app.print.model.BookConfig;
import app.print.model.DpiConfig;
import app.util.Units;

import java.lang.ref.WeakReference;

public class PixelConverter {
    private WeakReference<Context> contextRef;
    private WeakReference<BookConfig> configRef;
    private int dpi = 0;

    public PixelConverter(Context context, BookConfig bookConfig) {
        this.contextRef = new WeakReference<>(context);
        this.configRef = new WeakReference<>(bookConfig);
    }

    /**
     * A null config sets status -1, and missing settings or a dpi below 1 set -2; either case
     * returns false. Note that a dpi below 1 has already been stored in this.dpi by then.
     */
    public boolean checkValidPixels(BookConfig config) {
        int status = 0;
        DpiConfig validpixels = null;
        if (config == null) {
            status = -1;
        } else {
            try {
                validpixels = config.getProduct().getValidpixels();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (validpixels == null) {
                status = -2;
            } else {
                this.dpi = validpixels.getDpi();
                if (this.dpi < 1) {
                    status = -2;
                }
            }
        }
        if (status < 0) {
            return false;
        }
        return true;
    }

    public BookConfig getConfigXMLObj() {
        if (this.configRef != null) {
            return this.configRef.get();
        }
        return null;
    }

    public Context getContext() {
        if (this.contextRef != null) {
            return this.contextRef.get();
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel: at 300 dpi, 72 pt converts to 300.0 and gives 300.
     */
    public int getValidePixel(float pt) {
        return Math.round(ptToPx(pt));
    }

    /**
     * Only the image sides go through ptToPx; the minimums are taken as already in pixels. The
     * method returns false when the converted area is below minWidth times minHeight, and true
     * when the area meets or exceeds it.
     */
    public boolean isQualityLow(float pixelWidth, float pixelHeight, float minWidth, float minHeight) {
        boolean z = true;
        float imageArea = ptToPx(pixelWidth) * ptToPx(pixelHeight);
        float stdArea = minWidth * minHeight;
        if (imageArea < stdArea) {
            z = false;
        }
        return z;
    }

    public float ptToPx(float pt) {
        return Units.ptToPx(pt, this.dpi);
    }
}
