/*
 * Hosts a WebView that opens on the home or cart URL from ConnectionManager, with toolbar and
 * bottom buttons for home, cart, refresh and a bridge-driven action menu. onCreate registers the
 * activity in the application's activity map, wires the views, exposes a WebAppInterface to page
 * scripts as "android" and picks the start URL; onDestroy undoes the registration. For one package
 * name it also starts an EventInfoTask, and taskResult turns a successful event result into a
 * popup unless the user stopped popups today. onBackPressed chooses between a blocking dialog, an
 * exit dialog, a jump home and normal history back, and onActivityResult hands file-chooser picks
 * back to the WebView's pending callbacks.
 */
package com.zentalin.ilark.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.clans.fab.FloatingActionMenu;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.StopTodayPopupPrefs;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.views.IlarkWebView;
import com.zentalin.ilark.views.upload.UploadHelper;

import java.util.Map;

import app.bridge.WebAppInterface;
import app.connection.ConnectionManager;
import app.dialogs.DialogHelper;
import app.event.model.EventNotice;
import app.startup.task.EventInfoTask;
import app.util.ConfigTaskManager;
import app.util.DateUtils;
import app.util.DisplayUtils;

public class WebBrowserActivity extends Activity implements View.OnClickListener, TaskCallback {
    /**
     * Holds the stop-today flag and the day it was set; WebPopupActivity writes it and
     * goEventPopup reads it.
     */
    private StopTodayPopupPrefs popupPreferences;

    public static final String TAG="[WebBrowserActivity] ";
    private IlarkWebView webView;

    private EventInfoTask eventInfoTask;
    private ImageButton actionMenuButton;
    private ImageView cartButton;
    private RelativeLayout cartNumContainer;
    private TextView cartNumView;
    private ProgressBar progressBar;
    private TextView titleView;
    private Toolbar toolbar;

    private FloatingActionMenu floatMenu;
    private WebAppInterface jsBridge;

    /**
     * Intent extra key; when its value equals INTENT_VALUE_CART, the activity starts on the cart
     * page and back from the cart goes home.
     */
    static public String INTENT_KEY = "loadpage";
    /**
     * Extra key for the page address handed to WebPopupActivity.
     */
    static public String INTENT_KEY_URL = "URL";
    static public String INTENT_VALUE_HOME = "home";
    static public String INTENT_VALUE_CART = "cart";
    static public String INTENT_VALUE_CUSTOM = "custom";

    private boolean isCurrentUrl(String param_strUrl) {
        if(webView != null){
            String currentCartUrl =  webView.getUrl();

            if(currentCartUrl != null) {
                // 쇼핑몰에서 넘어온 url에 '/' 불필요하게 붙///기 때문에 필지 처리
                if(currentCartUrl.endsWith("/")) {
                    currentCartUrl = currentCartUrl.substring(0, currentCartUrl.length() - 1);
                }
                Log.d("dev", "param url : "+param_strUrl);
                Log.d("dev", "current webViewUrl : "+currentCartUrl);

                if (currentCartUrl.equalsIgnoreCase(param_strUrl)) return true;
            }
        }

        return false;
    }


