/*
 * Walks the prints editors 3010 and 3011 under Robolectric the way a user would, screen by screen.
 * The helpers newOrder, album, select, choose, orderList, edit and save each reach one screen
 * further. Robolectric does not launch started activities by itself, so next reads the intent the
 * current screen started, checks its class and builds it; results are handed back with
 * receiveResult. Screens share state through the GlobalConfig application (order, options, upload
 * list, storage id) and through files in the temp directory. StubServer answers the config, upload
 * and cart requests, and DevicePhotos supplies the albums.
 */
package com.zentalin.ilark.activities.printseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.URLSchemeBridgeActivity;
import com.zentalin.ilark.activities.WebBrowserActivity;
import com.zentalin.ilark.activities.fancy.ConfigDownAcitivity;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintOrder;
import com.zentalin.ilark.bean.PrintSpec;
import com.zentalin.ilark.sbook2.activity.Sbook2AlbumSelectorActivity;
import com.zentalin.ilark.sbook2.activity.Sbook2SubImageSelectorActivity;
import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;
import com.zentalin.ilark.views.printseditor.PrintRenderView;

import app.constants.AppSettings;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
import org.robolectric.shadows.ShadowToast;

import stubdevice.DevicePhotos;
import stubserver.StubServer;

/**
 * The photo-prints flow (editors 3010 and 3011) as a new user takes it, screen by screen, against
 * the stand-in server and the stand-in device's photos: the shop's editor link, the photo choice,
 * the options for all prints, the order list, the editor of one print, the save to the cart and
 * the reopening of a saved order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintsFlowTest {

    /**
     * Set per test in setUp. app holds the order state that the screens share.
     */
    private GlobalConfig app;
    private String server;

    @Before
    public void setUp() throws Exception {
        app = (GlobalConfig) RuntimeEnvironment.getApplication();
        StubServer.start(app);
        DevicePhotos.install(app);
        // Any trailing slash of base_url is removed so that paths can be appended as server +
        // "/..." without a doubled slash.
        server = app.getString(R.string.base_url).replaceAll("/$", "");
        // AsyncTasks run inline, so downloads and uploads finish within the click that starts
        // them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // ---- the jobs

    @Test
    public void newOrderSetsUpThePrintEditorAndOpensTheAlbums() {
        // After the config download, the application holds a PrintOrder whose default item is P1
        // and all-print options with fitting paperfull. The album grid shows the two albums
        // DevicePhotos installs.
        Sbook2AlbumSelectorActivity albums = newOrder("3010");

        PrintOrder order = app.getPrintEditorControl();
        assertNotNull(order);
        assertEquals("P1", order.getDefaultItem().getId());
        assertEquals("paperfull", app.getAllPrintOption().getFitting());
        assertEquals(2, ((GridView) albums.findViewById(R.id.albumGrid)).getCount());
    }

    @Test
    public void chosenPhotosAreCopiedAndTheSmallOneIsMarkedLowQuality() {
        Sbook2SubImageSelectorActivity photos = album(newOrder("3011"), 0);
        GridView grid = photos.findViewById(R.id.gridview);
        // Row 0 is skipped. Each later cell must show the low-quality marker exactly when its
        // photo path ends in IMG_0003.jpg, and the path serves as the failure message.
        for (int row = 1; row < grid.getCount(); row++) {
            String path = ((DatedImageItem) grid.getItemAtPosition(row)).getImageSrcPath();
            int marker = grid.getChildAt(row).findViewById(R.id.qualityLowView).getVisibility();
            assertEquals(path, path.endsWith("IMG_0003.jpg"), marker == View.VISIBLE);
        }

        // Confirming with nothing selected shows a toast and starts no screen.
        photos.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals("사진을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(photos).getNextStartedActivity());

        // Rows 1 to 3 give three upload-list entries keyed by source. Each must exist as its copy
        // name in the temp directory.
        PrintsOptionActivity options = choose(photos, 1, 2, 3);
        assertEquals(3, app.getUploadImageList().size());
        for (String source : app.getUploadImageList().keySet()) {
            String copy = app.getUploadImageList().get(source).getCopyFileName();
            assertTrue(copy, new File(AppSettings.getInstance(app).getAbsolute_dir_temp(), copy).exists());
        }
        assertNotNull(options);
    }

    @Test
    public void optionsForAllPrintsApplyToEveryPrintOfTheList() {
        PrintsOptionActivity options = choose(album(newOrder("3010"), 0), 1, 2, 3);
        ((Spinner) options.findViewById(R.id.printspecSpiner)).setSelection(1);
        options.findViewById(R.id.btn_imagefull).performClick();
        options.findViewById(R.id.btn_border).performClick();
        options.findViewById(R.id.btn_add_print_count).performClick();
        idle();
        // Next applies these options to every print: the count label shows 3 and each PrintSpec
        // carries the same values.
        options.findViewById(R.id.actionNext).performClick();
        PrintsSelectListActivity list = next(options, PrintsSelectListActivity.class);

        assertEquals("3", ((TextView) list.findViewById(R.id.toolbar_title_selectCnt)).getText().toString());
        for (PrintSpec print : list.printEditorControl.getChildEditorStructures()) {
            assertEquals("5X7", print.getType());
            assertEquals("imagefull", print.getFitting());
            assertTrue(print.isBorder());
            assertEquals(2, print.getCount());
        }
        // next already took the list's intent, so null here means the options screen started only
        // one activity.
        assertNull(shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void orderListRemovesAddsAppliesAllOptionsAndMovesOn() {
        PrintsSelectListActivity list = orderList("3010", 1, 2);
        GridView grid = list.findViewById(R.id.gridview);

        // Removing row 1 and confirming leaves one print, and its photo also leaves the upload
        // list.
        tapDeleteIcon(grid.getChildAt(1).findViewById(R.id.imageView));
        dialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, grid.getCount());
        assertEquals(1, app.getUploadImageList().size());

        // The add flow opens the albums and then the photos. Confirming photo row 3 finishes the
        // album screen. Robolectric delivers no result between screens built separately, so the
        // album screen's result code is handed to the list with receiveResult.
        list.findViewById(R.id.btn_addPicture).performClick();
        Sbook2AlbumSelectorActivity albums = next(list, Sbook2AlbumSelectorActivity.class);
        Sbook2SubImageSelectorActivity photos = next(albums, Sbook2SubImageSelectorActivity.class);
        select(photos, 3);
        photos.findViewById(R.id.confirm).performClick();
        idle();
        assertTrue(albums.isFinishing());
        shadowOf(list).receiveResult(new Intent(list, Sbook2AlbumSelectorActivity.class), shadowOf(albums).getResultCode(), null);
        idle();
        assertEquals(2, grid.getCount());
        assertEquals("2", ((TextView) list.findViewById(R.id.toolbar_title_selectCnt)).getText().toString());

        list.findViewById(R.id.btn_all_option).performClick();
        PrintsOptionActivity options = next(list, PrintsOptionActivity.class);
        ((Spinner) options.findViewById(R.id.printspecSpiner)).setSelection(2);
        idle();
        options.findViewById(R.id.actionNext).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        shadowOf(list).receiveResult(new Intent(list, PrintsOptionActivity.class), shadowOf(options).getResultCode(), null);
        idle();
        // The chosen spec does not reach every print the same way. A print whose source is
        // narrower than 1000 px must end at 4X6, and the others at 8X10.
        for (PrintSpec print : list.printEditorControl.getChildEditorStructures()) {
            boolean small = print.getPrintsEditorStructure().getSource_width() < 1000;
            assertEquals(small ? "4X6" : "8X10", print.getType());
        }

        // With prints left, next opens the upload screen.
        list.findViewById(R.id.actionNext).performClick();
        next(list, PrintsUploadActivity.class);
    }

    @Test
    public void nextWithNoPhotoLeftAsksForOne() {
        PrintsSelectListActivity list = orderList("3010", 1);
        // The only print is deleted, so next must show the emptyImage message and start nothing.
        tapDeleteIcon(((GridView) list.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.imageView));
        dialog(AlertDialog.BUTTON_POSITIVE);

        list.findViewById(R.id.actionNext).performClick();
        idle();

        assertEquals(app.getString(R.string.emptyImage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void editOnePrintChangesItsSpecOptionsAndTrim() {
        PrintsSelectListActivity list = orderList("3010", 1, 2);
        PrintSpec first = list.printEditorControl.getChildEditorStructures().get(0);
        PrintSpec second = list.printEditorControl.getChildEditorStructures().get(1);
        // edit taps row 0, so the editor opens on page 1 of 2.
        PrintsImageEditorActivity editor = edit(list, 0);

        assertEquals("1", ((TextView) editor.findViewById(R.id.currentPageLabel)).getText().toString());
        assertEquals("2", ((TextView) editor.findViewById(R.id.maxPageLabel)).getText().toString());
        Spinner spinner = editor.findViewById(R.id.spinner);
        // A down event reaches the spinner before the selection is set, as in a user's tap.
        touch(spinner, MotionEvent.ACTION_DOWN, 1, 1);
        spinner.setSelection(1);
        idle();
        editor.findViewById(R.id.btn_border).performClick();
        editor.findViewById(R.id.btn_add_print_count).performClick();
        ViewGroup preview = editor.findViewById(R.id.imageviewContainer);
        PrintRenderView view = (PrintRenderView) preview.getChildAt(0);
        // The left plus top of the trim rectangle gives one number for its corner. Dragging from
        // the centre by minus the view's width and height must lower it.
        float corner = view.getPrintsRenderer().getmTrimRect().left + view.getPrintsRenderer().getmTrimRect().top;
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, -view.getWidth(), -view.getHeight());
        assertTrue(view.getPrintsRenderer().getmTrimRect().left + view.getPrintsRenderer().getmTrimRect().top < corner);

        // btn_next moves this editor to page 2, where the border is removed from the second print.
        editor.findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals("2", ((TextView) editor.findViewById(R.id.currentPageLabel)).getText().toString());
        editor.findViewById(R.id.btn_noneborder).performClick();
        // Confirm returns RESULT_OK and keeps the changes from both pages: 5X7, border, 2 copies
        // and a trim on the first print, and no border on the second.
        editor.findViewById(R.id.actionConfirm).performClick();
        idle();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("5X7", first.getType());
        assertTrue(first.isBorder());
        assertEquals(2, first.getCount());
        assertTrue(first.isTrim());
        assertFalse(second.isBorder());

        // Back from a second editor drops the border tapped there.
        PrintsImageEditorActivity again = edit(list, 1);
        again.findViewById(R.id.btn_border).performClick();
        again.onBackPressed();
        idle();
        assertFalse(second.isBorder());
    }

    @Test
    public void aSwipeOverAPrintOfTheOrderListOpensNothing() {
        PrintsSelectListActivity list = orderList("3010", 1);
        PrintRenderView preview = ((GridView) list.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.imageView);
        // The drag starts at 90% of the preview's height and moves up by 60% of it, a swipe rather
        // than the tap that edit makes. The list must start no editor.
        drag(preview, preview.getWidth() / 2f, preview.getHeight() * 0.9f, 0, -preview.getHeight() * 0.6f);
        idle();

        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void backFromASpecChangeKeepsTheTrimOfAnEditedPrint() {
        PrintsSelectListActivity list = orderList("3010", 1);
        PrintSpec print = list.printEditorControl.getChildEditorStructures().get(0);
        PrintsImageEditorActivity editor = edit(list, 0);
        PrintRenderView view = (PrintRenderView) ((ViewGroup) editor.findViewById(R.id.imageviewContainer)).getChildAt(0);
        // Dragging toward the bottom right and confirming stores a trim centre with x + y above 0.
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth(), view.getHeight());
        editor.findViewById(R.id.actionConfirm).performClick();
        idle();
        int x = print.getCenterTrim_X();
        int y = print.getCenterTrim_Y();
        assertTrue(x + y > 0);

        PrintsImageEditorActivity again = edit(list, 0);
        Spinner spinner = again.findViewById(R.id.spinner);
        touch(spinner, MotionEvent.ACTION_DOWN, 1, 1);
        spinner.setSelection(1);
        idle();
        // A spec change is written to the PrintSpec at once, so it reads 5X7 before any confirm.
        assertEquals("5X7", print.getType());
        // Back restores the earlier spec, 4X6, and leaves the saved trim centre unchanged.
        again.onBackPressed();
        idle();

        assertEquals("4X6", print.getType());
        assertEquals(x, print.getCenterTrim_X());
        assertEquals(y, print.getCenterTrim_Y());
    }

    @Test
    public void saveUploadsEachPhotoAndTheCartPageListsTheOrder() throws Exception {
        // The cart page served by StubServer must list the new storage id as a link, followed by
        // the editor, the product and the copy count.
        String sid = save(orderList("3011", 1, 2, 3));

        String cart = read(server + "/shop/cart.html");
        assertTrue(cart, cart.contains(sid + "</a> editor 3011, product P3011, 3 copies"));
        String print = read(server + "/cart/files/" + sid + "/print.xml");
        // split yields one more part than there are "<image " tags, for example 4 parts for 3
        // images, hence the minus 1.
        assertEquals(3, print.split("<image ").length - 1);
    }

    @Test
    public void aServerErrorOnASaveStepIsShownWithARetry() {
        PrintsSelectListActivity list = orderList("3010", 1);
        // setCdate points the saveCartStartup step at /cart/uploadcartimage, which makes that step
        // fail.
        app.getConfigXML30Obj().getStorage().getUrls().get("saveCartStartup").setCdate(server + "/cart/uploadcartimage");
        list.findViewById(R.id.actionNext).performClick();
        PrintsUploadActivity upload = next(list, PrintsUploadActivity.class);
        upload.findViewById(R.id.btn_startUpload).performClick();
        idle();
        // Confirming the save question starts the failing step.
        dialog(AlertDialog.BUTTON_POSITIVE);

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // The error dialog shows resCode : -1 and offers the retry label on its negative button,
        // and no screen is started.
        assertTrue(shadowOf(error).getMessage().toString().contains("resCode : -1"));
        assertEquals("재시도", error.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertNull(shadowOf(upload).getNextStartedActivity());
    }

    @Test
    public void aSavedOrderReopensWithItsPhotosAndOptions() throws Exception {
        String sid = save(orderList("3010", 1, 2));

        // An openwork link with the saved storage id skips the splash and the albums and opens the
        // order list directly.
        Uri link = Uri.parse("ccfoto://openwork?editortype=3010&configurl=" + Uri.encode(server + "/editor/config/3010.xml")
                + "&storageid=" + sid);
        Activity bridge = Robolectric.buildActivity(URLSchemeBridgeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        PrintsSelectListActivity list = next(bridge, PrintsSelectListActivity.class);

        // Both prints come back with spec 4X6, and each thumbnail is present on disk.
        assertEquals(2, list.printEditorControl.getChildEditorStructures().size());
        for (PrintSpec print : list.printEditorControl.getChildEditorStructures()) {
            assertEquals("4X6", print.getType());
            assertTrue(new File(print.getPrintsEditorStructure().getThumbnailLocalPath(AppSettings.getInstance(app))).exists());
        }
    }

    // ---- the user's way there

    /** J1: the shop's link to a new order, the splash that loads the config, the album screen. */
    private Sbook2AlbumSelectorActivity newOrder(String editor) {
        // newwork with an empty storageid. The config URL is encoded into a single parameter.
        Uri link = Uri.parse("ccfoto://newwork?editortype=" + editor + "&configurl="
                + Uri.encode(server + "/editor/config/" + editor + ".xml") + "&storageid=");
        // The bridge starts the config splash, which starts the album screen after its download.
        Activity bridge = Robolectric.buildActivity(URLSchemeBridgeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        ConfigDownAcitivity splash = next(bridge, ConfigDownAcitivity.class);
        return next(splash, Sbook2AlbumSelectorActivity.class);
    }

    private Intent clickAlbum(Sbook2AlbumSelectorActivity albums, int row) {
        GridView grid = albums.findViewById(R.id.albumGrid);
        // performItemClick takes the child view, the position and the id, and row is used for
        // both.
        grid.performItemClick(grid.getChildAt(row), row, row);
        idle();
        // Returns the intent the album tap started, without building it.
        return shadowOf(albums).getNextStartedActivity();
    }

    private Sbook2SubImageSelectorActivity album(Sbook2AlbumSelectorActivity albums, int row) {
        // Builds the photo picker from that intent, then idles so its photos load.
        Sbook2SubImageSelectorActivity photos = Robolectric.buildActivity(Sbook2SubImageSelectorActivity.class, clickAlbum(albums, row)).setup().get();
        idle();
        return photos;
    }

    private void select(Sbook2SubImageSelectorActivity photos, int... rows) {
        GridView grid = photos.findViewById(R.id.gridview);
        for (int row : rows) {
            // Idling after each tap finishes the selection's posted work before the next tap.
            grid.performItemClick(grid.getChildAt(row), row, row);
            idle();
        }
    }

    /** J2: the photos of the given rows, then the check mark that copies them. */
    private PrintsOptionActivity choose(Sbook2SubImageSelectorActivity photos, int... rows) {
        select(photos, rows);
        photos.findViewById(R.id.confirm).performClick();
        return next(photos, PrintsOptionActivity.class);
    }

    /** J3 with the config's options. */
    private PrintsSelectListActivity orderList(String editor, int... rows) {
        // Starts from album 0 and keeps the options exactly as the config gives them.
        PrintsOptionActivity options = choose(album(newOrder(editor), 0), rows);
        options.findViewById(R.id.actionNext).performClick();
        return next(options, PrintsSelectListActivity.class);
    }

    private PrintsImageEditorActivity edit(PrintsSelectListActivity list, int row) {
        PrintRenderView preview = ((GridView) list.findViewById(R.id.gridview)).getChildAt(row).findViewById(R.id.imageView);
        // A down and an up at the horizontal centre, 60% of the way down, form the tap that opens
        // the editor.
        touch(preview, MotionEvent.ACTION_DOWN, preview.getWidth() / 2f, preview.getHeight() * 0.6f);
        touch(preview, MotionEvent.ACTION_UP, preview.getWidth() / 2f, preview.getHeight() * 0.6f);
        return next(list, PrintsImageEditorActivity.class);
    }

    /** J6: next, the save confirmation, the save; gives the storage id the cart page lists. */
    private String save(PrintsSelectListActivity list) {
        list.findViewById(R.id.actionNext).performClick();
        PrintsUploadActivity upload = next(list, PrintsUploadActivity.class);
        upload.findViewById(R.id.btn_startUpload).performClick();
        idle();
        dialog(AlertDialog.BUTTON_POSITIVE);
        // The first dialog confirms the save. After the uploads, save_complete appears. The
        // storage id is read before this dialog's button is pressed, because pressing it opens the
        // cart.
        assertEquals(app.getString(R.string.save_complete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String sid = app.getStoraegeID();
        dialog(AlertDialog.BUTTON_POSITIVE);
        Intent cart = shadowOf(upload).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(WebBrowserActivity.INTENT_VALUE_CART, cart.getStringExtra(WebBrowserActivity.INTENT_KEY));
        return sid;
    }

    // ---- the host

    private static void idle() {
        // Runs every task posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the Activity that {@code from} started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Idles first so the start has happened. getNextStartedActivity removes the intent it
        // returns, so each started screen is built once and later calls see only newer starts.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume on the new screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void dialog(int button) {
        // Acts only on the newest AlertDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state. After dispatch, recycle
        // returns the event to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Ten equal moves, then the up at the end point. For example, dx = -360 gives x - 36, x -
        // 72 and so on down to x - 360.
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Taps the delete icon of a preview, found where its renderer says it is. */
    private static void tapDeleteIcon(PrintRenderView preview) {
        // Scans every 4th pixel, row by row, and taps the first point the renderer reports as its
        // delete icon. If there is no hit, it throws.
        for (int y = 0; y < preview.getHeight(); y += 4) {
            for (int x = 0; x < preview.getWidth(); x += 4) {
                if (preview.getPrintsRenderer().isDeleteIconArea(x, y)) {
                    touch(preview, MotionEvent.ACTION_DOWN, x, y);
                    touch(preview, MotionEvent.ACTION_UP, x, y);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no delete icon on the preview");
    }

    private static String read(String url) throws Exception {
        // Reads the whole response body as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
