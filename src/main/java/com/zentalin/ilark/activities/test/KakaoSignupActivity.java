/*
 * Test screen that requests the current Kakao user's profile as soon as it is created and leaves
 * based on the answer. Success opens the login screen and finishes this one. A closed session or
 * any non-client error opens the login screen without animation. A client error just finishes. A
 * user who is not signed up gets no action, so the screen stays open.
 */
package com.zentalin.ilark.activities.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.kakao.auth.ErrorCode;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.helper.log.Logger;

public class KakaoSignupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // test 용 프로필 가져온다
        requestUserProfile();
    }

    private void openLoginScreen() {
        // The login screen is started before finish so this screen is not left in the back stack.
        startActivity(new Intent(this, KakaoLoginActivity.class));
        finish();
    }

    protected void openLoginScreenClearTop() {
        Intent intent = new Intent(this, KakaoLoginActivity.class);
        // 로그인 화면으로 이동할때 애니메이션 없이 이동
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    protected void requestUserProfile() {
        UserManagement.getInstance().requestMe(new MeResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                // 프로필 요청 실패
                Logger.d("failed to get user info. msg=" + errorResult);

                // The numeric error code is boxed and mapped to the SDK's ErrorCode enum so it can
                // be compared with CLIENT_ERROR_CODE.
                ErrorCode result = ErrorCode.valueOf(Integer.valueOf(errorResult.getErrorCode()));
                if (result == ErrorCode.CLIENT_ERROR_CODE) {
                    finish();
                } else {
                    openLoginScreenClearTop();
                }
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                openLoginScreenClearTop();
            }

            // Nothing happens for an unregistered user; the activity neither finishes nor
            // navigates.
            @Override
            public void onNotSignedUp() {
                // 회원 정보 없습니다.
            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                Logger.d("UserProfile : " + userProfile);
                Log.d("dev", "로그인 성공!");

                // The profile is only logged; success then goes straight to the login screen.
                openLoginScreen();
            }
        });

    }
}
