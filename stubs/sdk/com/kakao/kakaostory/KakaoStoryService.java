/*
 * The context and token are read on the calling thread, so KakaoSDK.init must already have run, or
 * KakaoSDK.getAdapter throws IllegalStateException before any thread starts. With no token the
 * worker sends no request and reports a closed session. Any exception while fetching or parsing,
 * such as a body that is not a JSON array, reaches onFailure as CLIENT_ERROR_CODE with the
 * exception's message.
 */
package com.kakao.kakaostory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ErrorCode;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.network.ErrorResult;
import com.kakao.util.KakaoParameterException;
import com.zentalin.ccfoto.R;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao SDK v1's KakaoStoryService (stubs/sdk, not the real SDK; the sign-in service is not
 * rebuilt). Story requests go over HTTP to the host that the
 * string resource kakao_api_host names (the stand-in server on this machine):
 * GET {host}/v1/api/story/mystories[?last_id=ID] with "Authorization: Bearer {token}", answered by
 * a JSON array of stories (see MyStoryInfo), the page after the story ID, empty at the end.
 */
public class KakaoStoryService {

    /**
     * Runs on a thread of its own and answers on the main thread: onSuccess with the page, 401 or
     * a closed session onSessionClosed, 403 onNotKakaoStoryUser, anything else onFailure.
     */
    public static void requestGetMyStories(final StoryResponseCallback<List<MyStoryInfo>> callback, final String lastMyStoryId)
            throws KakaoParameterException {
        if (callback == null) {
            throw new KakaoParameterException("callback is required");
        }
        final Context context = KakaoSDK.getAdapter().getApplicationConfig().getApplicationContext();
        final String token = Session.getCurrentSession().getAccessToken();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                List<MyStoryInfo> stories = null;
                String message = null;
                if (token == null) {
                    code = HttpURLConnection.HTTP_UNAUTHORIZED;
                } else {
                    try {
                        Uri.Builder uri = Uri.parse(context.getString(R.string.kakao_api_host) + "/v1/api/story/mystories").buildUpon();
                        if (lastMyStoryId != null && !lastMyStoryId.isEmpty()) {
                            uri.appendQueryParameter("last_id", lastMyStoryId);
                        }
                        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
                        connection.setRequestProperty("Authorization", "Bearer " + token);
                        code = connection.getResponseCode();
                        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                        connection.disconnect();
                        message = body.toString("UTF-8");
                        if (code == HttpURLConnection.HTTP_OK) {
                            JSONArray array = new JSONArray(message);
                            stories = new ArrayList<MyStoryInfo>();
                            for (int i = 0; i < array.length(); i++) {
                                stories.add(new MyStoryInfo(array.getJSONObject(i)));
                            }
                        }
                    } catch (Exception e) {
                        code = ErrorCode.CLIENT_ERROR_CODE.getErrorCode();
                        message = String.valueOf(e.getMessage());
                    }
                }
                final int status = code;
                final String text = message;
                final List<MyStoryInfo> result = stories;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            callback.onSessionClosed(new ErrorResult(ErrorCode.INVALID_TOKEN_CODE.getErrorCode(), text));
                        } else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                            callback.onNotKakaoStoryUser();
                        } else {
                            callback.onFailure(new ErrorResult(status, text));
                        }
                    }
                });
            }
        }, "KakaoStoryService").start();
    }
}
