/*
 * Runs the startup sequence: a permission gate, then connection setup, then a chain of background
 * tasks whose results decide the next task or the move to WebBrowserActivity. onCreate builds the
 * push receiver, preferences, dialog and permission list, then calls checkPermission. Below
 * Android M, consent is stored once in shared preferences; from M on, runtime permissions are
 * requested and answered in onRequestPermissionsResult. Both paths end in init, which sets up
 * connection info and calls start after a fixed delay, at once, or when the push token broadcast
 * arrives. Task outcomes come back through taskResult as a task code and a result value.
 */
package com.zentalin.ilark.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.tasks.TaskResultListener;
import com.zentalin.ilark.push.GcmManager;

import app.bitmap.BitmapPool;
import app.connection.ConnectionInfo;
import app.connection.ConnectionManager;
import app.startup.task.DeviceInfoTask;
import app.startup.task.ServerAddressTask;
import app.startup.task.VersionCheckTask;
import app.photo.transfer.login.LoginTask;
import app.ui.dialog.DefaultDialog;
import app.book.cart.PermissionHelper;
import app.update.UpdateChecker;
import app.util.DisplayUtils;

import java.util.ArrayList;

public class AppStartActivity extends Activity implements TaskResultListener {

    //디버깅용
    public static final boolean gcm_test_mode = false;

    /**
     * Built in initBroadCast and handed to GcmManager in onCreate, so it must exist before
     * pushManager is constructed.
     */
    private BroadcastReceiver pushReceiver;
    public static final String APP_START_OPTION_KEY = "appStartOption";
    /**
     * Key inside the APP_START_OPTION_KEY preferences file that records consent on devices below
     * Android M.
     */
    public static final String PERMISSION_CHECK_KEY = "permissionCheck";

    private UpdateChecker updateChecker;
    /**
     * Each task field keeps the running instance so its run method can cancel the previous one
     * before starting another.
     */
    private DeviceInfoTask jumboDeviceRegistTask;
    private VersionCheckTask jumboVersionCheckTask;
    private ServerAddressTask jumboServerAddressTask;
    private LoginTask blueappTask;

    private GcmManager pushManager;

    private PermissionDialog permissionDialog;

    private PermissionHelper permissionRequester;

    private SharedPreferences prefs;
    /**
     * Opened once in onCreate and reused by the consent button's commit.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * When true, init waits 3000 ms and calls start without asking for a push token.
     */
    private boolean delayInit = false;

    private ViewGroup rootLayout;

    //Push token.
    private String pushToken = null;

