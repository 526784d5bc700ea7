package com.kakao.kakaostory.callback;

import com.kakao.network.ErrorResult;
import com.kakao.util.helper.log.Logger;

/**
 * Stand-in for the Kakao SDK v1's StoryResponseCallback (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt): the answer to a story request.
 */
public abstract class StoryResponseCallback<T> {

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onNotKakaoStoryUser();

    public abstract void onSuccess(T result);

    /**
     * Any other failure; one that the caller leaves alone is logged.
     */
    public void onFailure(ErrorResult errorResult) {
        Logger.d("story request failed: " + errorResult);
    }
}
