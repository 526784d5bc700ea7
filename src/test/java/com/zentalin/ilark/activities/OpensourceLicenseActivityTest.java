/*
 * Starts OpensourceLicenseActivity, runs pending main-looper work, and checks that its text view
 * names OkHttp and the Apache License, Version 2.0.
 */
package com.zentalin.ilark.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zentalin.ccfoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpensourceLicenseActivityTest {

    @Test
    public void showsTheLicenceText() {
        OpensourceLicenseActivity activity = Robolectric.buildActivity(OpensourceLicenseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String text = ((TextView) activity.findViewById(R.id.textView)).getText().toString();
        // The whole text is the assertion message, so a failure prints what was shown.
        assertTrue(text, text.contains("OkHttp") && text.contains("Apache License, Version 2.0"));
    }
}