    /**
     * Must run after onCreate has set toolbar, because the cart, menu and badge views are looked
     * up inside it; the bottom buttons are found in the whole layout.
     */
    private void initViews(){
        ViewGroup container = (ViewGroup)findViewById(R.id.cart_btn_Container);
        webView = (IlarkWebView) findViewById(R.id.baseWebView);

        cartButton = (ImageView)toolbar.findViewById(R.id.btn_cart);
        actionMenuButton = (ImageButton)toolbar.findViewById(R.id.actionMenu);
        cartNumContainer = (RelativeLayout) toolbar.findViewById(R.id.cart_num_view_container);
        cartNumView = (TextView)toolbar.findViewById(R.id.cart_num_view);

        findViewById(R.id.btnMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMainPage();
            }
        });

        findViewById(R.id.btnCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCartPage();
            }
        });

        findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });


        // These two toolbar buttons share the activity's onClick, which dispatches on view id.
        actionMenuButton.setOnClickListener(this);
        cartButton.setOnClickListener(this);
    }

    /**
     * jsBridge is only assigned in onCreate, so this must not be reached before then.
     */
    private void openActionMenu() {
        jsBridge.showMenu();
    }

    /**
     * True only when the launch intent's loadpage extra equals "cart", ignoring case. Because
     * onNewIntent does not replace the intent, the answer stays fixed for the activity's life.
     */
    boolean isCartIntent() {
        String loadVal = getIntent().getStringExtra(INTENT_KEY);
        if (loadVal != null && loadVal.equalsIgnoreCase(INTENT_VALUE_CART))
            return true;
        return false;
    }

    public void closeFloatMenu(){
        if(floatMenu !=null) {
            floatMenu.close(true);
        }
    }

    public void enableLandscapeMode(boolean isEnable) {
        DisplayUtils.setScreenOrientation(this, isEnable);
    }

    /**
     * Stops the event lookup and ConfigTaskManager's session task before finishing, so neither
     * keeps running once the activity leaves.
     */
    @Override
    public void finish() {
        stopEventInfoTask();
        ConfigTaskManager.stopSessionMaintainTask();

        super.finish();
    }

    public IlarkWebView getBaseWebView() {
        return webView;
    }

    public void getCartCount(){
        jsBridge.getCartCount();
    }

    public void getPageTitle(){
        jsBridge.getPageTitle();
    }

    public ProgressBar getmWebLoadProgress() {
        return progressBar;
    }

    /**
     * Reads the cart URL from ConnectionManager on each call rather than caching it.
     */
    public void goCartPage(){
        webView.loadUrl(ConnectionManager.getmConnectionInfo().getmCartUrl());
    }

    /**
     * Opens pageUrl in WebPopupActivity unless the user ticked stop-today on the same day: the
     * stored day string must equal today's yyyy-MM-dd string. A flag saved on any earlier day
     * therefore no longer suppresses the popup, and a null pageUrl shows nothing.
     */
    public void goEventPopup(String pageUrl) {
        if(pageUrl == null)
            return;

        boolean shouldStopPopup;
        if(popupPreferences.getIsStop()) {
            String preDay = popupPreferences.getStopDay();
            // A set flag with no stored day does not suppress the popup.
            if (preDay != null) {
                String today = DateUtils.Time("yyyy-MM-dd");

                if (today != null && preDay.equals(today)) {
                    shouldStopPopup = true;
                } else {
                    shouldStopPopup = false;
                }

                if (shouldStopPopup) {
                    return;
                }
            }
        }

        Intent eventIntent = new Intent(this, WebPopupActivity.class);
        eventIntent.putExtra(INTENT_KEY_URL, pageUrl);
        startActivity(eventIntent);
    }

    public void goMainPage(){
        webView.loadUrl(ConnectionManager.getmConnectionInfo().getmHomeUrl());
    }


    /**
     * Case-sensitive substring test: any URL containing "inicis" anywhere blocks back navigation,
     * and a null URL never does.
     */
    public boolean noBackpressUrl(String url){

        if(url == null) return false;

        if(url.indexOf("inicis") != -1) return true;

        return false;
    }

    /**
     * Routes each request code to its own receiver and ignores all other codes. A cancelled pick
     * or a null intent is passed on as null rather than dropped, so the waiting page upload gets
     * an answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // file chooser result (pre-Lollipop)
        if (requestCode == 10001) {

            ValueCallback<Uri> mUploadMessage = webView.getmUploadMessage();
            if (null == mUploadMessage)
                return;

            Uri result = null;

            if(intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }


            mUploadMessage.onReceiveValue(result);
            // Clearing the callback after use keeps it from being answered twice and lets the next
            // chooser request install a fresh one.
            webView.setmUploadMessage(null);

        } else if (requestCode == 10002) {
            Uri data = null;

            if(intent != null && resultCode == Activity.RESULT_OK) {
                data = intent.getData();
            }

            // Request code 10002 goes to UploadHelper instead of a WebView callback; data is null
            // when the pick was cancelled.
            UploadHelper.getInstance(this, webView).updateContent(data);
        } else if (requestCode == 20000) {
            // file chooser result (Lollipop and later)
            if (webView.getmUploadMessageLollipop() == null)
                return;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // parseResult turns the result code and intent into a Uri array, or null when the
                // pick was cancelled.
                webView.getmUploadMessageLollipop().onReceiveValue(WebChromeClient.FileChooserParams
                        .parseResult(resultCode, intent));
            }
            webView.setmUploadMessageLollipop(null);
        }
    }

    /**
     * Checks run in this order: a URL matched by noBackpressUrl shows the WebView's blocking
     * dialog; the configured exit URL asks to close the app; a cart page reached through a cart
     * launch loads home; otherwise the WebView goes back. super is never called, so the back key
     * never finishes the activity by itself.
     */
    @Override
    public void onBackPressed() {
        /**
         * - 이니시스 경로 예외처리
         */
        String currentUrl = webView.getUrl();
        Log.i("dev", "current Url : "+currentUrl);

        if(noBackpressUrl(currentUrl)) {
            webView.notBackMovePageDialog();
        }
        else if(isCurrentUrl(ConnectionManager.getmConnectionInfo().getBackpressExitAppUrl())) {
            DialogHelper.createExitDialog(this).show();
        }
        else if(isCartIntent() && isCurrentUrl(ConnectionManager.getmConnectionInfo().getmCartUrl())) {
            // For example, when the activity was launched with loadpage=cart and still shows the
            // cart URL, back loads the home URL instead of stepping through history.
            webView.loadUrl(ConnectionManager.getmConnectionInfo().getmHomeUrl());
        }
        else {
            webView.goBack();
        }
    }

    @Override
    public void onClick(View v) {
        // A null view, or any id other than the two toolbar buttons, is ignored.
        if(v != null) {
            int id = v.getId();
            switch (id) {

                case R.id.btn_cart:
                    goCartPage();
                    break;
                case R.id.actionMenu:
                    openActionMenu();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableLandscapeMode(false);

        super.onCreate(savedInstanceState);

        // The application object must be a GlobalConfig or this cast throws ClassCastException.
        // The entry is keyed "WebbrowserActivity", so a newer instance overwrites an older one's
        // entry.
        GlobalConfig globalConfig = (GlobalConfig)getApplicationContext();
        Map<String, Activity> activitiesMap = globalConfig.getActivities();
        activitiesMap.put("WebbrowserActivity", this);

        setContentView(R.layout.activity_web_browser);

        ViewGroup rootContainer = (ViewGroup) findViewById(R.id.rootContainer);
        toolbar = (Toolbar)findViewById(R.id.toolbar_webbrower);
        progressBar = (ProgressBar)findViewById(R.id.web_progress);
        titleView = (TextView)toolbar.findViewById(R.id.toolbar_title);

        initViews();

        // Loaded before the event task can start below, since goEventPopup reads it when the
        // result arrives.
        popupPreferences = StopTodayPopupPrefs.getInstanse(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Needs the WebView found in initViews; JavaScript must be enabled for page scripts to
        // call the bridge under the name "android".
        jsBridge = new WebAppInterface(webView, this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(jsBridge, "android");

        //main, cart 이동시
        String loadMachineUrl = ConnectionManager.getmConnectionInfo().getmHomeUrl();

        // 장바구니 인텐트에 의해 구동
        if(isCartIntent()) {
            // A cart launch skips the event lookup entirely.
            loadMachineUrl = ConnectionManager.getmConnectionInfo().getmCartUrl();
        } else {
            // The event lookup runs only when the package name equals "com.example.eventshop",
            // ignoring case.
            if(getPackageName().equalsIgnoreCase("com.example.eventshop")) {
                runEventInfoTask();
            }
        }

        webView.loadUrl(loadMachineUrl);

        // Cookies are accepted, and on Lollipop and later third-party cookies are accepted for
        // this WebView too.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the entry only while it still points at this instance, so a newer
        // WebBrowserActivity that has already registered keeps its entry.
        Map<String, Activity> activitiesMap = ((GlobalConfig)getApplicationContext()).getActivities();
        if (activitiesMap.get("WebbrowserActivity") == this) {
            activitiesMap.remove("WebbrowserActivity");
        }
        super.onDestroy();

        // The WebView is destroyed after super.onDestroy and the field is cleared; methods that
        // use webView without a null check must not run after this.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * A new intent neither loads a page nor replaces getIntent(), so isCartIntent keeps using the
     * launch intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void refreshPage() {
        webView.reload();
    }

    /**
     * Cancels any running lookup first, so at most one EventInfoTask is held at a time. The task
     * is given this activity, which implements TaskCallback.
     */
    public void runEventInfoTask() {
        stopEventInfoTask();

        eventInfoTask = new EventInfoTask(this);
        eventInfoTask.execute();
    }

    /**
     * Null titles are ignored; the text is set through titleView.post, so callers on any thread
     * can use it.
     */
    public void setNaviTitle(final String title) {

        if(title == null)
            return;

        if(titleView !=null) {
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setText("");
                    titleView.setText(title);
                }
            });
        }
    }

    /**
     * visibility is a View visibility constant applied to the badge container, and text goes into
     * the badge; both are applied on the UI thread.
     */
    public void showCartNumber(final int visibility, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(cartNumContainer != null)
                    cartNumContainer.setVisibility(visibility);
                cartNumView.setText(text);
            }
        });
    }

    public void showToolbar(){
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does nothing when no task is held; clearing the field lets runEventInfoTask start a fresh
     * one.
     */
    public void stopEventInfoTask() {
        if(eventInfoTask != null) {
            eventInfoTask.cancel(true);
            eventInfoTask = null;
        }
    }


    /**
     * Acts only on saveType 114 with resultCode 0 and an EventNotice payload, whose URL goes to
     * goEventPopup, which still applies the stop-today rule. Every other combination is ignored.
     */
    @Override
    public void taskResult(int saveType, int resultCode, Object resultInfo) {

        switch (saveType) {

            // event page lookup finished
            case 114: {
                if(resultCode == 0 && resultInfo instanceof EventNotice) {
                    EventNotice eventNotice = (EventNotice)resultInfo;
                    goEventPopup(eventNotice.getUrl());
                }
            }

        }
    }

    /**
     * Hides with GONE, so the toolbar takes no layout space, and the change runs on the UI thread.
     */
    public void toobarVisibility(final boolean showToolBar) {
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                if(toolbar != null) {
                    toolbar.setVisibility(showToolBar?View.VISIBLE:View.GONE);
                }
            }
        });

    }

}