    /**
     * intent 초기화
     */
    public void initBroadCast(){
        // Only the complete action does any work: it stores the token and calls start, so device
        // registration in start receives the token instead of null.
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(action.equals("registrationReady")){
                    // nothing to do until registration completes
                }else if(action.equals("registrationGenerating")){
                    // nothing to do until registration completes
                }else if(action.equals("registrationComplete")){
                    String token = intent.getStringExtra("token");
                    Log.d("dev", "GET PUSH TOKKEN : " + token);
                    pushToken = token;
                    start(ConnectionManager.getmConnectionInfo());
                }
            }
        };
    }

    /**
     * Either calls init straight away when consent or permissions already exist, or wires the
     * dialog buttons; the early returns skip the show() at the end, so the dialog appears only
     * when something is missing.
     */
    public void checkPermission(){
        //버전 심사 및 권한설정
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            // Below Android M, permissions are granted at install, so only a one-time in-app
            // consent is recorded and checked here.
            Boolean permissionComplete = prefs.getBoolean(PERMISSION_CHECK_KEY, false);

            if(permissionComplete){
                init();
                return;
            }else{
                permissionDialog.setLeftButtonClickListener("종료", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        permissionDialog.dismiss();
                        finish();
                    }
                });
                permissionDialog.setRightButtonClickListener("동의", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // commit() writes synchronously, so the consent is stored before init runs
                        // and the dialog is skipped on later launches.
                        prefsEditor.putBoolean(PERMISSION_CHECK_KEY, true);
                        prefsEditor.commit();
                        permissionDialog.dismiss();
                        // init runs 500 ms after the dialog is hidden rather than inside the click
                        // handler.
                        rootLayout.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                init();
                            }
                        }, 500);
                    }
                });
            }
        }else{
            // From Android M on, permissions are checked at runtime; when every added permission
            // is enabled, init runs without showing the dialog.
            permissionRequester.checkEnablePermission(this);

            if(permissionRequester.isAllEnablePermission()){
                init();
                return;
            }else{
                permissionDialog.setLeftButtonClickListener("종료", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        permissionDialog.dismiss();
                        finish();
                    }
                });
                permissionDialog.setRightButtonClickListener("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        permissionDialog.dismiss();
                        // Request code 1234 is the value onRequestPermissionsResult matches to
                        // handle the answer.
                        permissionRequester.requestPermission(AppStartActivity.this, 1234);
                    }
                });

                // Extra link view that opens this app's system settings page, so the user can
                // grant permissions by hand; it is only queued here and attached when show() runs.
                TextView link = new TextView(this);
                link.setGravity(Gravity.LEFT);
                link.setTextSize(15);
                String linkString = new String("▶ 앱 접근권한 설정메뉴 바로가기");
                SpannableString content = new SpannableString(linkString);
                // The underline span covers the whole text, from index 0 to its length.
                content.setSpan(new UnderlineSpan(), 0, linkString.length(), 0);
                link.setText(content);
                link.setTypeface(null,Typeface.BOLD_ITALIC);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 20, 0, 0);
                link.setLayoutParams(params);

                link.setTextColor(Color.BLUE);

                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionHelper.showInstalledAppDetails(AppStartActivity.this, getPackageName());
                    }
                });

                permissionDialog.addCustomContentsView(link);
            }
        }

        //최종적으로 권한 팝업을 띄운다.
        permissionDialog.show();
    }

    public void init(){

        // Connection info must be set up here, because start and runJumboServerAddressTask read it
        // through getmConnectionInfo.
        ConnectionManager.initConnectionInfo(getPackageName(), this);
        // Created here because taskResult uses it for codes 109 and 112, so those results must
        // arrive after init.
        updateChecker = new UpdateChecker(this);
        if(delayInit){
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    start(ConnectionManager.getmConnectionInfo());
                }
            }, 3000);
        }else{
            // otherwise start() runs when the token broadcast arrives
            if(!pushManager.getInstanceIdToken()){
                start(ConnectionManager.getmConnectionInfo());
            }
        }
    }

    /**
     * When the app id is null this returns without continuing, and the screen stays as it is. The
     * blue app logs in. The "com.zentalin.jumbo" app registers the device with pushToken, which is
     * still null unless the registration broadcast arrived first.
     */
    public void start(ConnectionInfo connectionInfo){
        String appId = connectionInfo.getmAppId();
        boolean blueApp = connectionInfo.ismBlueapp();

        if (appId == null)
            return;

        if (blueApp) {
            runBlueappUserCertifyTask();
        } else {
            if (appId.equalsIgnoreCase("com.zentalin.jumbo")) {
                runJumboDeviceRegist(pushToken);
            } else {
                // Other app ids skip device registration and jump straight to the update-check
                // step by reporting result 0 for task 109.
                taskResult(109, 0);
            }
        }
    }

    /**
     * Shows a toast, opens the app's settings page and finishes, so the user leaves the start
     * screen to grant permissions.
     */
    public void showPermmissionErrorDialog(){
        Toast.makeText(this, "앱에서 사용되는 권한을 동의해 주셔야 이용이 가능합니다. [권한 -> 저장] 항목을 활성화 해주시기 바랍니다.", Toast.LENGTH_LONG).show();
        PermissionHelper.showInstalledAppDetails(AppStartActivity.this, this.getPackageName());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);

        initBroadCast();
        // The receiver is registered in onResume and removed in onPause through this manager.
        pushManager = new GcmManager(this, pushReceiver);

        //버퍼를 10MB로 설정함
        BitmapPool.initialize(10485760);

        // Private preferences file that holds only the consent flag.
        prefs = getSharedPreferences(APP_START_OPTION_KEY, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        rootLayout = (ViewGroup)findViewById(R.id.layout);

        //페이스북 초기화
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // The dialog is a view group inside this layout that is shown and hidden by visibility,
        // not a separate window.
        permissionDialog = new PermissionDialog((ViewGroup) findViewById(R.id.showPermissionAlert));
        new DefaultDialog(this);
        permissionDialog.setTitle(getString(R.string.permissionDialogTitle));
        permissionDialog.setContent(getString(R.string.permissionContents));
        permissionDialog.setContentsTextGravity(Gravity.LEFT);

        permissionRequester = new PermissionHelper();
        // onRequestPermissionsResult requires every requested permission to be granted before
        // calling init.
        permissionRequester.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionRequester.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Runs last because it uses prefs, the dialog, the requester and rootLayout, all assigned
        // above.
        checkPermission();
    }

    /**
     * Any earlier registration task is cancelled and dropped first, so only one runs; the other
     * run methods follow the same pattern.
     */
    public void runJumboDeviceRegist(String pushToken) {
        stopJumboDeviceRegist();
        jumboDeviceRegistTask = new DeviceInfoTask(this, pushToken);
        jumboDeviceRegistTask.execute();
    }

    public void stopJumboDeviceRegist() {
        if(jumboDeviceRegistTask != null){
            jumboDeviceRegistTask.cancel(true);
            jumboDeviceRegistTask = null;
        }
    }

    public void runJumboVersionCheckTask() {
        stopJumboVersionCheckTask();
        jumboVersionCheckTask = new VersionCheckTask(this);
        jumboVersionCheckTask.execute();
    }

    public void stopJumboVersionCheckTask() {
        if(jumboVersionCheckTask != null) {
            jumboVersionCheckTask.cancel(true);
            jumboVersionCheckTask = null;
        }
    }

    public void runJumboServerAddressTask(){
        stopJumboServerAddressTask();
        jumboServerAddressTask = new ServerAddressTask(this, ConnectionManager.getmConnectionInfo(), "jumbo");
        jumboServerAddressTask.execute();
    }
    public void stopJumboServerAddressTask(){
        if(jumboServerAddressTask != null){
            jumboServerAddressTask.cancel(true);
            jumboServerAddressTask = null;
        }
    }

    /**
     * The previous login task is cancelled, then replaced by a new one.
     */
    public void runBlueappUserCertifyTask(){
        if(blueappTask != null)
            blueappTask.cancel(true);
        blueappTask = new LoginTask(this);
        blueappTask.execute();
    }

    /**
     * finish() removes the start screen, so Back does not return to it.
     */
    public void nextActivity(){
        startActivity(new Intent(AppStartActivity.this,WebBrowserActivity.class));
        finish();
    }

    /**
     * Same as nextActivity(), but posted on rootLayout to run after delay milliseconds.
     */
    public void nextActivity(int delay) {
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(AppStartActivity.this, WebBrowserActivity.class);
                startActivity(mIntent);
                finish();
            }
        }, delay);
    }

    /**
     * Routes each task code and result to the next step, and ignores result values not listed.
     * Trace for the hard-coded app id: start registers the device, code 111 with a result of 0 or
     * more runs the version check, code 112 with 0 or more shows the update dialog with the market
     * URL, and -1 retries that same step. Code 110 checks getPackageName() rather than the
     * connection info app id, and code 113 with 0 opens the browser screen.
     */
    @Override
    public void taskResult(int task, int result) {
        Log.d("dev", "resultTask " + result);
        switch (task) {
            case 109:
                if(result == 0){
                    updateChecker.runAppUpdateCheckTask();
                }else if(result == -1) {
                    runBlueappUserCertifyTask();
                }
                break;
            case 110:
                if (result == 0) {
                    if (getPackageName().equalsIgnoreCase("com.zentalin.jumbo")) {
                        runJumboServerAddressTask();
                    } else {
                        nextActivity(2000);
                    }
                }

                break;
            case 112:
                if(result >= 0){
                    String URL = DisplayUtils.getMarketUrl(this);
                    updateChecker.showVersionUpdateDialog(result, URL);
                }else if(result == -1){
                    runJumboVersionCheckTask();
                }
                break;
            case 111:
                if(result >= 0){
                    runJumboVersionCheckTask();
                }else if(result == -1){
                    runJumboDeviceRegist(pushToken);
                }
                break;
            case 113:
                if(result == 0){
                    nextActivity();
                } else if (result == -1) {
                    runJumboServerAddressTask();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to the request made with code 1234 is handled; an empty result array
        // counts as a denial.
        if(requestCode == 1234) {
            if( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ){

                // The first result is checked above; this loop requires all of them, so one denial
                // among several still leads to the error path.
                boolean checkPermissionResult = true;
                for(int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        checkPermissionResult = false;
                    }
                }

                if (checkPermissionResult) {
                    init();
                }else{
                    showPermmissionErrorDialog();
                }
            } else {
                showPermmissionErrorDialog();
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause() so no token broadcast reaches the receiver while the
        // screen is paused.
        if(pushManager != null)
            pushManager.removeBroadCast();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered again on each resume, pairing with the removal in onPause.
        if(pushManager != null)
            pushManager.registBroadCastAction();
    }

    /**
     * Wraps the permission views inside the activity layout; extra views are queued and attached
     * only when show() runs.
     */
    class PermissionDialog{
        private TextView titleView;
        private TextView contentView;
        private TextView leftButton;
        private TextView rightButton;
        private ViewGroup contentsContainer;
        private ArrayList<View> customContentsViews;
        private ViewGroup root;
        private int contentTextColor = Color.WHITE;
        private int contentsGravity = Gravity.CENTER;

        public PermissionDialog(ViewGroup rootView) {
            customContentsViews = new ArrayList<>();
            root = rootView;
            titleView = (TextView)rootView.findViewById(R.id.title);
            contentView = (TextView)rootView.findViewById(R.id.content);
            leftButton = (TextView)rootView.findViewById(R.id.leftBtn);
            rightButton = (TextView)rootView.findViewById(R.id.rightBtn);

            // The container is looked up in the whole activity layout, not under root.
            contentsContainer = (ViewGroup)AppStartActivity.this.findViewById(R.id.contentsContainer);
            contentView.setGravity(contentsGravity);
        }

        public void addCustomContentsView(View child) {
            if (child == null) return;
            customContentsViews.add(child);
        }
        public void setContent(String content) {
            if (content == null) return;
            contentView.setText(content);
        }
        public void setTitle(String title) {
            if (title == null) return;
            titleView.setText(title);
        }

        public void setContentTextColor(int contentTextColor) {
            this.contentTextColor = contentTextColor;
            contentView.setTextColor(this.contentTextColor);
        }

        /**
         * Stores the gravity and applies it at once, since contentView already exists after
         * construction.
         */
        public void setContentsTextGravity(int gravity){
            this.contentsGravity = gravity;

            if(contentView != null)
                contentView.setGravity(gravity);
        }

        public void setLeftButtonClickListener(String buttonText, View.OnClickListener clickListener) {
            leftButton.setText(buttonText);
            leftButton.setOnClickListener(clickListener);
        }

        public void setRightButtonClickListener(String buttonText, View.OnClickListener clickListener) {
            rightButton.setText(buttonText);
            rightButton.setOnClickListener(clickListener);
        }

        public void show() {
            // Queued views are attached with 40 px bottom padding, then the list is cleared so a
            // later show() does not add them a second time.
            if(customContentsViews.size() > 0){
                for(View view : customContentsViews){
                    contentsContainer.addView(view);
                    view.setPadding(0, 0, 0, 40);
                }
            }

            customContentsViews.clear();
            root.setVisibility(View.VISIBLE);
        }

        public void dismiss() {
            root.setVisibility(View.GONE);
        }
    }
}
