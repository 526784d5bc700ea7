package com.zentalin.ilark.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.fancy.ConfigDownAcitivity;
import com.zentalin.ilark.activities.printseditor.PrintsSelectListActivity;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.Sbook2ConfigLoaderActivity;
import com.zentalin.ilark.views.IlarkWebView;

import app.connection.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop's editor links, as the web view hands them on (ACTION_VIEW). */
@RunWith(RobolectricTestRunner.class)
public class URLSchemeBridgeActivityTest {
    /**
     * The application is the GlobalConfig the bridge writes the editor number, newwork flag and
     * config URL into. These values carry over between calls, so each one is checked right after
     * its link.
     */
    private final GlobalConfig app = (GlobalConfig) RuntimeEnvironment.getApplication();

    private URLSchemeBridgeActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity picks the target from the manifest's intent filters, so this fails if
        // the link is routed elsewhere.
        assertEquals(URLSchemeBridgeActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(URLSchemeBridgeActivity.class, view).setup().get();
    }

    private String next(String command, String editorType) {
        URLSchemeBridgeActivity bridge = open("ccfoto://" + command + "?editortype=" + editorType
                + "&configurl=http%3A%2F%2F127.0.0.1%3A18080%2Feditor%2Fconfig%2F" + editorType + ".xml&storageid=S1");
        assertTrue(bridge.isFinishing());
        assertEquals(editorType, app.getEditorNum());
        // Only the newwork command sets the flag; openwork leaves it false.
        assertEquals(command.equals("newwork"), app.isNewwork());
        assertEquals("http://127.0.0.1:18080/editor/config/" + editorType + ".xml", app.getConfigXMLUrl());
        return shadowOf(bridge).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachEditorTypeOpensItsScreen() {
        // Types 3010 and 3011 go to ConfigDownAcitivity for newwork and to
        // PrintsSelectListActivity for openwork.
        assertEquals(ConfigDownAcitivity.class.getName(), next("newwork", "3010"));
        assertEquals(ConfigDownAcitivity.class.getName(), next("newwork", "3011"));
        assertEquals(PrintsSelectListActivity.class.getName(), next("openwork", "3010"));
        assertEquals(PrintsSelectListActivity.class.getName(), next("openwork", "3011"));
        for (String book : new String[]{"3030", "3041", "3050", "3051"}) {
            // The four book types go to Sbook2ConfigLoaderActivity for both commands.
            assertEquals(Sbook2ConfigLoaderActivity.class.getName(), next("newwork", book));
            assertEquals(Sbook2ConfigLoaderActivity.class.getName(), next("openwork", book));
        }
    }

    @Test
    public void anUnsupportedEditorShowsItsMessageAndCloses() {
        // Type 3099 maps to no editor; the empty configurl and storageid are still given as
        // parameters.
        URLSchemeBridgeActivity bridge = open("ccfoto://newwork?editortype=3099&configurl=&storageid=");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.notSupportEditor), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the dialog's positive button and idling closes the bridge.
        assertTrue(bridge.isFinishing());
    }

    @Test
    public void gopageLoadsThePageInTheLiveShellAndClosesThePopup() {
        ConnectionManager.initConnectionInfo(app.getPackageName(), app);
        WebBrowserActivity shell = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        String popupUrl = app.getString(R.string.base_url) + "shop/popup.html";
        WebPopupActivity popup = Robolectric.buildActivity(WebPopupActivity.class,
                new Intent(app, WebPopupActivity.class).putExtra(WebBrowserActivity.INTENT_KEY_URL, popupUrl)).setup().get();

        String page = app.getString(R.string.cart_url);
        // The page URL is encoded so that its slashes and query survive as the single url
        // parameter.
        URLSchemeBridgeActivity bridge = open("ccfoto://gopage?url=" + Uri.encode(page));

        // The page lands in the web view of the shell built above rather than in a new activity,
        // and the popup on top of it is closed.
        assertEquals(page, shadowOf((IlarkWebView) shell.findViewById(R.id.baseWebView)).getLastLoadedUrl());
        assertTrue(popup.isFinishing());
        assertTrue(bridge.isFinishing());
    }
}
