/*
 * Test screen for Kakao login: it adds a session callback to the SDK's current session and asks
 * the session to open from stored state as soon as it is created. A successful open closes the
 * screen; a failed open is only logged and the screen stays. Activity results are offered to the
 * session first.
 */
package com.zentalin.ilark.activities.test;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;
import com.zentalin.ccfoto.R;

public class KakaoLoginActivity extends AppCompatActivity {
    private SessionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_login);

        // 카카오톡 로그인 콜백 등록
        callback = new SessionCallback();
        // The callback is added before checkAndImplicitOpen so the result of that open reaches
        // this activity.
        Session.getCurrentSession().addCallback(callback);

        Session.getCurrentSession().checkAndImplicitOpen();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the session handles are consumed and not passed on to super.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback here pairs with the add in onCreate, so a destroyed activity no
        // longer receives session events.
        super.onDestroy();
        // 카카오톡 로그인 콜백 해제
        Session.getCurrentSession().removeCallback(callback);
    }

    private class SessionCallback implements ISessionCallback {
        @Override
        public void onSessionOpened() {
            // 로그인 성공
            closeActivity();
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // A failed open is only logged; the activity stays open.
            if (exception != null) {
                Logger.e(exception);
            }
        }
    }

    protected void closeActivity() {
        finish();
    }
}
