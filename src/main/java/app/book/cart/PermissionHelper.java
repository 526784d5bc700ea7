/*
 * Collects permission names, records whether each one is granted, and asks the system for the ones
 * that are not. The calls depend on order: addPermission fills the pending list, and
 * checkEnablePermission turns that list into the status map. isAllEnablePermission and
 * requestPermission read only the status map, so they see nothing added after the last check.
 */
package app.book.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PermissionHelper {
    private ArrayList<String> pendingPermissions = new ArrayList<>();
    private HashMap<String, Boolean> permissionStatus = new HashMap<>();

    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        // Below GINGERBREAD the intent is started with no action or data set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
        }
        context.startActivity(intent);
    }

    public void addPermission(String permission) {
        if (permission != null) {
            this.pendingPermissions.add(permission);
        }
    }

    public void checkEnablePermission(Context context) {
        Iterator<String> it = this.pendingPermissions.iterator();
        while (it.hasNext()) {
            String permission = it.next();
            // Zero is PackageManager.PERMISSION_GRANTED. A permission added twice keeps a single
            // map entry, holding the latest result.
            this.permissionStatus.put(permission, ContextCompat.checkSelfPermission(context, permission) == 0);
        }
    }

    /**
     * Returns true for an empty map, including before any check has run.
     */
    public boolean isAllEnablePermission() {
        Iterator<String> it = this.permissionStatus.keySet().iterator();
        while (it.hasNext()) {
            if (!this.permissionStatus.get(it.next()).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only denied permissions are requested. When none are denied, requestPermissions is not
     * called at all, so no result arrives for reQcode.
     */
    public void requestPermission(Activity activity, int reQcode) {
        ArrayList<String> requestPermissions = new ArrayList<>();
        for (String permission : this.permissionStatus.keySet()) {
            if (!this.permissionStatus.get(permission).booleanValue()) {
                requestPermissions.add(permission);
            }
        }
        if (requestPermissions.size() > 0) {
            String[] reqList = new String[requestPermissions.size()];
            int i = 0;
            for (String permission2 : requestPermissions) {
                reqList[i] = permission2;
                i++;
            }
            ActivityCompat.requestPermissions(activity, reqList, reQcode);
        }
    }
}
