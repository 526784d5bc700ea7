package app.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Holds the bitmaps the app gives back until the screen that drew them closes (clearMemory), and
 * then recycles them. A bitmap given back may still be drawn by a renderer (BitmapCache gives back
 * the bitmaps of a page whose renderers live on), so none is ever handed out again: getBitmap
 * always makes a new, clear one. Past the size set by initialize, the oldest given-back bitmap is
 * left to the garbage collector instead.
 */
public class BitmapPool {
    private static int maxBytes = Integer.MAX_VALUE;
    private static final ArrayList<Bitmap> released = new ArrayList<Bitmap>();
    private static long releasedBytes = 0;

    public static synchronized void initialize(int bytes) {
        maxBytes = bytes;
    }

    public static Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
    }

    public static synchronized void putBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || released.contains(bitmap)) {
            return;
        }
        released.add(bitmap);
        releasedBytes += bitmap.getAllocationByteCount();
        while (releasedBytes > maxBytes && released.size() > 0) {
            releasedBytes -= released.remove(0).getAllocationByteCount();
        }
    }

    public static synchronized void clearMemory() {
        for (Bitmap bitmap : released) {
            bitmap.recycle();
        }
        released.clear();
        releasedBytes = 0;
    }
}
