/*
 * Checks that BitmapPool never hands out again a bitmap returned with putBitmap while it may still
 * be drawn. It also checks that clearMemory recycles such returned bitmaps but not the ones
 * currently handed out. Native graphics mode makes the pixel reads reflect real drawing.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapPoolTest {

    @Test
    public void bitmapGivenBackWhileDrawnIsNotHandedOutAgain() {
        BitmapPool.initialize(10485760);
        Bitmap drawn = BitmapPool.getBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.RED);
        // BitmapCache.remove gives a page's bitmap back while the page's renderer still draws it.
        BitmapPool.putBitmap(drawn);

        // The same size and config is requested again. The pool must give a new transparent
        // bitmap, while the returned one keeps its red pixels and stays unrecycled.
        Bitmap next = BitmapPool.getBitmap(20, 20, Bitmap.Config.ARGB_8888);
        assertNotSame(drawn, next);
        assertEquals(Color.TRANSPARENT, next.getPixel(5, 5));
        assertEquals(Color.RED, drawn.getPixel(5, 5));
        assertFalse(drawn.isRecycled());

        // When the screen closes, the bitmaps given back are freed.
        BitmapPool.clearMemory();
        assertTrue(drawn.isRecycled());
        assertFalse(next.isRecycled());
    }
}
