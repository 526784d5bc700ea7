package app.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.sbook2.activity.InstaLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.net.ApiClient;

/**
 * The user's Instagram account over the REST API at the host that the setting instagram_api_host
 * names: login in a web page (the token comes back in the redirect's "#access_token=" fragment,
 * see InstagramLoginView), the token kept in preferences, the user's name and the recent photos.
 * GET {host}/v1/users/self/?access_token=T answers {"meta":{"code":200},"data":{"username":..}};
 * GET {host}/v1/users/self/media/recent/?access_token=T answers a page of photos whose
 * "pagination.next_url" is the next page.
 */
public class InstagramManager {
    public static final int INTENT_REQUEST_CODE = 7100;

    private static InstagramManager instance;
    private static String apiHost;
    private static String clientId;

    private final SharedPreferences preferences;

    private InstagramManager(Context context) {
        preferences = context.getSharedPreferences("instagram", Context.MODE_PRIVATE);
    }

    public static synchronized InstagramManager getInstance(Context context) {
        if (instance == null) {
            apiHost = context.getString(R.string.instagram_api_host);
            clientId = context.getPackageName();
            instance = new InstagramManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The login page; the host must have been set by getInstance.
     */
    public static String AUTHENTICATION_URL() {
        return Uri.parse(apiHost + "/oauth/authorize/").buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", apiHost + "/oauth/done")
                .appendQueryParameter("response_type", "token")
                .build().toString();
    }

    public void saveAccessToken(String accessToken) {
        preferences.edit().putString("accessToken", accessToken).apply();
    }

    public boolean isLogin() {
        return preferences.getString("accessToken", null) != null;
    }

    public void login(Activity activity) {
        activity.startActivityForResult(new Intent(activity, InstaLoginActivity.class), INTENT_REQUEST_CODE);
    }

    /**
     * Forgets the token, then answers onComplete(null).
     */
    public void logout(InstagramCallback callback) {
        preferences.edit().remove("accessToken").apply();
        callback.onComplete(null);
    }

    /**
     * Asks for the logged-in user in the background and answers on the main thread: onComplete
     * with the reply, or onCancel when nobody is logged in or the reply is no JSON.
     */
    public void getUserInfo(final InstagramCallback callback) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                String reply = isLogin() ? InstagramManager.this.get(apiUrl("/v1/users/self/")) : null;
                try {
                    return reply != null ? new JSONObject(reply) : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject userInfo) {
                if (userInfo != null) {
                    callback.onComplete(userInfo);
                } else {
                    callback.onCancel();
                }
            }
        }.execute();
    }

    /**
     * The first page of the user's recent photos; blocks, so it runs off the main thread.
     */
    public String getRecentMedia() {
        return get(apiUrl("/v1/users/self/media/recent/"));
    }

    /**
     * The body of a GET; null when the request fails.
     */
    public String get(String url) {
        try {
            return new ApiClient(false).get(url);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String apiUrl(String path) {
        return Uri.parse(apiHost + path).buildUpon()
                .appendQueryParameter("access_token", preferences.getString("accessToken", ""))
                .build().toString();
    }

    public interface InstagramCallback {
        void onComplete(JSONObject result);

        void onCancel();
    }
}
