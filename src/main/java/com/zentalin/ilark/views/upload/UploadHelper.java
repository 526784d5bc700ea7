/*
 * Copies the content behind a picked Uri into a file in the app's cache directory and uploads that
 * file through ApiClient on a background thread. It then passes the server's reply, quoted as a
 * JavaScript string, to the page in the web view on the main thread. A helper holds only two
 * things: the Activity, for its content resolver and cache directory, and the web view that
 * receives the reply. Each non-null call to updateContent runs a task of its own.
 */
package com.zentalin.ilark.views.upload;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.zentalin.ilark.views.IlarkWebView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.connection.ConnectionManager;
import app.net.ApiClient;

/**
 * The page's file input where the web view has no chooser (request 10002): the picked file is
 * uploaded to input_file_upload_url (ConnectionInfo.getInputTypeFileUrl) and the server's reply
 * is handed to the page as javascript:onFileUploaded(reply), null when the upload failed.
 */
public class UploadHelper {
    private final Activity activity;
    private final IlarkWebView webView;

    private UploadHelper(Activity activity, IlarkWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Builds a new helper on every call; no instance is kept or shared between callers.
     */
    public static UploadHelper getInstance(Activity activity, IlarkWebView webView) {
        return new UploadHelper(activity, webView);
    }

    /**
     * Uploads the picked content in the background; no pick (null) does nothing.
     */
    public void updateContent(final Uri uri) {
        if (uri == null) {
            return;
        }
        // doInBackground runs off the main thread, so the copy and the network call don't block
        // the screen; onPostExecute runs back on the main thread, where the web view is touched.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
                    if (extension == null) {
                        extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    }
                    // The file name depends only on the extension, so uploads of the same type
                    // reuse one cache file and each copy overwrites the previous one.
                    File file = new File(activity.getCacheDir(), "upload." + extension);
                    InputStream in = activity.getContentResolver().openInputStream(uri);
                    try {
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    // Any exception, whether from the content resolver, the copy or the upload,
                    // turns the result into null, and the page then receives JavaScript null.
                    return new ApiClient().UploadFile(ConnectionManager.getmConnectionInfo().getInputTypeFileUrl(), file, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String reply) {
                // JSONObject.quote wraps the reply in double quotes and escapes quotes and
                // backslashes inside it, so a reply such as a"b reaches the script as the string
                // "a\"b".
                webView.loadUrl("javascript:onFileUploaded(" + (reply == null ? "null" : JSONObject.quote(reply)) + ")");
            }
        }.execute();
    }
}
