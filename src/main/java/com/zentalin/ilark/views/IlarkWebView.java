/*
 * Hosts a shop page in a WebView with JavaScript and DOM storage on, and routes its events through
 * two inner clients installed in the constructor. The view client decides by link scheme whether a
 * link loads in place or leaves as an Intent, and after each page asks a WebBrowserActivity host
 * for its cart count and title. The chrome client drives that host's progress bar and launches
 * file choosers. Both chooser paths keep the page's callback in a field until a result arrives,
 * and check isShellView to decide whether a chooser may open at all.
 */
package com.zentalin.ilark.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.WebBrowserActivity;

import java.net.URISyntaxException;

import app.dialogs.DialogHelper;
import app.ui.dialog.SslErrorHelper;

/**
 * The shop's web view (WebBrowserActivity's baseWebView, WebPopupActivity's popup). http(s) links
 * load in place; an "intent:" link starts its target, or its market page when none is installed;
 * every other scheme, the app's own editor links (ccfoto://newwork?...) among them, goes out as
 * ACTION_VIEW, and an "ispmobile:" link with no app to take it asks to install the ISP app. In the
 * shop shell (WebBrowserActivity) a finished page is asked for its cart count and title, and
 * progress shows in the shell's bar. Only the shop shell
 * (baseWebView) takes file inputs, since its Activity hands the chosen files back (request codes
 * 10001 and 20000); other hosts answer them with no file.
 */
public class IlarkWebView extends WebView {
    /**
     * Request codes for startActivityForResult, one per chooser path, so a result can be matched
     * to the callback field it belongs to.
     */
    private static final int REQUEST_FILE_CHOOSER = 10001;
    private static final int REQUEST_FILE_CHOOSER_LOLLIPOP = 20000;

    /**
     * Pending file callbacks, null when no chooser is open; each is answered once, with files or
     * with null, for the page's file input to finish.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageLollipop;

    public IlarkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new IlarkWebViewClient());
        setWebChromeClient(new IlarkWebChromeClient());
    }

    /**
     * The getters and setters expose the pending callbacks to whatever delivers the chooser
     * result, which answers and clears them.
     */
    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadMessageLollipop() {
        return mUploadMessageLollipop;
    }

    public void setmUploadMessageLollipop(ValueCallback<Uri[]> uploadMessage) {
        mUploadMessageLollipop = uploadMessage;
    }

    /**
     * Back is refused on the payment pages.
     */
    public void notBackMovePageDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("알림")
                .setMessage("결제 진행 중에는 이전 페이지로 이동할 수 없습니다.")
                .setPositiveButton("확인", null)
                .show();
    }

    private boolean isShellView() {
        // Both conditions guard the casts to Activity in the chooser paths: startActivityForResult
        // needs an Activity, and only the view with the baseWebView id takes file inputs.
        return getId() == R.id.baseWebView && getContext() instanceof Activity;
    }

    /**
     * Returns false instead of throwing when no app handles the intent, so callers can choose a
     * fallback such as the market page or the install dialog.
     */
    private boolean startView(Intent intent) {
        try {
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private class IlarkWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            // Returning false lets the WebView load the link itself. A url with no scheme gives a
            // null scheme, fails every check here and goes out as ACTION_VIEW below.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return false;
            }
            if ("intent".equalsIgnoreCase(scheme)) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector, together with the browsable category,
                    // makes the intent resolve only through ordinary matching among browsable
                    // activities, not to a component the link names.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // The market fallback needs the package the link names; with none, a link
                    // whose target is not installed does nothing.
                    if (!startView(intent) && intent.getPackage() != null) {
                        startView(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // The link is consumed even when it could not be parsed, so the WebView never
                // tries to load an intent: url itself.
                return true;
            }
            // Any app that handles the scheme takes the link. The ISP dialog shows only when none
            // does and the scheme is ispmobile; other unhandled schemes are dropped.
            if (!startView(new Intent(Intent.ACTION_VIEW, Uri.parse(url))) && "ispmobile".equalsIgnoreCase(scheme)) {
                DialogHelper.alretIspDialog(getContext(), view).show();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (getContext() instanceof WebBrowserActivity) {
                ((WebBrowserActivity) getContext()).getCartCount();
                ((WebBrowserActivity) getContext()).getPageTitle();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            SslErrorHelper.onReceivedSslError(view, handler, error, getContext());
        }
    }

    private class IlarkWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (getContext() instanceof WebBrowserActivity) {
                ProgressBar progressBar = ((WebBrowserActivity) getContext()).getmWebLoadProgress();
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        }

        /** File input before Lollipop (a hidden callback of the old WebView). */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Answering null at once ends the page's request with no file when this view cannot
            // receive a chooser result.
            if (!isShellView()) {
                uploadMsg.onReceiveValue(null);
                return;
            }
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // A missing or empty accept type widens the chooser to any file.
            intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            // A callback left by an earlier chooser is answered with null before it is replaced,
            // so no earlier request stays open.
            if (mUploadMessageLollipop != null) {
                mUploadMessageLollipop.onReceiveValue(null);
                mUploadMessageLollipop = null;
            }
            if (!isShellView()) {
                filePathCallback.onReceiveValue(null);
                return true;
            }
            mUploadMessageLollipop = filePathCallback;
            try {
                ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER_LOLLIPOP);
            } catch (ActivityNotFoundException e) {
                mUploadMessageLollipop = null;
                // Returning false tells the WebView this callback will not be invoked, so the
                // field is cleared to match.
                return false;
            }
            return true;
        }
    }
}
