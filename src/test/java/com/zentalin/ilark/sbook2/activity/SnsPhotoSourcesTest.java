/*
 * Drives the app through Robolectric from a ccfoto newwork link to the album screen's external tab
 * and through each external photo source, against the server StubServer starts for each test. Each
 * step builds the next activity from the intent the last one started (next), idling the main
 * looper between steps so posted work and inline AsyncTasks finish. Photo screens are polled with
 * waitFor because their loads answer from other threads. The Instagram token and the Facebook
 * access token are static state shared across tests, which logOut clears after each one. The last
 * test drives the book editor with BookFlow through to the cart and reads the saved book back from
 * the server.
 */
package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.URLSchemeBridgeActivity;
import com.zentalin.ilark.activities.fancy.ConfigDownAcitivity;
import com.zentalin.ilark.activities.printseditor.PrintsOptionActivity;
import com.zentalin.ilark.activities.printseditor.PrintsSelectListActivity;
import com.zentalin.ilark.activities.test.KakaoLoginActivity;
import com.zentalin.ilark.bean.EditorStructure;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;
import com.zentalin.ilark.sbook2.view.InstagramLoginView;

import app.instagram.InstagramManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * The photo sources of the album screen's external tab as a new user takes them, against the
 * stand-in server and the sign-in stand-ins: Facebook, KakaoStory, Instagram and the web album
 * each log in where they ask, list the server's photos newest first under day headers with their
 * thumbnails downloaded, and a chosen photo goes into the print order or the book, as a link to its
 * original.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SnsPhotoSourcesTest {

    /** What each source lists of the server's photos for a print order, which leaves PNGs out. */
    private static final List<String> LISTED = Arrays.asList(
            "2025.12.03", "blue_square.jpg", "red_circle.jpg", "2025.12.02", "green_triangle.jpg");

    /**
     * The Robolectric application cast to the app's GlobalConfig, so tests can read the print and
     * book editor state it holds.
     */
    private GlobalConfig app;
    /**
     * The base_url resource without a trailing slash; expected links are built as server +
     * "/photos/...", so a kept slash would double it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        app = (GlobalConfig) RuntimeEnvironment.getApplication();
        StubServer.start(app);
        // For example, a base_url ending in "/api/" becomes ".../api".
        server = app.getString(R.string.base_url).replaceAll("/$", "");
    }

    /** The Instagram manager and the Facebook token outlive a test's application: the next test's user is new. */
    @After
    public void logOut() {
        InstagramManager.getInstance(app).saveAccessToken(null);
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void facebookLogsInAndAChosenPhotoIsPrintedFromItsLink() {
        // Row 0 goes straight to the photo screen with location 102 in its intent, since open
        // asserts the intent names the photo screen and no login activity comes first.
        Sbook2SubImageSelectorActivity photos = open(tapSource(newOrder("3010"), 0), 102);
        assertListed(photos);

        // Row 1 of the grid is the first photo after the 2025.12.03 header, blue_square.jpg in
        // LISTED, so the print's source is that photo's link.
        EditorStructure print = choose(photos, 1);
        assertEquals("link", print.getSource_location());
        assertEquals(server + "/photos/family/blue_square.jpg", print.getSource());
        // The print carries a size of 240 wide by 320 high along with the link.
        assertEquals(240, print.getSource_width());
        assertEquals(320, print.getSource_height());
    }

    @Test
    public void kakaoStoryAsksForTheLoginFirstThenListsTheStories() {
        Sbook2AlbumSelectorActivity albums = newOrder("3010");
        // The first tap, with no login yet, starts the login activity instead of the photo screen.
        Intent login = tapSource(albums, 1);
        assertEquals(KakaoLoginActivity.class.getName(), login.getComponent().getClassName());
        // Built from the tap's intent, the login finishes itself during setup, and the second tap
        // of the same row then reaches the photo screen.
        assertTrue(Robolectric.buildActivity(KakaoLoginActivity.class, login).setup().get().isFinishing());

        Sbook2SubImageSelectorActivity photos = open(tapSource(albums, 1), 101);
        assertListed(photos);
        // Row 4 is green_triangle.jpg under the 2025.12.02 header; this source's link carries
        // width and height query parameters, unlike the other sources' links.
        assertEquals(server + "/photos/travel/green_triangle.jpg?width=320&height=240", choose(photos, 4).getSource());
    }

    @Test
    public void instagramLogsInOnItsPageAndPagesThroughTheRecentPhotos() throws Exception {
        Sbook2AlbumSelectorActivity albums = newOrder("3010");
        Intent started = tapSource(albums, 2);
        // Robolectric records started intents without starting them, so the login activity is
        // built by hand from the intent.
        InstaLoginActivity login = Robolectric.buildActivity(InstaLoginActivity.class, started).setup().get();
        allow(login);
        // The login's result is handed back to the album screen as an activity result, and the
        // photo screen it starts is read from there rather than through tapSource's dialog.
        shadowOf(albums).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        Sbook2SubImageSelectorActivity photos = open(shadowOf(albums).getNextStartedActivity(), 103);
        assertListed(photos);
        // Row 2 is red_circle.jpg, the second photo under 2025.12.03.
        assertEquals(server + "/photos/family/red_circle.jpg", choose(photos, 2).getSource());
    }

    @Test
    public void theWebAlbumIsASourceWhereTheConfigTurnsItOn() {
        // With config 3010 the external tab has three sources; config 3011 adds the web album as a
        // fourth row, index 3.
        assertEquals(3, ((ListView) external(newOrder("3010")).findViewById(R.id.externalImageList)).getCount());

        Sbook2AlbumSelectorActivity albums = newOrder("3011");
        ListView sources = external(albums).findViewById(R.id.externalImageList);
        // Checking row 3's label text makes sure the row really is the web album and not another
        // source at that index.
        assertEquals("웹 앨범", ((TextView) sources.getChildAt(3).findViewById(R.id.outterLabel)).getText().toString());
        Sbook2SubImageSelectorActivity photos = open(tapSource(albums, 3), 200);
        assertListed(photos);
        assertEquals(server + "/photos/travel/green_triangle.jpg", choose(photos, 4).getSource());
    }

    @Test
    public void aCancelledOrRefusedInstagramLoginLeavesNoPhotos() {
        Sbook2AlbumSelectorActivity albums = newOrder("3010");
        Intent started = tapSource(albums, 2);
        InstaLoginActivity login = Robolectric.buildActivity(InstaLoginActivity.class, started).setup().get();
        // Going back on the login page cancels it; the result handed back must start nothing and
        // leave no token saved.
        login.onBackPressed();
        shadowOf(albums).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
        assertNull(shadowOf(albums).getNextStartedActivity());
        assertFalse(InstagramManager.getInstance(app).isLogin());

        // A saved token counts as logged in, so row 2 goes straight to the photo screen; the
        // server rejects this token, so the load ends in an error dialog and an empty grid.
        InstagramManager.getInstance(app).saveAccessToken("expired");
        Sbook2SubImageSelectorActivity photos = open(tapSource(albums, 2), 103);
        assertEquals("[오류] invalid access_token", shadowOf(error()).getMessage().toString());
        assertEquals(0, ((GridView) photos.findViewById(R.id.gridview)).getCount());
    }

    @Test
    public void aWebAlbumPhotoGoesInTheBookAndIsSavedAsALinkToItsOriginal() throws Exception {
        // Book editor 3051, driven by view id names: external tab, web album row 3, its confirm,
        // photo row 1 (blue_square.jpg), then the dialogs' buttons and the editor's next step.
        BookFlow flow = new BookFlow();
        flow.newBook("3051");
        flow.click("tabExternal");
        flow.item("externalImageList", 3);
        flow.click("rightBtn");
        flow.item("gridview", 1);
        flow.click("yes");
        flow.click("confirm");
        flow.click("rightBtn");
        // The editor loads off the main thread, so until polls for the edit screen with its close
        // button shown.
        flow.until(() -> flow.top() instanceof Sbook2EditActivity && flow.view("closeContainer").isShown());
        // The first frame of the first page holds the chosen photo as a link, not a downloaded
        // copy.
        assertEquals("link", app.getBookControl().getAllEditDataStructres().get(0).getImageFrameList().get(0).getImage().getLocation());

        flow.click("closeContainer");
        flow.click("goCart");
        flow.click("rightBtn");
        flow.until(() -> flow.dialog() != null && "장바구니에 저장되었습니다.".contentEquals(((TextView) flow.view("title")).getText()));
        // The cart page names each saved book by storageid; the loop keeps the last match found,
        // taken as the book just saved.
        Matcher saved = Pattern.compile("storageid=(\\w+)").matcher(read(server + "/shop/cart.html"));
        String newest = null;
        while (saved.find()) {
            newest = saved.group(1);
        }
        // The saved book's XML must name the photo by link, with the server's thumb path as
        // preview and its photos path as src.
        String book = read(server + "/cart/files/" + newest + "/belrarel.xml");
        assertTrue(book, book.contains("location=\"link\" preview=\"" + server + "/thumb/family/blue_square.jpg\""));
        assertTrue(book, book.contains("src=\"" + server + "/photos/family/blue_square.jpg\""));
    }

    // ---- the user's way there

    /** The shop's link to a new print order, the splash that loads its config, the album screen. */
    private Sbook2AlbumSelectorActivity newOrder(String editor) {
        // AsyncTasks run inline on the calling thread, so the splash's config download and the
        // screens' tasks finish within idle() without a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The config URL is encoded as one query value, and the empty storageid marks a new work.
        Uri link = Uri.parse("ccfoto://newwork?editortype=" + editor + "&configurl="
                + Uri.encode(server + "/editor/config/" + editor + ".xml") + "&storageid=");
        Activity bridge = Robolectric.buildActivity(URLSchemeBridgeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // The bridge starts the config download screen, which in turn starts the album screen.
        return next(next(bridge, ConfigDownAcitivity.class), Sbook2AlbumSelectorActivity.class);
    }

    private static Sbook2AlbumSelectorActivity external(Sbook2AlbumSelectorActivity albums) {
        albums.findViewById(R.id.tabExternal).performClick();
        idle();
        return albums;
    }

    /** A source of the external tab and the dialog's confirm; gives what that starts. */
    private static Intent tapSource(Sbook2AlbumSelectorActivity albums, int row) {
        ListView sources = external(albums).findViewById(R.id.externalImageList);
        // performItemClick uses the row's child view, so the row must be laid out; the source's
        // dialog then opens and its rightBtn confirms it.
        sources.performItemClick(sources.getChildAt(row), row, row);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
        idle();
        // Null when the tap started nothing.
        return shadowOf(albums).getNextStartedActivity();
    }

    /** The photo screen of a source; waits until it has loaded. */
    private static Sbook2SubImageSelectorActivity open(Intent intent, int location) {
        assertNotNull(intent);
        assertEquals(Sbook2SubImageSelectorActivity.class.getName(), intent.getComponent().getClassName());
        // The location extra tells which source the photo screen is for; a missing extra reads as
        // 0, which matches no expected value.
        assertEquals(location, intent.getIntExtra(Sbook2AlbumSelectorActivity.INTENT_KEY_LOCATION, 0));
        Sbook2SubImageSelectorActivity photos = Robolectric.buildActivity(Sbook2SubImageSelectorActivity.class, intent).setup().get();
        GridView grid = photos.findViewById(R.id.gridview);
        // Ends when the grid has rows or an error dialog is up, so a failed load also ends the
        // wait.
        waitFor(() -> grid.getCount() > 0 || error() != null);
        return photos;
    }

    /** The message the app shows over the photo screen, if any. */
    private static AlertDialog error() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A progress dialog is the loading indicator, not a message, so it counts as no error.
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    /** The Allow link of Instagram's login page, followed as the page's web view would. */
    private static void allow(InstaLoginActivity login) throws Exception {
        InstagramLoginView page = login.findViewById(R.id.instagramLoginView);
        // The web view doesn't render here, so the last URL it loaded is fetched directly and its
        // first href taken as the Allow link.
        String html = read(shadowOf(page).getLastLoadedUrl());
        Matcher allow = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, allow.find());
        // "&amp;" in the attribute is unescaped as a browser would; the client must report that it
        // handled the link itself (true).
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, allow.group(1).replace("&amp;", "&")));
    }

    /** The grid, a day header as "yyyy.MM.dd" and a photo as its thumbnail's name, each thumbnail on the device. */
    private static void assertListed(Sbook2SubImageSelectorActivity photos) {
        GridView grid = photos.findViewById(R.id.gridview);
        List<String> listed = new ArrayList<>();
        for (int row = 0; row < grid.getCount(); row++) {
            DatedImageItem item = (DatedImageItem) grid.getItemAtPosition(row);
            // A header row gives e.g. "2025.12.03"; the match with LISTED holds only if getMm and
            // getDd give two digits.
            if (item.isDateColumn()) {
                listed.add(item.getYear() + "." + item.getMm() + "." + item.getDd());
            } else {
                // Each photo's thumbnail must already be downloaded to a file on the device.
                assertTrue(item.getImageSrcPath(), new File(item.getImageSrcPath()).exists());
                listed.add(new File(item.getImageSrcPath()).getName());
            }
        }
        assertEquals(LISTED, listed);
    }

    /** The photo of a row, the check mark and the options; gives that photo's print of the order. */
    private EditorStructure choose(Sbook2SubImageSelectorActivity photos, int row) {
        GridView grid = photos.findViewById(R.id.gridview);
        // Tapping a photo checks it; confirm opens the print options, whose next action opens the
        // print list.
        grid.performItemClick(grid.getChildAt(row), row, row);
        idle();
        photos.findViewById(R.id.confirm).performClick();
        PrintsOptionActivity options = next(photos, PrintsOptionActivity.class);
        options.findViewById(R.id.actionNext).performClick();
        next(options, PrintsSelectListActivity.class);
        // Exactly one print exists, so get(0) is the chosen photo's.
        assertEquals(1, app.getPrintEditorControl().getChildEditorStructures().size());
        return app.getPrintEditorControl().getChildEditorStructures().get(0).getPrintsEditorStructure();
    }

    // ---- the host

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds: the SDK stand-ins answer from threads of their own. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 25 ms, about 5 seconds, before failing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs what the last answer posted before the final check.
        idle();
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Each step asserts what was started, so a screen that starts something else fails here,
        // naming the screen it came from.
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
