package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files and resources; null when they can't be decoded.
 */
public class BitmapDecoder {

    public static Bitmap decodeFile(String path) {
        return path != null ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the image at least
     * maxWidth x maxHeight, so it fits that box with little memory to spare.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= Math.max(1, maxWidth)
                && options.outHeight / (sampleSize * 2) >= Math.max(1, maxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }
}
