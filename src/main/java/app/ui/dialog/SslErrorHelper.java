/*
 * Turns a WebView certificate error into a choice for the user: an alert dialog whose positive
 * button lets the load proceed and whose negative button cancels it.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.zentalin.ccfoto.R;

public class SslErrorHelper {

    public static void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error,Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.notification_error_ssl_cert_invalid_title);

        builder.setMessage(R.string.notification_error_ssl_cert_invalid);
        builder.setPositiveButton("계속", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        // Closing with back or an outside tap still answers the handler, with cancel.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
