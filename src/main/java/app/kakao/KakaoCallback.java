package app.kakao;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;

/**
 * Answers of KakaoManager: the login check (one of the four login calls) and the logout.
 */
public interface KakaoCallback {
    void onCompleteLogout();

    void onLoginFailure(ErrorResult errorResult);

    void onLoginSuccess(UserProfile userProfile);

    void onNotSignedUp();

    void onSessionClosed(ErrorResult errorResult);
}
