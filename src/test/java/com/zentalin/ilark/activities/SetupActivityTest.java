/*
 * Reaches SetupActivity the way a user does, through StartActivity's go_start button. It then
 * checks the version label, the stored push switch, logging in and out of three accounts against
 * StubServer, and the licence button. The follow helper walks the login screens. Their results
 * reach the settings screen only when the test passes them back, or pauses and resumes the screen
 * through the kept controller.
 */
package com.zentalin.ilark.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.test.KakaoLoginActivity;
import com.zentalin.ilark.activities.test.KakaoSignupActivity;
import com.zentalin.ilark.sbook2.activity.InstaLoginActivity;
import com.zentalin.ilark.sbook2.view.InstagramLoginView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.instagram.InstagramManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * Settings, reached by StartActivity's settings button: version, push switch, the Kakao, Facebook
 * and Instagram accounts through the stand-ins, and the licence screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private Application app;
    /**
     * The controller is kept so a test can pause and resume the settings screen, which is when the
     * Kakao label is refreshed.
     */
    private ActivityController<SetupActivity> controller;
    private SetupActivity setup;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start(app);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.go_start).performClick();
        // SetupActivity is built from the intent StartActivity actually started, so any extras
        // StartActivity adds reach it.
        controller = Robolectric.buildActivity(SetupActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        setup = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) setup.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next activity the given screen has started, checks it is the expected class, and
     * sets it up with that same intent, so a chain of screens can be walked one step at a time.
     */
    private Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void showsTheVersionAndKeepsThePushSwitch() {
        // The label shows the app's version name.
        assertEquals("1.0.0.0", text(R.id.tv_versionLabel));
        Switch push = (Switch) setup.findViewById(R.id.pushSwitch);
        assertTrue(push.isChecked());
        push.performClick();
        // Turning the switch off writes false to AppConfig at once.
        assertFalse(new AppConfig(app).isReceivePush());

        // A fresh SetupActivity reads the stored value, so its switch starts off.
        SetupActivity again = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.pushSwitch)).isChecked());
    }

    @Test
    public void kakaoLogsInAndOut() {
        setup.findViewById(R.id.kakaologinContainer).performClick();
        Activity signup = follow(setup, KakaoSignupActivity.class);
        Activity login = follow(signup, KakaoLoginActivity.class);
        assertTrue(login.isFinishing());
        // The label changes only after the pause and resume, when the screen reads the login state
        // again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.kakao_stub_nickname), text(R.id.kakaologinText));

        // A second tap while signed in logs out, and the label goes back to the link text.
        setup.findViewById(R.id.kakaologinContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.kakao_link), text(R.id.kakaologinText));
    }

    @Test
    public void facebookLogsInAndOut() throws Exception {
        setup.findViewById(R.id.facebookLoginContainer).performClick();
        // The Graph request for the user's name runs on a thread of its own.
        for (int i = 0; i < 100 && text(R.id.facebookloginText).equals(app.getString(R.string.facebook_link)); i++) {
            // Up to 100 waits of 50 ms, stopping once the label no longer shows the link text.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.facebook_stub_user_name), text(R.id.facebookloginText));

        setup.findViewById(R.id.facebookLoginContainer).performClick();
        // Logging out updates the label at once, with no wait.
        assertEquals(app.getString(R.string.facebook_link), text(R.id.facebookloginText));
    }

    @Test
    public void instagramLogsInOnItsPageAndOut() throws Exception {
        setup.findViewById(R.id.instaloginContainer).performClick();
        Intent started = shadowOf(setup).getNextStartedActivity();
        InstaLoginActivity login = (InstaLoginActivity) Robolectric.buildActivity(InstaLoginActivity.class, started).setup().get();
        InstagramLoginView page = (InstagramLoginView) login.findViewById(R.id.instagramLoginView);
        String loginPage;
        // The login view's last loaded URL is fetched over HTTP to read the login page that
        // StubServer serves.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            loginPage = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The first href on that page is the link that allows the login.
        Matcher allow = Pattern.compile("href=\"([^\"]+)\"").matcher(loginPage);
        assertTrue(loginPage, allow.find());
        // The page writes & as &amp;. Once unescaped, the link goes to the WebViewClient as if it
        // had been tapped, and true means the client handled the URL itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allow.group(1).replace("&amp;", "&")));
        assertTrue(login.isFinishing());
        // The login screen's result code and intent are delivered to the settings screen by hand.
        shadowOf(setup).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.instagram_stub_user_name), text(R.id.instaloginText));

        setup.findViewById(R.id.instaloginContainer).performClick();
        assertEquals(app.getString(R.string.insta_link), text(R.id.instaloginText));
        // InstagramManager also reports the account as logged out.
        assertFalse(InstagramManager.getInstance(app).isLogin());
    }

    @Test
    public void theLicenceButtonOpensTheLicenceScreen() {
        setup.findViewById(R.id.btnOpensourceLicense).performClick();
        assertEquals(OpensourceLicenseActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}
