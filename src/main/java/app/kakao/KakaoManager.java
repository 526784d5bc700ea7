package app.kakao;

import android.app.Activity;
import android.content.Intent;

import com.kakao.auth.Session;
import com.kakao.kakaostory.KakaoStoryService;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.KakaoParameterException;
import com.zentalin.ilark.activities.test.KakaoLoginActivity;

import java.util.List;

/**
 * The app's Kakao account: login state (the user's profile asked for with the current session),
 * the login screen, logout, and the user's stories for the photo picker.
 */
public class KakaoManager {

    /**
     * Asks for the profile of the logged-in user; the answer reaches the callback on the main thread.
     */
    public void checkLogin(final KakaoCallback callback) {
        UserManagement.getInstance().requestMe(new MeResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                callback.onLoginFailure(errorResult);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                callback.onSessionClosed(errorResult);
            }

            @Override
            public void onNotSignedUp() {
                callback.onNotSignedUp();
            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                callback.onLoginSuccess(userProfile);
            }
        });
    }

    /**
     * Closes the session, so the next login check answers onSessionClosed.
     */
    public void logout(KakaoCallback callback) {
        Session.getCurrentSession().close();
        callback.onCompleteLogout();
    }

    public void redirectLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, KakaoLoginActivity.class));
    }

    /**
     * One page of the user's stories, the ones after lastId (all from the newest for null).
     */
    public void getMyStories(String lastId, StoryResponseCallback<List<MyStoryInfo>> callback) throws KakaoParameterException {
        KakaoStoryService.requestGetMyStories(callback, lastId);
    }
}
