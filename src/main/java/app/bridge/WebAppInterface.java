/*
 * Connects a WebView page and its hosting browser activity in both directions. Methods marked
 * @JavascriptInterface can be called from page script. They report device and app details, pass
 * cart counts and titles to the activity, and open popups, files, dialogs and toolbar changes. The
 * PageActions methods work the other way: each invokes a same-named global JavaScript function in
 * the page through a javascript: URL. Counts and titles sent from the page, through either the set
 * or the onReceive methods, pass through updateCartCount and updateTitle before they reach the
 * activity.
 */
package app.bridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zentalin.ilark.activities.WebBrowserActivity;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.push.RegistrationIntentService;
import com.zentalin.ilark.views.file.FileOpener;

import app.bridge.callback.PageActions;
import app.util.DisplayUtils;

/**
 * This interface class is javascript executor and listener.
 */

public class WebAppInterface implements PageActions {

    private WebView webView;
    private WebBrowserActivity activity;

    /**
     * Both references are kept for the bridge's lifetime; webView is the target of the javascript:
     * calls and the source of the Context.
     */
    public WebAppInterface(WebView webview, WebBrowserActivity activity) {
        webView = webview;
        this.activity = activity;
    }

    /**
     * Poll or Listener get call here
     */
    private void updateCartCount(final String number) {
        // A null count is ignored, and a non-numeric one is caught below and only logged, so the
        // cart display is left unchanged in both cases.
        if(number == null) return;
        try{
            int num  = Integer.parseInt(number);
            // The option passed to showCartNumber is 0 for a positive count and 4 otherwise; e.g.
            // "3" gives 0, while "0" or "-2" gives 4. The original string, not the parsed int, is
            // what gets passed along.
            int showNumOption = 4;
            if(num > 0){
                showNumOption = 0;
            }
            activity.showCartNumber(showNumOption, number);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     *  Poll or Listener get call here
     */
    private void updateTitle(String title) {
        // Null, empty and whitespace-only titles are dropped, so the navigation title keeps its
        // previous text; a title that passes is handed on untrimmed.
        if(title == null) return;
        if(title.trim().length() < 1) return;
        activity.setNaviTitle(title);
    }

    @JavascriptInterface
    public int getAndroidOSVersion(){
        // Returns the platform API level, e.g. 23 on Android 6.0.
        int osVersion = Build.VERSION.SDK_INT;
        return osVersion;
    }

    @JavascriptInterface
	public String getAppVersion() {
		// The version name comes from DisplayUtils using the application context;
		// getAppVersionCode below returns the numeric code instead.
		return DisplayUtils.getAppVersion(activity.getApplicationContext());
	}

    @JavascriptInterface
    public int getAppVersionCode(){
    	return DisplayUtils.getAppVersionCode(activity.getApplication());
    }
    

    @Override
    public void getCartCount() {
        String name = "getCartCount";
        // Runs the page's global getCartCount() by loading a javascript: URL; loadUrl hands back
        // no script result, so any count has to come back through a bridge method.
        webView.loadUrl("javascript:" + name + "()");
    }

    @JavascriptInterface
    public String getDeviceId() {
    	return DisplayUtils.getDeviceId(webView.getContext());
    }

    @Override
    public void getPageTitle() {
        String name = "getPageTitle";
        webView.loadUrl("javascript:" + name + "()");
    }

    @JavascriptInterface
    public String getPushToken(){
        // Returns the token held statically by RegistrationIntentService.
        return RegistrationIntentService.getPUSHTOKEN();
    }

    @Override
    public void goCartPage() {
        String name="goCartPage";
        webView.loadUrl("javascript:" + name + "()");
    }

    @JavascriptInterface
    public void goPopup(String url){//팝업창띄우기
        // Null URLs are ignored, and the popup is only requested when an activity is attached.
        if(url==null)return;
        if(activity!=null){
            activity.goEventPopup(url);
        }
    }

    @JavascriptInterface
    public void onReceiveCartCount(String num){
        updateCartCount(num);
    }

    @JavascriptInterface
    public void onReceivePageTitle(String title){
        updateTitle(title);
    }

    @JavascriptInterface
    public Uri openFile(String url){
          // Passes the URL to the FileOpener obtained for this activity and WebView; the Uri
          // handed back to the page is always null.
          FileOpener.getInstance(activity, webView).open(url);

        return null;
    }


    @JavascriptInterface
    public String retTest(){
        return "abcde";
    }


    @JavascriptInterface
    public void setCartCount(String num){
    	// The application object is cast to GlobalConfig, so the app's Application class must be
    	// GlobalConfig or a subclass, or this throws ClassCastException.
    	GlobalConfig configs = (GlobalConfig)webView.getContext().getApplicationContext();

        try {
            // The count is stored globally only when it parses. On a bad string the store is
            // skipped, and updateCartCount then also fails to parse it and leaves the display
            // alone.
            int number = Integer.parseInt(num);
            configs.setCartCount(number);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    	updateCartCount(num);
    }

    @JavascriptInterface
    public void setPageTitle(String title){
        updateTitle(title);
    }

    @JavascriptInterface
    public void setWebViewLandscapeMode(boolean isLandscape){
        if(activity!=null){
            activity.enableLandscapeMode(isLandscape);//활성:true 비활성false
        }
    }

    /**
     * Shows a simple dialog with a single neutral button, on the UI thread.
     */
    @JavascriptInterface
    public void showDialog(String title, String message, String button1) {
        // Bridge calls arrive on a WebView background thread, so the builder is prepared here but
        // show() is posted to the UI thread. The neutral button adds nothing beyond the dialog's
        // own dismissal on click.
        Context con = webView.getContext();
        final AlertDialog.Builder dlog = new AlertDialog.Builder(con);
         dlog.setTitle(title);
         dlog.setMessage(message);
         dlog.setNeutralButton(button1, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
              return;
         }
       });
       activity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               dlog.show();
           }
       });
    }

    @Override
    public void showMenu() {
        String name = "showMenu";
        // Same javascript: URL pattern as getCartCount, calling the page's showMenu().
        webView.loadUrl("javascript:" + name + "()");
    }

    @JavascriptInterface
    public void showToolbar(){
    	activity.showToolbar();
    }

    @JavascriptInterface
    public void toolbarVisibility(boolean show){
        activity.toobarVisibility(show);
    }
}
