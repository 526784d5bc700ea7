/*
 * Drives the app's Activities and Services through Robolectric controllers and keeps its own back
 * stack of Entry records, whose last element is the screen in front. run launches the app, then
 * for each step calls perform, then settle, then show. settle is the only place where the app's
 * side effects reach that stack: in each round it polls Robolectric's shadows for permission
 * requests, service starts, Activity starts and finished Activities, and acts on each of them.
 * Steps look for their views, web view and bridge in the top Entry's window and the showing
 * dialog, so every step depends on the stack that the previous settle left behind.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubdevice.DevicePhotos;
import stubdevice.Surfaces;
import stubdevice.Touch;
import stubserver.StubServer;

/**
 * The start: runs the app under Robolectric (the host) as a user would, against the stand-in server
 * and the stand-in device's photos. It launches the launcher Activity from getLaunchIntentForPackage,
 * grants the permissions the app asks for (or refuses them with -Dpermissions=deny), starts each
 * Activity and Service the app starts (bringing a running one to the front for REORDER_TO_FRONT), hands
 * results back to the Activity that asked for them, and
 * takes the steps given in -Dsteps, separated by ';':
 * <pre>
 *   click:ID | click:text=TEXT      click a view by its id name (ID/N: the N-th shown one), or the first view showing TEXT
 *   longclick:ID                    long-click a view
 *   touch:ID,X,Y | touch:ID,X,Y,X2,Y2  tap a view at X,Y (fractions of its width and height), or drag to X2,Y2
 *   item:ID,N                       click row N of a list, grid or recycler view; pick row N of a spinner
 *   longitem:ID,N                   long-press row N of a list or grid
 *   pinch:ID,FACTOR                 spread two fingers apart (FACTOR > 1) or together on a view
 *   type:ID=TEXT                    type TEXT into a text field
 *   dialog:positive|negative|neutral  press a button of the dialog on top
 *   link:URL | link:N               follow a link as the web page would (the web view's client gets it);
 *                                   N: the page's N-th link, as the screen lists them
 *   bridge:METHOD(ARG,...)          call a method of the page's JavaScript bridge as the page's script would
 *   back                            press back
 *   push:TITLE,MESSAGE              deliver a push message
 *   notification                    tap the newest notification
 *   start:CLASS                     start an Activity by its class name, as `am start` would
 *   wait:SECONDS                    let the app run for that long
 * </pre>
 * After the launch and after each step it prints the screen (Activity, dialog, view tree with ids and
 * texts, a page's links and text) and saves it as a PNG under target/screens.
 * <p>
 * Run: {@code mvn -q test -Dtest=Start -Dsteps="link:ccfoto://newwork?...;click:confirm"}. Not part of the
 * test suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    /** An Activity on the back stack, with the intent and request code it was started with. */
    private static class Entry {
        /**
         * Moves the Activity through its lifecycle; activity() reads the Activity instance from
         * it.
         */
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * A value of -1 means the Activity was not started for a result; finishActivities delivers
         * a result only when the code is 0 or more.
         */
        final int requestCode;
        /**
         * The Entry that receives the result; it is null for starts made through the application
         * and after a CLEAR_TOP start.
         */
        final Entry caller;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Entry caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * Ordered like a device's back stack; top() reads the last element, which is the Activity in
     * front.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the same request, so each request answered is
     * remembered here, and contains() stops it from being answered twice.
     */
    private final List<Object> handledPermissionRequests = new ArrayList<>();
    /** Each start is logged twice by Robolectric, in its list of starts and in that of starts for result. */
    private final Set<Intent> handledStarts = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    /**
     * Numbers the saved PNGs in order, from 1, e.g. 01-… for the launch screen.
     */
    private int screen;
    /**
     * The start id handed to startCommand, raised before each use, so the first service start gets
     * id 1.
     */
    private int serviceStarts;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server and the photos are installed before the launch, so the first Activity already
        // finds them.
        StubServer.start(app);
        DevicePhotos.install(app);
        // A device has an id of its own, which Robolectric's lacks.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0c2a9b8e7f60");
        // The launcher intent from the manifest is started with request code -1 and no caller,
        // like a tap on the app icon.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launch " + launch);
        startActivity(launch, -1, null);
        // By default 30 quiet rounds, i.e. three seconds in which nothing happens; -Dsettle
        // changes this number.
        settle(Integer.getInteger("settle", 30));
        show("launch");

        String steps = System.getProperty("steps", "");
        // An empty -Dsteps splits into one empty string, which the emptiness check skips.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("== step " + step);
            // wait:5 gives 5 seconds, so settle(50) waits for fifty quiet rounds; every other step
            // gets 3 seconds, i.e. thirty rounds.
            int seconds = step.startsWith("wait:") ? Integer.parseInt(step.substring(5).trim()) : 3;
            // Only RuntimeExceptions are caught. A failed step is logged and the screen after it
            // is still settled and shown; checked exceptions end the run.
            try {
                perform(step);
            } catch (RuntimeException e) {
                System.out.println("   step failed: " + e);
                e.printStackTrace(System.out);
            }
            settle(seconds * 10);
            show(step);
        }
    }

    // ---- steps

    private void perform(String step) throws Exception {
        // The step is split at the first colon only, so an argument with colons, such as a URL,
        // stays whole; "back" has no colon and becomes the verb with an empty argument.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "click":
                find(arg).performClick();
                break;
            case "longclick":
                find(arg).performLongClick();
                break;
            case "item":
            case "longitem": {
                String[] parts = arg.split(",");
                View list = find(parts[0]);
                int position = Integer.parseInt(parts[1].trim());
                if (verb.equals("longitem")) {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    // getChildAt counts only the rows on screen, so the first visible position is
                    // subtracted; a row scrolled out of view yields null.
                    View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
                    // The long-click listener is called directly; without one the call throws, and
                    // run logs the step as failed.
                    adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, row, position, adapterView.getItemIdAtPosition(position));
                } else if (list instanceof AbsSpinner) {
                    ((AbsSpinner) list).setSelection(position);
                } else if (list instanceof RecyclerView) {
                    // findViewHolderForAdapterPosition gives null for a row that is not laid out,
                    // and the click then throws a NullPointerException.
                    RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
                    holder.itemView.performClick();
                } else {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
                    adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
                }
                break;
            }
            case "touch": {
                String[] parts = arg.split(",");
                View view = find(parts[0]);
                // Odd parts are scaled by the width and even parts by the height:
                // touch:map,0.5,0.25 on a 400×800 view gives at = {200, 200}.
                float[] at = new float[parts.length - 1];
                for (int i = 1; i < parts.length; i++) {
                    at[i - 1] = Float.parseFloat(parts[i].trim()) * (i % 2 == 1 ? view.getWidth() : view.getHeight());
                }
                touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
                // A drag sends ten MOVE events, each at i/10 of the way, with the last one on the
                // end point; for a tap (two numbers) the loop does not run.
                for (int i = 1; at.length > 2 && i <= 10; i++) {
                    touch(view, MotionEvent.ACTION_MOVE, at[0] + (at[2] - at[0]) * i / 10, at[1] + (at[3] - at[1]) * i / 10);
                }
                // The last pair is the end point of a drag and the start point of a tap.
                touch(view, MotionEvent.ACTION_UP, at[at.length - 2], at[at.length - 1]);
                break;
            }
            case "pinch": {
                String[] parts = arg.split(",");
                Touch.pinch(find(parts[0]), Float.parseFloat(parts[1]));
                break;
            }
            case "type": {
                // The split is at the first '=', so the typed text may itself contain '='; setText
                // sets the text directly, without key events.
                int eq = arg.indexOf('=');
                ((EditText) find(arg.substring(0, eq))).setText(arg.substring(eq + 1));
                break;
            }
            case "dialog": {
                // Any word other than positive or negative selects the neutral button.
                int which = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                        : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
                break;
            }
            case "link": {
                WebView web = webView();
                // A number is replaced by the href of that link in the list that page() builds
                // from the last loaded URL; show prints the same numbering.
                if (arg.matches("\\d+")) {
                    arg = page(shadowOf(web).getLastLoadedUrl()).get(Integer.parseInt(arg))[0];
                }
                // The client is asked first, as a real WebView would ask it; only when it declines
                // is the URL loaded, and onPageFinished is then called by hand so the client's
                // finished-page handling runs.
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg)) {
                    web.loadUrl(arg);
                    shadowOf(web).getWebViewClient().onPageFinished(web, arg);
                }
                break;
            }
            case "bridge":
                callBridge(arg);
                break;
            case "back":
                // The back press goes straight to the top Activity; any finish it causes is picked
                // up by finishActivities during the next settle.
                top().activity().onBackPressed();
                break;
            case "push": {
                // With a limit of 2 the message may contain commas; a push with no comma gets an
                // empty message.
                String[] parts = arg.split(",", 2);
                // The service is built directly by startService; "from" is the string resource
                // gcm_defaultSenderId, looked up by name in the app's resources.
                Intent message = new Intent().setClassName(app, "com.zentalin.ilark.push.MyGcmListenerService")
                        .putExtra("from", app.getString(app.getResources().getIdentifier("gcm_defaultSenderId", "string", app.getPackageName())))
                        .putExtra("title", parts[0]).putExtra("message", parts.length > 1 ? parts[1] : "");
                startService(message);
                break;
            }
            case "notification": {
                List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                // The newest notification is the last in the list; with no notifications get()
                // throws and the step is logged as failed. send() is recorded as a start, which
                // startActivities picks up while settling.
                all.get(all.size() - 1).contentIntent.send();
                break;
            }
            case "start":
                // NEW_TASK is needed to start from the application context; the start is logged
                // like any other and is handled in settle.
                app.startActivity(new Intent().setClassName(app, arg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * The event is dispatched to the view itself, so x and y are in the view's own coordinates;
     * recycle returns the event to MotionEvent's pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The view a step names: an id name (ID/N: the N-th shown view with that id) or text=TEXT, looked for in the dialog on top first. */
    private View find(String name) {
        // A slash after the name picks by index from 0, e.g. photo/2 is the third shown view with
        // id photo; this form searches only the Activity's window, not the dialog.
        int slash = name.indexOf('/');
        if (slash > 0) {
            List<View> found = new ArrayList<>();
            collect(top().activity().getWindow().getDecorView(), app.getResources().getIdentifier(name.substring(0, slash), "id", app.getPackageName()), found);
            // If fewer views match than the index asks for, get() throws and the step is logged as
            // failed.
            return found.get(Integer.parseInt(name.substring(slash + 1)));
        }
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing; its root is searched first, so its
        // view wins over an Activity view with the same id.
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().activity().getWindow().getDecorView());
        int id = name.startsWith("text=") ? 0 : app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : roots) {
            View found = name.startsWith("text=") ? findText(root, name.substring(5)) : root.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on screen");
    }

    /**
     * Depth first, in child order, so the indexes of the ID/N form follow the order of the view
     * tree.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.isShown() && view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static View findText(View view, String text) {
        // contentEquals compares the whole text exactly: text=OK does not match "OK!".
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private WebView webView() {
        // Searched from the top of the stack down, so an Activity below the top supplies the web
        // view when the top one has none.
        for (int i = stack.size() - 1; i >= 0; i--) {
            WebView web = firstWebView(stack.get(i).activity().getWindow().getDecorView());
            if (web != null) {
                return web;
            }
        }
        throw new IllegalStateException("no web page on screen");
    }

    private static WebView firstWebView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls METHOD(ARG,...) of the page's bridge on a thread of its own, as the page's script does. */
    private void callBridge(String call) throws Exception {
        // The name is everything before the first '(' and the arguments lie between it and the
        // last ')'; bridge:setTitle(Home) gives setTitle with the argument "Home". Arguments are
        // split at every comma.
        String name = call.substring(0, call.indexOf('('));
        String inside = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
        String[] args = inside.isEmpty() ? new String[0] : inside.split(",");
        WebView web = webView();
        Object bridge = null;
        // Takes the first interface registered under either name; with neither, bridge stays null
        // and getClass throws, which fails the step.
        for (String jsName : new String[]{"android", "Android"}) {
            bridge = bridge != null ? bridge : shadowOf(web).getJavascriptInterface(jsName);
        }
        for (Method method : bridge.getClass().getMethods()) {
            // Methods are matched by name, argument count and the @JavascriptInterface annotation,
            // which is what a page's script can reach; among overloads of the same count, the
            // first one listed wins.
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String value = args[i].trim();
                    // Only int and boolean parameters are converted, e.g. "true" becomes
                    // Boolean.TRUE; any other parameter gets the string.
                    values[i] = type == int.class ? Integer.valueOf(value) : type == boolean.class ? Boolean.valueOf(value) : value;
                }
                Object target = bridge;
                // A page's script calls the bridge off the main thread, so the call runs on a
                // thread of its own; join makes the step end only after the method has returned,
                // and anything it posts to the main looper runs during settle.
                Thread thread = new Thread(() -> {
                    try {
                        Object result = method.invoke(target, values);
                        if (method.getReturnType() != void.class) {
                            System.out.println("   bridge " + name + " returned " + result);
                        }
                    } catch (Exception e) {
                        // invoke wraps what the method throws, so the cause shows the app's own
                        // exception.
                        System.out.println("   bridge " + name + " failed: " + e.getCause());
                    }
                }, "JavaBridge");
                thread.start();
                thread.join();
                return;
            }
        }
        throw new IllegalArgumentException("the page's bridge has no method " + call);
    }

    // ---- the host's part: activities, services, permissions

    private Entry top() {
        // Throws when the stack is empty, i.e. once the app has closed.
        return stack.get(stack.size() - 1);
    }

    /** Runs the main looper and the app's own threads until nothing happens for {@code quietRounds} tenths of a second. */
    private void settle(int quietRounds) throws Exception {
        // Each round sleeps 100 ms of real time and also moves the main looper on by 100 ms, so
        // background threads and delayed work advance together; at most 1200 rounds, i.e. two
        // minutes.
        int quiet = 0;
        for (int round = 0; round < 1200 && quiet < quietRounds; round++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View decor = stack.isEmpty() ? null : top().activity().getWindow().getDecorView();
            // Drawn only on every second round, i.e. every 200 ms, and only once the window has a
            // size.
            if (round % 2 == 0 && decor != null && decor.getWidth() > 0) { // a frame of the display, which moves scrolls on
                decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            // The non-short-circuit | makes all five checks run in every round, even after one of
            // them has acted; any action resets the quiet count.
            boolean acted = grantPermissions() | startServices() | startActivities() | finishActivities()
                    | (!stack.isEmpty() && Surfaces.give(top().activity().getWindow().getDecorView()));
            quiet = acted ? 0 : quiet + 1;
        }
    }

    private boolean grantPermissions() {
        if (stack.isEmpty()) {
            return false;
        }
        Activity activity = top().activity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || handledPermissionRequests.contains(request)) {
            return false;
        }
        handledPermissionRequests.add(request);
        // Only the exact value "deny" refuses; any other value, or none, grants.
        boolean deny = "deny".equals(System.getProperty("permissions"));
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        if (!deny) {
            // Granting through the application's shadow makes later permission checks succeed;
            // when refused, only the callback reports the denial.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        System.out.println("== permissions " + (deny ? "refused: " : "granted: ") + String.join(", ", request.requestedPermissions));
        // The result goes to the top Activity, whose request it is.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private boolean startServices() throws Exception {
        // Only one service is started per round; the others wait for later rounds, and each start
        // counts as an action.
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return false;
        }
        startService(intent);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        // An explicit component names the class directly; an implicit intent is resolved through
        // the package manager, and null there means no service of this app matches.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            name = info != null ? info.serviceInfo.name : null;
        }
        if (name == null) {
            System.out.println("== service not in this app: " + intent);
            return;
        }
        System.out.println("== service " + name + " " + intent.getExtras());
        // Each start builds a new service instance, runs create and then startCommand with flags 0
        // and the next start id; the service is not destroyed afterwards.
        Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, ++serviceStarts);
    }

    private boolean startActivities() throws Exception {
        // A start for result is read from the top Activity's shadow, and only when there is none
        // from the application's list of plain starts.
        ShadowActivity.IntentForResult started = stack.isEmpty() ? null : shadowOf(top().activity()).getNextStartedActivityForResult();
        Intent intent = started != null ? started.intent : shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        // The first sighting of this Intent object starts the Activity and stores the object in
        // the identity set.
        if (handledStarts.add(intent)) {
            startActivity(intent, started != null ? started.requestCode : -1, started != null ? top() : null);
        } else {
            // The second log of a start already made: the app may start with the same Intent again later.
            handledStarts.remove(intent);
        }
        // Returns true in both branches, so the second log entry also counts as an action for
        // settle.
        return true;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, int requestCode, Entry caller) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // An implicit intent that resolves to another package's Activity gives null and is
            // left to the device.
            name = info != null && info.activityInfo.packageName.equals(app.getPackageName()) ? info.activityInfo.name : null;
        }
        // && binds tighter than ||, so a class is built only when its name starts with
        // com.zentalin or app.; all others are logged and skipped.
        if (name == null || !name.startsWith("com.zentalin") && !name.startsWith("app.")) {
            System.out.println("== not an Activity of this app, left to the device: " + intent);
            return;
        }
        // CLEAR_TOP finds the nearest entry of that class from the top and destroys it together
        // with everything above it; for stack [A, B, C] and CLEAR_TOP A all three go, and a fresh
        // A is started on the empty stack.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass().getName().equals(name)) {
                    while (stack.size() > i) {
                        Entry gone = stack.remove(stack.size() - 1);
                        gone.controller.pause().stop().destroy();
                    }
                    // The caller may have been destroyed above, so no result is expected from the
                    // cleared start.
                    caller = null;
                    break;
                }
            }
        }
        // REORDER_TO_FRONT moves an existing entry of that class to the end of the list and gives
        // it the intent through onNewIntent before restarting it; if the only such entry is
        // already on top, the loop finds nothing and a new instance is started.
        for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity().getClass().getName().equals(name) && entry != top()) {
                top().controller.pause().stop();
                stack.add(stack.remove(i));
                System.out.println("== to front " + name + " " + describe(intent));
                entry.controller.newIntent(intent).restart().resume();
                return;
            }
        }
        // The old top is paused and stopped before the new Activity is set up.
        if (!stack.isEmpty()) {
            top().controller.pause().stop();
        }
        System.out.println("== start " + name + (requestCode >= 0 ? " for result " + requestCode : "") + " " + describe(intent));
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent);
        stack.add(new Entry(controller, intent, requestCode, caller));
        // The Entry is on the stack before setup, so anything setup triggers, such as a finish in
        // onCreate, is found in later rounds; setup takes the Activity through create to resumed
        // and visible.
        controller.setup();
    }

    private static String describe(Intent intent) {
        // Gives the data Uri followed by the extras Bundle, each left out when absent.
        return (intent.getData() != null ? intent.getData() + " " : "") + (intent.getExtras() != null ? intent.getExtras() : "");
    }

    private boolean finishActivities() {
        boolean acted = false;
        // Walks from the top down, so removing index i leaves the entries not yet visited in
        // place.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.activity().isFinishing() && !entry.activity().isDestroyed()) {
                continue;
            }
            // Read before removal, because the size changes once the entry is gone.
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            ShadowActivity shadow = shadowOf(entry.activity());
            System.out.println("== finish " + entry.activity().getClass().getName()
                    + (entry.requestCode >= 0 ? " result " + shadow.getResultCode() + " " + describeResult(shadow.getResultIntent()) : ""));
            // An Activity that only called finish is not destroyed yet, so its lifecycle is run to
            // the end; one already destroyed is left as it is.
            if (!entry.activity().isDestroyed()) {
                entry.controller.pause().stop().destroy();
            }
            // The result is delivered only while the caller is still on the stack, using the code
            // and data the finished Activity set.
            if (entry.requestCode >= 0 && entry.caller != null && stack.contains(entry.caller)) {
                shadowOf(entry.caller.activity()).callOnActivityResult(entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            // Only when the foreground Activity finished does the one below restart and resume;
            // removing a lower entry leaves the front unchanged.
            if (wasTop && !stack.isEmpty()) {
                top().controller.restart().resume();
            }
            acted = true;
        }
        return acted;
    }

    private static String describeResult(Intent data) {
        return data == null ? "" : describe(data);
    }

    // ---- the screen

    private void show(String after) throws Exception {
        // The stack empties when the last Activity finishes.
        if (stack.isEmpty()) {
            System.out.println("== no screen: the app has closed");
            return;
        }
        Activity activity = top().activity();
        System.out.println("== screen after \"" + after + "\": " + activity.getClass().getName()
                + " (" + stack.size() + " on the back stack)");
        View decor = activity.getWindow().getDecorView();
        print(decor, "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = null;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            dialogView = dialog.getWindow().getDecorView();
            print(dialogView, "     ");
        }
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : notifications) {
            System.out.println("   notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The saved picture also shows the dialog when one is showing.
        save(decor, dialogView, activity.getClass().getSimpleName());
    }

    private void print(View view, String indent) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids made with generateViewId have no resource name; getResourceEntryName then throws a
        // RuntimeException, which is ignored.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are written as \n so that each view stays on one output line.
            line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            line.append(" items=").append(((AdapterView<?>) view).getAdapter().getCount());
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append(" items=").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        System.out.println(line);
        if (view instanceof WebView) {
            // Every entry except the last is a link, numbered from 0 as link:N uses them; the last
            // entry holds the page text and is printed without a number.
            List<String[]> page = page(shadowOf((WebView) view).getLastLoadedUrl());
            for (int i = 0; i < page.size(); i++) {
                System.out.println(indent + (i < page.size() - 1 ? "  link " + i + ": \"" + page.get(i)[1] + "\" " + page.get(i)[0] : "  " + page.get(i)[1]));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** The links of the page at url (the stand-in server's), as {href, text}, and last its text without tags. */
    private static List<String[]> page(String url) {
        List<String[]> page = new ArrayList<>();
        // Only http and https URLs are fetched; for any other scheme the list is empty, and link:N
        // then has nothing to pick.
        if (url == null || !url.startsWith("http")) {
            return page;
        }
        String html;
        // The page is fetched again over the network, apart from the web view's own load; a read
        // error gives an empty list.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return page;
        }
        // Only anchors written exactly as <a href="…"> with double quotes and no other attribute
        // are found, and &amp; is turned back into & in the href only.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>").matcher(html);
        while (link.find()) {
            page.add(new String[]{link.group(1).replace("&amp;", "&"), link.group(2)});
        }
        // The text starts at <body>; when there is no such tag, indexOf gives -1, which max turns
        // into 0, so the whole page is used.
        String body = html.substring(Math.max(0, html.indexOf("<body>")));
        // Tags become spaces and runs of whitespace one space, so "<p>Hi</p>\n<b>you</b>" gives
        // "Hi you".
        page.add(new String[]{url, body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()});
        return page;
    }

    private void save(View decor, View dialog, String name) throws Exception {
        // A window that is not laid out is not saved; createBitmap rejects a width or height of 0.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill makes transparent parts of the window appear white in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null && dialog.getWidth() > 0) {
            // Half-opaque black dims the screen, and the dialog is then drawn in the centre: a 960
            // px dialog on a 1080 px screen is moved 60 px to the right.
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The third screen, taken while MainActivity is on top, becomes
        // target/screens/03-MainActivity.png, relative to the working directory.
        File file = new File(dir, String.format(Locale.ROOT, "%02d-%s.png", ++screen, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
