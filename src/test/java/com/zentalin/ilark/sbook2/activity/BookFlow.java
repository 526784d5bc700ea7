package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.zentalin.ilark.bean.GlobalConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.connection.ConnectionManager;
import stubdevice.DevicePhotos;
import stubdevice.Surfaces;
import stubdevice.Touch;
import stubserver.StubServer;

/**
 * The host's part for the photo-book tests, as the start command plays it: the stand-in server and
 * device, the shop's editor links, each Activity the app starts (results handed back), and the
 * user's clicks and touches.
 */
public class BookFlow {

    public final GlobalConfig app = (GlobalConfig) RuntimeEnvironment.getApplication();
    public final String server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private int rounds;

    public BookFlow() throws Exception {
        StubServer.start(app);
        DevicePhotos.install(app);
        ConnectionManager.initConnectionInfo(app.getPackageName(), app);
        String base = app.getString(com.zentalin.ccfoto.R.string.base_url);
        server = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** The shop's link to an editor: newwork, or openwork of a saved storage id. */
    public String link(String command, String editor, String storageId) {
        return "ccfoto://" + command + "?editortype=" + editor + "&configurl="
                + Uri.encode(server + "/editor/config/" + editor + ".xml") + "&storageid=" + storageId;
    }

    /** Follows an editor link from the shop's page. */
    public void open(String link) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName()), -1);
        settle();
    }

    /** Starts an Activity by its class name, as `am start` would. */
    public void start(String name) {
        start(new Intent().setClassName(app, name), -1);
        settle();
    }

    /** New work of an editor, up to the screen that shows once the editor is loaded. */
    public void newWork(String editor, Class<? extends Activity> until) {
        open(link("newwork", editor, ""));
        until(() -> top().getClass() == until);
    }

    /** New work of a photo book (3050, 3051), its theme chosen, up to the albums. */
    public void newBook(String editor) {
        newWork(editor, ThemeSelectActivity.class);
        tap(view("themePager"), 0.5f, 0.5f);
        click("rightBtn");
        until(() -> top() instanceof Sbook2AlbumSelectorActivity);
    }

    /** Chooses the first album's photos, confirming low quality, and goes on to the editor, its guide on top. */
    public void choosePhotos() {
        item("albumGrid", 0);
        until(() -> ((AdapterView<?>) view("gridview")).getCount() > 0);
        item("gridview", 0);
        while (dialog() != null && view("yes") != null) {
            click("yes");
        }
        click("confirm");
        if (dialog() != null) {
            click("rightBtn");
        }
        until(() -> top() instanceof Sbook2EditActivity && view("closeContainer").isShown());
    }

    /** True once every screen of the app has closed. */
    public boolean closed() {
        return stack.isEmpty();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A view of the dialog on top, else of the top screen, by its id name. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View found = dialog() != null ? dialog().findViewById(id) : null;
        return (T) (found != null ? found : top().findViewById(id));
    }

    public void click(String name) {
        assertTrue(name + " can't be clicked", view(name).performClick());
        settle();
    }

    /** Clicks row N of a list or grid once it has that many. */
    public void item(String name, int position) {
        until(() -> ((AdapterView<?>) view(name)).getCount() > position);
        AdapterView<?> list = view(name);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Touches a view at X,Y, fractions of its width and height. */
    public void tap(View view, float x, float y) {
        Touch.tap(view, x, y);
        settle();
    }

    /** What a view shows, drawn as the screen draws it. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /** The share of a bitmap's pixels close to a colour. */
    public static double share(Bitmap bitmap, int color) {
        int near = 0;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            int d = Math.abs((pixel >> 16 & 0xff) - (color >> 16 & 0xff)) + Math.abs((pixel >> 8 & 0xff) - (color >> 8 & 0xff))
                    + Math.abs((pixel & 0xff) - (color & 0xff));
            near += d < 60 ? 1 : 0;
        }
        return near / (double) pixels.length;
    }

    /** Lets the app run until it has been quiet for a moment. */
    public void settle() {
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 10; round++) {
            quiet = step() ? 0 : quiet + 1;
        }
    }

    /** Lets the app run until a condition holds. */
    public void until(BooleanSupplier condition) {
        for (int round = 0; round < 400 && !condition.getAsBoolean(); round++) {
            step();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app didn't get there; on screen: " + (stack.isEmpty() ? "nothing" : top().getClass().getSimpleName()));
        }
        settle();
    }

    private boolean step() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (++rounds % 4 == 0 && !stack.isEmpty() && top().getWindow().getDecorView().getWidth() > 0) {
            draw(top().getWindow().getDecorView()); // a frame of the display, which moves scrolls on
        }
        boolean acted = !stack.isEmpty() && Surfaces.give(top().getWindow().getDecorView());
        ShadowActivity.IntentForResult started = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
        if (started != null) {
            shadowOf(app).getNextStartedActivity();
            start(started.intent, started.requestCode);
            acted = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> entry = stack.get(i);
            if (entry.get().isFinishing() || entry.get().isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                int requestCode = requestCodes.remove(i);
                stack.remove(i);
                ShadowActivity shadow = shadowOf(entry.get());
                if (!entry.get().isDestroyed()) {
                    entry.pause().stop().destroy();
                }
                if (requestCode >= 0 && i > 0) {
                    shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                acted = true;
            }
        }
        return acted;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (int i = 0; i < stack.size() - 1; i++) {
                if (stack.get(i).get().getClass().getName().equals(name)) {
                    stack.get(stack.size() - 1).pause().stop();
                    stack.add(stack.remove(i));
                    requestCodes.add(requestCodes.remove(i));
                    stack.get(stack.size() - 1).restart().newIntent(intent).resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent);
            stack.add(controller);
            requestCodes.add(requestCode);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
