/*
 * Shows an Instagram login page in an InstagramLoginView and hands an access token back to the
 * caller. The authentication URL is read when the activity is constructed and loaded in onCreate
 * after InstagramManager is initialised with the application context. resultOkFinish returns a
 * token in the launching intent under "accessToken".
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.sbook2.view.InstagramLoginView;

import app.instagram.InstagramManager;

public class InstaLoginActivity extends AppCompatActivity {
    public static final String INTETKEY_ACCESSTOKEN = "accessToken";

    private ProgressDialog progressDialog;
    private InstagramLoginView instagramLoginView;

    private String authenticationUrl;

    public static final String INTENT_KEY = "";

    public InstaLoginActivity(){
        authenticationUrl = InstagramManager.AUTHENTICATION_URL();

    }

    public void resultOkFinish(String accesstoken){
        Intent data = getIntent();
        data.putExtra(INTETKEY_ACCESSTOKEN, accesstoken);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The isShowing checks keep repeated show or dismiss calls from acting twice; both methods
     * need onCreate to have created the dialog.
     */
    public void showWorkProgressBar(){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    public void unshowWorkProgressBar(){
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_login);

        instagramLoginView = findViewById(R.id.instagramLoginView);


        InstagramManager.getInstance(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("로드 중..");
        progressDialog.setCancelable(false);


        instagramLoginView.loadUrl(authenticationUrl);

    }
}
