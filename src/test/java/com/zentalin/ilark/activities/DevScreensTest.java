/*
 * Starts each developer screen from an intent that names its class, first checking that the
 * manifest resolves it. Each test then exercises one behaviour: the menu's hiding controls and
 * browser button, the mask renderer's drawing, the effect button, push registration, and the Kakao
 * signup-to-login hand-off. The draw helper renders a view off screen at a fixed size so that
 * pixels can be compared.
 */
package com.zentalin.ilark.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.push.PushTestActivity;
import com.zentalin.ilark.activities.test.KakaoLoginActivity;
import com.zentalin.ilark.activities.test.KakaoSignupActivity;
import com.zentalin.ilark.push.RegistrationIntentService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The developer screens, which nothing in the app starts: each is started by its class name, as
 * `am start` would, and does its job.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts a screen by its name; the manifest must declare it. */
    private <T extends Activity> T start(Class<T> screen) {
        Intent byName = new Intent().setClassName(app, screen.getName());
        // resolveActivity returns null when the manifest has no matching entry, so this fails with
        // the class name before the screen is built.
        assertNotNull(screen.getName(), app.getPackageManager().resolveActivity(byName, 0));
        T activity = Robolectric.buildActivity(screen, byName).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Measuring with EXACTLY specs and laying out at 0,0 gives the view the full w by h before it
     * draws into the bitmap; without these steps it would have zero size.
     */
    private static Bitmap draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void devMenuHidesItsButtonsShowsThemOnATapAndOpensTheWebShop() {
        StartActivity menu = start(StartActivity.class);
        View controls = menu.findViewById(R.id.fullscreen_content_controls);
        // After 500 ms the controls have moved down, so a positive translationY means they are
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(controls.getTranslationY() > 0);

        menu.findViewById(R.id.fullscreen_content).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A tap on the content brings the controls back to translation 0.
        assertEquals(0f, controls.getTranslationY(), 0f);

        menu.findViewById(R.id.go_basebrowser).performClick();
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void maskRendererDrawsThePictureOnlyInsideTheMask() {
        TestActivity screen = start(TestActivity.class);
        Bitmap drawn = draw(screen.findViewById(R.id.maskRenderer), 300, 300);
        Bitmap picture = BitmapFactory.decodeResource(app.getResources(), R.drawable.ppp);
        // The centre of the drawn view matches a pixel of the ppp picture, so the picture shows
        // inside the mask.
        assertEquals(picture.getPixel(32, 32), drawn.getPixel(150, 150));
        // A corner pixel stays fully transparent, so nothing is drawn outside the mask.
        assertEquals(0, Color.alpha(drawn.getPixel(2, 2)));

        // The sbook2 TestActivity shares the simple name, hence the full class name; it only has
        // to start without finishing.
        com.zentalin.ilark.sbook2.activity.TestActivity other = start(com.zentalin.ilark.sbook2.activity.TestActivity.class);
        assertFalse(other.isFinishing());
    }

    @Test
    public void effectButtonFiltersTheDrawnPhoto() {
        NDKTestActivity screen = start(NDKTestActivity.class);
        // The effect view is the first child of mainLayout, and its centre pixel is sampled before
        // and after the button is pressed.
        View effectView = ((ViewGroup) screen.findViewById(R.id.mainLayout)).getChildAt(0);
        int before = draw(effectView, 64, 64).getPixel(32, 32);

        screen.findViewById(R.id.btnEffectColor).performClick();
        // A changed centre pixel shows that the filter was applied to what the view draws.
        assertNotEquals(before, draw(effectView, 64, 64).getPixel(32, 32));
    }

    @Test
    public void pushRegistrationShowsTheToken() throws Exception {
        PushTestActivity screen = start(PushTestActivity.class);
        Button register = screen.findViewById(R.id.registrationButton);
        register.performClick();

        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // The button turns disabled once the token is shown. Each pass sleeps 20 ms for the
        // service's thread and then runs queued main-looper work, for up to 100 passes.
        for (int i = 0; i < 100 && register.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView info = screen.findViewById(R.id.informationTextView);
        assertFalse(register.isEnabled());
        assertFalse(RegistrationIntentService.getPUSHTOKEN().isEmpty());
        // The information view shows the same token that the service holds.
        assertEquals(RegistrationIntentService.getPUSHTOKEN(), info.getText().toString());
    }

    @Test
    public void kakaoSignupSendsToTheLoginScreenWhichSignsIn() {
        KakaoSignupActivity signup = start(KakaoSignupActivity.class);
        // Not yet signed in, the signup screen starts the login screen at once and finishes.
        Intent login = shadowOf(signup).getNextStartedActivity();
        assertEquals(KakaoLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(signup.isFinishing());
        // The login screen finishes as soon as it is set up, and that completes the sign-in.
        assertTrue(Robolectric.buildActivity(KakaoLoginActivity.class, login).setup().get().isFinishing());

        // Signed in now, the profile request succeeds and still leads to the login screen.
        signup = start(KakaoSignupActivity.class);
        login = shadowOf(signup).getNextStartedActivity();
        assertEquals(KakaoLoginActivity.class.getName(), login.getComponent().getClassName());
        // This second route starts the login screen without FLAG_ACTIVITY_NO_ANIMATION.
        assertEquals(0, login.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
}
