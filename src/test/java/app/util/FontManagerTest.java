/*
 * Checks each name in the support_font_name array: supportFont must accept the name wrapped in
 * single quotes, and the shared FontManager instance must return a typeface for it.
 */
package app.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zentalin.ccfoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode sends typeface loading through the real graphics code rather than a shadow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontManagerTest {

    @Test
    public void everyOfferedFontLoadsFromItsAsset() {
        Context context = RuntimeEnvironment.getApplication();
        FontManager fonts = FontManager.getInstanse(context);

        for (String name : context.getResources().getStringArray(R.array.support_font_name)) {
            // The font name is the assertion message, so a failure names the font.
            assertTrue(name, FontManager.supportFont("'" + name + "'", context));
            assertNotNull(name, fonts.getTypeFace2(name));
        }
    }
}
