/*
 * Runs AppStartActivity against StubServer. setUp launches it as the launcher would, and
 * answerConsent walks the permission overlay and feeds the permission result back. The tests then
 * check the push-token service, the version check and the move to WebBrowserActivity. AsyncTasks
 * run inline and the main looper only moves when idled by hand, so each step's effects appear only
 * after an idle call. The update tests call ConnectionManager.initConnectionInfo and UpdateChecker
 * directly, reaching the version check without the consent flow.
 */
package com.zentalin.ilark.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.push.RegistrationIntentService;

import java.time.Duration;

import app.connection.ConnectionManager;
import app.update.UpdateChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start screen as a new user meets it: the consent overlay, the permission request, the push
 * token, the blue-app login and the update check against the stand-in server, then the web shell.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {
    private Application app;
    private AppStartActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start(app);
        // Running AsyncTask work on the calling thread makes each network task finish before the
        // next line, so one looper idle shows its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A device has an id; LoginTask sends it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c2a9b8e7f60");
        // The launcher intent gives the activity the same start it gets from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(AppStartActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Agrees on the overlay and answers the permission request it makes. */
    private void answerConsent(int grant) {
        View overlay = activity.findViewById(R.id.showPermissionAlert);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(activity.getString(R.string.permissionDialogTitle), ((TextView) overlay.findViewById(R.id.title)).getText().toString());
        activity.findViewById(R.id.rightBtn).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // The click on rightBtn is what makes the permission request, and request code 1234 is
        // passed back to onRequestPermissionsResult below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1234, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant);
        // The shadow application must also hold the permissions, so that any later permission
        // check agrees with the granted results.
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // Drains whatever activity start is queued so far, so later checks see only starts that
        // follow the permission answer.
        shadowOf(activity).getNextStartedActivity();
        // The result is handed to the activity directly, with every requested permission set to
        // the same answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentThenPushTokenLoginAndUpdateCheckOpenTheWebShell() throws Exception {
        answerConsent(PackageManager.PERMISSION_GRANTED);

        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // Until the token arrives nothing is started, so the browser cannot open before
        // registration.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // create() then startCommand(0, 1) runs the intent service with no flags and start id 1.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // The token comes from the service's own thread; the browser opens 2 s after the update check.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            // Each pass sleeps 20 ms of real time for the service's thread and moves the looper
            // clock 100 ms. A hundred passes therefore cover 10 s of looper time, well past the 2
            // s wait.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertFalse(RegistrationIntentService.getPUSHTOKEN().isEmpty());
        // No alert dialog means the version check found nothing to report.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionSendsToTheAppSettingsAndCloses() {
        answerConsent(PackageManager.PERMISSION_DENIED);

        // A refusal opens this app's details page in the system settings.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("권한"));
        assertTrue(activity.isFinishing());
        // No service was started, so push registration is skipped when permission is refused.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        // The version name is set below the one StubServer answers with, so the check finds an
        // update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0.0";
        // initConnectionInfo fills in the connection info, including the version server URL that
        // the check requests.
        ConnectionManager.initConnectionInfo(app.getPackageName(), activity);
        new UpdateChecker(activity).runAppUpdateCheckTask();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_required), shadowOf(dialog).getMessage().toString());
        // The negative button is not shown, so this dialog offers no way to skip the update.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFivePartVersionNameIsComparedOnItsFirstFourParts() throws Exception {
        // The fifth part is left out of the comparison, so this name raises no update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0.0.1";
        ConnectionManager.initConnectionInfo(app.getPackageName(), activity);
        new UpdateChecker(activity).runAppUpdateCheckTask();
        // Three seconds covers the 2 s wait before the browser opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServerErrorOnTheVersionCheckOffersARetry() throws Exception {
        ConnectionManager.initConnectionInfo(app.getPackageName(), activity);
        String versionUrl = ConnectionManager.getmConnectionInfo().getmVersionServerUrl();
        // Appending /none makes the version request fail on the server, which raises the error
        // dialog.
        ConnectionManager.getmConnectionInfo().setmVersionServerUrl(versionUrl + "/none");
        new UpdateChecker(activity).runAppUpdateCheckTask();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("서버 처리 오류", shadowOf(error).getTitle().toString());
        // The URL is restored before the retry is pressed so that the retried check succeeds;
        // restoring it afterwards would leave the retry failing again.
        ConnectionManager.getmConnectionInfo().setmVersionServerUrl(versionUrl);
        // In this dialog the negative button is the retry.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(WebBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
