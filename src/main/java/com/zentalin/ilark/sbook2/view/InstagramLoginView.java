/*
 * Runs an OAuth-style login page in a WebView and extracts the access token from the redirect URL.
 * The page start, finish and error callbacks show and hide a progress bar on the hosting
 * InstaLoginActivity. Once a URL carries an access-token fragment, the token goes back to that
 * activity and the load is stopped. The constructors clear the cache and set up JavaScript,
 * storage and file-access options before any page loads.
 */
package com.zentalin.ilark.sbook2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentalin.ilark.sbook2.activity.InstaLoginActivity;

import app.ui.dialog.SslErrorHelper;

public class InstagramLoginView extends WebView {
    /**
     * Built in a field initialiser, before the constructors assign context. Its callbacks run only
     * after a page load begins, and by then context has been set.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each progress callback acts only when the view sits in an InstaLoginActivity; in any
            // other context it is skipped.
            if (context instanceof InstaLoginActivity) {
                ((InstaLoginActivity) context).showWorkProgressBar();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (context instanceof InstaLoginActivity) {
                ((InstaLoginActivity) context).unshowWorkProgressBar();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (context instanceof InstaLoginActivity) {
                ((InstaLoginActivity) context).unshowWorkProgressBar();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String resultString;
            int index = url.indexOf("#access_token=");
            if (index != -1) {
                resultString = url.substring(index);
                resultString = resultString.replace("#access_token=", "");
                if (context instanceof InstaLoginActivity) {
                    ((InstaLoginActivity) context).resultOkFinish(resultString);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors are not handled by default here; the helper decides whether to proceed
            // with the load.
            SslErrorHelper.onReceivedSslError(view, handler, error, context);
        }
    };
    private Context context;

    public InstagramLoginView(Context context) {
        super(context);
        this.context = context;
        setupWebView();
    }

    public InstagramLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupWebView();
    }

    public InstagramLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupWebView();
    }

    private void setupWebView() {
        // Clearing the cache, including disk files, at construction means an earlier login
        // session's pages are not served again.
        clearCache(true);

        setWebViewClient(webViewClient);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSaveFormData(false);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setGeolocationEnabled(true);
        getSettings().setDatabasePath(context.getFilesDir() + "/databases/");
        // These two file-URL settings exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }
}
