/*
 * Runs EffectProcessor over a 2 x 2 bitmap of four fixed colours and compares the pixels before
 * and after. The presets are a six-int array, and each case changes one position while the last
 * stays 100.
 */
package app.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectProcessorTest {
    /**
     * The brightness check below skips this last colour, which is near white with only 5 steps
     * left before 255.
     */
    private static final int[] COLORS = {Color.rgb(200, 60, 30), Color.rgb(20, 120, 220), Color.rgb(90, 90, 10), Color.rgb(250, 250, 250)};

    /** The photo's pixels after the filter with the given presets. */
    private static int[] filtered(int[] presets) {
        Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        photo.setPixels(COLORS, 0, 2, 0, 0, 2, 2);
        // The filter changes the bitmap in place, and its pixels are read back afterwards.
        new EffectProcessor(presets).bitmap2EffectColor(photo);
        int[] pixels = new int[4];
        photo.getPixels(pixels, 0, 2, 0, 0, 2, 2);
        return pixels;
    }

    @Test
    public void eachPresetChangesThePixelsAsItSays() {
        // With zeros in the first five positions and 100 in the last, every pixel comes out
        // unchanged.
        assertArrayEquals(COLORS, filtered(new int[]{0, 0, 0, 0, 0, 100}));

        // A 4 in the third position turns each pixel grey, with red, green and blue equal.
        for (int p : filtered(new int[]{0, 0, 4, 0, 0, 100})) {
            assertEquals(Color.red(p), Color.green(p));
            assertEquals(Color.green(p), Color.blue(p));
        }

        // A 40 in the fourth position raises every channel of the first three colours.
        int[] brighter = filtered(new int[]{0, 0, 0, 40, 0, 100});
        for (int i = 0; i < COLORS.length - 1; i++) {
            assertTrue(Color.red(brighter[i]) > Color.red(COLORS[i]));
            assertTrue(Color.green(brighter[i]) > Color.green(COLORS[i]));
            assertTrue(Color.blue(brighter[i]) > Color.blue(COLORS[i]));
        }
    }
}
