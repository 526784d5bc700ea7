/*
 * Runs the app's start-up tasks against the server that StubServer starts, and checks the result
 * each task reports to the start screen as "task:result". Tasks run on the calling thread and the
 * main looper is drained, so each run returns only after its result is recorded. The host
 * activity, connection info and a fixed Android ID are set before each test. The last case drives
 * the event popup from WebBrowserActivity instead.
 */
package app.startup.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.AppStartActivity;
import com.zentalin.ilark.activities.WebBrowserActivity;
import com.zentalin.ilark.activities.WebPopupActivity;
import com.zentalin.ilark.activities.display.StopTodayPopupPrefs;

import java.util.ArrayList;
import java.util.List;

import app.connection.ConnectionInfo;
import app.connection.ConnectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * The start-up tasks of the com.zentalin.jumbo and com.example.eventshop builds, each against the
 * stand-in server at the event_api_host setting.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTasksTest {

    /** The start screen, with the task results it is handed written down. */
    public static class Host extends AppStartActivity {
        /**
         * Results are kept in the order the tasks report them. The list lives as long as the host,
         * so several runs in one test add up.
         */
        final List<String> results = new ArrayList<>();

        @Override
        public void taskResult(int task, int result) {
            results.add(task + ":" + result);
        }
    }

    private Application app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start(app);
        // AsyncTask work runs at once on the calling thread rather than on a background executor,
        // so execute() finishes the background step before it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Gives the device a fixed Android ID before any task runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c2a9b8e7f60");
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Builds the connection info for this package with the host. It needs the host to exist
        // first, and ServerAddressTask later changes this same info.
        ConnectionManager.initConnectionInfo(app.getPackageName(), host);
    }

    private List<String> run(android.os.AsyncTask<Void, Void, Integer> task) {
        task.execute();
        // Drains the main looper so the task's post-execute step runs and hands its result to the
        // host.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the host's own list, which holds every result of this test so far.
        return host.results;
    }

    @Test
    public void deviceInfoIsRegistered() {
        // Task 111 reports 0 after it runs with the token.
        assertEquals("[111:0]", run(new DeviceInfoTask(host, "token-1")).toString());
    }

    @Test
    public void versionInfoGivesTheUpdateLevel() {
        assertEquals("[112:0]", run(new VersionCheckTask(host)).toString());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0.0";
        assertEquals("[112:0, 112:2]", run(new VersionCheckTask(host)).toString());
    }

    @Test
    public void serverAddressRewritesHomeAndCart() {
        ConnectionInfo info = ConnectionManager.getmConnectionInfo();
        // ServerAddressTask rewrites the home and cart URLs in the shared ConnectionInfo, so the
        // same object is read afterwards.
        assertEquals("[113:0]", run(new ServerAddressTask(host, info, "jumbo")).toString());
        String server = app.getString(R.string.event_api_host);
        assertEquals(server + "/main/?app_check_val=APP_CHECK_VALUE", info.getmHomeUrl());
        assertEquals(server + "/mypage/cart?app_method=", info.getmCartUrl());
    }

    @Test
    public void eventInfoOpensTheEventPopup() {
        // With the stop-today preference set to false, the event task goes on to open its popup.
        StopTodayPopupPrefs.getInstanse(app).putStopTodayPopup(false, "");
        WebBrowserActivity shell = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        shell.runEventInfoTask();
        shadowOf(Looper.getMainLooper()).idle();

        Intent popup = shadowOf(shell).getNextStartedActivity();
        assertEquals(WebPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The popup URL is base_url with shop/popup.html appended directly.
        assertEquals(app.getString(R.string.base_url) + "shop/popup.html", popup.getStringExtra(WebBrowserActivity.INTENT_KEY_URL));
    }
}
