package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;

/**
 * Stand-in for the Kakao SDK v1's MeResponseCallback (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): the answer to UserManagement.requestMe.
 */
public abstract class MeResponseCallback {

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSuccess(UserProfile userProfile);
}
