/*
 * Drives WebBrowserActivity under Robolectric, acting either as the user through the views or as
 * the page through the web view's shadow and the bridge object the activity registered. Calls from
 * the page go through fromPage, which runs them on a separate thread and then drains the main
 * looper. Whatever UI work they posted has therefore happened before the asserts run. The shadows
 * record loaded URLs, reload and back calls, started intents and the latest dialogs, and the tests
 * read them back. setUp starts StubServer and initialises ConnectionManager before the activity is
 * created.
 */
package com.zentalin.ilark.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.StopTodayPopupPrefs;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.push.RegistrationIntentService;
import com.zentalin.ilark.views.IlarkWebView;

import java.io.File;
import java.io.FileOutputStream;

import app.bridge.WebAppInterface;
import app.connection.ConnectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * The web shop shell: its toolbar, the page's answers through the bridge (called from the page's
 * own thread), back, the event popup and file input.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {
    /**
     * JUnit makes a new instance for each test, so these are set afresh in setUp.
     */
    private Application app;
    private WebBrowserActivity shell;
    private IlarkWebView webView;
    private WebAppInterface bridge;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start(app);
        // AsyncTask work runs inline on the calling thread, so a task's result is in place when
        // the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ConnectionManager.initConnectionInfo(app.getPackageName(), app);
        // setup() takes the activity through create, start and resume, so the home page load has
        // already been issued when a test begins.
        shell = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        webView = (IlarkWebView) shell.findViewById(R.id.baseWebView);
        // This is the object the activity registered under the JavaScript name "android". Tests
        // call it directly instead of evaluating script.
        bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    private ShadowWebView page() {
        return shadowOf(webView);
    }

    /** Runs a call as the page makes it, on the web view's JavaBridge thread, then lets the UI run. */
    private void fromPage(Runnable call) throws InterruptedException {
        // The thread is named like the one web views use for bridge calls. join waits for the call
        // to finish, and the idle afterwards runs whatever it posted to the main thread.
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeLoadsAndTheToolbarGoesHomeToTheCartReloadsAndAsksForTheMenu() {
        // Without an extra the shell opens main_url. Both btnCart and btn_cart lead to cart_url,
        // and btnMain leads back home.
        assertEquals(app.getString(R.string.main_url), page().getLastLoadedUrl());
        shell.findViewById(R.id.btnCart).performClick();
        assertEquals(app.getString(R.string.cart_url), page().getLastLoadedUrl());
        shell.findViewById(R.id.btnMain).performClick();
        assertEquals(app.getString(R.string.main_url), page().getLastLoadedUrl());
        shell.findViewById(R.id.btn_cart).performClick();
        assertEquals(app.getString(R.string.cart_url), page().getLastLoadedUrl());
        shell.findViewById(R.id.btnRefresh).performClick();
        // Refresh reloads instead of loading a URL, so the test counts reload calls, here exactly
        // 1.
        assertEquals(1, page().getReloadInvocations());
        shell.findViewById(R.id.actionMenu).performClick();
        // The menu button asks the page to show its own menu by loading a javascript: URL.
        assertEquals("javascript:showMenu()", page().getLastLoadedUrl());

        // INTENT_VALUE_CART under INTENT_KEY makes a new shell open on the cart page instead of
        // home.
        Intent cart = new Intent(app, WebBrowserActivity.class).putExtra(WebBrowserActivity.INTENT_KEY, WebBrowserActivity.INTENT_VALUE_CART);
        WebBrowserActivity cartShell = Robolectric.buildActivity(WebBrowserActivity.class, cart).setup().get();
        assertEquals(app.getString(R.string.cart_url), shadowOf((IlarkWebView) cartShell.findViewById(R.id.baseWebView)).getLastLoadedUrl());
    }

    @Test
    public void thePageGivesTheCartBadgeTitleAndProgress() throws Exception {
        // When a page finishes, the shell asks it for its title by loading
        // javascript:getPageTitle(). The page's answer comes back through the bridge.
        page().getWebViewClient().onPageFinished(webView, app.getString(R.string.main_url));
        assertEquals("javascript:getPageTitle()", page().getLastLoadedUrl());

        fromPage(() -> {
            // The set... and onReceive... pairs both update the toolbar, and each is checked once
            // here.
            bridge.setCartCount("3");
            bridge.setPageTitle("Cart");
        });
        assertEquals(View.VISIBLE, shell.findViewById(R.id.cart_num_view_container).getVisibility());
        assertEquals("3", ((TextView) shell.findViewById(R.id.cart_num_view)).getText().toString());
        assertEquals("Cart", ((TextView) shell.findViewById(R.id.toolbar_title)).getText().toString());
        // The count is also kept on the GlobalConfig application, parsed from the string "3" to
        // the int 3.
        assertEquals(3, ((GlobalConfig) app).getCartCount());
        fromPage(() -> {
            bridge.onReceiveCartCount("0");
            bridge.onReceivePageTitle("Home");
        });
        // A count of "0" hides the badge as INVISIBLE, which keeps its space, not GONE.
        assertEquals(View.INVISIBLE, shell.findViewById(R.id.cart_num_view_container).getVisibility());
        assertEquals("Home", ((TextView) shell.findViewById(R.id.toolbar_title)).getText().toString());

        ProgressBar progress = (ProgressBar) shell.findViewById(R.id.web_progress);
        // Below 100 the bar shows the value and stays visible. At 100 it becomes GONE.
        page().getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        page().getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void backGoesBackOrAtTheExitPageAsksToClose() {
        // Two history entries give the web view somewhere to go back to. Back on the cart page
        // therefore calls goBack once instead of leaving.
        page().pushEntryToHistory(app.getString(R.string.main_url));
        page().pushEntryToHistory(app.getString(R.string.cart_url));
        webView.loadUrl(app.getString(R.string.cart_url));
        shell.onBackPressed();
        assertEquals(1, page().getGoBackInvocations());

        // On backpress_exit_app_url, back is not passed to the web view. The shell shows the
        // exit_msg dialog, and its positive button finishes the activity.
        webView.loadUrl(app.getString(R.string.backpress_exit_app_url));
        shell.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.exit_msg), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the click's work run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shell.isFinishing());
    }

    @Test
    public void eachBridgeMethodDoesWhatItsNameSays() throws Exception {
        // Fixes the secure ANDROID_ID so that getDeviceId has a known value to compare.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c2a9b8e7f60");
        // Answers are gathered into this array on the bridge thread and compared after the join,
        // because a failed assert on another thread would not fail the test.
        final Object[] answers = new Object[6];
        fromPage(() -> {
            answers[0] = bridge.getAndroidOSVersion();
            answers[1] = bridge.getAppVersion();
            answers[2] = bridge.getAppVersionCode();
            answers[3] = bridge.getDeviceId();
            answers[4] = bridge.getPushToken();
            answers[5] = bridge.retTest();
            bridge.setWebViewLandscapeMode(true);
            bridge.toolbarVisibility(false);
            bridge.openFile(app.getString(R.string.base_url) + "guide/manual.pdf");
            bridge.showDialog("Notice", "Delivery is late", "OK");
        });
        assertArrayEquals(new Object[]{Build.VERSION.SDK_INT, "1.0.0.0", 1, "5d1f0c2a9b8e7f60",
                RegistrationIntentService.getPUSHTOKEN(), "abcde"}, answers);
        // Landscape mode true leaves the orientation to the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, shell.getRequestedOrientation());
        assertEquals(View.GONE, shell.findViewById(R.id.toolbar_webbrower).getVisibility());
        // openFile with a .pdf URL starts an ACTION_VIEW intent typed application/pdf.
        Intent file = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals("application/pdf", file.getType());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Delivery is late", shadowOf(dialog).getMessage().toString());

        // showToolbar makes the toolbar visible again after toolbarVisibility(false).
        fromPage(() -> bridge.showToolbar());
        assertEquals(View.VISIBLE, shell.findViewById(R.id.toolbar_webbrower).getVisibility());
    }

    @Test
    public void goPopupOpensTheEventPopupUntilItIsStoppedForToday() throws Exception {
        // Clears the stop-for-today flag so the first goPopup is not suppressed.
        StopTodayPopupPrefs.getInstanse(app).putStopTodayPopup(false, "");
        String url = app.getString(R.string.base_url) + "shop/popup.html";
        fromPage(() -> bridge.goPopup(url));
        Intent opened = shadowOf(shell).getNextStartedActivity();
        // The started intent is built into WebPopupActivity, which must load exactly the URL the
        // page passed.
        WebPopupActivity popup = Robolectric.buildActivity(WebPopupActivity.class, opened).setup().get();
        assertEquals(url, shadowOf((IlarkWebView) popup.findViewById(R.id.ilarkWebView)).getLastLoadedUrl());

        // Ticking stop-for-today and then closing records the flag, so the second goPopup starts
        // no activity.
        popup.findViewById(R.id.checkBox_stopShowToday).performClick();
        popup.findViewById(R.id.btn_close).performClick();
        assertTrue(popup.isFinishing());
        fromPage(() -> bridge.goPopup(url));
        assertNull(shadowOf(shell).getNextStartedActivity());
    }

    @Test
    public void aFileInputOpensTheChooserAndTheFallbackUploadsThePick() throws Exception {
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // The callback ignores what it receives. The test checks only the started chooser and the
        // later upload.
        page().getWebChromeClient().onShowFileChooser(webView, (ValueCallback<Uri[]>) uris -> { }, params);
        // The chooser is started for a result with request code 20000.
        assertEquals(20000, shadowOf(shell).getNextStartedActivityForResult().requestCode);
        // A real 4 x 4 PNG in the cache directory gives the upload a decodable image file to send.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        // The pick is delivered under request code 10002, not the chooser's 20000. This is the
        // route the test name calls the fallback, and it uploads the file.
        shadowOf(shell).callOnActivityResult(10002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        String reply = page().getLastLoadedUrl();
        // The reply reaches the page as a javascript:onFileUploaded("...") call. Its escaped
        // argument holds result code="0" and the name upload.png, which differs from the local
        // photo.png.
        assertTrue(reply, reply.startsWith("javascript:onFileUploaded(\"") && reply.contains("result code=\\\"0\\\"") && reply.contains("upload.png"));
    }
}
