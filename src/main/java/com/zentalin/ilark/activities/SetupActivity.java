/*
 * Settings screen that shows and toggles login state for three social accounts, a
 * push-notification preference and the app version. Each account row is a clickable container:
 * when logged out a click starts that service's login, and when logged in it logs out. The row's
 * title and subtitle switch between a "link" string with a blank subtitle and the user's name with
 * "로그아웃". Kakao results arrive through the KakaoCallback methods this activity implements,
 * Facebook results through facebookCallback and a Graph user-info request, and Instagram results
 * through onActivityResult followed by a user-info request. onCreate wires the views and listeners
 * and queries Facebook and Instagram once, and onResume re-checks Kakao each time the screen
 * returns.
 */
package com.zentalin.ilark.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.test.KakaoSignupActivity;
import app.config.AppConfig;
import app.instagram.InstagramManager;
import app.kakao.KakaoCallback;
import app.kakao.KakaoManager;
import app.network.facebook.FacebookApi;
import app.util.DisplayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing KakaoCallback lets this activity be passed to KakaoManager.checkLogin and logout;
 * the overrides below are where Kakao results update kakaoLoggedIn and the Kakao row.
 */
public class SetupActivity extends AppCompatActivity implements KakaoCallback {
    private ViewGroup kakaoLoginContainer;
    private ViewGroup facebookLoginContainer;
    private ViewGroup instaLoginContainer;

    private TextView kakaoLoginText;
    private TextView kakaoLoginSubText;
    private TextView facebookLoginText;
    private TextView facebookLoginSubText;
    private TextView instaLoginText;
    private TextView instaLoginSubText;
    private TextView versionLabel;
    private TextView opensourceLicenseButton;
    /**
     * Decides what a Kakao row click does: false opens KakaoSignupActivity, true logs out. It is
     * set true in onLoginSuccess and false in onCompleteLogout.
     */
    private boolean kakaoLoggedIn = false;
    private boolean instaLoggedIn;
    private boolean facebookLoggedIn;

    /**
     * Assigned in onCreate before refreshPushSwitch runs; getPushOnOff and savePushOnOff both
     * dereference it.
     */
    private AppConfig pushPrefs;
    private Switch pushSwitch;


    private KakaoManager kakaoLoginManager;
    private FacebookApi facebookLoginManager;
    private InstagramManager instaLoginManager;


    /***
     * `페이스북` 로그인 콜백
     */
    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {


        @Override
        public void onSuccess(LoginResult loginResult) {
            // The LoginResult itself is not read; the user's name comes from a separate Graph
            // request made by facebookUserinfo.
            facebookUserinfo();
        }

        // Cancel and error leave the Facebook row's texts as they were.
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    };

