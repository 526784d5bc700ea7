/*
 * Checks that removeUnicodeIcon, given the application context, strips the two symbol characters
 * from mixed text while Hangul, the space and the digit stay.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmoticonFilterTest {

    @Test
    public void symbolsAreTakenOutOfTypedText() {
        assertEquals("사진 1", EmoticonFilter.removeUnicodeIcon("사진★ 1\u263A", RuntimeEnvironment.getApplication()));
    }
}
