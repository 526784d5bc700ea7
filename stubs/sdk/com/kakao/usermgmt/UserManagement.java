package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ErrorCode;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.zentalin.ccfoto.R;

/**
 * Stand-in for the Kakao SDK v1's UserManagement (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt). requestMe answers the stand-in user's profile, whose
 * nickname is the setting kakao_stub_nickname (res/values/stubs.xml), while the session is open.
 */
public class UserManagement {

    private static final UserManagement instance = new UserManagement();

    public static UserManagement getInstance() {
        return instance;
    }

    /**
     * Answers on the main thread: onSuccess while the session is open, else onSessionClosed.
     */
    public void requestMe(final MeResponseCallback callback) {
        final String nickname = Session.getCurrentSession().isOpened()
                ? KakaoSDK.getAdapter().getApplicationConfig().getApplicationContext().getString(R.string.kakao_stub_nickname)
                : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nickname == null) {
                    callback.onSessionClosed(new ErrorResult(ErrorCode.INVALID_TOKEN_CODE.getErrorCode(), "session is closed"));
                } else {
                    callback.onSuccess(new UserProfile(nickname));
                }
            }
        });
    }
}
