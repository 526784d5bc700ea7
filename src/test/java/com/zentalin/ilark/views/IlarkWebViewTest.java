/*
 * Calls IlarkWebView's client directly on a view built over a plain Activity and reads the intents
 * Robolectric records, checking which URLs the view loads itself and which become app intents.
 */
package com.zentalin.ilark.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IlarkWebViewTest {
    private Activity activity;
    private IlarkWebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new IlarkWebView(activity, null);
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void eachKindOfLinkGoesWhereItShould() {
        // Web pages return false so the view loads them itself, and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/shop/item.html"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1/shop/cart.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String editorLink = "ccfoto://newwork?editortype=3010&configurl=http%3A%2F%2F127.0.0.1%2Fconfig.xml&storageid=7";
        // A ccfoto link is taken by the app: true, and a VIEW intent carrying exactly that link.
        assertTrue(client.shouldOverrideUrlLoading(webView, editorLink));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, editor.getAction());
        assertEquals(Uri.parse(editorLink), editor.getData());

        assertTrue(client.shouldOverrideUrlLoading(webView,
                "intent:#Intent;component=com.zentalin.ccfoto/com.zentalin.ilark.activities.OpensourceLicenseActivity;end"));
        // An intent: URI that names a component still starts something, but the started intent has
        // no component.
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());

        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://newwork?editortype=3010#Intent;scheme=ccfoto;end"));
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("ccfoto://newwork?editortype=3010"), bridge.getData());
        assertEquals("com.zentalin.ilark.activities.URLSchemeBridgeActivity",
                activity.getPackageManager().resolveActivity(bridge, 0).activityInfo.name);
    }

    @Test
    public void anIspLinkWithNoAppToTakeItAsksToInstallTheIspApp() {
        // With checkActivities on, starting an intent no activity resolves fails as on a device,
        // so the client must fall back to its dialog.
        shadowOf(activity.getApplication()).checkActivities(true);

        assertTrue(client.shouldOverrideUrlLoading(webView, "ispmobile://TID=A0001"));

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("ISP"));
    }
}
