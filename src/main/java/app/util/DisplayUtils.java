/*
 * Static helpers that read or change the state of an Activity, View or Context: screen
 * orientation, the full-screen flag, the soft keyboard, software layers, and device and package
 * facts. No state is held, so each call acts on the system as it is at that moment.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen, keyboard and device facts used by the screens and the server requests.
 */
public class DisplayUtils {

    public static boolean isDisplayPortraitMode(Activity activity) {
        // Any orientation but landscape, ORIENTATION_UNDEFINED included, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * false locks the screen in portrait; true lets the sensor turn it.
     */
    public static void setScreenOrientation(Activity activity, boolean rotate) {
        activity.setRequestedOrientation(rotate ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void hideStatusBar(boolean hide, Activity activity) {
        if (hide) {
            // FLAG_FULLSCREEN hides the status bar for this activity's window only; clearing it
            // brings the bar back.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service, nothing is done.
        if (imm != null) {
            // The keyboard is closed for the window that holds view, so any attached view in that
            // window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Before API 18 the hardware renderer can't clip to a path, which pages and menus use.
     */
    public static boolean checkHardwareAccelerationOff() {
        // True on API 17 and lower.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static void hardwareAccelerationOff(View view) {
        // A software layer makes this one view draw without the hardware renderer; pair it with
        // checkHardwareAccelerationOff.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the callers below turn the null into "" and
            // 0.
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getMarketUrl(Context context) {
        return "market://details?id=" + context.getPackageName();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Activity activity) {
        // Read from the current display metrics, so the value follows the current orientation.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