    CompoundButton.OnCheckedChangeListener  pushSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i("dev", "isChecked : " + isChecked);
            // Runs for user taps and also when refreshPushSwitch changes the checked state in
            // code; in that case it saves the value just read, so the stored preference stays the
            // same.
            savePushOnOff(isChecked);
        }
    };

    /**
     * Each view is null-checked on its own, so a layout without one of them skips only that text.
     * setInstaTexts and setKakaoTexts follow the same pattern.
     */
    private void setFacebookTexts(String title, String sub){

        if( null != facebookLoginSubText ){
            facebookLoginSubText.setText(sub);
        }

        if(  null != facebookLoginText ) {
            facebookLoginText.setText(title);
        }
    }

    /**
     * Needs both pushPrefs and pushSwitch assigned, which onCreate does before calling this.
     */
    private void refreshPushSwitch(){
        boolean isPush = getPushOnOff();
        pushSwitch.setChecked(isPush);
    }


    private void setInstaTexts(String title, String sub){

        if( null != instaLoginSubText ){
            instaLoginSubText.setText(sub);
        }

        if(  null != instaLoginText ) {
            instaLoginText.setText(title);
        }
    }

    private void setKakaoTexts(String title, String sub){
        if( null != kakaoLoginSubText ){
            kakaoLoginSubText.setText(sub);
        }

        if(  null != kakaoLoginText ) {
            kakaoLoginText.setText(title);
        }
    }


    /***
     * 상단 `툴바` 초기화. 버튼, 텍스트 등 설정
     */
    private void initToolbar(){
        // `툴바` 선언
        Toolbar toolbar   = findViewById(R.id.toolbar_setup);

        // `이전` 버튼 선언/설정
        ImageButton prevButton    = toolbar.findViewById(R.id.actionPrev);
        prevButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes this screen without setting a result.
                finish();
            }
        });

    }

    /***
     * 페이스북 사용자 정보를 가져오는 메서드
     */
    public void facebookUserinfo() {

        // The callback runs when the Graph response arrives. On success it sets facebookLoggedIn
        // and shows the name; any exception, such as a missing "name" field or a null object, is
        // caught and logged and leaves the Facebook row unchanged.
        FacebookApi.getUserInfo(new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {


                Log.d("dev", "페이스북 로그인 결과" + response.toString());
                try {
                    String userName = object.getString("name");
                    Log.d("dev", "페이스북 이름 -> " + userName);
                    facebookLoggedIn = true;
                    showFacebookLogoutText(userName);

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * Push On/Off 설정
     */
    public boolean getPushOnOff(){
        return pushPrefs.isReceivePush();

    }

    /***
     * 오픈소스 라이선스 보기
     */
    public void goOpensourceLicenseActivity(){
        Intent intent = new Intent(this, OpensourceLicenseActivity.class);
        startActivity(intent);
    }

    /***
     * 인스타 사용자 정보를 가져오는 메서드.
     */
    public void instaUserInfo() {

        // Expects a body with meta.code and data.username. Only code 200 updates the row; other
        // codes, parse errors or a null userInfo leave it unchanged.
        instaLoginManager.getUserInfo(new InstagramManager.InstagramCallback() {
            @Override
            public void onComplete(JSONObject userInfo) {

                if (null != userInfo) {
                    try {
                        int resCode = userInfo.getJSONObject("meta").getInt("code");

                        Log.d("dev", "인스타그램 로그인 결과 resCode: " + resCode);

                        if (resCode == 200) {

                            // org.json getJSONObject throws JSONException when "data" is absent,
                            // and the catch below handles that case.
                            JSONObject UserObj = userInfo.getJSONObject("data");
                            if (null != UserObj) {
                                String userId = UserObj.getString("username");
                                if (null != userId) {
                                    showInstaLogoutText(userId);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /***
     * 콜백 콜렉션
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to FacebookApi first, whatever its request code; the Instagram branch
        // below handles only its own code.
        FacebookApi.onActivityResult(requestCode, resultCode, data);

        // Only a successful Instagram login result is handled. The token from the "accessToken"
        // extra is saved first, and then user info is requested to fill in the row.
        if (requestCode == InstagramManager.INTENT_REQUEST_CODE && resultCode == RESULT_OK) {
            String accessToken = data.getStringExtra("accessToken");
            instaLoginManager.saveAccessToken(accessToken);
            instaUserInfo();
        }
    }


    /***
     * 카카오 로그아웃 콜백
     */
    @Override
    public void onCompleteLogout() {
        //1. 로그아웃 되어 있는 상태
        kakaoLoggedIn = false;
        // post queues the text change through the Kakao container view, so it runs on the UI
        // thread whichever thread delivers the logout callback.
        kakaoLoginContainer.post(new Runnable() {
            @Override
            public void run() {
                showKakaoLogintText();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);


        versionLabel = (TextView) findViewById(R.id.tv_versionLabel);

        pushSwitch = (Switch)findViewById(R.id.pushSwitch);
        // The listener is attached before pushPrefs exists, but no checked-state change happens
        // until refreshPushSwitch, which runs after pushPrefs is assigned.
        pushSwitch.setOnCheckedChangeListener(pushSwitchListener);

        String appVersion = DisplayUtils.getAppVersion(this);
        versionLabel.setText( appVersion );


        pushPrefs = new AppConfig(this);

        // `카카오톡 로그인` 컨테이너 및 컨텐츠 설정.
        kakaoLoginContainer         = findViewById(R.id.kakaologinContainer);
        facebookLoginContainer      = findViewById(R.id.facebookLoginContainer);
        instaLoginContainer         = findViewById(R.id.instaloginContainer);

        kakaoLoginText          = findViewById(R.id.kakaologinText);
        kakaoLoginSubText       = findViewById(R.id.kakaologinSubText);

        facebookLoginText       = findViewById(R.id.facebookloginText);
        facebookLoginSubText    = findViewById(R.id.faebookloginSubText);

        instaLoginText          = findViewById(R.id.instaloginText);
        instaLoginSubText       = findViewById(R.id.instaloginSubText);

        opensourceLicenseButton = findViewById(R.id.btnOpensourceLicense);

        initToolbar();
        //2-1.Push Switch 상태 조회 및 on/off
        refreshPushSwitch();
        // Given the application context rather than this activity.
        instaLoginManager = InstagramManager.getInstance(this.getApplicationContext());

        kakaoLoginManager = new KakaoManager();
        // Receives this activity and facebookCallback; onSuccess above is where a completed login
        // continues.
        facebookLoginManager = new FacebookApi(this, facebookCallback);

        opensourceLicenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1. 오픈소스 라이선스 Activity 호출
                goOpensourceLicenseActivity();
            }
        });

        // `카카오톡` 액티비티 이동 리스너 시작.
        kakaoLoginContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the cached kakaoLoggedIn field, not a live query. After logout the row is
                // reset only when onCompleteLogout runs.
                if(!kakaoLoggedIn){
                    //1. 로그인 되어 있지 않은 상태
                    Intent intent = new Intent(SetupActivity.this, KakaoSignupActivity.class);
                    startActivity(intent);
                }else{
                    //2-1. 로그인 되어 있는 상태
                    if (kakaoLoginManager != null)
                        Log.d("dev", "logout onClick");
                    kakaoLoginManager.logout(SetupActivity.this);
                }
            }
        });

        // `페이스북` 액티비티 이동 리스너 시작
        facebookLoginContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike Kakao, this asks the manager for live state. Logout resets the flag and
                // row at once, without waiting for a callback.
                if(!facebookLoginManager.isLogin()){
                    //2-1. 로그인 되어 있지 않은 상태
                    facebookLoginManager.login(SetupActivity.this);
                }else{
                    //2-2. 로그인 되어 있는 상태
                    facebookLoginManager.logout();
                    facebookLoggedIn = false;
                    showFacebookLoginText();
                }

            }
        });

        // `인스타그램` 액티비티 이동 리스너 시작
        instaLoginContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Instagram logout resets the row only in the callback's onComplete; onCancel
                // leaves the name showing.
                if (!instaLoginManager.isLogin()) {
                    //2-1. 로그인 되어 있지 않은 상태
                    instaLoginManager.login(SetupActivity.this);
                } else {
                    //2-2. 로그인 되어 있는 상태
                    instaLoginManager.logout(new InstagramManager.InstagramCallback() {
                        @Override
                        public void onComplete(JSONObject userInfo) {
                            instaLoggedIn = false;
                            showInstaLoginText();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

            }
        });


        // `페이스북` 세션 확인 및 텍스트 설정.
        facebookUserinfo();
        // Both requests run at the end of onCreate, after the managers and views they use have
        // been assigned.
        instaUserInfo();
    }

    /***
     * 카카오톡 로그인 `실패` 콜백
     */
    @Override
    public void onLoginFailure(ErrorResult errorResult) {

    }


    /***
     * 카카오톡 로그인 `성공` 콜백
     */
    @Override
    public void onLoginSuccess(UserProfile userProfile) {
        // Unlike onCompleteLogout, this updates the views directly instead of posting to the
        // container.
        showKakaoLogoutText(userProfile.getNickname());
        kakaoLoggedIn = true;
    }

    /***
     * 카카오톡 로그인 `미가입` 콜백
     */
    @Override
    public void onNotSignedUp() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, including after
        // KakaoSignupActivity finishes, so a login made there is checked here.
        kakaoLoginManager.checkLogin(this);
    }

    @Override
    public void onSessionClosed(ErrorResult errorResult) {

    }


    public void savePushOnOff(boolean isChecked){
        pushPrefs.setIsReceivePush(isChecked);
    }


    /***
     * 페이스북 연결정보 로그인 미연결 상태 텍스트 설정.
     */
    public void showFacebookLoginText(){
        // Logged-out state: the title comes from R.string.facebook_link and the subtitle is a
        // single space. The Instagram and Kakao variants below use their own link strings in the
        // same way.
        setFacebookTexts(getText(R.string.facebook_link).toString(), " ");
    }

    /***
     * 페이스북 이름 노출, 서브 텍스트 "로그아웃"
     */
    public void showFacebookLogoutText(String name){
        setFacebookTexts(name, "로그아웃");
    }



    /***
     * 인스타그램 연결정보 로그인 미연결 상태 텍스트 설정
     */
    public void showInstaLoginText(){
        setInstaTexts(getText(R.string.insta_link).toString(), " ");
    }

    /***
     * 인스타그램 이름 노출, 서브 텍스트 "로그아웃"
     */
    public void showInstaLogoutText(String name){
        // The name goes in the title, and "로그아웃" signals that a click on the row will log out.
        String subLabel = "로그아웃";
        setInstaTexts(name, subLabel);
    }


    /***
     * 카카오톡 연결정보 로그인 미연결 상태 텍스트 설정.
     */
    public void showKakaoLogintText(){
        setKakaoTexts(getText(R.string.kakao_link).toString(), " ");
    }

    /***
     * 카카오톡 이름 노출, 서브 텍스트 "로그아웃"
     */
    public void showKakaoLogoutText(String name){
        String subLabel = "로그아웃";
        setKakaoTexts(name, subLabel);

    }
    
}
