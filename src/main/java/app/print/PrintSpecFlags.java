/*
 * Reads two on/off switches from string resources: each is true only when its resource text,
 * lowercased, is exactly "true", so "TRUE" counts but " true" does not.
 */
package app.print;

import android.content.Context;

import com.zentalin.ccfoto.R;

public class PrintSpecFlags {

    public static boolean disableChangePrintSpec(android.content.Context context) {
        String flag = context.getString(R.string.disableChangePrintSpec);
        flag = flag.toLowerCase();
        boolean result = false;
        if (flag.equals("true")) {
            result = true;
        } else {
            result = false;
        }
        // Printed without a newline, so repeated calls run together on one stdout line.
        System.out.print(" disable print spec mode : " + result);
        return result;
    }

    public static boolean startPreviewDoubleMode(android.content.Context context) {
        String flag = context.getString(R.string.start_preview_double_mode);
        flag = flag.toLowerCase();
        boolean result = false;
        if (flag.equals("true")) {
            result = true;
        } else {
            result = false;
        }
        System.out.print(" startPreviewDoubleMode : " + result);
        return result;
    }

}
