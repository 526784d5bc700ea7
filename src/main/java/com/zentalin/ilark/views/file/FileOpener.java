package com.zentalin.ilark.views.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Opens a file that the page links to (JS bridge openFile) in the viewer its type calls for: the
 * MIME type comes from the file's extension; a file of no known type goes to whatever views its URL.
 */
public class FileOpener {
    private final Activity activity;
    private final WebView webView;

    private FileOpener(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static FileOpener getInstance(Activity activity, WebView webView) {
        return new FileOpener(activity, webView);
    }

    public void open(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "이 파일을 열 수 있는 앱이 없습니다.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
